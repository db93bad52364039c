package com.ralnevex.main.function.main.event

/**
 * Push tags for the user.
 */
class UMTagsEvent(val tags: List<String>?)
