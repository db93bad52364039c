/*
 * Walks UserManager through one user's life: it is empty at the start, updateUser parses a sign-in
 * reply, updateToken replaces the token, and clearUser returns it to a new user.
 * UserStatus.isMember is checked at each stage.
 */
package com.ralnevex.common.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import app.assistant.bridge.UserStatus;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserManagerTest {

    @Test
    public void signInReplyIsStoredAndSignOutLeavesANewUser() {
        assertEquals(0, UserManager.getUser().getMembId());
        assertNull(UserManager.getUser().getActivateInfo());
        assertFalse(UserStatus.isMember());

        // Here "voice":1 reads back as a male speaker, and appActivateStatus 2 as activated, which
        // makes the user a member but not an active user.
        User user = UserManager.updateUser("{\"membId\":42,\"token\":\"t1\",\"phone\":\"13800000000\",\"voice\":1,"
                + "\"activateInfo\":{\"levelName\":\"gold\",\"appActivateStatus\":2}}");
        assertEquals(42, UserManager.getUser().getMembId());
        assertEquals("t1", user.getToken());
        assertTrue(user.isMaleSpeaker());
        assertTrue(user.mObservableActInfo.getValue().isActivated());
        assertTrue(UserStatus.isMember());
        assertFalse(UserStatus.isActiveUser());

        UserManager.updateToken("t2");
        assertEquals("t2", UserManager.getUser().getToken());

        // After clearing, each field checked goes back to its empty value: 0, null or false.
        UserManager.clearUser();
        assertEquals(0, UserManager.getUser().getMembId());
        assertNull(UserManager.getUser().getActivateInfo());
        assertFalse(UserManager.getUser().isMaleSpeaker());
        assertFalse(UserStatus.isMember());
    }
}
