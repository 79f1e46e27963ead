package garveren.common.lib.d10;

import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Calendar;

/**
 * Codecs of the D10 frame: numbers as big-endian binary ("hex") or packed BCD, text as one byte
 * per character (ISO-8859-9), the data block's length field and the frame's CRC.
 */
public class MessageBuilder {

    private static final Charset CHARSET = Charset.forName("ISO-8859-9");

    private MessageBuilder() {
    }

    public static byte[] getBytes(String s) {
        return s.getBytes(CHARSET);
    }

    /**
     * Exactly length bytes: s cut, or padded on the right with spaces.
     */
    public static byte[] getBytes(String s, int length) {
        byte[] b = Arrays.copyOf(getBytes(s), length);
        for (int i = Math.min(s.length(), length); i < length; i++) {
            b[i] = ' ';
        }
        return b;
    }

    public static byte[] getDefinitionBytes(String s, int length) {
        return getBytes(s, length);
    }

    /**
     * The value in as few big-endian bytes as it needs, at least one: 2 gives {02}, 0xDF8208
     * gives {DF, 82, 08}.
     */
    public static byte[] hexToByteArray(int value) {
        int length = 1;
        while (length < 4 && (value >>> (8 * length)) != 0) {
            length++;
        }
        return hexToByteArray(value, length);
    }

    /**
     * The value big-endian in exactly length bytes.
     */
    public static byte[] hexToByteArray(int value, int length) {
        byte[] b = new byte[length];
        for (int i = length - 1, shift = 0; i >= 0; i--, shift += 8) {
            b[i] = shift < 32 ? (byte) (value >>> shift) : 0;
        }
        return b;
    }

    /**
     * The unsigned big-endian value of d[off..off+len).
     */
    public static int byteArrayToHex(byte[] d, int off, int len) {
        int value = 0;
        for (int i = 0; i < len; i++) {
            value = (value << 8) | (d[off + i] & 0xFF);
        }
        return value;
    }

    /**
     * The data block's length field, BER style: below 0x80 one byte; up to 0xFF 0x81 and one
     * byte; else 0x82 and two bytes.
     */
    public static byte[] addDataLen(int n) {
        int width = getLengthOffset(n);
        if (width == 1) {
            return hexToByteArray(n, 1);
        }
        byte[] b = new byte[width];
        b[0] = (byte) (0x80 + width - 1);
        System.arraycopy(hexToByteArray(n, width - 1), 0, b, 1, width - 1);
        return b;
    }

    /**
     * Reads the length field addDataLen writes at d[off].
     */
    public static int getDataBlockLen(byte[] d, int off) {
        int first = d[off] & 0xFF;
        if (first < 0x80) {
            return first;
        }
        return byteArrayToHex(d, off + 1, first - 0x80);
    }

    /**
     * The width of the length field addDataLen writes for n.
     */
    public static int getLengthOffset(int n) {
        if (n < 0x80) {
            return 1;
        }
        return n <= 0xFF ? 2 : 3;
    }

    /**
     * CRC-16/CCITT (polynomial 0x1021, start 0xFFFF) of data, kept to length bytes.
     */
    public static int getCRC16(byte[] data, int length) {
        int crc = 0xFFFF;
        for (byte b : data) {
            crc ^= (b & 0xFF) << 8;
            for (int i = 0; i < 8; i++) {
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
            }
        }
        return crc & (length >= 2 ? 0xFFFF : 0xFF);
    }

    public static byte[] getBytesFromOffset(byte[] d, int off, int len) {
        return Arrays.copyOfRange(d, off, off + len);
    }

    public static String byteArrayToString(byte[] d, int off, int len) {
        return new String(d, off, len, CHARSET);
    }

    /**
     * Packed BCD, right-aligned and zero-filled to len bytes: (1234, 2) gives {12, 34}.
     */
    public static byte[] convertIntToBCD(int v, int len) {
        return longToBCD(v, len);
    }

    public static int convertBcdToInt(byte[] d, int off, int len) {
        return (int) bcdToLong(d, off, len);
    }

    /**
     * The BCD of v with decimalPoint decimals, rounded: (12.5, 2, 6) gives 00 00 00 00 12 50.
     */
    public static byte[] convertDoubleToBCD(double v, int decimalPoint, int len) {
        return longToBCD(Math.round(v * Math.pow(10, decimalPoint)), len);
    }

    public static byte[] convertDoubleToBCD(double v, int len) {
        return convertDoubleToBCD(v, 0, len);
    }

    public static double convertBCDtoDouble(byte[] d, int off, int len, int decimalPoint) {
        return bcdToLong(d, off, len) / Math.pow(10, decimalPoint);
    }

    /**
     * YYMMDD in 3 BCD bytes.
     */
    public static byte[] date2Bytes(Calendar c) {
        return threeBCD(c.get(Calendar.YEAR) % 100, c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * HHMMSS in 3 BCD bytes.
     */
    public static byte[] time2Bytes(Calendar c) {
        return threeBCD(c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND));
    }

    /**
     * Reads 3 BCD bytes written by date2Bytes or time2Bytes. The same reader serves both tags, so
     * the three numbers set the date when they make one (YYMMDD) and the time of day when they
     * make one (HHMMSS); fields they cannot be stay cleared.
     */
    public static Calendar convertBytesToDate(byte[] d, int off) {
        int a = convertBcdToInt(d, off, 1);
        int b = convertBcdToInt(d, off + 1, 1);
        int c = convertBcdToInt(d, off + 2, 1);
        Calendar cal = Calendar.getInstance();
        cal.clear();
        if (b >= 1 && b <= 12 && c >= 1 && c <= 31) {
            cal.set(2000 + a, b - 1, c);
        }
        if (a <= 23 && b <= 59 && c <= 59) {
            cal.set(Calendar.HOUR_OF_DAY, a);
            cal.set(Calendar.MINUTE, b);
            cal.set(Calendar.SECOND, c);
        }
        return cal;
    }

    public static String bytesToHexString(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02X", x & 0xFF));
        }
        return sb.toString();
    }

    private static byte[] threeBCD(int a, int b, int c) {
        return new byte[]{longToBCD(a, 1)[0], longToBCD(b, 1)[0], longToBCD(c, 1)[0]};
    }

    private static byte[] longToBCD(long v, int len) {
        byte[] out = new byte[len];
        for (int i = len - 1; i >= 0; i--) {
            int lo = (int) (v % 10);
            v /= 10;
            int hi = (int) (v % 10);
            v /= 10;
            out[i] = (byte) ((hi << 4) | lo);
        }
        return out;
    }

    private static long bcdToLong(byte[] d, int off, int len) {
        long v = 0;
        for (int i = 0; i < len; i++) {
            int b = d[off + i] & 0xFF;
            v = v * 100 + (b >> 4) * 10 + (b & 0x0F);
        }
        return v;
    }
}
