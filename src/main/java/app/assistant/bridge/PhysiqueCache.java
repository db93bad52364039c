/*
 * Caches the user's physique result at two levels: a static in-memory entity and its JSON under
 * "healthhabituscache" in preferences. saveEntity passes the entity to PhysiqueManager and writes
 * both levels. getCachedEntity reads memory first, then preferences, and accepts only entities
 * with a non-empty code. The two clear methods remove the same keys and differ only in calling
 * reset or clearPhysique on PhysiqueManager.
 */
package app.assistant.bridge;

import android.text.TextUtils;

import com.ralnevex.main.function.health.huofar.entity.MyPhysiqueEntity;
import com.ralnevex.utils.sp.SPUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.health.physique.data.PhysiqueManager;

public class PhysiqueCache {

    /**
     * Created lazily under a lock on the class, so concurrent first calls share one instance.
     */
    public static PhysiqueCache instance;
    /**
     * Static, so every caller sees the same cached entity.
     */
    public static MyPhysiqueEntity cachedEntity;

    public static PhysiqueCache getInstance() {
        if (instance == null) {
            synchronized (PhysiqueCache.class) {
                if (instance == null) {
                    instance = new PhysiqueCache();
                }
            }
        }
        return instance;
    }

    public void clearHabitusCache() {
        cachedEntity = null;
        SPUtils.remove("healthhabituscache");
        SPUtils.remove("hasgetHabitus_flag");
        SPUtils.remove("form_diet_to_habitustest");
        PhysiqueManager.getInstance().reset();
    }

    public void clearHabitusCacheAll() {
        cachedEntity = null;
        SPUtils.remove("healthhabituscache");
        SPUtils.remove("hasgetHabitus_flag");
        SPUtils.remove("form_diet_to_habitustest");
        PhysiqueManager.getInstance().clearPhysique();
    }

    public MyPhysiqueEntity getCachedEntity() {
        try {
            // An entity without a code counts as absent, and the lookup falls through to
            // preferences.
            if (cachedEntity != null && !TextUtils.isEmpty(cachedEntity.getCode())) {
                return cachedEntity;
            }
            String json = SPUtils.getString("healthhabituscache", null);
            // With no stored string, Gson returns null and the method ends with null. Malformed
            // JSON throws and is caught below.
            MyPhysiqueEntity entity = new Gson().fromJson(json, new TypeToken<MyPhysiqueEntity>() {}.getType());
            if (entity != null && !TextUtils.isEmpty(entity.getCode())) {
                // The parsed entity is kept in memory, so later calls skip parsing.
                cachedEntity = entity;
                return entity;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void saveEntity(MyPhysiqueEntity entity) {
        // PhysiqueManager is told even about a null entity, but the cache changes only for a
        // non-null one, so saveEntity(null) leaves the old cached value in place.
        PhysiqueManager.getInstance().setPhysique(entity);
        if (entity != null) {
            try {
                cachedEntity = entity;
                SPUtils.putString("healthhabituscache", new Gson().toJson(entity));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
