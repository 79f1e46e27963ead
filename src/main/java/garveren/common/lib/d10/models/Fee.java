package garveren.common.lib.d10.models;

/**
 * One fee of a payment: its type (1 Bahis, 2 Vade, 3 Komisyon) and amount.
 */
public class Fee {
    private final int feeType;
    private final double feeAmount;

    public Fee(int feeType, double feeAmount) {
        this.feeType = feeType;
        this.feeAmount = feeAmount;
    }

    public int getFeeType() {
        return feeType;
    }

    public double getFeeAmount() {
        return feeAmount;
    }
}
