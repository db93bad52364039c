package com.ralnevex.main.function.main.event

/**
 * The sentence list changed.
 */
class UpdateSentenceListEvent
