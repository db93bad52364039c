package com.ralnevex.main.function.settings.event

/**
 * The phone was changed: the bind phone screen closes.
 */
class FinishBindPhoneEvent
