package com.ralnevex.main.function.health.expertdoctor.event

/**
 * An expert answer's video is ready to play.
 */
class VideoPrepareComplete(val answerId: Long)
