package app.dao;

/**
 * Short names for the services of the body-fat scale and of the app downloads.
 */
public class DaoUtils {

    public static ScaleDataManager getBodyFatManager() {
        return Services.getSettingsService();
    }

    public static DownloadTaskService getDownloadAppManager() {
        return Services.getDownloadService();
    }
}
