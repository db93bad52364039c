/*
 * Shows a card for one alarm, built from an AddCalendarEntity that Factory.newInstance stores in
 * the arguments Bundle under "key_alarm_data", next to an "is_show_card_anim" flag. onViewReady
 * reads that entity back and fills the time, date, weekday and note views. initData sets the card
 * title and content and speaks the content string aloud. It also wires the change link to read the
 * same entity again and open the calendar app at its time. The Bundle keys are the only link
 * between the factory and these readers, so they must match exactly.
 */
package app.alarm.fragment

import android.os.Bundle
import android.widget.TextView
import app.health.check.presenter.NoopPresenter
import app.media.TtsController
import app.view.BaseView
import com.ralnevex.main.MainApplication
import com.ralnevex.main.R
import com.ralnevex.main.function.main.activity.MainActivity
import com.ralnevex.main.function.main.fragment.BaseJaneCardFragment
import com.ralnevex.main.function.main.widget.JaneCardHeaderView
import com.ralnevex.utils.date.TimeUtils
import com.ralnevex.voicelib.data.appCommand.entity.AddCalendarEntity
import com.ralnevex.voicelib.utils.CalendarUtil
import com.ralnevex.widget.toast.ToastUtil
import kotterknife.bindOptionalView
import java.text.SimpleDateFormat
import java.util.Locale

class AlarmFragment : BaseJaneCardFragment<NoopPresenter>(), BaseView {
    override fun onViewReady() {
        super.onViewReady()
        // With no entity under this key, data is null and the block is skipped, so all four views
        // keep whatever text the layout gives them.
        val data = arguments?.getParcelable<AddCalendarEntity>("key_alarm_data")
        data?.apply {
            // The "HH" pattern is 24-hour, so an alarm at 3:05 in the afternoon shows as "15:05"
            // rather than "3:05".
            val hhmmFormat = SimpleDateFormat("HH:mm", Locale.getDefault())
            mTvAlarmTime?.text = TimeUtils.milliseconds2String(
                time,
                hhmmFormat
            )
            mTvAlarmDate?.text = TimeUtils.milliseconds2String(
                time,
                TimeUtils.EN_YYYY_MM_DD_HH_SDFS.get()
            )
            mTvAlarmWeek?.text = TimeUtils.getDayOfWeekByDate(time, 0)
            // The note view shows the entity's title field.
            mTvAlarmNote?.text = title
        }
    }

    override fun initData() {
        super.initData()
        setTitleRes(R.string.alarm_title)
        setContentRes(R.string.alarm_display)
        // Speaks the same string resource that setContentRes puts on the card, so the spoken text
        // and the shown text stay the same.
        TtsController.speakWithVolumeCheck(
            MainApplication.getApplication(),
            getString(R.string.alarm_display)
        )
        // The listener reads the arguments again at click time rather than keeping the value from
        // onViewReady; with no entity stored, a click does nothing.
        mTvAlarmChange?.setOnClickListener {
            arguments?.getParcelable<AddCalendarEntity>("key_alarm_data")?.apply {
                openCalendarApp(time)
            }
        }
    }

    override fun getContainerLayoutId(): Int
        = R.layout.fragment_alarm

    /**
     * bindOptionalView gives null when the layout has no view with this id, which is why every use
     * goes through a safe call.
     */
    private val mTvAlarmTime: TextView? by bindOptionalView(R.id.tv_alarm_time)
    private val mTvAlarmDate: TextView? by bindOptionalView(R.id.tv_alarm_date)
    private val mTvAlarmWeek: TextView? by bindOptionalView(R.id.tv_alarm_week)
    private val mTvAlarmNote: TextView? by bindOptionalView(R.id.tv_alarm_note)
    private val mTvAlarmChange: TextView? by bindOptionalView(R.id.tv_alarm_change)

    fun openCalendarApp(taskTime: Long) {
        // The toast appears only when CalendarUtil reports failure, but restoreState runs in both
        // cases, and only when the host is a MainActivity.
        if (!CalendarUtil.openCalendarApp(activity, taskTime)) {
            ToastUtil.showCustomToast(R.string.open_calendar_error)
        }
        (activity as? MainActivity)?.restoreState()
    }

    /**
     * The keys written here must match the ones read in onViewReady and in the click listener.
     */
    companion object Factory {
        fun newInstance(
            data: AddCalendarEntity,
            isShowCardAnim: Boolean
        ): AlarmFragment {
            return AlarmFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("key_alarm_data", data)
                    putBoolean("is_show_card_anim", isShowCardAnim)
                }
            }
        }
    }

    override fun createCardStyle(maker: StyleMaker): HeaderStyle = maker.ringPalette.ringApps

    /**
     * Public and mutable, so a caller can swap the header animation before getHeaderAnim reads it;
     * it starts as HEALTH_BROADCAST.
     */
    var alarmAnim = JaneCardHeaderView.JaneCardAnim.HEALTH_BROADCAST
    override fun getHeaderAnim(): JaneCardHeaderView.JaneCardAnim {
        return alarmAnim
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
