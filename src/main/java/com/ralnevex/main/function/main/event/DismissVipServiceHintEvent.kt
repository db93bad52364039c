package com.ralnevex.main.function.main.event

/**
 * Hides the VIP service hint on the main screen.
 */
class DismissVipServiceHintEvent
