package com.ralnevex.main.function.aicards.recommend.event

/**
 * A text from a card to send as the next question.
 */
class SendRecommendDetailText(val text: String)
