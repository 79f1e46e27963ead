/*
 * Info receipt types, each holding a fixed code string set once in the constructor and returned
 * unchanged by getStr.
 */
package garveren.common.lib.monthlyreport;

public enum InfoReceiptType {
    INVOICE("FATURABFIS"),
    FOOD_CARD("YEMEKKCBFIS"),
    ADVANCE("AVANSBFIS"),
    CURRENT_ACCOUNT("FATURATAHSILATBFIS"),
    PARKING("OTOPARKBFIS"),
    CHARGE_ACCOUNT("CARIHESAPBFIS"),
    OTHER("DIGERBFIS");


    private String code;

    InfoReceiptType(String code) {
        this.code = code;
    }
    public String getStr() {
        return code;
    }
}
