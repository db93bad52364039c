/*
 * Binder IPC contract for a step-counting service, with a server half (Stub) and a client half
 * (Proxy) that share the transaction codes and the DESCRIPTOR token. A client obtains a
 * MainNavigator through Stub.asInterface and calls its methods. In another process, the Proxy
 * writes the token and any argument into a Parcel and transacts. Stub.onTransact checks the token,
 * runs the subclass's implementation, writes the no-exception header and then the result.
 * Callbacks travel as StepCallback binders and are rebuilt on the service side by
 * StepCallback.Stub.asInterface.
 */
package base.module.step.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The step-counting service's interface (bound from MainApplication): today's count, the stored
 * step history as JSON and its clearing, switching counting on and off, and count callbacks.
 */
public interface MainNavigator extends IInterface {

    int todayStepCount() throws RemoteException;

    String getStepsJson() throws RemoteException;

    void clearSteps() throws RemoteException;

    void stopStepCount() throws RemoteException;

    void setStepCountEnabled(boolean enabled) throws RemoteException;

    void registerCallback(StepCallback callback) throws RemoteException;

    void unregisterCallback(StepCallback callback) throws RemoteException;

    abstract class Stub extends Binder implements MainNavigator {
        private static final String DESCRIPTOR = "base.module.step.aidl.MainNavigator";
        /**
         * Codes are consecutive from FIRST_CALL_TRANSACTION and are used by both Stub and Proxy,
         * so renumbering or reordering them changes the wire format for any peer built separately.
         */
        static final int TRANSACTION_todayStepCount = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_getStepsJson = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_clearSteps = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_stopStepCount = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_setStepCountEnabled = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_registerCallback = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_unregisterCallback = IBinder.FIRST_CALL_TRANSACTION + 6;

        public Stub() {
            // Registering this object under DESCRIPTOR is what lets queryLocalInterface in
            // asInterface find it when caller and service share a process.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder yields null. A same-process binder yields the Stub itself, so calls become
         * direct Java calls with no parceling. Any other binder is wrapped in a Proxy.
         */
        public static MainNavigator asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof MainNavigator) {
                return (MainNavigator) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    // Answers the framework's descriptor query with the same token that
                    // Proxy.start writes.
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_todayStepCount:
                    // enforceInterface checks the token written by Proxy.start and throws a
                    // SecurityException on mismatch, before the implementation runs.
                    data.enforceInterface(DESCRIPTOR);
                    int count = todayStepCount();
                    // The no-exception header must precede the result, because Proxy.call reads it
                    // through readException before the caller reads the value.
                    reply.writeNoException();
                    reply.writeInt(count);
                    return true;
                case TRANSACTION_getStepsJson:
                    data.enforceInterface(DESCRIPTOR);
                    String json = getStepsJson();
                    reply.writeNoException();
                    reply.writeString(json);
                    return true;
                case TRANSACTION_clearSteps:
                    data.enforceInterface(DESCRIPTOR);
                    clearSteps();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_stopStepCount:
                    data.enforceInterface(DESCRIPTOR);
                    stopStepCount();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_setStepCountEnabled:
                    data.enforceInterface(DESCRIPTOR);
                    // A boolean travels as an int, and any nonzero value counts as true; the Proxy
                    // sends 1 or 0.
                    setStepCountEnabled(data.readInt() != 0);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_registerCallback:
                    data.enforceInterface(DESCRIPTOR);
                    // A null binder in the parcel becomes a null callback here. A callback from
                    // another process arrives as a StepCallback Proxy.
                    registerCallback(StepCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_unregisterCallback:
                    data.enforceInterface(DESCRIPTOR);
                    unregisterCallback(StepCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                default:
                    // Unrecognised codes fall back to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements MainNavigator {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /**
             * Takes ownership of data and always recycles it. On success it returns reply, which
             * the caller must read and then recycle. On failure it recycles reply itself and
             * rethrows, including any exception the service wrote instead of writeNoException.
             */
            private Parcel call(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    // Flag 0 makes a synchronous call that blocks until the service has replied.
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                    return reply;
                } catch (RemoteException | RuntimeException e) {
                    reply.recycle();
                    throw e;
                } finally {
                    data.recycle();
                }
            }

            /**
             * Every request begins with the interface token, and arguments are appended after it,
             * so start must be called before any write.
             */
            private Parcel start() {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            @Override
            public int todayStepCount() throws RemoteException {
                Parcel reply = call(TRANSACTION_todayStepCount, start());
                // The value must be read before the reply is recycled.
                int count = reply.readInt();
                reply.recycle();
                return count;
            }

            @Override
            public String getStepsJson() throws RemoteException {
                Parcel reply = call(TRANSACTION_getStepsJson, start());
                String json = reply.readString();
                reply.recycle();
                return json;
            }

            @Override
            public void clearSteps() throws RemoteException {
                call(TRANSACTION_clearSteps, start()).recycle();
            }

            @Override
            public void stopStepCount() throws RemoteException {
                call(TRANSACTION_stopStepCount, start()).recycle();
            }

            @Override
            public void setStepCountEnabled(boolean enabled) throws RemoteException {
                Parcel data = start();
                // Encodes the flag as 1 or 0, the form that onTransact decodes with readInt() !=
                // 0.
                data.writeInt(enabled ? 1 : 0);
                call(TRANSACTION_setStepCountEnabled, data).recycle();
            }

            @Override
            public void registerCallback(StepCallback callback) throws RemoteException {
                Parcel data = start();
                // A null callback is sent as a null binder, which the Stub turns back into null.
                data.writeStrongBinder(callback == null ? null : callback.asBinder());
                call(TRANSACTION_registerCallback, data).recycle();
            }

            @Override
            public void unregisterCallback(StepCallback callback) throws RemoteException {
                Parcel data = start();
                data.writeStrongBinder(callback == null ? null : callback.asBinder());
                call(TRANSACTION_unregisterCallback, data).recycle();
            }
        }
    }
}
