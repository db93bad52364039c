/*
 * Describes one bubble as read by Gson: a required Int type, a name and icon that are fixed after
 * construction, and a mutable pattern, text, index and domain. Equality, hashing and toString use
 * all seven properties.
 */
package app.model

import com.google.gson.annotations.SerializedName

class BubbleEntity(
        /**
         * 气泡类型
         */
        @SerializedName("bubbleType")
        val bubbleType: Int,

        @SerializedName("bubbleName")
        val bubbleName: String?,

        @SerializedName("bubbleIcon")
        val bubbleIcon: String?,

        @SerializedName("pattern")
        var pattern: Int?,

        @SerializedName("text")
        var text: String?,

        @SerializedName("bubbleIndex")
        var bubbleIndex: Int?,

        @SerializedName("domain")
        var domain: Int?
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Compares exact runtime classes instead of using an is check, so null or an object of any
        // other class is unequal.
        if (javaClass != other?.javaClass) {
            return false
        }
        other as BubbleEntity

        if (bubbleType != other.bubbleType) return false
        if (bubbleName != other.bubbleName) return false
        if (bubbleIcon != other.bubbleIcon) return false
        if (pattern != other.pattern) return false
        if (text != other.text) return false
        if (bubbleIndex != other.bubbleIndex) return false
        if (domain != other.domain) return false

        return true
    }

    override fun hashCode(): Int {
        // Starts from the type and folds in each later property with the factor 31, with nullable
        // Ints adding their own value or 0. With bubbleType = 2 and everything else null, the
        // result is 2 × 31^6 = 1775007362.
        var result = bubbleType
        result = 31 * result + (bubbleName?.hashCode() ?: 0)
        result = 31 * result + (bubbleIcon?.hashCode() ?: 0)
        result = 31 * result + (pattern ?: 0)
        result = 31 * result + (text?.hashCode() ?: 0)
        result = 31 * result + (bubbleIndex ?: 0)
        result = 31 * result + (domain ?: 0)
        return result
    }

    override fun toString(): String {
        return "BubbleEntity(bubbleType=$bubbleType, bubbleName=$bubbleName, bubbleIcon=$bubbleIcon, pattern=$pattern, text=$text, bubbleIndex=$bubbleIndex, domain=$domain)"
    }
}
