package com.evsarix.android.agremote.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evsarix.android.agremote.R;
import com.evsarix.android.agremote.swipemenulistview.BaseSwipListAdapter;
import com.evsarix.android.agremote.utils.PairedPhone;

import java.util.ArrayList;

/**
 * Shows the paired devices in list order, one row each with a WiFi or Bluetooth icon (by
 * connectType) and the device name. Every row may swipe open its menu.
 */
public class RemoteAdapter extends BaseSwipListAdapter {
	
	private ArrayList<PairedPhone> mData = new ArrayList<PairedPhone>();
	private Context mContext = null;
	
	public RemoteAdapter(Context context, ArrayList<PairedPhone> data){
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
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView != null){
			holder = (ViewHolder)convertView.getTag();
		}
		else{
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_remote, null);
			
			holder = new ViewHolder();
			holder.icon = (ImageView)convertView.findViewById(R.id.item_remote_icon);
			holder.name = (TextView)convertView.findViewById(R.id.item_remote_name);
			
			convertView.setTag(holder);
		}
		
		PairedPhone item = mData.get(position);
		// connectType 1 is a Bluetooth device; 0 (and anything else) is WiFi.
		if(item.connectType == 1){
			holder.icon.setImageResource(R.drawable.press_device_icon_bluetooth);
		}
		else{
			holder.icon.setImageResource(R.drawable.press_device_icon_wifi);
		}
		holder.name.setText(item.deviceName);

		return convertView;
	}
	public class ViewHolder{
		public ImageView icon = null;
		public TextView name = null;
	}
}
