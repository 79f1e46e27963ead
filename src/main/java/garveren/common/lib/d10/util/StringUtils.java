package garveren.common.lib.d10.util;

public class StringUtils {

    /**
     * Pads s on the left with pad up to length characters, e.g. ("1234", 12, '0') gives
     * "000000001234". A longer s is returned as it is.
     */
    public static String padLeft(String s, int length, char pad) {
        StringBuilder sb = new StringBuilder();
        for (int i = s.length(); i < length; i++) {
            sb.append(pad);
        }
        return sb.append(s).toString();
    }
}
