package garveren.common.lib.d10.tables;

/**
 * These are plain ints, some written in hex, so compare the numbers themselves: 0x80 is 128 and
 * 0x81 is 129.
 */
public final class TransactionType {

    public static final int DEFAULT_ITEM_VALUE = 0;
    /**
     * Satis islemi.
     */
    public static final int SALE = 1;

    /**
     * Taksitli satis islemi.
     */
    public static final int INSTALLMENT_SALE = 2;

    /**
     * Bonus satis islemi.
     */
    public static final int BONUS_SALE = 3;

    /**
     * Pre-Auth Closure icin.
     */
    public static final int PREAUTH_CLOSURE = 5;

    /**
     * Vadeli islem.
     */
    public static final int LATE_CHARGE_SALE = 6;

    /**
     * Pre-Auth Open icin.
     */
    public static final int PREAUTH_OPEN = 7;

    /**
     * Pre-Auth Void icin.
     */
    public static final int PREAUTH_VOID = 8;

    /**
     * Islem iptali icin.
     */
    public static final int VOID = 48;

    /**
     * Nakit islemleri icin.
     */
    public static final int CASH = 32;

    /**
     * Iadeyi temsil eder.
     */
    public static final int REFUND = 80;

    /**
     * Cash Back için.
     */
    public static final int CASHBACK = 96;

    /**
     * Meal cart islemleri icin.
     */
    public static final int MEAL_CARD = 64;

    /**
     * KAZAN PARA KART islemleri icin.
     */
    public static final int LOYALTYCARD_MONEY = 0x81;

    /**
     * Meal Card void islemi icin.
     */
    public static final int MEAL_CARD_VIOD = 66;

    /**
     * Mobil odemeler
     */
    public static final int MOBILE_PAYMENT = 64;

    /**
     * Sorgulamayi temsil eder.
     */
    public static final int QUERY = 0x80;

    /**
     * Holds constants only.
     */
    private TransactionType(){
    }

}
