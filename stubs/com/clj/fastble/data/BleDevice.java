/* Stand-in for FastBle's BleDevice (not served by a registry): the peer of a link, by MAC address. */
package com.clj.fastble.data;

public class BleDevice {
    private final String mac;

    public BleDevice(String mac) { this.mac = mac; }

    public String getMac() { return mac; }
}
