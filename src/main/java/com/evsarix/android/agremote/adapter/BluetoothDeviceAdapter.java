/*
 * Binds a caller-owned list of BluetoothDevice objects to rows. getView inflates
 * item_bluetooth_device only when no recycled view is offered, caches its three TextViews in a
 * ViewHolder stored as the view's tag, and then fills them from the device at that position.
 * Because the list is held by reference, the caller changes it and calls update so the ListView
 * asks again for the count and the rows.
 */
package com.evsarix.android.agremote.adapter;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evsarix.android.agremote.R;

import java.util.ArrayList;

/**
 * Shows the Bluetooth devices found, in list order, one row each with name, address and bond
 * state. The caller adds to the shared list and calls update.
 */
public class BluetoothDeviceAdapter extends BaseAdapter {
	
	private ArrayList<BluetoothDevice> mData = new ArrayList<BluetoothDevice>();
	private Context mContext = null;
	
	public BluetoothDeviceAdapter(Context context, ArrayList<BluetoothDevice> data){
		super();
		mContext = context;
		// The caller's list replaces the empty one, so whatever the caller adds later shows after
		// update.
		mData = data;
	}
	
	/**
	 * Redraws the rows after the shared list has changed.
	 */
	public void update(){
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
		// The id is just the position, so it does not follow a device if the list is reordered.
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView != null){
			// A recycled row always carries the holder set when it was first inflated.
			holder = (ViewHolder)convertView.getTag();
		}
		else{
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_bluetooth_device, null);
			
			holder = new ViewHolder();
			holder.name = (TextView)convertView.findViewById(R.id.item_bluetooth_device_name);
			holder.address = (TextView)convertView.findViewById(R.id.item_bluetooth_device_address);
			holder.status = (TextView)convertView.findViewById(R.id.item_bluetooth_device_status);
			
			convertView.setTag(holder);
		}
		
		BluetoothDevice device = mData.get(position);
		holder.name.setText(device.getName());
		holder.address.setText(device.getAddress());
		// Any state other than BONDED or BONDING, including BOND_NONE, gets the third label.
		switch (device.getBondState()) {
		case BluetoothDevice.BOND_BONDED:
			holder.status.setText("已配對");
			break;
		case BluetoothDevice.BOND_BONDING:
			holder.status.setText("配對中");
			break;
		default:
			holder.status.setText("未配對");
			break;
		}

		return convertView;
	}
	public class ViewHolder{
		public TextView name = null;
		public TextView address = null;
		public TextView status = null;
	}
}
