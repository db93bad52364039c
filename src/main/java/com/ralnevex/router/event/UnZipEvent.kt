package com.ralnevex.router.event

/**
 * An archive was unzipped: the flag names the source (its hash code) or 200.
 */
class UnZipEvent(val flag: Int)
