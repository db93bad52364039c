/*
 * One share trace entry read from JSON, holding the share id, operation time and two operation
 * objects, either of which may be null.
 */
package app.healthcard.model

import com.google.gson.annotations.SerializedName

data class HealthCardShareTraceEntity(
    /**
     * 记录id
     */
    @SerializedName("id")
    val id: Long,
    /**
     * 操作时间
     */
    @SerializedName("opTime")
    val opTime: String,
    @SerializedName("shareId")
    val shareId: Long,
    @SerializedName("sharingOperation")
    val sharingOperation: SharingOperation?,
    @SerializedName("toSharingOperation")
    val toSharingOperation: ToSharingOperation?,
) {
    companion object ShareTraceFactory {

        /**
         * Builds a placeholder entry with both ids set to -1, an empty opTime and no operations.
         */
        fun empty(): HealthCardShareTraceEntity {
            return HealthCardShareTraceEntity(
                id = -1L,
                opTime = "",
                shareId = -1L,
                sharingOperation = null,
                toSharingOperation = null
            )
        }
    }
}
