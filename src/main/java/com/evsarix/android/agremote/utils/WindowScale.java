/*
 * Scales view sizes, margins, paddings and text sizes in proportion to the screen width, relative
 * to a 1080 by 1920 pixel reference layout. The constructor reads the display metrics once into
 * public fields, and each method then multiplies pixel values by widthScale. Heights are scaled by
 * widthScale too, so shapes keep their proportions instead of following the screen height. Each
 * call multiplies the current values again, so a view or params object should pass through it only
 * once.
 */
package com.evsarix.android.agremote.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class WindowScale{
	/**
	 * Reference width in pixels: a 720-pixel-wide display gives widthScale 720/1080, about 0.667.
	 */
	private static final int  defaultWindowWidth=1080;
	private static final int  defaultWindowHeight=1920;

	/**
	 * Among the resize methods, only myViewResize reads heightScale, and only to decide whether to
	 * act.
	 */
	public float heightScale;
	public float widthScale;
	public float fontScale;
	public float scaledDensity;
	
	public WindowScale( Context context){
		DisplayMetrics displaymetrics = context.getResources().getDisplayMetrics();
		// fontScale and scaledDensity both hold the display's scaledDensity, the number of pixels
		// per sp.
		fontScale=context.getResources().getDisplayMetrics().scaledDensity;
		widthScale = (float)displaymetrics.widthPixels/(float)defaultWindowWidth;
		heightScale = (float)displaymetrics.heightPixels/(float)defaultWindowHeight;
		scaledDensity = displaymetrics.scaledDensity;
	}

	public void myViewResize(View v){
		
		// Nothing changes when the display matches the reference size exactly.
		if(widthScale!=1||heightScale!=1){
			// Only RelativeLayout and LinearLayout params are handled; any other params type, or
			// none, leaves the view untouched.
			if(v.getLayoutParams() instanceof RelativeLayout.LayoutParams){
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)v.getLayoutParams();
				
				int width = params.width;
				int height = params.height;
				int topMargin = params.topMargin;
				int bottomMargin = params.bottomMargin;
				int rightMargin = params.rightMargin;
				int leftMargin = params.leftMargin;
				
				// WRAP_CONTENT and MATCH_PARENT (FILL_PARENT is the same value) are negative
				// markers that must keep their values; a fixed 300-pixel height with widthScale
				// 0.667 becomes 200.
				if(height!=ViewGroup.LayoutParams.WRAP_CONTENT&&height!=ViewGroup.LayoutParams.FILL_PARENT&&height!=ViewGroup.LayoutParams.MATCH_PARENT)
					params.height=(int)(height*widthScale);
				if(width!=ViewGroup.LayoutParams.WRAP_CONTENT&&width!=ViewGroup.LayoutParams.FILL_PARENT&&width!=ViewGroup.LayoutParams.MATCH_PARENT)
					params.width=(int)(width*widthScale);
				// The int cast truncates, so a 1-pixel margin at widthScale 0.667 becomes 0.
				params.topMargin = (int)(topMargin*widthScale);
				params.bottomMargin = (int)(bottomMargin*widthScale);
				params.rightMargin = (int)(rightMargin*widthScale);
				params.leftMargin = (int)(leftMargin*widthScale);
				
				// Padding lives on the view, not in its layout params, so it is scaled separately
				// here.
				v.setPadding((int)(v.getPaddingLeft()*widthScale), (int)(v.getPaddingTop()*widthScale), (int)(v.getPaddingRight()*widthScale), (int)(v.getPaddingBottom()*widthScale));
				
				// Setting the params back makes the view lay out again with the scaled values.
				v.setLayoutParams(params);
				
			}else if(v.getLayoutParams() instanceof LinearLayout.LayoutParams){
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)v.getLayoutParams();
				
				int width = params.width;
				int height = params.height;
				int topMargin = params.topMargin;
				int bottomMargin = params.bottomMargin;
				int rightMargin = params.rightMargin;
				int leftMargin = params.leftMargin;
				
				if(height!=ViewGroup.LayoutParams.WRAP_CONTENT&&height!=ViewGroup.LayoutParams.FILL_PARENT&&height!=ViewGroup.LayoutParams.MATCH_PARENT)
					params.height=(int)(height*widthScale);
				if(width!=ViewGroup.LayoutParams.WRAP_CONTENT&&width!=ViewGroup.LayoutParams.FILL_PARENT&&width!=ViewGroup.LayoutParams.MATCH_PARENT)
					params.width=(int)(width*widthScale);
				params.topMargin = (int)(topMargin*widthScale);
				params.bottomMargin = (int)(bottomMargin*widthScale);
				params.rightMargin = (int)(rightMargin*widthScale);
				params.leftMargin = (int)(leftMargin*widthScale);
				
				v.setPadding((int)(v.getPaddingLeft()*widthScale), (int)(v.getPaddingTop()*widthScale), (int)(v.getPaddingRight()*widthScale), (int)(v.getPaddingBottom()*widthScale));
				
				v.setLayoutParams(params);
			}
		}
	}	

	/**
	 * Scales the given params in place and returns the same object, whenever widthScale differs
	 * from 1.
	 */
	public RelativeLayout.LayoutParams myRelativeLayoutParamsResize(RelativeLayout.LayoutParams params){
		
		if(widthScale!=1||widthScale!=1){
			
			int width = params.width;
			int height = params.height;
			int topMargin = params.topMargin;
			int bottomMargin = params.bottomMargin;
			int rightMargin = params.rightMargin;
			int leftMargin = params.leftMargin;
			
			if(height!=ViewGroup.LayoutParams.WRAP_CONTENT&&height!=ViewGroup.LayoutParams.FILL_PARENT&&height!=ViewGroup.LayoutParams.MATCH_PARENT)
				params.height=(int)(height*widthScale);
			if(width!=ViewGroup.LayoutParams.WRAP_CONTENT&&width!=ViewGroup.LayoutParams.FILL_PARENT&&width!=ViewGroup.LayoutParams.MATCH_PARENT)
				params.width=(int)(width*widthScale);
			params.topMargin = (int)(topMargin*widthScale);
			params.bottomMargin = (int)(bottomMargin*widthScale);
			params.rightMargin = (int)(rightMargin*widthScale);
			params.leftMargin = (int)(leftMargin*widthScale);
			
		}
		return params;
	}	
	/**
	 * Applies the same scaling to a LinearLayout params object, changing it in place and returning
	 * it.
	 */
	public LinearLayout.LayoutParams myLinearLayoutParamsResize(LinearLayout.LayoutParams params){
		
		if(widthScale!=1||widthScale!=1){
			
			int width = params.width;
			int height = params.height;
			int topMargin = params.topMargin;
			int bottomMargin = params.bottomMargin;
			int rightMargin = params.rightMargin;
			int leftMargin = params.leftMargin;
			
			if(height!=ViewGroup.LayoutParams.WRAP_CONTENT&&height!=ViewGroup.LayoutParams.FILL_PARENT&&height!=ViewGroup.LayoutParams.MATCH_PARENT)
				params.height=(int)(height*widthScale);
			if(width!=ViewGroup.LayoutParams.WRAP_CONTENT&&width!=ViewGroup.LayoutParams.FILL_PARENT&&width!=ViewGroup.LayoutParams.MATCH_PARENT)
				params.width=(int)(width*widthScale);
			params.topMargin = (int)(topMargin*widthScale);
			params.bottomMargin = (int)(bottomMargin*widthScale);
			params.rightMargin = (int)(rightMargin*widthScale);
			params.leftMargin = (int)(leftMargin*widthScale);
			
		}

		
		
		return params;
	}	
	
	public void reTextViewSize(TextView v){
		// Size, margins and padding are scaled first, then the text size.
		myViewResize(v);
		// getTextSize is in pixels. Dividing by scaledDensity gives sp, then widthScale is
		// applied, and setTextSize reads the result as sp. Example: 48 px with scaledDensity 3
		// and widthScale 1 gives 16 sp.
		float textSize=v.getTextSize()/fontScale*widthScale;
		v.setTextSize(textSize);
	}
	
	/**
	 * Turns a pixel size into sp and applies widthScale, for use with setTextSize in sp: 48 with
	 * widthScale 0.667 and fontScale 2 gives 16.
	 */
	public float reTextsize(float textsize){
		return (textsize*(widthScale/fontScale));
	}
	
}
