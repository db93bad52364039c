package com.ralnevex.main.function.main.event

/**
 * A message was stored in the message centre.
 */
class MessageListChangeEvent
