// Stand-in for the LAN scanner library's device bean (com.lan.scan.bean.Device), not served by any registry.
package com.lan.scan.bean;

/** One device seen on the local network. */
public class Device {
    public String hostname;
    public String ip;
    /** When the device was seen, in ms. */
    public long time;
    public String mac;
}
