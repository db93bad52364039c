package com.ralnevex.main.function.main.event

/**
 * New marquee texts are ready.
 */
class MarqueeUpdateEvent
