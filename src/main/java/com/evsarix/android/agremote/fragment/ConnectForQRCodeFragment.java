/*
 * Scans a QR code with the camera, reads an address and a pair code from its JSON text, and asks
 * the TV at that address to verify the code. On success it hands a PairedPhone record to the
 * hosting ProductDevicesActivity; otherwise it shows a toast and lets the scanner read again.
 * onResume registers a network receiver and starts the camera, and onPause stops the camera and
 * unregisters that same receiver, so the two must stay paired. The scanned address and code are
 * kept in fields because the asynchronous verify callback reads them later. Two buttons ask the
 * activity to switch to the Bluetooth or IP connection screens.
 */
package com.evsarix.android.agremote.fragment;

import android.app.Fragment;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.evsarix.android.agremote.Config;
import com.evsarix.android.agremote.ProductDevicesActivity;
import com.evsarix.android.agremote.R;
import com.evsarix.android.agremote.broadcast.NetworkBroadcastReceiver;
import com.evsarix.android.agremote.utils.HttpManager;
import com.evsarix.android.agremote.utils.PairedPhone;
import com.evsarix.android.agremote.utils.UtilClass;
import com.google.zxing.Result;
import com.loopj.android.http.JsonHttpResponseHandler;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment 連線方式 (使用QRCode 方式)
 */
public class ConnectForQRCodeFragment extends Fragment implements ZXingScannerView.ResultHandler {
    private final String LOG_TAG = "ConnectQRCodeFragment";

    /**
     * Created anew on every onResume; onPause must unregister the same instance that was
     * registered.
     */
    private NetworkBroadcastReceiver wifiConnectivityReceiver = null;

    private Button switchBluetooth = null;
    private Button switchIP = null;

    private TextView mCurrentWiFiSSID = null;
    private ZXingScannerView mZxingScannerView = null;

    /**
     * Product kind taken from the fragment arguments; it decides whether the Bluetooth switch
     * shows and is copied into the pairing record.
     */
    private String mCurrentProductDevices = "";
    /**
     * Set by handleResult from the scanned JSON and read later inside the verify callback.
     */
    private String mCurrentWifiAddress = "";
    private String mCurrentPairKeyCode = "";

    /**
     * Bound to the looper of the thread that constructs the fragment; the network callback posts
     * its label update through it.
     */
    private Handler mHandler = new Handler();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View contextView = inflater.inflate(R.layout.fragment_connect_qrcode, container, false);

        switchBluetooth = (Button)contextView.findViewById(R.id.connect_qrCode_switch_bluetooth);
        switchIP = (Button)contextView.findViewById(R.id.connect_qrCode_switch_ip);
        mZxingScannerView = (ZXingScannerView)contextView.findViewById(R.id.connect_qrCode_scanner_view);
        mCurrentWiFiSSID = (TextView)contextView.findViewById(R.id.connect_qrCode_wifi_name);

        // The arguments must hold "PRODUCT_DEVICES": a null here makes the equals call below
        // throw.
        mCurrentProductDevices = getArguments().getString("PRODUCT_DEVICES");

        mCurrentWiFiSSID.setText(String.format("WiFi：%s", UtilClass.getWiFiSSID(getActivity())));

        switchBluetooth.setOnClickListener(onClickListener);
        switchIP.setOnClickListener(onClickListener);

        // Only the mini product shows the Bluetooth switch; otherwise it keeps the visibility the
        // layout gives it.
        if (mCurrentProductDevices.equals(Config.DEVICES_MINI)) {
            switchBluetooth.setVisibility(View.VISIBLE);
        }
        return contextView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // 註冊網路狀態接收器
        registerNetworkBroadcastReceiver();

        // 檢查攝影機硬體
        if (checkCameraHardware()) {
            // The handler is set before the camera starts so the first decoded code reaches
            // handleResult; without a camera neither step runs and nothing is scanned, though the
            // network receiver is still registered.
            mZxingScannerView.setResultHandler(this); // Register ourselves as a handler for scan results.
            mZxingScannerView.startCamera();          // Start camera on resume
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mZxingScannerView.stopCamera();           // Stop camera on pause

        // 取消註冊網路狀態接收器
        getActivity().unregisterReceiver(wifiConnectivityReceiver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void handleResult(Result result) {
        Log.v(LOG_TAG, "handleResult " + "result.getText : " + result.getText()); // Prints scan results
        Log.v(LOG_TAG, "handleResult " + "result.getBarcodeFormat : " + result.getBarcodeFormat().toString()); // Prints the scan format (qrcode, pdf417 etc.)
        Log.i(LOG_TAG, "handleResult --------------------");

        try {
            JSONObject jsonObject = new JSONObject(result.getText());
            mCurrentWifiAddress = jsonObject.optString("address");
            mCurrentPairKeyCode = jsonObject.optString("code");

            // 檢查是否與TV同網域
            if (((ProductDevicesActivity)getActivity()).checkAddress(mCurrentWifiAddress)) {
                HttpManager.verify(mCurrentWifiAddress, mCurrentPairKeyCode,
                        new JsonHttpResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                                super.onSuccess(statusCode, headers, response);
                                // A screen left while the request ran has nothing to show it on.
                                if (getActivity() == null) {
                                    return;
                                }
                                // optBoolean gives false when "success" is missing, so a reply
                                // without it counts as a failed pairing.
                                Boolean success = response.optBoolean("success");
                                String errMsg = response.optString("message");
                                Log.d(LOG_TAG, "success == " + success);
                                Log.d(LOG_TAG, "errMsg == " + errMsg);

                                PairedPhone item = new PairedPhone();
                                item.deviceWifiAddress = mCurrentWifiAddress;
                                item.keyCodePair = mCurrentPairKeyCode;
                                item.deviceProduct = mCurrentProductDevices;

                                // On success the camera is stopped and the preview is not resumed;
                                // scanning only starts again through onResume.
                                if (success) {
                                    ((ProductDevicesActivity)getActivity()).setDevicesNameDialogView(item);

                                    mZxingScannerView.stopCamera(); // 停止輸出攝影機畫面
                                } else {
                                    Toast.makeText(getActivity(), "請確認WiFi環境與手機相同", Toast.LENGTH_LONG).show();

                                    // The scanner delivers one result and then holds; every path
                                    // that should keep scanning calls resumeCameraPreview, or the
                                    // view stays frozen.
                                    mZxingScannerView.resumeCameraPreview(ConnectForQRCodeFragment.this);
                                }
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                                super.onFailure(statusCode, headers, throwable, errorResponse);
                                if (getActivity() == null) {
                                    return;
                                }
                                Toast.makeText(getActivity(), "請確認WiFi環境與手機相同", Toast.LENGTH_LONG).show();

                                mZxingScannerView.resumeCameraPreview(ConnectForQRCodeFragment.this);
                            }

                            // A reply that is not JSON, such as an HTML error page, ends here.
                            @Override
                            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                                // The cast picks the JSONObject overload of onFailure; a bare null
                                // would match both the JSONObject and JSONArray forms. The
                                // non-JSON failure thus gets the same toast and resumed scan.
                                onFailure(statusCode, headers, throwable, (JSONObject) null);
                            }
                        });
            } else {
                Toast.makeText(getActivity(), "請確認WiFi環境與手機相同", Toast.LENGTH_LONG).show();

                mZxingScannerView.resumeCameraPreview(ConnectForQRCodeFragment.this);
            }
        } catch (JSONException e) {
            // Text that is not JSON is logged and refused, and scanning goes on.
            e.printStackTrace();
            mZxingScannerView.resumeCameraPreview(ConnectForQRCodeFragment.this);
        }
    }

    /**
     * Listen for network change
     */
    private void registerNetworkBroadcastReceiver() {
        Log.i(LOG_TAG, "registerNetworkBroadcastReceiver");

        wifiConnectivityReceiver = new NetworkBroadcastReceiver(new NetworkBroadcastReceiver.NetworkBroadcastReceiverListener() {
            @Override
            public void onNetworkConnectionChange(boolean isConnected) {
                Log.i(LOG_TAG, "registerNetworkBroadcastReceiver onNetworkChange");
                Log.d(LOG_TAG, "registerNetworkBroadcastReceiver onNetworkChange isConnected : " + isConnected);
                Log.i(LOG_TAG, "registerNetworkBroadcastReceiver onNetworkChange -------------------------");

                // Only connects refresh the SSID label; a disconnect leaves the old name shown.
                if (isConnected) {
                    // The label change is posted through mHandler so it runs on that handler's
                    // thread.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mCurrentWiFiSSID.setText(String.format("WiFi：%s", UtilClass.getWiFiSSID(getActivity())));
                        }
                    });
                }
            }
        });

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        getActivity().registerReceiver(wifiConnectivityReceiver, intentFilter);

        Log.i(LOG_TAG, "registerNetworkBroadcastReceiver -------------------------");
    }

    /** Check if this device has a camera */
    private boolean checkCameraHardware() {
        Log.i(LOG_TAG, "checkCameraHardware");
        // FEATURE_CAMERA reports a back-facing camera, so a device with only a front camera
        // returns false and never scans.
        return getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }

    /**
     * View OnClickListener
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each switch button asks the activity to replace this screen; other ids are ignored.
            switch (v.getId()) {
                case R.id.connect_qrCode_switch_bluetooth:
                    ((ProductDevicesActivity)getActivity()).setConnectForBluetoothFragment();
                    break;
                case R.id.connect_qrCode_switch_ip:
                    ((ProductDevicesActivity)getActivity()).setConnectForWifiFragment();
                    break;
                default:
                    break;
            }
        }
    };
}
