// Stand-in for skin-support's SkinCompatManager (not served on Maven Central). Keeps the skin loader
// strategies and layout inflaters, loads a skin by name through its strategy (the choice is kept in
// SharedPreferences and loaded again by loadSkin()), and on a change asks every view of the skinned
// activities that implements SkinCompatSupportable to apply it. Loading runs on the calling thread.
package skin.support;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import skin.support.annotation.Skinable;
import skin.support.app.SkinLayoutInflater;
import skin.support.content.res.SkinCompatResources;
import skin.support.utils.Slog;
import skin.support.widget.SkinCompatSupportable;

/**
 * Keeps one manager per application. Through the registered lifecycle callbacks, it puts a
 * SkinFactory on each skinnable activity's inflater before that activity's onCreate, and tracks
 * the activity from its creation until it is destroyed. A successful load or a reset then re-skins
 * every tracked activity. Re-skinning takes the status bar colour and window background from theme
 * attributes, passing them through SkinCompatResources, and walks the decor view tree. Unlike the
 * library, this stub has no observer list, and its loader strategy only loads and reports a type.
 */
public class SkinCompatManager {
    public static final int SKIN_LOADER_STRATEGY_NONE = -1;
    private static final String PREFS = "skin_compat_manager";
    private static final String KEY_NAME = "skin_name";
    private static final String KEY_STRATEGY = "skin_strategy";

    public interface SkinLoaderListener {
        void onStart();

        void onSuccess();

        void onFailed(String errMsg);
    }

    public interface SkinLoaderStrategy {
        /** Loads the named skin; returns its name, or null when it can't be loaded. */
        String loadSkinInBackground(Context context, String skinName);

        int getType();
    }

    private static SkinCompatManager sInstance;

    private final Context mAppContext;
    private final SparseArray<SkinLoaderStrategy> mStrategies = new SparseArray<>();
    private final List<SkinLayoutInflater> mInflaters = new ArrayList<>();
    private final List<Activity> mActivities = new ArrayList<>();
    private boolean mSkinStatusBarColorEnable = true;
    private boolean mSkinWindowBackgroundEnable = true;
    private boolean mSkinAllActivityEnable = true;

    private SkinCompatManager(Context context) {
        mAppContext = context.getApplicationContext();
    }

    public static SkinCompatManager getInstance() {
        return sInstance;
    }

    /** Sets the manager up for the application; each created activity is followed by the skin. */
    public static SkinCompatManager withoutActivity(Application application) {
        if (sInstance == null || sInstance.mAppContext != application.getApplicationContext()) { // one per application
            sInstance = new SkinCompatManager(application);
            application.registerActivityLifecycleCallbacks(sInstance.mLifecycle);
        }
        return sInstance;
    }

    public SkinCompatManager addStrategy(SkinLoaderStrategy strategy) {
        mStrategies.put(strategy.getType(), strategy);
        return this;
    }

    public SkinCompatManager addInflater(SkinLayoutInflater inflater) {
        mInflaters.add(inflater);
        return this;
    }

    public SkinCompatManager setSkinStatusBarColorEnable(boolean enable) {
        mSkinStatusBarColorEnable = enable;
        return this;
    }

    public SkinCompatManager setSkinWindowBackgroundEnable(boolean enable) {
        mSkinWindowBackgroundEnable = enable;
        return this;
    }

    public SkinCompatManager setSkinAllActivityEnable(boolean enable) {
        mSkinAllActivityEnable = enable;
        return this;
    }

    /** Loads the skin chosen last time (nothing when it is the default). */
    public void loadSkin() {
        SharedPreferences prefs = prefs();
        int strategy = prefs.getInt(KEY_STRATEGY, SKIN_LOADER_STRATEGY_NONE);
        if (strategy != SKIN_LOADER_STRATEGY_NONE) {
            loadSkin(prefs.getString(KEY_NAME, ""), null, strategy);
        }
    }

    public void loadSkin(String skinName, SkinLoaderListener listener, int strategy) {
        if (listener != null) {
            listener.onStart();
        }
        SkinLoaderStrategy loader = mStrategies.get(strategy);
        String loaded = loader == null ? null : loader.loadSkinInBackground(mAppContext, skinName);
        if (loaded == null) {
            Slog.i("SkinCompatManager", "skin not loaded: " + skinName);
            if (listener != null) {
                listener.onFailed(loader == null ? "No strategy for type " + strategy : "Can't load " + skinName);
            }
            return;
        }
        prefs().edit().putString(KEY_NAME, skinName).putInt(KEY_STRATEGY, strategy).apply();
        notifyUpdateSkin();
        if (listener != null) {
            listener.onSuccess();
        }
    }

    public void restoreDefaultTheme() {
        SkinCompatResources.getInstance().reset();
        prefs().edit().remove(KEY_NAME).remove(KEY_STRATEGY).apply();
        notifyUpdateSkin();
    }

    public List<SkinLayoutInflater> getInflaters() {
        return mInflaters;
    }

    private SharedPreferences prefs() {
        return mAppContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private boolean isSkinnable(Activity activity) {
        return mSkinAllActivityEnable || activity.getClass().isAnnotationPresent(Skinable.class);
    }

    private void notifyUpdateSkin() {
        for (Activity activity : new ArrayList<>(mActivities)) {
            applySkin(activity);
        }
    }

    private void applySkin(Activity activity) {
        if (mSkinStatusBarColorEnable) {
            int id = themeResourceId(activity, android.R.attr.colorPrimaryDark);
            if (id != 0) {
                activity.getWindow().setStatusBarColor(SkinCompatResources.getColor(activity, id));
            }
        }
        if (mSkinWindowBackgroundEnable) {
            int id = themeResourceId(activity, android.R.attr.windowBackground);
            if (id != 0) {
                activity.getWindow().setBackgroundDrawable(SkinCompatResources.getDrawable(activity, id));
            }
        }
        applySkin(activity.getWindow().getDecorView());
    }

    private static void applySkin(View view) {
        if (view instanceof SkinCompatSupportable) {
            ((SkinCompatSupportable) view).applySkin();
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                applySkin(group.getChildAt(i));
            }
        }
    }

    private static int themeResourceId(Context context, int attr) {
        TypedArray a = context.obtainStyledAttributes(new int[]{attr});
        try {
            return a.getResourceId(0, 0);
        } finally {
            a.recycle();
        }
    }

    /** Asks the inflaters first; a tag none of them builds goes to AppCompat (or the platform). */
    private final class SkinFactory implements LayoutInflater.Factory2 {
        private final Activity mActivity;

        SkinFactory(Activity activity) {
            mActivity = activity;
        }

        @Override
        public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
            for (SkinLayoutInflater inflater : mInflaters) {
                View view = inflater.createView(context, name, attrs);
                if (view != null) {
                    return view;
                }
            }
            if (mActivity instanceof AppCompatActivity) {
                return ((AppCompatActivity) mActivity).getDelegate().createView(parent, name, context, attrs);
            }
            return null;
        }

        @Override
        public View onCreateView(String name, Context context, AttributeSet attrs) {
            return onCreateView(null, name, context, attrs);
        }
    }

    private final Application.ActivityLifecycleCallbacks mLifecycle = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityPreCreated(Activity activity, Bundle savedInstanceState) {
            // Before the activity's onCreate, so that the factory comes ahead of AppCompat's.
            LayoutInflater inflater = activity.getLayoutInflater();
            if (isSkinnable(activity) && inflater.getFactory() == null) {
                inflater.setFactory2(new SkinFactory(activity));
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            if (isSkinnable(activity)) {
                mActivities.add(activity);
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            mActivities.remove(activity);
        }
    };
}
