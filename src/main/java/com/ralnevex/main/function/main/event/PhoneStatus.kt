package com.ralnevex.main.function.main.event

/**
 * Phone call state for players: 1 (ringing) pauses playback.
 */
class PhoneStatus(val status: Int)
