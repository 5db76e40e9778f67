/*
 * Single-line TextView that scrolls its text right to left when the text is wider than the view.
 * run creates a linear Scroller, installs it and starts the first pass. computeScroll then moves
 * the view along the scroller each frame and starts the next pass whenever one finishes, while
 * stop sets a flag that ends the passes and resets the text to its start.
 */
package com.evsarix.android.agremote.utils;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;
import android.widget.TextView;

public class MarqueeTextView extends TextView {

    /**
     * 文字的长度 像素数
     */
    int mDistance;
    /**
     * 滚动的总时间，单位毫秒
     */
    int mDuration;
    /**
     * 移动的速度 ms(毫秒)/px(像素)
     */
    float mVelocity = 25;


    /**
     * Scroller对象，一般这样使用：
     * 首先，Scroller会 获得 目前的 scrollX和scrollY的值；
     * 然后，调用startScroll 方法来设置你的滚动距离；
     * 最后，调用invalidate()方法来刷新View，进而导致computeScroll()方法被调用，此处不断的通过scrollTo方法 来移动目标View；
     * 因此，View的 移动实际是以一个 不断的 小幅度移动 的动作产生的。
     * 因此，只有 不断刷新 才能保证View的 流畅移动。
     */
    Scroller mScroller;

    private Boolean isStop = false;

    Context context;

    public MarqueeTextView(Context context) {
        super(context);
        this.context = context;
        setSingleLine();
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setSingleLine();
    }

    public MarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        setSingleLine();
    }

    @Override
    public void computeScroll() {
        super.computeScroll();

        // Scrolls only after run has measured text wider than the view and stop has not been
        // called. mDistance is refreshed only when a pass starts, so a change of text takes effect
        // at the next pass.
        if (mDistance > getWidth() && !isStop) {
            if (mScroller.computeScrollOffset()) {
                scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            } else if (mScroller.isFinished()) {
                // Later passes start at -getWidth(), with the text just off the right edge.
                // Example: 400 px of text in a 300 px view moves by 700 px over 10000 ms, from
                // -300 to 400, where it has fully left the left edge.
                mScroller.startScroll(-getWidth(), 0, calculateMoveDistance(true, mVelocity), 0, mDuration);
            }
        }
        /**
         *文字内容小于控件长度时，禁止滚动。
         */
        else if (getWidth() > mDistance){
            // Text 1 px wide or less is left where it is; otherwise the view snaps back to 0.
            if (mDistance > 1) {
                scrollTo(0,0);
            }
        }
        else
        {
            scrollTo(0,0);
        }
    }

    private int calculateMoveDistance(boolean isFirstRun, float velocity) {
        /**
         * Rect:Rect(矩形)类的实例表示一个矩形区域。
         * Rect(int left,int top,int right,int bottom) 构造函数
         * left:矩形最左边的x坐标。 top:矩形最上边的y坐标。 right:矩形最右边的x坐标。 bottom:矩形最下边的y坐标。这个函数创建一个给定值的矩形。
         * 实际应用中，矩形的 left、top、right、bottom 不能随意设置。一般满足：
         * right-left=控件的宽
         * bottom-top =控件的高
         * x,y为控件的左上角的坐标
         */
        Rect rect = new Rect();

        /**
         *  每次调用calculateMoveDistance 这个方法时，都会去获取TextView control的getText方法，并获取其Rect对象
         *  对rec进行文字长度获取
         *
         */
        String textString = getText().toString();
        getPaint().getTextBounds(textString, 0, textString.length(), rect);

        // Measures the current text's width in pixels. The duration is that width times the
        // velocity in ms per px, and the returned distance adds the view width so the text travels
        // fully out.
        mDistance = rect.width();
        mDuration = (int) (mDistance * velocity);
        return mDistance + getWidth();

    }

    /**
     * 滚动开始方法
     */
    public void run() {

        setSelected(true);
        mScroller = new Scroller(context, new LinearInterpolator());
        setScroller(mScroller);

        isStop = false;

        // The first pass starts at 0, with the text in its normal place, so it first slides off
        // the left edge.
        mScroller.startScroll(0, 0, calculateMoveDistance(true, mVelocity), 0, mDuration);
    }

    /**
     * 停止滚动的方法
     */
    public void stop() {
        setSelected(false);

        // computeScroll checks this flag, so no further passes start.
        isStop = true;

        if (getWidth() > mDistance) {
            if (mDistance > 1) {
                scrollTo(0,0);
            }
        }
        else
        {
            scrollTo(0,0);
        }
        // Detaches the Scroller; run creates a new one next time.
        setScroller(null);
    }
}
