/*
 * Declares pause and create hooks plus a top-activity check.
 */
package app.lifecycle;

import android.app.Activity;

public interface ActivityHook {
	   void onPause(Activity s);
	    void onCreate();
		boolean isTopActivity(Activity activity);
}
