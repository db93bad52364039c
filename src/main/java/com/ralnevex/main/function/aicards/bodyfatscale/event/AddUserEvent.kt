package com.ralnevex.main.function.aicards.bodyfatscale.event

import com.ralnevex.entity.ScaleUserEntity

/**
 * A scale user was added (appUserId), or a guest was set up (guestUser).
 */
class AddUserEvent(val appUserId: String?, val guestUser: ScaleUserEntity?)
