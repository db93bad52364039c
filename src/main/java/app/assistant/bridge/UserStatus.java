/*
 * Answers two account checks about UserManager's current user: active means its status equals 1,
 * and a member has a membId above 0. When there is no user, both return false.
 */
package app.assistant.bridge;

import com.ralnevex.common.account.User;
import com.ralnevex.common.account.UserManager;

public class UserStatus {

    public static boolean isActiveUser() {
        User user = UserManager.INSTANCE.getUser();
        return user != null && user.getStatus() == 1;
    }

    public static boolean isMember() {
        UserManager um = UserManager.INSTANCE;
        if (um.getUser() != null && um.getUser().getMembId() > 0) {
            return true;
        }
        return false;
    }
}
