/*
 * Stands in for the permission library's host abstraction (not available): what a permission
 * request is started from.
 */
package app.core.permission.host;

import android.content.Context;
import android.content.Intent;

public interface Host {
    Context getContext();

    void startActivity(Intent intent);
}
