/*
 * Keeps four info-query labels with codes 1 to 4, offered as infoQueryItems for menus, and
 * converts between label and code in both directions.
 */
package garveren.communicationprtcl.appl.utils;

import garveren.communicationprtcl.appl.models.MenuItem;

public class InfoQueryTypeUtils {
    private final static String TRAN_INFO = "İşlem Bilgi Sorgu";
    private final static String LOYALTY_CARD_PREFIX = "Loyalty Kart Prefix";
    private final static String BANK_CARD_PREFIX = "Banka Kart Prefix";
    private final static String CARD_BONUS = "Kart Puan Sorgu";

    public final static MenuItem[] infoQueryItems = {
            new MenuItem(1, TRAN_INFO),
            new MenuItem(2, LOYALTY_CARD_PREFIX),
            new MenuItem(3, BANK_CARD_PREFIX),
            new MenuItem(4, CARD_BONUS)
    };

    /**
     * Codes outside 1 to 4 give an empty string, so getInfoQuerTypeName(2) returns
     * LOYALTY_CARD_PREFIX and getInfoQuerTypeName(5) returns "".
     */
    public static String getInfoQuerTypeName(int type) {
        switch (type) {
            case 1:
                return TRAN_INFO;
            case 2:
                return LOYALTY_CARD_PREFIX;
            case 3:
                return BANK_CARD_PREFIX;
            case 4:
                return CARD_BONUS;
            default:
                return "";
        }
    }

    /**
     * Inverse of getInfoQuerTypeName over the four labels; any other label returns 0, and a null
     * name throws from the String switch.
     */
    public static int getinfoQueryType(String name) {
        switch (name) {
            case TRAN_INFO:
                return 1;
            case LOYALTY_CARD_PREFIX:
                return 2;
            case BANK_CARD_PREFIX:
                return 3;
            case CARD_BONUS:
                return 4;
            default:
                return 0;
        }
    }
}
