/*
 * Supplies list rows for a list of announcement items, one row per item, each showing a title and
 * a poster image loaded with Picasso. Rows are inflated once and then reused: getView caches each
 * row's child views in a ViewHolder stored as the view's tag. On reuse it cancels any pending
 * image request for that poster before starting a new one. The item list is the one passed to the
 * constructor, read directly by getCount, getItem and getView.
 */
package com.evsarix.android.agremote.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evsarix.evsarix.framework.EvsarixHttpResponseHandler.AnnouncementItem;
import com.evsarix.android.agremote.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class AnnouncementAdapter extends BaseAdapter {
	
	/**
	 * The constructor always replaces this empty list with the caller's own list object, not a
	 * copy, so items the caller adds or removes show up in getCount and getView.
	 */
	private ArrayList<AnnouncementItem> mData = new ArrayList<AnnouncementItem>();
	private Context mContext = null;
	
	public AnnouncementAdapter(Context context, ArrayList<AnnouncementItem> data){
		super();
		mContext = context;
		mData = data;
	}
	
	@Override
	public int getCount() {
		return mData.size();
	}
	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}
	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so an item's id changes if items are reordered.
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	 
		LayoutInflater inflater = LayoutInflater.from(mContext);
		final ViewHolder holder;
		// A recycled row carries the ViewHolder attached when it was inflated, so its child views
		// are not looked up again.
		if(convertView != null){
			holder = (ViewHolder)convertView.getTag();
		}
		else{
			// Inflated without a parent, so the root layout parameters in the layout file are not
			// applied.
			convertView = inflater.inflate(R.layout.item_announcement, null);
			
			holder = new ViewHolder();
			holder.poster = (ImageView) convertView.findViewById(R.id.announcementItem_poster);  
			holder.progress = (ProgressBar)convertView.findViewById(R.id.announcementItem_progress);
			holder.title = (TextView)convertView.findViewById(R.id.announcementItem_title);
			
			convertView.setTag(holder);
		}
		
		// Both holder and item are final so the Picasso callbacks below can capture them.
		final AnnouncementItem item = mData.get(position);
		// app_post_url is used first. post_url is used only when app_post_url is null, empty or
		// the literal text "null". When neither URL qualifies, no image load starts and the poster
		// stays empty; a recycled row first drops the poster of the item it showed before.
		Picasso.with(mContext).cancelRequest(holder.poster);
		holder.poster.setImageDrawable(null);
		if(mData.get(position).app_post_url != null && 
				!mData.get(position).app_post_url.equals("") && !mData.get(position).app_post_url.equals("null")){
			Picasso.with(mContext).load(item.app_post_url).into(holder.poster, new Callback() {
				
				@Override
				public void onSuccess() {
					// The progress bar is hidden only after a successful load; onError leaves it
					// as it was.
					holder.progress.setVisibility(View.GONE);
				}
				
				@Override
				public void onError() {
					
				}
			});
		}
		else if(mData.get(position).post_url != null){
			if(!mData.get(position).post_url.equals("") && !mData.get(position).post_url.equals("null")){
				Picasso.with(mContext).load(item.post_url).into(holder.poster, new Callback() {
					
					@Override
					public void onSuccess() {
						holder.progress.setVisibility(View.GONE);
					}
					
					@Override
					public void onError() {
						
					}
				});
			}
		}
		// The title is set on every call, so a reused row never keeps the previous item's title.
		holder.title.setText(item.title);

		return convertView;
	}
	/**
	 * Caches one row's child views so getView does not call findViewById on every scroll.
	 */
	public class ViewHolder{
		public ImageView poster = null;
		public ProgressBar progress = null;
		public TextView title = null;
	}
}
