package com.ralnevex.utils.net

import android.content.Context

/** A network is there (see NetWorkUtils.isAvailable); the call form of Context.isNetworkAvailable. */
fun isNetworkAvailable(context: Context): Boolean = NetWorkUtils.isAvailable(context)
