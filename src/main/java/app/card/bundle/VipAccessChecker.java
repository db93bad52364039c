/*
 * Decides whether a numbered service may be used. It combines the cached VIP service list from
 * VipServiceCache with the service list in the current user's activation info. isFeatureUnlocked
 * is the entry point that may show UI: it first asks the silent isServiceActive, then falls back
 * to the activation list. When both fail, it shows an upgrade dialog over the current activity,
 * and that dialog's button opens the equities center.
 */
package app.card.bundle;

import android.app.Activity;
import android.app.Dialog;

import app.main.dialog.UpgradeDialog.UpgradeDialogBuilder;
import app.model.ActivateEntity;
import app.model.VipService;

import com.ralnevex.common.account.UserManager;
import com.ralnevex.main.MainApplication;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 权益检查：根据缓存 + 用户信息判断权益是否可用
 */
public final class VipAccessChecker {
    public static final VipAccessChecker INSTANCE = new VipAccessChecker();

    /**
     * 检查指定 service 是否可用；如果不可用则弹升级提示。
     */
    public static boolean isFeatureUnlocked(int serviceType) {
        // Type 0 is unlocked without any cache or user lookup.
        if (serviceType == 0) return true;
        if (isServiceActive(serviceType)) return true;

        ActivateEntity activateInfo = UserManager.INSTANCE.getUser().getActivateInfo();
        if (activateInfo != null) {
            ArrayList<Integer> serverList = activateInfo.getServiceList();
            // Membership in the activation list alone unlocks, whatever the cached status. For
            // example, type 5 present in the list returns true.
            if (serverList != null && serverList.contains(serviceType)) return true;
        }

        // 权益不可用 → 弹窗
        WeakReference<Activity> reference = MainApplication.Companion.getCurrentActivity();
        // The dialog appears only when a live current activity exists. The method returns false
        // either way.
        if (reference != null) {
            Activity activity = reference.get();
            if (activity != null) {
                UpgradeDialogBuilder upgradeDialogBuilder = new UpgradeDialogBuilder(activity);
                upgradeDialogBuilder.setListener(new OpenEquitiesListener());
                Dialog dialog = upgradeDialogBuilder.create();
                if (dialog != null) {
                    dialog.show();
                }
            }
        }
        return false;
    }

    public static boolean isServiceActive(int serviceType) {
        ActivateEntity activateInfo = UserManager.INSTANCE.getUser().getActivateInfo();

        // Type 8 is judged by the cached entry of type 2. Status 1 or 2 unlocks it. Status 0
        // unlocks only if 8 is in the activation list. A missing entry or any other status falls
        // through to false.
        if (serviceType == 8) {
            VipService vipService = VipServiceCache.INSTANCE.findServiceById(2);
            if (vipService != null && (vipService.getStatus() == 1 || vipService.getStatus() == 2)) return true;
            if (vipService != null && vipService.getStatus() == 0 && activateInfo != null) {
                ArrayList<Integer> list = activateInfo.getServiceList();
                if (list != null && list.contains(serviceType)) return true;
            }
        }

        // Type 9 is judged by the cached entry of type 3, and only status 2 unlocks it.
        if (serviceType == 9) {
            VipService vipService = VipServiceCache.INSTANCE.findServiceById(3);
            if (vipService != null && vipService.getStatus() == 2) return true;
        }

        // Every type other than 8 and 9 is reported inactive here, so isFeatureUnlocked then
        // depends on the activation list.
        return false;
    }
}
