package com.ralnevex.main.function.settings.event

/**
 * A redeem code was exchanged.
 */
class ExchangeSuccess
