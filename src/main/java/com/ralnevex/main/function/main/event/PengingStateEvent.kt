package com.ralnevex.main.function.main.event

import com.ralnevex.main.function.main.entity.PengStateData

/**
 * Lottery state handed to the H5 page.
 */
class PengingStateEvent(val pengData: PengStateData)
