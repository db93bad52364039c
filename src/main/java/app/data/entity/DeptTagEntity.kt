/*
 * Pairs a department ID with its tag ID list; either may be null.
 */
package app.data.entity

import com.google.gson.annotations.SerializedName

data class DeptTagEntity (
        @SerializedName("deptId")
        val deptId : Long? = null,

        @SerializedName("tagIdList")
        val tagIdList : List<Long>? = null
)
