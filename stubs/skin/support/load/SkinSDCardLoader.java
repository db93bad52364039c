// Stand-in for skin-support's SkinSDCardLoader (not served on Maven Central): loads a skin package (an
// APK holding resources under the app's names) from the file that getSkinPath names.
package skin.support.load;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;

import java.io.File;

import skin.support.SkinCompatManager;
import skin.support.content.res.SkinCompatResources;

public abstract class SkinSDCardLoader implements SkinCompatManager.SkinLoaderStrategy {

    /** Returns the skin's name once its resources are current, or null when the file can't be read. */
    @Override
    public String loadSkinInBackground(Context context, String skinName) {
        String path = getSkinPath(context, skinName);
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        PackageManager pm = context.getPackageManager();
        PackageInfo info = pm.getPackageArchiveInfo(path, 0);
        if (info == null || info.applicationInfo == null) {
            return null;
        }
        info.applicationInfo.sourceDir = path;
        info.applicationInfo.publicSourceDir = path;
        try {
            Resources resources = pm.getResourcesForApplication(info.applicationInfo);
            SkinCompatResources.getInstance().setupSkin(resources, info.packageName, skinName);
            return skinName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    protected abstract String getSkinPath(Context context, String skinName);

    @Override
    public abstract int getType();
}
