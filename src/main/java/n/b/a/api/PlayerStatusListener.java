/*
 * Listener called with a PlayerStatus and the related Music item.
 */
package n.b.a.api;

import cn.zenrevik.autosdk.api.PlayerStatus;
import cn.zenrevik.base.bean.Music;

public interface PlayerStatusListener {

    public void onStatusChanged(PlayerStatus status, Music data);
}
