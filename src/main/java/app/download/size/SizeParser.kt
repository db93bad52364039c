/*
 * Converts a size text such as "1,024.5 MB" into a byte count, using 1024 multiples for M and K
 * units. Units are searched in order M, MB, KB, K, B, and the number before the first match is
 * parsed. Empty, unparsable or unit-less input gives 0.
 */
package app.download.size

import android.text.TextUtils

object SizeParser
{
    fun parseSize(size: String): Double
    {
        if (TextUtils.isEmpty(size))
        {
            return 0.0
        }

        val targetSize = size.uppercase()
        // Removes thousands separators, so "1,024K" reads as 1024 * 1024 = 1048576.
        val noneSizeStr = targetSize.replace(",".toRegex(), "")
        var destSize = 0.0

        // Index greater than 0 needs a number before the unit; "12.5MB" matches here first, giving
        // 13107200.
        if (noneSizeStr.indexOf("M") > 0)
        {
            val sizeNum =
                noneSizeStr.substring(0, noneSizeStr.indexOf("M")).trim { it <= ' ' }
            destSize = parseDouble(sizeNum)
            destSize = destSize * 1024 * 1024
        } else if (noneSizeStr.indexOf("MB") > 0)
        {
            val sizeNum =
                noneSizeStr.substring(0, noneSizeStr.indexOf("MB")).trim { it <= ' ' }
            destSize = parseDouble(sizeNum)
            destSize = destSize * 1024 * 1024
        } else if (noneSizeStr.indexOf("KB") > 0)
        {
            val sizeNum =
                noneSizeStr.substring(0, noneSizeStr.indexOf("KB")).trim { it <= ' ' }
            destSize = parseDouble(sizeNum)
            destSize *= 1024
        } else if (noneSizeStr.indexOf("K") > 0)
        {
            val sizeNum =
                noneSizeStr.substring(0, noneSizeStr.indexOf("K")).trim { it <= ' ' }
            destSize = parseDouble(sizeNum)
            destSize *= 1024
        } else if (noneSizeStr.indexOf("B") > 0)
        {
            val sizeNum =
                noneSizeStr.substring(0, noneSizeStr.indexOf("B")).trim { it <= ' ' }
            destSize = parseDouble(sizeNum)
        }

        return destSize
    }

    fun parseDouble(doubleStr: String): Double
    {
        // Any parse failure gives 0.0 instead of throwing.
        return try
        {
            doubleStr.toDouble()
        } catch (ne: Exception)
        {
            0.0
        }

    }
}
