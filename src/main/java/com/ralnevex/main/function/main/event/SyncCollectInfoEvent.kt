package com.ralnevex.main.function.main.event

/**
 * An article was removed from the favourites.
 */
class SyncCollectInfoEvent(val infoId: Int)
