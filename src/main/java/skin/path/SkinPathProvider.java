package skin.path;

import android.content.Context;

import java.io.File;

import y.a.f.e;

public class SkinPathProvider extends e {
    public File skinDir = null;
    @Override
    public String g(Context context, String path) {
        // The directory is built once, under the application files dir, and reused; each path is
        // resolved beneath it.
        if (skinDir == null) {
            skinDir = new File(context.getApplicationContext().getFilesDir(), "skin");
        }
        return new File(skinDir, path).getAbsolutePath();
    }

    @Override
    public int a() {
        return 999;
    }
}
