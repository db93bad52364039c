package com.ralnevex.router.event

/**
 * Audio preparation finished: true when it can play.
 */
class PrepareCompleteEvent(val isComplete: Boolean)
