/*
 * Defines int message codes for the messenger actions, each formed as 0xAC shifted left 16 bits
 * plus a small offset, so all codes share their high bits and differ in the low 16. For example,
 * ACTION_PRINT_LINE is (0xAC << 16) + 2 = 0xAC0002 = 11272194. The offsets run from 2 to 65 out of
 * order and with gaps, and none repeats, so every code is distinct.
 */
package garveren.common.lib;

public class MessengerConsts {

    /**
     * The parentheses matter: in Java + binds tighter than <<, so 0xAC << 16 + 2 would shift by 18
     * and give a different number.
     */
    public static final int ACTION_PRINT_LINE                   = (0xAC << 16) + 2;

    public static final int ACTION_PRINT_SLIP                   = (0xAC << 16) + 3;

    public static final int ACTION_AUDIT_LOG                    = (0xAC << 16) + 12;

    public static final int ACTION_D10_MESSAGE                  = (0xAC << 16) + 11;

    public static final int ACTION_OPEN_TARGET                  = (0xAC << 16) + 8;

    public static final int ACTION_TERMINAL_INFO                = (0xAC << 16) + 7;

    public static final int ACTION_APP_SELECT                   = (0xAC << 16) + 13;

    public static final int ACTION_EDOCUMENT                    = (0xAC << 16) + 14;

    public static final int ACTION_ENTRY_MODE_PERM_INFO         = (0xAC << 16) + 15;

    public static final int ACTION_EDOCUMENT_XFER               = (0xAC << 16) + 16;

    public static final int ACTION_PRINT_REPORT                 = (0xAC << 16) + 22;

    public static final int ACTION_PROMPT_MESSAGE               = (0xAC << 16) + 24;

    public static final int ACTION_INIT_DOCUMENT                = (0xAC << 16) + 23;

    public static final int ACTION_SERVICE_OPERATION            = (0xAC << 16) + 32;

    public static final int ACTION_EINVOICE_USER_LIST           = (0xAC << 16) + 33;

    public static final int ACTION_EINVOICE                     = (0xAC << 16) + 36;

    public static final int ACTION_PRINT_FREE_FORMAT            = (0xAC << 16) + 35;

    public static final int ACTION_PRODUCER_RECEIPT             = (0xAC << 16) + 39;

    public static final int ACTION_SELF_EMPLOYMENT_RECEIPT      = (0xAC << 16) + 38;

    public static final int ACTION_EARCHIVE                     = (0xAC << 16) + 37;

    public static final int ACTION_EWAYBILL                     = (0xAC << 16) + 40;
    public static final int ACTION_INTERNAL_SERVICE_RESPONSE    = (0xAC << 16) + 41;

    public static final int ACTION_RECONCILIATION               = (0xAC << 16) + 53;

    public static final int ACTION_LAST_DOC_COPY                = (0xAC << 16) + 54;

    public static final int ACTION_PRINTING_FINISHED            = (0xAC << 16) + 55;

    public static final int ACTION_PRINTER_SETTINGS             = (0xAC << 16) + 57;

    public static final int ACTION_CASHIER_STATUS               = (0xAC << 16) + 50;

    public static final int ACTION_SEARCH_DOCUMENTS             = (0xAC << 16) + 51;

    public static final int ACTION_VOID_DOCUMENT                = (0xAC << 16) + 52;

    public static final int ACTION_READ_CARD                    = (0xAC << 16) + 49;

    public static final int ACTION_SCAN_MESSAGE                 = (0xAC << 16) + 48;

    public static final int ACTION_PORTAL_ADDRESS               = (0xAC << 16) + 65;

    /**
     * A new code needs an offset not already used here; any offset up to 65535 stays within the
     * low 16 bits and cannot spill into the 0xAC part.
     */
    public static final int ACTION_VOUCHER_DETAILS              = (0xAC << 16) + 64;
}
