/*
 * Keeps the body-fat-scale data in the local DAO store (scales, scale users and measurement
 * records) in step with the server API, running on an IntentService worker thread. An ACTION_LOAD
 * intent clears the download flags and pulls users and records again. An ACTION_SEND intent runs
 * syncAll, which purges expired records at most once per day, downloads only what has not yet been
 * downloaded successfully, then pushes local changes. Each local row carries a status (ADD, EDIT,
 * DELETE or DEFAULT) and a nullable server id. Each push step picks rows by status, settles
 * locally the rows that need no request, sends the rest in batches, and resets or deletes rows
 * only after a successful reply.
 */
package com.ralnevex.main.function.aicards.bodyfatscale.service

import android.app.IntentService
import android.content.Intent
import app.dao.DaoUtils
import app.net.api.ApiRequests
import app.scales.model.SaveScalesUserRequest
import app.scales.model.ScalesRecordsRequest
import app.scales.model.ScalesRequest
import app.scales.model.ScalesUpdateRequest
import app.scales.model.ScalesUserUpdateRequest
import com.ralnevex.entity.ScaleEntity
import com.ralnevex.entity.ScaleRecordsEntity
import com.ralnevex.entity.ScaleUserEntity
import com.ralnevex.main.MainApplication
import com.ralnevex.utils.date.TimeUtils
import com.ralnevex.utils.net.NetWorkUtils
import com.ralnevex.utils.sp.SPUtils
import java.util.Locale

/**
 * IntentService handles queued intents one at a time on a single worker thread, so a second
 * requestSend that arrives during a sync waits for it to finish instead of running in parallel.
 * Every ApiRequests call below is made synchronously on that thread.
 */
class BFSDataSynchronizationService : IntentService("BFSDataSynchronizationService") {

    /**
     * 根据action重新加载或同步数据
     * @param intent Intent
     */
    public override fun onHandleIntent(intent: Intent?) {
        // A null intent, or an action other than the two constants, does nothing.
        intent?.let {
            when (it.action) {
                ACTION_LOAD -> {
                    reloadAll()
                }
                ACTION_SEND -> {
                    syncAll()
                }
            }
        }
    }

    /**
     * 按照顺序同步数据
     */
    fun syncAll() {
        // The stored date is written only after an overdue pass completes, so a pass that fails is
        // tried again on the next sync. The default "" never equals today's string, so the very
        // first sync always runs the check.
        val currentTime = TimeUtils.getCurTimeString(TimeUtils.EN_YYYY_MM_DD_SDF.get())
        val checkTime = SPUtils.getString("sp_body_scale_fat_check_overdue_time", "")
        if (currentTime != checkTime) {
            checkRecordsOverdue()
        }
        // Each flag becomes true once a download response succeeds, and stays true until reloadAll
        // removes it. From then on, syncAll skips that download.
        val userLoadSuccess = SPUtils.getBoolean("sp_body_scale_fat_load_user_success_flag", false)
        if (!userLoadSuccess) {
            downloadUsers()
        }
        val recordsLoadSuccess = SPUtils.getBoolean("sp_body_scale_fat_load_record_success_flag", false)
        if (!recordsLoadSuccess) {
            downloadRecords(null)
        }
        // The order matters. Users are uploaded before records because uploadNewRecords skips
        // records whose user has no server id yet. deleteRemovedUsers removes a user's records
        // before deleteRemovedRecords runs. Edited rows that were never uploaded become ADD only
        // after the upload steps for that pass have run, so they are sent on the next sync.
        deleteRemovedScales()
        uploadNewScales()
        updateEditedScales()
        deleteRemovedUsers()
        uploadNewUsers()
        updateEditedUsers()
        deleteRemovedRecords()
        uploadNewRecords()
    }

    /**
     * 检查过期数据
     */
    fun checkRecordsOverdue() {
        // Expired records with no server id are deleted locally at once. The rest are deleted on
        // the server with saveDateFlag set. When the query returns nothing, no date is stored, so
        // the query runs again on the next sync.
        val list = DaoUtils.getBodyFatManager().getExpiredRecords()
        if (!list.isNullOrEmpty()) {
            // The two lists are filled in lockstep, so index i names the same record in both, and
            // the slices passed per chunk stay paired.
            val serverIdList = mutableListOf<Long>()
            val appIdList = mutableListOf<String>()
            list.forEach {
                if (it.serverRecordId == null) {
                    DaoUtils.getBodyFatManager().delete(it)
                } else {
                    serverIdList.add(it.serverRecordId!!)
                    appIdList.add(it.appRecordId)
                }
            }
            if (serverIdList.isNotEmpty()) {
                val size = serverIdList.size
                // Chunks of 100 are sent. For example, 250 ids give i=0 (0..100), i=100
                // (100..200), and i=200, where 300 < 250 is false, so the last chunk is 200..250.
                // A size of exactly 100 takes the else branch as one call.
                if (size > 100) {
                    for (i in 0 until size step 100) {
                        if (i + 100 < size) {
                            val subServerIdList = serverIdList.subList(i, i + 100)
                            val subAppIdList = appIdList.subList(i, i + 100)
                            deleteServerRecords(subServerIdList, subAppIdList, true)
                            continue
                        }
                        val subServerIdList = serverIdList.subList(i, size)
                        val subAppIdList = appIdList.subList(i, size)
                        deleteServerRecords(subServerIdList, subAppIdList, true)
                    }
                } else {
                    deleteServerRecords(serverIdList, appIdList, true)
                }
            } else {
                // All expired rows were local-only and are already gone, so the day is marked done
                // without a request.
                SPUtils.putString("sp_body_scale_fat_check_overdue_time", TimeUtils.getCurTimeString(TimeUtils.EN_YYYY_MM_DD_SDF.get()))
            }
        }
    }

    /**
     * 上传新增的记录
     */
    fun uploadNewRecords() {
        // Only records in ADD state are read. A record whose user has no server id stays ADD and
        // waits until uploadUsers assigns one.
        val list = DaoUtils.getBodyFatManager().getRecordsByStatus(ScaleEntity.STATUS_ADD)
        if (!list.isNullOrEmpty()) {
            val addList = mutableListOf<ScalesRecordsRequest>()
            list.forEach {
                if (it.serverRecordId == null && it.serverUserId != null) {
                    // The arguments are positional, so their order must follow the
                    // ScalesRecordsRequest constructor. A constant -1 is sent in the slot after
                    // bodyAge in place of a stored value.
                    val request = ScalesRecordsRequest(
                        it.serverScaleId,
                        it.serverUserId,
                        it.btId,
                        it.appUid,
                        it.appRecordId,
                        it.mac,
                        it.measureTime,
                        it.resistance,
                        it.fat,
                        it.weight,
                        it.waterRate,
                        it.bmr,
                        it.visceralFat,
                        it.muscleVolume,
                        it.skeletalMuscle,
                        it.boneVolume,
                        it.bmi,
                        it.protein,
                        it.bodyScore,
                        it.bodyAge,
                        -1,
                        it.weightNoFat,
                        it.smr,
                        it.normalWeight,
                        it.normalFat,
                        it.normalBmr,
                        it.weightControl,
                        it.fatControl,
                        it.muscleControl,
                        it.age,
                        it.height
                    )
                    addList.add(request)
                } else if (it.serverRecordId != null && it.serverUserId != null) {
                    // An ADD record that already has a server id is switched to DELETE, so
                    // deleteRemovedRecords removes it from the server and locally on a later pass.
                    it.status = ScaleEntity.STATUS_DELETE
                    DaoUtils.getBodyFatManager().update(it)
                }
            }
            if (addList.isNotEmpty()) {
                val size = addList.size
                // Batches of 30. For example, 70 requests give 0..30, 30..60 and 60..70, and
                // exactly 30 go as one call.
                if (size > 30) {
                    for (i in 0 until size step 30) {
                        if (i + 30 < size) {
                            val subList = addList.subList(i, i + 30)
                            uploadRecords(subList)
                            continue
                        }
                        val subList = addList.subList(i, size)
                        uploadRecords(subList)
                    }
                } else {
                    uploadRecords(addList)
                }
            }
        }
    }

    /**
     * 服务器上传记录
     * @param list List<ScalesRecordsRequest>
     */
    fun uploadRecords(list: List<ScalesRecordsRequest>) {
        if (list.isNotEmpty()) {
            // If the request fails or the body is unsuccessful, nothing local changes, so the
            // records stay ADD and are sent again on the next sync.
            val response = ApiRequests.saveScalesRecords(list)
            if (response != null && response.isSuccessful && response.body()?.isSuccess == true) {
                response.body()?.result?.let {
                    if (!it.recordsList.isNullOrEmpty()) {
                        it.recordsList!!.forEach { record ->
                            val bodyFatEntity = DaoUtils.getBodyFatManager().getLatestRecordByAppId(record.appRecordId)
                            bodyFatEntity.serverRecordId = record.serverRecordId
                            bodyFatEntity.status = ScaleEntity.STATUS_DEFAULT
                            DaoUtils.getBodyFatManager().update(bodyFatEntity)
                        }
                    }
                }
            }
        }
    }

    /**
     * 上传新增的设备
     */
    fun uploadNewScales() {
        // Scales in ADD state that already hold a server id need no upload, so they are reset to
        // DEFAULT. Only the others are sent.
        val list = DaoUtils.getBodyFatManager().getScalesByStatus(ScaleEntity.STATUS_ADD)
        if (!list.isNullOrEmpty()) {
            val addList = mutableListOf<ScalesRequest>()
            list.forEach {
                if (it.serverScaleId == null) {
                    val request = ScalesRequest(it.name, it.mac, originName = it.originName, createTime = it.time)
                    addList.add(request)
                } else {
                    it.status = ScaleEntity.STATUS_DEFAULT
                    DaoUtils.getBodyFatManager().update(it)
                }
            }
            if (addList.isNotEmpty()) {
                val size = addList.size
                if (size > 30) {
                    for (i in 0 until size step 30) {
                        if (i + 30 < size) {
                            val subList = addList.subList(i, i + 30)
                            uploadScales(subList)
                            continue
                        }
                        val subList = addList.subList(i, size)
                        uploadScales(subList)
                    }
                } else {
                    uploadScales(addList)
                }
            }
        }
    }

    /**
     * 服务器上传设备
     * @param list List<ScalesRequest>
     */
    fun uploadScales(list: List<ScalesRequest>) {
        if (list.isNotEmpty()) {
            val response = ApiRequests.saveScales(list)
            if (response != null && response.isSuccessful && response.body()?.isSuccess == true) {
                response.body()?.result?.let { result ->
                    if (!result.scalesList.isNullOrEmpty()) {
                        result.scalesList!!.forEach { scale ->
                            val scaleEntity = DaoUtils.getBodyFatManager().getScaleByMac(scale.mac!!.uppercase(Locale.getDefault()))
                            scaleEntity.status = ScaleEntity.STATUS_DEFAULT
                            scaleEntity.serverScaleId = scale.serverScaleId
                            DaoUtils.getBodyFatManager().update(scaleEntity)
                            DaoUtils.getBodyFatManager().updateServerScaleId(scale.serverScaleId, scale.mac)
                        }
                    }
                }
            }
        }
    }

    /**
     * 上传新增的用户
     */
    fun uploadNewUsers() {
        // The same pattern applies to users. Rows that already have a serverUserId are reset to
        // DEFAULT, and the others are sent in batches of 30.
        val list = DaoUtils.getBodyFatManager().getUsersByStatus(ScaleEntity.STATUS_ADD)
        if (!list.isNullOrEmpty()) {
            val addList = mutableListOf<SaveScalesUserRequest>()
            list.forEach {
                if (it.serverUserId == null) {
                    // Height is sent as a string and registTime as a Long, converted from the
                    // entity's fields.
                    val request = SaveScalesUserRequest(
                        it.age,
                        it.registTime.toLong(),
                        it.appUid,
                        it.btId,
                        it.nike,
                        it.sex,
                        it.birthDay,
                        it.height.toString(),
                        it.type
                    )
                    addList.add(request)
                } else {
                    it.status = ScaleEntity.STATUS_DEFAULT
                    DaoUtils.getBodyFatManager().update(it)
                }
            }
            if (addList.isNotEmpty()) {
                val size = addList.size
                if (size > 30) {
                    for (i in 0 until size step 30) {
                        if (i + 30 < size) {
                            val subList = addList.subList(i, i + 30)
                            uploadUsers(subList)
                            continue
                        }
                        val subList = addList.subList(i, size)
                        uploadUsers(subList)
                    }
                } else {
                    uploadUsers(addList)
                }
            }
        }
    }

    /**
     * 上传新增的用户
     * @param addList List<SaveScalesUserRequest>
     */
    fun uploadUsers(addList: List<SaveScalesUserRequest>) {
        if (addList.isNotEmpty()) {
            val response = ApiRequests.saveScalesUsers(addList)
            // Unlike the other upload paths, the body is inspected even when isSuccess is false,
            // so the 12601 code below can be acted on.
            if (response != null && response.isSuccessful && response.body() != null) {
                if (response.body()?.isSuccess == true) {
                    response.body()?.result?.let {
                        if (!it.scalesUsersList.isNullOrEmpty()) {
                            it.scalesUsersList!!.forEach { user ->
                                val userEntity = DaoUtils.getBodyFatManager().getUserByAppUid(user.appUid)
                                userEntity.status = ScaleEntity.STATUS_DEFAULT
                                userEntity.serverUserId = user.serverUserId
                                DaoUtils.getBodyFatManager().update(userEntity)
                                DaoUtils.getBodyFatManager().updateServerUserId(user.serverUserId, user.appUid)
                            }
                        }
                    }
                } else if (response.body()?.code == 12601) {
                    // When the body reports code 12601, every request in this batch has its type
                    // set to USER_TYPE_DEFAULT and the same batch is sent again. The objects are
                    // changed in place, so the caller's list sees the new type too.
                    addList.forEach { it.type = ScaleUserEntity.USER_TYPE_DEFAULT }
                    uploadUsers(addList)
                }
            }
        }
    }

    /**
     * 删除已删除的记录
     */
    fun deleteRemovedRecords() {
        // Records marked DELETE that never reached the server are removed locally at once. The
        // rest are removed locally only after the server confirms.
        val list = DaoUtils.getBodyFatManager().getRecordsByStatus(ScaleEntity.STATUS_DELETE)
        if (!list.isNullOrEmpty()) {
            val serverIdList = mutableListOf<Long>()
            val appIdList = mutableListOf<String>()
            list.forEach {
                if (it.serverRecordId == null) {
                    DaoUtils.getBodyFatManager().delete(it)
                } else {
                    serverIdList.add(it.serverRecordId!!)
                    appIdList.add(it.appRecordId)
                }
            }
            if (serverIdList.isNotEmpty()) {
                val size = serverIdList.size
                if (size > 100) {
                    for (i in 0 until size step 100) {
                        if (i + 100 < size) {
                            val subServerIdList = serverIdList.subList(i, i + 100)
                            val subAppIdList = appIdList.subList(i, i + 100)
                            deleteServerRecords(subServerIdList, subAppIdList)
                            continue
                        }
                        val subServerIdList = serverIdList.subList(i, size)
                        val subAppIdList = appIdList.subList(i, size)
                        deleteServerRecords(subServerIdList, subAppIdList)
                    }
                } else {
                    deleteServerRecords(serverIdList, appIdList)
                }
            }
        }
    }

    /**
     * 从服务器删除记录
     * @param serverIdList List<Long>
     * @param localIdList List<String>
     */
    fun deleteServerRecords(serverIdList: List<Long>,
                            localIdList: List<String>,
                            saveDateFlag: Boolean = false) {
        // Local rows are removed only when result.status == 1. Otherwise they keep DELETE and are
        // retried on the next sync.
        if (serverIdList.isNotEmpty()) {
            val response = ApiRequests.deleteScalesRecords(serverIdList)
            if (response != null && response.isSuccessful && response.body()?.isSuccess == true) {
                response.body()?.result?.let {
                    if (it.status == 1) {
                        DaoUtils.getBodyFatManager().deleteRecords(localIdList)
                        // Only the overdue path passes true. In a multi-chunk pass, any chunk that
                        // succeeds stores today's date.
                        if (saveDateFlag) {
                            SPUtils.putString("sp_body_scale_fat_check_overdue_time", TimeUtils.getCurTimeString(TimeUtils.EN_YYYY_MM_DD_SDF.get()))
                        }
                    }
                }
            }
        }
    }

    /**
     * 删除已删除的设备
     */
    fun deleteRemovedScales() {
        // Scales use the MAC as the local key, so serverIdList and macList are filled in lockstep
        // for chunked deletion in groups of 100.
        val list = DaoUtils.getBodyFatManager().getScalesByStatus(ScaleEntity.STATUS_DELETE)
        if (!list.isNullOrEmpty()) {
            val serverIdList = mutableListOf<Long>()
            val macList = mutableListOf<String>()
            list.forEach {
                if (it.serverScaleId == null) {
                    DaoUtils.getBodyFatManager().delete(it)
                } else {
                    serverIdList.add(it.serverScaleId!!)
                    macList.add(it.mac)
                }
            }
            if (serverIdList.isNotEmpty()) {
                val size = serverIdList.size
                if (size > 100) {
                    for (i in 0 until size step 100) {
                        if (i + 100 < size) {
                            val subServerIdList = serverIdList.subList(i, i + 100)
                            val subMacList = macList.subList(i, i + 100)
                            deleteServerScales(subServerIdList, subMacList)
                            continue
                        }
                        val subServerIdList = serverIdList.subList(i, size)
                        val subMacList = macList.subList(i, size)
                        deleteServerScales(subServerIdList, subMacList)
                    }
                } else {
                    deleteServerScales(serverIdList, macList)
                }
            }
        }
    }

    /**
     * 从服务器删除设备
     * @param serverIdList List<Long>
     * @param localMacList List<String>
     */
    fun deleteServerScales(serverIdList: List<Long>, localMacList: List<String>) {
        // deleteScales is called with the MAC list slice that matches the confirmed server ids.
        if (serverIdList.isNotEmpty()) {
            val response = ApiRequests.deleteScales(serverIdList)
            if (response != null && response.isSuccessful && response.body()?.isSuccess == true) {
                response.body()?.result?.let {
                    if (it.status == 1) {
                        DaoUtils.getBodyFatManager().deleteScales(localMacList)
                    }
                }
            }
        }
    }

    /**
     * 删除已删除的用户
     */
    fun deleteRemovedUsers() {
        // Each deleted user's records are removed locally first, whatever the server later
        // replies. Users without a serverUserId are then deleted locally at once.
        val list = DaoUtils.getBodyFatManager().getUsersByStatus(ScaleEntity.STATUS_DELETE)
        if (!list.isNullOrEmpty()) {
            val serverIdList = mutableListOf<Long>()
            val localIdList = mutableListOf<String>()
            list.forEach {
                DaoUtils.getBodyFatManager().deleteRecordsByAppUid(it.appUid)
                if (it.serverUserId == null) {
                    DaoUtils.getBodyFatManager().delete(it)
                } else {
                    serverIdList.add(it.serverUserId!!)
                    localIdList.add(it.appUid)
                }
            }
            if (serverIdList.isNotEmpty()) {
                val size = serverIdList.size
                if (size > 100) {
                    for (i in 0 until size step 100) {
                        if (i + 100 < size) {
                            val subServerIdList = serverIdList.subList(i, i + 100)
                            val subLocalIdList = localIdList.subList(i, i + 100)
                            deleteServerUsers(subServerIdList, subLocalIdList)
                            continue
                        }
                        val subServerIdList = serverIdList.subList(i, size)
                        val subAppIdList = localIdList.subList(i, size)
                        deleteServerUsers(subServerIdList, subAppIdList)
                    }
                } else {
                    deleteServerUsers(serverIdList, localIdList)
                }
            }
        }
    }

    /**
     * 从服务器删除用户
     * @param serverIdList List<Long>
     * @param localIdList List<String>
     */
    fun deleteServerUsers(serverIdList: List<Long>, localIdList: List<String>) {
        // Local users are removed only when result.status == 1.
        if (serverIdList.isNotEmpty()) {
            val response = ApiRequests.deleteScalesUsers(serverIdList)
            if (response != null && response.isSuccessful && response.body()?.isSuccess == true) {
                response.body()?.result?.let {
                    if (it.status == 1) {
                        DaoUtils.getBodyFatManager().deleteUsers(localIdList)
                    }
                }
            }
        }
    }


    /**
     * 更新编辑过的设备
     */
    fun updateEditedScales() {
        // A scale edited before it was ever uploaded has nothing on the server to update, so it is
        // turned back into ADD and uploaded on the next sync.
        val list = DaoUtils.getBodyFatManager().getScalesByStatus(ScaleEntity.STATUS_EDIT)
        if (!list.isNullOrEmpty()) {
            val sendEditScaleList = mutableListOf<ScalesUpdateRequest>()
            list.forEach {
                if (it.serverScaleId == null) {
                    it.status = ScaleEntity.STATUS_ADD
                    DaoUtils.getBodyFatManager().update(it)
                } else {
                    // Only the server id and the name are sent, so edits to other fields of a
                    // scale are not pushed by this step.
                    val editScale = ScalesUpdateRequest(it.serverScaleId!!, it.name)
                        sendEditScaleList.add(editScale)
                }
            }
            if (sendEditScaleList.isNotEmpty()) {
                val size = sendEditScaleList.size
                if (size > 30) {
                    for (i in 0 until size step 30) {
                        if (i + 30 < size) {
                            val subList = sendEditScaleList.subList(i, i + 30)
                            updateServerScales(subList)
                            continue
                        }
                        val subList = sendEditScaleList.subList(i, size)
                        updateServerScales(subList)
                    }
                } else {
                    updateServerScales(sendEditScaleList)
                }
            }
        }
    }

    /**
     * 服务器更新设备
     * @param sendEditScaleList List<ScalesUpdateRequest>
     */
    fun updateServerScales(sendEditScaleList: List<ScalesUpdateRequest>) {
        if (sendEditScaleList.isNotEmpty()) {
            val response = ApiRequests.updateScales(sendEditScaleList)
            if (response != null && response.isSuccessful && response.body()?.isSuccess == true) {
                response.body()?.result?.let {
                    if (it.status == 1) {
                        sendEditScaleList.forEach { editScale ->
                            val scale = DaoUtils.getBodyFatManager().getScaleByServerId(editScale.serverScaleId)
                            scale.status = ScaleEntity.STATUS_DEFAULT
                            DaoUtils.getBodyFatManager().update(scale)
                        }
                    }
                }
            }
        }
    }

    /**
     * 更新编辑过的用户
     */
    fun updateEditedUsers() {
        // This mirrors updateEditedScales for users. Unsynced users return to ADD, and the others
        // send nickname, birthday, height as a string, age and type in batches of 30.
        val list = DaoUtils.getBodyFatManager().getUsersByStatus(ScaleEntity.STATUS_EDIT)
        if (!list.isNullOrEmpty()) {
            val sendEditScaleList = mutableListOf<ScalesUserUpdateRequest>()
            list.forEach {
                if (it.serverUserId == null) {
                    it.status = ScaleEntity.STATUS_ADD
                    DaoUtils.getBodyFatManager().update(it)
                } else {
                    val editUser = ScalesUserUpdateRequest(it.serverUserId!!, it.nike,
                        it.birthDay, it.height.toString(), it.age, it.type)
                    sendEditScaleList.add(editUser)
                }
            }
            if (sendEditScaleList.isNotEmpty()) {
                val size = sendEditScaleList.size
                if (size > 30) {
                    for (i in 0 until size step 30) {
                        if (i + 30 < size) {
                            val subList = sendEditScaleList.subList(i, i + 30)
                            updateServerUsers(subList)
                            continue
                        }
                        val subList = sendEditScaleList.subList(i, size)
                        updateServerUsers(subList)
                    }
                } else {
                    updateServerUsers(sendEditScaleList)
                }
            }
        }
    }

    /**
     * 服务器更新用户
     */
    fun updateServerUsers(list: List<ScalesUserUpdateRequest>) {
        if (list.isNotEmpty()) {
            // On a confirmed update (status == 1) the local users are reset to DEFAULT and the
            // method returns. Every other reply with a body falls through to the code check below.
            val response = ApiRequests.updateScalesUsers(list)
            if (response != null && response.isSuccessful && response.body() != null) {
                if (response.body()?.isSuccess == true && response.body()?.result != null) {
                    response.body()?.result?.let {
                        if (it.status == 1) {
                            list.forEach { editSer ->
                                val user = DaoUtils.getBodyFatManager().getUserByServerId(editSer.serverUserId)
                                user.status = ScaleEntity.STATUS_DEFAULT
                                DaoUtils.getBodyFatManager().update(user)
                            }
                            return
                        }
                    }
                }
                // This is reached also when isSuccess is true but status is not 1. On code 12601
                // the batch is resent with every type set to USER_TYPE_DEFAULT.
                if (response.body()?.code == 12601) {
                    list.forEach {
                        it.type = ScaleUserEntity.USER_TYPE_DEFAULT
                    }
                    updateServerUsers(list)
                }
            }
        }
    }

    /**
     * Removing the flags first means that if a download fails, its flag stays unset and the next
     * syncAll downloads again.
     */
    fun reloadAll() {
        SPUtils.remove("sp_body_scale_fat_load_user_success_flag")
        SPUtils.remove("sp_body_scale_fat_load_record_success_flag")
        downloadUsers()
        downloadRecords(null)
    }

    /**
     * The user flag is set as soon as the response succeeds, before any rows are saved.
     */
    fun downloadUsers() {
        val response = ApiRequests.queryScalesInfo()
        if (response != null && response.isSuccessful && response.body()?.isSuccess == true) {
            SPUtils.putBoolean("sp_body_scale_fat_load_user_success_flag", true)
            response.body()?.result?.let {
                if (!it.scales.isNullOrEmpty()) {
                    val list = mutableListOf<ScaleEntity>()
                    it.scales!!.forEach { scale ->
                        val toSaveScale = ScaleEntity(
                            scale.name,
                            scale.mac,
                            "",
                            scale.originName,
                            scale.serverScaleId,
                            scale.createTime,
                            ScaleEntity.STATUS_DEFAULT)
                        list.add(toSaveScale)
                    }
                    if (list.isNotEmpty()) {
                        DaoUtils.getBodyFatManager().saveAll(list)
                    }
                }
                if (!it.scalesUsers.isNullOrEmpty()) {
                    val list = mutableListOf<ScaleUserEntity>()
                    it.scalesUsers!!.forEach { user ->
                        val toSaveUser = ScaleUserEntity(
                            ScaleEntity.STATUS_DEFAULT,
                            user.age,
                            user.registTime,
                            user.appUid,
                            user.btId,
                            user.nike,
                            user.sex,
                            user.birthDay,
                            user.height!!.toInt(),
                            user.type,
                            user.serverUserId,
                            500f
                        )
                        list.add(toSaveUser)
                    }
                    if (list.isNotEmpty()) {
                        val userList = DaoUtils.getBodyFatManager().getAllUsers()
                        // When existing local users plus downloaded users exceed 10, every local
                        // user and their records are removed before saving, and users with a
                        // server id are also deleted on the server in chunks of 100. For example,
                        // 4 local and 7 downloaded give 11, so the local users are cleared. 3 and
                        // 7 give 10, so they are kept.
                        if (!userList.isNullOrEmpty() && list.size + userList.size > 10) {
                            val serverIdList = mutableListOf<Long>()
                            val localIdList = mutableListOf<String>()
                            userList.forEach { user ->
                                DaoUtils.getBodyFatManager().deleteRecordsByAppUid(user.appUid)
                                if (user.serverUserId == null) {
                                    DaoUtils.getBodyFatManager().delete(user)
                                } else {
                                    serverIdList.add(user.serverUserId!!)
                                    localIdList.add(user.appUid)
                                }
                            }
                            if (serverIdList.isNotEmpty()) {
                                val size = serverIdList.size
                                if (size > 100) {
                                    for (i in 0 until size step 100) {
                                        if (i + 100 < size ) {
                                            val subServerIdList = serverIdList.subList(i, i + 100)
                                            val subLocalIdList = localIdList.subList(i, i + 100)
                                            deleteServerUsers(subServerIdList, subLocalIdList)
                                            continue
                                        }
                                        val subServerIdList = serverIdList.subList(i, size)
                                        val subLocalIdList = localIdList.subList(i, size)
                                        deleteServerUsers(subServerIdList, subLocalIdList)
                                    }
                                } else {
                                    deleteServerUsers(serverIdList, localIdList)
                                }
                            }
                        }
                        // The downloaded users are saved in both branches, whether or not the
                        // local users were cleared.
                        DaoUtils.getBodyFatManager().saveAll(list)
                    }
                }
            }
        }
    }

    /**
     * A null lastId requests the first page, and each later page starts after the last
     * serverRecordId of the previous page. "UP" is passed through unchanged.
     */
    fun downloadRecords(lastId: String?) {
        val response = ApiRequests.queryScalesRecords(lastId, "UP", null)
        if (response != null && response.isSuccessful && response.body()?.isSuccess == true) {
            // The flag is set on every successful page, so after a failed later page the flag
            // stays true and the remaining pages are not fetched by syncAll.
            SPUtils.putBoolean("sp_body_scale_fat_load_record_success_flag", true)
            response.body()?.result?.let {
                if (!it.records.isNullOrEmpty()) {
                    val list = mutableListOf<ScaleRecordsEntity>()
                    it.records!!.forEach { record ->
                        val toSaveRecord = ScaleRecordsEntity(
                            record.serverScaleId,
                            record.serverUserId,
                            record.appRecordId,
                            record.serverRecordId,
                            record.appUid,
                            record.btId,
                            record.mac,
                            record.measureTime,
                            record.resistance,
                            record.fat,
                            record.weight,
                            record.waterRate,
                            record.bmr,
                            record.visceralFat,
                            record.muscleVolume,
                            record.skeletalMuscle,
                            record.boneVolume,
                            record.bmi,
                            record.protein,
                            record.bodyScore,
                            record.bodyAge,
                            record.bpm?.toFloat(),
                            ScaleEntity.STATUS_DEFAULT,
                            record.age,
                            record.height,
                            record.weightNoFat,
                            record.smr,
                            record.normalWeight,
                            record.normalFat,
                            record.normalBmr,
                            record.weightControl,
                            record.fatControl,
                            record.muscleControl
                        )
                        list.add(toSaveRecord)
                    }
                    if (list.isNotEmpty()) {
                        DaoUtils.getBodyFatManager().saveAll(list)
                        // 每页30条，满页时继续加载下一页
                        if (list.size >= 30) {
                            val lastRecord = list.last()
                            // The last saved record's serverRecordId is required to be non-null
                            // here because of the !!.
                            downloadRecords(lastRecord.serverRecordId!!.toString())
                        }
                    }
                }
            }
        }
    }

    companion object {

        /**
         * These action strings route intents in onHandleIntent and are used only within this
         * class.
         */
        private const val ACTION_LOAD = "bfs_load_action"
        private const val ACTION_SEND = "bfs_send_action"

        /**
         * The service starts only when a network is available, so with no connection the request
         * is dropped, not queued.
         */
        fun requestLoad() {
            if (NetWorkUtils.isAvailable(MainApplication.getApplication())) {
                val intent = Intent(MainApplication.getApplication(), BFSDataSynchronizationService::class.java)
                intent.action = ACTION_LOAD
                try {
                    // startService can throw, for example when the app may not start a background
                    // service. The exception is ignored, so the load is simply skipped.
                    MainApplication.getApplication().startService(intent)
                } catch (ex: Exception) { }
            }
        }

        /**
         * This is the same as requestLoad, but the service runs syncAll. Its exceptions are
         * ignored the same way.
         */
        fun requestSend() {
            if (NetWorkUtils.isAvailable(MainApplication.getApplication())) {
                val intent = Intent(MainApplication.getApplication(), BFSDataSynchronizationService::class.java)
                intent.action = ACTION_SEND
                try {
                    MainApplication.getApplication().startService(intent)
                } catch (ex: Exception) { }
            }
        }

    }

}
