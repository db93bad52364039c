package com.ralnevex.main.function.main.event

/**
 * Voice answers stop while another screen takes over.
 */
class VoiceStopFilterEvent
