package com.ralnevex.main.function.main.event

/**
 * The coin display setting changed.
 */
class RefreshBeEvent
