/*
 * Turns a parsed push payload into a stored message, a system notification and a broadcast,
 * depending on the message type. For each supported type, sendMessage builds a MessageEntity and
 * wraps it in an explicit broadcast Intent aimed at MyNotificationReceiver. Two flags then decide
 * what happens next. isNeedAlert controls channel creation and whether a notification is posted,
 * and isOnLine chooses between broadcasting the intent at once and storing the entity while
 * posting EventBus events. Each notification and its PendingIntent share one id, the current time
 * in milliseconds cut to an Int, and where an entity is built that same instant is saved as its
 * time. createChannel must have run before notifications can appear on Android O and later, and
 * sendMessage calls it itself whenever it alerts.
 */
package app.push.notify

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import app.dao.Services
import app.ext.UrlUtilKt.appendQuery
import app.ext.UrlUtilKt.appendUid
import app.ext.IntentExtKt.putParcelableForPendingIntent as putEntity
import com.ralnevex.common.account.UserManager
import com.ralnevex.entity.MessageEntity
import com.ralnevex.main.MainApplication
import com.ralnevex.main.R
import com.ralnevex.main.function.health.solarterms.activity.SolarTermsActivity
import com.ralnevex.main.function.main.event.MessageListChangeEvent
import com.ralnevex.main.function.main.event.NotifyMsgEvent
import com.ralnevex.main.push.MyNotificationReceiver
import com.ralnevex.main.push.entity.CustomMessageEntity
import com.ralnevex.utils.EventBusUtils
import com.ralnevex.utils.ListUtils
import com.ralnevex.utils.date.TimeUtils

object MessageNotifier {
    @JvmField
    val channelId = MainApplication.getApplication().packageName + "_normal"

    /**
     * Registers the one channel that every builder in this object posts to. Below Android O
     * channels do not exist and the method does nothing. The platform accepts registering an id
     * that already exists and keeps whatever importance the user has set, so calling this for
     * every alerting message does not reset the user's choices.
     */
    fun createChannel(manager: NotificationManager) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(channelId, "消息", NotificationManager.IMPORTANCE_DEFAULT)
            channel.description = "运营消息的通知。"
            manager.createNotificationChannel(channel)
        }
    }

    /**
     * Tags an intent with the message_source extra set to "0". Every branch that attaches a
     * message_entity extra also calls this; the type-22 intent carries neither.
     */
    fun markMessageSource(intent: Intent) {
        intent.putExtra("message_source", "0")
    }

    /**
     * uuid is copied into each entity that is built. isNeedAlert gates both channel creation and
     * notifications. isOnLine picks an immediate broadcast over storing the entity and posting
     * events. A messageType with no branch below is ignored without any effect.
     */
    fun sendMessage(
        customMessageEntity: CustomMessageEntity?,
        context: Context,
        uuid: String,
        isNeedAlert: Boolean,
        isOnLine: Boolean
    ) {
        // A payload without data or params is dropped for every type, including types 28 to 31,
        // which read params only through safe calls. The data!! calls in the branches rely on this
        // check.
        if (customMessageEntity == null || customMessageEntity.data == null || customMessageEntity.data!!.params == null) {
            return
        }

        // The platform manager is used by branches 15, 23, 24, 25 and 27; the other branches post
        // through NotificationManagerCompat.
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Channel creation is tied to alerting because every notify call below sits inside an
        // isNeedAlert block.
        if (isNeedAlert) {
            createChannel(notificationManager)
        }
        // Most branches run in this order: validate the required fields, build the entity, attach
        // it to an intent, optionally notify, then broadcast or store. Type 20 broadcasts or
        // stores before it notifies. Type 22 builds no entity and broadcasts first.
        when (customMessageEntity.messageType) {
            19 -> {
                // Without a solarTerm object nothing is stored, broadcast or shown for this type.
                if (customMessageEntity.data?.params?.solarTerm == null) {
                    return
                }
                val solarTerm = customMessageEntity.data?.params?.solarTerm
                val termName = solarTerm?.title

                // Read once, so the entity time, the PendingIntent request code and the
                // notification id all come from the same instant.
                val currentTimeMillis = System.currentTimeMillis()

                // Each branch writes its own fixed messageType, and no two branches share one.
                val messageEntity = MessageEntity()
                messageEntity.messageType = 10002
                // With an alert, the stored content is the formatted resource title with termName
                // put in its placeholder; without one, only the bare name is stored. String.format
                // writes a null termName as the text null.
                if (isNeedAlert) {
                    val title = MainApplication.getApplication().getString(R.string.solarterm_push_title)
                    messageEntity.content = String.format(title, termName)
                } else {
                    messageEntity.content = termName
                }
                // messageDate is today's date as a string from the TimeUtils formatter, while time
                // keeps the exact milliseconds.
                messageEntity.messageDate = TimeUtils.getCurTimeString(TimeUtils.EN_BIAS_YYYY_MM_DD_SDF.get())
                messageEntity.time = currentTimeMillis
                messageEntity.isNew = true
                messageEntity.uuid = uuid
                messageEntity.urlType = solarTerm?.newsType

                val broadcastIntent = Intent(context, MyNotificationReceiver::class.java)
                // The entity is attached under the key message_entity through the IntentExt helper
                // imported as putEntity.
                putEntity(broadcastIntent, "message_entity", messageEntity)
                markMessageSource(broadcastIntent)

                if (isNeedAlert) {
                    // Tapping the notification fires this same broadcast intent. The request code
                    // is the millisecond time cut to an Int; toInt keeps the low 32 bits, so
                    // 4294967301 becomes 5. The platform reuses a PendingIntent whose request code
                    // and intent both match, so a different request code keeps each message's
                    // extras apart.
                    val pendingIntent =
                        PendingIntent.getBroadcast(
                            context,
                            currentTimeMillis.toInt(),
                            broadcastIntent,
                            0
                        )
                    val mNotificationManagerCompat = NotificationManagerCompat.from(context)
                    val builder = NotificationCompat.Builder(context, channelId)
                    // The small icon and the accent color are both looked up by newsType, and a
                    // missing newsType falls back to 0.
                    builder.setSmallIcon(SolarTermsActivity.SolarTermNewsType.notificationIconOf(solarTerm?.newsType ?: 0))
                    val title = MainApplication.getApplication().getString(R.string.solarterm_push_title)
                    builder.setContentTitle(String.format(title, termName))
                    builder.setContentText(solarTerm?.content)
                    builder.setColor(SolarTermsActivity.SolarTermNewsType.colorOf(solarTerm?.newsType ?: 0))
                    // 0 is the default priority, which matters only below Android O; from O on,
                    // the channel's importance decides.
                    builder.setPriority(0)
                    builder.setContentIntent(pendingIntent)
                    builder.setAutoCancel(true)
                    // The notification id equals the request code above, and setAutoCancel(true)
                    // removes the notification once it is tapped.
                    mNotificationManagerCompat.notify(currentTimeMillis.toInt(), builder.build())
                }

                // When online, the intent goes straight to the receiver and nothing is stored
                // here. When offline, the entity is inserted, then a list-change event and a
                // sticky NotifyMsgEvent are posted, so a subscriber that registers later still
                // receives the latest message.
                if (isOnLine) {
                    context.sendBroadcast(broadcastIntent)
                } else {
                    Services.getMessageService().insert(messageEntity)
                    EventBusUtils.postAsync(MessageListChangeEvent())
                    EventBusUtils.postStickyAsync(NotifyMsgEvent(messageEntity, null))
                }
            }
            // This branch handles an operations push. Three optional audience filters run in turn.
            // An empty list means no restriction, while a non-empty list that lacks the local
            // value drops the message with nothing stored or shown.
            15 -> {
                val url: String?
                val params = customMessageEntity.data!!.params
                // params!! relies on the null check at the top of the method. operatePush itself
                // may still be null, and in that case the empty url check below ends the branch.
                val operatePush = params!!.operatePush

                //  用户,不在推送范围内则不处理
                if (!ListUtils.isEmpty(operatePush?.unionIds)) {
                    // For example, unionIds [a, b] with a client unionId of b passes, while a
                    // client unionId of c never matches and the branch returns.
                    var isSameUnionId = false
                    for (unionId in operatePush!!.unionIds!!) {
                        if (unionId == MainApplication.mainClient?.unionId) {
                            isSameUnionId = true
                            break
                        }
                    }

                    if (!isSameUnionId) {
                        return
                    }
                }

                //  渠道包,不在推送范围内则不处理
                if (!ListUtils.isEmpty(operatePush?.channels)) {
                    var isTheChannelWillBeUsed = false
                    for (channelId in operatePush!!.channels!!) {
                        // The wanted channel string is the client's unionId and versionName joined
                        // by an underscore, so u1 and 3.2 give u1_3.2. String concatenation turns
                        // a missing value into the text null, so a missing mainClient gives
                        // null_null.
                        if (channelId == MainApplication.mainClient?.unionId + "_" + MainApplication.mainClient?.versionName) {
                            isTheChannelWillBeUsed = true
                            break
                        }
                    }

                    if (!isTheChannelWillBeUsed) {
                        return
                    }
                }

                //  包名,不在推送范围内则不处理
                if (!ListUtils.isEmpty(operatePush?.packageNames)) {
                    // The client's packageName must match an entry exactly, and the comparison is
                    // case-sensitive.
                    var isSamePackageName = false
                    for (packageName in operatePush!!.packageNames!!) {
                        if (packageName == MainApplication.mainClient?.packageName) {
                            isSamePackageName = true
                            break
                        }
                    }

                    if (!isSamePackageName) {
                        return
                    }
                }

                // A push that passes the filters but has no target url is dropped before anything
                // is stored or shown.
                url = operatePush?.url
                if (url.isNullOrEmpty()) {
                    return
                }

                val currentTimeMillis = System.currentTimeMillis()

                val messageEntity = MessageEntity()
                // The stored url is the raw operatePush url, left unchanged, unlike types 24 and
                // 25, which rewrite theirs.
                messageEntity.messageType = 10001
                messageEntity.content = operatePush?.content
                messageEntity.url = operatePush?.url
                val urlId = operatePush?.urlId ?: ""
                // urlId defaults to an empty string. A missing or non-numeric urlId leaves the
                // entity's urlId at its default value.
                urlId.toIntOrNull()?.let { messageEntity.urlId = it }
                messageEntity.messageDate = TimeUtils.getCurTimeString(TimeUtils.EN_BIAS_YYYY_MM_DD_SDF.get())
                messageEntity.time = currentTimeMillis
                messageEntity.isNew = true
                messageEntity.uuid = uuid

                val sinaIntent = Intent(context, MyNotificationReceiver::class.java)
                putEntity(sinaIntent, "message_entity", messageEntity)
                markMessageSource(sinaIntent)

                if (isNeedAlert) {
                    val contentIntent = PendingIntent.getBroadcast(
                        context,
                        currentTimeMillis.toInt(),
                        sinaIntent,
                        0
                    )
                    // No priority is set here, so the builder's default applies.
                    val builder = NotificationCompat.Builder(context, channelId)
                    builder.setSmallIcon(R.drawable.ic_notification_operate_push)
                    builder.setColor(0xFF5647)
                    builder.setContentIntent(contentIntent)
                    builder.setAutoCancel(true)
                    // Only a title is set: the push content becomes the title and there is no body
                    // text.
                    builder.setContentTitle(operatePush?.content)

                    notificationManager.notify(currentTimeMillis.toInt(), builder.build())
                }

                if (isOnLine) {
                    context.sendBroadcast(sinaIntent)
                } else {
                    Services.getMessageService().insert(messageEntity)
                    EventBusUtils.postAsync(MessageListChangeEvent())
                    EventBusUtils.postStickyAsync(NotifyMsgEvent(messageEntity, null))
                }

                return
            }
            // This branch handles a scale message. No entity is built or stored, and the intent
            // carries only the boolean message_is_lejane_scale extra, with no message_source tag.
            // When online, the broadcast goes out before the notification is built. When offline,
            // nothing happens beyond the optional notification.
            22 -> {
                if (customMessageEntity.data!!.content == null) {
                    return
                }
                val content0 = customMessageEntity.data!!.content

                val currentTimeMillis = System.currentTimeMillis()

                val scaleIntent = Intent(context, MyNotificationReceiver::class.java)
                scaleIntent.putExtra("message_is_lejane_scale", true)

                if (isOnLine) {
                    context.sendBroadcast(scaleIntent)
                }

                // Tapping the notification fires the same flagged intent that the online broadcast
                // sends.
                if (isNeedAlert) {
                    val contentIntent = PendingIntent.getBroadcast(
                        context,
                        currentTimeMillis.toInt(),
                        scaleIntent,
                        0
                    )
                    val builder = NotificationCompat.Builder(context, channelId)
                    builder.setSmallIcon(R.drawable.ic_notification_scale_message)
                    // The data content is the title, and the body text is cleared explicitly.
                    builder.setContentTitle(content0)
                    builder.setContentText(null)
                    builder.setColor(0x3DD2FC)
                    builder.setPriority(0)
                    builder.setContentIntent(contentIntent)
                    builder.setAutoCancel(true)

                    NotificationManagerCompat.from(context).notify(currentTimeMillis.toInt(), builder.build())
                }
            }
            // Type 23 needs both content and a non-empty params url; if either is missing, the
            // message is dropped.
            23 -> {
                if (customMessageEntity.data!!.content == null) {
                    return
                }
                if (customMessageEntity.data!!.params?.url.isNullOrEmpty()) {
                    return
                }

                val scale_url0 = customMessageEntity.data!!.params?.url

                val currentTimeMillis = System.currentTimeMillis()

                val messageEntity = MessageEntity()
                messageEntity.messageType = 10007
                messageEntity.content = customMessageEntity.data!!.content
                messageEntity.url = scale_url0
                // urlId comes from data here, already in the form the entity takes, unlike type
                // 15, which parses it from params.
                messageEntity.urlId = customMessageEntity.data!!.urlId
                messageEntity.messageDate = TimeUtils.getCurTimeString(TimeUtils.EN_BIAS_YYYY_MM_DD_SDF.get())
                messageEntity.time = currentTimeMillis
                messageEntity.isNew = true
                messageEntity.uuid = uuid

                val messageIntent = Intent(context, MyNotificationReceiver::class.java)
                putEntity(messageIntent, "message_entity", messageEntity)
                markMessageSource(messageIntent)

                if (isNeedAlert) {
                    val contentIntent = PendingIntent.getBroadcast(
                        context,
                        currentTimeMillis.toInt(),
                        messageIntent,
                        0
                    )
                    val builder = NotificationCompat.Builder(context, channelId)
                    builder.setSmallIcon(R.drawable.ic_notification_many_people)
                    builder.setColor(0xFF5647)
                    builder.setContentIntent(contentIntent)
                    builder.setAutoCancel(true)
                    builder.setContentTitle(customMessageEntity.data!!.content)
                    notificationManager.notify(currentTimeMillis.toInt(), builder.build())
                }

                if (isOnLine) {
                    context.sendBroadcast(messageIntent)
                } else {
                    Services.getMessageService().insert(messageEntity)
                    EventBusUtils.postAsync(MessageListChangeEvent())
                    EventBusUtils.postStickyAsync(NotifyMsgEvent(messageEntity, null))
                }

                return
            }
            24 -> {
                if (customMessageEntity.data!!.content == null) {
                    return
                }
                if (customMessageEntity.data!!.params?.url.isNullOrEmpty()) {
                    return
                }

                val currentTimeMillis = System.currentTimeMillis()

                val messageEntity = MessageEntity()
                messageEntity.messageType = 10008
                messageEntity.content = customMessageEntity.data!!.content
                // The url gets the ot=1 query through appendQuery. The let runs only for a
                // non-null url, which the check above has already required.
                messageEntity.url = customMessageEntity.data!!.params?.url?.let { appendQuery(it, "ot=" + "1") }
                messageEntity.messageDate = TimeUtils.getCurTimeString(TimeUtils.EN_BIAS_YYYY_MM_DD_SDF.get())
                messageEntity.urlId = customMessageEntity.data!!.urlId
                messageEntity.time = currentTimeMillis
                messageEntity.isNew = true
                messageEntity.uuid = uuid

                val messageIntent = Intent(context, MyNotificationReceiver::class.java)
                putEntity(messageIntent, "message_entity", messageEntity)
                markMessageSource(messageIntent)

                if (isNeedAlert) {
                    val contentIntent = PendingIntent.getBroadcast(
                        context,
                        currentTimeMillis.toInt(),
                        messageIntent,
                        0
                    )
                    val builder = NotificationCompat.Builder(context, channelId)
                    builder.setSmallIcon(R.drawable.ic_notification_many_people)
                    builder.setColor(0xFF5647)
                    builder.setContentIntent(contentIntent)
                    builder.setAutoCancel(true)
                    builder.setContentTitle(customMessageEntity.data!!.content)

                    notificationManager.notify(currentTimeMillis.toInt(), builder.build())
                }

                if (isOnLine) {
                    context.sendBroadcast(messageIntent)
                } else {
                    Services.getMessageService().insert(messageEntity)
                    EventBusUtils.postAsync(MessageListChangeEvent())
                    EventBusUtils.postStickyAsync(NotifyMsgEvent(messageEntity, null))
                }
            }
            25 -> {
                if (customMessageEntity.data!!.content == null) {
                    return
                }
                if (customMessageEntity.data!!.params?.url.isNullOrEmpty()) {
                    return
                }

                val currentTimeMillis = System.currentTimeMillis()

                // membId is read from UserManager.getUser() when the push arrives and passed with
                // the url to appendUid, so the stored url holds the id of the user current at that
                // moment.
                val membId = UserManager.getUser().membId

                val messageEntity = MessageEntity()
                messageEntity.messageType = 10009
                messageEntity.content = customMessageEntity.data!!.content
                messageEntity.url = customMessageEntity.data!!.params?.url?.let { appendUid(it, membId) }
                messageEntity.urlId = customMessageEntity.data!!.urlId
                messageEntity.messageDate = TimeUtils.getCurTimeString(TimeUtils.EN_BIAS_YYYY_MM_DD_SDF.get())
                messageEntity.time = currentTimeMillis
                messageEntity.isNew = true
                messageEntity.uuid = uuid

                val messageIntent = Intent(context, MyNotificationReceiver::class.java)
                putEntity(messageIntent, "message_entity", messageEntity)
                markMessageSource(messageIntent)

                if (isNeedAlert) {
                    val contentIntent = PendingIntent.getBroadcast(
                        context,
                        currentTimeMillis.toInt(),
                        messageIntent,
                        0
                    )
                    val builder = NotificationCompat.Builder(context, channelId)
                    builder.setSmallIcon(R.drawable.ic_notification_tianjin_shouzhan)
                    builder.setColor(0xFF5647)
                    builder.setContentIntent(contentIntent)
                    builder.setAutoCancel(true)
                    builder.setContentTitle(customMessageEntity.data!!.content)

                    notificationManager.notify(currentTimeMillis.toInt(), builder.build())
                }

                if (isOnLine) {
                    context.sendBroadcast(messageIntent)
                } else {
                    Services.getMessageService().insert(messageEntity)
                    EventBusUtils.postAsync(MessageListChangeEvent())
                    EventBusUtils.postStickyAsync(NotifyMsgEvent(messageEntity, null))
                }
            }
            17 -> {
                // Health news needs a healthNews object with a non-empty url. That url becomes the
                // entity url and the title becomes its content.
                if (customMessageEntity.data?.params?.healthNews == null
                    || customMessageEntity.data?.params?.healthNews?.url.isNullOrEmpty()
                ) {
                    return
                }
                val item = customMessageEntity.data?.params?.healthNews
                val iconUrl = item?.url
                val title = item?.title

                val currentTimeMillis = System.currentTimeMillis()

                val xsjkEntity = MessageEntity()
                xsjkEntity.messageType = 10004
                xsjkEntity.content = title
                xsjkEntity.url = iconUrl
                xsjkEntity.messageDate = TimeUtils.getCurTimeString(TimeUtils.EN_BIAS_YYYY_MM_DD_SDF.get())
                xsjkEntity.time = currentTimeMillis
                xsjkEntity.isNew = true
                xsjkEntity.uuid = uuid
                // urlType stores newsType, which also picks the notification icon and color below
                // and falls back to 0 when absent.
                xsjkEntity.urlType = item?.newsType

                val xsjkIntent = Intent(context, MyNotificationReceiver::class.java)
                putEntity(xsjkIntent, "message_entity", xsjkEntity)
                markMessageSource(xsjkIntent)

                if (isNeedAlert) {
                    val contentIntent = PendingIntent.getBroadcast(
                        context,
                        currentTimeMillis.toInt(),
                        xsjkIntent,
                        0
                    )
                    val mNotificationManagerCompat = NotificationManagerCompat.from(context)
                    val builder = NotificationCompat.Builder(context, channelId)
                    builder.setSmallIcon(SolarTermsActivity.SolarTermNewsType.notificationIconOf(item?.newsType ?: 0))
                    builder.setContentTitle(title)
                    builder.setContentText(item?.content)
                    builder.setColor(SolarTermsActivity.SolarTermNewsType.colorOf(item?.newsType ?: 0))
                    builder.setPriority(0)
                    builder.setContentIntent(contentIntent)
                    builder.setAutoCancel(true)
                    mNotificationManagerCompat.notify(currentTimeMillis.toInt(), builder.build())
                }

                if (isOnLine) {
                    context.sendBroadcast(xsjkIntent)
                } else {
                    Services.getMessageService().insert(xsjkEntity)
                    EventBusUtils.postAsync(MessageListChangeEvent())
                    EventBusUtils.postStickyAsync(NotifyMsgEvent(xsjkEntity, null))
                }
            }
            // Type 18 needs content and stores only that; the entity gets no url.
            18 -> {
                if (customMessageEntity.data!!.content == null) {
                    return
                }
                val content1 = customMessageEntity.data!!.content

                val currentTimeMillis = System.currentTimeMillis()

                val messageEntity = MessageEntity()
                messageEntity.messageType = 10006
                messageEntity.content = content1
                messageEntity.messageDate = TimeUtils.getCurTimeString(TimeUtils.EN_BIAS_YYYY_MM_DD_SDF.get())
                messageEntity.time = currentTimeMillis
                messageEntity.isNew = true
                messageEntity.uuid = uuid

                val messageIntent = Intent(context, MyNotificationReceiver::class.java)
                putEntity(messageIntent, "message_entity", messageEntity)
                markMessageSource(messageIntent)

                if (isNeedAlert) {
                    val contentIntent = PendingIntent.getBroadcast(
                        context,
                        currentTimeMillis.toInt(),
                        messageIntent,
                        0
                    )
                    val mNotificationManagerCompat = NotificationManagerCompat.from(context)
                    val builder = NotificationCompat.Builder(context, channelId)
                    builder.setSmallIcon(R.mipmap.icon_my_health_card)
                    builder.setContentTitle(content1)
                    builder.setContentText(null)
                    // The color is fixed to the newsType-1 entry of the same lookup that types 17
                    // and 19 use.
                    builder.setColor(SolarTermsActivity.SolarTermNewsType.colorOf(1))
                    builder.setPriority(0)
                    builder.setContentIntent(contentIntent)
                    builder.setAutoCancel(true)
                    mNotificationManagerCompat.notify(currentTimeMillis.toInt(), builder.build())
                }

                if (isOnLine) {
                    context.sendBroadcast(messageIntent)
                } else {
                    Services.getMessageService().insert(messageEntity)
                    EventBusUtils.postAsync(MessageListChangeEvent())
                    EventBusUtils.postStickyAsync(NotifyMsgEvent(messageEntity, null))
                }
            }
            // Existing type-10005 entries are read, then all of them are deleted, before the new
            // diet entity is built. Offline, the store is left holding just the new entry. Online,
            // the old entries are still deleted but nothing is inserted here.
            20 -> {
                if (customMessageEntity.data?.dietContent == null) {
                    return
                }
                // The query must run before the delete, because its result is the only record of
                // the old notification ids cancelled further down.
                val dietList = Services.getMessageService().queryByType(10005)
                Services.getMessageService().deleteByType(10005)

                val currentTimeMillis = System.currentTimeMillis()

                val dietEntity = MessageEntity()
                dietEntity.messageType = 10005
                dietEntity.content = customMessageEntity.data?.dietContent
                dietEntity.messageDate = TimeUtils.getCurTimeString(TimeUtils.EN_BIAS_YYYY_MM_DD_SDF.get())
                dietEntity.time = currentTimeMillis
                dietEntity.isNew = true
                dietEntity.uuid = uuid

                val dietIntent = Intent(context, MyNotificationReceiver::class.java)
                putEntity(dietIntent, "message_entity", dietEntity)
                markMessageSource(dietIntent)

                // Unlike most branches, the broadcast or the store happens here before the
                // notification is posted.
                if (isOnLine) {
                    context.sendBroadcast(dietIntent)
                } else {
                    Services.getMessageService().insert(dietEntity)
                    EventBusUtils.postAsync(MessageListChangeEvent())
                    EventBusUtils.postStickyAsync(NotifyMsgEvent(dietEntity, null))
                }

                if (isNeedAlert) {
                    val contentIntent = PendingIntent.getBroadcast(
                        context,
                        currentTimeMillis.toInt(),
                        dietIntent,
                        0
                    )
                    val mNotificationManagerCompat = NotificationManagerCompat.from(context)
                    // 通知 id 即消息时间,先取消旧的同类通知
                    if (dietList != null) {
                        // Each old entry's time cut to an Int equals the id it was notified with,
                        // as long as that time came from this method, so those notifications are
                        // removed. For example, a stored time of 4294967301 cancels id 5. A null
                        // list cancels nothing.
                        for (i in 0 until dietList.size) {
                            mNotificationManagerCompat.cancel(dietList[i].time.toInt())
                        }
                    }
                    val builder = NotificationCompat.Builder(context, channelId)
                    builder.setSmallIcon(R.drawable.ic_notification_solar_terms_7)
                    builder.setContentTitle(customMessageEntity.data?.dietContent)
                    builder.setContentText(null)
                    builder.setColor(0x3DD2FC)
                    builder.setPriority(0)
                    builder.setContentIntent(contentIntent)
                    builder.setAutoCancel(true)
                    mNotificationManagerCompat.notify(currentTimeMillis.toInt(), builder.build())
                }
            }
            // Type 28 has no validation and no notification. The route becomes the url and the
            // content the content, and either may be null.
            28 -> {
                val currentTimeMillis = System.currentTimeMillis()

                val entity = MessageEntity()
                entity.messageType = 10011
                entity.messageDate = TimeUtils.getCurTimeString(TimeUtils.EN_BIAS_YYYY_MM_DD_SDF.get())
                entity.time = currentTimeMillis
                entity.isNew = true
                entity.uuid = uuid
                entity.url = customMessageEntity.data?.params?.route
                entity.content = customMessageEntity.data?.content

                val seamlessBookingIntent = Intent(context, MyNotificationReceiver::class.java)
                putEntity(seamlessBookingIntent, "message_entity", entity)
                markMessageSource(seamlessBookingIntent)

                if (isOnLine) {
                    context.sendBroadcast(seamlessBookingIntent)
                } else {
                    Services.getMessageService().insert(entity)
                    EventBusUtils.postAsync(MessageListChangeEvent())
                    EventBusUtils.postStickyAsync(NotifyMsgEvent(entity, null))
                }
            }
            // Type 27 builds a partial entity, with no messageDate and isNew left at its default.
            // Offline, it is neither inserted nor announced with MessageListChangeEvent; only the
            // sticky NotifyMsgEvent is posted.
            27 -> {
                if (customMessageEntity.data!!.content == null) {
                    return
                }
                val content2 = customMessageEntity.data!!.content

                val currentTimeMillis = System.currentTimeMillis()

                val seamlessIntent = Intent(context, MyNotificationReceiver::class.java)

                val messageEntity = MessageEntity()
                messageEntity.messageType = 10010
                messageEntity.content = customMessageEntity.data!!.content
                // urlType is read directly from params rather than from a news object.
                messageEntity.urlType = customMessageEntity.data?.params?.urlType
                messageEntity.uuid = uuid
                messageEntity.time = currentTimeMillis

                putEntity(seamlessIntent, "message_entity", messageEntity)
                markMessageSource(seamlessIntent)

                if (isNeedAlert) {
                    val contentIntent = PendingIntent.getBroadcast(
                        context,
                        currentTimeMillis.toInt(),
                        seamlessIntent,
                        0
                    )
                    val builder = NotificationCompat.Builder(context, channelId)
                    builder.setSmallIcon(R.drawable.ic_notification_default)
                    builder.setColor(0xFF5647)
                    builder.setContentIntent(contentIntent)
                    builder.setAutoCancel(true)
                    builder.setContentTitle(content2)

                    notificationManager.notify(currentTimeMillis.toInt(), builder.build())
                }

                if (isOnLine) {
                    context.sendBroadcast(seamlessIntent)
                } else {
                    EventBusUtils.postStickyAsync(NotifyMsgEvent(messageEntity, null))
                }
            }
            // Type 29 has the same shape as type 28 but writes its own message type.
            29 -> {
                val currentTimeMillis = System.currentTimeMillis()

                val lifeServiceEntity = MessageEntity()
                lifeServiceEntity.messageType = 10012
                lifeServiceEntity.messageDate = TimeUtils.getCurTimeString(TimeUtils.EN_BIAS_YYYY_MM_DD_SDF.get())
                lifeServiceEntity.time = currentTimeMillis
                lifeServiceEntity.isNew = true
                lifeServiceEntity.uuid = uuid
                lifeServiceEntity.url = customMessageEntity.data?.params?.route
                lifeServiceEntity.content = customMessageEntity.data?.content

                val lifeServiceIntent = Intent(context, MyNotificationReceiver::class.java)
                putEntity(lifeServiceIntent, "message_entity", lifeServiceEntity)
                markMessageSource(lifeServiceIntent)

                if (isOnLine) {
                    context.sendBroadcast(lifeServiceIntent)
                } else {
                    Services.getMessageService().insert(lifeServiceEntity)
                    EventBusUtils.postAsync(MessageListChangeEvent())
                    EventBusUtils.postStickyAsync(NotifyMsgEvent(lifeServiceEntity, null))
                }
            }
            30 -> {
                val currentTimeMillis = System.currentTimeMillis()

                val pushTravelEntity = MessageEntity()
                pushTravelEntity.messageType = 10013
                pushTravelEntity.messageDate = TimeUtils.getCurTimeString(TimeUtils.EN_BIAS_YYYY_MM_DD_SDF.get())
                pushTravelEntity.time = currentTimeMillis
                pushTravelEntity.isNew = true
                pushTravelEntity.uuid = uuid
                pushTravelEntity.url = customMessageEntity.data?.params?.route
                pushTravelEntity.content = customMessageEntity.data?.content

                val lifeServiceIntent = Intent(context, MyNotificationReceiver::class.java)
                putEntity(lifeServiceIntent, "message_entity", pushTravelEntity)
                markMessageSource(lifeServiceIntent)

                if (isOnLine) {
                    context.sendBroadcast(lifeServiceIntent)
                } else {
                    // Offline, an entity whose route equals AI_achievement is neither stored nor
                    // announced. Online, the broadcast goes out whatever the route is.
                    if (pushTravelEntity.url != "AI_achievement") {
                        Services.getMessageService().insert(pushTravelEntity)
                        EventBusUtils.postAsync(MessageListChangeEvent())
                        EventBusUtils.postStickyAsync(NotifyMsgEvent(pushTravelEntity, null))
                    }
                }
            }
            // Type 31 stores content only, with no url, and marks the entity as not new. Every
            // other type that can be stored sets isNew to true.
            31 -> {
                val currentTimeMillis = System.currentTimeMillis()
                val childCareEntity = MessageEntity()
                childCareEntity.messageType = 10014
                childCareEntity.messageDate = TimeUtils.getCurTimeString(TimeUtils.EN_BIAS_YYYY_MM_DD_SDF.get())
                childCareEntity.time = currentTimeMillis
                childCareEntity.isNew = false
                childCareEntity.uuid = uuid
                childCareEntity.content = customMessageEntity.data?.content

                val broadcastIntent = Intent(context, MyNotificationReceiver::class.java)
                putEntity(broadcastIntent, "message_entity", childCareEntity)
                markMessageSource(broadcastIntent)
                if (isOnLine) {
                    context.sendBroadcast(broadcastIntent)
                } else {
                    Services.getMessageService().insert(childCareEntity)
                    EventBusUtils.postAsync(MessageListChangeEvent())
                    EventBusUtils.postStickyAsync(NotifyMsgEvent(childCareEntity, null))
                }
            }
        }
    }
}
