// Stand-in for skin-support's SkinCompatResources (not served on Maven Central). Holds the loaded skin's
// Resources; a resource of the app is looked up by type and name in the skin package, and the app's own
// resource is used when the skin has none or no skin is loaded.
package skin.support.content.res;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

public class SkinCompatResources {
    private static SkinCompatResources sInstance;

    private Resources mSkinResources;
    private String mSkinPkgName = "";
    private String mSkinName = "";
    private boolean mIsDefaultSkin = true;

    public static SkinCompatResources getInstance() {
        if (sInstance == null) {
            sInstance = new SkinCompatResources();
        }
        return sInstance;
    }

    public boolean isDefaultSkin() {
        return mIsDefaultSkin;
    }

    public String getSkinName() {
        return mSkinName;
    }

    /** Makes the skin's resources current (called by the loader once a skin package is read). */
    public void setupSkin(Resources resources, String pkgName, String skinName) {
        mSkinResources = resources;
        mSkinPkgName = pkgName;
        mSkinName = skinName;
        mIsDefaultSkin = false;
    }

    public void reset() {
        mSkinResources = null;
        mSkinPkgName = "";
        mSkinName = "";
        mIsDefaultSkin = true;
    }

    private int targetId(Context context, int resId) {
        if (mIsDefaultSkin || mSkinResources == null || resId == 0) {
            return 0;
        }
        Resources own = context.getResources();
        try {
            return mSkinResources.getIdentifier(own.getResourceEntryName(resId), own.getResourceTypeName(resId),
                    mSkinPkgName);
        } catch (Resources.NotFoundException e) {
            return 0;
        }
    }

    public static Drawable getDrawable(Context context, int resId) {
        SkinCompatResources skin = getInstance();
        int target = skin.targetId(context, resId);
        return target != 0 ? skin.mSkinResources.getDrawable(target, null) : context.getDrawable(resId);
    }

    public static int getColor(Context context, int resId) {
        SkinCompatResources skin = getInstance();
        int target = skin.targetId(context, resId);
        return target != 0 ? skin.mSkinResources.getColor(target, null) : context.getColor(resId);
    }

    public static ColorStateList getColorStateList(Context context, int resId) {
        SkinCompatResources skin = getInstance();
        int target = skin.targetId(context, resId);
        return target != 0 ? skin.mSkinResources.getColorStateList(target, null)
                : context.getColorStateList(resId);
    }
}
