/*
 * Turns a distance in meters into a display string with Chinese or English units; the Long and
 * String variants convert to Double and delegate to formatDistance, and the String variant returns
 * null when parsing throws.
 */
package app.distance.util

// 距离格式化工具

fun formatDistance(distance: Double, isChinese: Boolean): String {
    return if (isChinese) {
        if (distance >= 1000) {
            val km = (distance / 1000.0).toString()
            // Keeps one digit after the point by cutting, not rounding: 1569.0 gives "1.569", cut
            // to "1.5公里".
            km.substring(0, km.indexOf(".", 0, false) + 2) + "公里"
        } else {
            "${distance.toInt()}米"
        }
    } else {
        if (distance >= 1000) {
            val km = (distance / 1000.0).toString()
            km.substring(0, km.indexOf(".", 0, false) + 2) + "km"
        } else {
            "${distance.toInt()}m"
        }
    }
}

// 支持Long类型距离值
fun formatDistanceLong(distanceMeters: Long, isChinese: Boolean = false): String {
    return formatDistance(distanceMeters.toDouble(), isChinese)
}

// 支持String类型距离值，无法解析时返回null
fun formatDistanceString(distanceString: String, isChinese: Boolean = false): String? {
    return try {
        formatDistance(distanceString.toDouble(), isChinese)
    } catch (e: Exception) {
        null
    }
}
