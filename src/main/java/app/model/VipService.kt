/*
 * Holds one VIP service entry: an Int type and status, both defaulting to 0, and optional data,
 * with equality and hashing over all three.
 */
package app.model

import com.google.gson.annotations.SerializedName

class VipService {


    @SerializedName("type")
    var type: Int = 0

    @SerializedName("status")
    var status: Int = 0

    @SerializedName("data")
    var data: VipServiceData? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is VipService) return false

        // data is compared through VipServiceData's own equals.
        if (type != other.type
                || status != other.status
                || data != other.data) {
            return false
        }
        return true
    }

    override fun hashCode(): Int {
        // With type 1, status 2 and null data, the result is (1·31 + 2)·31 = 1023.
        var result = type
        result = 31 * result + status
        result = 31 * result + (data?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "VipService(type=$type, status=$status, data=$data)"
    }
}
