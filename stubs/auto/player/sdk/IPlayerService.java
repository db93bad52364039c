// Stand-in for the music player app's AIDL service (auto.player.sdk.IPlayerService), written by
// hand as aidl is not run. The player app is not installed here, so no binder of it is ever had;
// asInterface only hands back an in-process one.
package auto.player.sdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface IPlayerService extends IInterface {
    abstract class Stub extends Binder implements IPlayerService {
        private static final String DESCRIPTOR = "auto.player.sdk.IPlayerService";

        public static IPlayerService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof IPlayerService ? (IPlayerService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
