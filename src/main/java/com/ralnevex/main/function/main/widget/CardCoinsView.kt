/*
 * Draws an integer as a right-aligned row of six image glyphs, switching to 万 or 亿 units for large
 * values. Each constructor sets horizontal end-and-bottom gravity, inflates the six digit slots
 * and fills the character-to-drawable map, and the two that take attributes let the skin helper
 * read the background from them. setNumber turns the integer into text, then walks the slots from
 * left to right, choosing a drawable and a size for each character, with leftover slots on the
 * left shown blank. Background changes go through SkinCompatBackgroundHelper so skin switches can
 * reapply them.
 */
package com.ralnevex.main.function.main.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.ralnevex.main.R
import app.ext.NumberExtKt
import app.ext.ViewGroupExtKt
import skin.support.widget.SkinCompatBackgroundHelper
import skin.support.widget.SkinCompatSupportable
import kotlin.math.abs

class CardCoinsView : LinearLayout, SkinCompatSupportable {

    /**
     * Initialised before any constructor body runs, so the constructors can already call
     * loadFromAttributes on it.
     */
    private val mBackgroundTintHelper: SkinCompatBackgroundHelper = SkinCompatBackgroundHelper(this)

    /**
     * Used when created in code; without attributes the skin helper is not asked to load any.
     */
    constructor(context: Context) : super(context) {
        orientation = HORIZONTAL
        gravity = Gravity.END or Gravity.BOTTOM
        inflateDigitView()
        mDigitsMap = mapOf(
            Pair("0", ID_NUM_0), Pair("1", ID_NUM_1), Pair("2", ID_NUM_2), Pair(
                "3",
                ID_NUM_3
            ), Pair("4", ID_NUM_4), Pair("5", ID_NUM_5), Pair("6", ID_NUM_6),
            Pair("7", ID_NUM_7), Pair("8", ID_NUM_8), Pair(
                "9",
                ID_NUM_9
            ), Pair(".", ID_NUM_DOT), Pair("万", ID_NUM_WAN), Pair("亿", ID_NUM_YI)
        )
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        orientation = HORIZONTAL
        gravity = Gravity.END or Gravity.BOTTOM

        inflateDigitView()

        mDigitsMap = mapOf(
            Pair("0", ID_NUM_0), Pair(
                "1",
                ID_NUM_1
            ), Pair("2", ID_NUM_2), Pair("3", ID_NUM_3), Pair("4", ID_NUM_4),
            Pair("5", ID_NUM_5), Pair("6", ID_NUM_6), Pair("7", ID_NUM_7),
            Pair("8", ID_NUM_8), Pair("9", ID_NUM_9), Pair(".", ID_NUM_DOT), Pair(
                "万",
                ID_NUM_WAN
            ), Pair("亿", ID_NUM_YI)
        )

        mBackgroundTintHelper.loadFromAttributes(attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        orientation = HORIZONTAL
        gravity = Gravity.END or Gravity.BOTTOM
        inflateDigitView()

        mDigitsMap = mapOf(
            Pair("0", ID_NUM_0), Pair(
                "1",
                ID_NUM_1
            ), Pair("2", ID_NUM_2), Pair("3", ID_NUM_3), Pair("4", ID_NUM_4),
            Pair("5", ID_NUM_5), Pair("6", ID_NUM_6), Pair("7", ID_NUM_7),
            Pair("8", ID_NUM_8), Pair("9", ID_NUM_9), Pair(".", ID_NUM_DOT), Pair(
                "万",
                ID_NUM_WAN
            ), Pair("亿", ID_NUM_YI)
        )

        mBackgroundTintHelper.loadFromAttributes(attrs, defStyleAttr)
    }

    /**
     * Built on first use from dimension resources; every digit and unit glyph shares this size,
     * and only the dot uses mDotLayoutParams.
     */
    private val mDigitLayoutParams: LayoutParams by lazy {
        val width = context.resources.getDimension(R.dimen.x20).toInt()
        val height = context.resources.getDimension(R.dimen.x32).toInt()
        LayoutParams(width, height)
    }

    private val mDotLayoutParams: LayoutParams by lazy {
        val width = context.resources.getDimension(R.dimen.x8).toInt()
        val height = context.resources.getDimension(R.dimen.x11).toInt()
        LayoutParams(width, height)
    }

    /**
     * 插入数字View
     */
    private fun inflateDigitView() {
        // Clearing first keeps the slot count at NUMBER_OF_DIGITS; setNumber casts every child to
        // ImageView, so the inflated layout's root must be an ImageView.
        removeAllViews()
        for (i in 0 until NUMBER_OF_DIGITS) {
            ViewGroupExtKt.inflate(this, R.layout.view_card_coins_digit, true)
        }
    }

    override fun applySkin() {
        mBackgroundTintHelper.applySkin()
    }

    /**
     * The id also goes to the helper, so a later applySkin can reload the background from the
     * current skin.
     */
    override fun setBackgroundResource(resid: Int) {
        super.setBackgroundResource(resid)
        mBackgroundTintHelper.onSetBackgroundResource(resid)
    }

    /**
     * Assigned in each constructor body rather than here; keys are single characters of the
     * formatted text.
     */
    private val mDigitsMap: Map<String, Int>

    /**
     * Values of 10000 and above are scaled and given a unit suffix. For example, 12345 becomes
     * 1.2345 with 万 and 150000000 becomes 1.5 with 亿, each then passed through format(1). From
     * 1000万 up the decimal is dropped (12345000 gives 1235万), so the text fits the six digits.
     */
    fun setNumber(num: Int) {
        val number = when {
            num < 10000 -> {
                "$num"
            }
            num < 100000000 -> {//小于一亿
                val value = num / 10000.0f
                // The largest case, 99999999, becomes 10000万, exactly six characters.
                if (value < 1000) "${NumberExtKt.formatFloat(value, 1)}万" else "${Math.round(value)}万"
            }
            else -> {
                // There is no unit above 亿; the Int maximum 2147483647 gives about 21.47 before
                // formatting.
                val value = num / 100000000.0f
                "${NumberExtKt.formatFloat(value, 1)}亿"
            }
        }

        // 字符数少于位数时，前面的位显示空白
        val difference = childCount - number.length
        // Example: if the text is 1.2万 (4 characters), difference is 2, slots 0 and 1 stay blank
        // and slots 2 to 5 take 1, dot, 2 and 万. Text longer than six characters makes difference
        // negative and drops its leading characters. Characters missing from the map, such as a
        // minus sign, show ID_NUM_NULL.
        for (index in 0 until childCount) {
            val childView: View = getChildAt(index)
            val imageView = childView as ImageView
            var resId = ID_NUM_NULL
            var layoutParams = mDigitLayoutParams
            val textIndex = index - difference
            if (textIndex in number.indices) {
                // 区分数字与小数点宽高
                resId = mDigitsMap[number[textIndex].toString()] ?: ID_NUM_NULL
                // Only the dot takes the narrower params; every other slot, blank ones included,
                // is reset to the digit size, so a slot that held a dot before is sized back.
                if (resId == ID_NUM_DOT) {
                    layoutParams = mDotLayoutParams
                }
                imageView.setImageResource(resId)
            } else {
                imageView.setImageResource(ID_NUM_NULL)
            }

            imageView.layoutParams.apply {
                width = layoutParams.width
                height = layoutParams.height
            }

            // Assigning the same object back goes through setLayoutParams, which requests a new
            // layout; changing width and height on the object alone does not.
            imageView.layoutParams = imageView.layoutParams
        }
    }

    companion object {
        /**
         * Sets how many slots inflateDigitView creates; setNumber reads childCount instead of this
         * constant.
         */
        private const val NUMBER_OF_DIGITS = 6
        private val ID_NUM_NULL = R.mipmap.ic_num_null
        private val ID_NUM_0 = R.mipmap.ic_num_0
        private val ID_NUM_1 = R.mipmap.ic_num_1
        private val ID_NUM_2 = R.mipmap.ic_num_2
        private val ID_NUM_3 = R.mipmap.ic_num_3
        private val ID_NUM_4 = R.mipmap.ic_num_4
        private val ID_NUM_5 = R.mipmap.ic_num_5
        private val ID_NUM_6 = R.mipmap.ic_num_6
        private val ID_NUM_7 = R.mipmap.ic_num_7
        private val ID_NUM_8 = R.mipmap.ic_num_8
        private val ID_NUM_9 = R.mipmap.ic_num_9
        private val ID_NUM_DOT = R.mipmap.ic_num_dot
        private val ID_NUM_WAN = R.mipmap.ic_num_wan
        private val ID_NUM_YI = R.mipmap.ic_num_yi
    }
}
