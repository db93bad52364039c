// Stands in for android.support.v4.app.FragmentActivity of the old Android support library (not
// served on Maven Central). Glide 3 checks a context against it; the app's activities are androidx
// ones, so the check is false and Glide takes its plain-Activity path. Members: those Glide calls.
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {

    public FragmentManager getSupportFragmentManager() {
        throw new UnsupportedOperationException("support fragments are not used in this app");
    }
}
