/*
 * Switches the app's look between skins through the skin-support library's SkinCompatManager.
 * Before loading a skin or restoring the default theme, it clears CacheCleaner's cache. Two
 * boolean preference flags record that the user changed skin and that the skin guide was shown.
 * INSTANCE and instance refer to the same object.
 */
package app.assistant.bridge;

import com.ralnevex.main.function.settings.entity.SkinEntity;
import com.ralnevex.utils.sp.SPUtils;

import java.io.File;

import app.common.cache.CacheCleaner;
import skin.support.SkinCompatManager;
import skin.support.content.res.SkinCompatResources;

public final class SkinManager {

    public static final SkinManager INSTANCE = new SkinManager();
    public static final SkinManager instance = INSTANCE;

    public final void applySkin(SkinEntity entity, SkinCompatManager.SkinLoaderListener callback) {
        CacheCleaner.getInstance().clear();
        SkinCompatManager manager = SkinCompatManager.getInstance();
        // With no skin file, nothing is loaded and the callback is never called, although the
        // cache has already been cleared.
        File f = entity.getSkinFile();
        if (f != null) {
            String name = f.getName();
            if (name != null) {
                // Only the file name, not its path, reaches loadSkin, together with loader
                // strategy 999.
                manager.loadSkin(name, callback, 999);
            }
        }
    }

    public final void resetSkin() {
        // When the default skin is already active, nothing is cleared or restored.
        if (!isSkinDefault()) {
            CacheCleaner.getInstance().clear();
            SkinCompatManager.getInstance().restoreDefaultTheme();
        }
    }

    public final boolean isSkinDefault() {
        SkinCompatResources compatResources = SkinCompatResources.getInstance();
        return compatResources.isDefaultSkin();
    }

    public final void reportUnsupportedSkin(SkinCompatManager.SkinLoaderListener callback) {
        if (callback != null) {
            // Nothing is loaded; the callback only receives this fixed failure text.
            callback.onFailed("\u6682\u4e0d\u652f\u6301");
        }
    }

    public final void markSkinChanged() {
        SPUtils.putBoolean("has_user_change_skin", true);
    }

    public final void markSkinGuideShown() {
        SPUtils.putBoolean("has_show_skin_guide", true);
    }

    public static void ensureDefaultSkin() {
        if (!INSTANCE.isSkinDefault()) {
            INSTANCE.resetSkin();
        }
    }
}
