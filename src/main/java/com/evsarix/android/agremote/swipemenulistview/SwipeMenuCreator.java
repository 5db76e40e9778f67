/*
 * Callback that adds the menu items to a given SwipeMenu.
 */
package com.evsarix.android.agremote.swipemenulistview;

public interface SwipeMenuCreator {

    abstract public void create(SwipeMenu menu);

}
