/*
 * Chooses and caches a launch ad image. fetchDpiListThenAd runs on a background pool thread, fills
 * dpiList from the server or from the copy saved in SPUtils, and then calls loadAd. loadAd fetches
 * the ad, swaps its image URL for the resolution nearest the screen's aspect ratio, and preloads
 * the image on the main thread. The ad's fields reach SPUtils only after the image has loaded, and
 * a missing ad clears them.
 */
package app.ad.presenter

import android.app.Activity
import android.os.Process
import com.ralnevex.common.base.presenter.BasePresenter
import com.ralnevex.main.MainApplication
import com.ralnevex.main.function.main.service.SyncConfigService
import com.ralnevex.utils.device.ScreenUtil
import com.ralnevex.utils.sp.SPUtils
import com.ralnevex.utils.thread.ThreadPool
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import app.image.ImageLoader
import com.bumptech.glide.load.resource.drawable.GlideDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import app.net.api.ApiRequests
import app.ui.contract.ViewContract
import kotlin.math.abs

class AdPresenter(baseView: ViewContract) : BasePresenter<Void, ViewContract>(baseView) {

    /**
     * Resolution strings in "W*H" form; while this is empty, loadAd leaves the ad URL unchanged.
     */
    var dpiList: MutableList<String> = arrayListOf()

    init {
        SyncConfigService.startQueryTimely(context)
    }

    override fun onSuccess(result: Void?) {

    }

    override fun start() {

    }

    override fun onRequestFail(code: Int, message: String?) {

    }

    /**
     * 选取宽高比与屏幕最接近的分辨率，并拼接到图片链接中
     *
     * @param url       图片链接
     * @param screenH   屏幕高
     * @param screenW   屏幕宽
     */
    fun chooseDpiUrl(url: String?, screenH: Int, screenW: Int): String {
        // A null URL gives "", and screens narrower than 720 pixels get the URL back unchanged.
        if (null != url && screenW >= 720) {
            // 文件名
            val index = url.lastIndexOf(".").takeIf { it > url.lastIndexOf("/") } ?: url.length
            val urlName = url.substring(0, index)
            // 文件后缀
            val urlExtension = url.substring(index, url.length)

            // Height over width, e.g. 1920/1080 = 1.778; an entry "720*1280" gives 1280/720 =
            // 1.778, a difference of 0.
            val screenRate = screenH.toFloat() / screenW.toFloat()

            var minUrl = ""
            var minRate: Float? = null
            for (dpi in dpiList) {
                val index2 = dpi.indexOf("*")
                val dpiW = dpi.substring(0, index2).toFloat()
                val dpiH = dpi.substring(index2 + 1, dpi.length).toFloat()

                if (minRate == null) {
                    minRate = abs(dpiH / dpiW - screenRate)
                    minUrl = dpi
                } else {
                    val tempRate = abs(dpiH / dpiW - screenRate)
                    // The comparison is strict, so on a tie the earlier entry in dpiList wins.
                    if (tempRate < minRate) {
                        minRate = tempRate
                        minUrl = dpi
                    }
                }
            }
            if (minUrl.isNotEmpty()) {
                // For ".../b.jpg" and "720*1280" this yields ".../b720-1280.jpg"; no separator is
                // inserted.
                return urlName + normalizeDpiSuffix(minUrl) + urlExtension
            }
        }
        return url ?: ""
    }

    fun loadAd(id: Long, activity: Activity) {
        // Blocking request; fetchDpiListThenAd calls this from a pool thread.
        val response = ApiRequests.queryLaunchAdvertise(id)

        if (response != null && response.isSuccessful && response.body()!!.isSuccess && response.body()!!.result != null) {
            if (response.body()!!.result?.img != null && response.body()!!.result?.img!!.isNotEmpty()) {
                val screenHeight = ScreenUtil.getScreenHeight(activity)
                val screenWidth = ScreenUtil.getScreenWidth(activity)
                var img = response.body()!!.result?.img

                if (dpiList.isNotEmpty())
                    img = chooseDpiUrl(img, screenHeight, screenWidth)

                // The Glide load is posted to the main thread, and this method returns without
                // waiting for it.
                MainApplication.handler.post {
                    ImageLoader.load(MainApplication.getApplication(), img, screenWidth, screenHeight,
                            object : RequestListener<String, GlideDrawable> {
                                // Cache keys are written only here, storing the
                                // resolution-adjusted URL and the id argument rather than the
                                // result's id.
                                override fun onResourceReady(resource: GlideDrawable?, model: String?, target: Target<GlideDrawable>?, isFromMemoryCache: Boolean, isFirstResource: Boolean): Boolean {
                                    response.body()!!.result?.apply {
                                        this.archiveType?.let {
                                            SPUtils.putInt("sp_ad_archive_type", it)
                                        }
                                        SPUtils.putString("sp_ad_img", img ?: this.img)
                                        SPUtils.putString("sp_ad_url", url)
                                        SPUtils.putLong("sp_ad_id", id)
                                        SPUtils.putInt("sp_ad_time", showSeconds)
                                    }
                                    // Returning false lets Glide go on to deliver the resource to
                                    // its target.
                                    return false
                                }

                                // On failure the previously cached ad is left as it was.
                                override fun onException(e: java.lang.Exception?, model: String?, target: Target<GlideDrawable>?, isFirstResource: Boolean): Boolean {
                                    return false
                                }
                            })
                }
                return
            }
        }

        // 若没有获取到广告数据，则移除缓存
        SPUtils.remove("sp_ad_img")
        SPUtils.remove("sp_ad_url")
        SPUtils.remove("sp_ad_id")
        SPUtils.remove("sp_ad_time")
        SPUtils.remove("sp_ad_archive_type")
    }

    fun fetchDpiListThenAd(id: Long, activity: Activity) {
        ThreadPool.init().execute {
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND)

            val response = ApiRequests.queryInitConfigAds()

            if (response != null && response.isSuccessful && response.body() != null && response.body()!!.isSuccess && response.body()!!.result != null
                    && response.body()!!.result?.dpis != null && response.body()!!.result?.dpis!!.isNotEmpty()) {

                // Appends to the current dpiList without clearing it first.
                response.body()!!.result?.dpis?.iterator()?.forEach { item ->
                    dpiList.add(item)
                }
                // Saved so that a later failed request can fall back to it.
                saveDpiList(dpiList)
                loadAd(id, activity)
            } else {
                // With no usable cached list, loadAd is not called and the cached ad stays
                // untouched.
                loadCachedDpiList()?.let {
                    this.dpiList = it
                    loadAd(id, activity)
                }
            }
        }
    }

    private fun loadCachedDpiList(): MutableList<String>? {
        return try {
            val json = SPUtils.getString("dpi_image_list", null)
            // A null string makes Gson return null; malformed JSON lands in the catch and also
            // gives null.
            Gson().fromJson(json, object : TypeToken<List<String>>() {}.type)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    private fun saveDpiList(dpiImageList: List<String>?) {
        if (dpiImageList != null) {
            try {
                val json = Gson().toJson(dpiImageList)
                // Stored as a JSON array under the key loadCachedDpiList reads.
                SPUtils.putString("dpi_image_list", json)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Turns "720*1280" into "720-1280" for the file name.
     */
    fun normalizeDpiSuffix(dpi: String): String = dpi.replace("*", "-")
}
