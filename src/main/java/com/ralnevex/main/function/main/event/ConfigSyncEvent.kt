package com.ralnevex.main.function.main.event

/**
 * Outcome of the config sync: 1 success, 2 failure.
 */
class ConfigSyncEvent(val flag: Int)
