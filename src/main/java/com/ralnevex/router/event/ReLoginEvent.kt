package com.ralnevex.router.event

/**
 * The account was signed in elsewhere.
 */
class ReLoginEvent
