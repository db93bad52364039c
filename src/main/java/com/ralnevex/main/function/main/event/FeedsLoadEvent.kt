package com.ralnevex.main.function.main.event

/**
 * The stored feeds changed; ACTION_RELOAD_ACTIVITY asks the screen to load them again.
 */
class FeedsLoadEvent(val action: Int) {
    companion object {
        val NONE = 0
        val ACTION_RELOAD_ACTIVITY = 1
    }
}
