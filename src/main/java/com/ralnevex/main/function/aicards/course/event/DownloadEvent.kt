package com.ralnevex.main.function.aicards.course.event

/**
 * Course download progress: code 1 progress, 2 done, 3 failed.
 */
class DownloadEvent(val progress: Int, val code: Int, val url: String)
