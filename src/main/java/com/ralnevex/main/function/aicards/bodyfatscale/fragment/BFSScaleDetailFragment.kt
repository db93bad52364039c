/*
 * Shows a body fat scale's name and MAC address in a card and lets the user rename the scale
 * through a full-screen popup editor. newInstance stores the MAC and name in the arguments bundle,
 * onViewReady reads them into the fields and labels, and initData makes the name row open the
 * editor. Saving a valid, changed name updates the label, passes the MAC and new name to the
 * presenter, and makes the new name the current one. The popup lives in one field, which is
 * cleared before a new editor is built.
 */
package com.ralnevex.main.function.aicards.bodyfatscale.fragment

import android.graphics.drawable.BitmapDrawable
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import app.bodyfat.measure.ScaleNamePresenter
import app.bodyfat.measure.ScaleNameView
import com.ralnevex.main.R
import com.ralnevex.main.function.main.fragment.BaseJaneCardFragment
import com.ralnevex.main.function.main.widget.JaneCardHeaderView
import com.ralnevex.utils.device.ScreenUtil
import java.util.Locale
import java.util.regex.Pattern
import kotterknife.bindView

class BFSScaleDetailFragment : BaseJaneCardFragment<ScaleNamePresenter>(), ScaleNameView {
    companion object {
        /**
         * Creates the detail fragment for the scale with the given MAC address and name.
         */
        fun newInstance(scaleMac: String, scaleName: String): BFSScaleDetailFragment {
            val fragment = BFSScaleDetailFragment()
            val bundle = Bundle()
            // These keys must match the ones onViewReady reads back.
            bundle.putString("key_scale_mac", scaleMac)
            bundle.putString("key_scale_name", scaleName)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun isDefaultEnabled(): Boolean
        = isNameEditable
    override fun getCloseAction(): (() -> Unit)? = { dismiss() }

    private val mTvName: TextView by bindView(R.id.tv_scale_name)
    private val mTvMac: TextView by bindView(R.id.tv_scale_mac)
    private val mBodyFatScaleTitle: TextView by bindView(R.id.tv_title)
    private var name: String? = null
    private var mac: String? = null

    private var popupWindow: PopupWindow? = null
    private var isNameEditable: Boolean = false
    private val mRlName: RelativeLayout by bindView(R.id.rl_scale_name)
    private val defaultCardConfig = CardConfig(false, false, false, false, false)

    override fun getContainerLayoutId(): Int
        = R.layout.fragment_bfs_scale_detail

    override fun createPresenter(): ScaleNamePresenter {
        return ScaleNamePresenter(this)
    }

    override fun onViewReady() {
        super.onViewReady()
        val bundle = arguments
        if (bundle != null) {
            mac = bundle.getString("key_scale_mac")
            name = bundle.getString("key_scale_name")
            mTvName?.text = name
            // The name is shown as given, but the MAC is upper-cased with the device's default
            // locale, so "a4:c1" shows as "A4:C1".
            mTvMac?.text = mac?.uppercase(Locale.getDefault())
        }
    }

    override fun initData() {
        super.initData()
        mBodyFatScaleTitle?.text = getString(R.string.setup)
        mRlName?.setOnClickListener {
            showNameEditor()
        }
    }

    private fun isValidName(nike: String): Boolean {
        val patten = "^[a-zA-Z0-9\\u4e00-\\u9fa5]+$"
        val pat = Pattern.compile(patten)
        val m = pat.matcher(nike)
        return m.matches()
    }

    private fun dismissPopup() {
        // The let block returns true whatever dismiss gives back, so the field is cleared even
        // when no popup existed.
        if (popupWindow?.dismiss().let { true }) {
            popupWindow = null
        }
    }

    private fun showNameEditor() {
        // The field is cleared first, so the null check below always passes and each tap builds a
        // new popup.
        dismissPopup()
        if (popupWindow == null) {
            val context = this.context!!
            val contentView: View = LayoutInflater.from(context)
                .inflate(R.layout.pop_scale_detail_name, null, false)
            val et: EditText = contentView.findViewById(R.id.et_scale_name)
            val tvHint: View = contentView.findViewById(R.id.tv_scale_name_hint)
            val tvSave: View = contentView.findViewById(R.id.save)
            val tvCancel: View = contentView.findViewById(R.id.cancel)
            tvCancel.setOnClickListener {
                popupWindow?.dismiss()
                popupWindow = null
            }
            tvSave.setOnClickListener {
                val newName = et.text?.toString()
                // An empty or rejected name shows the hint and leaves the popup open so the user
                // can correct it.
                if (newName.isNullOrEmpty() || !isValidName(newName)) {
                    tvHint.visibility = View.VISIBLE
                    return@setOnClickListener
                }
                // The presenter is called only when a MAC is known and the name has changed; an
                // unchanged name just closes the editor.
                if (!mac.isNullOrEmpty() && newName != name) {
                    mTvName?.text = et.text.toString()
                    presenter?.updateScaleName(mac!!, newName)
                    name = newName
                }
                popupWindow?.dismiss()
                popupWindow = null
            }
            // The popup height is the real screen height minus any navigation bar, for example
            // 2400 - 144 = 2256 px, so the editor ends above the bar.
            val mNavigationBarHeight = if (ScreenUtil.hasNavigationBar(activity!!)) {
                ScreenUtil.getNavigationBarHeight(context)
            } else {
                0
            }
            // The last argument makes the popup focusable, which the EditText needs to receive
            // keyboard input.
            popupWindow = PopupWindow(
                contentView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ScreenUtil.getRealScreenHeight(context) - mNavigationBarHeight,
                true)
            popupWindow?.isTouchable = true
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                // With clipping off, the window may extend past the screen bounds, so it can be
                // shown flush with the top edge.
                popupWindow?.isClippingEnabled = false
            }
            // Resize mode shrinks the popup content when the keyboard opens, so the input and its
            // buttons stay visible.
            popupWindow?.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
            popupWindow?.setBackgroundDrawable(BitmapDrawable())
            popupWindow?.showAtLocation(activity!!.window.decorView, Gravity.TOP, 0, 0)
        }
    }

    override fun isEventBusEnabled(): Boolean {
        return true
    }

    override fun getCardConfig(): CardConfig {
        return defaultCardConfig
    }

    override fun getHeaderAnim(): JaneCardHeaderView.JaneCardAnim {
        return JaneCardHeaderView.JaneCardAnim.HEALTH_BROADCAST
    }

    override fun createCardStyle(maker: StyleMaker): HeaderStyle {
        return maker.levelPresets.one
    }
}
