package com.ralnevex.router.event

/**
 * The home key was pressed.
 */
class HomeKeyEvent
