package com.ralnevex.main.function.aicards.downloadapp.event

/**
 * 安装应用完成
 */
class InstallAppDoneEvent(
        val packageName: String, // 包名
        val isInstall: Boolean
)
