/*
 * Parses a JSON push payload into CustomMessageEntity and, if it passes type and user-status
 * checks, forwards it to MessageNotifier with a uuid chosen by the client SDK version. run logs
 * the payload, reads the SDK version from MainApplication's main client, and drops any message
 * whose type is not 2. Unless skipCheck is set, it also drops member-only message types for
 * non-members and some types for inactive users. An Exception from parsing or sending is logged
 * and swallowed inside run, so it does not propagate to the pool thread.
 */
package app.push.notify;

import android.app.Application;

import com.ralnevex.main.MainApplication;
import com.ralnevex.main.push.entity.CustomMessageEntity;
import com.ralnevex.utils.log.FileLog;
import com.google.gson.Gson;

import java.util.UUID;

import app.assistant.bridge.UserStatus;
import app.share.WxShareApi;
import com.orhanobut.logger.Logger;

public final class PushTask implements Runnable {
    public final String message;
    public final boolean skipCheck;

    public PushTask(String message, boolean skipCheck) {
        this.message = message;
        this.skipCheck = skipCheck;
    }

    @Override
    public final void run() {
        FileLog.d("push信息", this.message);
        try {
            WxShareApi mainClient = MainApplication.Companion.getMainClient();
            // With no main client the version is null, so neither flag is set, and a message that
            // passes every check is still not sent.
            Integer sdkVersion = mainClient != null ? mainClient.getSdkVersion() : null;
            boolean isVersionOne = sdkVersion != null && sdkVersion.intValue() == 1;
            boolean isVersionTwo = sdkVersion != null && sdkVersion.intValue() == 2;
            CustomMessageEntity customMessageEntity = (CustomMessageEntity) new Gson().fromJson(this.message, CustomMessageEntity.class);
            // A null parse result or any type other than 2 ends the task before the status checks
            // run.
            if (customMessageEntity == null || customMessageEntity.getType() != 2) {
                return;
            }
            if (!this.skipCheck) {
                // Types 15, 17, 18, 19, 20 and 23 need a member who is also active; 24, 25 and 27
                // need only membership; other types pass. For example, an inactive member gets
                // type 24 but loses type 15.
                switch (customMessageEntity.getMessageType()) {
                    case 15:
                        if (!UserStatus.isMember()) {
                            return;
                        }
                        if (!UserStatus.isActiveUser()) {
                            return;
                        }
                        break;
                    case 17:
                        if (!UserStatus.isMember()) {
                            return;
                        }
                        if (!UserStatus.isActiveUser()) {
                            return;
                        }
                        break;
                    case 18:
                        if (!UserStatus.isMember()) {
                            return;
                        }
                        if (!UserStatus.isActiveUser()) {
                            return;
                        }
                        break;
                    case 19:
                        if (!UserStatus.isMember()) {
                            return;
                        }
                        if (!UserStatus.isActiveUser()) {
                            return;
                        }
                        break;
                    case 20:
                        if (!UserStatus.isMember()) {
                            return;
                        }
                        if (!UserStatus.isActiveUser()) {
                            return;
                        }
                        break;
                    case 23:
                        if (!UserStatus.isMember()) {
                            return;
                        }
                        if (!UserStatus.isActiveUser()) {
                            return;
                        }
                        break;
                    case 24:
                        if (!UserStatus.isMember()) {
                            return;
                        }
                        break;
                    case 25:
                        if (!UserStatus.isMember()) {
                            return;
                        }
                        break;
                    case 27:
                        if (!UserStatus.isMember()) {
                            return;
                        }
                        break;
                    default:
                        break;
                }
            }
            // SDK version 1 always gets a fresh random uuid and passes true. Version 2 reuses the
            // message's own uuid when present and passes false. Any other version sends nothing.
            if (isVersionOne) {
                MessageNotifier messageNotifier = MessageNotifier.INSTANCE;
                Application application = MainApplication.Companion.getApplication();
                String uuid = UUID.randomUUID().toString();
                messageNotifier.sendMessage(customMessageEntity, application, uuid, true, this.skipCheck);
            } else if (isVersionTwo) {
                MessageNotifier messageNotifier2 = MessageNotifier.INSTANCE;
                Application application2 = MainApplication.Companion.getApplication();
                String uuid2 = customMessageEntity.getUuid();
                if (uuid2 == null) {
                    uuid2 = UUID.randomUUID().toString();
                }
                messageNotifier2.sendMessage(customMessageEntity, application2, uuid2, false, this.skipCheck);
            }
        } catch (Exception e) {
            // The logging sits in its own try so that a failure while logging cannot escape run
            // either.
            try {
                StringBuilder sb = new StringBuilder();
                sb.append("推送异常");
                sb.append(':');
                sb.append(e);
                Logger.e(sb.toString());
                FileLog.e("push异常", e.getMessage());
            } catch (Exception ignored) {
            }
        }
    }
}
