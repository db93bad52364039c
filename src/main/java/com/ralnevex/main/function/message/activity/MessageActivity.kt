/*
 * Shows the user's message list and routes a tapped message to the screen or receiver that handles
 * its type. initData asks the presenter to load, and the presenter hands the result back through
 * showMessages, which fills the list that the adapter also reads. A tap travels from the adapter's
 * row listener into onMessageClick. That method checks the network and ClickUtil, picks a target
 * by messageType, then clears the item's new flag and reports a stats event.
 */
package com.ralnevex.main.function.message.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ext.IntentExtKt
import app.assistant.bridge.UserStatus
import app.ui.messages.presenter.MessagePresenter
import app.ui.messages.view.MessageView
import app.stats.upload.StatsUploader
import com.ralnevex.common.base.activity.BaseActivity
import com.ralnevex.entity.MessageEntity
import com.ralnevex.main.R
import com.ralnevex.main.function.health.huofar.fragment.TodayCateringCardFragment
import com.ralnevex.main.function.health.solarterms.fragment.SolarTermMaintenanceCardFragment
import com.ralnevex.main.function.healthdata.activity.UserInformationActivity
import com.ralnevex.main.function.main.activity.CardContainerActivity
import com.ralnevex.main.function.message.adapter.MessageAdapter
import com.ralnevex.main.push.MyNotificationReceiver
import com.ralnevex.utils.ClickUtil
import com.ralnevex.utils.net.NetWorkUtils
import com.ralnevex.widget.toast.ToastUtil
import kotterknife.bindOptionalView

class MessageActivity : BaseActivity<MessagePresenter>(), MessageView, View.OnClickListener {

    override fun getLayoutId(): Int = R.layout.activity_message

    override fun getBackgroundColor(): Int = android.R.color.transparent

    val mBackLeft: LinearLayout? by bindOptionalView(R.id.ll_back_left)
    val mTvTitle: TextView? by bindOptionalView(R.id.tv_title)
    val mVLoading: View? by bindOptionalView(R.id.rl_message_main)
    val mRvMessages: RecyclerView? by bindOptionalView(R.id.rv_message_list)

    /**
     * The adapter holds this same list object, so it must be changed in place; assigning a new
     * list would leave the adapter showing the old rows.
     */
    private val messages = mutableListOf<MessageEntity>()
    private var adapter: MessageAdapter? = null

    private var loading = false

    override fun createPresenter(): MessagePresenter {
        return MessagePresenter(this)
    }

    override fun initData(savedInstanceState: Bundle?) {
        presenter?.loadMessages()
    }

    override fun initView() {
        mTvTitle?.let {
            it.text = getString(R.string.message_title)
        }
        mBackLeft?.setOnClickListener(this)

        // The click lambda passes the adapter position captured when the row was bound, which
        // onMessageClick later uses to redraw that one row.
        adapter = MessageAdapter(messages) { position, item ->
            onMessageClick(position, item)
        }
        mRvMessages?.adapter = adapter
    }

    /**
     * Replaces the whole content and redraws every row, so an empty result clears the screen.
     */
    override fun showMessages(list: List<MessageEntity>) {
        this.messages.clear()
        this.messages.addAll(list)
        adapter?.notifyDataSetChanged()
    }

    fun isLoading(): Boolean = loading

    override fun getContentView(): View? {
        return mVLoading
    }

    override fun onClick(v: View?) {
        if (v == mBackLeft) {
            finish()
        }
    }

    /**
     * A tap is dropped with no state change when the network is unavailable or when
     * ClickUtil.isClick() returns false; the network check comes first, so the toast shows even
     * for repeated taps.
     */
    private fun onMessageClick(position: Int, item: MessageEntity) {
        if (!NetWorkUtils.isAvailable(this)) {
            ToastUtil.showNetworkErrorMsg()
            return
        }
        if (!ClickUtil.isClick()) return
        when (item.messageType) {
            10002 -> {
                // If the user is neither active nor a member, nothing opens, but the item is still
                // marked read and event 100028 is still reported below.
                if (UserStatus.isActiveUser()) {
                    CardContainerActivity.start(
                        this,
                        31,
                        SolarTermMaintenanceCardFragment.createArguments(item.uuid, item.time, "1")
                    )
                } else if (UserStatus.isMember()) {
                    startActivity(UserInformationActivity.createIntent(this))
                    StatsUploader.report(100012)
                }
            }
            10005 -> {
                StatsUploader.reportWithExtra(100119, mapOf("source" to "1"))
                CardContainerActivity.start(
                    this,
                    32,
                    TodayCateringCardFragment.createArguments(item.uuid, item.time)
                )
            }
            else -> {
                // Any type other than 10002 and 10005 is sent as an explicit broadcast to
                // MyNotificationReceiver, carrying the entity under "message_entity" and "1" as
                // both source extras.
                val intent = Intent(this, MyNotificationReceiver::class.java)
                IntentExtKt.putParcelableForPendingIntent(intent, "message_entity", item)
                intent.putExtra("message_source", "1")
                intent.putExtra("source", "1")
                sendBroadcast(intent)
            }
        }

        // The entity is the same object held in the adapter's list, so clearing the flag here and
        // redrawing the row hides its new badge.
        item.isNew = false
        adapter?.notifyItemChanged(position)

        StatsUploader.report(100028)
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, MessageActivity::class.java))
        }
    }
}
