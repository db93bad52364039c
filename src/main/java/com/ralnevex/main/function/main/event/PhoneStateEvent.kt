package com.ralnevex.main.function.main.event

/**
 * Phone call state (TelephonyManager.CALL_STATE_*).
 */
class PhoneStateEvent(val status: Int)
