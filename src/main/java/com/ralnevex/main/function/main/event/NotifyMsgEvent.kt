package com.ralnevex.main.function.main.event

import com.ralnevex.entity.MessageEntity

/**
 * A new message, or the uuid of a message that was read.
 */
class NotifyMsgEvent(val message: MessageEntity?, val uuid: String?)
