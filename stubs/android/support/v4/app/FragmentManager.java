// Stands in for android.support.v4.app.FragmentManager of the old Android support library (not
// served on Maven Central), named by Glide 3 only. Members: those Glide calls.
package android.support.v4.app;

public abstract class FragmentManager {

    public abstract FragmentTransaction beginTransaction();

    public abstract Fragment findFragmentByTag(String tag);
}
