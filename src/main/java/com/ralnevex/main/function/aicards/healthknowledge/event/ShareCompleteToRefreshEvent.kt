package com.ralnevex.main.function.aicards.healthknowledge.event

/**
 * A health card was shared: the card page refreshes.
 */
class ShareCompleteToRefreshEvent
