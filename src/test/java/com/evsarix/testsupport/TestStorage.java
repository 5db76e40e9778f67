package com.evsarix.testsupport;

import java.io.File;

import org.robolectric.shadows.ShadowEnvironment;

import com.evsarix.android.agremote.database.SQLManager;
import com.evsarix.evsarix.framework.EvsarixDBProfileManager;

/**
 * The library's managers and the remote's paired-device store keep the database paths of the external storage
 * they first saw, so every test uses one external storage folder, emptied before it starts.
 */
public final class TestStorage {

    public static final File SDCARD = new File(System.getProperty("java.io.tmpdir"), "agremote-sdcard-" + ProcessHandle.current().pid());

    private TestStorage() {
    }

    public static void reset() {
        ShadowEnvironment.setExternalStorageDirectory(SDCARD.toPath());
        delete(SDCARD);
        SDCARD.mkdirs();
        new EvsarixDBProfileManager();
        new SQLManager();
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
