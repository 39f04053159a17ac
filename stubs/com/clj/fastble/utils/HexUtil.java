/* Stand-in for FastBle's HexUtil (not served by a registry): bytes to lower-case hex and back. */
package com.clj.fastble.utils;

public class HexUtil {
    public static String formatHexString(byte[] data) { return formatHexString(data, false); }

    public static String formatHexString(byte[] data, boolean addSpace) {
        // An empty array gives an empty string here, while FastBle's HexUtil returns null.
        if (data == null) return null;
        StringBuilder sb = new StringBuilder();
        for (byte b : data) sb.append(String.format("%02x", b & 0xFF)).append(addSpace ? " " : "");
        return sb.toString().trim();
    }

    public static byte[] hexStringToBytes(String hex) {
        if (hex == null) return null;
        byte[] b = new byte[hex.length() / 2];
        for (int i = 0; i < b.length; i++) b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        return b;
    }
}
