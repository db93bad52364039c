package com.ralnevex.main.function.aicards.bodyfatscale.event

/**
 * Opens the body-fat scale card.
 */
class StartScaleEvent
