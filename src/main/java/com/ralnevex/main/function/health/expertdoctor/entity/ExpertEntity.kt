package com.ralnevex.main.function.health.expertdoctor.entity

import com.google.gson.annotations.SerializedName

/**
 * An expert of the expert list (exprlistdoctors): the list destructures it as
 * (expertId, name, tagId) to open the expert's page.
 */
data class ExpertEntity(
    @SerializedName("doctorId")
    val expertId: Long = 0,
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("tagId")
    val tagId: Long = 0,
    @SerializedName("listenTimes")
    val listenTimes: Int = 0,
    @SerializedName("v2Url")
    val v2Url: String? = null
)
