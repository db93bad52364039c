/*
 * Event that carries the APK file to be installed.
 */
package com.ralnevex.main.function.aicards.downloadapp.event

import java.io.File

class InstallApkEvent(var apkFile: File)
