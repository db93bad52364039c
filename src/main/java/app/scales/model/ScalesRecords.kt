/*
 * Holds one body-composition measurement as a mutable Gson model. Each property is mapped to JSON
 * by its @SerializedName key rather than by its Kotlin name, so renaming a property leaves the
 * wire format unchanged. It carries the same measurement keys as ScalesRecordsRequest, plus
 * serverRecordId.
 */
package app.scales.model

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so on the JVM Kotlin also emits a no-argument constructor, and
 * Gson can use it. Any field missing from the JSON then keeps 0, 0f or null. Among the readings,
 * only bpm is nullable, so an absent pulse stays null instead of reading as 0.
 */
data class ScalesRecords(
    @SerializedName("serverScaleId")
    var serverScaleId: Long = 0,
    @SerializedName("serverUserId")
    var serverUserId: Long = 0,
    @SerializedName("btId")
    var btId: String? = null,
    @SerializedName("appUid")
    var appUid: String? = null,
    @SerializedName("appRecordId")
    var appRecordId: String? = null,
    @SerializedName("mac")
    var mac: String? = null,
    @SerializedName("measureTime")
    var measureTime: Long = 0,
    @SerializedName("resistance")
    var resistance: Float = 0f,
    @SerializedName("fat")
    var fat: Float = 0f,
    @SerializedName("weight")
    var weight: Float = 0f,
    @SerializedName("waterRate")
    var waterRate: Float = 0f,
    @SerializedName("bmr")
    var bmr: Float = 0f,
    @SerializedName("visceralFat")
    var visceralFat: Float = 0f,
    @SerializedName("muscleVolume")
    var muscleVolume: Float = 0f,
    @SerializedName("skeletalMuscle")
    var skeletalMuscle: Float = 0f,
    @SerializedName("boneVolume")
    var boneVolume: Float = 0f,
    @SerializedName("bmi")
    var bmi: Float = 0f,
    @SerializedName("protein")
    var protein: Float = 0f,
    @SerializedName("bodyScore")
    var bodyScore: Float = 0f,
    @SerializedName("bodyAge")
    var bodyAge: Float = 0f,
    @SerializedName("bpm")
    var bpm: Int? = null,
    @SerializedName("weightNoFat")
    var weightNoFat: Float = 0f,
    @SerializedName("smr")
    var smr: Float = 0f,
    @SerializedName("normalWeight")
    var normalWeight: Float = 0f,
    @SerializedName("normalFat")
    var normalFat: Float = 0f,
    @SerializedName("normalBmr")
    var normalBmr: Float = 0f,
    @SerializedName("weightControl")
    var weightControl: Float = 0f,
    @SerializedName("fatControl")
    var fatControl: Float = 0f,
    @SerializedName("muscleControl")
    var muscleControl: Float = 0f,
    @SerializedName("serverRecordId")
    var serverRecordId: Long = 0,
    @SerializedName("age")
    var age: Int = 0,
    @SerializedName("height")
    var height: Int = 0
)
