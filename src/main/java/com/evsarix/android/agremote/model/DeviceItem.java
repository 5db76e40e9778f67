/*
 * Holds one device address, which stays null unless the one-argument constructor sets it.
 */
package com.evsarix.android.agremote.model;

public class DeviceItem {

    public String address = null;

    public DeviceItem()
    {
    }

    public DeviceItem(String address) {

        this.address = address;
    }
}
