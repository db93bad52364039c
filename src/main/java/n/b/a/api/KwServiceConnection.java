/*
 * Single shared ServiceConnection that turns the bound IBinder into an IPlayerService proxy and
 * reports connection changes to one optional ServiceStateListener.
 */
package n.b.a.api;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import auto.player.sdk.IPlayerService;

public class KwServiceConnection implements ServiceConnection {

    public static KwServiceConnection instance;

    public IPlayerService service;

    public ServiceStateListener listener;

    public static KwServiceConnection getInstance() {

        if (instance == null) {
            instance = new KwServiceConnection();
        }

        return instance;
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {

        // The proxy is stored before the listener runs, so the listener can use service right
        // away.
        service = IPlayerService.Stub.asInterface(iBinder);

        if (listener != null) {
            listener.onStateChanged(true);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {

        // service is not cleared here, so it still holds the last proxy after disconnection.
        if (listener != null) {
            listener.onStateChanged(false);
        }
    }

}
