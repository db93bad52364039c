// Stand-in for the outside module base.module.breathe.BreatheManager, which the application starts
// (init) and nothing in the app calls afterwards: it keeps the application context.
package base.module.breathe;

import android.content.Context;

public class BreatheManager {
    private static Context context;

    public static void init(Context app) {
        context = app.getApplicationContext();
    }
}
