/*
 * Turns a byte array into an uppercase hex string with two digits per byte, so {0x0A, (byte) 0xFF}
 * becomes "0AFF" and an empty array gives "".
 */
package garveren.communicationprtcl.appl.utils;

public class ByteArrayUtils {
    public static String convertToHexString(byte[] bytes) {
        StringBuilder result = new StringBuilder();

        for (byte aByte : bytes) {
            try {
                // Masking with 0xFF stops negative bytes sign-extending, so -1 prints as FF.
                String temp = String.format("%02X", aByte & 0xFF);
                result.append(temp);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result.toString();
    }
}
