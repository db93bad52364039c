/*
 * On click, stores true under the preference key sp_download_app_4g, then starts
 * DownloadAppService with the application and the DLEntity serialized to JSON by Gson.
 */
package com.ralnevex.main.function.main.fragment

import android.view.View
import com.ralnevex.entity.DLEntity
import com.ralnevex.main.MainApplication
import com.ralnevex.main.function.aicards.downloadapp.service.DownloadAppService
import com.ralnevex.utils.sp.SPUtils
import com.google.gson.Gson

class DownloadAppClickListener(private val entity: DLEntity) : View.OnClickListener {

    override fun onClick(v: View?) {
        SPUtils.putBoolean("sp_download_app_4g", true)
        DownloadAppService.start(MainApplication.getApplication(), Gson().toJson(entity))
    }
}
