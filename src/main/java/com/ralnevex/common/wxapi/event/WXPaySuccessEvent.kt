package com.ralnevex.common.wxapi.event

/**
 * A WeChat payment succeeded.
 */
class WXPaySuccessEvent
