// Stands in for android.support.v4.app.Fragment of the old Android support library (not served on
// Maven Central). Glide 3 names it; the app itself uses androidx, so no such fragment is ever made:
// Glide only needs the class to load. Members: those Glide calls.
package android.support.v4.app;

import android.app.Activity;

public class Fragment {

    private Fragment parent;
    private FragmentActivity activity;

    public Fragment getParentFragment() {
        return parent;
    }

    public FragmentActivity getActivity() {
        return activity;
    }

    public FragmentManager getChildFragmentManager() {
        throw new UnsupportedOperationException("support fragments are not used in this app");
    }

    public void onAttach(Activity activity) {
        this.activity = activity instanceof FragmentActivity ? (FragmentActivity) activity : null;
    }

    public void onDetach() {
        activity = null;
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onLowMemory() {
    }
}
