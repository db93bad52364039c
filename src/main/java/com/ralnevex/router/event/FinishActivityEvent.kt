package com.ralnevex.router.event

/**
 * A forced update closes the screens.
 */
class FinishActivityEvent
