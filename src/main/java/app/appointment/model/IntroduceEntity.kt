package app.appointment.model

import com.google.gson.annotations.SerializedName

/** One service item of the green-channel service: a title and its description. */
class IntroduceEntity(
    @SerializedName("title")
    val title: String? = null,
    @SerializedName("desc")
    val desc: String? = null
)
