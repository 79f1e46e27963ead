/*
 * Holds five slip copy labels with codes 1, 2, 3, 4 and 8, offered as messageItems for menus.
 * getMessageType and getSlipTypeName convert between label and code and are inverses over exactly
 * these five pairs.
 */
package garveren.communicationprtcl.appl.utils;

import garveren.communicationprtcl.appl.models.MenuItem;

public class SlipTypeUtils {
    private final static String REQ_MERCHANT_COPY = "İŞYERİ NÜSHASI";
    private final static String REQ_MERCHANT_CUSTOMER = "İŞYERİ VE MÜŞTERİ NÜSHASI";
    private final static String REQ_CUSTOMER_COPY = "MÜŞTERİ NÜSHASI";
    private final static String REQ_ENDOFDAY_COPY = "GÜNSONU RAPORU";
    private final static String REQ_ERROR_COPY = "HATA SLİBİ";

    /**
     * Ordered by code, so REQ_MERCHANT_CUSTOMER sits third with code 3, and code 8 follows 4 with
     * nothing from 5 to 7.
     */
    public final static MenuItem[] messageItems = {
            new MenuItem(1, REQ_MERCHANT_COPY),
            new MenuItem(2, REQ_CUSTOMER_COPY),
            new MenuItem(3, REQ_MERCHANT_CUSTOMER),
            new MenuItem(4, REQ_ENDOFDAY_COPY),
            new MenuItem(8, REQ_ERROR_COPY)
    };

    /**
     * Unknown labels give 0, a code no item uses; a null name throws from the String switch.
     */
    public static int getMessageType(String name) {
        switch (name) {
            case REQ_MERCHANT_COPY:
                return 1;
            case REQ_CUSTOMER_COPY:
                return 2;
            case REQ_MERCHANT_CUSTOMER:
                return 3;
            case REQ_ENDOFDAY_COPY:
                return 4;
            case REQ_ERROR_COPY:
                return 8;
            default:
                return 0;
        }
    }

    /**
     * Codes 0, 5 to 7 and any value outside the five listed give an empty string, so
     * getSlipTypeName(4) returns REQ_ENDOFDAY_COPY and getSlipTypeName(6) returns "".
     */
    public static String getSlipTypeName(int type) {
        switch (type) {
            case 1:
                return REQ_MERCHANT_COPY;
            case 2:
                return REQ_CUSTOMER_COPY;
            case 3:
                return REQ_MERCHANT_CUSTOMER;
            case 4:
                return REQ_ENDOFDAY_COPY;
            case 8:
                return REQ_ERROR_COPY;
            default:
                return "";
        }
    }
}
