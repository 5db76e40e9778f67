/*
 * Finds Bluetooth devices whose name contains "AGfun-", lists them, and hands a chosen device back
 * to the hosting activity as its result. onCreateView shows a tutorial pager and loads the stored
 * paired phones. It reads the product name from the "PRODUCT_DEVICES" argument, starts discovery,
 * and registers mReceiver, which onDestroy unregisters. Discovery broadcasts grow mDeviceList and
 * toggle the spinner. Tapping a bonded device, or a bond that completes in the receiver, records
 * the device if it is not stored yet, then calls startCommunication to set the result and finish.
 * Tapping an unbonded device only requests a bond. The switch buttons assume the host is a
 * ProductDevicesActivity.
 */
package com.evsarix.android.agremote.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.evsarix.android.agremote.MainActivity;
import com.evsarix.android.agremote.ProductDevicesActivity;
import com.evsarix.android.agremote.R;
import com.evsarix.android.agremote.adapter.BluetoothDeviceAdapter;
import com.evsarix.android.agremote.database.RemotePairedPhoneManager;
import com.evsarix.android.agremote.utils.PairedPhone;
import com.evsarix.android.agremote.utils.UtilClass;
import com.evsarix.android.agremote.utils.ViewsPagerTutorial;

import java.util.ArrayList;

/**
 * 藍芽連接
 */
public class ConnectForBluetoothFragment extends Fragment {

	/**
	 * Taken from the runtime class, so a subclass logs under its own name.
	 */
	final private String LOG_TAG = getClass().getSimpleName();

	/** 已找到的藍芽裝置列表 */
	private ListView mListView = null;
	/** 進度條 */
	private ProgressBar mProgressBar = null;
	/** 切換QR CODE連接 */
	private Button switchQRCode = null;
	/** 切換Wi-Fi連接 */
	private Button switchIP = null;
	/** 搜索設備 */
	private Button searchDevice = null;
	/** 中止教學按鈕 **/
	public static Button mDiscontinueTutorial = null;
	/** 關閉教學按鈕 **/
	public static Button mCloseTutorial = null;
	/** Tutorial View Pager **/
	private ViewsPagerTutorial mViewsPagerTutorial;
	/** 藍芽配接器 */
	private BluetoothAdapter mBluetoothAdapter = null;
	/** 裝置列表 */
	private ArrayList<BluetoothDevice> mDeviceList = null;
	
	/**
	 * Set when a row is tapped and read by pairDevice, addDeviceToDatabase, startCommunication and
	 * the bond branch of mReceiver; until it is set, bond broadcasts are ignored.
	 */
	private BluetoothDevice mSelectedDevice = null;

	private BluetoothDeviceAdapter mDeviceAdapter = null;
	/**
	 * Loaded once in onCreateView; addDeviceToDatabase does not refresh this array in this class.
	 */
	private PairedPhone[] mPairedPhones = null;

	/**
	 * Matched with contains, so the prefix may appear anywhere in a device name, not only at its
	 * start.
	 */
	private final static String DEVICE_PREFIX = "AGfun-";
	private RelativeLayout mViewsPagerLayout = null;
	/**
	 * Comes from the fragment arguments; it is stored with each new device and returned in the
	 * result intent.
	 */
	private String mCurrentProductDevices = "";



	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_connect_bluetooth,
				container, false);

		// view do something
		mProgressBar = (ProgressBar) rootView
				.findViewById(R.id.connect_bluetooth_progress);
		mListView = (ListView) rootView
				.findViewById(R.id.connect_bluetooth_deviceList);

		searchDevice = (Button) rootView
				.findViewById(R.id.connect_bluetooth_search);
		switchQRCode = (Button) rootView
				.findViewById(R.id.connect_bluetooth_switch_qrcode);
		switchIP = (Button) rootView
				.findViewById(R.id.connect_bluetooth_switch_ip);
		mDiscontinueTutorial = (Button) rootView
				.findViewById(R.id.connect_bluetooth_discontinue_tutorial);
		mViewsPagerLayout = (RelativeLayout) rootView.findViewById(R.id.connect_bluetooth_viewsPager_layout);
		mCloseTutorial = (Button) rootView
				.findViewById(R.id.connect_bluetooth_close_tutorial);
		mViewsPagerTutorial = (ViewsPagerTutorial) rootView
				.findViewById(R.id.connect_bluetooth_tutorial);

		mViewsPagerTutorial.setVisibility(View.VISIBLE);
		mViewsPagerTutorial.setCanBecircle(false);
		ArrayList<View> views_tutorial = getTutorialView();
		mViewsPagerTutorial.initOrUpdateViews(views_tutorial);



		// view do listener
		searchDevice.setOnClickListener(onClickListener);
		switchQRCode.setOnClickListener(onClickListener);
		switchIP.setOnClickListener(onClickListener);
		mDiscontinueTutorial.setOnClickListener(onClickListener);
		mCloseTutorial.setOnClickListener(onClickListener);
		mListView.setOnItemClickListener(itemClickListener);

		// view init data
		mPairedPhones = RemotePairedPhoneManager.defaultManager().getPairedBTDevice();
		// getArguments must not be null here, so the fragment has to be created with an arguments
		// Bundle; a missing key leaves the value null.
		mCurrentProductDevices = getArguments().getString("PRODUCT_DEVICES");

		getUnPairedDevice();

		// Register the BroadcastReceiver
		IntentFilter filter = new IntentFilter();
		filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
		filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		filter.addAction(BluetoothDevice.ACTION_FOUND);
		filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
		// Registered on the activity rather than the fragment, which is why onDestroy must
		// unregister it through getActivity.
		getActivity().registerReceiver(mReceiver, filter);

		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(mReceiver);
		if (mBluetoothAdapter != null) {
			// Stops a scan that would otherwise keep running after the fragment is gone.
			mBluetoothAdapter.cancelDiscovery();
		}
	}

	/**
	 * Tutorial 頁面
	 **/
	private ArrayList<View> getTutorialView(){
		ArrayList<View> views = new ArrayList<View>();
		// Each tutorial page is a full-size ImageView showing one bitmap, loaded through
		// UtilClass.reloadBitMap, in the order p01, p02, p03.
		ImageView iv1 = new ImageView(getActivity().getApplicationContext());
		iv1.setScaleType(ScaleType.FIT_XY);
		iv1.setImageBitmap(UtilClass.reloadBitMap(getActivity(), R.drawable.tutorial_bt_p01));
		ImageView iv2 = new ImageView(getActivity().getApplicationContext());
		iv2.setScaleType(ScaleType.FIT_XY);
		iv2.setImageBitmap(UtilClass.reloadBitMap(getActivity(), R.drawable.tutorial_bt_p02));
		ImageView iv3 = new ImageView(getActivity().getApplicationContext());
		iv3.setScaleType(ScaleType.FIT_XY);
		iv3.setImageBitmap(UtilClass.reloadBitMap(getActivity(), R.drawable.tutorial_bt_p03));
		views.add(iv1);
		views.add(iv2);
		views.add(iv3);
		return views;
	}

	private void getUnPairedDevice() {
		Log.v(LOG_TAG, "getUnPairedDevice");
		// The adapter is looked up once and cached; a null result means the device has no
		// Bluetooth, which leads to the toast below.
		if (mBluetoothAdapter == null)
			mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		// 判断是否支持蓝芽
		if (mBluetoothAdapter != null) {
			// Creates a new empty list and adapter on every search, so earlier results are cleared
			// before the new scan fills the list.
			setDeviceAdapter();
			// 判断蓝芽是否已开启
			if (!mBluetoothAdapter.isEnabled()) {
				// 建立一个对话框
				AlertDialog.Builder builder = new AlertDialog.Builder(
						getActivity());
				builder.setTitle("提示");
				builder.setMessage("藍牙未啟用!是否設置");

				// 設定"是"按鈕
				builder.setNegativeButton("是",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// 啟用藍芽
								Intent enableBtIntent = new Intent(
										BluetoothAdapter.ACTION_REQUEST_ENABLE);
								startActivityForResult(enableBtIntent, 1);

								// 延遲三秒為了等待藍芽開啟
								Handler handler = new Handler();
								handler.postDelayed(new Runnable() {

									@Override
									public void run() {
										// 判断是否在搜索,如果在搜索，就取消搜索
										if (mBluetoothAdapter
												.isDiscovering()) {
											mBluetoothAdapter
													.cancelDiscovery();
										}
										// 开始搜索
										mBluetoothAdapter
												.startDiscovery();
									}
								}, 3000);
							}
						});
				// 設定"否"按鈕
				builder.setPositiveButton("否",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
										int which) {
								dialog.dismiss();
							}
						});
				builder.show();
			} else {
				// 判断是否在搜索,如果在搜索，就取消搜索
				if (mBluetoothAdapter.isDiscovering()) {
					// Cancels a scan already in progress so that startDiscovery begins a fresh
					// one.
					mBluetoothAdapter.cancelDiscovery();
				}
				// 開始搜索
				mBluetoothAdapter.startDiscovery();
			}

		} else {
			Toast.makeText(getActivity(), "您的裝置不支援藍芽", Toast.LENGTH_SHORT)
					.show();
		}
	}
	
	private ArrayList<String> getTextDevices() {
		ArrayList<String> tempDevices = new ArrayList<String>();
		for (int i = 0; i < 10; i++) {
			String stTEXT = "AGfun-55555";
			tempDevices.add(stTEXT);
		}
		return tempDevices;
	}
	
	private void setDeviceAdapter() {
		mDeviceList = new ArrayList<BluetoothDevice>();
		mDeviceAdapter = new BluetoothDeviceAdapter(getActivity(), mDeviceList);
		mListView.setAdapter(mDeviceAdapter);
	}

	private void pairDevice() {
		try {
			// Calls createBond through reflection. Any exception is printed and dropped, and the
			// outcome arrives later as an ACTION_BOND_STATE_CHANGED broadcast.
			java.lang.reflect.Method method = mSelectedDevice.getClass().getMethod(
					"createBond", (Class[]) null);
			method.invoke(mSelectedDevice, (Object[]) null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void addDeviceToDatabase() {
		RemotePairedPhoneManager.defaultManager().addNewBTDevice(mSelectedDevice,
				mCurrentProductDevices);
	}

	private void startCommunication() {
		// Packs the device name and address, the product name and fixed CONNECT_TYPE and volume
		// values into the result intent.
		Intent intent = new Intent(getActivity(), MainActivity.class);
		intent.putExtra("DEVICES_NAME", mSelectedDevice.getName());
		intent.putExtra("PRODUCT_DEVICES", mCurrentProductDevices);
		intent.putExtra("BT_ADDRESS", mSelectedDevice.getAddress());
		intent.putExtra("CONNECT_TYPE", 1);
		intent.putExtra("MAX_VOLUME", -1);
		intent.putExtra("CURRENT_VOLUME", -1);

		// The caller receives the intent as a RESULT_OK activity result, and this screen closes.
		getActivity().setResult(Activity.RESULT_OK, intent);
		getActivity().finish();
	}

	/************************************ Listeners ******************************************/

	OnClickListener onClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Both tutorial buttons only hide the pager layout; the two switch buttons cast the
			// host activity, so another host would throw ClassCastException.
			switch (v.getId()) {
			// 切換IP連接
			case R.id.connect_bluetooth_switch_ip:
				((ProductDevicesActivity) getActivity())
						.setConnectForWifiFragment();
				break;
			case R.id.connect_bluetooth_switch_qrcode:
				((ProductDevicesActivity) getActivity())
						.setConnectForQRcodeFragment();
				break;
			case R.id.connect_bluetooth_search:
				getUnPairedDevice();
				break;
			case R.id.connect_bluetooth_discontinue_tutorial:
				mViewsPagerLayout.setVisibility(View.GONE);
				break;
			case R.id.connect_bluetooth_close_tutorial:
				mViewsPagerLayout.setVisibility(View.GONE);
				break;
			}
		}
	};

	OnItemClickListener itemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The position indexes mDeviceList, the same list the adapter displays.
			mSelectedDevice = mDeviceList.get(position);

			boolean bPairedPhone = false;
			// Linear scan that compares the device address against each stored address; the loop
			// stops at the first match.
			for (int i = 0; i < mPairedPhones.length; ++i) {
				if (mSelectedDevice.getAddress().equals(
						mPairedPhones[i].deviceBTAddress)) {
					bPairedPhone = true;
					break;
				}
			}

			// A bonded, already stored device connects at once; a bonded but unstored device is
			// stored first; any other bond state falls through to pairDevice.
			if (mSelectedDevice.getBondState() == BluetoothDevice.BOND_BONDED
					&& bPairedPhone) {

					Log.d(LOG_TAG, "BluetoothDevice.BOND_BONDED && exists");
					startCommunication();

			} else if (mSelectedDevice.getBondState() == BluetoothDevice.BOND_BONDED
					&& !bPairedPhone) {

					Log.d(LOG_TAG, "BluetoothDevice.BOND_BONDED && !exists");
					addDeviceToDatabase();
					startCommunication();

			} else {
					
					// No result comes from this call; mReceiver finishes the flow once the bond
					// state moves from bonding to bonded.
					pairDevice();
			}
		}
	};

	// Receives Bluetooth adapter state, discovery and bonding broadcasts
	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			// The EXTRA_DEVICE value is used only in the ACTION_FOUND branch below.
			BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

			if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
				
				intent.getIntExtra(BluetoothAdapter.EXTRA_STATE,
						BluetoothAdapter.ERROR);

			} else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED
					.equals(action)) {
				mProgressBar.setVisibility(View.VISIBLE);

			} else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED
					.equals(action)) {
				mProgressBar.setVisibility(View.GONE);

			} else if (BluetoothDevice.ACTION_FOUND.equals(action)) {
				// Get the BluetoothDevice object from the Intent

				if (device.getName() != null
						&& device.getName().contains(DEVICE_PREFIX) && !mDeviceList.contains(device)) {

					mDeviceList.add(device);
				}
				mDeviceAdapter.update();
			} else if (action.equals(BluetoothDevice.ACTION_BOND_STATE_CHANGED) && mSelectedDevice != null) {
				// Both states default to BluetoothDevice.ERROR when the extra is missing, which
				// matches neither condition below.
				int uState = intent.getIntExtra(
						BluetoothDevice.EXTRA_BOND_STATE,
						BluetoothDevice.ERROR);
				int uPrevState = intent.getIntExtra(
						BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE,
						BluetoothDevice.ERROR);

				boolean bPairedPhone = false;
				for (int i = 0; i < mPairedPhones.length; ++i) {
					if (mSelectedDevice.getAddress().equals(
							mPairedPhones[i].deviceBTAddress)) {
						bPairedPhone = true;
						break;
					}
				}

				// Only a bonding-to-bonded transition moves on, so a bond that was already present
				// or that failed starts nothing; the stored-or-not split is the same as in the tap
				// handler.
				if (uState == BluetoothDevice.BOND_BONDED
						&& uPrevState == BluetoothDevice.BOND_BONDING
						&& bPairedPhone) {
					
					Log.d(LOG_TAG, "BroadcastReceiver.BOND_BONDED && exists");
					startCommunication();

				} else if (uState == BluetoothDevice.BOND_BONDED
						&& uPrevState == BluetoothDevice.BOND_BONDING
						&& !bPairedPhone) {

					Log.d(LOG_TAG, "BroadcastReceiver.BOND_BONDED && !exists");
					addDeviceToDatabase();
					startCommunication();
				}
			}
		}
	};
	
}
