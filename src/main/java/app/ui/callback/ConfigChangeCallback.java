/*
 * Declares the view callback that reports whether a configuration change was saved, plus a static
 * helper that calls it with a default flag.
 */
package app.ui.callback;

import app.view.BaseView;

public interface ConfigChangeCallback extends BaseView {
    void configChangeSaved(boolean success);

    // Default-arguments bridge: bit 1 of the mask selects the default false
    public final class ConfigDefaults {
        public static void configChangeSaved(ConfigChangeCallback configChangeCallback, boolean z, int i, Object obj) {
            // Only a null marker is accepted; any other object throws
            // UnsupportedOperationException before the callback runs.
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: configChangeSaved");
            }
            if ((i & 1) != 0) {
                z = false;
            }
            configChangeCallback.configChangeSaved(z);
        }
    }
}
