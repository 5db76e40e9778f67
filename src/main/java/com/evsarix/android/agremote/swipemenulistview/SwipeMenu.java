package com.evsarix.android.agremote.swipemenulistview;

import java.util.ArrayList;
import java.util.List;

/**
 * The menu of one row: its items, left to right, as the SwipeMenuCreator added them.
 */
public class SwipeMenu {

    private final List<SwipeMenuItem> mItems = new ArrayList<SwipeMenuItem>();

    public void addMenuItem(SwipeMenuItem item) {
        mItems.add(item);
    }

    public List<SwipeMenuItem> getMenuItems() {
        return mItems;
    }
}
