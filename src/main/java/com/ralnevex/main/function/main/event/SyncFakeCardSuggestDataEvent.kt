package com.ralnevex.main.function.main.event

/**
 * Suggested questions for the cards that share syncKey.
 */
class SyncFakeCardSuggestDataEvent(val syncKey: String, val data: List<String>)
