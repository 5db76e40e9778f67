/*
 * Checks how the account manager classifies the stored login: no user at all, a token expiring
 * more than seven days ahead, and one expiring within seven days. Storage is emptied before each
 * test, so the only user found is the one stateWithExpiryIn inserts and marks as current.
 */
package com.evsarix.evsarix.framework;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.evsarix.testsupport.TestStorage;

import com.evsarix.evsarix.framework.EvsarixAccountManager.EvsarixUserState;

/** The state every gated library call rests on: the stored token and its expiry, moved seven days earlier. */
@RunWith(RobolectricTestRunner.class)
public class UserStateTest {

    /**
     * Without the reset, a user stored by an earlier test would be found and
     * noStoredUserIsNotLoggedIn would fail.
     */
    @Before
    public void emptyStorage() {
        TestStorage.reset();
    }

    /**
     * Seconds in a day (86400), matching the epoch-seconds expiry passed to insertNewUser.
     */
    private static final long DAY = 24 * 60 * 60;

    private EvsarixUserState stateWithExpiryIn(long seconds) {
        EvsarixDBProfileManager db = new EvsarixDBProfileManager();
        // The expiry is the current epoch second plus the offset; only the expiry affects the
        // state checked here.
        db.insertNewUser(System.currentTimeMillis() / 1000L + seconds, "token-1", "", "Ann", "ann@example.org", "", "", 0, "5");
        // After the reset this user is the only stored one, so index 0 is the user just inserted.
        db.insertCurrentUserID(db.getAllLoginUser()[0].ID);
        return EvsarixAccountManager.defaultManager().getCurrentUserState();
    }

    @Test
    public void noStoredUserIsNotLoggedIn() {
        assertEquals(EvsarixUserState.UserStateNotLogin, EvsarixAccountManager.defaultManager().getCurrentUserState());
    }

    @Test
    public void tokenMoreThanAWeekFromExpiryIsValid() {
        // 8 days is beyond the seven-day margin, so the login counts as valid.
        assertEquals(EvsarixUserState.UserStateLoginAndValid, stateWithExpiryIn(8 * DAY));
    }

    @Test
    public void tokenWithinTheLastWeekCountsAsExpired() {
        // 6 days is still in the future but inside the seven-day margin, so the login counts as
        // not valid.
        assertEquals(EvsarixUserState.UserStateLoginButNotValid, stateWithExpiryIn(6 * DAY));
    }
}
