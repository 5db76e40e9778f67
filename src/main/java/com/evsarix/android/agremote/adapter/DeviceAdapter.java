package com.evsarix.android.agremote.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evsarix.android.agremote.R;
import com.evsarix.android.agremote.model.DeviceItem;

import java.util.ArrayList;

/**
 * Shows the TV boxes found on the WiFi network, one row each with its IP address, in list order.
 * The row last picked through updateSelectedPosition is highlighted.
 */
public class DeviceAdapter extends BaseAdapter {
	
	private ArrayList<DeviceItem> mData = new ArrayList<DeviceItem>();
	private Context mContext = null;
	/**
	 * -1 while no row is picked.
	 */
	private int mSelectedPosition = -1;
	
	public DeviceAdapter(Context context, ArrayList<DeviceItem> data){
		super();
		mContext = context;
		mData = data;
	}
	
	/**
	 * Highlights the row at position and clears the earlier one.
	 */
	public void updateSelectedPosition(int position){
		mSelectedPosition = position;
		notifyDataSetChanged();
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
		TextView address;
		if(convertView != null){
			address = (TextView)convertView.getTag();
		}
		else{
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_device, null);
			address = (TextView)convertView.findViewById(R.id.item_device_address_text);
			convertView.setTag(address);
		}
		
		address.setText(mData.get(position).address);
		convertView.setBackgroundColor(position == mSelectedPosition ? Color.LTGRAY : Color.TRANSPARENT);

		return convertView;
	}
}
