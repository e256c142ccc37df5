/*
 * A plain record of one device seen on the local network: host name, IP and MAC as text, a time
 * value and a current flag.
 */
package com.app.model.protocol.bean;

/**
 * A device found on the local network.
 */
public class DeviceInfo {
    private String hostname;
    private String ip;
    /**
     * Stored as given; no format is enforced for ip or mac.
     */
    private String mac;
    /**
     * A long whose unit is not fixed here; it reads as 0 when unset.
     */
    private long time;
    private boolean current;

    public String getHostname() {
        return hostname;
    }

    public void setHostname(String hostname) {
        this.hostname = hostname;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public boolean isCurrent() {
        return current;
    }

    public void setCurrent(boolean current) {
        this.current = current;
    }
}
