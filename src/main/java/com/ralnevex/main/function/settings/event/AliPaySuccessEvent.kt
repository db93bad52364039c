package com.ralnevex.main.function.settings.event

/**
 * An Alipay payment succeeded.
 */
class AliPaySuccessEvent
