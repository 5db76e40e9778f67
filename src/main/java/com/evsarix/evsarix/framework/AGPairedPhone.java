/*
 * Mutable holder for four paired-device string fields, each starting empty.
 */
package com.evsarix.evsarix.framework;

public class AGPairedPhone {
    public String deviceName = "";
    public String keyCodePair = "";
    public String deviceUUID = "";
    public String deviceType = "";

    public AGPairedPhone() {
    }
}
