/*
 * Holds an organization's phone, name and panel logo as read by Gson. Equality covers all three
 * values, so lists of these compare element by element, as ActivateEntity's orgs list does.
 */
package app.model

import com.google.gson.annotations.SerializedName

class OrgEntity {

    @SerializedName("phone")
    var phone: String? = null

    @SerializedName("name")
    var name: String? = null

    @SerializedName("panelLogo")
    var panelLogo: String? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is OrgEntity) return false

        if (phone != other.phone
                || name != other.name
                || panelLogo != other.panelLogo) {
            return false
        }
        return true
    }

    override fun hashCode(): Int {
        // Folds the phone, name and panel logo hashes with the factor 31, counting null as 0.
        var result = phone?.hashCode() ?: 0
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + (panelLogo?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "OrgEntity(phone=$phone, name=$name, panelLogo=$panelLogo)"
    }


}
