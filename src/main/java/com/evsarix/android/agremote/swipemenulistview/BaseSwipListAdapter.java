/*
 * Base adapter that lets every row be swiped unless a subclass overrides getSwipEnableByPosition.
 */
package com.evsarix.android.agremote.swipemenulistview;

import android.widget.BaseAdapter;

public abstract class BaseSwipListAdapter extends BaseAdapter {

    public boolean getSwipEnableByPosition(int position){
        return true;
    }
}
