/*
 * Describes the two popups for the first step of a guide overlay. Each BaseComponent reports a
 * fixed anchor, fit position and pixel offsets, and inflates its own layout when asked for its
 * view. The offsets are read from the application's resources once, at construction, so later
 * resource changes do not reach an existing instance.
 */
package com.ralnevex.main.function.main.widget

import android.view.LayoutInflater
import android.view.View
import com.ralnevex.main.MainApplication
import com.ralnevex.main.R
import com.ralnevex.widget.guideview.BaseComponent

class MainViewGuide {
    /**
     * 新手引导，第一步提示框一
     */
    class Step1Component1 : BaseComponent() {

        /**
         * Placed to the left of the target and centred along it, then shifted right by x55 and up
         * by x540.
         */
        private val anchor = Anchor.ANCHOR_LEFT
        private val fitPosition = Fit.FIT_CENTER
        private val xOffset: Int
        private val yOffset: Int

        init {
            xOffset = MainApplication.getApplication().resources
                .getDimensionPixelSize(R.dimen.x55)
            yOffset = -MainApplication.getApplication().resources
                .getDimensionPixelSize(R.dimen.x540)

        }

        override fun getAnchor(): Anchor {
            return anchor
        }

        override fun getFitPosition(): Fit {
            return fitPosition
        }

        override fun getXOffset(): Int {
            return xOffset
        }

        override fun getYOffset(): Int {
            return yOffset
        }

        /**
         * Inflating with a null parent means the layout's root gets no layout params from a
         * parent.
         */
        override fun getView(inflater: LayoutInflater): View {
            return inflater.inflate(R.layout.view_main_guide_step_component1, null)
        }
    }

    /**
     * 新手引导，第一步提示框二
     */
    class Step1Component2 : BaseComponent() {
        /**
         * Placed to the left of the target and aligned to its end, then shifted right by x10 and
         * up by x74.
         */
        private val anchor = Anchor.ANCHOR_LEFT
        private val fitPosition = Fit.FIT_END
        private val xOffset: Int
        private val yOffset: Int

        init {
            xOffset = MainApplication.getApplication().resources
                .getDimensionPixelSize(R.dimen.x10)
            yOffset = -MainApplication.getApplication().resources
                .getDimensionPixelSize(R.dimen.x74)
        }

        override fun getAnchor(): Anchor {
            return anchor
        }

        override fun getFitPosition(): Fit {
            return fitPosition
        }

        override fun getXOffset(): Int {
            return xOffset
        }

        override fun getYOffset(): Int {
            return yOffset
        }

        override fun getView(inflater: LayoutInflater): View {
            return inflater.inflate(R.layout.view_main_guide_step_component2, null)
        }
    }

}
