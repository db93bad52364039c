package com.ralnevex.main.function.settings.event

/**
 * A skin was bought with coins.
 */
class SkinExchangeSuccessEvent
