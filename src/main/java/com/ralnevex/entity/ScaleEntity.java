/*
 * Holds one paired scale as a plain bean of seven boxed or String fields, each with a getter and
 * setter and no logic. Every field starts out null, and the status field is meant to take one of
 * the STATUS_ constants. Those constants mark whether the local row still has changes to send to
 * the server.
 */
package com.ralnevex.entity;

/**
 * greenDAO 2 entity, table SCALE_ENTITY. A paired body-fat scale, keyed by its MAC.
 */
public class ScaleEntity {

    /** Synced with the server. */
    public static final int STATUS_DEFAULT = 0;
    /** Added here, not yet uploaded. */
    public static final int STATUS_ADD = 1;
    /** Edited here, change not yet uploaded. */
    public static final int STATUS_EDIT = 2;
    /** Deleted here, to be deleted on the server. */
    public static final int STATUS_DELETE = 3;

    private String name;
    private String mac;
    private String version;
    private String originName;
    private Long serverScaleId;
    private Long time;
    /**
     * Boxed Integer, so it can be null, for example on a bean built with the no-arg constructor.
     * Unboxing it to compare against a STATUS_ constant needs a null check first.
     */
    private Integer status;

    /**
     * Leaves every field null, including status; callers fill the bean through the setters.
     */
    public ScaleEntity() {
    }

    /**
     * Assigns purely by position. The first four parameters are all Strings, so passing name, mac,
     * version and originName in the wrong order still compiles and silently stores swapped values.
     */
    public ScaleEntity(String name, String mac, String version, String originName, Long serverScaleId, Long time, Integer status) {
        this.name = name;
        this.mac = mac;
        this.version = version;
        this.originName = originName;
        this.serverScaleId = serverScaleId;
        this.time = time;
        this.status = status;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getOriginName() {
        return originName;
    }

    public void setOriginName(String originName) {
        this.originName = originName;
    }

    public Long getServerScaleId() {
        return serverScaleId;
    }

    public void setServerScaleId(Long serverScaleId) {
        this.serverScaleId = serverScaleId;
    }

    public Long getTime() {
        return time;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }
}
