/*
 * Scales view sizes, margins, padding and text sizes from a 1920x1080 design layout to the current
 * screen. The constructor reads the display metrics once and stores the ratios. Every resize
 * method then multiplies by widthScale alone, so heights follow width and proportions are kept.
 * Layout params are changed in place, so applying a method to the same view twice scales it twice.
 */
package com.evsarix.evsarix.framework;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class WindowScale {
	private static final int defaultWindowWidth=1920;//默认窗口宽度
	private static final int defaultWindowHeight=1080;//默认窗口高度
	
	public float widthScale; //界面的宽度和默认界面的比值
	public float heightScale; //界面的高度和默认界面的比值
	/**
	 * fontScale and scaledDensity both hold the display's scaledDensity, the factor between sp and
	 * pixels.
	 */
	public float fontScale;  //字体比例
	public float scaledDensity;  //字体比例
	/**
	 * 构造方法
	 * @param context - 用于读取屏幕参数的Context
	 */
	public WindowScale(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		fontScale=context.getResources().getDisplayMetrics().scaledDensity;

		// A 1280x720 screen gives widthScale and heightScale of about 0.667. A 1920x1080 screen
		// gives 1, and the resize methods then leave everything as it is.
		widthScale=dm.widthPixels/(float)defaultWindowWidth;
		heightScale=dm.heightPixels/(float)defaultWindowHeight;
		scaledDensity=dm.scaledDensity;
	}

	/**
	 * 按宽度比例调整view的大小、边距和内边距
	 * @param v - 需要调整的view
	 */
	public void myViewResize(View v){
		// heightScale appears only in this check; the scaling below uses widthScale for both axes.
		if(widthScale!=1||heightScale!=1){
			if (v.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
				RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) v.getLayoutParams(); //取控件当前的布局参数
				int oldWidth=linearParams.width;
				int oldHeight=linearParams.height;
				int oldTopMargin=linearParams.topMargin;
				int oldBottomMargin=linearParams.bottomMargin;
				int oldRightMargin=linearParams.rightMargin;
				int oldLeftMargin=linearParams.leftMargin;
				// WRAP_CONTENT and MATCH_PARENT (FILL_PARENT has the same value) are negative
				// markers, not sizes, so they are kept and only explicit pixel sizes are scaled. A
				// height of 300 at scale 0.667 becomes 200, with the cast dropping any fraction.
				if(((oldHeight!=RelativeLayout.LayoutParams.WRAP_CONTENT)&&(oldHeight!=RelativeLayout.LayoutParams.FILL_PARENT))&&(oldHeight!=RelativeLayout.LayoutParams.MATCH_PARENT)){
					linearParams.height = (int) (oldHeight * widthScale);
				}
				if(((oldWidth!=RelativeLayout.LayoutParams.WRAP_CONTENT)&&(oldWidth!=RelativeLayout.LayoutParams.FILL_PARENT))&&(oldWidth!=RelativeLayout.LayoutParams.MATCH_PARENT)){
					linearParams.width=(int) (oldWidth * widthScale);
				}
				linearParams.topMargin=(int)(oldTopMargin * widthScale);
				linearParams.bottomMargin=(int)(oldBottomMargin * widthScale);
				linearParams.rightMargin=(int)(oldRightMargin * widthScale);
				linearParams.leftMargin=(int)(oldLeftMargin * widthScale);
				// Padding is read from the view and written back scaled, in the left, top, right,
				// bottom order that setPadding takes.
				v.setPadding((int) (v.getPaddingLeft() * widthScale), (int) (v.getPaddingTop() * widthScale), (int) (v.getPaddingRight() * widthScale), (int) (v.getPaddingBottom() * widthScale));
				v.setLayoutParams(linearParams);//使设置好的布局参数应用到控件
			}else if(v.getLayoutParams() instanceof LinearLayout.LayoutParams){
				LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams)v.getLayoutParams(); //取控件当前的布局参数
				int oldWidth=linearParams.width;
				int oldHeight=linearParams.height;
				int oldTopMargin=linearParams.topMargin;
				int oldBottomMargin=linearParams.bottomMargin;
				int oldRightMargin=linearParams.rightMargin;
				int oldLeftMargin=linearParams.leftMargin;
				if(((oldHeight!=RelativeLayout.LayoutParams.WRAP_CONTENT)&&(oldHeight!=RelativeLayout.LayoutParams.FILL_PARENT))&&(oldHeight!=RelativeLayout.LayoutParams.MATCH_PARENT)){
					linearParams.height = (int) (oldHeight * widthScale);
				}
				if(((oldWidth!=RelativeLayout.LayoutParams.WRAP_CONTENT)&&(oldWidth!=RelativeLayout.LayoutParams.FILL_PARENT))&&(oldWidth!=RelativeLayout.LayoutParams.MATCH_PARENT)){
					linearParams.width=(int) (oldWidth * widthScale);
				}
				linearParams.topMargin=(int)(oldTopMargin * widthScale);
				linearParams.bottomMargin=(int)(oldBottomMargin * widthScale);
				linearParams.rightMargin=(int)(oldRightMargin * widthScale);
				linearParams.leftMargin=(int)(oldLeftMargin * widthScale);
				v.setPadding((int) (v.getPaddingLeft() * widthScale), (int) (v.getPaddingTop() * widthScale), (int) (v.getPaddingRight() * widthScale), (int) (v.getPaddingBottom() * widthScale));
				v.setLayoutParams(linearParams);//使设置好的布局参数应用到控件
			}
		}
	}

	//可以修改view的大小和margin
	public RelativeLayout.LayoutParams myRelativeLayoutParamsResize(RelativeLayout.LayoutParams linearParams) {
		// Returns the same params object, unchanged when the scale is 1 and otherwise scaled in
		// place. Padding is not touched here because no view is given.
		if (widthScale == 1 && widthScale == 1) {
			return linearParams;
		}

		int oldWidth = linearParams.width;
		int oldHeight = linearParams.height;
		int oldTopMargin = linearParams.topMargin;
		int oldBottomMargin = linearParams.bottomMargin;
		int oldRightMargin = linearParams.rightMargin;
		int oldLeftMargin = linearParams.leftMargin;
		if (((oldHeight != RelativeLayout.LayoutParams.WRAP_CONTENT) && (oldHeight != RelativeLayout.LayoutParams.FILL_PARENT)) && (oldHeight != RelativeLayout.LayoutParams.MATCH_PARENT)) {
			linearParams.height = (int) (oldHeight * widthScale);
		}
		if (((oldWidth != RelativeLayout.LayoutParams.WRAP_CONTENT) && (oldWidth != RelativeLayout.LayoutParams.FILL_PARENT)) && (oldWidth != RelativeLayout.LayoutParams.MATCH_PARENT)) {
			linearParams.width = (int) (oldWidth * widthScale);
		}
		linearParams.topMargin = (int) (oldTopMargin * widthScale);
		linearParams.bottomMargin = (int) (oldBottomMargin * widthScale);
		linearParams.rightMargin = (int) (oldRightMargin * widthScale);
		linearParams.leftMargin = (int) (oldLeftMargin * widthScale);

		return linearParams;
	}
	//modify the size and margin
	public LinearLayout.LayoutParams myLinearLayoutParamsResize(LinearLayout.LayoutParams linearParams) {
		// Same sentinel and margin rules as the RelativeLayout version, applied to LinearLayout
		// params.
		if (widthScale == 1 && widthScale == 1) {
			return linearParams;
		}

		int oldWidth = linearParams.width;
		int oldHeight = linearParams.height;
		int oldTopMargin = linearParams.topMargin;
		int oldBottomMargin = linearParams.bottomMargin;
		int oldRightMargin = linearParams.rightMargin;
		int oldLeftMargin = linearParams.leftMargin;
		if (((oldHeight != LinearLayout.LayoutParams.WRAP_CONTENT) && (oldHeight != LinearLayout.LayoutParams.FILL_PARENT)) && (oldHeight != LinearLayout.LayoutParams.MATCH_PARENT)) {
			linearParams.height = (int) (oldHeight * widthScale);
		}
		if (((oldWidth != LinearLayout.LayoutParams.WRAP_CONTENT) && (oldWidth != LinearLayout.LayoutParams.FILL_PARENT)) && (oldWidth != LinearLayout.LayoutParams.MATCH_PARENT)) {
			linearParams.width = (int) (oldWidth * widthScale);
		}
		linearParams.topMargin = (int) (oldTopMargin * widthScale);
		linearParams.bottomMargin = (int) (oldBottomMargin * widthScale);
		linearParams.rightMargin = (int) (oldRightMargin * widthScale);
		linearParams.leftMargin = (int) (oldLeftMargin * widthScale);

		return linearParams;
	}
	
	public void reTextViewSize(TextView v){
		// Scales the view's layout first, then its text.
		myViewResize(v);
		float size=v.getTextSize();
		// 像素字号换算为sp后按宽度比例缩放
		size=(size/fontScale)*widthScale;
		// getTextSize returns pixels and setTextSize(float) takes sp. For example, 48 px with
		// scaledDensity 2 and widthScale 0.667 becomes 24 sp, then 16 sp, drawn at 32 px.
		v.setTextSize(size);
	}
	public float reTextsize(float textsize){
		// Divides by fontScale as reTextViewSize does, turning a pixel size into sp, then scales
		// by width. An input of 30 with widthScale 1 and fontScale 1.5 gives 20.
		textsize=widthScale/fontScale*textsize;
		return textsize;
	}
}
