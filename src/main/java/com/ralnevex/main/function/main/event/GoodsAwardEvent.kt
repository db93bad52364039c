package com.ralnevex.main.function.main.event

import com.ralnevex.main.function.main.entity.HealthGoodsData

/**
 * A goods award to claim.
 */
class GoodsAwardEvent(val data: HealthGoodsData)
