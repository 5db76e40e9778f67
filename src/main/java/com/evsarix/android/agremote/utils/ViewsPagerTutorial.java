/*
 * A RelativeLayout that shows a caller-supplied list of views in a ViewPager, with one indicator
 * dot per view beneath it. init inflates the layout and creates the adapter; initOrUpdateViews
 * must then be called to attach the views, build the dots and install the page listener. In
 * circular mode the adapter reports Integer.MAX_VALUE pages and every position is reduced modulo
 * the number of views, so the same View objects serve many pages; setCanBecircle has to come
 * before initOrUpdateViews for the start page to follow it. Page selection also toggles skip and
 * close controls held as static fields of ConnectForBluetoothFragment.
 */
package com.evsarix.android.agremote.utils;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.evsarix.android.agremote.R;
import com.evsarix.android.agremote.fragment.ConnectForBluetoothFragment;

import java.util.ArrayList;

public class ViewsPagerTutorial extends RelativeLayout {
	private Context mContext;
	private ViewPager mViewPager;
	/**
	 * One adapter instance is created in init and reused by every initOrUpdateViews call.
	 */
	private BrowsePagerAdapter mAdapter;
	private LinearLayout mPointContainer;
	//存放点的集合
	private ArrayList<View> mPoints = new ArrayList<View>();
	/**是否可以循环**/
	private boolean canBecircle;
	/**初始集合 里面存放放入viewpager的view**/
	private ArrayList<View> views;
	/**
	 * Receives the tapped view and its index modulo the list size; it only takes effect on pages
	 * instantiated after it is set.
	 */
	private OnBrowserViewPagerItemClickListner mOnBrowserViewPagerItemClickListner;
	/**第一次 默认位置  **/
	private int firstIndex=0;
	public ViewsPagerTutorial(Context context) {
		super(context);
		init();
	}


	public ViewsPagerTutorial(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ViewsPagerTutorial(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	/**
	 * Called from every constructor; inflating with attachToRoot true adds the layout's children
	 * to this view, which findViewById then searches.
	 */
	private void init(){
		mContext=getContext();
		LayoutInflater.from(mContext).inflate(R.layout.view_pager_tutorial, this,true);
		mViewPager=(ViewPager) findViewById(R.id.view_pager_tutorial);
		mPointContainer = (LinearLayout) findViewById(R.id.point_container);
		mAdapter=new BrowsePagerAdapter();
	}
	/**
	 * 
	 * @param views 要放入viewpager的view
	 */
	public void initOrUpdateViews(final ArrayList<View> views) {
		// views must be stored before addPoint, which builds one dot per entry, and before
		// setAdapter, whose getCount reads it.
		this.views=views;
		addPoint();
		mViewPager.setAdapter(mAdapter);

		if(canBecircle){
			// Starting at views.size() in circular mode shows view 0 with views.size() pages
			// available to its left.
			mViewPager.setCurrentItem(views.size());
		}
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				if(onPageScrolledListener!=null){
					// Listeners get the position reduced modulo the list size, so with three views
					// page 385 reports 1.
					onPageScrolledListener.onPageScrolled(position%views.size(), positionOffset, positionOffsetPixels);
				}

			}

			@Override
			public void onPageSelected(int position) {
				// changePage receives the same reduced index, which matches the dot list.
				changePage(position%views.size());
				if(onPageSelectedListener!=null){
					onPageSelectedListener.onPageSelected(position%views.size());
				}

			}

			@Override
			public void onPageScrollStateChanged(int state) {
				if(onPageScrollStateChangedListener!=null){
					onPageScrollStateChangedListener.onPageScrollStateChanged(state);
				}
			}
		});
	}
	public void setCurrentItem(int pos){
		// A multiple of views.size() plus pos lands on page pos; for 3 views and pos 1 that is
		// 385. Outside circular mode pos is the page itself.
		mViewPager.setCurrentItem(canBecircle ? views.size()*128+pos : pos);
	}

	/**是否可以循环*/
	public void setCanBecircle(boolean bool){
		canBecircle=bool;
	}

	public void setItemClickListner(OnBrowserViewPagerItemClickListner onBrowserViewPagerItemClickListner){
		this.mOnBrowserViewPagerItemClickListner=onBrowserViewPagerItemClickListner;
	}
	private OnPageScrolledListener onPageScrolledListener;
	public void setOnPageScrolledListener(OnPageScrolledListener listener){
		onPageScrolledListener=listener;
	}
	/** 当某个界面被选中的时候回调用该方法，并且制定选项的位置，从0～n */
	private OnPageSelectedListener onPageSelectedListener;
	public void setOnPageSelectedListener(OnPageSelectedListener listener){
		onPageSelectedListener=listener;	
	}
	/** 当用户执行拖动的时候会回调该方法，并且通知的事件包括了开始、拖动、结束 */
	private OnPageScrollStateChangedListener onPageScrollStateChangedListener;
	public void setOnPageScrollStateChangedListener(OnPageScrollStateChangedListener listener){
		onPageScrollStateChangedListener=listener;
	}

	/**
	 *  PagerAdapter 用于在ViewPager中提供视图
	 *
	 */
	class BrowsePagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			// Integer.MAX_VALUE pages in circular mode, one per view otherwise, and 0 before any
			// views are set.
			return views!=null ? (canBecircle ? Integer.MAX_VALUE : views.size()) : 0;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// In circular mode a page that is kept may already show this same view again.
			int limit=mViewPager.getOffscreenPageLimit();
			for(int kept=mViewPager.getCurrentItem()-limit; canBecircle && kept<=mViewPager.getCurrentItem()+limit; kept++){
				if(kept!=position && kept%views.size()==position%views.size()) return;
			}
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(final ViewGroup container, int position) {
			final int index=position%views.size();
			// Each View object can have only one parent; when every view is already in the
			// container, the one for this page is removed before being added again.
			if(container.getChildCount()==views.size()){
				container.removeView(views.get(index));
			}
			// Index 0 inserts the page view at the front of the container's children.
			container.addView(views.get(index),0 );
			if(mOnBrowserViewPagerItemClickListner!=null){
				final View itemview=views.get(index);
				if(itemview!=null){
					// The click listener is set again each time the page is built, capturing the
					// reduced index.
					itemview.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mOnBrowserViewPagerItemClickListner.onItemClickListner(itemview,index);
						}
					});
				}
			}
			// The view itself is the page key, which isViewFromObject compares by identity.
			return views.get(index);
		}
	}
	/**图片滚动状态是触发**/
	public static interface OnPageScrollStateChangedListener{
		/**图片滚动状态是触发
		 * 滑动时调用0，1，2
		 * <p> 0 稳定
		 * <p> 1 开始滑动
		 * <p> 2 滑动完毕
		 * @param state
		 */
		public void onPageScrollStateChanged(int state);
	}
	/**当滑动选择新选项的时候触发此事件 用于更新底部索引**/
	public static interface OnPageSelectedListener{
		/**当滑动选择新选项的时候触发此事件 用于更新底部索引*/
		public void onPageSelected(int position);
	}
	/**当滑动切换的时候触发 如滑动百分比，偏移量 **/
	public static interface OnPageScrolledListener{
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);
	}
	
	public static interface OnBrowserViewPagerItemClickListner{
		public void onItemClickListner(View itemView,int position);
	}

	/** 更新点的图片 */
	private void changePage(int position) {
		// Does nothing when the dots were not built for the current list.
		if(mPoints!=null&&mPoints.size()>=views.size()){
			// Pages 0 and 1 show the skip control and the dots, page 2 shows the close control and
			// hides the dots, and any other page changes only the dot colours; the fragment's
			// static controls must be set before a page is selected.
			if(position == 0 || position == 1) {  
				ConnectForBluetoothFragment.mDiscontinueTutorial.setVisibility(View.VISIBLE);  // 顯示 "選擇略過"
				ConnectForBluetoothFragment.mCloseTutorial.setVisibility(View.GONE);
				mPointContainer.setVisibility(View.VISIBLE);  
			} else if(position == 2) {  
				ConnectForBluetoothFragment.mDiscontinueTutorial.setVisibility(View.GONE);  // 隱藏 "選擇略過"，顯示 "關閉"
				ConnectForBluetoothFragment.mCloseTutorial.setVisibility(View.VISIBLE);  
				mPointContainer.setVisibility(View.GONE);
			}

			//点亮当前point
			mPoints.get(position).setBackgroundResource(R.drawable.tutorial_page_dots_select);

			//其他的点都变成灰色的
			for (int i = 0; i < mPoints.size(); i++) {
				if (i != position) {
					mPoints.get(i).setBackgroundResource(R.drawable.tutorial_page_dots_n);
				}
			}

		}

	}


	private void addPoint() {
		// Each dot is 33 by 33 pixels, not scaled by screen density.
		LinearLayout.LayoutParams pointLayoutParmas = new LinearLayout.LayoutParams(33, 33);
		// Dots of an earlier call are cleared, so each view has exactly one dot.
		mPoints.clear();
		mPointContainer.removeAllViews();
		for (int i = 0; i < views.size(); i++) {
			View point = new View(getContext());
			point.setBackgroundResource(R.drawable.tutorial_page_dots_n);
			mPoints.add(point);
			mPointContainer.addView(point, pointLayoutParmas);
		}	
		// Highlights the dot at firstIndex, 0 by default; -1 would leave every dot grey.
		if (this.firstIndex != -1) {
			mPoints.get(firstIndex).setBackgroundResource(R.drawable.tutorial_page_dots_select);
		}
		
	}
}
