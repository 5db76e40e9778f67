package com.evsarix.testAPI.activity;

import static com.evsarix.testsupport.HarnessScreens.marks;
import static com.evsarix.testsupport.HarnessScreens.press;
import static com.evsarix.testsupport.HarnessScreens.run;
import static com.evsarix.testsupport.HarnessScreens.tap;
import static com.evsarix.testsupport.LibraryBackend.reply;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.evsarix.agtopmanager_dev.R;
import com.evsarix.evsarix.framework.EvsarixAccountManager;
import com.evsarix.evsarix.framework.EvsarixAnnouncementManager;
import com.evsarix.evsarix.framework.EvsarixHttpResponseHandler;
import com.evsarix.testsupport.Idle;
import com.evsarix.testsupport.LibraryBackend;

/** The 17 API screens of the harness, run by a logged-in user against the backend stand-in: the mark each row gets. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Rule
    public final LibraryBackend library = new LibraryBackend();

    /**
     * Runs before each test, after the rule has started a fresh backend, so each test begins with
     * one logged-in user.
     */
    @Before
    public void logIn() {
        library.login("demo@example.org");
    }

    @Test
    public void everyRowShowsOkTopToBottom() {
        // With no rows given, run taps every row top to bottom, so each string's length is the
        // screen's row count.
        assertEquals("OOOOOOO", run(ChannelAPIActivity.class));
        assertEquals("OOOOOO", run(FollowAPIActivity.class));
        assertEquals("OOOOOOOOOOO", run(PlaylistAPIActivity.class));
        assertEquals("OO", run(RecommendAPIActivity.class));
        assertEquals("O", run(ReportAPIActivity.class));
        assertEquals("OOOOO", run(SearchAPIActivity.class));
        assertEquals("OOO", run(ShareAPIActivity.class));
        // tap waits up to 30 s for each row's mark, which leaves room for that sleep.
        assertEquals("OOOO", run(VideoAPIActivity.class)); // row 2 sleeps 10 s
        assertEquals("OOO", run(HistoryAPIActivity.class));
        assertEquals("OOOO", run(TrailerAPIActivity.class));
        assertEquals("O", run(LiveVideoAPIActivity.class));
        assertEquals("OOOOOOOOOO", run(PackageAPIActivity.class));
    }

    @Test
    public void favoriteRowsCountFromAnEmptyList() {
        // Only the listed rows are tapped, so every other row keeps "-": taps on 0 and 1 give
        // "OO-".
        assertEquals("OO-", run(FavoriteAPIActivity.class, 0, 1));
        assertEquals("O-O", run(FavoriteAPIActivity.class, 0, 2));
    }

    @Test
    public void watchRowsFindTheVideoTheyAdded() {
        assertEquals("OO", run(WatchAPIActivity.class, 0, 1));
        assertEquals("O-", run(WatchAPIActivity.class, 0));
    }

    @Test
    public void watchRowsAddAChannelsOnlyVideo() {
        // Replaces the channel video list with a single video whose id is the channel id followed
        // by "01", e.g. channel "7" gives "701"; both watch rows must still pass.
        library.backend.on("service/channel/video/list", c -> new JSONObject("{success: true, errMsg: '', videoList: [{id: '" + c.get("channelId") + "01'}]}"));
        assertEquals("OO", run(WatchAPIActivity.class, 0, 1));
    }

    /** Rows that take the first item of an empty page of recommended videos or of a channel's playlists. */
    @Test
    public void emptyPagesMarkFail() {
        // Both routes now return empty pages, so every row that takes the first item of such a
        // page must mark F.
        library.backend.on("service/video/recommend/list", c -> new JSONObject("{success: true, errMsg: '', videoList: []}"));
        library.backend.on("service/channel/playlist/list", c -> new JSONObject("{success: true, errMsg: '', playlistList: []}"));
        assertEquals("F", run(ReportAPIActivity.class));
        assertEquals("F--", run(ShareAPIActivity.class, 0));
        assertEquals("F-F", run(FavoriteAPIActivity.class, 0, 2));
        // Only rows 0 and 1 are tapped here; the remaining nine stay "-".
        assertEquals("FF---------", run(PlaylistAPIActivity.class, 0, 1));
    }

    @Test
    public void aRowTappedAgainRunsAgain() {
        // The screen is built directly so that the same instance can be tapped twice.
        ReportAPIActivity screen = Robolectric.buildActivity(ReportAPIActivity.class).setup().get();
        assertEquals("O", tap(screen, 0));
        // The report route now answers success false, so the second tap on row 0 must mark F.
        library.backend.on("service/report/video/deprecated", c -> new JSONObject("{success: false, errMsg: 'gone'}"));
        assertEquals("F", tap(screen, 0));
        // The row text is replaced by the latest result rather than added to, so it ends in " is
        // FAIL" alone.
        assertEquals("testReportDepreciateVideo is FAIL", ((ListView) screen.findViewById(R.id.listView)).getAdapter().getItem(0));
    }

    @Test
    public void followRowsThatNeedTheUserMarkFailWithNoneLoggedIn() {
        // Logs out through the library and requires the logout to succeed before the rows run.
        assertTrue(reply(done -> EvsarixAccountManager.defaultManager().logoutCurrentUser(new EvsarixHttpResponseHandler() {
            @Override public void onLogoutUserSuccess(int status, Boolean success, String errMsg) { done.accept(success); }
        })));
        // Only rows 3 and 4 are tapped, and with no current user both must mark F.
        assertEquals("---FF-", run(FollowAPIActivity.class, 3, 4));
    }

    @Test
    public void layoutRowsShowWhatEarlierRowsMade() {
        // These runs store follows, playlists, watched videos, favorites and shares for the
        // logged-in user; the layout rows then read them back.
        run(FollowAPIActivity.class, 0, 1);
        run(PlaylistAPIActivity.class, 4, 5);
        run(WatchAPIActivity.class, 1);
        run(FavoriteAPIActivity.class, 0);
        run(ShareAPIActivity.class, 0);
        assertEquals("OOOOOO", run(LayoutAPIActivity.class));
    }

    @Test
    public void announcementRowsOneToThreeChangeTheLocalStore() {
        AnnouncementAPIActivity screen = Robolectric.buildActivity(AnnouncementAPIActivity.class).setup().get();
        // Row 1 is pressed four times, then rows 2 and 3, without waiting for marks, since these
        // rows mark nothing; their effect is checked in the local store below.
        press(screen, 1, 1, 1, 1, 2, 3);
        // Rows 1 to 3 were only pressed, so they stay "-" among the tapped rows 0, 4, 5 and 6.
        assertEquals("O---OOO", tap(screen, 0, 4, 5, 6));
        // After the presses, announcement 1 must be gone from the local store and announcement 3
        // must be titled "3333".
        assertNull(EvsarixAnnouncementManager.defaultManager().getAssignAnnouncement(1L));
        assertEquals("3333", EvsarixAnnouncementManager.defaultManager().getAssignAnnouncement(3L).title);
    }

    @Test
    public void otpDialogTakesFourCharactersAndThePaymentStaysUnpaid() {
        TVShopAPIActivity screen = Robolectric.buildActivity(TVShopAPIActivity.class).setup().get();
        assertEquals("O-", tap(screen, 0));
        // Row 1 opens the OTP dialog instead of marking, so it is pressed, not tapped.
        press(screen, 1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText code = dialog.findViewById(R.id.etOtpCode);
        // A three-character code must be refused with a toast, and the dialog must stay open.
        code.setText("123");
        dialog.findViewById(R.id.btSendOtpCode).performClick();
        assertEquals("驗證碼為4位數字", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        // Four characters are accepted, so the dialog closes and the request is sent.
        code.setText("1234");
        dialog.findViewById(R.id.btSendOtpCode).performClick();
        assertFalse(dialog.isShowing());
        Idle.until(() -> marks(screen).equals("OF"));
    }
}
