package com.ralnevex.main.function.health.huofar.entity;

import com.google.gson.annotations.SerializedName;

/**
 * One habitus (constitution) of the physique test with its score, as saved through
 * saveHabitusList; the server gives the scores back as the physique's habitusScore.
 */
public class HabitusSaveEntity {
    @SerializedName("code")
    private final String code;

    @SerializedName("score")
    private final int score;

    public HabitusSaveEntity(String code, int score) {
        this.code = code;
        this.score = score;
    }
}
