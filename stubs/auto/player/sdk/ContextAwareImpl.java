// Stand-in for the music player SDK's context holder (auto.player.sdk.ContextAwareImpl): keeps the
// context that the player's calls use.
package auto.player.sdk;

import android.content.Context;
import android.os.Handler;

import n.b.a.api.ContextAware;
import n.b.a.api.KwApi;

public class ContextAwareImpl implements ContextAware {
    private Context context;

    public ContextAwareImpl(Context context, Handler handler, KwApi api, String key) {
        this.context = context;
    }

    @Override
    public void setContext(Context context) {
        this.context = context;
    }
}
