/*
 * Process-wide facade over a PlayerControl. createInstance builds one KwApi, initializing
 * DeviceInfo first and then wiring callbacks and the context, and every later call returns that
 * same object. Methods without a Context argument reuse the stored context and delegate to the
 * Context overloads, which pass straight to the player. Init and release notices from the player
 * are relayed through KwApi's own initCallback and releaseCallback fields. Those fields are read
 * when each notice arrives, so they may be assigned after creation.
 */
package n.b.a.api;

import android.content.Context;
import android.os.Handler;

import cn.zenrevik.autosdk.api.PlayMode;
import cn.zenrevik.autosdk.api.PlayState;

import auto.player.sdk.ContextAwareImpl;
import auto.player.sdk.PlayerControlImpl;
import n.b.a.util.DeviceInfo;

public class KwApi {
	
	public static KwApi instance;
	public Context context;
	public ContextAware contextAware;
	public PlayerControl player;
	public Handler handler;
	public InitCallback initCallback;
	public ReleaseCallback releaseCallback;
	
	/**
	 * The Handler is bound to the context's main looper and shared with ContextAwareImpl along
	 * with this KwApi; both collaborators receive the same key.
	 */
	public KwApi(Context context,String key) {
		this.context=context;
		handler=new Handler(context.getMainLooper());
		contextAware= new ContextAwareImpl(context,handler,this,key);
		player=new PlayerControlImpl(key);
		
	}
	
	/**
	 * Only the first call builds the object; later calls ignore their context and key and return
	 * the existing instance. DeviceInfo.init runs before construction and initialize runs after
	 * it, so the player and contextAware already exist when the callbacks are registered.
	 */
	public static KwApi createInstance(Context context,String key){	
		if(instance==null){
			DeviceInfo.init(context, key);
			instance=new KwApi(context,key);
			instance.initialize(context);
		}
		return instance;
	}
	
	/**
	 * Throws UnsupportedOperationException until createInstance has run once.
	 */
	public static KwApi getInstance(){
		if(instance==null){
			throw new UnsupportedOperationException("请在Application里调用 KWAPI createKWAPI(Context context,String key)");
		}else{
			return instance;
		}
	}
	
	
	public final void initialize(Context context){
		// A null context skips all registration, leaving the player without forwarding callbacks
		// and contextAware without a context.
		if(context==null)	return;
		if(player!=null){
			player.setInitCallback(context, new InitCallback() {
				
				@Override
				public void onInit() {
					// The field is read at notice time, so a notice that arrives while it is null
					// is simply dropped.
					if(getInitCallback(KwApi.this)!=null){
						getInitCallback(KwApi.this).onInit();
					}
				}
			});
			
			player.setReleaseCallback(context, new ReleaseCallback() {
				
				@Override
				public void onRelease() {
					if(getReleaseCallback(KwApi.this)!=null){
						getReleaseCallback(KwApi.this).onRelease();
					}
				}
			});
		}
		if(contextAware!=null){
			contextAware.setContext(context);
		}
	}
	
    public static InitCallback getInitCallback(KwApi kwApi) {
        return kwApi.initCallback;
    }
    
    public static ReleaseCallback getReleaseCallback(KwApi kwApi) {
        return kwApi.releaseCallback;
    }
	
	/**
	 * 设置用户信息,包括cookie，用户号，识别Id
	 * @param userName 用户号
	 * @param secrectId 识别Id 
	 */
	public void setAccount(Context context,String cookie, String userName, String secrectId) {
		player.setAccount(context, cookie, userName, secrectId);
	}
	public void searchMusic(String name,String artist,String album,SearchListener searchListener) {
		player.searchMusic(name, artist, album, searchListener);	
	}

	public void searchAlbum(String id, SearchListener searchListener) {
		player.searchAlbum(id, searchListener);
	}

	public void searchSongs(String mKeyword, SearchListener searchListener) {
		player.searchSongs(mKeyword, searchListener);
	}
	public void setPlayMode(Context context,PlayMode playMode){
		player.setPlayMode(context,playMode);
	}
	/**
	 * Uses the context stored at construction; setPlayState and setWifiOnly follow the same
	 * pattern.
	 */
	public void setPlayMode(PlayMode playMode){
		setPlayMode(context,playMode);
		
	}
	public void setPlayState(Context context, PlayState playState){
		player.setPlayState(context,playState);
		
	}
	public void setPlayState(PlayState playState){
		setPlayState(context,playState);
		
	}

	public void setWifiOnly(Context context,boolean wifiOnly){
		player.setWifiOnly(context, wifiOnly);
	}
	public void setWifiOnly(boolean wifiOnly){
		setWifiOnly(context,wifiOnly);
	}

}
