/*
 * Stand-in for ST's ST25 SDK, which is not served: only what the app's NFC screens call. The tag is
 * a device, so it is a plain tag held in memory (see type5.STType5Tag), put in the phone's field
 * with TagHelper.putInField and found again by its UID.
 */
package com.st.st25sdk;

public class Helper {
    public static String convertByteToHexString(byte value) {
        return String.format("%02x", value & 0xFF);
    }

    static String convertHexByteArrayToString(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            sb.append(convertByteToHexString(b));
        }
        return sb.toString();
    }

    public static byte[] reverseByteArray(byte[] data) {
        byte[] reversed = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            reversed[i] = data[data.length - 1 - i];
        }
        return reversed;
    }
}
