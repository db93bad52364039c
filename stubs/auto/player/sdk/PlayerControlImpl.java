// Stand-in for the music player SDK's control (auto.player.sdk.PlayerControlImpl), which drives
// the music player app. That app is a host not installed here: a search ends FAILED with no songs,
// play commands do nothing, and the player never reports being ready.
package auto.player.sdk;

import android.content.Context;
import android.util.Log;

import java.util.Collections;

import cn.zenrevik.autosdk.api.PlayMode;
import cn.zenrevik.autosdk.api.PlayState;
import cn.zenrevik.autosdk.api.SearchStatus;
import cn.zenrevik.base.bean.Music;
import n.b.a.api.InitCallback;
import n.b.a.api.PlayerControl;
import n.b.a.api.ReleaseCallback;
import n.b.a.api.SearchListener;

public class PlayerControlImpl implements PlayerControl {
    private static final String TAG = "PlayerControl";

    public PlayerControlImpl(String key) {
    }

    private void noPlayer(SearchListener listener) {
        if (listener != null) {
            listener.onSearchResult(SearchStatus.FAILED, true, Collections.<Music>emptyList(), true);
        }
    }

    @Override
    public void setAccount(Context context, String cookie, String userName, String secrectId) {
    }

    @Override
    public void searchMusic(String name, String artist, String album, SearchListener searchListener) {
        noPlayer(searchListener);
    }

    @Override
    public void searchAlbum(String id, SearchListener searchListener) {
        noPlayer(searchListener);
    }

    @Override
    public void searchSongs(String mKeyword, SearchListener searchListener) {
        noPlayer(searchListener);
    }

    @Override
    public void setPlayMode(Context context, PlayMode playMode) {
        Log.d(TAG, "no music player: " + playMode);
    }

    @Override
    public void setPlayState(Context context, PlayState playState) {
        Log.d(TAG, "no music player: " + playState);
    }

    @Override
    public void setWifiOnly(Context context, boolean wifiOnly) {
    }

    @Override
    public void setInitCallback(Context context, InitCallback runnable) {
    }

    @Override
    public void setReleaseCallback(Context context, ReleaseCallback runnable) {
    }
}
