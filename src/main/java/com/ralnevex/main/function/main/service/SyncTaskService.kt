package com.ralnevex.main.function.main.service

import android.app.IntentService
import android.content.Context
import android.content.Intent
import app.card.bundle.FeedManager
import app.net.api.ApiRequests
import com.ralnevex.main.function.main.event.StartDailyReminderEvent
import com.ralnevex.utils.EventBusUtils
import com.ralnevex.utils.date.TimeUtils
import com.ralnevex.utils.sp.SPUtils
import java.util.Calendar

/**
 * Background sync of the main screen's feeds: today's articles, the experts' dynamic answers, the
 * recommended items, the first physique-test feed and the daily reminder check. Each action given to
 * [startTasks] runs once, in order, on the service's worker thread; a failed request is skipped.
 */
class SyncTaskService : IntentService("SyncTaskService") {

    override fun onHandleIntent(intent: Intent?) {
        val actions = intent?.getStringArrayExtra(EXTRA_ACTIONS) ?: return
        for (action in actions) {
            try {
                runAction(action, intent)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun runAction(action: String, intent: Intent) {
        when (action) {
            // Feeds the last run could not fetch are fetched again.
            ACTION_RETRY -> if (SPUtils.getBoolean(SP_RETRY, false)) {
                SPUtils.putBoolean(SP_RETRY, false)
                runAction(ACTION_QUERY_ARTICLE, intent)
                runAction(ACTION_QUERY_DYNAMIC_ANSWERS, intent)
            }
            ACTION_QUERY_ARTICLE -> {
                val list = ApiRequests.queryTodayArticles()?.body()?.result
                if (list == null) SPUtils.putBoolean(SP_RETRY, true) else FeedManager.saveGroup6Feeds(list)
            }
            ACTION_QUERY_DYNAMIC_ANSWERS -> {
                val list = ApiRequests.queryDynamicAnswers()?.body()?.result
                if (list == null) SPUtils.putBoolean(SP_RETRY, true) else FeedManager.saveDynamicAnswerFeeds(list)
            }
            ACTION_QUERY_RECOMMENDED -> {
                val entity = ApiRequests.queryRecommendedDynamics()?.body()?.result ?: return
                FeedManager.saveInfoFeeds(entity.infoDataList, entity.videoDataList)
            }
            ACTION_FIRST_PHYSIQUE_TEST -> FeedManager.addFirstPhysiqueTestFeed()
            ACTION_PHYSIQUE_PROGRESS -> FeedManager.addContinuePhysiqueTestFeed(intent.getIntExtra(EXTRA_PROGRESS, 0))
            ACTION_CHECK_DAILY_REMINDER -> checkDailyReminder()
        }
    }

    /**
     * The morning reminder (before noon) and the evening one (from 18:00) show once a day each,
     * with today's hot topics.
     */
    private fun checkDailyReminder() {
        val hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY)
        val showType = when {
            hour in 6..11 -> 1
            hour >= 18 -> 2
            else -> return
        }
        val key = if (showType == 1) SP_MORNING else SP_EVENING
        if (TimeUtils.isSaveDateEqualCurrent(key)) return
        val topics = ApiRequests.queryHotTopicRanking()?.body()?.result
        if (topics.isNullOrEmpty()) return
        SPUtils.putString(key, TimeUtils.getCurTimeString(TimeUtils.EN_YYYY_MM_DD_SDF.get()))
        EventBusUtils.postAsync(StartDailyReminderEvent(ArrayList<Any>(topics), showType))
    }

    companion object {
        private const val EXTRA_ACTIONS = "actions"
        private const val EXTRA_PROGRESS = "progress"
        private const val SP_RETRY = "sp_sync_task_retry"
        private const val SP_MORNING = "sp_daily_reminder_morning"
        private const val SP_EVENING = "sp_daily_reminder_evening"
        private const val PREFIX = "com.safety.act.function.main.service.action."
        const val ACTION_RETRY = "action_retry"
        const val ACTION_QUERY_ARTICLE = PREFIX + "query_Article"
        const val ACTION_QUERY_DYNAMIC_ANSWERS = PREFIX + "query_DynamicAnswers"
        const val ACTION_QUERY_RECOMMENDED = PREFIX + "query_recommended_attention"
        const val ACTION_FIRST_PHYSIQUE_TEST = PREFIX + "frist_professional_physique_test"
        const val ACTION_CHECK_DAILY_REMINDER = PREFIX + "check_daily_reminder"
        const val ACTION_PHYSIQUE_PROGRESS = PREFIX + "physique_progress"

        @JvmStatic
        fun startTasks(context: Context, vararg actions: String) {
            val intent = Intent(context, SyncTaskService::class.java).putExtra(EXTRA_ACTIONS, arrayOf(*actions))
            try {
                context.startService(intent)
            } catch (e: Exception) {
                // A background start may be refused; the next trigger runs the tasks.
            }
        }

        /** The physique test's progress (percent) becomes the "continue the test" feed. */
        @JvmStatic
        fun syncPhysiqueProgress(context: Context, progress: Int) {
            val intent = Intent(context, SyncTaskService::class.java)
                .putExtra(EXTRA_ACTIONS, arrayOf(ACTION_PHYSIQUE_PROGRESS)).putExtra(EXTRA_PROGRESS, progress)
            try {
                context.startService(intent)
            } catch (e: Exception) {
            }
        }
    }
}
