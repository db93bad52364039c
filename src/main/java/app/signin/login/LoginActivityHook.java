package app.signin.login;

import android.app.Activity;
import android.content.Intent;

import app.lifecycle.ActivityHook;

/**
 * The sign-in module's entry for the app: {@link #onPause} opens the sign-in screen over the
 * given activity (a registration asked for by the app), {@link #isTopActivity} tells whether an
 * activity is one of this module's own screens. {@link #onCreate} runs when the app clears a
 * signed-out user's data: the module keeps none of its own, so nothing is left to clear.
 */
public final class LoginActivityHook implements ActivityHook {

    @Override
    public void onPause(Activity activity) {
        activity.startActivity(new Intent(activity, LoginActivity.class));
    }

    @Override
    public void onCreate() {
    }

    @Override
    public boolean isTopActivity(Activity activity) {
        return activity instanceof LoginActivity;
    }
}
