package com.ralnevex.router.entity;

import com.google.gson.annotations.SerializedName;

/**
 * A health tag of the user's archive (sent with updateArchive, returned in HealthArchive.tags);
 * checked marks the tags chosen in the pickers; deptId/deptName place a diagnosis tag under its department.
 */
public class HealthTagEntity {
    @SerializedName("tagId")
    public long tagId;

    @SerializedName("tagName")
    public String tagName;

    @SerializedName("deptId")
    public String deptId;

    @SerializedName("deptName")
    public String deptName;

    public boolean checked;
}
