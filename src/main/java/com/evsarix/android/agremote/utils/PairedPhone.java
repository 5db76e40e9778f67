/*
 * Plain record for one paired device as listed by RemoteFragment. Every string field starts empty
 * rather than null, and connectType and iconNumber start at 0, so a new record counts as a WiFi
 * entry until set.
 */
package com.evsarix.android.agremote.utils;

public class PairedPhone {
    public String deviceName;           // 名称
    public String keyCodePair;          // 配对码
    public String deviceUUID;           // 设备id
    public String deviceType;           // 设备类型
    public String deviceBTAddress;      // 蓝牙地址
    public String deviceWifiAddress;    // WIFI IP地址
    public String deviceProduct;        // 产品
    public int connectType;             // 0 为 WIFI 连接，1 为蓝牙连接
    public int iconNumber;              // 图标编号

    public PairedPhone()
    {

        deviceName = "";
        keyCodePair = "";
        deviceUUID = "";
        deviceType = "";
        deviceBTAddress = "";
        deviceWifiAddress = "";
        deviceProduct = "";
        connectType = 0;
        iconNumber = 0;

    }
}
