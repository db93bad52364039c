/*
 * Wipes per-user state when the user logs out. logout clears the account first, then removes many
 * preference keys and resets caches, skin, physique data and sync times. It deletes message,
 * insurance and scale rows through the Services data services, uploads pending stats files, and
 * clears session, config version and VIP service caches. The helper methods can also be called on
 * their own.
 */
package app.assistant.bridge;

import com.ralnevex.common.account.UserManager;
import com.ralnevex.common.base.init.BrBaseModuleApplication;
import com.ralnevex.entity.InsuranceMsgEntity;
import com.ralnevex.entity.MessageEntity;
import com.ralnevex.entity.ScaleEntity;
import com.ralnevex.entity.ScaleRecordsEntity;
import com.ralnevex.entity.ScaleUserEntity;
import com.ralnevex.main.MainApplication;
import com.ralnevex.utils.sp.SPCourseUtils;
import com.ralnevex.utils.sp.SPUtils;

import app.common.cache.CacheCleaner;
import app.core.health.data.cache.AccountCache;
import app.dao.Services;
import app.card.bundle.VipServiceCache;
import app.stats.upload.StatsUploader;

public class UserDataCleaner {

    /**
     * All three scale tables are in the settings service.
     */
    public static void clearScaleData() {
        Services.getSettingsService().deleteAll(ScaleUserEntity.class);
        Services.getSettingsService().deleteAll(ScaleEntity.class);
        Services.getSettingsService().deleteAll(ScaleRecordsEntity.class);
    }

    public static void clearInsuranceData() {
        Services.getDateService().deleteAll(InsuranceMsgEntity.class);
    }

    public static void logout() {
        UserManager.INSTANCE.clearUser();
        VoiceSdkMessenger.INSTANCE.sendMessageWithData(11018, null);
        SPUtils.remove("has_get_sos_privatedoctor_status");
        SPUtils.remove("sos_privatedoctor_status_data");
        SPUtils.remove("healthdata");
        SPUtils.remove("courselist");
        SPUtils.remove("courseexerlist");
        SPCourseUtils.clear();
        // Stops the step counting service running in another process.
        StepCountHelper.stopRemoteStepService();
        CacheCleaner.getInstance().clear();
        // Returns to the default skin, or does nothing if it is already active.
        SkinManager.INSTANCE.resetSkin();
        SPUtils.remove("guide_step");
        SPUtils.remove("guide_tag");
        SPUtils.remove("guide_birthday");
        SPUtils.remove("guide_archive");
        SPUtils.remove("guide_name");
        SPUtils.remove("guide_sex");
        SPUtils.remove("huofar_physique_test_progress_cache");
        // The All variant also makes PhysiqueManager clear its stored physique instead of only
        // resetting it.
        PhysiqueCache.getInstance().clearHabitusCacheAll();
        clearSyncTimestamps();
        SPUtils.remove("pelmetra_share_names");
        MainApplication.Companion.getMainClient().init();
        SPUtils.remove("sp_vipservice_list");
        SPUtils.remove("sp_phonedoctor_activate_remind_time");
        SPUtils.remove("sp_we_chat_head");
        SPUtils.remove("sp_we_chat_name");
        // clearMessageData already runs the cancelAll call with MainApplication's application. The call
        // further down runs it again with BrBaseModuleApplication.Companion.getSApplication().
        clearMessageData();
        clearInsuranceData();
        AccountCache.getInstance().setHealthCoin(null);
        androidx.core.app.NotificationManagerCompat.from(BrBaseModuleApplication.Companion.getSApplication()).cancelAll();
        // Runs after the user is cleared.
        StatsUploader.sendAllFiles();
        SessionData.clearCache();
        SessionData.clearRecords();
        clearScaleData();
        SPUtils.remove("sp_user_card_expire_show");
        ConfigCache.clearConfigVersions();
        VipServiceCache.INSTANCE.clearVipServiceCache();
    }

    public static void clearMessageData() {
        // Deletes every stored message and then cancels every notification the app posted.
        Services.getMessageService().deleteAll(MessageEntity.class);
        androidx.core.app.NotificationManagerCompat.from(MainApplication.getApplication()).cancelAll();
    }

    /**
     * Clears every stored last-update and last-check time by its key. A time key left out of this list survives logout.
     */
    public static void clearSyncTimestamps() {
        SPUtils.remove("update_dynamic_time");
        SPUtils.remove("update_article_time");
        SPUtils.remove("sp_last_load_dynamic_answers_time");
        SPUtils.remove("update_recommended_attention_time");
        SPUtils.remove("sp_last_check_step_time");
        SPUtils.remove("sp_last_check_heart_rate_time");
        SPUtils.remove("sp_last_heart_rate_time");
        SPUtils.remove("sp_last_show_heart_rate_time");
        SPUtils.remove("sp_last_check_sleep_time");
        SPUtils.remove("sp_last_check_weight_time");
        SPUtils.remove("sp_last_check_blood_pressure_time");
        SPUtils.remove("sp_last_check_blood_sugar_time");
        SPUtils.remove("sp_last_check_medicine_time");
        SPUtils.remove("sp_last_check_diet_regulation_time");
        SPUtils.remove("sp_last_check_habitus_time");
        SPUtils.remove("sp_last_check_health_course_time");
        SPUtils.remove("sp_last_check_physique_time");
        SPUtils.remove("sp_last_check_sports_break_reminder_by_6000_time");
        SPUtils.remove("sp_last_check_sports_break_reminder_by_10000_time");
        SPUtils.remove("sp_last_check_sports_time");
        SPUtils.remove("sp_last_check_water_time");
        SPUtils.remove("sp_last_check_report_time");
    }
}
