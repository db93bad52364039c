package com.ralnevex.common.wxapi.event

/**
 * The WeChat sign-in answered with an auth code.
 */
class WXLoginCallbackEvent(val code: String)
