/*
 * Click listener that dismisses the MDialog it was built with, whichever view was clicked.
 */
package com.ralnevex.main.function.main.fragment

import android.view.View
import com.ralnevex.widget.dialog.MDialog

/**
 * 关闭弹窗的点击监听器
 */
class DialogDismissClickListener(private val dialog: MDialog) : View.OnClickListener {

    override fun onClick(v: View) {
        dialog.dismiss()
    }
}
