package com.ralnevex.main.function.main.event

/**
 * Health coins awarded: the new balance, whether it was a critical award, and how many were added.
 */
class CoinAwardEvent(val healthCoin: Int, val isCrit: Boolean = false, val add: Int = 0)
