package com.ralnevex.main.function.main.event

/**
 * A text to send as a question, from a notification.
 */
class SendNlpFromNotificationEvent(val target: String)
