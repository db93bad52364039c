/*
 * Stands in for the permission library's context host (not available): starts requests from a
 * plain Context, in a new task.
 */
package app.core.permission.host;

import android.content.Context;
import android.content.Intent;

public class ContextHost implements Host {
    private final Context context;

    public ContextHost(Context context) {
        this.context = context;
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public void startActivity(Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
