/*
 * Extends StatusBase with a Gson-parsed bubbleList, null when absent.
 */
package app.data.entity

import app.model.BubbleEntity
import com.google.gson.annotations.SerializedName

data class ManageBubbleData(

    @SerializedName("bubbleList")
    val bubbleList: List<BubbleEntity>? = null
):StatusBase()
