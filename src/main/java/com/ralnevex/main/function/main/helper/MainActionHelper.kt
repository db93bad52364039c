/*
 * Cycles through a list of OperateEntity items, posting one ActionLoopEvent every five seconds on
 * a Handler. setDataList swaps in a list only when it differs from the current one, posts its
 * first item at once and starts the loop; loopTask keeps the loop alive by rescheduling itself
 * after each post.
 */
package com.ralnevex.main.function.main.helper

import android.os.Handler
import app.data.entity.OperateEntity
import com.ralnevex.main.function.main.event.ActionLoopEvent
import com.ralnevex.utils.EventBusUtils
import com.ralnevex.utils.ListUtils

object MainActionHelper {

    /**
     * Created on first use, so the Handler binds to the Looper of the thread that first reads
     * handler.
     */
    private val handlerLazy = lazy { Handler() }
    val handler: Handler get() = handlerLazy.value

    private var actionList: List<OperateEntity>
    private var index = 0

    init {
        actionList = ArrayList()
    }

    // Posts the next action of the list in turn and schedules itself again
    private val loopTask: Runnable = object : Runnable {
        override fun run() {

            if (actionList.isNotEmpty() && (actionList.size > index % actionList.size)) {
                EventBusUtils.postAsync(ActionLoopEvent(actionList[index % actionList.size]))
                index++
            }

            scheduleNext()
        }
    }

    fun stopLoop(){
        handler.removeCallbacksAndMessages(null)
    }

    fun setDataList(dataList: MutableList<OperateEntity>) {
        if(ListUtils.isDifferent(actionList,dataList)){
            this.actionList = dataList
            // Item 0 is posted directly, so the loop resumes at 1: a three-item list posts 0, then
            // 1, 2, 0, and so on, five seconds apart.
            index = 1
            if (dataList.isNotEmpty()) {
                EventBusUtils.postAsync(ActionLoopEvent(dataList[0]))
            }
            if (dataList.size > 1) {
                scheduleNext()
            } else {
                stopLoop()
            }
        }
    }

    fun scheduleNext() {
        // Clearing first keeps at most one loopTask pending.
        handler.removeCallbacksAndMessages(null)
        handler.postDelayed(loopTask, 5000)
    }
}
