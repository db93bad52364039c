// Stand-in for the step-counter library's AIDL interface (base.module.step.aidl.MainNavigator),
// written by hand as aidl is not run: what TodayStepService's binder offers. In-process only:
// Stub.asInterface hands back the local object.
package base.module.step.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface MainNavigator extends IInterface {
    int todayStepCount() throws RemoteException;

    /** Every day kept, as a JSON list of TodayStepData. */
    String getStepsJson() throws RemoteException;

    /** Forgets the days before today (they have been uploaded). */
    void clearSteps() throws RemoteException;

    void registerCallback(StepCallback callback) throws RemoteException;

    void unregisterCallback(StepCallback callback) throws RemoteException;

    void setStepCountEnabled(boolean enabled) throws RemoteException;

    void stopStepCount() throws RemoteException;

    abstract class Stub extends Binder implements MainNavigator {
        private static final String DESCRIPTOR = "base.module.step.aidl.MainNavigator";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static MainNavigator asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof MainNavigator ? (MainNavigator) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
