package com.ralnevex.main.function.main.entity

/**
 * How the main screen was started: from outside the app (a notification, a deep link) or not, and
 * when its activity started (null when unknown).
 */
data class LaunchState(val isStartedFromOutside: Boolean, val startTime: Long?)
