/*
 * Finds TVs on the local network by listening for UDP packets during a fixed window and lists each
 * sender address once. When the user picks one, it asks that address for a pair code and opens a
 * dialog where a 4-character code is typed and verified. A successful verify hands a PairedPhone
 * record to the hosting ProductDevicesActivity. Discovery runs in windows: startReceiver opens
 * listening, and stopReceiverRunnable, posted DISCOVER_DEVICE_TIME later, stops it and clears
 * isRefresh, which keeps the search button from starting a second window. onResume builds both
 * receivers and starts a window, while onPause unregisters the network receiver, drops pending
 * runnables and stops listening. The device list, its adapter and the chosen address are fields
 * shared by the UDP callback, the handler runnables and the dialog.
 */
package com.evsarix.android.agremote.fragment;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evsarix.android.agremote.Config;
import com.evsarix.android.agremote.ProductDevicesActivity;
import com.evsarix.android.agremote.R;
import com.evsarix.android.agremote.adapter.DeviceAdapter;
import com.evsarix.android.agremote.broadcast.NetworkBroadcastReceiver;
import com.evsarix.android.agremote.broadcast.SearchWiFiBroadcastReceiver;
import com.evsarix.android.agremote.model.DeviceItem;
import com.evsarix.android.agremote.utils.HttpManager;
import com.evsarix.android.agremote.utils.PairedPhone;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.net.DatagramPacket;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONObject;

public class ConnectForWifiFragment extends Fragment {
    private final String LOG_TAG = getClass().getSimpleName();

    private NetworkBroadcastReceiver wifiConnectivityReceiver = null;
    /**
     * Rebuilt on every onResume; its observer is where discovery packets arrive.
     */
    private SearchWiFiBroadcastReceiver mBroadcaster = null;

    private ListView mDeviceListView = null;

    private ProgressBar mProgressBar = null;

    private Button switchBluetooth = null;
    private Button switchQRCode = null;
    private Button searchDevice = null;

    /**
     * Length of one discovery window in milliseconds.
     */
    private final int DISCOVER_DEVICE_TIME = 3000;

    /**
     * Replaced by a new list on every refresh, not cleared, so the adapter is rebuilt each time to
     * point at the current list.
     */
    private ArrayList<DeviceItem> mDeviceList = null;
    private DeviceAdapter mDeviceAdapter = null;

    private String mCurrentProductDevices = "";
    /**
     * Address of the device last tapped in the list; the pair-code request and the verify call
     * both use it.
     */
    private String mCurrentWifiAddress = "";

    /**
     * True while a discovery window is open; the search button does nothing then.
     */
    private boolean isRefresh = false;

    private Handler mHandler = new Handler();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View contextView = inflater.inflate(R.layout.fragment_connect_wifi, container, false);

        mProgressBar = (ProgressBar)contextView.findViewById(R.id.connect_wifi_progress);
        switchBluetooth = (Button)contextView.findViewById(R.id.device_list_switch_bluetooth);
        switchQRCode = (Button)contextView.findViewById(R.id.device_list_switch_qrcode);
        searchDevice = (Button)contextView.findViewById(R.id.device_list_wifi_search);
        mDeviceListView = (ListView)contextView.findViewById(R.id.device_list_listview);

        // The arguments must hold "PRODUCT_DEVICES": a null here makes the equals call below
        // throw.
        mCurrentProductDevices = getArguments().getString("PRODUCT_DEVICES");

        switchBluetooth.setOnClickListener(onClickListener);
        switchQRCode.setOnClickListener(onClickListener);
        searchDevice.setOnClickListener(onClickListener);

        mDeviceListView.setOnItemClickListener(onItemClickListener);

        if (mCurrentProductDevices.equals(Config.DEVICES_MINI)) {
            switchBluetooth.setVisibility(View.VISIBLE);
        }
        return contextView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The search receiver must exist before refreshWiFiList, which calls
        // mBroadcaster.startReceiver.
        registerSearchWiFiBroadcastReceiver(); // 註冊搜尋設備接收器
        registerNetworkBroadcastReceiver(); // 註冊網路狀態接收器

        // 尋找設備
        refreshWiFiList();
    }

    @Override
    public void onPause() {
        super.onPause();

        // 取消註冊網路狀態接收器
        getActivity().unregisterReceiver(wifiConnectivityReceiver);
        // Handler.removeCallbacks drops every queued copy of a runnable. Resume posts
        // stopReceiverRunnable twice, once from each of the register and refresh steps.
        if (updateAdapterRunnable != null) {
            mHandler.removeCallbacks(updateAdapterRunnable);
        }
        if (stopReceiverRunnable != null) {
            mHandler.removeCallbacks(stopReceiverRunnable);
        }

        // Stops listening at once, since the pending stop runnable was just removed.
        if (mBroadcaster != null) {
            mBroadcaster.stopReceiver();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 刷新WiFi設備
     */
    private void refreshWiFiList() {
        // Empties the list and rebinds the adapter so old entries vanish, opens the receiver, and
        // schedules its stop 3000 ms later.
        isRefresh = true;

        mDeviceList = new ArrayList<>();
        setDeviceListAdapter();

        mBroadcaster.startReceiver();
        mHandler.postDelayed(stopReceiverRunnable, DISCOVER_DEVICE_TIME);
    }

    /**
     * 註冊搜尋設備接收器
     */
    private void registerSearchWiFiBroadcastReceiver() {
        Log.i(LOG_TAG, "initBroadcast");

        // A fresh empty list and adapter, so no entries carry over from an earlier resume.
        mDeviceList = new ArrayList<>();
        setDeviceListAdapter();

        mBroadcaster = new SearchWiFiBroadcastReceiver(getActivity(), new SearchWiFiBroadcastReceiver.Observer() {
            @Override
            public void onReceived(DatagramPacket packet) {
                Log.i(LOG_TAG, "onReceived");

                // Only the first getLength() bytes are packet data; the text is just logged, and a
                // device is known only by its sender host address.
                String message = new String(packet.getData(), 0, packet.getLength());
                String hostAddress = packet.getAddress().getHostAddress();
                Log.v(LOG_TAG, "onReceived message : " + message);
                Log.v(LOG_TAG, "onReceived getLength : " + packet.getLength());
                Log.v(LOG_TAG, "onReceived hostAddress : " + hostAddress);
                Log.i(LOG_TAG, "onReceived -------------------------");

                // 檢查陣列是否有值
                if (mDeviceList.size() > 0) {
                    int i = 0;
                    boolean isExists = false; // 預設為沒有相同IP

                    for (i = 0; i < mDeviceList.size() ; i++) {
                        DeviceItem currentItem = mDeviceList.get(i);

                        // 檢查是否有相同IP
                        if (currentItem.address.equals(hostAddress)) {
                            isExists = true;
                            break;
                        }
                    }

                    // 沒有相同IP
                    if (!isExists) {
                        mDeviceList.add(new DeviceItem(hostAddress));
                    }
                }
                else {
                    mDeviceList.add(new DeviceItem(hostAddress));
                }

                // Keeps the flag set while packets keep arriving.
                isRefresh = true;
                // The adapter rebuild is posted through mHandler rather than done in this
                // callback.
                mHandler.post(updateAdapterRunnable);
            }
        });

        // Queues a stop for this receiver; refreshWiFiList queues another one right after on
        // resume.
        mHandler.postDelayed(stopReceiverRunnable, DISCOVER_DEVICE_TIME);
    }

    /**
     * 註冊網路狀態接收器
     */
    private void registerNetworkBroadcastReceiver() {
        Log.i(LOG_TAG, "registerNetworkBroadcastReceiver");

        wifiConnectivityReceiver = new NetworkBroadcastReceiver(new NetworkBroadcastReceiver.NetworkBroadcastReceiverListener() {
            @Override
            public void onNetworkConnectionChange(boolean isConnected) {
                Log.i(LOG_TAG, "registerNetworkBroadcastReceiver onNetworkChange");
                Log.d(LOG_TAG, "registerNetworkBroadcastReceiver onNetworkChange isConnected : " + isConnected);
                Log.i(LOG_TAG, "registerNetworkBroadcastReceiver onNetworkChange -------------------------");

                // Every reconnect restarts discovery and clears the list, even while a window is
                // already open, because isRefresh is not checked here.
                if (isConnected) {
                    refreshWiFiList();
                }
            }
        });

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        getActivity().registerReceiver(wifiConnectivityReceiver, intentFilter);

        Log.i(LOG_TAG, "registerNetworkBroadcastReceiver -------------------------");
    }

    /**
     * 設定 WiFi設備列表介面
     */
    private void setDeviceListAdapter() {
        Log.i(LOG_TAG, "setDeviceListAdapter");

        // A new adapter is made on each call instead of notifying the old one; mDeviceAdapter
        // always ends up on the current list.
        mDeviceAdapter = new DeviceAdapter(getActivity(), mDeviceList);
        mDeviceListView.setAdapter(mDeviceAdapter);
    }

    /**
     * 顯示輸入配對碼画面
     */
    private void showPairCodeForTV() {
        Log.i(LOG_TAG, "showPairCodeForTV");

        // 呼叫配對api
        HttpManager.getPairCode(mCurrentWifiAddress, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
            }
        });

        // 顯示配對碼驗證對話框
        verifyPairCodeDialog();
    }

    /**
     * 配對碼驗證Dialog
     */
    private void verifyPairCodeDialog() {
        final InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        final AlertDialog mDialog = new AlertDialog.Builder(getActivity()).create();
        // The dialog cannot be cancelled by touch or back; only Cancel or a successful verify
        // closes it.
        mDialog.setCancelable(false);

        View mDialogView = inflater.inflate(R.layout.dialog_verify_pair_code, null);
        Button mCancel = (Button)mDialogView.findViewById(R.id.dialog_verify_pair_code_cancel);
        Button mConfirm = (Button)mDialogView.findViewById(R.id.dialog_verify_pair_code_confirm);
        final TextView errorPrompt = (TextView)mDialogView.findViewById(R.id.dialog_verify_pair_code_error_prompt);
        // The field is capped at 4 characters below, and Confirm sends only when exactly 4 are
        // present.
        final EditText etPairCode = (EditText)mDialogView.findViewById(R.id.dialog_verify_pair_code_editText);

        // 設定 EditText 只能輸入4個字元的過濾器
        etPairCode.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});

        // 添加 EditText 文字變更監聽
        etPairCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit hides the error prompt.
                errorPrompt.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // One listener serves both dialog buttons and tells them apart by id.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.dialog_verify_pair_code_cancel:
                        mDialog.dismiss();
                        break;
                    case R.id.dialog_verify_pair_code_confirm:
                        // 檢查輸入 EditText 字元個數
                        if (etPairCode.getText().length() == 4) {
                            // The code is fixed at click time, but mCurrentWifiAddress is read
                            // again when the reply arrives.
                            final String strPairCode = etPairCode.getText().toString();

                            // 發送驗證請求
                            HttpManager.verify(mCurrentWifiAddress, strPairCode,
                                    new JsonHttpResponseHandler() {
                                        @Override
                                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                                            super.onSuccess(statusCode, headers, response);
                                            // A missing "success" reads as false and is handled as
                                            // a wrong code.
                                            Boolean success = response.optBoolean("success");
                                            String errMsg = response.optString("message");
                                            Log.d(LOG_TAG, "success == " + success);
                                            Log.d(LOG_TAG, "errMsg == " + errMsg);

                                            PairedPhone item = new PairedPhone();
                                            item.deviceWifiAddress = mCurrentWifiAddress;
                                            item.keyCodePair = strPairCode;
                                            item.deviceProduct = mCurrentProductDevices;

                                            if (success) {
                                                ((ProductDevicesActivity)getActivity()).setDevicesNameDialogView(item);
                                                mDialog.dismiss();
                                            } else {
                                                // Clearing the text fires onTextChanged, which hides
                                                // the prompt, so the prompt must be shown after this
                                                // line or it stays hidden.
                                                etPairCode.setText("");
                                                errorPrompt.setVisibility(View.VISIBLE);
                                            }
                                        }

                                        @Override
                                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                                            // A network or HTTP failure leaves the dialog open
                                            // with the typed code and no prompt.
                                            super.onFailure(statusCode, headers, throwable, errorResponse);
                                        }
                                    });
                        } else {
                            // Fewer than 4 characters: shows the prompt and sends nothing.
                            errorPrompt.setVisibility(View.VISIBLE);
                        }
                        break;
                    default:
                        break;
                }
            }
        };

        mCancel.setOnClickListener(clickListener);
        mConfirm.setOnClickListener(clickListener);

        // 顯示Dialog
        mDialog.show();

        // 取得 AlertDialog 大小隨鍵盤自動調整
        mDialog.setContentView(mDialogView);
        // The view is set after show(), and these flags are cleared so the EditText inside the
        // AlertDialog can take focus and bring up the keyboard.
        mDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        // 取得焦點
        errorPrompt.requestFocus();

        // EditText 取得焦點時移出螢幕顯示鍵盤
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    /**
     * Runs once per received packet: it shows the progress bar and rebinds the list so new devices
     * appear.
     */
    Runnable updateAdapterRunnable = new Runnable() {
        @Override
        public void run() {
            mProgressBar.setVisibility(View.VISIBLE);
            setDeviceListAdapter();
        }
    };

    /**
     * Closes a discovery window: hides the progress bar, re-enables the search button through
     * isRefresh and stops listening.
     */
    Runnable stopReceiverRunnable = new Runnable() {
        @Override
        public void run() {
            mProgressBar.setVisibility(View.GONE);
            isRefresh = false;

            mBroadcaster.stopReceiver(); // stop receiver UDP port
        }
    };

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
            Log.i(LOG_TAG, "onItemClick");

            // The position indexes mDeviceList directly, which matches the rows because the
            // adapter is built from this same list.
            DeviceItem selectedItem = mDeviceList.get(position);

            Log.d(LOG_TAG, "onItemClick position : " + position);
            Log.d(LOG_TAG, "onItemClick id : " + id);
            Log.d(LOG_TAG, "onItemClick selectedItem.address : " + selectedItem.address);

            mDeviceAdapter.updateSelectedPosition(position);

            Log.i(LOG_TAG, "onItemClick -------------------------");

            // Stores the chosen address before the pair-code request, which reads it.
            mCurrentWifiAddress = selectedItem.address;
            showPairCodeForTV();
        }
    };

    /**
     * View OnClickListener
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.device_list_switch_bluetooth:
                    ((ProductDevicesActivity)getActivity()).setConnectForBluetoothFragment();
                    break;
                case R.id.device_list_switch_qrcode:
                    ((ProductDevicesActivity)getActivity()).setConnectForQRcodeFragment();
                    break;
                case R.id.device_list_wifi_search:
                    // A tap while a window is open is ignored rather than restarting discovery.
                    if (!isRefresh) {
                        // 刷新WiFi設備列表
                        refreshWiFiList();
                    }
                    break;
                default:
                    break;
            }
        }
    };
}
