/*
 * Base Application that runs module setup only in the main process, meaning the one whose process
 * name equals the package name, and exposes the application and a Handler statically.
 */
package com.ralnevex.common.base.init

import android.app.Application
import android.os.Handler
import android.text.TextUtils
import com.ralnevex.utils.CommonUtil

abstract class BrBaseModuleApplication : Application() {

    abstract fun initModules()

    override fun onCreate() {
        super.onCreate()
        val processName = CommonUtil.getProcessName()
        // Processes with another name, or an empty one, skip initModules and leave sApplication
        // unset.
        if (!TextUtils.isEmpty(processName) && processName == packageName) {
            sApplication = applicationContext as Application
            initModules()
        }
    }

    companion object {
        val mainHandler = Handler()
        lateinit var sApplication: Application
    }

}
