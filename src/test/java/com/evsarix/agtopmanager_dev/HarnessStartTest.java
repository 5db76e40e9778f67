package com.evsarix.agtopmanager_dev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.evsarix.testsupport.TestStorage;

@RunWith(RobolectricTestRunner.class)
public class HarnessStartTest {

    @Before
    public void emptyStorage() {
        TestStorage.reset();
    }

    @Test
    public void launcherShowsTheTestListAndTheLoginState() {
        EvsarixAccountManagerTestActivity activity = Robolectric.buildActivity(EvsarixAccountManagerTestActivity.class).setup().get();

        ListView list = (ListView) activity.findViewById(R.id.listView);
        assertEquals(26, list.getAdapter().getCount());
        assertEquals("testGetRegisteredNotificationApplist", list.getAdapter().getItem(0));
        assertEquals("testTVShopAPI", list.getAdapter().getItem(25));
        assertTrue(((Button) activity.findViewById(R.id.testAllBtn)).getText().toString().endsWith(", User login=false"));
    }
}
