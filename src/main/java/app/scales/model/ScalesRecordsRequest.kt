/*
 * Builds the outgoing body for a measurement record. It uses the same JSON keys as ScalesRecords
 * except serverRecordId. Unlike ScalesRecords, it is immutable and has no defaults, so every field
 * must be given when the object is built.
 */
package app.scales.model

import com.google.gson.annotations.SerializedName

/**
 * Only serverScaleId, serverUserId, btId and bpm accept null. The matching ScalesRecords fields
 * for appUid, appRecordId and mac are String?, while here they are non-null String. Filling this
 * request from a ScalesRecords therefore needs each of those three resolved to a value first.
 */
data class ScalesRecordsRequest(
    @SerializedName("serverScaleId")
    val serverScaleId: Long?,
    @SerializedName("serverUserId")
    val serverUserId: Long?,
    @SerializedName("btId")
    val btId: String?,
    @SerializedName("appUid")
    val appUid: String,
    @SerializedName("appRecordId")
    val appRecordId: String,
    @SerializedName("mac")
    val mac: String,
    @SerializedName("measureTime")
    val measureTime: Long,
    @SerializedName("resistance")
    val resistance: Float,
    @SerializedName("fat")
    val fat: Float,
    @SerializedName("weight")
    val weight: Float,
    @SerializedName("waterRate")
    val waterRate: Float,
    @SerializedName("bmr")
    val bmr: Float,
    @SerializedName("visceralFat")
    val visceralFat: Float,
    @SerializedName("muscleVolume")
    val muscleVolume: Float,
    @SerializedName("skeletalMuscle")
    val skeletalMuscle: Float,
    @SerializedName("boneVolume")
    val boneVolume: Float,
    @SerializedName("bmi")
    val bmi: Float,
    @SerializedName("protein")
    val protein: Float,
    @SerializedName("bodyScore")
    val bodyScore: Float,
    @SerializedName("bodyAge")
    val bodyAge: Float,
    @SerializedName("bpm")
    val bpm: Int?,
    @SerializedName("weightNoFat")
    val weightNoFat: Float,
    @SerializedName("smr")
    val smr: Float,
    @SerializedName("normalWeight")
    val normalWeight: Float,
    @SerializedName("normalFat")
    val normalFat: Float,
    @SerializedName("normalBmr")
    val normalBmr: Float,
    @SerializedName("weightControl")
    val weightControl: Float,
    @SerializedName("fatControl")
    val fatControl: Float,
    @SerializedName("muscleControl")
    val muscleControl: Float,
    @SerializedName("age")
    val age: Int,
    @SerializedName("height")
    val height: Int
)
