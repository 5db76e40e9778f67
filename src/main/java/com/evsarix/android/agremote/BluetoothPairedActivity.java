/*
 * Finds nearby Bluetooth devices whose name contains "AGfun-" and opens the gesture remote for the
 * one the user picks. Discovery broadcasts arrive at mReceiver, which fills mDeviceList behind the
 * list adapter and shows or hides the progress bar. A tap on a bonded device goes straight on; a
 * bonded device not yet in the paired-phone store is recorded first. An unbonded device starts
 * bonding instead, and the bond-state broadcast later does the recording and launch. A three-page
 * tutorial overlay covers the screen until either tutorial button hides it.
 */
package com.evsarix.android.agremote;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.evsarix.android.agremote.adapter.BluetoothDeviceAdapter;
import com.evsarix.android.agremote.database.RemotePairedPhoneManager;
import com.evsarix.android.agremote.fragment.ConnectForBluetoothFragment;
import com.evsarix.android.agremote.utils.PairedPhone;
import com.evsarix.android.agremote.utils.UtilClass;
import com.evsarix.android.agremote.utils.ViewsPagerTutorial;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class BluetoothPairedActivity extends Activity {

	private final String LOG_TAG = getClass().getSimpleName();
	/**
	 * Matched as a substring anywhere in the advertised name, not only as a prefix.
	 */
	private static final String DEVICE_PREFIX = "AGfun-";

	// runtime
	private RelativeLayout mBackBtn = null;
	private ListView mListView = null;
	private ProgressBar mProgressBar = null;
	private Button searchDevice = null;
	/**
	 * Public static, and onCreate stores the same Button objects in ConnectForBluetoothFragment's
	 * fields too.
	 */
	public static Button mDiscontinueTutorial;
	private RelativeLayout mViewsPagerLayout;
	public static Button mCloseTutorial;
	private ViewsPagerTutorial mViewsPagerTutorial;

	// data structure
	private ArrayList<BluetoothDevice> mDeviceList = null;

	// bluetooth
	private BluetoothDevice mSelectedDevice = null;
	private BluetoothAdapter mBluetoothAdapter;

	private BluetoothDeviceAdapter mDeviceAdapter = null;

	// database
	private PairedPhone[] mPairedPhones = null;

	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.bluetooth_paired_Back:
				finish();
				break;

			case R.id.bluetooth_paired_search:
				getUnPairedDevice();
				break;
				
			case R.id.bluetooth_paired_discontinue_tutorial:
				mViewsPagerLayout.setVisibility(View.GONE);
				break;
			case R.id.bluetooth_paired_close_tutorial:
				mViewsPagerLayout.setVisibility(View.GONE);
				break;

			default:
				break;
			}
		}

	};

	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
			// The tapped position is used directly as an index into mDeviceList.
			mSelectedDevice = mDeviceList.get(position);

			boolean isInDatabase = false;
			// Linear match on the Bluetooth MAC address string. The array must be non-null here.
			for (int i = 0; i < mPairedPhones.length; i++) {
				if (mSelectedDevice.getAddress().equals(mPairedPhones[i].deviceBTAddress)) {
					isInDatabase = true;
					break;
				}
			}

			if (mSelectedDevice.getBondState() == BluetoothDevice.BOND_BONDED && isInDatabase) {
				startCommunication();

			} else if (mSelectedDevice.getBondState() == BluetoothDevice.BOND_BONDED && !isInDatabase) {
				addDeviceToDatabase();
				startCommunication();

			} else {
				// Bonding finishes asynchronously, and its result comes back as
				// ACTION_BOND_STATE_CHANGED in mReceiver.
				pairDevice();
			}
		}
	};

	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Only the device broadcasts carry this extra; for adapter broadcasts it is null and
			// is not read.
			BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

			if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
				final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
			} else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
				mProgressBar.setVisibility(View.VISIBLE);
			} else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
				mProgressBar.setVisibility(View.GONE);
			} else if (BluetoothDevice.ACTION_FOUND.equals(action)) {
				// keep only devices whose name carries the prefix
				if (device.getName() != null && device.getName().contains(DEVICE_PREFIX) && !mDeviceList.contains(device)) {
					// BluetoothDevice equality compares addresses, so repeated ACTION_FOUND
					// broadcasts for one device add it only once.
					mDeviceList.add(device); // device found
				}
				// Refreshes the list on every found broadcast, even when nothing was added.
				mDeviceAdapter.update();
			} else if (action.equals(BluetoothDevice.ACTION_BOND_STATE_CHANGED)) {
				int state = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.ERROR);
				int prevState = intent.getIntExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, BluetoothDevice.ERROR);
				// Reacts only to a BONDING to BONDED change and acts on mSelectedDevice, not on
				// the device named in the broadcast.
				if (state == BluetoothDevice.BOND_BONDED && prevState == BluetoothDevice.BOND_BONDING) {
					addDeviceToDatabase();
					startCommunication();
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_bluetooth_paired);

		mBackBtn = (RelativeLayout) findViewById(R.id.bluetooth_paired_Back);
		mProgressBar = (ProgressBar) findViewById(R.id.bluetooth_paired_progress);
		mListView = (ListView) findViewById(R.id.bluetooth_paired_devicelist);
		searchDevice = (Button) findViewById(R.id.bluetooth_paired_search);
		
		// prepare tutorial
		// The tutorial pager toggles the Bluetooth fragment's buttons, so they point at this screen's.
		mDiscontinueTutorial = ConnectForBluetoothFragment.mDiscontinueTutorial = (Button) findViewById(R.id.bluetooth_paired_discontinue_tutorial);
		
		mViewsPagerLayout = (RelativeLayout) findViewById(R.id.bluetooth_paired_viewsPager_layout);
		mCloseTutorial = ConnectForBluetoothFragment.mCloseTutorial = (Button) findViewById(R.id.bluetooth_paired_close_tutorial);
		mViewsPagerTutorial = (ViewsPagerTutorial) findViewById(R.id.bluetooth_paired_tutorial);
		mViewsPagerTutorial.setVisibility(View.VISIBLE);
		mViewsPagerTutorial.setCanBecircle(false);

		ArrayList<View> list = getTutorialView();
		mViewsPagerTutorial.initOrUpdateViews(list);
		
		mBackBtn.setOnClickListener(onClickListener);
		searchDevice.setOnClickListener(onClickListener);
		mDiscontinueTutorial.setOnClickListener(onClickListener);
		mCloseTutorial.setOnClickListener(onClickListener);
 
		mListView.setOnItemClickListener(itemClickListener);

		// Read before the first search, so the tap handler has the stored addresses.
		mPairedPhones = RemotePairedPhoneManager.defaultManager().getPairedBTDevice();
		getUnPairedDevice();

		IntentFilter filter = new IntentFilter();
		filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
		filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		filter.addAction(BluetoothDevice.ACTION_FOUND);
		filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);

		// Registered in onCreate and paired with the unregister in onDestroy.
		registerReceiver(mReceiver, filter);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mReceiver);
		if (mBluetoothAdapter != null) {
			// Discovery belongs to the adapter and keeps running after the activity is gone unless
			// cancelled.
			mBluetoothAdapter.cancelDiscovery();
		}
	}

	
	/**
	 * Builds the three full-size image pages the tutorial pager shows, in order.
	 */
	private ArrayList<View> getTutorialView() {
		ArrayList<View> tutorials = new ArrayList<View>();
		ImageView iv1 = new ImageView(getApplicationContext());
		iv1.setScaleType(ImageView.ScaleType.FIT_XY);
		iv1.setImageBitmap(UtilClass.reloadBitMap(this, R.drawable.tutorial_bt_p01));
		
		ImageView iv2 = new ImageView(getApplicationContext());
		iv2.setScaleType(ImageView.ScaleType.FIT_XY);
		iv2.setImageBitmap(UtilClass.reloadBitMap(this, R.drawable.tutorial_bt_p02));
		
		ImageView iv3 = new ImageView(getApplicationContext());
		iv3.setScaleType(ImageView.ScaleType.FIT_XY);
		iv3.setImageBitmap(UtilClass.reloadBitMap(this, R.drawable.tutorial_bt_p03));
		
		tutorials.add(iv1);
		tutorials.add(iv2);
		tutorials.add(iv3);
		return tutorials;
	}
	
	private void getUnPairedDevice() {
		// The adapter is looked up once and kept. It is null on hardware without Bluetooth, which
		// leads to the toast below.
		if (mBluetoothAdapter == null) {
			mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		} 
		
		if (mBluetoothAdapter != null) {
			// Resets the list before each discovery.
			setDeviceAdapter();
			if (mBluetoothAdapter.isEnabled()) {
				// A discovery already running is cancelled so the new one starts over from
				// scratch.
				if (mBluetoothAdapter.isDiscovering()) {
					mBluetoothAdapter.cancelDiscovery();
				}
				mBluetoothAdapter.startDiscovery();
			} else {
				// Bluetooth is off, ask the user to enable it
				Intent enableBT = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
				// Accepting this request starts no discovery here; the list fills only after the
				// next search tap.
				startActivityForResult(enableBT, 1000);
			}
		} else {
			Toast.makeText(this, "您的裝置不支援藍芽", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any cancelled result finishes the screen, whatever its request code.
		if (resultCode == RESULT_CANCELED) {
			finish();
		}
	}

	/**
	 * Builds ten identical names, each DEVICE_PREFIX followed by "55555".
	 */
	private ArrayList<String> getTextDevices() {
		ArrayList<String> devices = new ArrayList<String>();
		for (int i = 0; i < 10; i++) {
			String stTEXT = DEVICE_PREFIX + "55555";
			devices.add(stTEXT);
		}
		return devices;
	}

	private void setDeviceAdapter() {
		mDeviceList = new ArrayList<BluetoothDevice>();
		mDeviceAdapter = new BluetoothDeviceAdapter(this, mDeviceList);
		mListView.setAdapter(mDeviceAdapter);
	}

	private void pairDevice() {
		try {
			// createBond is found and called by reflection. Any failure is only printed, so no
			// pairing starts and the user sees nothing.
			Method method = mSelectedDevice.getClass().getMethod("createBond", (Class[]) null);
			method.invoke(mSelectedDevice, (Object[]) null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void addDeviceToDatabase() {
		// Stored with the DEVICES_MINI type tag.
		RemotePairedPhoneManager.defaultManager().addNewBTDevice(mSelectedDevice, Config.DEVICES_MINI);
	}

	private void startCommunication() {
		Intent intent = new Intent(this, BluetoothGestureActivity.class);
		Bundle b = new Bundle();
		// The key must match the "ADDRESS" extra that BluetoothGestureActivity reads.
		b.putString("ADDRESS", mSelectedDevice.getAddress());
		intent.putExtras(b);
		startActivity(intent);

		// Also closes the device-selection screen through its static reference, so leaving the
		// gesture screen skips both.
		if (SelectedDeviceActivity.selectedDeviceActivity != null) {
			SelectedDeviceActivity.selectedDeviceActivity.finish();
		}
		finish();
	}

}
