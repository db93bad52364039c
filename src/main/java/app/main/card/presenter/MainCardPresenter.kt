package app.main.card.presenter

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.CalendarContract
import app.assistant.bridge.UIInComingHelper
import app.assistant.bridge.UserStatus
import app.assistant.bridge.VoiceSdkMessenger
import app.assistant.bridge.ConfigCache
import app.card.bundle.CardArguments
import app.card.bundle.FeedManager
import app.dao.DaoUtils
import app.data.entity.AdvertisingEntity
import app.model.BubbleEntity
import com.google.gson.Gson
import com.ralnevex.entity.FeedsEntity
import com.ralnevex.main.function.aicards.downloadapp.service.DownloadAppService
import com.ralnevex.main.function.main.service.AwardService
import app.data.entity.OperateEntity
import app.data.entity.VoiceEntity
import app.dao.Services
import app.net.ResultCallback
import app.net.api.ApiRequests
import com.ralnevex.common.base.entity.BaseEntity
import app.ui.view.HomeView
import com.ralnevex.common.base.activity.BaseWebActivity
import com.ralnevex.common.base.presenter.BasePresenter
import com.ralnevex.entity.DLEntity
import com.ralnevex.main.function.aicards.busInfo.activity.BusInfoMapActivity
import com.ralnevex.main.function.aicards.contact.ContactCardFragment
import com.ralnevex.main.function.health.phonedoctor.activity.PhoneDoctorOpenActivity
import com.ralnevex.main.function.message.activity.MessageActivity
import com.ralnevex.voice.uievent.UIInComingEvent
import com.ralnevex.voicelib.data.BaseData
import com.ralnevex.voicelib.data.CommunicationData
import com.ralnevex.voicelib.data.DownAppData
import com.ralnevex.voicelib.data.QuestionRecommendData
import com.ralnevex.voicelib.data.ReplaceData
import com.ralnevex.voicelib.data.appCommand.entity.AddCalendarEntity
import com.ralnevex.voicelib.data.appCommand.impl.OpenWebCommand
import com.ralnevex.voicelib.data.preformatdata.BusInfoJsonData
import com.ralnevex.voicelib.data.preformatdata.BusJsonData
import com.ralnevex.voicelib.data.preformatdata.CallJsonData
import com.ralnevex.voicelib.data.preformatdata.ContactJsonData
import com.ralnevex.voicelib.data.preformatdata.HealthJsonData
import com.ralnevex.voicelib.data.preformatdata.HotelJsonData
import com.ralnevex.voicelib.data.preformatdata.NewsJsonData
import com.ralnevex.voicelib.data.preformatdata.PoiJsonData
import com.ralnevex.voicelib.data.preformatdata.PoiReferenceJsonData
import com.ralnevex.voicelib.data.preformatdata.RouteJsonData
import com.ralnevex.voicelib.data.preformatdata.TVJsonData
import com.ralnevex.voicelib.data.preformatdata.TranslateJsonData
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The main screen's presenter: it sends what the user said or typed to the voice service (message
 * 10023), receives the service's answers ([UIInComingEvent], handed to [UIInComingHelper]) and turns
 * them into card bundles ([CardArguments]) that the main screen shows ([HomeView.saveState]).
 */
class MainCardPresenter(view: HomeView) : BasePresenter<Any, HomeView>(view) {

    /** The time of the sentence waiting for its answer; null when none is pending. */
    var pendingTime: Long? = null

    /** The time of the sentence being recognised (its chat entry's key). */
    var sentenceTime: Long = 0L

    private var mainVisible = true
    private var recommendPending = false

    init {
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUIInComingEvent(event: UIInComingEvent) {
        UIInComingHelper.handle(event, this)
    }

    // ------------------------------------------------------------ the question

    /** A recognised (or typed) sentence: shown in the chat; when done, sent to the voice service. */
    fun onTtsProgress(time: Long, text: String, done: Boolean) {
        view?.showNotice(time, text, done)
        if (done && text.isNotBlank()) {
            pendingTime = time
            view?.showLoading()
            VoiceSdkMessenger.sendMessageWithObject(10023, null, text)
        }
    }

    /** A chat entry tapped again: its text is asked once more. */
    fun beginTimedAnswer(time: Long, content: String) {
        onTtsProgress(time, content, true)
    }

    /** A state of the voice input (status, text shown, text spoken) shown in the message line. */
    fun speakCard(status: Int, message: String, tts: String) {
        view?.showMessage(status, false, message, false)
    }

    fun clearPendingTime() {
        pendingTime = null
    }

    fun hideLoading() {
        view?.dismissDialog()
    }

    /** An answer with no card: its text in the message line, or "I don't know". */
    fun handleCommunication(data: CommunicationData) {
        val text = data.displayText
        if (text.isNullOrEmpty()) {
            view?.showContent()
        } else {
            view?.showMessage(-1, false, text, false)
        }
    }

    fun checkLoginState(): Boolean {
        return UserStatus.isMember()
    }

    private fun show(bundle: Bundle) {
        view?.saveState(bundle)
    }

    // ------------------------------------------------------------ cards of the answers

    fun sendDisplayCard(displayText: String?, content: String) = show(CardArguments.INSTANCE.weatherBundle(displayText, content))

    fun sendHealthSearch(data: HealthJsonData.SearchRecommendData) = show(CardArguments.INSTANCE.healthSearchBundle(data))

    fun sendPoemCard(title: String?, author: String?, content: String?) = show(CardArguments.INSTANCE.poemBundle(title, author, content))

    fun sendSearchCard(data: String) = show(CardArguments.INSTANCE.baikeBundle(data))

    fun sendRecordCard(joke: String?, id: String) = show(CardArguments.INSTANCE.jokeBundle(joke, id))

    fun sendTranslateCard(data: TranslateJsonData) = show(CardArguments.INSTANCE.translateBundle(data))

    fun sendPoiCard(desc: String, list: ArrayList<PoiJsonData.PoiItemData>) = show(CardArguments.INSTANCE.poiBundle(desc, list))

    fun sendPoiReferenceCard(desc: String, list: ArrayList<PoiReferenceJsonData.PoiReferenceData>) =
        show(CardArguments.INSTANCE.poiReferenceBundle(desc, list))

    fun sendBusCard(desc: String, list: ArrayList<BusJsonData.BusData>) = show(CardArguments.INSTANCE.busBundle(desc, list))

    fun sendBusInfoCard(desc: String, busName: String?, data: BusInfoJsonData.BusInfoData) =
        show(CardArguments.INSTANCE.busInfoBundle(desc, busName, data))

    fun sendRouteCard(desc: String, list: ArrayList<RouteJsonData.RouteData>) = show(CardArguments.INSTANCE.routeBundle(desc, list))

    fun sendHotelCard(desc: String, list: ArrayList<HotelJsonData.HotelItemData>) = show(CardArguments.INSTANCE.hotelBundle(desc, list))

    fun sendTextCard(desc: String, answer: String) = show(CardArguments.INSTANCE.questionAnswerBundle(desc, answer))

    fun sendCookingCard(desc: String, cooking: String, name: String) = show(CardArguments.INSTANCE.cookingBundle(desc, cooking, name))

    fun sendListCard(desc: String, data: String) = show(CardArguments.INSTANCE.descObjBundle(desc, data))

    fun sendTvCard(desc: String, list: ArrayList<TVJsonData.TVProgramData>) = show(CardArguments.INSTANCE.tvProgramBundle(desc, list))

    fun sendNewsCard(desc: String, data: NewsJsonData.NewsData) = show(CardArguments.INSTANCE.newsBundle(desc, data))

    fun sendCallCard(displayText: String?, descriptionData: BaseData.DescriptionData?, data: ArrayList<CallJsonData.CallData>) =
        show(CardArguments.INSTANCE.callBundle(displayText, descriptionData, data))

    /** The contact card (42) reads the contact as "ccf_data" and the text as "ccf_t". */
    fun openContactCard(contact: ContactJsonData.ContactData, displayText: String?) {
        val phones = ArrayList<ContactCardFragment.ContactPhone>()
        for ((type, numbers) in listOf("mobile" to contact.mobile_phone, "home" to contact.home_phone,
            "work" to contact.work_phone, "other" to contact.other_phone)) {
            numbers?.forEach { phones.add(ContactCardFragment.ContactPhone(it, type)) }
        }
        val bundle = CardArguments.INSTANCE.typedBundle(42)
        bundle.putParcelable("ccf_data", ContactCardFragment.ContactCardData(contact.display_name ?: "", contact.id, phones))
        bundle.putString("ccf_t", displayText)
        show(bundle)
    }

    fun sendOptionCard(optionId: Int, displayText: String, options: ArrayList<String>?, descriptionData: BaseData.DescriptionData?) =
        show(CardArguments.INSTANCE.newsSelectionBundle(optionId, displayText, options, descriptionData))

    fun sendChoiceCard(optionId: Int, displayText: String, options: ArrayList<String>?) =
        show(CardArguments.INSTANCE.downloadAppBundle(optionId, displayText, options))

    fun sendReplaceCard(data: ReplaceData.ReplaceJsonData) = show(CardArguments.replaceBundle(data))

    fun sendQuestionRecommend(data: QuestionRecommendData.QuestionRecommendEntity) {
        recommendPending = true
        view?.showRecommendation(data)
    }

    fun clearRecommendPending() {
        recommendPending = false
    }

    fun sendCalendarCard(entity: AddCalendarEntity?) = show(CardArguments.INSTANCE.calendarBundle(entity))

    fun sendCardById(type: Int) = show(CardArguments.INSTANCE.typedBundle(type))

    /** The expert list card (49) for the experts named. */
    fun sendNameCard(name: String) {
        val bundle = CardArguments.INSTANCE.typedBundle(49)
        bundle.putString("name", name)
        show(bundle)
    }

    fun sendCategoryCard(name: String, id: Long, categoryName: String) =
        show(CardArguments.INSTANCE.maintenanceListBundle(name, id, categoryName))

    fun sendDoctorCard(doctorId: Long?, tagId: Long) = show(CardArguments.expertDetailBundle(doctorId, tagId))

    /** A tag of the experts' answers (from a feed): the expert card of that tag. */
    fun openTag(doctorId: Long?, tagId: Int) = sendDoctorCard(doctorId, tagId.toLong())

    fun loadCourseList(name: String = "") = show(CardArguments.INSTANCE.courseListBundle(name))

    /** The body-fat scale (fatscale). */
    fun sendSpecialCard() = show(CardArguments.typeOnlyBundle())

    /** Health food: today's catering card (47). */
    fun openChatCard() = sendCardById(47)

    fun openHealthCard() = show(CardArguments.INSTANCE.healthServiceBundle())

    /** Health information: the health news. */
    fun hideKnowledge() {
        view?.openHealthNews()
    }

    /** Health coins: the coin centre. */
    fun refreshHealthView() {
        view?.openCoinCenter()
    }

    /** The disease self-test: the physique test card (28). */
    fun refreshView() = sendCardById(28)

    fun openGreenChannel() {
        view?.openGreenCross()
    }

    /** A maintenance plan with no name given: the plan group card (30), for a member. */
    fun openCardIfLogged() {
        if (checkLoginState()) {
            sendCardById(30)
        }
    }

    /** My health card: the health service card. */
    fun refreshCardLayout() = openHealthCard()

    /** Personal settings: the messages screen, whose list holds them. */
    fun refreshCardList() {
        val activity = view?.getHostActivity() ?: return
        MessageActivity.start(activity)
    }

    /** The phone doctor: its screen (binding the number, calling the doctor). */
    fun openPhoneDoctor() {
        val activity = view?.getHostActivity() ?: return
        activity.startActivity(PhoneDoctorOpenActivity.createIntent(activity))
    }

    // ------------------------------------------------------------ the main screen

    /** The operate actions that the main screen cycles through. */
    fun loadOperateList() {
        ApiRequests.queryInitOperate(object : ResultCallback<BaseEntity<List<OperateEntity>>> {
            override fun onSuccess(body: BaseEntity<List<OperateEntity>>) {
                view?.showRecords(body.result)
            }

            override fun onFail(code: Int, msg: String?) {
            }
        })
    }

    fun setMainVisible(visible: Boolean) {
        mainVisible = visible
    }

    /** The main screen is shown again: its operate actions are fetched anew. */
    fun refreshOnShow() {
        if (mainVisible) {
            loadOperateList()
        }
    }

    // ------------------------------------------------------------ feeds (FeedManager)

    fun openVideos() {
        view?.searchVideo("")
    }

    fun openNews() {
        view?.openHealthNews()
    }

    fun openCourse(name: String) = loadCourseList(name)

    fun openDiet() = sendCardById(47)

    fun openBodyChart() = sendCardById(46)

    fun openConditioning() = sendCardById(30)

    fun sendEmptyCard() = show(CardArguments.knowledgeBundle())

    // ------------------------------------------------------------ commands of the voice service

    fun showRouteMap(
        fromLatitude: Double, fromLongitude: Double, fromName: String?,
        toLatitude: Double, toLongitude: Double, toName: String, navType: Int, routeType: String
    ) {
        val bundle = Bundle()
        bundle.putDouble("fromLatitude", fromLatitude)
        bundle.putDouble("fromLongitude", fromLongitude)
        bundle.putString("fromName", fromName)
        bundle.putDouble("toLatitude", toLatitude)
        bundle.putDouble("toLongitude", toLongitude)
        bundle.putString("toName", toName)
        bundle.putInt("navType", navType)
        bundle.putString("route_type", routeType)
        view?.restoreState(bundle)
    }

    fun showBusLocation(latitude: Double, longitude: Double, name: String, position: String, displayText: String?) {
        view?.showLocation(BusInfoMapActivity.LocationData(latitude, longitude, name, position, displayText ?: ""))
    }

    fun openWebUrl(entity: OpenWebCommand.UrlEntity) {
        val activity = view?.getHostActivity() ?: return
        activity.startActivity(BaseWebActivity.newIntent(activity, entity.url ?: return, ""))
    }

    fun startAppDownload(data: DownAppData) {
        val entity = DLEntity()
        entity.appName = data.appName
        entity.appIcon = data.appIcon
        entity.packageName = data.packageName
        entity.appUrl = data.appUrl
        entity.downloadUrl = data.appUrl
        view?.showDetail(entity)
    }

    fun callPhone(number: String) {
        val activity = view?.getHostActivity() ?: return
        activity.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$number")))
    }

    fun openCalendar() {
        val activity = view?.getHostActivity() ?: return
        activity.startActivity(Intent(Intent.ACTION_VIEW, CalendarContract.CONTENT_URI.buildUpon().appendPath("time").build()))
    }

    // ------------------------------------------------------------ message line, bubbles, knowledge

    /** The feed shown in the message line; a tap on the line opens it. */
    private var currentFeed: FeedsEntity? = null
    private var knowledgeLoading = false

    /** The message line moves on to the next feed (FeedManager's queues). */
    fun rescheduleReload() {
        val feed = FeedManager.pollNextFeed() ?: return
        currentFeed = feed
        view?.showMessage(0, true, feed.title, true)
    }

    fun openFeed(activity: Activity?) {
        val host = activity ?: return
        val feed = currentFeed ?: return
        FeedManager.dispatchFeedClick(this, host, feed)
    }

    /** A bubble asks its text (or its name) as a question. */
    fun onBubbleClick(item: BubbleEntity) {
        val text = item.text ?: item.bubbleName ?: return
        val time = System.currentTimeMillis()
        sentenceTime = time
        onTtsProgress(time, text, true)
    }

    /** The operate entry (knowledge card or page) of the main screen; one request at a time. */
    fun loadKnowledgeGuarded(force: Boolean, firstLoad: Boolean = false) {
        if (knowledgeLoading && !force) return
        knowledgeLoading = true
        ApiRequests.queryAdvertising(object : ResultCallback<BaseEntity<AdvertisingEntity>> {
            override fun onSuccess(body: BaseEntity<AdvertisingEntity>) {
                knowledgeLoading = false
                view?.showDetailDialog(body.result)
                // Asked for by a tap: the knowledge card opens once the entry is known.
                if (force && !firstLoad && body.result?.type == 2) show(CardArguments.knowledgeBundle())
            }

            override fun onFail(code: Int, msg: String?) {
                knowledgeLoading = false
            }
        })
    }

    /** Coin and goods awards, when the award switch is on. */
    fun requestAward() {
        val activity = view?.getHostActivity() ?: return
        if (ConfigCache.isHealthCoinAwardSwitchOn()) {
            AwardService.start(activity)
        }
    }

    // ------------------------------------------------------------ app downloads

    fun startDownload(entity: DLEntity) {
        val activity = view?.getHostActivity() ?: return
        DownloadAppService.start(activity, Gson().toJson(entity))
    }

    fun resumeDownloads(activity: Activity, list: List<DLEntity>) {
        for (entity in list) {
            DownloadAppService.start(activity, Gson().toJson(entity))
        }
    }

    fun cancelDownloads() {
        val manager = DaoUtils.getDownloadAppManager()
        for (entity in manager.getUnfinishedList() ?: emptyList()) {
            entity.packageName?.let { manager.deleteByPackageName(it) }
        }
    }

    /** The new-message marker of the messages button: shown while unread messages exist. */
    fun refreshMessageIcon() {
        view?.setLoadingVisible(Services.getMessageService().hasNewMessages() == true)
    }

    /** The chat list's first entries: none are kept between runs, so the chat starts empty. */
    fun buildRecommendCards(): List<VoiceEntity> = emptyList()
}
