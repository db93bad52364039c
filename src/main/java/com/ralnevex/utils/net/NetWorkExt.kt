package com.ralnevex.utils.net

import android.content.Context

/** A network is there (see NetWorkUtils.isAvailable). */
fun Context.isNetworkAvailable(): Boolean = NetWorkUtils.isAvailable(this)

/** The network is connected (see NetWorkUtils.isConnected). */
fun Context.isNetworkConnected(): Boolean = NetWorkUtils.isConnected(this)
