package com.ralnevex.router.event

/**
 * Audio playback ended.
 */
class PlayCompleteEvent(val isComplete: Boolean)
