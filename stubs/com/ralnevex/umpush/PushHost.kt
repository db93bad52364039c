/*
 * Stands in for the push service, which is not available: hands the app a message it is given,
 * the way the push module does, through the app's ConfigStore registration (load when the app is
 * in the foreground, setKey otherwise).
 */
package com.ralnevex.umpush

import android.content.Context
import app.config.ConfigStore
import core.router.service.provider.ServiceProvider

object PushHost {
    fun deliver(context: Context, message: String) {
        val store = ServiceProvider.get(ConfigStore::class.java) ?: return
        if (store.isOnline) store.load(context, message) else store.setKey(message)
    }
}
