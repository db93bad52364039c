/*
 * Carries the signed-in user's profile between the login reply, Gson and storage: each field maps
 * to a fixed JSON key. Apart from plain getters and setters, only the activation info has
 * behaviour. Setting it also publishes it to mObservableActInfo, so observers learn of every
 * change without polling. isMaleSpeaker reads the voice code.
 */
package com.ralnevex.common.account;

import android.os.Looper;

import androidx.lifecycle.MutableLiveData;

import com.google.gson.annotations.SerializedName;

import app.model.ActivateEntity;

/**
 * The signed-in user as the login reply gives it and as {@link UserManager} stores it. A new user
 * has no member id (0), status 0 (not active) and no activation info (no VIP service).
 */
public class User {

    @SerializedName("membId")
    private long membId;
    @SerializedName("token")
    private String token;
    @SerializedName("phone")
    private String phone;
    @SerializedName("name")
    private String name;
    @SerializedName("sex")
    private String sex;
    @SerializedName("head")
    private String head;
    @SerializedName("birthday")
    private String birthday;
    @SerializedName("status")
    private int status;
    @SerializedName("characterType")
    private int characterType;
    /**
     * 1 male, 2 female
     */
    @SerializedName("voice")
    private int voice;
    /**
     * Null means no activation info. Change it through setActivateInfo, not by writing the field,
     * so that the live data stays in step.
     */
    @SerializedName("activateInfo")
    private ActivateEntity activateInfo;

    /**
     * Follows {@link #setActivateInfo}; not stored.
     */
    public final transient MutableLiveData<ActivateEntity> mObservableActInfo = new MutableLiveData<>();

    public long getMembId() {
        return membId;
    }

    public void setMembId(long membId) {
        this.membId = membId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getCharacterType() {
        return characterType;
    }

    public void setCharacterType(int characterType) {
        this.characterType = characterType;
    }

    public int getVoice() {
        return voice;
    }

    public void setVoice(int voice) {
        this.voice = voice;
    }

    /**
     * True only for voice 1; 2, an unset 0 and any other code all give false.
     */
    public boolean isMaleSpeaker() {
        return voice == 1;
    }

    public ActivateEntity getActivateInfo() {
        return activateInfo;
    }

    public void setActivateInfo(ActivateEntity activateInfo) {
        // The field is written first, so getActivateInfo already returns the new value when
        // observers run.
        this.activateInfo = activateInfo;
        // LiveData.setValue may be called only on the main thread, so the current looper is
        // checked. On any other thread, postValue hands the value to the main thread, and
        // observers see it after this method has returned.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            mObservableActInfo.setValue(activateInfo);
        } else {
            mObservableActInfo.postValue(activateInfo);
        }
    }
}
