package com.cyvarel.loginpaysdk.utils;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

import com.cyvarel.loginpaysdk.LPConfigure;

/**
 * SNTP 查询网络时间
 */
public class NtpUtil {
    private static final String TAG = "NtpUtil";
    private static final String NTP_HOST = "pool.ntp.org";
    private static final String NTP_HOST_KEY = "ntp_host";
    private static final int NTP_PORT = 123;
    private static final int TIMEOUT = 3000;
    /**
     * Seconds from 1900-01-01 (NTP) to 1970-01-01 (Unix).
     */
    private static final long OFFSET_1900_TO_1970 = 2208988800L;

    /**
     * Server time in Unix milliseconds, or null when no answer comes. The developer may name
     * another server through LPConfigure's "ntp_host".
     */
    public static String getNTPTime() {
        DatagramSocket socket = null;
        try {
            socket = new DatagramSocket();
            socket.setSoTimeout(TIMEOUT);
            byte[] buffer = new byte[48];
            // LI 0, version 3, mode 3 (client)
            buffer[0] = 0x1B;
            String host = LPConfigure.checkKey(NTP_HOST_KEY);
            InetAddress address = InetAddress.getByName(host == null ? NTP_HOST : host);
            // Connected, so a refused port fails at once instead of waiting for the timeout.
            socket.connect(address, NTP_PORT);
            socket.send(new DatagramPacket(buffer, buffer.length));
            DatagramPacket response = new DatagramPacket(buffer, buffer.length);
            socket.receive(response);
            // Transmit timestamp: seconds at offset 40, fraction at 44.
            long seconds = readUnsigned32(buffer, 40);
            long fraction = readUnsigned32(buffer, 44);
            long millis = (seconds - OFFSET_1900_TO_1970) * 1000 + fraction * 1000L / 0x100000000L;
            return String.valueOf(millis);
        } catch (Exception e) {
            LogUtil.w(TAG, "getNTPTime# " + e);
            return null;
        } finally {
            if (socket != null) {
                socket.close();
            }
        }
    }

    private static long readUnsigned32(byte[] buffer, int offset) {
        return ((buffer[offset] & 0xFFL) << 24) | ((buffer[offset + 1] & 0xFFL) << 16)
                | ((buffer[offset + 2] & 0xFFL) << 8) | (buffer[offset + 3] & 0xFFL);
    }
}
