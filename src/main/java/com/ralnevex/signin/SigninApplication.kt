package com.ralnevex.signin

import android.app.Application
import app.lifecycle.ShareCallbacks
import com.ralnevex.common.base.init.BrAppInitHelper
import core.router.service.provider.ServiceProvider
import signin.auth.api.AuthGateway

/**
 * The sign-in module's hold on the app: the app's callbacks for it (looked up through the
 * service provider), the gateway that its requests go through, and the application context.
 */
class SigninApplication {

    companion object {
        private var gateway: AuthGateway? = null

        val signinClient: ShareCallbacks?
            get() = ServiceProvider.getService(ShareCallbacks::class.java)

        val shareCallbacks: ShareCallbacks?
            get() = signinClient

        /** Built on the app's signed client; null while the app has none. */
        val authGateway: AuthGateway?
            get() {
                if (gateway == null) {
                    gateway = signinClient?.session?.getRetrofit()?.create(AuthGateway::class.java)
                }
                return gateway
            }

        val appContext: Application
            get() = BrAppInitHelper.application
    }
}
