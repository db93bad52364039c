// Stand-in for the step-counter library's AIDL callback (base.module.step.aidl.StepCallback),
// written by hand as aidl is not run: the step service calls onStepCountChanged with today's
// count. In-process only: Stub.asInterface hands back the local object.
package base.module.step.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface StepCallback extends IInterface {
    void onStepCountChanged(int stepCount) throws RemoteException;

    abstract class Stub extends Binder implements StepCallback {
        private static final String DESCRIPTOR = "base.module.step.aidl.StepCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static StepCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof StepCallback ? (StepCallback) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
