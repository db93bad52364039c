package com.ralnevex.main.function.main.event

/**
 * Whether a newer app version was found.
 */
class ShowFindNewVersionEvent(val findNewVersion: Boolean)
