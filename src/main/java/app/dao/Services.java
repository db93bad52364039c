/*
 * Static registry that lazily creates one instance of each data service and hands it out. init
 * must run before any getter, since every service is built with the stored application context.
 * Each getter constructs its service on the first call and returns the cached object afterwards.
 * The fields are public, so code can also read or replace them directly.
 */
package app.dao;

import android.content.Context;

public class Services {

    public static Context appContext;
    /**
     * Holds the SecondaryDaoManager returned by getDaoManager.
     */
    public static SecondaryDaoManager accountService;
    public static FeedsService feedsService;
    public static ExpertListenHistoryService expertHistoryService;
    public static MessageService messageService;
    public static DownloadTaskService downloadService;
    public static DateService dateService;
    public static ScaleDataManager settingsService;


    public static ScaleDataManager getSettingsService() {
        // If init has not run yet, the service is built with a null context and kept.
        if (settingsService == null)
            settingsService = new ScaleDataManager(appContext);

        return settingsService;
    }

    public static SecondaryDaoManager getDaoManager() {
        if (accountService == null)
            accountService = new SecondaryDaoManager(appContext);

        return accountService;
    }

    public static DownloadTaskService getDownloadService() {
        if (downloadService == null)
            downloadService = new DownloadTaskService(appContext);

        return downloadService;
    }

    public static ExpertListenHistoryService getExpertHistoryService() {
        if (expertHistoryService == null)
            expertHistoryService = new ExpertListenHistoryService(appContext);

        return expertHistoryService;
    }

    public static FeedsService getFeedsService() {
        if (feedsService == null)
            feedsService = new FeedsService(appContext);

        return feedsService;
    }

    public static DateService getDateService() {
        if (dateService == null)
            dateService = new DateService(appContext);

        return dateService;
    }

    public static MessageService getMessageService() {
        if (messageService == null)
            messageService = new MessageService(appContext);

        return messageService;
    }

    public static void init(final Context context) {
        // The application context lives for the whole process, so the cached services do not hold
        // on to the caller's component.
        Services.appContext = context.getApplicationContext();
    }


}
