package com.evsarix.testsupport;

import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ListView;

/** Works a SwipeMenuListView as a finger does. */
public final class SwipeMenus {

    private SwipeMenus() {
    }

    /** Drags a row leftwards across the list, which opens its menu, then taps the menu's item at index. */
    public static void tap(ListView list, int row, int index) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // a frame lays the rows out
        ViewGroup rowView = (ViewGroup) list.getChildAt(row);
        float y = rowView.getTop() + rowView.getHeight() / 2f;
        touch(list, MotionEvent.ACTION_DOWN, list.getWidth() - 1, y);
        touch(list, MotionEvent.ACTION_MOVE, list.getWidth() / 2f, y);
        touch(list, MotionEvent.ACTION_UP, 0, y);
        ViewGroup menu = (ViewGroup) rowView.getChildAt(0);
        float x = menu.getLeft() + menu.getChildAt(index).getLeft() + 1;
        touch(list, MotionEvent.ACTION_DOWN, x, y);
        touch(list, MotionEvent.ACTION_UP, x, y);
    }

    private static void touch(ListView list, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        list.dispatchTouchEvent(event);
        event.recycle();
    }
}
