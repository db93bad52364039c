// Stands in for android.support.v4.app.FragmentTransaction of the old Android support library (not
// served on Maven Central), named by Glide 3 only. Members: those Glide calls.
package android.support.v4.app;

public abstract class FragmentTransaction {

    public abstract FragmentTransaction add(Fragment fragment, String tag);

    public abstract int commitAllowingStateLoss();
}
