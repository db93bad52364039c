/*
 * Upgrade-dialog listener whose click opens the equities center in a new task, started from the
 * application object rather than from any activity.
 */
package app.card.bundle;

import app.main.dialog.UpgradeDialog.UpgradeListener;

import com.ralnevex.main.MainApplication;
import com.ralnevex.main.function.settings.activity.EquitiesCenterActivity;

/**
 * 跳转到权益中心的监听器
 */
public final class OpenEquitiesListener implements UpgradeListener {
    @Override
    public void onClick() {
        EquitiesCenterActivity.Launcher.launchNewTask(MainApplication.Companion.getApplication());
    }
}
