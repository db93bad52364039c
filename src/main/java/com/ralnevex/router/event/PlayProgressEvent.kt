package com.ralnevex.router.event

/**
 * Milliseconds of audio left to play; the player reuses one instance.
 */
class PlayProgressEvent {
    var playProgress: Int = 0
}
