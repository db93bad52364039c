/*
 * Startup callback, stored by SdkConfig, that receives a context and a version string.
 */
package app.speech;

import android.content.Context;

public interface Bootstrapper {
    void start(Context ctx, String version);
}
