/*
 * Binder contract for the service's one notification to a client, with the same Stub/Proxy shape
 * and token check as MainNavigator. A client subclasses Stub and passes it to registerCallback. In
 * another process, the service then holds a Proxy whose onStepCountChanged sends the new count as
 * a synchronous transaction.
 */
package base.module.step.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/** The step service's call back to its client: the step count of today has changed. */
public interface StepCallback extends IInterface {

    void onStepCountChanged(int stepCount) throws RemoteException;

    abstract class Stub extends Binder implements StepCallback {
        private static final String DESCRIPTOR = "base.module.step.aidl.StepCallback";
        static final int TRANSACTION_onStepCountChanged = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            // Lets asInterface return this object directly when service and client share a
            // process.
            attachInterface(this, DESCRIPTOR);
        }

        public static StepCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof StepCallback) {
                return (StepCallback) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Answers the framework's descriptor query.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code == TRANSACTION_onStepCountChanged) {
                // Rejects a parcel whose token is not this interface's descriptor before the count
                // is read.
                data.enforceInterface(DESCRIPTOR);
                onStepCountChanged(data.readInt());
                reply.writeNoException();
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements StepCallback {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onStepCountChanged(int stepCount) throws RemoteException {
                // Both parcels are created and released here, and the finally block recycles them
                // even when transact or readException throws. Flag 0 blocks the service's calling
                // thread until the client's handler returns.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(stepCount);
                    remote.transact(TRANSACTION_onStepCountChanged, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
