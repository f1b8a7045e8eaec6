/*
 * Both public methods go through find, which walks the network interfaces and takes the first IPv4
 * address that isn't the loopback. getMac then asks that address's interface for its hardware
 * address. Neither method uses its Context. A SocketException makes find return null and makes
 * getMac return "".
 */
package com.sdk;

import android.content.Context;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/**
 * This device's IPv4 address and the MAC address of its interface, as text; "" when it has none.
 */
public class IPAndMac {

    public static String getIp(Context context) {
        Inet4Address address = find();
        return address == null ? "" : address.getHostAddress();
    }

    public static String getMac(Context context) {
        try {
            Inet4Address address = find();
            byte[] hardware = address == null ? null : NetworkInterface.getByInetAddress(address).getHardwareAddress();
            if (hardware == null) {
                return "";
            }
            StringBuilder mac = new StringBuilder();
            for (byte b : hardware) {
                // Each byte becomes two lowercase hex digits separated by colons; a negative byte
                // still prints two digits, so -1 gives ff.
                mac.append(mac.length() > 0 ? ":" : "").append(String.format("%02x", b));
            }
            return mac.toString();
        } catch (SocketException e) {
            return "";
        }
    }

    /** The first IPv4 address that isn't the loopback. */
    private static Inet4Address find() {
        try {
            // Interfaces and addresses come in the order the system lists them, so which address
            // counts as first depends on the device.
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        return (Inet4Address) address;
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return null;
    }
}
