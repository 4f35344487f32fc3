/*
 * Checks what the app stores in its preference files by reading it back through fresh objects
 * rather than the objects that wrote it. restartedStore builds a new UserInfoStore through its
 * private constructor, so its answers must come from stored data and not from the singleton's
 * fields. The history and first-launch checks go through HistoryHelper and CommonConfigs directly.
 */
package com.nortebex.android;

import com.nortebex.android.model.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Constructor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * What the app keeps in its preference files: the signed-in user, the search history and the
 * first-launch flag.
 */
@RunWith(RobolectricTestRunner.class)
public class StoredStateTest {

    /** A store built anew, as after the app restarts. */
    private static UserInfoStore restartedStore() throws Exception {
        // The constructor is private, so reflection with setAccessible is needed to get a second
        // instance beside getInstance().
        Constructor<UserInfoStore> constructor = UserInfoStore.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        return constructor.newInstance();
    }

    @Test
    public void signedInUserOutlivesARestartUntilRemoved() throws Exception {
        UserInfo user = new UserInfo();
        user.setId("u1");
        user.setName("Lin");
        user.setToken("t-123");
        user.setAvatarPath("/avatars/u1.png");
        UserInfoStore.getInstance().saveUserInfo(user);

        // A new instance that still reports the user proves the save reached storage, not just
        // memory.
        UserInfoStore restarted = restartedStore();
        assertTrue(restarted.hasLogged());
        assertEquals("u1", restarted.getUserId());
        assertEquals("Lin", restarted.getUserName());
        assertEquals("t-123", restarted.getUserToken());
        // While signed in, App's id is the user's id.
        assertEquals("u1", App.get().getUserOrDeviceId());

        restarted.removeUserInfo();
        // Each check uses a further new store, so removal must be stored, not only applied to the
        // instance that did it.
        assertFalse(restartedStore().hasLogged());
        assertNull(restartedStore().getUserName());
    }

    @Test
    public void signedOutDeviceKeepsOneId() {
        UserInfoStore.getInstance().removeUserInfo();
        // Signed out, App falls back to a device id, which must be the same on every call.
        String deviceId = App.get().getUserOrDeviceId();
        assertEquals(deviceId, App.get().getUserOrDeviceId());
    }

    @Test
    public void historyKeepsNewestFirstWithoutDuplicatesAndClears() {
        // With nothing saved the history is null, not an empty array.
        assertNull(HistoryHelper.getHistorys(HistoryHelper.KEY_ALL));
        HistoryHelper.saveHistory(HistoryHelper.KEY_ALL, "coat");
        HistoryHelper.saveHistory(HistoryHelper.KEY_ALL, "bag");
        // "COAT" matches "coat" ignoring case, so it is dropped and "coat" keeps its place rather
        // than moving to the front; the empty string is ignored too.
        HistoryHelper.saveHistory(HistoryHelper.KEY_ALL, "COAT");
        HistoryHelper.saveHistory(HistoryHelper.KEY_ALL, "");
        assertArrayEquals(new String[]{"bag", "coat"}, HistoryHelper.getHistorys(HistoryHelper.KEY_ALL));

        // Ten more words make twelve saves; only ten are kept, newest first, so "bag" and "coat"
        // fall off as the oldest.
        for (int i = 0; i < 10; i++) {
            HistoryHelper.saveHistory(HistoryHelper.KEY_ALL, "w" + i);
        }
        String[] history = HistoryHelper.getHistorys(HistoryHelper.KEY_ALL);
        assertEquals(10, history.length);
        assertEquals("w9", history[0]);
        assertEquals("w0", history[9]);

        HistoryHelper.clearHistorys(HistoryHelper.KEY_ALL);
        assertNull(HistoryHelper.getHistorys(HistoryHelper.KEY_ALL));
    }

    @Test
    public void firstLaunchFlagTurnsOffOnce() {
        // A fresh app starts with the first-launch flag on.
        assertTrue(CommonConfigs.isFirstIn());
        CommonConfigs.setNotFirstIn();
        assertFalse(CommonConfigs.isFirstIn());
    }
}
