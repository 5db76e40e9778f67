/*
 * A header bar with user avatar and name on the left, a network icon and HH:mm clock on the right,
 * and a strip of action views laid over them. A background thread posts refreshRunnable to a
 * Handler every 5 seconds, and the runnable redraws the clock and network icon;
 * onDetachedFromWindow interrupts that thread. Actions added through addAction share a focus
 * listener that slides the strip into place while an action has focus and up out of sight when it
 * loses it. actionViewShow and actionViewHide slide the whole bar the same way. Pixel sizes are
 * fixed constants passed through WindowScale.
 */
package com.evsarix.evsarix.framework;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class EvsarixActionView extends RelativeLayout {
    /**
     * Unscaled pixel height of the action strip; hide() and actionViewHide() move up by height *
     * widthScale, e.g. 150 * 1.5 = 225 px.
     */
    public static final int height = 150;
    private Context mContext;
    private WifiManager mWifiManager;
    private WifiInfo mWifiInfo;
    private ImageView mWifiStatusImageView = null;
    private TextView mSystemTimeTextView = null;

    private TextView userNameTextView;
    private ClipCircleImageView iconImageView;

    private Date currentTime;

    private float textSize = 40;
    private int TextColor = Color.WHITE;
    private WindowScale windowScale;
    /**
     * Indexed by calculateSignalLevel(rssi, 4), which yields 0 to 3, so exactly four entries:
     * level 0 picks icon_small_wifi_2.png and level 3 picks icon_small_wifi_5.png.
     * icon_small_wifi_1.png is used separately when no network is connected.
     */
    private String[] wifiStatusFileNames = {
            "icon_small_wifi_2.png",
            "icon_small_wifi_3.png",
            "icon_small_wifi_4.png",
            "icon_small_wifi_5.png",
    };
    private LinearLayout actionLinearLayout = null;
    /**
     * Shared by every action that had no focus listener of its own when passed to addAction.
     */
    OnFocusChangeListener focusChangeListener = new OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                show();
            } else {
                hide();
            }
        }
    };
    private Handler handler;
    private Thread myThread;

    public EvsarixActionView(Context context) {
        super(context);
        mContext = context;
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_TOP);
        params.addRule(CENTER_HORIZONTAL);
        setGravity(Gravity.CENTER);
        setLayoutParams(params);

        windowScale = new WindowScale(mContext);
        initView();
    }

    public EvsarixActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        windowScale = new WindowScale(mContext);
        initView();
    }

    /**
     * User info is hidden first, so avatar and name stay GONE until showUserInformation is called.
     */
    private void initView() {
        iconImageView = new ClipCircleImageView(mContext);
        userNameTextView = new TextView(mContext);
        mWifiStatusImageView = new ImageView(mContext);
        mSystemTimeTextView = new TextView(mContext);
        hideUserInformation();

        LayoutParams iconParams = new LayoutParams(100, 100);
        iconParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        iconParams.addRule(RelativeLayout.CENTER_VERTICAL);
        iconParams.leftMargin = 40;
        iconImageView.setLayoutParams(iconParams);
        // The default avatar is read from a classpath resource next to this class; if the stream
        // is null the icon is left without an image.
        InputStream is = EvsarixActionView.class.getClassLoader().getResourceAsStream("com/evsarix/evsarix/framework/pic_user_1.png");
        if (is != null) {
            Bitmap bmp = BitmapFactory.decodeStream(is);
            iconImageView.setImageDrawable(new BitmapDrawable(getResources(), bmp));
        }
        // Read once while building; later logins or profile changes appear only after
        // updateUserInformation.
        EvsarixUserResponseHandler.EvsarixUser user = EvsarixAccountManager.defaultManager().getCurrentUser();
        if ((user != null) && (user.profileThumbURL != null) && (user.profileThumbURL.length() > 0)) {
            // Picasso loads asynchronously and replaces the default avatar when it finishes;
            // RGB_565 uses 2 bytes per pixel instead of 4 and drops alpha.
            Picasso.with(mContext)
                    .load(user.profileThumbURL)
                    .config(Bitmap.Config.RGB_565)
                    .into(iconImageView);
        }

        LayoutParams userNameParams = new LayoutParams(1000, 80);
        userNameParams.leftMargin = 160;
        userNameParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        userNameParams.addRule(RelativeLayout.CENTER_VERTICAL);
        userNameTextView.setLayoutParams(userNameParams);
        userNameTextView.setTextSize(textSize);
        userNameTextView.setTextColor(TextColor);
        userNameTextView.setSingleLine(true);
        // Falls back to contactInfo when userName is empty; with no user the text stays empty
        // here, unlike updateUserInformation.
        if ((user != null) && (user.userName != null) && (user.userName.length() > 0)) {
            userNameTextView.setText(user.userName + "");
        } else if ((user != null) && (user.contactInfo != null) && (user.contactInfo.length() > 0)) {
            userNameTextView.setText(user.contactInfo + "");
        }

        LayoutParams wifiStatusParams = new LayoutParams(50, 35);
        wifiStatusParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        wifiStatusParams.addRule(RelativeLayout.CENTER_VERTICAL);
        wifiStatusParams.leftMargin = 20;
        // The clock is 200 px wide with a 50 px right margin, so 270 leaves a 20 px gap between
        // icon and clock.
        wifiStatusParams.rightMargin = 270;
        mWifiStatusImageView.setLayoutParams(wifiStatusParams);

        LayoutParams systemTimeParams = new LayoutParams(200, 80);
        systemTimeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        systemTimeParams.addRule(RelativeLayout.CENTER_VERTICAL);
        systemTimeParams.rightMargin = 50;
        mSystemTimeTextView.setLayoutParams(systemTimeParams);
        mSystemTimeTextView.setGravity(Gravity.CENTER_VERTICAL);
        mSystemTimeTextView.setTextSize(textSize);
        mSystemTimeTextView.setTextColor(Color.WHITE);
        mSystemTimeTextView.setSingleLine(true);

        mWifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        // Fetched here and again by wifiSignalLevel on every refresh, so the icon follows the
        // current RSSI.
        mWifiInfo = mWifiManager.getConnectionInfo();

        windowScale.reTextViewSize(userNameTextView);
        windowScale.reTextViewSize(mSystemTimeTextView);

        windowScale.myViewResize(mWifiStatusImageView);
        windowScale.myViewResize(iconImageView);

        addView(iconImageView);
        addView(userNameTextView);
        addView(mWifiStatusImageView);
        addView(mSystemTimeTextView);

        // Bound to the looper of the thread running the constructor, so posted runnables may touch
        // the views from that thread.
        handler = new Handler();
        // Interrupted when the view is detached from its window, which ends the loop.
        myThread = new Thread() {
            @Override
            public void run() {
                // Posts before sleeping, so the first refresh is queued at once, then about every
                // 5 seconds.
                while (true) {
                    handler.post(refreshRunnable);
                    try {
                        Thread.sleep(5000);
                    } catch (InterruptedException e) {
                        // Sleep also throws if the interrupt flag was set while posting, so an
                        // interrupt at any point ends the thread on its next sleep.
                        return;
                    }
                }
            }
        };
        myThread.start();

        actionLinearLayout = new LinearLayout(mContext);
        // Full width by the unscaled 150 px height, resized by windowScale like the other
        // children.
        actionLinearLayout.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, height));
        actionLinearLayout.setGravity(Gravity.CENTER);
        actionLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
        // ARGB with alpha 0x88, so the strip is semi-transparent.
        actionLinearLayout.setBackgroundColor(0x88000088);
        windowScale.myViewResize(actionLinearLayout);
        // Added last, so it draws above the avatar, name, icon and clock.
        addView(actionLinearLayout);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the refresh loop; a runnable already queued on the handler may still run once.
        myThread.interrupt();
    }

    /**
     * An action's existing focus listener is kept, so that action does not move the strip. Actions
     * line up left to right, centered in the strip.
     */
    public void addAction(View action) {
        if (action.getOnFocusChangeListener() == null) {
            action.setOnFocusChangeListener(focusChangeListener);
        }
        actionLinearLayout.addView(action);
    }

    /**
     * Runs on the handler's thread, which is why it may set view text and backgrounds directly.
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            /*show system time*/
            currentTime = new Date(System.currentTimeMillis());
            // 24-hour clock, e.g. 14:05.
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
            String FormatcurrentDate = sdf.format(currentTime);
            mSystemTimeTextView.setText(FormatcurrentDate);

            /*show wifi state*/
            wifiSignalLevel();
        }
    };

    /**
     * Picks one icon in priority order: Wi-Fi connected shows its signal level, otherwise a
     * connected Ethernet shows ethernet.png, otherwise icon_small_wifi_1.png.
     */
    private void wifiSignalLevel() {
        ConnectivityManager connManager =
                (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mWifi = connManager.
                getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // getNetworkInfo can return null when the device has no network of that type, hence the
        // null check on mEth below.
        NetworkInfo mEth = connManager.
                getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);
        InputStream is;
        Bitmap bmp;

        mWifiInfo = mWifiManager.getConnectionInfo();
        if (mWifi.isConnected()) {
            is = EvsarixActionView.class.getClassLoader().
                    getResourceAsStream("com/evsarix/evsarix/framework/" + wifiStatusFileNames[mWifiManager.
                            calculateSignalLevel(mWifiInfo.getRssi(), 4)]);
            if (is != null) {
                bmp = BitmapFactory.decodeStream(is);
                // Set as a background rather than an image, so the bitmap stretches to fill the 50
                // × 35 box.
                mWifiStatusImageView.setBackground(new BitmapDrawable(getResources(), bmp));
            }
        } else if (mEth != null && mEth.isConnected()) {
            is = EvsarixActionView.class.getClassLoader().
                    getResourceAsStream("com/evsarix/evsarix/framework/ethernet.png");
            if (is != null) {
                bmp = BitmapFactory.decodeStream(is);
                mWifiStatusImageView.setBackground(new BitmapDrawable(getResources(), bmp));
            }
        } else {
            is = EvsarixActionView.class.getClassLoader().
                    getResourceAsStream("com/evsarix/evsarix/framework/icon_small_wifi_1.png");
            if (is != null) {
                bmp = BitmapFactory.decodeStream(is);
                mWifiStatusImageView.setBackground(new BitmapDrawable(getResources(), bmp));
            }
        }
    }

    public void show() {
        actionLinearLayout.clearAnimation();
        // Translation 0 returns the strip to its layout position over 500 ms. The view keeps one
        // ViewPropertyAnimator, which remembers its last listener, so setListener(null) drops any
        // listener set earlier on it.
        actionLinearLayout.animate().translationY(0).setDuration(500).setListener(null);
    }

    public void hide() {
        actionLinearLayout.clearAnimation();
        // Uses widthScale for a vertical move, e.g. widthScale 1.0 shifts up 150 px.
        actionLinearLayout.animate().translationY(-height * windowScale.widthScale).setDuration(500).setListener(null);
    }

    /**
     * @see LinearLayout#setBackgroundColor(int)
     */
    public void setActionBarBackgroundColor(int color) {
        actionLinearLayout.setBackgroundColor(color);
    }

    /**
     * @see LinearLayout#setBackground(Drawable)
     */
    public void setActionBarBackground(Drawable background) {
        actionLinearLayout.setBackground(background);
    }

    /**
     * @see LinearLayout#setBackgroundResource(int)
     */
    public void setActionBarBackgroundResource(int resid) {
        actionLinearLayout.setBackgroundResource(resid);
    }

    /**
     * With no user the text becomes "None user log in"; a user with empty name and contactInfo
     * leaves the old text. Without a thumb URL the previous avatar image stays.
     */
    public void updateUserInformation() {
        EvsarixUserResponseHandler.EvsarixUser user = EvsarixAccountManager.defaultManager().getCurrentUser();
        if ((user != null) && (user.userName != null) && (user.userName.length() > 0)) {
            userNameTextView.setText(user.userName + "");
        } else if ((user != null) && (user.contactInfo != null) && (user.contactInfo.length() > 0)) {
            userNameTextView.setText(user.contactInfo + "");
        } else if (user == null) {
            userNameTextView.setText("None user log in");
        }

        if ((user != null) && (user.profileThumbURL != null) && (user.profileThumbURL.length() > 0)) {
            Picasso.with(mContext)
                    .load(user.profileThumbURL)
                    .config(Bitmap.Config.RGB_565)
                    .into(iconImageView);
        }
    }

    public void showUserInformation() {
        iconImageView.setVisibility(VISIBLE);
        userNameTextView.setVisibility(VISIBLE);
    }

    public void hideUserInformation() {
        // GONE rather than INVISIBLE, so the hidden views take no layout space.
        iconImageView.setVisibility(GONE);
        userNameTextView.setVisibility(GONE);
    }

    /**
     * Moves the whole bar, whereas show() moves only the action strip.
     */
    public void actionViewShow() {
        clearAnimation();
        animate().translationY(0).setDuration(500).setListener(null);
    }

    /**
     * The listener stays on the shared animator until another call replaces or clears it.
     */
    public void actionViewShow(long duration, Animator.AnimatorListener listener) {
        clearAnimation();
        animate().translationY(0).setDuration(duration).setListener(listener);
    }

    public void actionViewHide() {
        clearAnimation();
        animate().translationY(-height * windowScale.widthScale).setDuration(500).setListener(null);
    }

    public void actionViewHide(long duration, Animator.AnimatorListener listener) {
        clearAnimation();
        // Same scaled offset as hide(), applied to the whole bar.
        animate().translationY(-height * windowScale.widthScale).setDuration(duration).setListener(listener);
    }
}
