/*
 * Stands in for the permission library's bridge AIDL (not available): the requests another
 * process can ask the bridge service for. In-process only: Stub is the binder itself.
 */
package app.core.permission.bridge;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IBridge extends IInterface {
    void requestAppDetails(String tagId) throws RemoteException;

    void requestPermission(String tagId, String[] permissions) throws RemoteException;

    void requestInstall(String tagId) throws RemoteException;

    void requestOverlay(String tagId) throws RemoteException;

    void requestAlertWindow(String tagId) throws RemoteException;

    void requestNotify(String tagId) throws RemoteException;

    void requestNotificationListener(String tagId) throws RemoteException;

    void requestWriteSetting(String tagId) throws RemoteException;

    abstract class Stub extends Binder implements IBridge {
        @Override
        public IBinder asBinder() {
            return this;
        }

        public static IBridge asInterface(IBinder binder) {
            return binder instanceof IBridge ? (IBridge) binder : null;
        }
    }
}
