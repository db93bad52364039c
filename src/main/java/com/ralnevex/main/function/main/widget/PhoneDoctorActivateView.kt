/*
 * Builds a popup panel from its layout and reports which button was tapped through a single
 * listener callback. Taps on the close and fill-in images go to the listener as TYPE_CLOSE or
 * TYPE_FILLIN. setContent changes the text shown in the panel.
 */
package com.ralnevex.main.function.main.widget

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.ralnevex.main.R

/**
 * @ClassName  PhoneDoctorActivateView
 */
class PhoneDoctorActivateView(context: Context) : RelativeLayout(context), View.OnClickListener {


    /**
     * 主View
     */
    private var mMainView: View? = null

    private var mContentTextView: TextView? = null
    private var mFillinImageView: ImageView? = null
    private var mCloseImageView: ImageView? = null

    private var mButtonClickListener: ButtonClickListener? = null

    init {
        initView()
    }

    private fun initView() {
        // Inflates directly into this view, so the layout's root becomes this view's child.
        val view = LayoutInflater.from(context).inflate(R.layout.pop_phonedoctor_activate, this)
        mMainView = view.findViewById(R.id.rl_phonedoctoractivate)
        mContentTextView = view.findViewById(R.id.tv_content)
        mFillinImageView = view.findViewById(R.id.iv_fill_in)
        mCloseImageView = view.findViewById(R.id.iv_close)
        // The main view also gets a click listener; its taps are handled here but send nothing to
        // the listener.
        mMainView?.setOnClickListener(this)
        mCloseImageView?.setOnClickListener(this)
        mFillinImageView?.setOnClickListener(this)
    }


    /**
     * Views are matched by identity; with no listener set, taps are dropped.
     */
    override fun onClick(v: View?) {
        if (v === mCloseImageView) {
            mButtonClickListener?.onClick(TYPE_CLOSE)

        } else if (v === mFillinImageView) {
            mButtonClickListener?.onClick(TYPE_FILLIN)
        }
    }

    fun setButtonClickListener(listener: ButtonClickListener) {
        mButtonClickListener = listener
    }

    interface ButtonClickListener {
        fun onClick(type: Int)
    }

    fun setContent(content: String) {
        mContentTextView?.text = content
    }

    companion object {

        /**
         * Type codes passed to ButtonClickListener.onClick to tell the two buttons apart.
         */
        const val TYPE_CLOSE = 101
        const val TYPE_FILLIN = 102

    }
}
