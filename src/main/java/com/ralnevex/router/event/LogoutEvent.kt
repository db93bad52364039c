package com.ralnevex.router.event

/**
 * The user signed out.
 */
class LogoutEvent
