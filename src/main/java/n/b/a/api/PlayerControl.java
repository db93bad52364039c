/*
 * Operations that a player backend offers to KwApi: account setup; three kinds of search that
 * answer through SearchListener; play mode, play state and Wi-Fi-only settings; and registration
 * of init and release callbacks.
 */
package n.b.a.api;

import android.content.Context;

import cn.zenrevik.autosdk.api.PlayMode;
import cn.zenrevik.autosdk.api.PlayState;

public interface PlayerControl{

	
	public void setAccount(Context context, String cookie, String userName, String secrectId);
	
	public void searchMusic(String name,String artist,String album,SearchListener searchListener);
	
	public void searchAlbum(String id, SearchListener searchListener);
	
	public void searchSongs(String mKeyword, SearchListener searchListener);
	
	public void setPlayMode(Context context, PlayMode playMode);
	
	public void setPlayState(Context context, PlayState playState);
	
	public void setWifiOnly(Context context, boolean wifiOnly);
	
	/**
	 * KwApi.initialize registers its forwarding callbacks through this method and
	 * setReleaseCallback.
	 */
	public void setInitCallback(Context context, InitCallback runnable);
	
	public void setReleaseCallback(Context context, ReleaseCallback runnable);

	
}
