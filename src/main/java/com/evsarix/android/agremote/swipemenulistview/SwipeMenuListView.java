package com.evsarix.android.agremote.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * A ListView whose rows open a menu when dragged sideways in the set direction. The menu creator
 * builds each row's menu once, row after row from the first, however the rows come into view. A
 * drag past half the menu's width leaves it open. While a menu is open, a tap on one of its items
 * calls the menu item listener with the row, its menu and the item's index; any touch then closes
 * the menu, unless the listener returns true for that tap.
 */
public class SwipeMenuListView extends ListView {

    /**
     * The row moves left and its menu shows at the right.
     */
    public static final int DIRECTION_LEFT = 1;
    /**
     * The row moves right and its menu shows at the left.
     */
    public static final int DIRECTION_RIGHT = -1;

    public interface OnMenuItemClickListener {
        /**
         * @return true to keep the menu open
         */
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    public interface OnSwipeListener {
        void onSwipeStart(int position);

        void onSwipeEnd(int position);
    }

    private int mDirection = DIRECTION_LEFT;
    private SwipeMenuCreator mMenuCreator = null;
    private OnMenuItemClickListener mOnMenuItemClickListener = null;
    private OnSwipeListener mOnSwipeListener = null;
    private ListAdapter mRowAdapter = null;
    private final int mTouchSlop;

    // the current touch
    private float mDownX;
    private float mDownY;
    private int mTouchPosition = INVALID_POSITION;
    private MenuRow mTouchRow = null;
    private boolean mSwiping = false;
    /**
     * Set when a touch starts while a menu is open: the whole gesture then belongs to that menu.
     */
    private boolean mMenuGesture = false;
    private int mMenuIndex = -1;

    // the open menu
    private MenuRow mOpenRow = null;
    private int mOpenPosition = INVALID_POSITION;

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        mMenuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mOnMenuItemClickListener = listener;
    }

    public void setOnSwipeListener(OnSwipeListener listener) {
        mOnSwipeListener = listener;
    }

    /**
     * DIRECTION_LEFT or DIRECTION_RIGHT.
     */
    public void setSwipeDirection(int direction) {
        mDirection = direction;
    }

    /**
     * Each row of adapter is shown with its menu beside it; a new adapter gets new menus.
     */
    @Override
    public void setAdapter(ListAdapter adapter) {
        mRowAdapter = adapter;
        mOpenRow = null;
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int position = pointToPosition((int) ev.getX(), (int) ev.getY());
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mSwiping = false;
                mTouchPosition = position;
                mTouchRow = rowAt(position);
                mMenuGesture = mOpenRow != null;
                if (mMenuGesture) {
                    mMenuIndex = position == mOpenPosition ? mOpenRow.menuIndexAt(ev.getX()) : -1;
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mMenuGesture) {
                    return true;
                }
                float dx = ev.getX() - mDownX;
                if (!mSwiping && mTouchRow != null && Math.abs(dx) > mTouchSlop
                        && Math.abs(dx) > Math.abs(ev.getY() - mDownY) && swipeEnabled(mTouchPosition)) {
                    mSwiping = true;
                    if (mOnSwipeListener != null) {
                        mOnSwipeListener.onSwipeStart(mTouchPosition);
                    }
                    // The list lets go of its press, so the drag neither scrolls nor clicks the row.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                }
                if (mSwiping) {
                    mTouchRow.setOffset(dx);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean up = ev.getActionMasked() == MotionEvent.ACTION_UP;
                if (mMenuGesture) {
                    mMenuGesture = false;
                    MenuRow row = mOpenRow;
                    boolean keepOpen = false;
                    if (up && mMenuIndex >= 0 && position == mOpenPosition && row.menuIndexAt(ev.getX()) == mMenuIndex
                            && mOnMenuItemClickListener != null) {
                        keepOpen = mOnMenuItemClickListener.onMenuItemClick(mOpenPosition, row.mMenu, mMenuIndex);
                    }
                    // The listener may have set a new adapter, which already dropped this menu.
                    if (!keepOpen && mOpenRow == row) {
                        row.setOffset(0);
                        mOpenRow = null;
                    }
                    return true;
                }
                if (mSwiping) {
                    mSwiping = false;
                    boolean open = up && mTouchRow.setOffset(ev.getX() - mDownX);
                    mTouchRow.setOffset(open ? -mDirection * mTouchRow.mMenuView.getWidth() : 0);
                    if (open) {
                        mOpenRow = mTouchRow;
                        mOpenPosition = mTouchPosition;
                    }
                    if (mOnSwipeListener != null) {
                        mOnSwipeListener.onSwipeEnd(mTouchPosition);
                    }
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private MenuRow rowAt(int position) {
        View child = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
        return child instanceof MenuRow ? (MenuRow) child : null;
    }

    private boolean swipeEnabled(int position) {
        return !(mRowAdapter instanceof BaseSwipListAdapter)
                || ((BaseSwipListAdapter) mRowAdapter).getSwipEnableByPosition(position);
    }

    /**
     * Wraps each row view of the given adapter in a MenuRow holding that row's menu.
     */
    private class MenuAdapter extends BaseAdapter {

        private final ListAdapter mAdapter;
        private final ArrayList<SwipeMenu> mMenus = new ArrayList<SwipeMenu>();

        MenuAdapter(ListAdapter adapter) {
            mAdapter = adapter;
            // Changes the row adapter announces reach the list through this one.
            adapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            });
        }

        @Override
        public int getCount() {
            return mAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mAdapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mAdapter.getItemId(position);
        }

        @Override
        public int getViewTypeCount() {
            return mAdapter.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            return mAdapter.getItemViewType(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MenuRow row = (MenuRow) convertView;
            View content = mAdapter.getView(position, row == null ? null : row.mContent, parent);
            if (row == null || content != row.mContent) {
                row = new MenuRow(content);
            }
            row.setMenu(menuAt(position));
            return row;
        }

        private SwipeMenu menuAt(int position) {
            // Menus are made in row order, once each, so a creator may count its calls as rows.
            while (mMenus.size() <= position) {
                SwipeMenu menu = new SwipeMenu();
                if (mMenuCreator != null) {
                    mMenuCreator.create(menu);
                }
                mMenus.add(menu);
            }
            return mMenus.get(position);
        }
    }

    /**
     * One row: its menu at the side the direction names, covered by the row's own view, which
     * moves aside to show the menu.
     */
    private class MenuRow extends FrameLayout {

        private final View mContent;
        private final LinearLayout mMenuView;
        private SwipeMenu mMenu = null;

        MenuRow(View content) {
            super(SwipeMenuListView.this.getContext());
            mContent = content;
            mMenuView = new LinearLayout(getContext());
            addView(mMenuView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            // Added last, so it is drawn over the menu.
            addView(content);
        }

        void setMenu(SwipeMenu menu) {
            if (mOpenRow == this) {
                mOpenRow = null;
            }
            mMenu = menu;
            ((LayoutParams) mMenuView.getLayoutParams()).gravity = mDirection == DIRECTION_LEFT ? Gravity.RIGHT : Gravity.LEFT;
            mMenuView.removeAllViews();
            for (SwipeMenuItem item : menu.getMenuItems()) {
                ImageView view = new ImageView(getContext());
                view.setScaleType(ImageView.ScaleType.CENTER);
                view.setImageDrawable(item.getIcon());
                view.setBackgroundDrawable(item.getBackground());
                int width = item.getWidth() > 0 ? item.getWidth() : LayoutParams.WRAP_CONTENT;
                mMenuView.addView(view, new LinearLayout.LayoutParams(width, LayoutParams.MATCH_PARENT));
            }
            setOffset(0);
        }

        /**
         * Moves the row's view dx pixels along the drag, showing at most the whole menu.
         *
         * @return whether more than half of the menu shows
         */
        boolean setOffset(float dx) {
            float shown = Math.max(0, Math.min(mMenuView.getWidth(), -mDirection * dx));
            mContent.setTranslationX(-mDirection * shown);
            mMenuView.setVisibility(shown > 0 ? VISIBLE : INVISIBLE);
            return shown * 2 > mMenuView.getWidth();
        }

        /**
         * The index of the menu item under x (in list coordinates), or -1.
         */
        int menuIndexAt(float x) {
            for (int i = 0; i < mMenuView.getChildCount(); i++) {
                View item = mMenuView.getChildAt(i);
                float left = getLeft() + mMenuView.getLeft() + item.getLeft();
                if (x >= left && x < left + item.getWidth()) {
                    return i;
                }
            }
            return -1;
        }
    }
}
