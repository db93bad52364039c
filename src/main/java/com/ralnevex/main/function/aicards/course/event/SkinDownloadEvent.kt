package com.ralnevex.main.function.aicards.course.event

/**
 * Skin download progress for skin id: code 1 progress, 2 done, 3 failed.
 */
class SkinDownloadEvent(val progress: Int, val code: Int, val id: Long)
