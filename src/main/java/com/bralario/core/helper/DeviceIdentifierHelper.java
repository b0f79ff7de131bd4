package com.bralario.core.helper;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DeviceIdentifierHelper {
    private static final Log LOG = LogFactory.getLog(DeviceIdentifierHelper.class);


    /**
     * Builds a device identifier from the MAC address of the wlan0 interface.
     *
     * @return the MAC address as colon separated hex bytes, or an empty string if none was found
     * @throws SocketException if the network interfaces cannot be read
     */
    public static String buildDeviceIdentifierFromMacAddress() throws SocketException {
        StringBuilder deviceIdentifier = new StringBuilder();

        List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());

        for (NetworkInterface nif : interfaces) {
            // Only the wlan0 interface is used, matched case-insensitively.
            if (nif.getName().equalsIgnoreCase("wlan0")) {
                byte[] macAddress = nif.getHardwareAddress();

                // A null hardware address ends the search, and the method then returns an empty
                // string.
                if (macAddress == null) {
                    break;
                }

                for (byte b : macAddress) {
                    // %02X prints a negative byte as its unsigned value, e.g. (byte) 0xAB ->
                    // "AB:".
                    deviceIdentifier.append(String.format("%02X:", b));
                }

                if (deviceIdentifier.length() > 0) {
                    // Drops the trailing colon, so a six-byte address yields 17 characters, e.g.
                    // "AA:BB:CC:DD:EE:FF".
                    deviceIdentifier.deleteCharAt(deviceIdentifier.length() - 1);
                }

            }
        }

        String deviceIdentifierString = deviceIdentifier.toString();
        LOG.debug("buildDeviceIdentifierFromMacAddress: mac address found for device: " +
                deviceIdentifierString);

        return deviceIdentifierString;
    }
}
