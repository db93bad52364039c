/*
 * Department ID and name from JSON; either is null when omitted.
 */
package app.data.entity

import com.google.gson.annotations.SerializedName

data class ExprDeptEntity(
        @SerializedName("deptId")
        val deptId: Long? = null,

        @SerializedName("deptName")
        val deptName: String? = null
)
