/*
 * Lists the transaction types offered in a payment request, tying each label to a TransactionType
 * code, and turns a chosen label back into that code. The two refund labels share
 * TransactionType.REFUND, so a code cannot be mapped back to one label and only the label-to-code
 * direction exists.
 */
package garveren.communicationprtcl.appl.utils;

import garveren.common.lib.d10.tables.TransactionType;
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
     * Menu order puts NOT_SELECTED third, after the two sale types, with the controlled and
     * uncontrolled refunds next to each other.
     */
    protected final static MenuItem[] paymentRequestTranItems = {
            new MenuItem(TransactionType.SALE, SALE),
            new MenuItem(TransactionType.BONUS_SALE, BONUS_SALE),
            new MenuItem(TransactionType.DEFAULT_ITEM_VALUE, NOT_SELECTED),
            new MenuItem(TransactionType.REFUND, CONTROLLED_REFUND),
            new MenuItem(TransactionType.REFUND, UNCONTROLLED_REFUND),
            new MenuItem(TransactionType.VOID, VOID),
            new MenuItem(TransactionType.INSTALLMENT_SALE, INSTALLMENT_SALE),
            new MenuItem(TransactionType.LATE_CHARGE_SALE, LATE_CHARGE_SALE),
            new MenuItem(TransactionType.PREAUTH_OPEN, PREAUTH_OPEN),
            new MenuItem(TransactionType.PREAUTH_CLOSURE, PREAUTH_CLOSURE),
            new MenuItem(TransactionType.PREAUTH_VOID, PREAUTH_VOID)
    };

    /**
     * A private constructor keeps this a holder of static members only.
     */
    private TranTypeUtils() {
    }

    /**
     * Labels map one to one except CONTROLLED_REFUND and UNCONTROLLED_REFUND, which both give
     * REFUND. NOT_SELECTED falls through into default, so it and any unknown label return
     * DEFAULT_ITEM_VALUE, while a null name throws NullPointerException.
     */
    public static int getTranType(String name) {
        switch (name) {
            case SALE:
                return TransactionType.SALE;
            case BONUS_SALE:
                return TransactionType.BONUS_SALE;
            case CONTROLLED_REFUND:
            case UNCONTROLLED_REFUND:
                return TransactionType.REFUND;
            case INSTALLMENT_SALE:
                return TransactionType.INSTALLMENT_SALE;
            case LATE_CHARGE_SALE:
                return TransactionType.LATE_CHARGE_SALE;
            case VOID:
                return TransactionType.VOID;
            case PREAUTH_OPEN:
                return TransactionType.PREAUTH_OPEN;
            case PREAUTH_CLOSURE:
                return TransactionType.PREAUTH_CLOSURE;
            case PREAUTH_VOID:
                return TransactionType.PREAUTH_VOID;
            case NOT_SELECTED:
            default:
                return TransactionType.DEFAULT_ITEM_VALUE;
        }
    }

    /**
     * Returns the shared array itself, not a copy.
     */
    public static MenuItem[] getPaymentRequestTranItems() {
        return paymentRequestTranItems;
    }
}
