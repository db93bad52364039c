/*
 * Turns body-scale readings into reference bands, 0-to-1 gauge scores, localized level labels and
 * advice text, and assembles a ScaleMeasureResult from one weigh-in. Most measures follow one
 * pattern: a standard builder picks a band from sex, age, height or weight, a score method places
 * a value on thirds or quarters of a gauge, and a level method returns one of the level strings
 * from the app resources. The body-type, advice, proposal and info methods take those level
 * strings back as input and match them by string equality, so they rely on labels produced by the
 * level methods under the same locale. buildMeasureResult feeds user data into
 * BodyCompositionCalculator, clamps its inputs and outputs, and fills the result object. The
 * object keeps no state of its own; it reads only the application resources and, for the hex id,
 * the system clock.
 */
package app.bodyfat.calc

import app.bodycomposition.algorithm.BodyCompositionCalculator
import app.scales.model.BmiProgressStandard
import app.scales.model.BmrProgressStandard
import app.scales.model.BoneProgressStandard
import app.scales.model.FatProgressStandard
import app.scales.model.MuscleProgressStandard
import app.scales.model.ProteinProgressStandard
import app.scales.model.VisceralFatProgressStandard
import app.scales.model.WaterProgressStandard
import app.scales.model.WeightProgressStandard
import com.ralnevex.main.MainApplication
import com.ralnevex.main.R
import com.ebelter.sdks.bean.scale.ScaleMeasureResult
import kotlin.math.abs

/**
 * Holds no fields. Every method works only from its arguments, default-constructed standards, the
 * application resources and, in getHexTimeId, the clock, so the methods can be called in any
 * order.
 */
object BodyFatCalculator {

    // BMI
    fun calculateBmi(weight: Float, height: Float): Float {
        // Height is in centimetres, so h*h/10000 gives square metres. The quotient is scaled by
        // 10, rounded to an Int and divided back, which keeps one decimal. Example: 70 kg at 175
        // cm gives 70/3.0625 = 22.857; 228.57 rounds to 229, so the result is 22.9. A zero height
        // makes the divisor zero: Math.round turns the resulting infinity into Int.MAX_VALUE, and
        // 0/0 gives NaN, which rounds to 0.
        return Math.round(weight / (height * height / 10000.0f) * 10f).toFloat() / 10f
    }

    // 按性别年龄的体脂率标准下限
    fun getBodyTypeCode(sex: String, age: Int): Int {
        // Only the exact string "F" selects the first table; "M" and any other value use the
        // second. The returned numbers equal the normal bounds in getFatLevelStandardByAge, and
        // getTargetMuscleMass subtracts from them.
        return if (sex == "F") {
            when {
                // The integer bands are closed: 39 lands here, 40 through 59 in the next band, and
                // 60 or more in else.
                age <= 39 -> 20
                age in 40..59 -> 21
                else -> 22
            }
        } else {
            when {
                age <= 39 -> 10
                age in 40..59 -> 11
                else -> 13
            }
        }
    }

    //基础代谢率
    fun getMetabolicStandard(sex: String, age: Int): Int {
        // Same four-band table as the base in getFatPercentStandard, so the two return matching
        // numbers for the same sex and age.
        return if (sex == "F") {
            when {
                // The bands up to 29, 30-49, 50-69 and above 69 cover every Int age; negative ages
                // fall into the first band.
                age <= 29 -> 1210
                age in 30..49 -> 1170
                age in 50..69 -> 1110
                age > 69 -> 1010
                else -> 0
            }
        } else {
            when {
                age <= 29 -> 1550
                age in 30..49 -> 1500
                age in 50..69 -> 1350
                age > 69 -> 1220
                else -> 0
            }
        }
    }

    //推荐肌肉量标准
    fun getBoneVolumeStandard(sex: String, height: Int, weight: Float): Int {
        // Each branch subtracts the weight from a per-band constant. Math.round on the Double
        // yields a Long, which toInt narrows. Example: sex "F", 155 cm, 50 kg gives 35.2 - 50 =
        // -14.8, which rounds to -15, so the result is negative whenever the weight exceeds the
        // band constant.
        if (sex == "F") {
            return when {
                // Bands split at 150 and 160 for "F" and at 160 and 170 otherwise; 159 belongs to
                // the middle band and 160 to the top one.
                height < 150 -> Math.round(28.3 - weight).toInt()
                height in 150..159 -> Math.round(35.2 - weight).toInt()
                height >= 160 -> Math.round(39.5 - weight).toInt()
                else -> 0
            }
        } else {
            return when {
                height < 160 -> Math.round(42.5 - weight).toInt()
                height in 160..169 -> Math.round(48.2 - weight).toInt()
                height >= 170 -> Math.round(54.4 - weight).toInt()
                else -> 0
            }
        }
    }

    //根据身高性别查询肌肉量等级
    fun getFatLevelForSex(sex: String, height: Int, value: Float): String {
        // Looks up the band from getFatStandard with the same sex and height, then names where
        // value falls. The labels are resolved through the application context on each call, so
        // they follow the current locale.
        val standard = getFatStandard(sex, height)
        return when {
            value < standard.low -> MainApplication.getApplication().applicationContext.resources.getString(R.string.body_fat_scale_level_low)
            // Both bounds belong to the standard band, so a value exactly at low or high reads as
            // standard; only values strictly above high read as higher.
            value >= standard.low && value <= standard.high -> MainApplication.getApplication().applicationContext.resources.getString(
                R.string.body_fat_scale_level_standard
            )

            else -> MainApplication.getApplication().applicationContext.resources.getString(R.string.body_fat_scale_level_higher)
        }
    }

    //根据身高性别查询肌肉量标准
    fun getFatStandard(sex: String, height: Int): MuscleProgressStandard {
        // Declared as vals without initializers. Every branch of both when expressions must assign
        // both values, or the compiler rejects the return.
        val low: Float
        val high: Float
        if (sex == "F") {
            when {
                // Example: sex "F" at 148 cm gets 21.9 to 34.7; at 165 cm it gets 36.5 to 42.5.
                height < 150 -> {
                    low = 21.9f
                    high = 34.7f
                }

                height in 150..159 -> {
                    low = 32.9f
                    high = 37.5f
                }

                height >= 160 -> {
                    low = 36.5f
                    high = 42.5f
                }

                else -> {
                    low = 0f
                    high = 0f
                }
            }
        } else {
            when {
                // Any sex other than "F" takes these bands; a 172 cm user gets 49.4 to 59.4.
                height < 160 -> {
                    low = 38.5f
                    high = 46.5f
                }

                height in 160..169 -> {
                    low = 44.0f
                    high = 52.4f
                }

                height >= 170 -> {
                    low = 49.4f
                    high = 59.4f
                }

                else -> {
                    low = 0f
                    high = 0f
                }
            }
        }
        // Passes low first and high second; scoreFatStandard and getFatLevelForSex read the band
        // as standard.low and standard.high.
        return MuscleProgressStandard(low, high)
    }

    /**
     * Places value on a 0-to-1 gauge split into thirds. Below low fills the first third in
     * proportion to value/low, the band fills the middle third linearly, and above high fills the
     * last third. The result is capped at 1 but has no floor, so a negative value gives a negative
     * score.
     */
    fun scoreFatStandard(value: Float, standard: MuscleProgressStandard): Float {
        var score = when {
            value < standard.low -> {
                value / standard.low / 3
            }

            // Example: band 44.0 to 52.4 with value 48.2 gives (4.2/8.4)/3 = 0.1667, plus 0.3333,
            // for a score of 0.5.
            value >= standard.low && value <= standard.high -> {
                0.3333f + (value - standard.low) / (standard.high - standard.low) / 3
            }

            else -> {

                // A value more than 35 above high saturates the gauge at 1 directly.
                if (value - standard.high > 35) {
                    1f
                } else {
                    // The last third divides the whole value, not the excess over high, by high +
                    // 35. Example: high 52.4 and value 60 give 60/87.4 = 0.6865; a third of that
                    // is 0.2288, so the score is 0.8954. A value just above high already scores
                    // about 0.866.
                    0.6666f + value / (standard.high + 35) / 3
                }
            }
        }
        // Caps the score at 1. For a positive band the last-third formula stays at or below about
        // 0.9999 by itself, because value is at most high + 35 in that branch.
        if (score > 1) {
            score = 1f
        }
        return score
    }

    /**
     * Same thirds gauge as scoreFatStandard, but against a freshly built ProteinProgressStandard.
     * A value equal to low counts in the first third (<=) rather than in the band, so here the
     * band is exclusive at low and inclusive at high.
     */
    fun scoreDefaultFat(value: Float): Float {
        // Built with no arguments on each call, so the band is whatever that class defaults to;
        // nothing here depends on sex, age or height.
        val standard = ProteinProgressStandard()
        var score = when {
            value <= standard.low -> {
                value / standard.low / 3
            }

            value > standard.low && value <= standard.high -> {
                0.3333f + (value - standard.low) / (standard.high - standard.low) / 3
            }

            else -> {

                // Same 35 margin and the same value/(high + 35) last third as the sex-and-height
                // variant.
                if (value - standard.high > 35) {
                    1f
                } else {
                    0.6666f + value / (standard.high + 35) / 3
                }
            }
        }
        if (score > 1) {
            score = 1f
        }
        return score
    }

    /**
     * Uses the same default ProteinProgressStandard and the same boundaries as scoreDefaultFat, so
     * a value exactly at low is labelled low here and scored in the first third there.
     */
    fun getGenericFatLevel(value: Float): String {
        val standard = ProteinProgressStandard()
        return when {
            value <= standard.low -> MainApplication.getApplication().applicationContext.resources.getString(
                R.string.body_fat_scale_level_low
            )

            value > standard.low && value <= standard.high -> MainApplication.getApplication().applicationContext.resources.getString(
                R.string.body_fat_scale_level_standard
            )

            else -> MainApplication.getApplication().applicationContext.resources.getString(R.string.body_fat_scale_level_higher)
        }
    }

    // 百分比
    fun getPercent(valueBase: Float, value: Float): Int {

        // Rounds value to a whole-number percentage of valueBase. Example: 35 of 70 gives 50; 1 of
        // 3 gives 33.33, which rounds to 33. A zero base gives infinity, which Math.round turns
        // into Int.MAX_VALUE, unless value is also zero; then the result is NaN, which rounds to
        // 0.
        return Math.round(value / valueBase * 100)
    }

    // 身体类型
    fun getBodyTypeName(fatLevel: String, muscleVolumeLevel: String): String {
        // Matches a fat label and a muscle label against the localized level strings, so both
        // arguments must be text from the same resources in the current locale, like the four
        // labels getFatLevelByAgeStandard returns and the three getMuscleLevel returns. Fat labels
        // are ordered low, standard, higher, high and muscle labels low, standard, higher. The
        // type number is fat index times 3 plus muscle index plus 1: fat standard with muscle
        // higher gives 1*3 + 2 + 1 = type 6.
        if (fatLevel == MainApplication.getApplication().applicationContext.resources.getString(R.string.body_fat_scale_level_low)
            && muscleVolumeLevel == MainApplication.getApplication().applicationContext.resources.getString(R.string.body_fat_scale_level_low)
        ) {
            return MainApplication.getApplication().applicationContext.resources.getString(R.string.body_fat_scale_body_type_1)
        }
        if (fatLevel == MainApplication.getApplication().applicationContext.resources.getString(R.string.body_fat_scale_level_low)
            && muscleVolumeLevel == MainApplication.getApplication().applicationContext.resources.getString(R.string.body_fat_scale_level_standard)
        ) {
            return MainApplication.getApplication().applicationContext.resources.getString(R.string.body_fat_scale_body_type_2)
        }
        if (fatLevel == MainApplication.getApplication().applicationContext.resources.getString(R.string.body_fat_scale_level_low)
            && muscleVolumeLevel == MainApplication.getApplication().applicationContext.resources.getString(R.string.body_fat_scale_level_higher)
        ) {
            return MainApplication.getApplication().applicationContext.resources.getString(R.string.body_fat_scale_body_type_3)
        }
        if (fatLevel == MainApplication.getApplication().applicationContext.resources.getString(R.string.body_fat_scale_level_standard)
            && muscleVolumeLevel == MainApplication.getApplication().applicationContext.resources.getString(R.string.body_fat_scale_level_low)
        ) {
            return MainApplication.getApplication().applicationContext.resources.getString(R.string.body_fat_scale_body_type_4)
        }
        if (fatLevel == MainApplication.getApplication().applicationContext.resources.getString(R.string.body_fat_scale_level_standard)
            && muscleVolumeLevel == MainApplication.getApplication().applicationContext.resources.getString(R.string.body_fat_scale_level_standard)
        ) {
            return MainApplication.getApplication().applicationContext.resources.getString(R.string.body_fat_scale_body_type_5)
        }
        if (fatLevel == MainApplication.getApplication().applicationContext.resources.getString(R.string.body_fat_scale_level_standard)
            && muscleVolumeLevel == MainApplication.getApplication().applicationContext.resources.getString(R.string.body_fat_scale_level_higher)
        ) {
            return MainApplication.getApplication().applicationContext.resources.getString(R.string.body_fat_scale_body_type_6)
        }
        if (fatLevel == MainApplication.getApplication().applicationContext.resources.getString(R.string.body_fat_scale_level_higher)
            && muscleVolumeLevel == MainApplication.getApplication().applicationContext.resources.getString(R.string.body_fat_scale_level_low)
        ) {
            return MainApplication.getApplication().applicationContext.resources.getString(R.string.body_fat_scale_body_type_7)
        }
        if (fatLevel == MainApplication.getApplication().applicationContext.resources.getString(R.string.body_fat_scale_level_higher)
            && muscleVolumeLevel == MainApplication.getApplication().applicationContext.resources.getString(R.string.body_fat_scale_level_standard)
        ) {
            return MainApplication.getApplication().applicationContext.resources.getString(R.string.body_fat_scale_body_type_8)
        }
        if (fatLevel == MainApplication.getApplication().applicationContext.resources.getString(R.string.body_fat_scale_level_higher)
            && muscleVolumeLevel == MainApplication.getApplication().applicationContext.resources.getString(R.string.body_fat_scale_level_higher)
        ) {
            return MainApplication.getApplication().applicationContext.resources.getString(R.string.body_fat_scale_body_type_9)
        }
        // level_high is a separate string from level_higher; a fat label of high selects types 10
        // to 12.
        if (fatLevel == MainApplication.getApplication().applicationContext.resources.getString(R.string.body_fat_scale_level_high)
            && muscleVolumeLevel == MainApplication.getApplication().applicationContext.resources.getString(R.string.body_fat_scale_level_low)
        ) {
            return MainApplication.getApplication().applicationContext.resources.getString(R.string.body_fat_scale_body_type_10)
        }
        if (fatLevel == MainApplication.getApplication().applicationContext.resources.getString(R.string.body_fat_scale_level_high)
            && muscleVolumeLevel == MainApplication.getApplication().applicationContext.resources.getString(R.string.body_fat_scale_level_standard)
        ) {
            return MainApplication.getApplication().applicationContext.resources.getString(R.string.body_fat_scale_body_type_11)
        }
        if (fatLevel == MainApplication.getApplication().applicationContext.resources.getString(R.string.body_fat_scale_level_high)
            && muscleVolumeLevel == MainApplication.getApplication().applicationContext.resources.getString(R.string.body_fat_scale_level_higher)
        ) {
            return MainApplication.getApplication().applicationContext.resources.getString(R.string.body_fat_scale_body_type_12)
        }
        // Any pair outside the twelve combinations falls through to the none text, including a
        // muscle label of high or an empty string.
        return MainApplication.getApplication().applicationContext.resources.getString(R.string.body_fat_scale_body_type_none)
    }

    // 身体建议：按体重、脂肪、肌肉量等级组合
    fun getBodyAdvice(weightLevel: String, fatLevel: String, muscleVolumeLevel: String): String {
        // Three-way lookup over weight, fat and muscle labels, each compared by equality with
        // localized strings. Weight and fat each take low, standard, higher, high, and muscle
        // takes low, standard, higher, in that order. The advice number is weight index times 12
        // plus fat index times 3 plus muscle index plus 1. Example: weight standard, fat high,
        // muscle higher gives 12 + 9 + 2 + 1 = advice 24.
        if (weightLevel == MainApplication.getApplication().applicationContext.resources.getString(R.string.body_fat_scale_level_low)) {
            if (fatLevel == MainApplication.getApplication().applicationContext.resources.getString(R.string.body_fat_scale_level_low)
                && muscleVolumeLevel == MainApplication.getApplication().applicationContext.resources.getString(R.string.body_fat_scale_level_low)
            ) {
                return MainApplication.getApplication().applicationContext.resources.getString(R.string.body_fat_scale_body_advise_1)
            }
            if (fatLevel == MainApplication.getApplication().applicationContext.resources.getString(R.string.body_fat_scale_level_low)
                && muscleVolumeLevel == MainApplication.getApplication().applicationContext.resources.getString(R.string.body_fat_scale_level_standard)
            ) {
                return MainApplication.getApplication().applicationContext.resources.getString(R.string.body_fat_scale_body_advise_2)
            }
            if (fatLevel == MainApplication.getApplication().applicationContext.resources.getString(R.string.body_fat_scale_level_low)
                && muscleVolumeLevel == MainApplication.getApplication().applicationContext.resources.getString(R.string.body_fat_scale_level_higher)
            ) {
                return MainApplication.getApplication().applicationContext.resources.getString(R.string.body_fat_scale_body_advise_3)
            }
            if (fatLevel == MainApplication.getApplication().applicationContext.resources.getString(R.string.body_fat_scale_level_standard)
                && muscleVolumeLevel == MainApplication.getApplication().applicationContext.resources.getString(R.string.body_fat_scale_level_low)
            ) {
                return MainApplication.getApplication().applicationContext.resources.getString(R.string.body_fat_scale_body_advise_4)
            }
            if (fatLevel == MainApplication.getApplication().applicationContext.resources.getString(R.string.body_fat_scale_level_standard)
                && muscleVolumeLevel == MainApplication.getApplication().applicationContext.resources.getString(R.string.body_fat_scale_level_standard)
            ) {
                return MainApplication.getApplication().applicationContext.resources.getString(R.string.body_fat_scale_body_advise_5)
            }
            if (fatLevel == MainApplication.getApplication().applicationContext.resources.getString(R.string.body_fat_scale_level_standard)
                && muscleVolumeLevel == MainApplication.getApplication().applicationContext.resources.getString(R.string.body_fat_scale_level_higher)
            ) {
                return MainApplication.getApplication().applicationContext.resources.getString(R.string.body_fat_scale_body_advise_6)
            }
            if (fatLevel == MainApplication.getApplication().applicationContext.resources.getString(R.string.body_fat_scale_level_higher)
                && muscleVolumeLevel == MainApplication.getApplication().applicationContext.resources.getString(R.string.body_fat_scale_level_low)
            ) {
                return MainApplication.getApplication().applicationContext.resources.getString(R.string.body_fat_scale_body_advise_7)
            }
            if (fatLevel == MainApplication.getApplication().applicationContext.resources.getString(R.string.body_fat_scale_level_higher)
                && muscleVolumeLevel == MainApplication.getApplication().applicationContext.resources.getString(R.string.body_fat_scale_level_standard)
            ) {
                return MainApplication.getApplication().applicationContext.resources.getString(R.string.body_fat_scale_body_advise_8)
            }
            if (fatLevel == MainApplication.getApplication().applicationContext.resources.getString(R.string.body_fat_scale_level_higher)
                && muscleVolumeLevel == MainApplication.getApplication().applicationContext.resources.getString(R.string.body_fat_scale_level_higher)
            ) {
                return MainApplication.getApplication().applicationContext.resources.getString(R.string.body_fat_scale_body_advise_9)
            }
            // Within the low-weight group, a fat label of high picks advice 10 to 12.
            if (fatLevel == MainApplication.getApplication().applicationContext.resources.getString(R.string.body_fat_scale_level_high)
                && muscleVolumeLevel == MainApplication.getApplication().applicationContext.resources.getString(R.string.body_fat_scale_level_low)
            ) {
                return MainApplication.getApplication().applicationContext.resources.getString(R.string.body_fat_scale_body_advise_10)
            }
            if (fatLevel == MainApplication.getApplication().applicationContext.resources.getString(R.string.body_fat_scale_level_high)
                && muscleVolumeLevel == MainApplication.getApplication().applicationContext.resources.getString(R.string.body_fat_scale_level_standard)
            ) {
                return MainApplication.getApplication().applicationContext.resources.getString(R.string.body_fat_scale_body_advise_11)
            }
            if (fatLevel == MainApplication.getApplication().applicationContext.resources.getString(R.string.body_fat_scale_level_high)
                && muscleVolumeLevel == MainApplication.getApplication().applicationContext.resources.getString(R.string.body_fat_scale_level_higher)
            ) {
                return MainApplication.getApplication().applicationContext.resources.getString(R.string.body_fat_scale_body_advise_12)
            }
        } else if (weightLevel == MainApplication.getApplication().applicationContext.resources.getString(R.string.body_fat_scale_level_standard)) {
            // Standard-weight group, advice 13 to 24, with the same fat-then-muscle order as the
            // low group.
            if (fatLevel == MainApplication.getApplication().applicationContext.resources.getString(R.string.body_fat_scale_level_low)
                && muscleVolumeLevel == MainApplication.getApplication().applicationContext.resources.getString(R.string.body_fat_scale_level_low)
            ) {
                return MainApplication.getApplication().applicationContext.resources.getString(R.string.body_fat_scale_body_advise_13)
            }
            if (fatLevel == MainApplication.getApplication().applicationContext.resources.getString(R.string.body_fat_scale_level_low)
                && muscleVolumeLevel == MainApplication.getApplication().applicationContext.resources.getString(R.string.body_fat_scale_level_standard)
            ) {
                return MainApplication.getApplication().applicationContext.resources.getString(R.string.body_fat_scale_body_advise_14)
            }
            if (fatLevel == MainApplication.getApplication().applicationContext.resources.getString(R.string.body_fat_scale_level_low)
                && muscleVolumeLevel == MainApplication.getApplication().applicationContext.resources.getString(R.string.body_fat_scale_level_higher)
            ) {
                return MainApplication.getApplication().applicationContext.resources.getString(R.string.body_fat_scale_body_advise_15)
            }
            if (fatLevel == MainApplication.getApplication().applicationContext.resources.getString(R.string.body_fat_scale_level_standard)
                && muscleVolumeLevel == MainApplication.getApplication().applicationContext.resources.getString(R.string.body_fat_scale_level_low)
            ) {
                return MainApplication.getApplication().applicationContext.resources.getString(R.string.body_fat_scale_body_advise_16)
            }
            if (fatLevel == MainApplication.getApplication().applicationContext.resources.getString(R.string.body_fat_scale_level_standard)
                && muscleVolumeLevel == MainApplication.getApplication().applicationContext.resources.getString(R.string.body_fat_scale_level_standard)
            ) {
                return MainApplication.getApplication().applicationContext.resources.getString(R.string.body_fat_scale_body_advise_17)
            }
            if (fatLevel == MainApplication.getApplication().applicationContext.resources.getString(R.string.body_fat_scale_level_standard)
                && muscleVolumeLevel == MainApplication.getApplication().applicationContext.resources.getString(R.string.body_fat_scale_level_higher)
            ) {
                return MainApplication.getApplication().applicationContext.resources.getString(R.string.body_fat_scale_body_advise_18)
            }
            if (fatLevel == MainApplication.getApplication().applicationContext.resources.getString(R.string.body_fat_scale_level_higher)
                && muscleVolumeLevel == MainApplication.getApplication().applicationContext.resources.getString(R.string.body_fat_scale_level_low)
            ) {
                return MainApplication.getApplication().applicationContext.resources.getString(R.string.body_fat_scale_body_advise_19)
            }
            if (fatLevel == MainApplication.getApplication().applicationContext.resources.getString(R.string.body_fat_scale_level_higher)
                && muscleVolumeLevel == MainApplication.getApplication().applicationContext.resources.getString(R.string.body_fat_scale_level_standard)
            ) {
                return MainApplication.getApplication().applicationContext.resources.getString(R.string.body_fat_scale_body_advise_20)
            }
            if (fatLevel == MainApplication.getApplication().applicationContext.resources.getString(R.string.body_fat_scale_level_higher)
                && muscleVolumeLevel == MainApplication.getApplication().applicationContext.resources.getString(R.string.body_fat_scale_level_higher)
            ) {
                return MainApplication.getApplication().applicationContext.resources.getString(R.string.body_fat_scale_body_advise_21)
            }
            if (fatLevel == MainApplication.getApplication().applicationContext.resources.getString(R.string.body_fat_scale_level_high)
                && muscleVolumeLevel == MainApplication.getApplication().applicationContext.resources.getString(R.string.body_fat_scale_level_low)
            ) {
                return MainApplication.getApplication().applicationContext.resources.getString(R.string.body_fat_scale_body_advise_22)
            }
            if (fatLevel == MainApplication.getApplication().applicationContext.resources.getString(R.string.body_fat_scale_level_high)
                && muscleVolumeLevel == MainApplication.getApplication().applicationContext.resources.getString(R.string.body_fat_scale_level_standard)
            ) {
                return MainApplication.getApplication().applicationContext.resources.getString(R.string.body_fat_scale_body_advise_23)
            }
            if (fatLevel == MainApplication.getApplication().applicationContext.resources.getString(R.string.body_fat_scale_level_high)
                && muscleVolumeLevel == MainApplication.getApplication().applicationContext.resources.getString(R.string.body_fat_scale_level_higher)
            ) {
                return MainApplication.getApplication().applicationContext.resources.getString(R.string.body_fat_scale_body_advise_24)
            }
        } else if (weightLevel == MainApplication.getApplication().applicationContext.resources.getString(R.string.body_fat_scale_level_higher)) {
            // Higher-weight group, advice 25 to 36.
            if (fatLevel == MainApplication.getApplication().applicationContext.resources.getString(R.string.body_fat_scale_level_low)
                && muscleVolumeLevel == MainApplication.getApplication().applicationContext.resources.getString(R.string.body_fat_scale_level_low)
            ) {
                return MainApplication.getApplication().applicationContext.resources.getString(R.string.body_fat_scale_body_advise_25)
            }
            if (fatLevel == MainApplication.getApplication().applicationContext.resources.getString(R.string.body_fat_scale_level_low)
                && muscleVolumeLevel == MainApplication.getApplication().applicationContext.resources.getString(R.string.body_fat_scale_level_standard)
            ) {
                return MainApplication.getApplication().applicationContext.resources.getString(R.string.body_fat_scale_body_advise_26)
            }
            if (fatLevel == MainApplication.getApplication().applicationContext.resources.getString(R.string.body_fat_scale_level_low)
                && muscleVolumeLevel == MainApplication.getApplication().applicationContext.resources.getString(R.string.body_fat_scale_level_higher)
            ) {
                return MainApplication.getApplication().applicationContext.resources.getString(R.string.body_fat_scale_body_advise_27)
            }
            if (fatLevel == MainApplication.getApplication().applicationContext.resources.getString(R.string.body_fat_scale_level_standard)
                && muscleVolumeLevel == MainApplication.getApplication().applicationContext.resources.getString(R.string.body_fat_scale_level_low)
            ) {
                return MainApplication.getApplication().applicationContext.resources.getString(R.string.body_fat_scale_body_advise_28)
            }
            if (fatLevel == MainApplication.getApplication().applicationContext.resources.getString(R.string.body_fat_scale_level_standard)
                && muscleVolumeLevel == MainApplication.getApplication().applicationContext.resources.getString(R.string.body_fat_scale_level_standard)
            ) {
                return MainApplication.getApplication().applicationContext.resources.getString(R.string.body_fat_scale_body_advise_29)
            }
            if (fatLevel == MainApplication.getApplication().applicationContext.resources.getString(R.string.body_fat_scale_level_standard)
                && muscleVolumeLevel == MainApplication.getApplication().applicationContext.resources.getString(R.string.body_fat_scale_level_higher)
            ) {
                return MainApplication.getApplication().applicationContext.resources.getString(R.string.body_fat_scale_body_advise_30)
            }
            if (fatLevel == MainApplication.getApplication().applicationContext.resources.getString(R.string.body_fat_scale_level_higher)
                && muscleVolumeLevel == MainApplication.getApplication().applicationContext.resources.getString(R.string.body_fat_scale_level_low)
            ) {
                return MainApplication.getApplication().applicationContext.resources.getString(R.string.body_fat_scale_body_advise_31)
            }
            if (fatLevel == MainApplication.getApplication().applicationContext.resources.getString(R.string.body_fat_scale_level_higher)
                && muscleVolumeLevel == MainApplication.getApplication().applicationContext.resources.getString(R.string.body_fat_scale_level_standard)
            ) {
                return MainApplication.getApplication().applicationContext.resources.getString(R.string.body_fat_scale_body_advise_32)
            }
            if (fatLevel == MainApplication.getApplication().applicationContext.resources.getString(R.string.body_fat_scale_level_higher)
                && muscleVolumeLevel == MainApplication.getApplication().applicationContext.resources.getString(R.string.body_fat_scale_level_higher)
            ) {
                return MainApplication.getApplication().applicationContext.resources.getString(R.string.body_fat_scale_body_advise_33)
            }
            if (fatLevel == MainApplication.getApplication().applicationContext.resources.getString(R.string.body_fat_scale_level_high)
                && muscleVolumeLevel == MainApplication.getApplication().applicationContext.resources.getString(R.string.body_fat_scale_level_low)
            ) {
                return MainApplication.getApplication().applicationContext.resources.getString(R.string.body_fat_scale_body_advise_34)
            }
            if (fatLevel == MainApplication.getApplication().applicationContext.resources.getString(R.string.body_fat_scale_level_high)
                && muscleVolumeLevel == MainApplication.getApplication().applicationContext.resources.getString(R.string.body_fat_scale_level_standard)
            ) {
                return MainApplication.getApplication().applicationContext.resources.getString(R.string.body_fat_scale_body_advise_35)
            }
            if (fatLevel == MainApplication.getApplication().applicationContext.resources.getString(R.string.body_fat_scale_level_high)
                && muscleVolumeLevel == MainApplication.getApplication().applicationContext.resources.getString(R.string.body_fat_scale_level_higher)
            ) {
                return MainApplication.getApplication().applicationContext.resources.getString(R.string.body_fat_scale_body_advise_36)
            }
        } else if (weightLevel == MainApplication.getApplication().applicationContext.resources.getString(R.string.body_fat_scale_level_high)) {
            // High-weight group, advice 37 to 48. The high label comes from
            // getWeightLevelForHeight or getWeightLevelStandard, both of which can return it.
            if (fatLevel == MainApplication.getApplication().applicationContext.resources.getString(R.string.body_fat_scale_level_low)
                && muscleVolumeLevel == MainApplication.getApplication().applicationContext.resources.getString(R.string.body_fat_scale_level_low)
            ) {
                return MainApplication.getApplication().applicationContext.resources.getString(R.string.body_fat_scale_body_advise_37)
            }
            if (fatLevel == MainApplication.getApplication().applicationContext.resources.getString(R.string.body_fat_scale_level_low)
                && muscleVolumeLevel == MainApplication.getApplication().applicationContext.resources.getString(R.string.body_fat_scale_level_standard)
            ) {
                return MainApplication.getApplication().applicationContext.resources.getString(R.string.body_fat_scale_body_advise_38)
            }
            if (fatLevel == MainApplication.getApplication().applicationContext.resources.getString(R.string.body_fat_scale_level_low)
                && muscleVolumeLevel == MainApplication.getApplication().applicationContext.resources.getString(R.string.body_fat_scale_level_higher)
            ) {
                return MainApplication.getApplication().applicationContext.resources.getString(R.string.body_fat_scale_body_advise_39)
            }
            if (fatLevel == MainApplication.getApplication().applicationContext.resources.getString(R.string.body_fat_scale_level_standard)
                && muscleVolumeLevel == MainApplication.getApplication().applicationContext.resources.getString(R.string.body_fat_scale_level_low)
            ) {
                return MainApplication.getApplication().applicationContext.resources.getString(R.string.body_fat_scale_body_advise_40)
            }
            if (fatLevel == MainApplication.getApplication().applicationContext.resources.getString(R.string.body_fat_scale_level_standard)
                && muscleVolumeLevel == MainApplication.getApplication().applicationContext.resources.getString(R.string.body_fat_scale_level_standard)
            ) {
                return MainApplication.getApplication().applicationContext.resources.getString(R.string.body_fat_scale_body_advise_41)
            }
            if (fatLevel == MainApplication.getApplication().applicationContext.resources.getString(R.string.body_fat_scale_level_standard)
                && muscleVolumeLevel == MainApplication.getApplication().applicationContext.resources.getString(R.string.body_fat_scale_level_higher)
            ) {
                return MainApplication.getApplication().applicationContext.resources.getString(R.string.body_fat_scale_body_advise_42)
            }
            if (fatLevel == MainApplication.getApplication().applicationContext.resources.getString(R.string.body_fat_scale_level_higher)
                && muscleVolumeLevel == MainApplication.getApplication().applicationContext.resources.getString(R.string.body_fat_scale_level_low)
            ) {
                return MainApplication.getApplication().applicationContext.resources.getString(R.string.body_fat_scale_body_advise_43)
            }
            if (fatLevel == MainApplication.getApplication().applicationContext.resources.getString(R.string.body_fat_scale_level_higher)
                && muscleVolumeLevel == MainApplication.getApplication().applicationContext.resources.getString(R.string.body_fat_scale_level_standard)
            ) {
                return MainApplication.getApplication().applicationContext.resources.getString(R.string.body_fat_scale_body_advise_44)
            }
            if (fatLevel == MainApplication.getApplication().applicationContext.resources.getString(R.string.body_fat_scale_level_higher)
                && muscleVolumeLevel == MainApplication.getApplication().applicationContext.resources.getString(R.string.body_fat_scale_level_higher)
            ) {
                return MainApplication.getApplication().applicationContext.resources.getString(R.string.body_fat_scale_body_advise_45)
            }
            if (fatLevel == MainApplication.getApplication().applicationContext.resources.getString(R.string.body_fat_scale_level_high)
                && muscleVolumeLevel == MainApplication.getApplication().applicationContext.resources.getString(R.string.body_fat_scale_level_low)
            ) {
                return MainApplication.getApplication().applicationContext.resources.getString(R.string.body_fat_scale_body_advise_46)
            }
            if (fatLevel == MainApplication.getApplication().applicationContext.resources.getString(R.string.body_fat_scale_level_high)
                && muscleVolumeLevel == MainApplication.getApplication().applicationContext.resources.getString(R.string.body_fat_scale_level_standard)
            ) {
                return MainApplication.getApplication().applicationContext.resources.getString(R.string.body_fat_scale_body_advise_47)
            }
            if (fatLevel == MainApplication.getApplication().applicationContext.resources.getString(R.string.body_fat_scale_level_high)
                && muscleVolumeLevel == MainApplication.getApplication().applicationContext.resources.getString(R.string.body_fat_scale_level_higher)
            ) {
                return MainApplication.getApplication().applicationContext.resources.getString(R.string.body_fat_scale_body_advise_48)
            }
        }
        // Reached when any label is not one of the expected strings, such as a weight label that
        // matches no group or a muscle label of high. Callers get an empty string, not null.
        return ""
    }

    // 标准体重
    fun getIdealWeight(height: Int): Int {
        // Height in centimetres squared, times 0.0001 for square metres, times a BMI of 24,
        // rounded to whole kilograms. Example: 170 cm gives 2.89 * 24 = 69.36, so 69.
        // getWeightStandard uses the same factor of 24 for its normal bound but keeps it as a
        // Float.
        return Math.round(height * height * 0.0001 * 24).toInt()
    }

    // 按默认标准分级
    fun getWeightLevelStandard(value: Float): String {
        // Labels one step above the other level methods: below low reads standard, inside the
        // inclusive band reads higher, and above it reads high, so this method never returns the
        // low label.
        val standard = VisceralFatProgressStandard()
        return when {
            value < standard.low -> MainApplication.getApplication().applicationContext.resources.getString(
                R.string.body_fat_scale_level_standard
            )

            value >= standard.low && value <= standard.high -> MainApplication.getApplication().applicationContext.resources.getString(
                R.string.body_fat_scale_level_higher
            )

            else -> MainApplication.getApplication().applicationContext.resources.getString(
                R.string.body_fat_scale_level_high
            )
        }
    }

    fun scoreWeightRange(value: Float): Float {
        // Thirds gauge against a default VisceralFatProgressStandard. The band is inclusive at
        // both ends and the margin above high is 35, the same arithmetic as scoreFatStandard.
        val standard = VisceralFatProgressStandard()
        var score = when {
            value < standard.low -> {
                value / standard.low / 3
            }

            value >= standard.low && value <= standard.high -> {
                0.3333f + (value - standard.low) / (standard.high - standard.low) / 3
            }

            else -> {

                if (value - standard.high > 35) {
                    1f
                } else {
                    0.6666f + value / (standard.high + 35) / 3
                }
            }
        }
        if (score > 1) {
            score = 1f
        }
        return score
    }

    // 加5，上限100
    fun addFiveCapped(value: Float): Float {
        // Adds 5 and caps at 100: 90 gives 95 and 97 gives 100. Values already above 100 also come
        // back as 100, and a NaN input fails the first test and returns 100 too.
        if (value + 5 <= 100) {
            return value + 5
        }
        return 100f

    }

    // 限制非负
    fun clampNonNegative(value: Float): Float {
        // Negative values become 0. NaN compares false with 0 and passes through unchanged.
        // buildMeasureResult relies on this to turn its -1 placeholders into 0.
        if (value < 0) {
            return 0f
        }
        return value
    }

    // 按性别的标准范围
    fun getSexRange(sex: String): WaterProgressStandard {
        // Only "F" gets 55 to 65; any other sex gets 45 to 60.
        val low: Int
        val high: Int
        if (sex == "F") {
            low = 55
            high = 65
        } else {
            low = 45
            high = 60
        }
        // The bounds are Ints. The Float comparisons and divisions in scoreSexRange and
        // getMuscleLevel work on them without explicit conversion.
        return WaterProgressStandard(low, high)
    }

    fun scoreSexRange(value: Float, standard: WaterProgressStandard): Float {
        // Thirds gauge over the sex range, with a 35 margin above high.
        var score = when {
            value < standard.low -> {
                value / standard.low / 3
            }

            value >= standard.low && value <= standard.high -> {
                // Example: sex "F", band 55 to 65, value 60 gives (5/10)/3 = 0.1667, plus 0.3333,
                // for a score of 0.5. A value of 40 sits below the band and gives 40/55/3 =
                // 0.2424.
                0.3333f + (value - standard.low) / (standard.high - standard.low) / 3
            }

            else -> {

                if (value - standard.high > 35) {
                    1f
                } else {
                    // Example: band 45 to 60 and value 70 gives 70/95/3 = 0.2456, so the score is
                    // 0.9122.
                    0.6666f + value / (standard.high + 35) / 3
                }
            }
        }
        if (score > 1) {
            score = 1f
        }
        return score
    }

    fun getMuscleLevel(sex: String, value: Float): String {
        // Uses the same getSexRange band as scoreSexRange, inclusive at both ends, and never
        // returns the high label.
        val standard = getSexRange(sex)
        return when {
            value < standard.low -> MainApplication.getApplication().applicationContext.resources.getString(
                R.string.body_fat_scale_level_low
            )

            value >= standard.low && value <= standard.high -> MainApplication.getApplication().applicationContext.resources.getString(
                R.string.body_fat_scale_level_standard
            )

            else -> MainApplication.getApplication().applicationContext.resources.getString(R.string.body_fat_scale_level_higher)
        }
    }

    // 根据性别和体重查询骨量标准
    fun getBoneStandard(sex: String, weight: Float): BoneProgressStandard {
        // Starts from 2.5 and overrides it per weight bracket, so any case that no branch touches
        // keeps 2.5.
        var base = 2.5f
        when (sex) {
            "F" -> {
                // "F" under 45 kg gets 1.8, 45 to 60 inclusive gets 2.2, and above 60 keeps 2.5.
                if (weight < 45.0) {
                    base = 1.8f
                } else if (weight >= 45.0 && weight <= 60.0) {
                    base = 2.2f
                }
            }

            else -> {
                // Any sex other than "F": under 60 kg keeps 2.5, 60 up to but not including 76
                // gets 2.9, and 76 or more gets 3.2. A NaN weight fails every comparison, so it
                // keeps 2.5 for "F" and gets 3.2 otherwise.
                if (!(weight < 60.0)) {
                    base = if (weight >= 60.0 && weight < 76.0) 2.9f else 3.2f
                }
            }
        }
        // The band runs from 85% to 115% of the base. Example: "F" at 50 kg has base 2.2, giving
        // 1.87 to 2.53; any other sex at 80 kg has base 3.2, giving 2.72 to 3.68.
        return BoneProgressStandard(base * 0.85f, 1.15f * base)
    }

    fun scoreBoneStandard(value: Float, standard: BoneProgressStandard): Float {
        // Thirds gauge like the others, but it saturates at 5 above high instead of 35, and the
        // last third divides by high + 5.
        var score = when {
            value < standard.low -> {
                value / standard.low / 3
            }

            value >= standard.low && value <= standard.high -> {
                0.3333f + (value - standard.low) / (standard.high - standard.low) / 3
            }

            else -> {

                if (value - standard.high > 5) {
                    1f
                } else {
                    // Example: band 2.72 to 3.68 and value 4.0 gives 4.0/8.68 = 0.4608; a third of
                    // that is 0.1536, so the score is 0.8202.
                    0.6666f + value / (standard.high + 5) / 3
                }
            }
        }
        if (score > 1) {
            score = 1f
        }
        return score
    }

    fun getBoneLevel(sex: String, weight: Float, value: Float): String {
        // Rebuilds the band from sex and weight, so this label agrees with scoreBoneStandard only
        // when that method is given the band from getBoneStandard with the same arguments.
        val standard = getBoneStandard(sex, weight)
        return when {
            value < standard.low -> MainApplication.getApplication().applicationContext.resources.getString(
                R.string.body_fat_scale_level_low
            )

            value >= standard.low && value <= standard.high -> MainApplication.getApplication().applicationContext.resources.getString(
                R.string.body_fat_scale_level_standard
            )

            else -> MainApplication.getApplication().applicationContext.resources.getString(R.string.body_fat_scale_level_higher)
        }
    }

    //----------------------------体重----------------------
    // 根据身高计算体重标准
    fun getWeightStandard(height: Int): WeightProgressStandard {
        // Height in centimetres squared times 0.0001 gives square metres; multiplying by 18.5, 24
        // and 28 turns those BMI values into weights. Example: 170 cm gives 2.89 and bounds of
        // 53.465, 69.36 and 80.92 kg.
        val heightFactor = height * height * 0.0001f
        val low = heightFactor * 18.5f
        val normal = heightFactor * 24f
        val high = heightFactor * 28f
        return WeightProgressStandard(low, normal, high)
    }

    fun scoreWeightStandard(value: Float, standard: WeightProgressStandard): Float {
        // Quarters gauge checked from the top down: at or above high fills the last quarter,
        // [normal, high) the third, [low, normal) the second, and below low the first. A NaN value
        // fails every test and scores 0.
        var score = when {
            value >= standard.high -> {
                if (value - standard.high > 35) {
                    1f
                } else {
                    // Saturates at 1 when the value is more than 35 kg above high. Otherwise the
                    // whole value over high + 35 fills the last quarter. Example: high 80.92 and
                    // value 90 give 90/115.92/4 = 0.1941, so the score is 0.9441.
                    0.75f + value / (standard.high + 35) / 4
                }
            }

            value >= standard.normal && value < standard.high -> {
                // Example: 170 cm with 75 kg lies in [69.36, 80.92), giving (5.64/11.56)/4 =
                // 0.122, plus 0.5, for about 0.622.
                0.5f + (value - standard.normal) / (standard.high - standard.normal) / 4
            }

            value >= standard.low && value < standard.normal -> {
                0.25f + (value - standard.low) / (standard.normal - standard.low) / 4
            }

            value < standard.low -> {
                // Below low the first quarter grows with value/low, so 40 kg against 53.465 gives
                // 0.187.
                value / standard.low / 4
            }

            else -> 0f
        }
        if (score > 1) {
            score = 1f
        }
        return score
    }

    fun getWeightIconRes(height: Int, value: Float): Int {
        // Same boundaries as getWeightLevelForHeight, so icon and label agree: the high icon at or
        // above high, smallhigh in [normal, high), norm in [low, normal), and the low icon for
        // everything else, including NaN.
        val standard = getWeightStandard(height)
        if (value >= standard.high) {
            return R.mipmap.ic_bfs_main_weight_level_high
        }
        if (value >= standard.normal && value < standard.high) {
            return R.mipmap.ic_bfs_main_weight_level_smallhigh
        }
        if (value >= standard.low && value < standard.normal) {
            return R.mipmap.ic_bfs_main_weight_level_norm
        }
        return R.mipmap.ic_bfs_main_weight_level_low
    }

    fun getWeightLevelForHeight(height: Int, value: Float): String {
        // Each band is closed at its lower end and open at its upper end. A weight exactly at
        // normal counts as higher, and NaN falls to the low label.
        val standard = getWeightStandard(height)
        return when {
            value >= standard.high -> MainApplication.getApplication().applicationContext.resources.getString(
                R.string.body_fat_scale_level_high
            )

            value >= standard.normal && value < standard.high -> MainApplication.getApplication().applicationContext.resources.getString(
                R.string.body_fat_scale_level_higher
            )

            value >= standard.low && value < standard.normal -> MainApplication.getApplication().applicationContext.resources.getString(
                R.string.body_fat_scale_level_standard
            )

            else -> MainApplication.getApplication().applicationContext.resources.getString(R.string.body_fat_scale_level_low)
        }
    }

    // BMI评分
    fun scoreBmi(value: Float): Float {
        // Quarters gauge against a default BmiProgressStandard, checked from the bottom up, with a
        // 10-point saturation margin above high instead of 35.
        val standard = BmiProgressStandard()
        var score = when {
            value < standard.low -> {
                value / standard.low / 4
            }

            value >= standard.low && value < standard.normal -> {
                0.25f + (value - standard.low) / (standard.normal - standard.low) / 4
            }

            value >= standard.normal && value < standard.high -> {
                0.5f + (value - standard.normal) / (standard.high - standard.normal) / 4
            }

            value >= standard.high -> {
                if (value - standard.high > 10) {
                    1f
                } else {
                    // Example: if high were 28, a BMI of 30 would give 30/38/4 = 0.1974, so the
                    // score would be 0.9474.
                    0.75f + value / (standard.high + 10) / 4
                }
            }

            else -> 0f
        }
        if (score > 1) {
            score = 1f
        }
        return score
    }

    // BMI等级
    fun getBmiLevel(value: Float): String {
        // Same bounds as scoreBmi: low below low, standard in [low, normal), higher in [normal,
        // high), high at or above high. NaN yields the low label.
        val standard = BmiProgressStandard()
        return when {
            value >= standard.high -> MainApplication.getApplication().applicationContext.resources.getString(
                R.string.body_fat_scale_level_high
            )

            value >= standard.normal && value < standard.high -> MainApplication.getApplication().applicationContext.resources.getString(
                R.string.body_fat_scale_level_higher
            )

            value >= standard.low && value < standard.normal -> MainApplication.getApplication().applicationContext.resources.getString(
                R.string.body_fat_scale_level_standard
            )

            else -> MainApplication.getApplication().applicationContext.resources.getString(R.string.body_fat_scale_level_low)
        }
    }

    // 基础代谢标准
    fun getFatPercentStandard(sex: String, age: Int): BmrProgressStandard {
        // Picks a base from the same table as getMetabolicStandard, then brackets it at 110% and
        // 90%, both floored to whole numbers.
        var normal: Float
        val lowest: Float
        val base: Int
        if (sex == "F") {
            base = when {
                age <= 29 -> 1210
                age in 30..49 -> 1170
                age in 50..69 -> 1110
                age > 69 -> 1010
                else -> 0
            }
        } else {
            base = when {
                age <= 29 -> 1550
                age in 30..49 -> 1500
                age in 50..69 -> 1350
                age > 69 -> 1220
                else -> 0
            }
        }
        // Example: "F" aged 35 has base 1170; 1170 * 1.1 floors to 1287, and 1170 * 0.9 gives
        // 1053.
        normal = Math.floor(base * 1.1).toFloat()
        lowest = Math.floor(base * 0.9).toFloat()
        // Passes normal first and lowest second; scoreFatPercentStandard and getFatLevelByAge read
        // the band as standard.high and standard.low.
        return BmrProgressStandard(normal, lowest)
    }

    fun scoreFatPercentStandard(value: Float, standard: BmrProgressStandard): Float {
        // Thirds gauge checked from the top. It saturates only at 500 or more above high, while
        // the last-third formula still divides by high + 35. Example: with high 1287 and value
        // 1400, 1400/1322/3 = 0.353, plus 0.6666, exceeds 1, so the cap returns 1. A value just
        // above high already scores about 0.99.
        var score = when {
            value > standard.high -> {
                if (value - standard.high >= 500) {
                    1f
                } else {
                    0.6666f + value / (standard.high + 35) / 3
                }
            }

            // The band is inclusive at both ends. Example: band 1053 to 1287 and value 1170 give
            // (117/234)/3 = 0.1667, plus 0.3333, for 0.5.
            value >= standard.low && value <= standard.high -> {
                0.3333f + (value - standard.low) / (standard.high - standard.low) / 3
            }

            value < standard.low -> {
                value / standard.low / 3
            }

            else -> 0f
        }
        if (score > 1) {
            score = 1f
        }
        return score
    }

    fun getFatLevelByAge(sex: String, age: Int, value: Float): String {
        // Returns higher, standard or low against the band from getFatPercentStandard. It never
        // returns the high label, and the empty string appears only when value is NaN.
        val standard = getFatPercentStandard(sex, age)
        return when {
            value > standard.high -> MainApplication.getApplication().applicationContext.resources.getString(
                R.string.body_fat_scale_level_higher
            )

            value >= standard.low && value <= standard.high -> MainApplication.getApplication().applicationContext.resources.getString(
                R.string.body_fat_scale_level_standard
            )

            value < standard.low -> MainApplication.getApplication().applicationContext.resources.getString(
                R.string.body_fat_scale_level_low
            )

            else -> ""
        }
    }

    //---------------------------------------
    // 体脂等级标准
    fun getFatLevelStandardByAge(sex: String, age: Int): FatProgressStandard {
        // Three ascending Int thresholds per sex and age band. normal and higher are vals assigned
        // once in every branch; highest starts at 0 and each branch overwrites it.
        val normal: Int
        val higher: Int
        var highest: Int = 0
        if (sex == "F") {
            when {
                // Example: "F" aged 30 gets 20, 34 and 39. Ages 40 to 59 get 21, 35 and 40, and
                // ages over 59 get 22, 36 and 41.
                age <= 39 -> {
                    normal = 20
                    higher = 34
                    highest = 39
                }

                age in 40..59 -> {
                    normal = 21
                    higher = 35
                    highest = 40
                }

                age > 59 -> {
                    normal = 22
                    higher = 36
                    highest = 41
                }

                else -> {
                    normal = 0
                    higher = 0
                    highest = 0
                }
            }
        } else {
            when {

                // Any sex other than "F" gets 10, 21, 26 up to age 39, then 11, 22, 27, then 13,
                // 24, 29 past 59. The normal values equal those of getBodyTypeCode.
                age <= 39 -> {
                    normal = 10
                    higher = 21
                    highest = 26
                }

                age in 40..59 -> {
                    normal = 11
                    higher = 22
                    highest = 27
                }

                age > 59 -> {
                    normal = 13
                    higher = 24
                    highest = 29
                }

                else -> {
                    normal = 0
                    higher = 0
                    highest = 0
                }
            }
        }
        // Passes normal, higher and highest in that order; the score and label methods read fields
        // of those names.
        return FatProgressStandard(normal, higher, highest)
    }

    fun scoreFatLevelStandard(value: Float, standard: FatProgressStandard): Float {
        // Quarters gauge over four zones: below normal, [normal, higher], (higher, highest], and
        // above highest with a 35 margin. Here the middle zones are inclusive at the top, unlike
        // the weight and BMI gauges.
        var score = when {
            value < standard.normal -> {
                value / standard.normal / 4
            }

            value >= standard.normal && value <= standard.higher -> {
                // Example: a man aged 30 has band 10, 21, 26; a value of 15 gives (5/11)/4 =
                // 0.114, plus 0.25, for about 0.364.
                0.25f + (value - standard.normal) / (standard.higher - standard.normal) / 4
            }

            value > standard.higher && value <= standard.highest -> {
                0.5f + (value - standard.higher) / (standard.highest - standard.higher) / 4
            }

            value > standard.highest -> {
                if (value - standard.highest > 35) {
                    1f
                } else {
                    // Example: the same band with value 28 gives 28/61/4 = 0.115, so the score is
                    // about 0.865.
                    0.75f + value / (standard.highest + 35) / 4
                }
            }

            else -> 0f
        }
        if (score > 1) {
            score = 1f
        }
        return score
    }

    fun getFatLevelByAgeStandard(sex: String, age: Int, value: Float): String {
        // Labels the same four zones that scoreFatLevelStandard uses. Anything past highest,
        // including NaN, reads high.
        val standard = getFatLevelStandardByAge(sex, age)
        return when {
            value < standard.normal -> MainApplication.getApplication().applicationContext.resources.getString(
                R.string.body_fat_scale_level_low
            )

            value >= standard.normal && value <= standard.higher -> MainApplication.getApplication().applicationContext.resources.getString(
                R.string.body_fat_scale_level_standard
            )

            value > standard.higher && value <= standard.highest -> MainApplication.getApplication().applicationContext.resources.getString(
                R.string.body_fat_scale_level_higher
            )

            else -> MainApplication.getApplication().applicationContext.resources.getString(
                R.string.body_fat_scale_level_high
            )
        }
    }

    fun getFatDescription(sex: String, age: Int, value: Float): String {
        // Same zones as getFatLevelByAgeStandard, but returns the matching low, norm, smallhigh
        // and high description strings, so a label and its description come from one band.
        val standard = getFatLevelStandardByAge(sex, age)
        return when {
            value < standard.normal -> MainApplication.getApplication().applicationContext.resources.getString(
                R.string.bodyfatscale_main_fat_level_low_desc
            )

            value >= standard.normal && value <= standard.higher -> MainApplication.getApplication().applicationContext.resources.getString(
                R.string.bodyfatscale_main_fat_level_norm_desc
            )

            value > standard.higher && value <= standard.highest -> MainApplication.getApplication().applicationContext.resources.getString(
                R.string.bodyfatscale_main_fat_level_smallhigh_desc
            )

            else -> MainApplication.getApplication().applicationContext.resources.getString(
                R.string.bodyfatscale_main_fat_level_high_desc
            )
        }
    }

    //------------------------------
    // 目标肌肉量
    fun getTargetMuscleMass(sex: String, value: Float, age: Int, weight: Float): Int {
        // Subtracts the fat mass, which is value percent of weight, from the getBodyTypeCode
        // number and rounds. Example: a man aged 30 at 70 kg and 20% gives 10 - 14 = -4. The
        // result is negative whenever the fat mass exceeds that number.
        return Math.round((getBodyTypeCode(sex, age) - value / 100f * weight)).toInt()
    }

    fun getDifference(value: Int, num: Float): Float {
        // Widens the Int and subtracts, so 69 and 72.5 give -3.5.
        return value - num
    }

    //----------------------------------------------------------------
    fun getFatAdvice(fatLevel: String, age: Int, gender: String): String {
        // Starts empty and runs four independent if blocks, each assigning advice when fatLevel
        // equals its label. fatLevel is compared with localized strings, so it must come from the
        // same resources.
        var advice = ""

        if (fatLevel == MainApplication.getApplication().applicationContext.resources.getString(R.string.body_fat_scale_level_low)) {
            when {
                // Age 15 or less selects the child text for any gender. Above that, only the exact
                // strings "M" and "F" match, so any other gender value reaches else and leaves
                // advice empty.
                age <= 15 -> {
                    advice = MainApplication.getApplication().applicationContext.resources.getString(
                        R.string.body_fat_scale_fat_advise_content_1
                    )
                }

                age in 16..60 && gender == "M" -> {
                    advice = MainApplication.getApplication().applicationContext.resources.getString(
                        R.string.body_fat_scale_fat_advise_content_2
                    )
                }

                age > 60 && gender == "M" -> {
                    advice = MainApplication.getApplication().applicationContext.resources.getString(
                        R.string.body_fat_scale_fat_advise_content_3
                    )
                }

                age in 16..60 && gender == "F" -> {
                    advice = MainApplication.getApplication().applicationContext.resources.getString(
                        R.string.body_fat_scale_fat_advise_content_4
                    )
                }

                age > 60 && gender == "F" -> {
                    advice = MainApplication.getApplication().applicationContext.resources.getString(
                        R.string.body_fat_scale_fat_advise_content_5
                    )
                }

                else -> {
                    advice = ""
                }
            }
        }

        // The standard label uses one text for every age and gender.
        if (fatLevel == MainApplication.getApplication().applicationContext.resources.getString(R.string.body_fat_scale_level_standard)) {
            advice =
                MainApplication.getApplication().applicationContext.resources.getString(R.string.body_fat_scale_fat_advise_content_6)
        }

        // This block and the high block have no else branch, so an unmatched gender keeps the
        // empty string.
        if (fatLevel == MainApplication.getApplication().applicationContext.resources.getString(R.string.body_fat_scale_level_higher)) {
            when {
                age <= 15 -> {
                    advice = MainApplication.getApplication().applicationContext.resources.getString(
                        R.string.body_fat_scale_fat_advise_content_7
                    )
                }

                age in 16..60 && gender == "M" -> {
                    advice = MainApplication.getApplication().applicationContext.resources.getString(
                        R.string.body_fat_scale_fat_advise_content_8
                    )
                }

                age > 60 && gender == "M" -> {
                    advice = MainApplication.getApplication().applicationContext.resources.getString(
                        R.string.body_fat_scale_fat_advise_content_9
                    )
                }

                age in 16..60 && gender == "F" -> {
                    advice = MainApplication.getApplication().applicationContext.resources.getString(
                        R.string.body_fat_scale_fat_advise_content_10
                    )
                }

                age > 60 && gender == "F" -> {
                    advice = MainApplication.getApplication().applicationContext.resources.getString(
                        R.string.body_fat_scale_fat_advise_content_11
                    )
                }
            }
        }

        // The high label picks texts 12 to 16, using the same age and gender split as the low
        // block.
        if (fatLevel == MainApplication.getApplication().applicationContext.resources.getString(R.string.body_fat_scale_level_high)) {
            when {
                age <= 15 -> {
                    advice = MainApplication.getApplication().applicationContext.resources.getString(
                        R.string.body_fat_scale_fat_advise_content_12
                    )
                }

                age in 16..60 && gender == "M" -> {
                    advice = MainApplication.getApplication().applicationContext.resources.getString(
                        R.string.body_fat_scale_fat_advise_content_13
                    )
                }

                age > 60 && gender == "M" -> {
                    advice = MainApplication.getApplication().applicationContext.resources.getString(
                        R.string.body_fat_scale_fat_advise_content_14
                    )
                }

                age in 16..60 && gender == "F" -> {
                    advice = MainApplication.getApplication().applicationContext.resources.getString(
                        R.string.body_fat_scale_fat_advise_content_15
                    )
                }

                age > 60 && gender == "F" -> {
                    advice = MainApplication.getApplication().applicationContext.resources.getString(
                        R.string.body_fat_scale_fat_advise_content_16
                    )
                }
            }
        }
        // An empty string means either no label matched, or the age was over 15 and the gender was
        // neither "M" nor "F".
        return advice
    }

    // 瘦体重
    fun getLeanMass(weight: Float, fat: Float): Int {

        // Weight times the non-fat fraction, rounded to whole kilograms. Example: 70 kg at 20%
        // gives 56. A fat value above 100 makes the result negative.
        return Math.round(weight * (1 - fat / 100f))
    }

    fun getMetabolismInfo(sex: String, age: Int, value: Float): String? {
        // Classifies value against the band through getFatLevelByAge, whose labels are low,
        // standard and higher, then maps each label to an info string. Any other title, such as
        // the empty one for NaN, returns null.
        val title = getFatLevelByAge(sex, age, value)
        return if (title == MainApplication.getApplication().applicationContext.resources.getString(
                R.string.body_fat_scale_level_low
            )
        ) {
            // Age 15 or less takes the child text. After the two "M" checks, any other sex gets
            // the woman texts, split at 60.
            if (age <= 15) {
                MainApplication.getApplication().applicationContext.getString(R.string.bodymetaboliuze_info_childlow)
            } else if (age <= 60 && sex == "M") {
                MainApplication.getApplication().applicationContext.getString(R.string.bodymetaboliuze_info_manyouthlow)
            } else if (age > 60 && sex == "M") {
                MainApplication.getApplication().applicationContext.getString(R.string.bodymetaboliuze_info_manoldlow)
            } else if (age <= 60) {
                MainApplication.getApplication().applicationContext.getString(R.string.bodymetaboliuze_info_womanyouthlow)
            } else if (age > 60) {
                MainApplication.getApplication().applicationContext.getString(R.string.bodymetaboliuze_info_womanoldlow)
            } else null
        } else if (title == MainApplication.getApplication().applicationContext.resources.getString(
                R.string.body_fat_scale_level_standard
            )
        ) {
            // The standard band has one text for every age and sex.
            MainApplication.getApplication().applicationContext.getString(R.string.bodymetaboliuze_info_standard)
        } else if (title == MainApplication.getApplication().applicationContext.resources.getString(
                R.string.body_fat_scale_level_higher
            )
        ) {
            // Same age and sex ladder as the low branch, using the high texts.
            if (age <= 15) {
                MainApplication.getApplication().applicationContext.getString(R.string.bodymetaboliuze_info_childhigh)
            } else if (age <= 60 && sex == "M") {
                MainApplication.getApplication().applicationContext.getString(R.string.bodymetaboliuze_info_manyouthhigh)
            } else if (age > 60 && sex == "M") {
                MainApplication.getApplication().applicationContext.getString(R.string.bodymetaboliuze_info_manoldhigh)
            } else if (age <= 60) {
                MainApplication.getApplication().applicationContext.getString(R.string.bodymetaboliuze_info_womanyouthhigh)
            } else if (age > 60) {
                MainApplication.getApplication().applicationContext.getString(R.string.bodymetaboliuze_info_womanoldhigh)
            } else null
        } else null
    }

    fun getFatProposal(sex: String, age: Int, value: Float): String? {
        // Uses the four-zone body-fat labels from getFatLevelByAgeStandard. The higher zone
        // selects the *_high texts and the high zone the *_higher texts, each split by the same
        // age and sex ladder.
        val title = getFatLevelByAgeStandard(sex, age, value)
        return if (title == MainApplication.getApplication().applicationContext.resources.getString(
                R.string.body_fat_scale_level_low
            )
        ) {
            if (age <= 15) {
                MainApplication.getApplication().applicationContext.getString(R.string.body_fat_scale_fat_proposal_child_low)
            } else if (age <= 60 && sex == "M") {
                MainApplication.getApplication().applicationContext.getString(R.string.body_fat_scale_fat_proposal_man_youth_low)
            } else if (age > 60 && sex == "M") {
                MainApplication.getApplication().applicationContext.getString(R.string.body_fat_scale_fat_proposal_man_old_low)
            } else if (age <= 60) {
                MainApplication.getApplication().applicationContext.getString(R.string.body_fat_scale_fat_proposal_woman_youth_low)
            } else if (age > 60) {
                MainApplication.getApplication().applicationContext.getString(R.string.body_fat_scale_fat_proposal_woman_old_low)
            } else null
        } else if (title == MainApplication.getApplication().applicationContext.resources.getString(
                R.string.body_fat_scale_level_standard
            )
        ) {
            MainApplication.getApplication().applicationContext.getString(R.string.body_fat_scale_fat_proposal_standard)
        } else if (title == MainApplication.getApplication().applicationContext.resources.getString(
                R.string.body_fat_scale_level_higher
            )
        ) {
            if (age <= 15) {
                MainApplication.getApplication().applicationContext.getString(R.string.body_fat_scale_fat_proposal_child_high)
            } else if (age <= 60 && sex == "M") {
                MainApplication.getApplication().applicationContext.getString(R.string.body_fat_scale_fat_proposal_man_youth_high)
            } else if (age > 60 && sex == "M") {
                MainApplication.getApplication().applicationContext.getString(R.string.body_fat_scale_fat_proposal_man_old_high)
            } else if (age <= 60) {
                MainApplication.getApplication().applicationContext.getString(R.string.body_fat_scale_fat_proposal_woman_youth_high)
            } else if (age > 60) {
                MainApplication.getApplication().applicationContext.getString(R.string.body_fat_scale_fat_proposal_woman_old_high)
            } else null
        } else if (title == MainApplication.getApplication().applicationContext.resources.getString(
                R.string.body_fat_scale_level_high
            )
        ) {
            if (age <= 15) {
                MainApplication.getApplication().applicationContext.getString(R.string.body_fat_scale_fat_proposal_child_higher)
            } else if (age <= 60 && sex == "M") {
                MainApplication.getApplication().applicationContext.getString(R.string.body_fat_scale_fat_proposal_man_youth_higher)
            } else if (age > 60 && sex == "M") {
                MainApplication.getApplication().applicationContext.getString(R.string.body_fat_scale_fat_proposal_man_old_higher)
            } else if (age <= 60) {
                MainApplication.getApplication().applicationContext.getString(R.string.body_fat_scale_fat_proposal_woman_youth_higher)
            } else if (age > 60) {
                MainApplication.getApplication().applicationContext.getString(R.string.body_fat_scale_fat_proposal_woman_old_higher)
            } else null
        } else null
    }

    fun getWeightProposal(sex: String, height: Int, age: Int, weight: Float): String? {
        // Works directly on the weight bands from getWeightStandard rather than on a label: below
        // low, [low, normal), [normal, high) and at or above high. A NaN weight matches none of
        // them and returns null.
        val standard = getWeightStandard(height)
        return if (weight < standard.low) {
            if (age <= 15) {
                MainApplication.getApplication().applicationContext.getString(R.string.body_fat_scale_weight_proposal_child_low)
            } else if (age <= 60 && sex == "M") {
                MainApplication.getApplication().applicationContext.getString(R.string.body_fat_scale_weight_proposal_man_youth_low)
            } else if (sex == "M") {
                MainApplication.getApplication().applicationContext.getString(R.string.body_fat_scale_weight_proposal_man_old_low)
            } else if (age <= 60) {
                MainApplication.getApplication().applicationContext.getString(R.string.body_fat_scale_weight_proposal_woman_youth_low)
            } else if (age > 60) {
                MainApplication.getApplication().applicationContext.getString(R.string.body_fat_scale_weight_proposal_woman_old_low)
            } else null
        } else if (weight >= standard.low && weight < standard.normal) {
            // The standard band has one text for all ages and sexes.
            MainApplication.getApplication().applicationContext.getString(R.string.body_fat_scale_weight_proposal_standard)
        } else if (weight >= standard.normal && weight < standard.high) {
            // Above normal but under high takes the *_high texts, with the usual child, man and
            // woman split.
            if (age <= 15) {
                MainApplication.getApplication().applicationContext.getString(R.string.body_fat_scale_weight_proposal_child_high)
            } else if (age <= 60 && sex == "M") {
                MainApplication.getApplication().applicationContext.getString(R.string.body_fat_scale_weight_proposal_man_youth_high)
            } else if (age > 60 && sex == "M") {
                MainApplication.getApplication().applicationContext.getString(R.string.body_fat_scale_weight_proposal_man_old_high)
            } else if (age <= 60) {
                MainApplication.getApplication().applicationContext.getString(R.string.body_fat_scale_weight_proposal_woman_youth_high)
            } else if (age > 60) {
                MainApplication.getApplication().applicationContext.getString(R.string.body_fat_scale_weight_proposal_woman_old_high)
            } else null
        } else if (weight >= standard.high) {
            // At or above high takes the *_higher texts.
            if (age <= 15) {
                MainApplication.getApplication().applicationContext.getString(R.string.body_fat_scale_weight_proposal_child_higher)
            } else if (age <= 60 && sex == "M") {
                MainApplication.getApplication().applicationContext.getString(R.string.body_fat_scale_weight_proposal_man_youth_higher)
            } else if (age > 60 && sex == "M") {
                MainApplication.getApplication().applicationContext.getString(R.string.body_fat_scale_weight_proposal_man_old_higher)
            } else if (age <= 60) {
                MainApplication.getApplication().applicationContext.getString(R.string.body_fat_scale_weight_proposal_woman_youth_higher)
            } else if (age > 60) {
                MainApplication.getApplication().applicationContext.getString(R.string.body_fat_scale_weight_proposal_woman_old_higher)
            } else null
        } else null
    }

    // 以当前时间生成十六进制编号，补足或截取后以"a"结尾
    fun getHexTimeId(): String {
        // Converts the current epoch milliseconds to lowercase hex; Long.toHexString writes it
        // without leading zeros.
        val hexTime = java.lang.Long.toHexString(System.currentTimeMillis())
        val length = hexTime.length
        val sb = StringBuffer()
        // With more than 13 digits, keeps the last 13 and adds one "a", giving 14 characters.
        if (length > 13) {
            sb.append(hexTime.substring(length - 13)).append("a")
        } else {
            sb.append(hexTime)
            // Otherwise pads with "a" up to 14 characters, so an 11-digit hex value gets three.
            // Because this branch has at most 13 digits, at least one "a" is always appended.
            for (i in 1..14 - length) {
                sb.append("a")
            }
        }
        return sb.toString()
    }

    // 分数对应的排名百分比
    fun getRankPercent(value: Float): Float {
        // Truncates toward zero before the lookup, so 72.9 reads as 72 and gives 50.6. A NaN score
        // converts to 0.
        val score = value.toInt()
        return when {
            // Every score at or below 44, including negatives and NaN, shares the lowest value.
            score <= 44 -> 0.1f
            // From 45 to 96 each whole score has its own entry, and the values rise with the
            // score.
            score == 45 -> 0.2f
            score == 46 -> 0.5f
            score == 47 -> 0.7f
            score == 48 -> 0.9f
            score == 49 -> 1.2f
            score == 50 -> 1.5f
            score == 51 -> 2.0f
            score == 52 -> 2.4f
            score == 53 -> 3.1f
            score == 54 -> 4.0f
            score == 55 -> 5.5f
            score == 56 -> 7.8f
            score == 57 -> 10.8f
            score == 58 -> 13.1f
            score == 59 -> 15.4f
            score == 60 -> 18.0f
            score == 61 -> 21.6f
            score == 62 -> 25.9f
            score == 63 -> 28.2f
            score == 64 -> 30.1f
            score == 65 -> 33.8f
            score == 66 -> 37.3f
            score == 67 -> 39.6f
            score == 68 -> 41.6f
            score == 69 -> 44.0f
            score == 70 -> 46.4f
            score == 71 -> 48.7f
            score == 72 -> 50.6f
            score == 73 -> 52.3f
            score == 74 -> 53.9f
            score == 75 -> 55.2f
            score == 76 -> 56.8f
            score == 77 -> 58.6f
            score == 78 -> 60.5f
            score == 79 -> 61.9f
            score == 80 -> 63.4f
            score == 81 -> 64.9f
            score == 82 -> 66.6f
            score == 83 -> 68.3f
            score == 84 -> 70.2f
            score == 85 -> 72.0f
            score == 86 -> 74.0f
            score == 87 -> 76.7f
            score == 88 -> 79.3f
            score == 89 -> 82.2f
            score == 90 -> 85.3f
            score == 91 -> 87.8f
            score == 92 -> 90.7f
            score == 93 -> 93.7f
            score == 94 -> 96.7f
            score == 95 -> 98.7f
            score == 96 -> 99.9f
            // All scores of 97 and above return 100.0.
            score >= 97 -> 100.0f
            else -> 0.0f
        }
    }


    /**
     * Builds a ScaleMeasureResult from one weigh-in. It normalizes sex, age and resistance, sets
     * up BodyCompositionCalculator, and reads the composition metrics only when fatValue is
     * positive. It then writes every field, clamping negatives to 0. If an exception is thrown
     * inside the try, it is printed and the result is returned as far as it had been filled.
     */
    fun buildMeasureResult(
        weight: Float,
        fatValue: Float,
        sex: String,
        userAge: Int,
        userHeight: Int,
        resistance: Float?,
        mac: String
    ): ScaleMeasureResult {
        // Created on each call; its state comes only from the setup call below.
        val calculator = BodyCompositionCalculator()
        // sexCode is 0 only for the exact string "M" and 1 for anything else, and it is the value
        // the result stores.
        var sexCode = 0
        if (sex != "M") {
            sexCode = 1
        }
        var age = userAge
        // Clamps age into 18..80 before it reaches the calculator and the result: a 15-year-old is
        // stored and computed as 18, and a 90-year-old as 80.
        if (age < 18) {
            age = 18
        } else if (age > 80) {
            age = 80
        }
        var resistanceValue = 500.0f
        // Falls back to 500 when no resistance is given or it is zero or negative. The value
        // actually used is the one stored in the result.
        if (resistance != null && resistance > 0) {
            resistanceValue = resistance
        }
        val result = ScaleMeasureResult()
        try {
            // setup receives height as a Float, the weight, 1 - sexCode as a byte (1 for "M", 0
            // otherwise), the clamped age and the chosen resistance. The metric reads run after
            // setup and setMode, in that order.
            calculator.setup(
                userHeight.toFloat(),
                weight,
                (1 - sexCode).toByte(),
                age,
                resistanceValue
            )
            calculator.setMode(0)

            // -1 marks metrics that were not computed; clampNonNegative later turns each one into
            // 0 in the result.
            var waterRate = -1f
            var bmr = -1f
            var visceralFat = -1f
            var skeletalMuscle = -1f
            var muscleVolume = -1f
            var boneVolume = -1f
            var protein = -1f
            // bodyScore and bodyAge start at 0 rather than -1. After clamping, both routes store 0
            // when the metrics are skipped.
            var bodyScore = 0
            var bodyAge = 0

            // After the clamp above, age is at least 18, so whether the metrics are computed
            // depends on fatValue being positive.
            if (fatValue > 0f && age >= 18) {
                waterRate = calculator.waterRate()
                bmr = calculator.bmr()
                visceralFat = calculator.visceralFat()
                skeletalMuscle = calculator.skeletalMuscle()
                muscleVolume = calculator.muscleVolume()
                boneVolume = calculator.boneVolume()

                var calculatedBodyAge = calculator.bodyAge().toInt()
                // Keeps body age within 10 years of the clamped age. Example: at age 30, a
                // computed 45 becomes 40 and a computed 15 becomes 20.
                if (abs(calculatedBodyAge - age) > 10) {
                    calculatedBodyAge = if (calculatedBodyAge > age) age + 10 else age - 10
                }
                if (calculatedBodyAge < 0) {
                    calculatedBodyAge = 0
                }
                bodyAge = calculatedBodyAge
                // Protein is the calculator's proteinBase as a percentage of total weight;
                // getRatioPercent rounds it to one decimal and caps it at 100.
                protein = getRatioPercent(calculator.proteinBase(), weight)
                // Held as an Int and converted to Float only when written to the result.
                bodyScore = calculator.bodyScore()
            }

            // BMI is computed from weight and height whether or not the metrics ran, so it is
            // filled even when fatValue is 0.
            val bmi = calculateBmi(weight, userHeight.toFloat())
            result.apply {
                // Inside apply, the locals sex, age, weight, waterRate and the other metrics
                // shadow the result's properties of the same name, so those assignments need this.
                // height, bluetoothAddress and fat have no local twin and resolve to the result
                // directly.
                this.sex = sexCode
                this.age = age
                height = userHeight
                bluetoothAddress = mac
                // Each numeric field passes through clampNonNegative, so the -1 placeholders and
                // any negative computed value become 0.
                this.weight = clampNonNegative(weight)
                fat = clampNonNegative(fatValue)
                this.waterRate = clampNonNegative(waterRate)
                this.bmr = clampNonNegative(bmr)
                this.visceralFat = clampNonNegative(visceralFat)
                this.muscleVolume = clampNonNegative(muscleVolume)
                this.boneVolume = clampNonNegative(boneVolume)
                this.protein = clampNonNegative(protein)
                this.skeletalMuscle = clampNonNegative(skeletalMuscle)
                this.bmi = clampNonNegative(bmi)
                // Resistance is stored as the value actually used, which is 500 when the caller
                // gave none.
                this.resistance = resistanceValue
                this.bodyScore = clampNonNegative(bodyScore.toFloat())
                this.bodyAge = clampNonNegative(bodyAge.toFloat())
            }
        } catch (e: Exception) {
            // Only prints the stack trace, so the caller receives the result with no signal that
            // the calculation failed.
            e.printStackTrace()
        }
        // Returned whether or not the try block completed.
        return result
    }

    fun getRatioPercent(value: Float, total: Float): Float {
        // Computes the percentage to one decimal: the ratio is scaled by 1000, rounded to an Int
        // and divided by 10. Example: 11 of 70 gives 15.714; 157.14 rounds to 157, so the result
        // is 15.7.
        val percent = Math.round(value / total * 100.0f * 10.0f) / 10.0f
        // Caps the result at 100. A zero total with a positive value yields infinity, which
        // Math.round turns into Int.MAX_VALUE and the cap brings back to 100. A zero value over a
        // zero total gives NaN, which rounds to 0.
        return Math.min(percent, 100.0f)
    }
}
