/*
 * Stores the VIP service list as one Gson JSON string under a single SharedPreferences key. Every
 * read parses the whole string again, and every write serializes the whole list again.
 * updateService is a read-modify-write over that string. findServiceById matches on each entry's
 * getType value.
 */
package app.card.bundle;

import com.ralnevex.utils.sp.SPUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Iterator;

import app.model.VipService;

import kotlin.collections.CollectionsKt;

import kotlin.collections.IndexedValue;

/**
 * 权益/订阅卡片相关缓存管理
 */
public final class VipServiceCache {
    public static final VipServiceCache INSTANCE = new VipServiceCache();

    /**
     * 清理权益列表缓存
     */
    public final void clearVipServiceCache() {
        // After removal, loads fall back to the default string instead of a stored list.
        SPUtils.remove("sp_vipservice_list");
    }

    /**
     * 在缓存中查询特定权益
     */
    public final VipService findServiceById(int serviceId) {
        ArrayList<VipService> serviceList = loadVipServices();
        if (serviceList != null) {
            // Entries are scanned in stored order, so if two entries share a type, the earlier one
            // is returned.
            for (IndexedValue indexedService : CollectionsKt.withIndex(serviceList)) {
                if (((VipService) indexedService.getValue()).getType() == serviceId) {
                    return (VipService) indexedService.getValue();
                }
            }
        }
        return null;
    }

    /**
     * 读取缓存的权益列表
     */
    public final ArrayList<VipService> loadVipServices() {
        String json = SPUtils.getString("sp_vipservice_list", "");
        ArrayList<VipService> list = null;
        try {
            // The TypeToken subclass keeps the generic element type, so Gson builds VipService
            // objects rather than maps.
            list = new Gson().fromJson(json, new VipServiceListType().getType());
        } catch (Exception e) {
            // 缓存内容无法解析时返回 null
        }
        // Unparseable content yields null, the same as an absent list.
        return list;
    }

    /**
     * 保存权益列表缓存
     */
    public static final void saveVipServices(ArrayList<VipService> list) {
        // Overwrites whatever list was stored before; nothing is merged.
        SPUtils.putString("sp_vipservice_list", new Gson().toJson(list));
    }

    /**
     * 更新特定权益状态缓存
     */
    public final void updateService(VipService mVipService) {
        ArrayList<VipService> vipServiceList = loadVipServices();
        if (vipServiceList != null) {
            if (!vipServiceList.isEmpty()) {
                // index follows the iterator's position so that set replaces the matching slot in
                // place. Only a non-empty list that contains the type changes. For example, with
                // cached types [2, 3], updating type 9 saves the list unchanged.
                int index = 0;
                Iterator<VipService> iterator = vipServiceList.iterator();
                while (iterator.hasNext()) {
                    if (iterator.next().getType() == mVipService.getType()) {
                        // 找到对应的类型，更新它
                        vipServiceList.set(index, mVipService);
                        // Stops at the first match, so later duplicates of the type keep their old
                        // values.
                        break;
                    }
                    index++;
                }
            } else {
                // 此时缓存为空列表
                vipServiceList.add(mVipService);
            }
        } else {
            // 此时缓存为null
            vipServiceList = new ArrayList<>();
            vipServiceList.add(mVipService);
        }
        // The list is written back in every branch, including the unchanged case.
        saveVipServices(vipServiceList);
    }
}
