package com.evsarix.android.agremote.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen figures for BuildGesture.
 */
public class GestureUtils {

    /**
     * 屏幕参数, in pixels
     */
    public static class Screen {
        public int widthPixels;
        public int heightPixels;
    }

    /**
     * Reads the current screen size from the display metrics.
     */
    public static Screen getScreenPix(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        Screen screen = new Screen();
        screen.widthPixels = dm.widthPixels;
        screen.heightPixels = dm.heightPixels;
        return screen;
    }
}
