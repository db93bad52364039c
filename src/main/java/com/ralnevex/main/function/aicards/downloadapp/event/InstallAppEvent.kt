/*
 * Event naming a package, possibly null, and whether it was installed.
 */
package com.ralnevex.main.function.aicards.downloadapp.event

data class InstallAppEvent(
        val packageName: String?, // 包名
        val isInstall: Boolean
)
