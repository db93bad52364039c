/*
 * Holds one message's type, content, date text, time, new flag, uuid and link fields, and can be
 * written to and rebuilt from an Android Parcel. writeToParcel and the Parcel constructor move the
 * ten fields in one fixed order. CREATOR is how Android reaches that constructor when
 * unparcelling.
 */
package com.ralnevex.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * greenDAO 2 entity, table MESSAGE_ENTITY. A message of the message centre; handed to notifications as a Parcelable.
 */
public class MessageEntity implements Parcelable {

    private Long id;
    private Integer messageType;
    private String content;
    private String messageDate;
    private Long time;
    private Boolean isNew;
    private String uuid;
    private String url;
    private Integer urlId;
    private Integer urlType;

    public MessageEntity() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getMessageType() {
        return messageType;
    }

    public void setMessageType(Integer messageType) {
        this.messageType = messageType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getMessageDate() {
        return messageDate;
    }

    public void setMessageDate(String messageDate) {
        this.messageDate = messageDate;
    }

    public Long getTime() {
        return time;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public Boolean getIsNew() {
        return isNew;
    }

    public void setIsNew(Boolean isNew) {
        this.isNew = isNew;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Integer getUrlId() {
        return urlId;
    }

    public void setUrlId(Integer urlId) {
        this.urlId = urlId;
    }

    public Integer getUrlType() {
        return urlType;
    }

    public void setUrlType(Integer urlType) {
        this.urlType = urlType;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Adding, removing or moving
     * a field on one side only shifts every later value, and the casts then fail with a
     * ClassCastException.
     */
    protected MessageEntity(Parcel in) {
        // readValue returns the null that writeValue recorded, so fields that were unset stay null
        // after the round trip instead of becoming 0 or false.
        id = (Long) in.readValue(Long.class.getClassLoader());
        messageType = (Integer) in.readValue(Integer.class.getClassLoader());
        content = (String) in.readValue(String.class.getClassLoader());
        messageDate = (String) in.readValue(String.class.getClassLoader());
        time = (Long) in.readValue(Long.class.getClassLoader());
        isNew = (Boolean) in.readValue(Boolean.class.getClassLoader());
        uuid = (String) in.readValue(String.class.getClassLoader());
        url = (String) in.readValue(String.class.getClassLoader());
        urlId = (Integer) in.readValue(Integer.class.getClassLoader());
        urlType = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue tags each value with its type, which is why boxed and null fields can be
        // written without separate presence flags.
        dest.writeValue(id);
        dest.writeValue(messageType);
        dest.writeValue(content);
        dest.writeValue(messageDate);
        dest.writeValue(time);
        dest.writeValue(isNew);
        dest.writeValue(uuid);
        dest.writeValue(url);
        dest.writeValue(urlId);
        dest.writeValue(urlType);
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Android looks up this public static field by name when unparcelling, so it must keep the
     * name CREATOR.
     */
    public static final Creator<MessageEntity> CREATOR = new Creator<MessageEntity>() {
        @Override
        public MessageEntity createFromParcel(Parcel in) {
            return new MessageEntity(in);
        }

        @Override
        public MessageEntity[] newArray(int size) {
            // newArray only allocates the array, so every slot starts out null.
            return new MessageEntity[size];
        }
    };
}
