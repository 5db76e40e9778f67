/*
 * Robolectric tests of the launcher screen EvsarixAccountManagerTestActivity, run with a fresh
 * LibraryBackend rule whose login sets the state the screen reports. They check the 26-row test
 * list and the login suffix on the test-all button's label. They also check that rows 0-8 run in
 * place and leave a mark, while rows 9-25 start their own screens. In the mark string, each
 * character stands for one row by index, and '-' means the row has no mark.
 */
package com.evsarix.agtopmanager_dev;

import static com.evsarix.testsupport.HarnessScreens.marks;
import static com.evsarix.testsupport.HarnessScreens.press;
import static com.evsarix.testsupport.HarnessScreens.tap;
import static com.evsarix.testsupport.LibraryBackend.reply;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Button;
import android.widget.ListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.evsarix.evsarix.framework.EvsarixAccountManager;
import com.evsarix.evsarix.framework.EvsarixHttpResponseHandler;
import com.evsarix.testsupport.Idle;
import com.evsarix.testsupport.LibraryBackend;

@RunWith(RobolectricTestRunner.class)
public class HarnessStartTest {

    @Rule
    public final LibraryBackend library = new LibraryBackend();

    private static EvsarixAccountManagerTestActivity open() {
        // setup() drives the activity through create, start and resume, so its views are filled
        // before the test reads them.
        return Robolectric.buildActivity(EvsarixAccountManagerTestActivity.class).setup().get();
    }

    private static String loginLabel(EvsarixAccountManagerTestActivity activity) {
        String label = ((Button) activity.findViewById(R.id.testAllBtn)).getText().toString();
        // Only the login suffix is compared. If the label lacks it, indexOf gives -1 and substring
        // throws.
        return label.substring(label.indexOf(", User login="));
    }

    @Test
    public void launcherShowsTheTestListAndTheLoginState() {
        EvsarixAccountManagerTestActivity activity = open();

        ListView list = (ListView) activity.findViewById(R.id.listView);
        assertEquals(26, list.getAdapter().getCount());
        assertEquals("testGetRegisteredNotificationApplist", list.getAdapter().getItem(0));
        assertEquals("testTVShopAPI", list.getAdapter().getItem(25));
        assertEquals(", User login=false", loginLabel(activity));
    }

    /** Rows 0-8 as a logged-in user runs them (the weather rows in an order where each finds what it expects), row 7 logged out. */
    @Test
    public void rowsRunInPlaceAndTheOthersOpenTheirScreens() {
        library.login("demo@example.org");
        EvsarixAccountManagerTestActivity activity = open();
        assertEquals(", User login=true", loginLabel(activity));
        // The marks are by row index, not tap order. Rows 0-6 and 8 show O, and untapped row 7
        // stays '-'.
        assertEquals("OOOOOOO-O-----------------", tap(activity, 0, 1, 8, 3, 4, 5, 6, 2));
        ListView list = (ListView) activity.findViewById(R.id.listView);
        for (int row = 9; row < 26; row++) {
            press(activity, row);
            // The screen name drops the first four characters of the row name, e.g.
            // "testTVShopAPI" becomes com.evsarix.testAPI.activity.TVShopAPIActivity.
            String screen = "com.evsarix.testAPI.activity." + ((String) list.getAdapter().getItem(row)).substring(4) + "Activity";
            assertEquals(screen, shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }

        // The logout result arrives through the handler callback, and reply hands its success flag
        // back to be asserted.
        assertTrue(reply(done -> EvsarixAccountManager.defaultManager().logoutCurrentUser(new EvsarixHttpResponseHandler() {
            @Override public void onLogoutUserSuccess(int status, Boolean success, String errMsg) { done.accept(success); }
        })));
        activity = open();
        assertEquals(", User login=false", loginLabel(activity));
        // Logged out, tapping row 7 marks it and leaves every other row unmarked.
        assertEquals("-------O------------------", tap(activity, 7));
    }

    @Test
    public void testAllRunsEveryRow() {
        library.login("demo@example.org");
        EvsarixAccountManagerTestActivity activity = open();
        activity.findViewById(R.id.testAllBtn).performClick();
        // This waits, with 60 as the limit passed to Idle.until, until each of rows 0-8 has a
        // mark.
        Idle.until(() -> !marks(activity).substring(0, 9).contains("-"), 60);
        // Each in-place row ended O or F, and none of the seventeen screen rows was marked.
        assertTrue(marks(activity).matches("[OF]{9}-{17}"));
    }
}
