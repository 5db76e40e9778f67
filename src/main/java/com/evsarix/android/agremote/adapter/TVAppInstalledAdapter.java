/*
 * Binds a caller-owned list of InstallAppItem to grid cells. A cell is inflated from
 * item_installed_app only when no recycled view is offered, and its image and name views are
 * cached in a ViewHolder tag. Each call then sets the name and either starts a Picasso load of the
 * thumbnail URL or sets the default icon directly.
 */
package com.evsarix.android.agremote.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evsarix.android.agremote.R;
import com.evsarix.android.agremote.model.InstallAppItem;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Shows the apps installed on the TV, one grid cell each with the app's image and name, in list
 * order.
 */
public class TVAppInstalledAdapter extends BaseAdapter {
	
	private ArrayList<InstallAppItem> mData = new ArrayList<InstallAppItem>();
	private Context mContext = null;
	
	public TVAppInstalledAdapter(Context context, ArrayList<InstallAppItem> data){
		super();
		mContext = context;
		// The list is kept by reference, so changes the caller makes to it show on the next
		// redraw.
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
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView != null){
			holder = (ViewHolder)convertView.getTag();
		}
		else{
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_installed_app, null);
			
			holder = new ViewHolder();
			holder.thumbnails = (ImageView)convertView.findViewById(R.id.item_installed_app_thumbnails);
			holder.name = (TextView)convertView.findViewById(R.id.item_installed_app_name);
			
			convertView.setTag(holder);
		}
		
		InstallAppItem item = mData.get(position);
		// Picasso refuses an empty path, and the TV may send "null"; such apps keep the default icon.
		if(item.thumbnails_url != null && !item.thumbnails_url.equals("") && !item.thumbnails_url.equals("null")){
			// The placeholder shows the default icon until the image arrives. Picasso ties the
			// request to this ImageView, so a reused cell is filled with the newer app's image.
			Picasso.with(mContext).load(item.thumbnails_url).placeholder(R.drawable.img_default_icon).into(holder.thumbnails);
		}
		else{
			// This is set explicitly so that a recycled cell does not keep the previous app's
			// thumbnail.
			holder.thumbnails.setImageResource(R.drawable.img_default_icon);
		}
		holder.name.setText(item.name);

		return convertView;
	}
	public class ViewHolder{
		public ImageView thumbnails = null;
		public TextView name = null;
	}
}
