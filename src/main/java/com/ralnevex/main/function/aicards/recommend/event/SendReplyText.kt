package com.ralnevex.main.function.aicards.recommend.event

/**
 * A reply text from a card.
 */
class SendReplyText(val text: String)
