package com.ralnevex.router.event

/** Posted when ZipUtil has unpacked an archive; flag is the number the caller gave with it. */
class UnZipEvent(val flag: Int)
