/*
 * Holds one acquirer's end-of-day outcome, set once in the constructor. There are no setters, so a
 * result cannot change after it is made.
 */
package garveren.common.lib.d10.models;

/**
 * The end-of-day result of one acquirer: its ids, error code, transaction count, total amount,
 * batch number and the amount's decimal point.
 */
public class EndOfDayResult {
    private final int acquirerId;
    private final String merchantId;
    private final String terminalId;
    private final int errorCode;
    private final int totalTranCount;
    /**
     * The amount is stored as given. decimalPoint is kept beside it, but nothing in this class
     * scales the amount by it.
     */
    private final double amount;
    private final int batchNo;
    private final int decimalPoint;

    /**
     * Arguments go in field order. The merchant and terminal ids are text, while the acquirer id
     * is a number.
     */
    public EndOfDayResult(int acquirerId, String merchantId, String terminalId, int errorCode,
                          int totalTranCount, double amount, int batchNo, int decimalPoint) {
        this.acquirerId = acquirerId;
        this.merchantId = merchantId;
        this.terminalId = terminalId;
        this.errorCode = errorCode;
        this.totalTranCount = totalTranCount;
        this.amount = amount;
        this.batchNo = batchNo;
        this.decimalPoint = decimalPoint;
    }

    public int getAcquirerID() {
        return acquirerId;
    }

    public String getMerchantID() {
        return merchantId;
    }

    public String getTerminalID() {
        return terminalId;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public int getTotalTranCount() {
        return totalTranCount;
    }

    public double getAmount() {
        return amount;
    }

    public int getBatchNo() {
        return batchNo;
    }

    public int getDecimalPoint() {
        return decimalPoint;
    }
}
