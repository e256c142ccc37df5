// Stand-in for the LAN scanner library (com.lan.scan.DeviceScanner), not served by any registry.
// It sends no traffic: it lists this machine's own address and the neighbours already in the
// kernel's ARP table (/proc/net/arp).
package com.lan.scan;

import com.lan.scan.bean.Device;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;

public class DeviceScanner {

    public interface ScanCallback {
        /** Called on the scanner's thread for each device. */
        void onDeviceFound(Device device);

        /** Called on the scanner's thread with every device found. */
        void onFinished(ArrayList<Device> devices);
    }

    private static DeviceScanner instance;
    private Thread thread;

    public static synchronized DeviceScanner getInstance() {
        if (instance == null) {
            instance = new DeviceScanner();
        }
        return instance;
    }

    public synchronized void startScan(final ScanCallback callback) {
        stopScan();
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<Device> devices = new ArrayList<>();
                Device own = ownDevice();
                if (own != null) {
                    devices.add(own);
                    callback.onDeviceFound(own);
                }
                for (Device device : readArpTable()) {
                    if (Thread.currentThread().isInterrupted()) {
                        return;
                    }
                    if (own != null && own.ip.equals(device.ip)) {
                        continue;
                    }
                    devices.add(device);
                    callback.onDeviceFound(device);
                }
                if (!Thread.currentThread().isInterrupted()) {
                    callback.onFinished(devices);
                }
            }
        }, "DeviceScanner");
        thread.start();
    }

    public synchronized void stopScan() {
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
    }

    /** The first non-loopback IPv4 address of this machine, with its interface's MAC. */
    private Device ownDevice() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en != null && en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> addrs = intf.getInetAddresses(); addrs.hasMoreElements(); ) {
                    InetAddress address = addrs.nextElement();
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        Device device = new Device();
                        device.ip = address.getHostAddress();
                        device.hostname = android.os.Build.MODEL;
                        device.mac = formatMac(intf.getHardwareAddress());
                        device.time = System.currentTimeMillis();
                        return device;
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Rows of /proc/net/arp: "IP address, HW type, Flags, HW address, Mask, Device". Entries whose
     * flags lack 0x2 (complete) have no known MAC and are skipped. No name lookup is made, so a
     * neighbour's host name is its address.
     */
    private ArrayList<Device> readArpTable() {
        ArrayList<Device> devices = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/net/arp"))) {
            reader.readLine();
            String line;
            while ((line = reader.readLine()) != null) {
                String[] parts = line.trim().split("\\s+");
                if (parts.length < 4 || (Integer.decode(parts[2]) & 0x2) == 0) {
                    continue;
                }
                Device device = new Device();
                device.ip = parts[0];
                device.hostname = parts[0];
                device.mac = parts[3];
                device.time = System.currentTimeMillis();
                devices.add(device);
            }
        } catch (IOException | NumberFormatException e) {
            e.printStackTrace();
        }
        return devices;
    }

    private static String formatMac(byte[] mac) {
        if (mac == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : mac) {
            if (sb.length() > 0) {
                sb.append(':');
            }
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
