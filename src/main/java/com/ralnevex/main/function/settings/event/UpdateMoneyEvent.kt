package com.ralnevex.main.function.settings.event

/**
 * The WeChat wallet balance changed.
 */
class UpdateMoneyEvent
