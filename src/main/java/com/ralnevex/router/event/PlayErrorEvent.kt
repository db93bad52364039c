package com.ralnevex.router.event

/**
 * Audio playback could not be set up.
 */
class PlayErrorEvent
