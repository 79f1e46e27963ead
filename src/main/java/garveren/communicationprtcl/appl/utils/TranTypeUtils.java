package garveren.communicationprtcl.appl.utils;

import garveren.communicationprtcl.appl.models.MenuItem;

public final class TranTypeUtils {
    public final static String NOT_SELECTED = "Seçim Yok";
    public final static String SALE = "Satış";
    public final static String BONUS_SALE = "Puanlı Satış";
    public final static String INSTALLMENT_SALE = "Taksitli Satış";
    public final static String CONTROLLED_REFUND = "Eşlenikli İade";
    public final static String UNCONTROLLED_REFUND = "Eşleniksiz İade";
    public final static String VOID = "İptal";
    public final static String PREAUTH_OPEN = "Ön Provizyon Açma";
    public final static String PREAUTH_CLOSURE = "Ön Provizyon Kapama";
    public final static String PREAUTH_VOID = "Ön Provizyon İptali";
    public final static String LATE_CHARGE_SALE = "Vade Farklı Satış";
    /**
     * Both refund kinds share code 80, so the code alone cannot tell them apart. NOT_SELECTED uses
     * 0, the same value getTranType returns for unknown names.
     */
    protected final static MenuItem[] paymentRequestTranItems = {
            new MenuItem(1, SALE),
            new MenuItem(3, BONUS_SALE),
            new MenuItem(0, NOT_SELECTED),
            new MenuItem(80, CONTROLLED_REFUND),
            new MenuItem(80, UNCONTROLLED_REFUND),
            new MenuItem(48, VOID),
            new MenuItem(2, INSTALLMENT_SALE),
            new MenuItem(6, LATE_CHARGE_SALE),
            new MenuItem(7, PREAUTH_OPEN),
            new MenuItem(5, PREAUTH_CLOSURE),
            new MenuItem(8, PREAUTH_VOID)
    };

    /**
     * Only static members, so instances are not allowed.
     */
    private TranTypeUtils() {
    }

    /**
     * NOT_SELECTED and unknown names both give 0. A null name throws NullPointerException.
     */
    public static int getTranType(String name) {
        switch (name) {
            case SALE:
                return 1;
            case BONUS_SALE:
                return 3;
            case CONTROLLED_REFUND:
            case UNCONTROLLED_REFUND:
                return 80;
            case INSTALLMENT_SALE:
                return 2;
            case LATE_CHARGE_SALE:
                return 6;
            case VOID:
                return 48;
            case PREAUTH_OPEN:
                return 7;
            case PREAUTH_CLOSURE:
                return 5;
            case PREAUTH_VOID:
                return 8;
            case NOT_SELECTED:
            default:
                return 0;
        }
    }

    /**
     * Returns the shared array itself, so changing its elements affects every caller.
     */
    public static MenuItem[] getPaymentRequestTranItems() {
        return paymentRequestTranItems;
    }
}
