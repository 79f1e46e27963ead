/*
 * Payment type amount kinds, each bound to a constant code string that getStr returns.
 */
package garveren.common.lib.monthlyreport;

public enum PaymentTypeAmountType {
    CASH("NAKITODEME"),
    CREDIT_CARD("BKKARTODEME"),
    FOOD_CARD("YEMEKKCODEME"),
    OTHER("DIGERODEME");

    private String code;

    PaymentTypeAmountType(String code) {
        this.code = code;
    }

    public String getStr() {
        return code;
    }
}
