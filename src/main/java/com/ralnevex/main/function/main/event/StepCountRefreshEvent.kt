package com.ralnevex.main.function.main.event

/**
 * Today's step count changed.
 */
class StepCountRefreshEvent(val curStepCount: Int)
