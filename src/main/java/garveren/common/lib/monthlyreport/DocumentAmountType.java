/*
 * Document amount types, each paired with a fixed code string that is set once in the constructor
 * and returned by getStr.
 */
package garveren.common.lib.monthlyreport;

public enum DocumentAmountType {
    RECEIPT("OKCFISTUTAR"),
    INVOICE("FATURATUTAR"),
    SELF_EMPLOYMENT_RECEIPT("SMMTUTAR"),
    PRODUCER_RECEIPT("MUHTASILTUTAR"),
    PASSENGER_TICKET("GYBILETTUTAR"),
    EXPENSE_SLIP("GPUSULATUTAR");


    private String code;

    DocumentAmountType(String code) {
        this.code = code;
    }
    public String getStr() {
        return code;
    }

}
