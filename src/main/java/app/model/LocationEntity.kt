/*
 * Holds a place as province, city and county names plus the coordinates lx and ly, read by Gson.
 * The three names are private and serve only equals, hashCode and toString, while the coordinates
 * stay readable and writable.
 */
package app.model

import com.google.gson.annotations.SerializedName

class LocationEntity(
        @SerializedName("provinceName")
        private var provinceName: String?,
        @SerializedName("cityName")
        private var cityName: String?,
        @SerializedName("countyName")
        private var countyName: String?,
        @SerializedName("lx")
        var lx: Double?,
        @SerializedName("ly")
        var ly: Double?
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LocationEntity) return false

        // Equal only when all five properties match, so identical coordinates under different
        // names are unequal.
        if (provinceName != other.provinceName
                || cityName != other.cityName
                || countyName != other.countyName
                || lx != other.lx
                || ly != other.ly) {
            return false
        }
        return true
    }

    override fun hashCode(): Int {
        // Combines the five hashes in declaration order with the factor 31, counting null as 0.
        var result = provinceName?.hashCode() ?: 0
        result = 31 * result + (cityName?.hashCode() ?: 0)
        result = 31 * result + (countyName?.hashCode() ?: 0)
        result = 31 * result + (lx?.hashCode() ?: 0)
        result = 31 * result + (ly?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "LocationEntity(provinceName=$provinceName, cityName=$cityName, countyName=$countyName, lx=$lx, ly=$ly)"
    }

}
