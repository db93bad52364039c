/*
 * Compares the version code saved in preferences with the running client's to tell an upgrade from
 * a fresh install. It reports a stats event in either case, and on an upgrade it also clears
 * cached config versions. Both branches end by saving the current code and name, so a later call
 * on the same version reports nothing.
 */
package app.assistant.bridge;

import android.text.TextUtils;

import com.ralnevex.main.MainApplication;
import com.ralnevex.utils.sp.SPUtils;

import java.util.HashMap;
import java.util.Map;

import app.stats.upload.StatsUploader;

public class VersionUpgrader {

    public static void checkUpgrade() {
        // -1 means no version has been saved yet.
        long oldCode = SPUtils.getLong("version_code", -1L);
        // For example, a saved 5 with a current 7 takes the upgrade path, while a saved 7 with a
        // current 7, or a saved value above the current one, falls to the else branch.
        if (oldCode > -1L && oldCode < MainApplication.Companion.getMainClient().getVersionCode()) {
            // 处理升级
            ConfigCache.clearConfigVersions();

            Map<String, Object> extra = new HashMap<>();
            extra.put("oldVersionCode", String.valueOf(oldCode));
            String oldVersionName = SPUtils.getString("version_name", "");
            // The old name may never have been saved, so it is left out of the event rather than
            // sent empty.
            if (!TextUtils.isEmpty(oldVersionName)) {
                extra.put("oldVersionName", String.valueOf(oldVersionName));
            }

            extra.put("newVersionCode", String.valueOf(MainApplication.Companion.getMainClient().getVersionCode()));
            extra.put("newVersionName", MainApplication.Companion.getMainClient().getVersionName());

            StatsUploader.reportWithExtra(100043, extra);
            // Saving the new values after the report ensures this upgrade is reported only once.
            SPUtils.putLong("version_code", MainApplication.Companion.getMainClient().getVersionCode());
            SPUtils.putString("version_name", MainApplication.Companion.getMainClient().getVersionName());
        } else {
            // 处理新安装，或者未升级
            if (oldCode == -1L) {
                // This event is sent only when no code was saved before; a launch on the same
                // version reports nothing.
                StatsUploader.reportInBackground(100103, null);
            }
            SPUtils.putLong("version_code", MainApplication.Companion.getMainClient().getVersionCode());
            SPUtils.putString("version_name", MainApplication.Companion.getMainClient().getVersionName());
        }
    }


}
