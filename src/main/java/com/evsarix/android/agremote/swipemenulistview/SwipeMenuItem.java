package com.evsarix.android.agremote.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * One button of a row's swipe menu: an icon on a background. Without a width it is as wide as its
 * icon.
 */
public class SwipeMenuItem {

    private Context mContext;
    private Drawable mIcon = null;
    private Drawable mBackground = null;
    /**
     * In pixels; 0 means as wide as the icon.
     */
    private int mWidth = 0;

    public SwipeMenuItem(Context context) {
        mContext = context;
    }

    public void setWidth(int width) {
        mWidth = width;
    }

    public void setIcon(int resId) {
        mIcon = mContext.getResources().getDrawable(resId);
    }

    public void setBackground(int resId) {
        mBackground = mContext.getResources().getDrawable(resId);
    }

    public int getWidth() {
        return mWidth;
    }

    public Drawable getIcon() {
        return mIcon;
    }

    public Drawable getBackground() {
        return mBackground;
    }
}
