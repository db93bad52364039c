/*
 * Exposes an IBridge binder that turns each incoming request into a call on BridgeActivity's
 * matching static method. Every request carries a tagId, which is passed on unchanged, and all of
 * them share one ContextHost built around this service. onBind hands out the same binder for any
 * intent, so every bound client reaches the same delegate.
 */
package com.ralnevex.permission.bridge;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import app.core.permission.bridge.IBridge;
import app.core.permission.host.ContextHost;
import app.core.permission.host.Host;

public class BridgeService extends Service {

    /**
     * Calls from other processes run on binder threads rather than the main thread, and each
     * method here only forwards its arguments and returns.
     */
    public IBridge.Stub binder = new IBridge.Stub() {

        public Host delegate = new ContextHost(BridgeService.this);

        @Override
        public void requestOverlay(String tagId) throws RemoteException {
            BridgeActivity.requestOverlay(delegate, tagId);
        }

        @Override
        public void requestAlertWindow(String tagId) throws RemoteException {
            BridgeActivity.requestAlertWindow(delegate, tagId);
        }


        @Override
        public void requestNotify(String tagId) throws RemoteException {
            BridgeActivity.requestNotify(delegate, tagId);
        }


        @Override
        public void requestNotificationListener(String tagId) throws RemoteException {
            BridgeActivity.requestNotificationListener(delegate, tagId);
        }

        @Override
        public void requestInstall(String tagId) throws RemoteException {
            BridgeActivity.requestInstall(delegate, tagId);
        }

        @Override
        public void requestAppDetails(String tagId) throws RemoteException {
            BridgeActivity.requestAppDetails(delegate, tagId);
        }

        @Override
        public void requestPermission(String tagId, String[] permissions) throws RemoteException {
            // permissions is forwarded as received, so an empty or null array reaches
            // BridgeActivity unchanged.
            BridgeActivity.requestPermission(delegate, tagId, permissions);
        }

        @Override
        public void requestWriteSetting(String tagId) throws RemoteException {
            BridgeActivity.requestWriteSetting(delegate, tagId);
        }

    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder.asBinder();
    }
}
