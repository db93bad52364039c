/*
 * Keeps a single process-wide record of the user's physique entity. It starts from the cached copy
 * and is refreshed from the server. dirty marks when a refresh is due, and requesting stops
 * fetchPhysique from sending a second request while one is running. Listeners added while no
 * entity is available are queued as weak references; the next fetch result is sent to each one
 * once, then the queue is emptied. loadMyPhysique sends its own request and reports to a single
 * callback. Both success paths save the result to the cache and to the field.
 */
package app.health.physique.data;

import app.assistant.bridge.PhysiqueCache;
import app.assistant.bridge.UserStatus;
import app.net.ResultCallback;
import app.net.api.ApiRequests;
import app.stats.upload.StatsUploader;

import com.ralnevex.common.base.entity.BaseEntity;
import com.ralnevex.main.function.health.huofar.entity.MyPhysiqueEntity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PhysiqueManager {

    /**
     * Current entity, or null. It is set from the cache, from a successful fetch, or through
     * setPhysique.
     */
    public MyPhysiqueEntity physique;
    /**
     * Listeners waiting for the next fetch result. They are held weakly, so a listener referenced
     * only here may be collected and then skipped.
     */
    public List<WeakReference<PhysiqueListener>> listeners = new ArrayList<>();
    /**
     * True only while a fetchPhysique request is running. loadMyPhysique neither checks nor sets
     * it.
     */
    public boolean requesting;
    /**
     * Starts true, so the first loadIfNeeded sends a request even when the cache already has an
     * entity. Only a successful response sets it to false.
     */
    public boolean dirty = true;

    public PhysiqueManager() {
        storePhysique(PhysiqueCache.getInstance().getCachedEntity());
    }

    public static class Holder {
        /**
         * Holder loads only on first access, so the manager and its cache read are created on the
         * first getInstance call. Class initialisation also makes that creation happen only once.
         */
        public static final PhysiqueManager instance = new PhysiqueManager();
        public static PhysiqueManager get(){
            return instance;
        }
    }

    public static PhysiqueManager getInstance(){
        return Holder.get();
    }

    /**
     * If an entity is already held or cached, the listener is called at once and not kept.
     * Otherwise it is queued and a fetch starts. If a request is already running, that request
     * will notify the listener.
     */
    public void addListener(PhysiqueListener listener) {

        // 先从缓存里面取
        if (physique == null) {
            physique = PhysiqueCache.getInstance().getCachedEntity();
        }

        if (physique == null) {
            listeners.add(new WeakReference<>(listener));
            fetchPhysique();
        } else {
            listener.onLoaded(physique);
        }
    }

    /**
     * Sends a request when the data is dirty or nothing is held, even if the cache supplied an
     * entity. fetchPhysique skips the request when one is already running.
     */
    public final void loadIfNeeded(){
        // 先从缓存里面取
        if (physique == null) {
            physique = PhysiqueCache.getInstance().getCachedEntity();
        }
        if (dirty || physique == null) {
            fetchPhysique();
        }
    }

    public void reset() {
        dirty = true;
        loadIfNeeded();
        // Clearing the field makes the next read fall back to the cache until the fetch stores the
        // fresh entity.
        physique = null;
    }

    public void clearPhysique(){
        dirty = true;
        physique = null;
    }

    public void fetchPhysique() {

        if (requesting) {
            return;
        }
        // dirty is set before the member check, so a non-member leaves it true and every later
        // loadIfNeeded tries again. In that case no request is sent and queued listeners stay
        // queued.
        dirty = true;
        if(!UserStatus.isMember()) {
            return;
        }

        requesting = true;
        ApiRequests.queryPhysique(new ResultCallback<BaseEntity<MyPhysiqueEntity>>() {
            @Override
            public void onSuccess(BaseEntity<MyPhysiqueEntity> entity) {
                requesting = false;

                // A response without success status or without a result is sent down the failure
                // path, so queued listeners get onError instead of onLoaded.
                if (entity.isSuccess() && entity.getResult() != null) {
                    dirty = false;
                    // The cache is written before the field, so a later fallback to the cache
                    // returns this fresh entity.
                    PhysiqueCache.getInstance().saveEntity(entity.getResult());
                    storePhysique(entity.getResult());
                    //notifying all listeners
                    for (WeakReference<PhysiqueListener> reference : listeners) {
                        if (reference != null && reference.get() != null) {
                            reference.get().onLoaded(entity.getResult());
                        }
                    }
                    // Clearing the queue after the callbacks means each listener hears at most
                    // once per fetch.
                    listeners.clear();
                } else {
                    onFail(200, "");
                }
            }

            @Override
            public void onFail(int resultCode, String message) {
                requesting = false;
                for (WeakReference<PhysiqueListener> reference : listeners) {
                    if (reference != null && reference.get() != null) {
                        reference.get().onError(message);
                    }
                }
                listeners.clear();
            }
        });
    }

    /**
     * Returns at once with whatever is held, which may be stale or null, because any refresh this
     * starts finishes later. Callers that need the fresh value should use addListener or
     * loadMyPhysique.
     */
    public MyPhysiqueEntity getPhysique() {
        loadIfNeeded();
        return physique;
    }

    public String getCode() {
        loadIfNeeded();
        return physique == null ? null : physique.getCode();
    }

    public interface PhysiqueListener {
        void onLoaded(MyPhysiqueEntity entity);
        void onError(String msg);
    }

    /**
     * When loaded, it uploads stats event 100101 with type 1 and the physique code as extras.
     * Errors are ignored.
     */
    public static class DefaultListener implements PhysiqueListener {
        @Override
        public void onLoaded(MyPhysiqueEntity entity) {
            Map<String, Object> extras = new HashMap<>();
            extras.put("type", 1);
            extras.put("tz", entity.getCode());
            StatsUploader.reportWithExtra(100101, extras);
        }

        @Override
        public void onError(String msg) {
        }
    }

    /**
     * Replaces only the held entity. It does not write to the cache or change dirty.
     */
    public void setPhysique(MyPhysiqueEntity entity) {
        storePhysique(entity);
    }

    public final void storePhysique(MyPhysiqueEntity physique) {
        this.physique = physique;
    }

    /**
     * The physique card's load: always asks the server (under the same member rule as
     * fetchPhysique), keeps the answer as the current physique, and reports to this one callback.
     */
    public void loadMyPhysique(final PhysiqueCallback callback) {
        // For a non-member this fails right away with a null description and sends no request.
        if (!UserStatus.isMember()) {
            callback.onFail(null);
            return;
        }
        ApiRequests.queryPhysique(new ResultCallback<BaseEntity<MyPhysiqueEntity>>() {
            @Override
            public void onSuccess(BaseEntity<MyPhysiqueEntity> entity) {
                if (entity != null && entity.isSuccess() && entity.getResult() != null) {
                    dirty = false;
                    PhysiqueCache.getInstance().saveEntity(entity.getResult());
                    storePhysique(entity.getResult());
                    callback.onSuccess(entity.getResult());
                } else {
                    // A server-side failure reports the response's description, while a network
                    // failure reports the message from the transport.
                    callback.onFail(entity == null ? null : entity.getDescription());
                }
            }

            @Override
            public void onFail(int resultCode, String message) {
                callback.onFail(message);
            }
        });
    }

    public interface PhysiqueCallback {
        void onSuccess(MyPhysiqueEntity detail);
        void onFail(String desc);
    }

    /**
     * The listener is held only weakly in the queue. If no entity is available yet, it may be
     * collected before the fetch returns, and then no report is sent.
     */
    public void addDefaultListener(){
        addListener(new DefaultListener());
    }
}
