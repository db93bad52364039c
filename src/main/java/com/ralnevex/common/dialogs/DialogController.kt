/*
 * Queues prioritized dialog tasks and shows at most one at a time, only while the observed owner
 * is resumed. Lifecycle events record the owner and its lifecycle scope, so the controller must
 * observe a lifecycle before any attempt runs. Each attempt walks a priority-ordered copy of the
 * queue, checking tasks off the main thread. It drops tasks that fail and stops at the first task
 * that is shown or delayed. A task that passes while the owner is not resumed is parked in
 * currentTask and shown on the next resume. Dismissing a dialog starts the next attempt.
 */
package com.ralnevex.common.dialogs

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import app.priority.PriorityTask
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.PriorityQueue

open class DialogController<T : LifecycleOwner> : LifecycleEventObserver {
    private val taskQueue = PriorityQueue<PriorityTask<T>>()
    private lateinit var owner: T
    private lateinit var scope: CoroutineScope
    private var taskParams: Map<String, Any?>? = null
    private var lifecycleEvent: Lifecycle.Event? = null

    private var dialogShowing = false
    private var executing = false
    private var waitJob: Job? = null
    private var executeJob: Job? = null
    private var currentTask: PriorityTask<T>? = null
    /**
     * Each dismissal clears the showing flag and starts a new attempt, so queued dialogs are shown
     * one after another.
     */
    private var onDismiss: (() -> Unit)? = {
        dialogShowing = false
        tryExecuteDialogTask()
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        // The observed owner shows the dialogs, and its lifecycle scope runs the attempts.
        @Suppress("UNCHECKED_CAST")
        owner = source as T
        scope = source.lifecycleScope
        lifecycleEvent = event
        if (event == Lifecycle.Event.ON_RESUME) {
            showCurrentTask()
        } else if (event == Lifecycle.Event.ON_DESTROY) {
            taskQueue.clear()
            waitJob?.cancel()
            executeJob?.cancel()
        }
    }

    fun showCurrentTask() {
        val task = currentTask
        if (task != null) {
            currentTask = null
            task.execute(owner, onDismiss)
            dialogShowing = true
        } else {
            tryExecuteDialogTask()
        }
    }

    private fun tryExecuteDialogTask() {
        executeJob = scope.launch {
            waitJob?.cancelAndJoin()
            if (lifecycleEvent != Lifecycle.Event.ON_RESUME || executing ||
                dialogShowing || taskQueue.isEmpty() || currentTask != null
            ) {
                return@launch
            }
            // Polling a copy gives the tasks in priority order without emptying the real queue.
            // Iterating a PriorityQueue directly does not guarantee any order.
            val tasks = PriorityQueue(taskQueue).let { copy -> generateSequence { copy.poll() }.toList() }
            executing = true
            try {
                for (task in tasks) {
                    val result = tryShowTask(task)
                    if (result != ShowResult.FAILURE) {
                        return@launch
                    }
                }
                // Reaching this point means every task failed and was removed. The flag is reset
                // first so that the retry is not blocked by its own guard, and the retry stops
                // once the queue is empty.
                executing = false
                tryExecuteDialogTask()
            } finally {
                executing = false
            }
        }
    }

    suspend fun tryShowTask(dialogTask: PriorityTask<T>): ShowResult {
        val result = withContext(Dispatchers.Default) {
            // 1、为任务绑定参数
            dialogTask.setParams(taskParams)
            // 2、延迟显示
            if (!canShowDialog())
                return@withContext ShowResult.DELAY
            // 3、显示失败直接移除任务,移除队列任务
            return@withContext if (dialogTask.check(owner))
                ShowResult.SUCCESS
            else
                ShowResult.FAILURE
        }
        // A DELAY result keeps the task queued for a later attempt. SUCCESS and FAILURE both
        // remove it, and the removal runs on the main thread.
        if (result != ShowResult.DELAY) {
            withContext(Dispatchers.Main) {
                taskQueue.remove(dialogTask)
            }
        }
        if (result == ShowResult.SUCCESS) {
            withContext(Dispatchers.Main) {
                if (lifecycleEvent == Lifecycle.Event.ON_RESUME) {
                    dialogShowing = true
                    dialogTask.execute(owner, onDismiss)
                } else {
                    currentTask = dialogTask
                }
            }
        }
        return result
    }

    /**
     * 限制弹窗显示
     * @return 是否能显示弹窗
     */
    open fun canShowDialog(): Boolean = true

    enum class ShowResult {
        SUCCESS, FAILURE, DELAY
    }
}
