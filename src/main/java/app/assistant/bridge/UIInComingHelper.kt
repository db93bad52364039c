/*
 * Routes incoming voice-assistant UI events, picked by the integer msg.what, to a
 * MainCardPresenter, which shows cards, maps, toasts or starts actions such as calls and
 * downloads. Nearly every branch first asks VipAccessChecker.isFeatureUnlocked with a fixed
 * feature number and does nothing, or records an error, when it returns false. The 10002 branch
 * walks the items of a CommunicationData one by one, sends at most one presenter call per item,
 * and tracks the flags handled, hasError and noBrowsers; after the loop these decide whether
 * handleCommunication runs and whether ttsText is sent through VoiceSdkMessenger. The 6027 branch
 * switches on a robot behavior string, and getExpertName builds the name text used by two of those
 * behaviors. The object keeps no state of its own: everything comes from the event and the
 * presenter.
 */
package app.assistant.bridge

import app.card.bundle.VipAccessChecker
import app.main.card.presenter.MainCardPresenter
import app.log.Logger
import com.ralnevex.main.R
import com.ralnevex.main.function.health.huofar.entity.TiaoyangInfo
import com.ralnevex.utils.ClickUtil
import com.ralnevex.voice.uievent.UIInComingEvent
import com.ralnevex.voicelib.data.AppData
import com.ralnevex.voicelib.data.CommunicationData
import com.ralnevex.voicelib.data.DownAppData
import com.ralnevex.voicelib.data.OptionData
import com.ralnevex.voicelib.data.QuestionRecommendData
import com.ralnevex.voicelib.data.ReplaceData
import com.ralnevex.voicelib.data.appCommand.entity.AddCalendarEntity
import com.ralnevex.voicelib.data.appCommand.entity.RobotEntity
import com.ralnevex.voicelib.data.appCommand.entity.RouteMapInfo
import com.ralnevex.voicelib.data.appCommand.impl.OpenMapCommand
import com.ralnevex.voicelib.data.appCommand.impl.OpenWebCommand
import com.ralnevex.voicelib.data.preformatdata.BusInfoJsonData
import com.ralnevex.voicelib.data.preformatdata.BusJsonData
import com.ralnevex.voicelib.data.preformatdata.CallDelayJsonData
import com.ralnevex.voicelib.data.preformatdata.CallJsonData
import com.ralnevex.voicelib.data.preformatdata.ContactJsonData
import com.ralnevex.voicelib.data.preformatdata.CookingJsonData
import com.ralnevex.voicelib.data.preformatdata.HealthJsonData
import com.ralnevex.voicelib.data.preformatdata.HotelJsonData
import com.ralnevex.voicelib.data.preformatdata.JokeJsonData
import com.ralnevex.voicelib.data.preformatdata.NewsJsonData
import com.ralnevex.voicelib.data.preformatdata.OtherBaikeJsonData
import com.ralnevex.voicelib.data.preformatdata.PoemJsonData
import com.ralnevex.voicelib.data.preformatdata.PoiJsonData
import com.ralnevex.voicelib.data.preformatdata.PoiReferenceJsonData
import com.ralnevex.voicelib.data.preformatdata.PreFormatData
import com.ralnevex.voicelib.data.preformatdata.QuestionAnswerJsonData
import com.ralnevex.voicelib.data.preformatdata.RouteJsonData
import com.ralnevex.voicelib.data.preformatdata.StockJsonData
import com.ralnevex.voicelib.data.preformatdata.TVJsonData
import com.ralnevex.voicelib.data.preformatdata.TranslateJsonData
import com.ralnevex.voicelib.data.preformatdata.WeatherJsonData
import com.ralnevex.widget.toast.ToastUtil
import com.google.gson.Gson

/**
 * Stateless singleton: each call reads only the passed event and presenter, so calls do not depend
 * on one another.
 */
object UIInComingHelper {
    /**
     * Logs the code, hides the presenter's loading state, then dispatches on msg.what; codes
     * without a branch reach the final else and are only logged.
     */
    fun handle(event: UIInComingEvent, presenter: MainCardPresenter) {
        val msg = event.message
        // A null message returns before hideLoading is reached, so any loading state on the
        // presenter is left as it was.
        if (msg == null) {
            Logger.tag("UIInComingHelper").warn("service action message is NUll!!!")
            return
        }
        Logger.tag("UIInComingHelper").d("service action: ${msg.what}")
        // Runs for every non-null message, including codes that are ignored below or refused by a
        // feature check.
        presenter.hideLoading()
        when (msg.what) {
            // Route map request; msg.obj must be a RouteMapInfo, since the hard cast throws on any
            // other type. Only the first element of each array field is read.
            6007 -> if (VipAccessChecker.isFeatureUnlocked(11)) {
                val routeInfo = msg.obj as RouteMapInfo
                // The destination needs a non-empty latitude, longitude and name, with both first
                // coordinates strictly greater than zero; a latitude of 0.0 or -33.9 fails this
                // test and only the toast in the else branch is shown.
                if (routeInfo.mRouteToLatitude != null && routeInfo.mRouteToLatitude.isNotEmpty()
                    && routeInfo.mRouteToLongitude != null && routeInfo.mRouteToLongitude.isNotEmpty()
                    && routeInfo.mRouteToLatitude[0] > 0 && routeInfo.mRouteToLongitude[0] > 0
                    && routeInfo.mToName != null && routeInfo.mToName.isNotEmpty()
                ) {
                    val toLatitude = routeInfo.mRouteToLatitude[0]
                    val toLongitude = routeInfo.mRouteToLongitude[0]
                    // the start point is only used when it is fully known
                    var fromLatitude = 0.0
                    var fromLongitude = 0.0
                    // Both start coordinates must pass the same positive test as the destination;
                    // if either fails, both stay 0.0, so a known latitude is never paired with a
                    // default longitude.
                    if (routeInfo.mRouteFromLatitude != null && routeInfo.mRouteFromLatitude.isNotEmpty()
                        && routeInfo.mRouteFromLongitude != null && routeInfo.mRouteFromLongitude.isNotEmpty()
                        && routeInfo.mRouteFromLatitude[0] > 0 && routeInfo.mRouteFromLongitude[0] > 0
                    ) {
                        fromLatitude = routeInfo.mRouteFromLatitude[0]
                        fromLongitude = routeInfo.mRouteFromLongitude[0]
                    }
                    // The start name is read independently of the start coordinates, so a name can
                    // reach showRouteMap together with 0.0/0.0; null is passed when the array is
                    // missing or empty.
                    val fromName = if (routeInfo.mFromName != null && routeInfo.mFromName.isNotEmpty()) {
                        routeInfo.mFromName[0]
                    } else {
                        null
                    }
                    // maps the voice route mode to the presenter's route mode
                    var routeMode = 1000
                    // Four voice mode values are translated and any other value, or a missing
                    // array, keeps 1000. For example mRouteMode = [12] gives 1002, while [14]
                    // keeps 1000.
                    if (routeInfo.mRouteMode != null && routeInfo.mRouteMode.isNotEmpty()) {
                        when (routeInfo.mRouteMode[0]) {
                            11L -> routeMode = 1004
                            10L -> routeMode = 1003
                            12L -> routeMode = 1002
                            13L -> routeMode = 1001
                        }
                    }
                    // A missing or empty route type array passes an empty string rather than null.
                    val routeType = if (routeInfo.mRouteType != null && routeInfo.mRouteType.isNotEmpty()) {
                        routeInfo.mRouteType[0]
                    } else {
                        ""
                    }
                    // The destination name is the first entry of mToName, which the check above
                    // guarantees exists.
                    presenter.showRouteMap(
                        fromLatitude,
                        fromLongitude,
                        fromName,
                        toLatitude,
                        toLongitude,
                        routeInfo.mToName[0],
                        routeMode,
                        routeType
                    )
                } else {
                    // Shown whenever the destination check fails, whatever the start fields hold.
                    ToastUtil.showCustomToast(R.string.no_location_information)
                }
            }

            // msg.obj must be an OpenWebCommand.UrlEntity or the hard cast throws; with the
            // feature locked, nothing is shown at all.
            6024 -> if (VipAccessChecker.isFeatureUnlocked(0)) {
                presenter.openWebUrl(msg.obj as OpenWebCommand.UrlEntity)
            }

            // Two codes share one download path with the same DownAppData payload and the same
            // feature number 20.
            6010, 10009 -> if (VipAccessChecker.isFeatureUnlocked(20)) {
                presenter.startAppDownload(msg.obj as DownAppData)
            }

            // Accepted with no action, so this code does not reach the warning log in the else
            // branch.
            10005 -> Unit
            // Main dialogue result: each item of lstData leads to at most one presenter call, and
            // the three flags below then decide the follow-up handling and speech.
            10002 -> {
                val communicationData = msg.obj as CommunicationData
                // Most card-sending branches set handled; it later selects the click-interval path
                // over handleCommunication and allows ttsText to be spoken.
                var handled = false
                var hasError = false  // set when a feature needed for some data is locked
                var noBrowsers = false  // set when replace data has no browsers
                // A null list is treated as empty, so only the part after the loop runs, with all
                // three flags still false.
                val list = communicationData.lstData ?: emptyList()
                for (data in list) {
                    // Preformatted items carry a typed jsonData; the if-chain picks a branch by
                    // its runtime class, and branches that end without continue fall through to
                    // the shared handled = true after the chain.
                    if (data is PreFormatData) {
                        val jsonData = data.jsonData
                        // Items without parsed JSON are skipped without touching any flag.
                        if (jsonData == null) {
                            continue
                        }

                        if (jsonData is WeatherJsonData) {
                            // A locked feature sets hasError, which afterwards suppresses TTS and
                            // the handleCommunication fallback for the whole message, not only for
                            // this item.
                            if (!VipAccessChecker.isFeatureUnlocked(14)) {
                                hasError = true
                                continue
                            }
                            // Only the nested weather data is serialized, with a fresh Gson
                            // instance, and displayText is passed unchanged, possibly null.
                            presenter.sendDisplayCard(
                                displayText = communicationData.displayText,
                                content = Gson().toJson(jsonData.mWeatherData)
                            )
                        } else if (jsonData is HealthJsonData) {
                            if (!VipAccessChecker.isFeatureUnlocked(5)) {
                                hasError = true
                                continue
                            }

                            // When checkLoginState returns false the item is skipped with neither
                            // flag set, so the message can still reach handleCommunication if no
                            // other item was handled.
                            if (!presenter.checkLoginState()) {
                                continue
                            }

                            // Clearing ttsText here means no speech is sent for this message after
                            // the loop, even when this or other items set handled.
                            communicationData.ttsText = null
                            val mSearchRecommendData = jsonData.mSearchRecommendData
                            presenter.sendHealthSearch(mSearchRecommendData)
                        } else if (jsonData is PoemJsonData) {
                            if (!VipAccessChecker.isFeatureUnlocked(20)) {
                                hasError = true
                                continue
                            }
                            // Only the first poem is shown; a null or empty list skips the item as
                            // unhandled.
                            if (jsonData.mPoemData.isNullOrEmpty()) {
                                continue
                            }
                            presenter.sendPoemCard(
                                jsonData.mPoemData[0].title,
                                jsonData.mPoemData[0].author,
                                jsonData.mPoemData[0].content
                            )
                        } else if (jsonData is OtherBaikeJsonData) {
                            if (!VipAccessChecker.isFeatureUnlocked(13)) {
                                hasError = true
                                continue
                            }
                            // Here the whole OtherBaikeJsonData object is serialized, unlike
                            // weather, where only the nested data is.
                            presenter.sendSearchCard(Gson().toJson(jsonData))
                        } else if (jsonData is JokeJsonData) {
                            if (!VipAccessChecker.isFeatureUnlocked(0)) {
                                hasError = true
                                continue
                            }
                            val srvData = jsonData.serviceData
                            // The record card gets the service id when present and an empty string
                            // otherwise; serviceData with a null id therefore yields "".
                            if (srvData != null && srvData.id != null) {
                                presenter.sendRecordCard(jsonData.joke, srvData.id)
                            } else {
                                presenter.sendRecordCard(jsonData.joke, "")
                            }
                        } else if (jsonData is TranslateJsonData) {
                            if (!VipAccessChecker.isFeatureUnlocked(16)) {
                                hasError = true
                                continue
                            }
                            presenter.sendTranslateCard(jsonData)
                        } else if (jsonData is PoiJsonData) {
                            if (!VipAccessChecker.isFeatureUnlocked(12)) {
                                hasError = true
                                continue
                            }
                            // For this and the following list cards displayText falls back to "",
                            // while the weather and call cards receive it as is.
                            presenter.sendPoiCard(
                                communicationData.displayText ?: "",
                                jsonData.mLstPoi
                            )
                        } else if (jsonData is PoiReferenceJsonData) {
                            // Reference points share feature number 12 with plain points and
                            // hotels, so one check governs all three item types.
                            if (!VipAccessChecker.isFeatureUnlocked(12)) {
                                hasError = true
                                continue
                            }
                            presenter.sendPoiReferenceCard(
                                communicationData.displayText ?: "",
                                jsonData.mPoiReferenceDatas
                            )
                        } else if (jsonData is BusJsonData) {
                            // Bus, bus info and route items all check feature number 10.
                            if (!VipAccessChecker.isFeatureUnlocked(10)) {
                                hasError = true
                                continue
                            }
                            presenter.sendBusCard(
                                communicationData.displayText ?: "",
                                jsonData.busDatas
                            )
                        } else if (jsonData is BusInfoJsonData) {
                            if (!VipAccessChecker.isFeatureUnlocked(10)) {
                                hasError = true
                                continue
                            }
                            // Passes bus_name from mBusDescriptionData together with mData;
                            // mBusDescriptionData is read without a null check.
                            presenter.sendBusInfoCard(
                                communicationData.displayText ?: "",
                                jsonData.mBusDescriptionData.bus_name,
                                jsonData.mData
                            )
                        } else if (jsonData is RouteJsonData) {
                            if (!VipAccessChecker.isFeatureUnlocked(10)) {
                                hasError = true
                                continue
                            }
                            presenter.sendRouteCard(
                                communicationData.displayText ?: "",
                                jsonData.mLstRouteData
                            )
                        } else if (jsonData is HotelJsonData) {
                            if (!VipAccessChecker.isFeatureUnlocked(12)) {
                                hasError = true
                                continue
                            }
                            presenter.sendHotelCard(
                                communicationData.displayText ?: "",
                                jsonData.hotels
                            )
                        } else if (jsonData is QuestionAnswerJsonData) {
                            if (!VipAccessChecker.isFeatureUnlocked(0)) {
                                hasError = true
                                continue
                            }
                            // A null answer becomes an empty string, so the text card always
                            // receives non-null text.
                            presenter.sendTextCard(
                                communicationData.displayText ?: "",
                                jsonData.answer ?: ""
                            )
                        } else if (jsonData is CookingJsonData) {
                            if (!VipAccessChecker.isFeatureUnlocked(18)) {
                                hasError = true
                                continue
                            }
                            presenter.sendCookingCard(
                                communicationData.displayText ?: "",
                                jsonData.cooking ?: "",
                                jsonData.name ?: ""
                            )
                        } else if (jsonData is StockJsonData) {
                            if (!VipAccessChecker.isFeatureUnlocked(20)) {
                                hasError = true
                                continue
                            }
                            // Stock data goes to the generic list card as a JSON string built by a
                            // fresh Gson instance.
                            presenter.sendListCard(
                                communicationData.displayText ?: "",
                                Gson().toJson(jsonData.mStockData)
                            )
                        } else if (jsonData is TVJsonData) {
                            if (!VipAccessChecker.isFeatureUnlocked(20)) {
                                hasError = true
                                continue
                            }
                            presenter.sendTvCard(
                                communicationData.displayText ?: "",
                                jsonData.mTVProgramData
                            )
                        } else if (jsonData is NewsJsonData) {
                            if (!VipAccessChecker.isFeatureUnlocked(17)) {
                                hasError = true
                                continue
                            }
                            // News ends with its own continue, so the shared handled = true is
                            // skipped; handled is set only when the list has at least one entry,
                            // and only that first entry is shown. A null or empty list leaves the
                            // item neither handled nor in error.
                            val newsList = jsonData.mNewsData
                            if (newsList != null) {
                                if (newsList.size > 0) {
                                    presenter.sendNewsCard(
                                        communicationData.displayText ?: "",
                                        newsList[0]
                                    )
                                    handled = true
                                }
                            }
                            continue
                        } else if (jsonData is CallDelayJsonData) {
                            if (!VipAccessChecker.isFeatureUnlocked(20)) {
                                hasError = true
                                continue
                            }
                            // A delayed call dials the number directly instead of showing a card,
                            // and the trailing continue leaves handled unchanged even when a call
                            // is placed.
                            val number = jsonData.mCallDelayData.contact_number
                            if (number != null) {
                                presenter.callPhone(number)
                            }
                            continue
                        } else if (jsonData is CallJsonData) {
                            if (!VipAccessChecker.isFeatureUnlocked(20)) {
                                hasError = true
                                continue
                            }
                            // descriptionData comes from the PreFormatData wrapper rather than
                            // from the JSON, and mCallData must be an ArrayList because of the
                            // hard cast.
                            presenter.sendCallCard(
                                displayText = communicationData.displayText,
                                descriptionData = data.descriptionData,
                                data = jsonData.mCallData as ArrayList<CallJsonData.CallData>
                            )
                        } else if (jsonData is ContactJsonData) {
                            if (!VipAccessChecker.isFeatureUnlocked(20)) {
                                hasError = true
                                continue
                            }
                            // Only the first contact is opened; the code expects mContactData to
                            // hold at least one entry.
                            val reContactData = jsonData.mContactData[0]
                            presenter.openContactCard(reContactData, communicationData.displayText)
                        } else {
                            // Unrecognized JSON types are skipped without touching either flag.
                            continue
                        }
                        // Reached only by branches that sent something and did not leave through
                        // an earlier continue.
                        handled = true
                    } else if (data is OptionData) {
                        // Option ids are grouped by the feature number they check; each unlocked
                        // case sends a card and sets handled, each locked case sets hasError
                        // instead.
                        when (data.optionId) {
                            65537,
                            65538,
                            131073,
                            131074,
                            589825 -> {
                                if (VipAccessChecker.isFeatureUnlocked(0)) {
                                    presenter.sendOptionCard(
                                        optionId = data.optionId,
                                        displayText = communicationData.displayText ?: "",
                                        options = data.options,
                                        descriptionData = data.descriptionData
                                    )
                                    handled = true
                                } else {
                                    hasError = true
                                }
                            }

                            327681 -> {
                                if (VipAccessChecker.isFeatureUnlocked(17)) {
                                    presenter.sendOptionCard(
                                        optionId = data.optionId,
                                        displayText = communicationData.displayText ?: "",
                                        options = data.options,
                                        descriptionData = data.descriptionData
                                    )
                                    handled = true
                                } else {
                                    hasError = true
                                }
                            }

                            // This id alone uses a choice card, which is sent without
                            // descriptionData.
                            393217 -> {
                                if (VipAccessChecker.isFeatureUnlocked(20)) {
                                    presenter.sendChoiceCard(
                                        optionId = data.optionId,
                                        displayText = communicationData.displayText ?: "",
                                        options = data.options
                                    )
                                    handled = true
                                } else {
                                    hasError = true
                                }
                            }

                            524289 -> {
                                if (VipAccessChecker.isFeatureUnlocked(20)) {
                                    presenter.sendOptionCard(
                                        optionId = data.optionId,
                                        displayText = communicationData.displayText ?: "",
                                        options = data.options,
                                        descriptionData = data.descriptionData
                                    )
                                    handled = true
                                } else {
                                    hasError = true
                                }
                            }

                            1245185 -> {
                                if (VipAccessChecker.isFeatureUnlocked(12)) {
                                    presenter.sendOptionCard(
                                        optionId = data.optionId,
                                        displayText = communicationData.displayText ?: "",
                                        options = data.options,
                                        descriptionData = data.descriptionData
                                    )
                                    handled = true
                                } else {
                                    hasError = true
                                }
                            }

                            1310721 -> {
                                if (VipAccessChecker.isFeatureUnlocked(18)) {
                                    presenter.sendOptionCard(
                                        optionId = data.optionId,
                                        displayText = communicationData.displayText ?: "",
                                        options = data.options,
                                        descriptionData = data.descriptionData
                                    )
                                    handled = true
                                } else {
                                    hasError = true
                                }
                            }

                            1376257 -> {
                                if (VipAccessChecker.isFeatureUnlocked(13)) {
                                    presenter.sendOptionCard(
                                        optionId = data.optionId,
                                        displayText = communicationData.displayText ?: "",
                                        options = data.options,
                                        descriptionData = data.descriptionData
                                    )
                                    handled = true
                                } else {
                                    hasError = true
                                }
                            }

                            else -> {
                                // Ids not listed above send the option card without any feature
                                // check and leave both handled and hasError unchanged.
                                presenter.sendOptionCard(
                                    optionId = data.optionId,
                                    displayText = communicationData.displayText ?: "",
                                    options = data.options,
                                    descriptionData = data.descriptionData
                                )
                            }
                        }
                    } else if (data is ReplaceData) {

                        // Replace items check feature number 0, the same number as jokes, answers
                        // and the first option group.
                        if (!VipAccessChecker.isFeatureUnlocked(0)) {
                            hasError = true
                            continue
                        }

                        // A null or empty browser list still sends the card and sets handled, but
                        // noBrowsers then stops processing after the from == 1 block, so no speech
                        // follows.
                        if (data.data.browsersList.isNullOrEmpty()) {
                            noBrowsers = true
                        }

                        presenter.sendReplaceCard(data.data)
                        handled = true
                    } else if (data is AppData) {
                        // Only OpenMapCommand is acted on; any other command leaves all flags as
                        // they are.
                        val mComman = data.serverCommand
                        if (mComman is OpenMapCommand) {

                            //显示定位信息
                            if (!VipAccessChecker.isFeatureUnlocked(0)) {
                                hasError = true
                                continue
                            }

                            val mapInfo = mComman.mMapInfo
                            // Same positive-coordinate rule as the 6007 route, plus a required
                            // title and snippet; only the first element of each array is used.
                            if (mapInfo?.mPoiLatitude != null && mapInfo.mPoiLatitude.isNotEmpty()
                                && mapInfo.mPoiLongitude != null && mapInfo.mPoiLongitude.isNotEmpty()
                                && mapInfo.mPoiLatitude[0] > 0 && mapInfo.mPoiLongitude[0] > 0
                                && mapInfo.mPoiTitle != null && mapInfo.mPoiTitle.isNotEmpty()
                                && mapInfo.mPoiSnippet != null && mapInfo.mPoiSnippet.isNotEmpty()
                            ) {
                                val poiName = mapInfo.mPoiTitle[0]
                                val postion = mapInfo.mPoiSnippet[0]
                                // The snippet is passed as the position text, together with
                                // displayText, which may be null.
                                presenter.showBusLocation(
                                    mapInfo.mPoiLatitude[0],
                                    mapInfo.mPoiLongitude[0],
                                    poiName,
                                    postion,
                                    communicationData.displayText
                                )
                                handled = true
                            } else {
                                // Failing map data shows the toast but sets neither flag, so it
                                // does not block the fallback.
                                ToastUtil.showCustomToast(R.string.no_location_information)
                            }
                        }
                    } else if (data is QuestionRecommendData) {
                        if (!VipAccessChecker.isFeatureUnlocked(5)) {
                            hasError = true
                            continue
                        }
                        // Recommendation items do not set handled, so on their own they neither
                        // enable TTS nor stop handleCommunication.
                        presenter.sendQuestionRecommend(data.data)
                    }
                } //end for

                // Silent info messages skip all follow-up: no handleCommunication, no
                // click-interval change and no TTS.
                if (!communicationData.isSilentInfoMsg) {
                    // Only messages with from == 1 clear the pending time and may use the
                    // fallback; all others go straight to the noBrowsers and TTS checks.
                    if (communicationData.from == 1) {
                        presenter.clearPendingTime()
                        // The fallback runs only when no item was shown and no feature was
                        // refused. A list with one unlocked weather item gives handled = true, so
                        // the ClickUtil branch runs instead.
                        if (!handled && !hasError) {
                            presenter.handleCommunication(communicationData)
                        } else {
                            // Used when a card was shown or a feature was refused: calls
                            // ClickUtil.isClick and then sets 2000 as the next click interval.
                            ClickUtil.isClick()
                            ClickUtil.setNextClickIntervalTime(2000)
                        }
                    }
                    // Returning here skips TTS for the whole message once any replace item had no
                    // browsers.
                    if (noBrowsers) {
                        return
                    }
                    // Speech requires handled, a non-empty ttsText and no refused feature. Weather
                    // shown plus a locked news item gives handled = true and hasError = true, so
                    // nothing is spoken.
                    if (handled) {
                        val ttsText = communicationData.ttsText
                        if (!ttsText.isNullOrEmpty() && !hasError) {
                            // Sends the text to the voice SDK under code 11053 with null as the
                            // second argument.
                            VoiceSdkMessenger.sendMessageWithObject(
                                11053,
                                null,
                                ttsText
                            )
                        }
                    }
                }
            }

            // Accepted with no action, like 10005, so it is not logged as unhandled.
            10001 -> Unit

            6028 -> {
                // With the feature locked the calendar request is dropped without a toast.
                if (!VipAccessChecker.isFeatureUnlocked(20)) {
                    return
                }
                // The safe cast turns a payload of another type into null, which shows the same
                // error toast as an entity flagged isError.
                val addCalendarEntity: AddCalendarEntity? = msg.obj as? AddCalendarEntity
                if (addCalendarEntity == null || addCalendarEntity.isError) {
                    ToastUtil.showCustomToast(R.string.add_calendar_error)
                    return
                }
                presenter.sendCalendarCard(addCalendarEntity)
            }

            6029 -> {
                if (!VipAccessChecker.isFeatureUnlocked(20)) {
                    return
                }

                // Comparison uses equals, so only the exact string "open" opens the calendar; any
                // other obj, including null, does nothing.
                if (msg.obj == "open") {
                    presenter.openCalendar()
                }
            }

            6027 -> {
                // A payload that is not a RobotEntity, or one with a null behavior, returns
                // silently; behaviors not listed below also do nothing.
                val entity = msg.obj as? RobotEntity ?: return
                val behavior = entity.behavior ?: return
                // Each case checks its feature number first and many then check the login state;
                // an early return means no presenter call and no toast.
                when (behavior) {
                    "healthfood" -> {
                        if (!VipAccessChecker.isFeatureUnlocked(23)) {
                            return
                        }
                        presenter.openChatCard()
                    }

                    "fatscale" -> {
                        if (!VipAccessChecker.isFeatureUnlocked(21)) {
                            return
                        }
                        presenter.sendSpecialCard()
                    }

                    "healthcard" -> {
                        if (!VipAccessChecker.isFeatureUnlocked(0)) {
                            return
                        }
                        presenter.openHealthCard()
                    }

                    "countstep" -> {
                        if (!VipAccessChecker.isFeatureUnlocked(15)) {
                            return
                        }
                        // The step case passes the fixed card id 19; later cases pass other fixed
                        // ids (49, 31, 1, 27) to sendCardById in the same way.
                        presenter.sendCardById(19)
                    }

                    "healthcoin" -> {
                        if (!VipAccessChecker.isFeatureUnlocked(0)) {
                            return
                        }
                        presenter.refreshHealthView()
                    }

                    "healthinfo" -> {
                        if (!VipAccessChecker.isFeatureUnlocked(3)) {
                            return
                        }
                        // checkLoginState runs only after the feature check passes, so a locked
                        // feature returns before login is checked.
                        if (!presenter.checkLoginState()) {
                            return
                        }
                        presenter.hideKnowledge()
                    }

                    "expertvideo" -> {
                        if (!VipAccessChecker.isFeatureUnlocked(4)) {
                            return
                        }
                        if (!presenter.checkLoginState()) {
                            return
                        }
                        // With keywords, all of them are joined into one name by getExpertName, so
                        // ["A","B"] sends both names in one string; with none, card 49 is shown.
                        if (entity.keyword != null && entity.keyword!!.isNotEmpty()) {
                            presenter.sendNameCard(getExpertName(entity.keyword!!))
                        } else {
                            presenter.sendCardById(49)
                        }
                    }

                    "expertnovideo" -> {
                        if (!VipAccessChecker.isFeatureUnlocked(4)) {
                            return
                        }
                        if (!presenter.checkLoginState()) {
                            return
                        }
                        if (entity.keyword != null && entity.keyword!!.isNotEmpty()) {
                            // Same handling as expertvideo, including the fallback to card 49 when
                            // there are no keywords.
                            presenter.sendNameCard(getExpertName(entity.keyword!!))
                        } else {
                            presenter.sendCardById(49)
                        }
                    }

                    "diseasetest" -> {
                        if (!VipAccessChecker.isFeatureUnlocked(6)) {
                            return
                        }
                        if (!presenter.checkLoginState()) {
                            return
                        }
                        presenter.refreshView()
                    }

                    "solarterm" -> {
                        if (!VipAccessChecker.isFeatureUnlocked(20)) {
                            return
                        }
                        if (!presenter.checkLoginState()) {
                            return
                        }
                        presenter.sendCardById(31)
                    }

                    "lvtong" -> {
                        if (!VipAccessChecker.isFeatureUnlocked(9)) {
                            return
                        }
                        if (!presenter.checkLoginState()) {
                            return
                        }
                        presenter.openGreenChannel()
                    }

                    "healthcourse" -> {
                        if (!VipAccessChecker.isFeatureUnlocked(2)) {
                            return
                        }
                        if (!presenter.checkLoginState()) {
                            return
                        }
                        if (entity.keyword != null && entity.keyword!!.isNotEmpty()) {
                            // Only the first keyword goes to loadCourseList; without keywords the
                            // no-argument overload is used.
                            presenter.loadCourseList(entity.keyword!![0])
                        } else {
                            presenter.loadCourseList()
                        }
                    }

                    "nurse" -> {
                        if (!VipAccessChecker.isFeatureUnlocked(22)) {
                            return
                        }
                        if (entity.keyword != null && entity.keyword!!.isNotEmpty()) {
                            // The first keyword is parsed as JSON into TiaoyangInfo; a null name
                            // or category name becomes "", while id is passed as parsed.
                            val info = Gson().fromJson(
                                entity.keyword!![0],
                                TiaoyangInfo::class.java
                            )
                            presenter.sendCategoryCard(
                                info.name ?: "",
                                info.id,
                                info.categoryName ?: ""
                            )
                        } else {
                            // Without keywords the card is opened through openCardIfLogged.
                            presenter.openCardIfLogged()
                        }
                    }

                    "myhealthcard" -> {
                        if (!VipAccessChecker.isFeatureUnlocked(0)) {
                            return
                        }
                        presenter.refreshCardLayout()
                    }

                    "personalitysetting" -> {
                        if (!VipAccessChecker.isFeatureUnlocked(0)) {
                            return
                        }
                        presenter.refreshCardList()
                    }

                    "phonedoctor" -> {
                        if (!VipAccessChecker.isFeatureUnlocked(8)) {
                            return
                        }
                        // Unlike most health behaviors here, this one has no login check before
                        // the presenter call.
                        presenter.openPhoneDoctor()
                    }

                    "heartbeat" -> {
                        if (!VipAccessChecker.isFeatureUnlocked(1)) {
                            return
                        }
                        if (!presenter.checkLoginState()) {
                            return
                        }
                        presenter.sendCardById(1)
                    }

                    "somatoplasm" -> {
                        if (!VipAccessChecker.isFeatureUnlocked(7)) {
                            return
                        }
                        if (!presenter.checkLoginState()) {
                            return
                        }
                        presenter.sendCardById(27)
                    }

                    "expertdetail" -> {
                        if (!VipAccessChecker.isFeatureUnlocked(4)) {
                            return
                        }
                        if (!presenter.checkLoginState()) {
                            return
                        }
                        var docid: Long? = null
                        // A negative doctorId stands for no doctor: -1 passes null, while 0 or
                        // more is passed as given; tagId is passed unchanged in both cases.
                        if (entity.doctorId > -1) {
                            docid = entity.doctorId
                        }
                        presenter.sendDoctorCard(docid, entity.tagId)
                    }
                }
            }

            else -> {
                // Unknown codes are only logged, with the whole message object in the text; no
                // toast is shown.
                Logger.tag("UIInComingHelper")
                    .warn("\u5f02\u5e38 # \u672a\u5904\u7406 message\u7c7b\u578b:" + msg)
            }
        }
    }

    // Joins the expert keywords with "、"; a single keyword is used as is.
    private fun getExpertName(keyword: Array<String>): String {
        // Builds the joined name in one StringBuilder and returns its text.
        val sb = StringBuilder()
        // A single keyword is appended as is, which gives the same text the loop would; an empty
        // array takes the loop path and returns "".
        if (keyword.size == 1) {
            sb.append(keyword[0])
        } else {
            for ((index, s) in keyword.withIndex()) {
                // The separator is appended after every element except the last, so ["A","B","C"]
                // yields A, separator, B, separator, C, with two separators in all.
                if (index == keyword.size - 1) {
                    sb.append(s)
                } else {
                    sb.append(s + "\u3001")
                }
            }
        }
        return sb.toString()
    }
}
