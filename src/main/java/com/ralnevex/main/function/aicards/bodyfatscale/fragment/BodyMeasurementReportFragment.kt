package com.ralnevex.main.function.aicards.bodyfatscale.fragment

import android.view.View

/**
 * 个人测量报告
 * */
class BodyMeasurementReportFragment {
    //无操作点击监听器
    private object BodyMeasurementReportNoOpClickListener : View.OnClickListener {
        /**
         * Intentionally empty; usable wherever a listener is required but no action is wanted.
         */
        override fun onClick(v: View?) {
        }
    }
}
