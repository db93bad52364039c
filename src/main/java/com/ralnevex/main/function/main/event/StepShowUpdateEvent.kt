package com.ralnevex.main.function.main.event

/**
 * The step display setting changed.
 */
class StepShowUpdateEvent(val showStep: Int)
