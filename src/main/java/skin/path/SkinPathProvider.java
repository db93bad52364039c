/*
 * Loads skins from a "skin" folder inside the app's private files directory, resolving each
 * requested name to an absolute path there.
 */
package skin.path;

import android.content.Context;

import java.io.File;

import skin.support.load.SkinSDCardLoader;

public class SkinPathProvider extends SkinSDCardLoader {
    public File skinDir = null;
    @Override
    public String getSkinPath(Context context, String path) {
        // The folder is built lazily on the first call from the application context, then reused.
        if (skinDir == null) {
            skinDir = new File(context.getApplicationContext().getFilesDir(), "skin");
        }
        return new File(skinDir, path).getAbsolutePath();
    }

    @Override
    public int getType() {
        return 999;
    }
}
