package com.evsarix.testsupport;

import org.robolectric.Robolectric;

import android.app.Activity;
import android.widget.ListView;

import com.evsarix.agtopmanager_dev.R;

/** Runs a harness screen as a user does: opens it, taps its rows and reads the mark each row got. */
public final class HarnessScreens {

    private HarnessScreens() {
    }

    /** Opens the screen and taps the given rows (every row, top to bottom, when none is given); returns the marks. */
    public static String run(Class<? extends Activity> screen, int... rows) {
        Activity activity = Robolectric.buildActivity(screen).setup().get();
        if (rows.length == 0) {
            rows = new int[marks(activity).length()];
            for (int i = 0; i < rows.length; i++) {
                rows[i] = i;
            }
        }
        return tap(activity, rows);
    }

    /** Taps each row once the row before got its mark (a row may sleep 10 s on the main thread); returns the marks. */
    public static String tap(Activity screen, int... rows) {
        for (int row : rows) {
            press(screen, row);
            Idle.until(() -> marks(screen).charAt(row) != '-', 30);
        }
        return marks(screen);
    }

    /** Taps the rows without waiting: rows that open something or mark nothing. */
    public static void press(Activity screen, int... rows) {
        for (int row : rows) {
            ((ListView) screen.findViewById(R.id.listView)).performItemClick(null, row, row);
        }
    }

    /** One character a row: O for " is OK", F for " is FAIL", - for none. */
    public static String marks(Activity screen) {
        ListView list = (ListView) screen.findViewById(R.id.listView);
        StringBuilder marks = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            String row = (String) list.getAdapter().getItem(i);
            marks.append(row.endsWith(" is OK") ? 'O' : row.endsWith(" is FAIL") ? 'F' : '-');
        }
        return marks.toString();
    }
}
