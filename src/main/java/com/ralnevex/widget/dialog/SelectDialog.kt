/*
 * Shows a list of strings, with one optionally marked as selected, plus a cancel text view, or
 * replaces both with a caller-supplied view. Builder collects the options, and build copies them
 * into the dialog's private fields. onCreate reads those fields once to configure the layout, so
 * they take effect only if set before the dialog is first shown. Choosing an item or the cancel
 * text runs the stored callback and then dismisses the dialog. onStart widens the window to the
 * real screen width each time it starts.
 */
package com.ralnevex.widget.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralnevex.utils.device.ScreenUtil
import com.ralnevex.main.R
import com.ralnevex.widget.dialog.adapter.SelectDialogAdapter
import androidx.core.content.ContextCompat

class SelectDialog(context: Context) : Dialog(
    context,
    R.style.br_lib_widget_DialogFragment
) {

    /**
     * Cancel options left null leave the layout's own values untouched; content options are passed
     * to the adapter as they are.
     */
    private var mCancelColorId: Int? = null //文本颜色Id
    private var mCancelStr: String? = null
    private var mCancelTextSize: Float? = null //文本大小
    private var mContentTextSize: Float? = null //文本大小
    private var mCancelClick: View.OnClickListener? = null
    private var mDataList: List<String>? = null
    private var mContentUnSelectedColorId: Int? = null
    private var mContentSelectedColorId: Int? = null
    private var mSelectedPosition: Int? = null
    private var mItemClick: ((String, Int) -> Unit)? = null
    private var mCustomView: View? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before setContentView, since the window rejects feature requests once content
        // has been added.
        window?.requestFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.br_lib_widget_select_dialog)

        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        val dataList = mutableListOf<SelectDialogAdapter.SelectData>()
        // Only the item whose index equals mSelectedPosition is marked: for the list [A, B, C] and
        // position 1, only B is selected, and a null or out-of-range position selects nothing. A
        // null list gives an empty adapter.
        mDataList?.withIndex()?.forEach { item ->
            dataList.add(
                SelectDialogAdapter.SelectData(
                    item.value,
                    mSelectedPosition != null && mSelectedPosition == item.index
                )
            )
        }

        val rlContainer = findViewById<RelativeLayout>(R.id.br_lib_widget_rl_container)
        val cancelView = findViewById<TextView>(R.id.br_lib_widget_tv_cancel)
        val recyclerView = findViewById<RecyclerView>(R.id.br_lib_widget_recyclerview)

        // With a custom view, the list and cancel text are hidden and the view is added to the
        // container at full width, though the adapter below is still attached.
        mCustomView?.let {
            recyclerView.visibility = View.GONE
            cancelView.visibility = View.GONE
            rlContainer.addView(it, RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
            ))
        }

        mCancelColorId?.let {
            cancelView.setTextColor(ContextCompat.getColor(context,it))
        }

        mCancelStr?.let {
            cancelView.text = it
        }

        mCancelTextSize?.let {
            // The size is taken as raw pixels, not sp.
            cancelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, it)
        }

        // The listener runs before dismiss, and the dialog closes even when no listener was given.
        cancelView.setOnClickListener {
            mCancelClick?.onClick(it)
            dismiss()
        }

        recyclerView.layoutManager = LinearLayoutManager(context)
        // The adapter reports the clicked data; only its text and position reach mItemClick, after
        // which the dialog closes.
        recyclerView.adapter = SelectDialogAdapter(
            dataList,
            mContentTextSize,
            mContentUnSelectedColorId,
            mContentSelectedColorId
        ) { data, position ->
            mItemClick?.invoke(data.content, position)
            dismiss()
        }
    }


    override fun onStart() {
        super.onStart()
        //设置窗口大小
        val window = window
        // -2 is the value of WRAP_CONTENT, so the height follows the content while the width
        // matches the full real screen width.
        window?.setLayout(
            ScreenUtil.getRealScreenWidth(context),
            -2
        )

    }

    /**
     * Setters store values and return the builder for chaining; nothing is checked until build.
     */
    class Builder(
        context: Context
    ) {
        private var mContext: Context? = null
        private var mCancelable: Boolean = false
        private var mCancelColorId: Int? = null //文本颜色Id
        private var mCancelStr: String? = null
        private var mCancelTextSize: Float? = null //文本大小
        private var mCancelClick: View.OnClickListener? = null
        private var mDataList: List<String>? = null
        private var mContentSelectedColorId: Int? = null
        private var mContentUnSelectedColorId: Int? = null
        private var mContentTextSize: Float? = null //文本大小
        private var mSelectedPosition: Int? = null
        private var mItemClick: ((String, Int) -> Unit)? = null
        private var mCustomView: View? = null

        /**
         * Runs after the property initializers, so cancelable ends up true by default despite the
         * false initializer.
         */
        init {
            mContext = context
            mCancelable = true
        }

        /**
         * 点击是否可取消 true 可以取消 false 不可以取消
         */
        fun setCancelable(cancelable: Boolean): Builder {
            mCancelable = cancelable
            return this
        }

        /**
         * 取消文本颜色
         */
        fun setCancelColorId(@ColorRes resColorId: Int?): Builder {
            mCancelColorId = resColorId
            return this
        }

        fun setCancelStr(str: String?): Builder {
            mCancelStr = str
            return this
        }

        /**
         * 取消文本大小
         */
        fun setCancelTextSize(textSize: Float?): Builder {
            mCancelTextSize = textSize
            return this
        }

        /**
         * 取消点击事件
         */
        fun setCancelClick(listener: View.OnClickListener?): Builder {
            mCancelClick = listener
            return this
        }

        fun setContentData(list: List<String>?): Builder {
            mDataList = list
            return this
        }

        /**
         * 内容选中后颜色
         */
        fun setContentSelectedColorId(@ColorRes resColorId: Int?): Builder {
            mContentSelectedColorId = resColorId
            return this
        }

        /**
         * 内容未选中颜色
         */
        fun setContentUnSelectedColorId(@ColorRes resColorId: Int?): Builder {
            mContentUnSelectedColorId = resColorId
            return this
        }

        /**
         * 内容文本大小
         */
        fun setContentTextSize(textSize: Float?): Builder {
            mContentTextSize = textSize
            return this
        }

        /**
         * 选中位置
         */
        fun setSelectedPosition(position: Int?): Builder {
            mSelectedPosition = position
            return this
        }

        fun setItemClick(itemClick: ((String, Int) -> Unit)?): Builder {
            mItemClick = itemClick
            return this
        }

        /**
         * 自定义View
         */
        fun setCustomView(view: View?): Builder {
            mCustomView = view
            return this
        }

        /**
         * Each call creates a new dialog carrying the current values; the custom view instance is
         * shared between those dialogs, not copied.
         */
        fun build(): SelectDialog? {
            mContext?.let {
                val dialog = SelectDialog(it).apply {
                    mCancelColorId = this@Builder.mCancelColorId
                    mCancelStr = this@Builder.mCancelStr
                    mCancelTextSize = this@Builder.mCancelTextSize
                    mCancelClick = this@Builder.mCancelClick
                    mDataList = this@Builder.mDataList
                    mContentSelectedColorId = this@Builder.mContentSelectedColorId
                    mContentUnSelectedColorId = this@Builder.mContentUnSelectedColorId
                    mContentTextSize = this@Builder.mContentTextSize
                    mSelectedPosition = this@Builder.mSelectedPosition
                    mItemClick = this@Builder.mItemClick
                    mCustomView = this@Builder.mCustomView
                }
                // Cancelable is applied through the Dialog method after construction rather than
                // copied into a field.
                dialog.setCancelable(mCancelable)
                return dialog
            }
            return null
        }
    }
}
