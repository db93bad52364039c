/*
 * Provides a reusable title bar that inflates br_title_bar_trans into itself and exposes a title,
 * a back area and an edit button. Views are looked up lazily and may be absent, so every access is
 * null-safe. Clicks on the back area and the edit button go to whichever listener is set when the
 * click happens, so listeners can be set after construction.
 */
package com.ralnevex.main.function.main.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import base.ui.view.visible
import com.ralnevex.main.R
import kotterknife.bindOptionalView

/**
 * Description: 统一标题栏
 */
class ActivityHeaderView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var onBackClickListener: OnBackClickListener? = null
    private var onEditClickListener: OnEditClickListener? = null
    /**
     * bindOptionalView resolves on first access and yields null when the id is missing. The first
     * access is in init, after inflate, so inflation must stay first.
     */
    private val mTitle: TextView? by bindOptionalView(R.id.tv_title)
    private val mLlBack: LinearLayout? by bindOptionalView(R.id.ll_back_left)
    private val mBtEdit: Button? by bindOptionalView(R.id.bt_titlebar_edit)

    init {
        FrameLayout.inflate(context, R.layout.br_title_bar_trans, this)
        mLlBack?.setOnClickListener {
            onBackClickListener?.back()
        }
        mBtEdit?.setOnClickListener {
            onEditClickListener?.edit()
        }
    }

    fun getEditText(): String {
        // Returns the text "null" when the button is absent.
        return mBtEdit?.text.toString()
    }

    fun setBackListener(onBackClickListener: OnBackClickListener) {
        this.onBackClickListener = onBackClickListener
    }

    fun setBackVisibility(visibility: Boolean) {
        mLlBack?.visible(visibility)
    }

    fun setEditBackgroundRes(res: Int) {
        mBtEdit?.setBackgroundResource(res)
    }

    fun setEditListener(onEditClickListener: OnEditClickListener) {
        this.onEditClickListener = onEditClickListener
    }

    fun setEditText(text: String) {
        // Empty text leaves the button as it was, neither hiding it nor clearing its text.
        if (!TextUtils.isEmpty(text)) {
            mBtEdit?.visible(true)
            val editLp: ViewGroup.LayoutParams? = mBtEdit?.layoutParams
            editLp?.height = context?.resources?.getDimensionPixelSize(R.dimen.x48)!!
            // Two- and four-character labels get matching widths and backgrounds. Other lengths
            // keep the current width and background, though the height is still set to x48.
            if (text.length == 2) {
                editLp?.width = context?.resources?.getDimensionPixelSize(R.dimen.x120)!!
                mBtEdit?.setBackgroundResource(R.mipmap.bg_edit_two_words)
            } else if (text.length == 4) {
                editLp?.width = context?.resources?.getDimensionPixelSize(R.dimen.x150)!!
                mBtEdit?.setBackgroundResource(R.mipmap.bg_edit_four_words)
            }
            mBtEdit?.layoutParams = editLp
            mBtEdit?.text = text
        }
    }

    fun setEditTextSize(size: Float) {
        // The size is taken in pixels.
        mBtEdit?.setTextSize(TypedValue.COMPLEX_UNIT_PX, size)
    }

    fun setEditVisibility(visibility: Boolean) {
        mBtEdit?.visible(visibility)
    }

    fun setTitle(title: String) {
        mTitle?.text = title
    }

    fun interface OnBackClickListener {
        fun back()
    }

    fun interface OnEditClickListener {
        fun edit()
    }
}
