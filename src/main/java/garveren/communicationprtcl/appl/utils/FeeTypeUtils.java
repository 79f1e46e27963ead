/*
 * Ties three fee labels to codes 1 to 3: feeItems pairs each code with its label for menus, and
 * getFeeType turns a chosen label back into its code.
 */
package garveren.communicationprtcl.appl.utils;

import garveren.communicationprtcl.appl.models.MenuItem;

public class FeeTypeUtils {
    private final static String BET = "Bahis";
    private final static String DUE = "Vade";
    private final static String COMMISSION = "Komisyon";
    public final static MenuItem[] feeItems = {
            new MenuItem(1, BET),
            new MenuItem(2, DUE),
            new MenuItem(3, COMMISSION)
    };

    /**
     * Unknown labels return 0, and a null name throws NullPointerException from the String switch.
     */
    public static int getFeeType(String name) {
        switch (name) {
            case BET:
                return 1;
            case DUE:
                return 2;
            case COMMISSION:
                return 3;
            default:
                return 0;
        }
    }
}
