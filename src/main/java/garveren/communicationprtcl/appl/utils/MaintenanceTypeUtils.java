/*
 * Pairs three maintenance labels with codes 1 to 3 for menus and maps a chosen label back to its
 * code.
 */
package garveren.communicationprtcl.appl.utils;

import garveren.communicationprtcl.appl.models.MenuItem;

public class MaintenanceTypeUtils {
    private final static String PARAM_DOWNLOAD = "Parametre Yükleme";
    /**
     * The trailing space is part of the label, so getMaintenanceType matches this entry only with
     * it.
     */
    private final static String REMOTE_DOWNLOAD = "Uzaktan Yükleme ";
    private final static String POS_SERVICE_MENU = "POS Servis Menü";
    /**
     * Listed in display order 1, 3, 2; each item carries its own code, so the order does not
     * affect lookups.
     */
    public final static MenuItem[] maintenanceItems = {
            new MenuItem(1, PARAM_DOWNLOAD),
            new MenuItem(3, POS_SERVICE_MENU),
            new MenuItem(2, REMOTE_DOWNLOAD),
    };

    public static int getMaintenanceType(String name) {
        switch (name) {
            case PARAM_DOWNLOAD:
                return 1;
            case REMOTE_DOWNLOAD:
                return 2;
            case POS_SERVICE_MENU:
                return 3;
            default:
                return 0;
        }
    }
}
