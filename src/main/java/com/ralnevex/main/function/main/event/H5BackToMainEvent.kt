package com.ralnevex.main.function.main.event

/**
 * An H5 lottery page went back to the main screen.
 */
class H5BackToMainEvent(val lotteryId: Long)
