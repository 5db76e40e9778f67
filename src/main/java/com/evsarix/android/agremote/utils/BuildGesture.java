/*
 * Turns touch gestures into D-pad style key codes. A GestureDetector built by Buile reports a
 * single tap as ENTER and a fling as UP, DOWN, LEFT or RIGHT, and each result goes through
 * doResult to the OnGestureResult callback given to the constructor. The constructor reads the
 * screen size once through GestureUtils. A fling whose main axis moved less than a tenth of the
 * screen reports nothing.
 */
package com.evsarix.android.agremote.utils;

import android.content.Context;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;

public class BuildGesture {

    /**
     * Results are KeyEvent key codes, so a receiver can treat a gesture like a pressed remote key.
     */
    public static final int GESTURE_CLICK = KeyEvent.KEYCODE_ENTER;
    public static final int GESTURE_UP = KeyEvent.KEYCODE_DPAD_UP;
    public static final int GESTURE_DOWN = KeyEvent.KEYCODE_DPAD_DOWN;
    public static final int GESTURE_LEFT = KeyEvent.KEYCODE_DPAD_LEFT;
    public static final int GESTURE_RIGHT = KeyEvent.KEYCODE_DPAD_RIGHT;

    /**
     * 手势操作回调接口
     */
    public interface OnGestureResult{
        /**
         * 手势操作回调方法
         * @param direction
         */
        void onGestureResult(int direction);
    }

    /**
     * 屏幕参数实例
     */
    private GestureUtils.Screen screen;

    /**
     * 手势操作实例
     */
    private OnGestureResult onGestureResult;

    /**
     * 上下文实例
     */
    private Context mContext;

    /**
     * 构造BuildGesture, 初始化屏幕参数
     */
    public BuildGesture(Context context, OnGestureResult onGestureResult){
        this.mContext = context;
        this.onGestureResult = onGestureResult;
        // Read only here; this object never rereads the screen size, so the fling limits stay
        // fixed for its lifetime.
        screen = GestureUtils.getScreenPix(context);
    }

    /**
     * 创建GestureDetector用来获取手势操作
     * @return GestureDetector
     */
    public GestureDetector Buile(){
        // Each call makes a new detector that shares this object's listener; the caller has to
        // pass touch events to its onTouchEvent for any result to fire.
        return new GestureDetector(mContext, onGestureListener);
    }

    /**
     * 处理手势操作结果
     */
    public void doResult(int direction){
        // With no callback given, results are dropped.
        if(onGestureResult != null){
            onGestureResult.onGestureResult(direction);
        }
    }

    /**
     * 定义监听手势方法
     */
    private GestureDetector.OnGestureListener onGestureListener = new GestureDetector.SimpleOnGestureListener() {
        /**
         * 单击
         */
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // Returns true to mark the tap as handled.
            doResult(GESTURE_CLICK);
            return true;
        }

        /**
         * 甩动
         */
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

            // The displacement from the down event e1 to the up event e2 decides the direction;
            // the velocities are only logged.
            float x = e2.getX() - e1.getX();
            float y = e2.getY() - e1.getY();
            // The minimum travel is a tenth of the screen on each axis, e.g. 108 pixels on a
            // screen 1080 pixels wide.
            float x_limit = screen.widthPixels / 10;
            float y_limit = screen.heightPixels / 10;

            Log.d("ttttttttttt","e1.getX() == " + e1.getX());
            Log.d("ttttttttttt","e1.getY() == " + e1.getY());
            Log.d("ttttttttttt","e2.getX() == " + e2.getX());
            Log.d("ttttttttttt","e2.getY() == " + e2.getY());

            Log.d("ttttttttttt","x == " + x);
            Log.d("ttttttttttt","y == " + y);
            Log.d("ttttttttttt","---------------------");

            Log.d("ttttttttttt","velocityX == " + velocityX);
            Log.d("ttttttttttt","velocityY == " + velocityY);
            Log.d("ttttttttttt","x_limit == " + x_limit);
            Log.d("ttttttttttt","y_limit == " + y_limit);
            Log.d("ttttttttttt","---------------------");

            float x_abs = Math.abs(x);
            float y_abs = Math.abs(y);
            // The axis that moved further wins, and a tie goes to horizontal. Example: x = -150
            // and y = 40 on that screen give x_abs >= y_abs and x < -108, so the result is LEFT.
            if(x_abs >= y_abs){
                //向左或向右滑动

                Log.d("ttttttttttt","x_abs == " + x_abs);
                Log.d("ttttttttttt","y_abs == " + y_abs);
                Log.d("ttttttttttt","---------------------");

                // Movement within the limit reports nothing for this fling.
                if(x > x_limit || x < -x_limit){
                    if(x > 0){
                        //向右滑动
                        Log.d("ttttttttttt","x == " + x);
                        Log.d("ttttttttttt","x_limit == " + x_limit);
                        Log.d("ttttttttttt","---------------------");

                        doResult(GESTURE_RIGHT);
                    }else if(x <= 0){
                        //向左滑动
                        Log.d("ttttttttttt","x == " + x);
                        Log.d("ttttttttttt","x_limit == " + x_limit);
                        Log.d("ttttttttttt","---------------------");

                        doResult(GESTURE_LEFT);
                    }
                }
            }else{
                //向上或向下滑动
                Log.d("ttttttttttt","x_abs == " + x_abs);
                Log.d("ttttttttttt","y_abs == " + y_abs);
                Log.d("ttttttttttt","---------------------");

                if(y > y_limit || y < -y_limit){
                    // Screen y grows downward, so a positive y is a downward fling.
                    if(y > 0){
                        //向下滑动
                        Log.d("ttttttttttt","y == " + y);
                        Log.d("ttttttttttt","y_limit == " + y_limit);
                        Log.d("ttttttttttt","---------------------");

                        doResult(GESTURE_DOWN);
                    }else if(y <= 0){
                        //向上滑动
                        Log.d("ttttttttttt","y == " + y);
                        Log.d("ttttttttttt","y_limit == " + y_limit);
                        Log.d("ttttttttttt","---------------------");

                        doResult(GESTURE_UP);
                    }
                }
            }
            // True is returned for every fling, whether or not a direction was reported.
            return true;
        }
    };
}
