/*
 * Listener receiving a PlayEndType value when playback of an item ends.
 */
package n.b.a.api;

import cn.zenrevik.autosdk.api.PlayEndType;

public interface PlayEndListener {
    public void onPlayEnd(PlayEndType mPlayEndType);
}
