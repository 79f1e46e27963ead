/*
 * Holds six Fractional totals for a document: amounts without and with tax, the payable amount,
 * the line extension amount, and allowance and charge totals. Nothing here computes them or checks
 * them against each other; callers set each one. The class is a Parcelable that writes each total
 * as one long from Fractional.serialize and reads them back in the same order.
 */
package garveren.common.lib.edocument.models;

import android.os.Parcel;
import android.os.Parcelable;

import garveren.common.lib.number.Fractional;

public class MonetaryTotalInfo implements Parcelable {
    private Fractional taxExclusiveAmount;
    private Fractional taxInclusiveAmount;
    private Fractional payableAmount;
    private Fractional lineExtensionAmount;
    private Fractional allowanceTotal;
    private Fractional chargeTotal;

    /**
     * Starts every total as its own new Fractional, so getters return no null until a setter
     * stores one.
     */
    public MonetaryTotalInfo() {
        this.taxExclusiveAmount = new Fractional();
        this.taxInclusiveAmount = new Fractional();
        this.payableAmount = new Fractional();
        this.lineExtensionAmount = new Fractional();
        this.allowanceTotal = new Fractional();
        this.chargeTotal = new Fractional();
    }

    /**
     * Reads the six longs in the order writeToParcel writes them; swapping two lines on either
     * side would silently exchange those totals.
     */
    protected MonetaryTotalInfo(Parcel in) {
        taxExclusiveAmount = Fractional.deserialize(in.readLong());
        taxInclusiveAmount = Fractional.deserialize(in.readLong());
        payableAmount = Fractional.deserialize(in.readLong());
        lineExtensionAmount = Fractional.deserialize(in.readLong());
        allowanceTotal = Fractional.deserialize(in.readLong());
        chargeTotal = Fractional.deserialize(in.readLong());
    }

    /**
     * Used by Android to rebuild instances and arrays from a parcel.
     */
    public static final Creator<MonetaryTotalInfo> CREATOR = new Creator<MonetaryTotalInfo>() {
        @Override
        public MonetaryTotalInfo createFromParcel(Parcel in) {
            return new MonetaryTotalInfo(in);
        }

        @Override
        public MonetaryTotalInfo[] newArray(int size) {
            return new MonetaryTotalInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Tax-exclusive amount first, charge total last; this order is the parcel layout.
        dest.writeLong(taxExclusiveAmount.serialize());
        dest.writeLong(taxInclusiveAmount.serialize());
        dest.writeLong(payableAmount.serialize());
        dest.writeLong(lineExtensionAmount.serialize());
        dest.writeLong(allowanceTotal.serialize());
        dest.writeLong(chargeTotal.serialize());
    }

    public Fractional getTaxExclusiveAmount() {
        return taxExclusiveAmount;
    }

    /**
     * Stores the given Fractional itself, not a copy; every setter here does the same, so the
     * caller and this object share it.
     */
    public void setTaxExclusiveAmount(Fractional taxExclusiveAmount) {
        this.taxExclusiveAmount = taxExclusiveAmount;
    }

    public Fractional getTaxInclusiveAmount() {
        return taxInclusiveAmount;
    }

    public void setTaxInclusiveAmount(Fractional taxInclusiveAmount) {
        this.taxInclusiveAmount = taxInclusiveAmount;
    }

    public Fractional getPayableAmount() {
        return payableAmount;
    }

    public void setPayableAmount(Fractional payableAmount) {
        this.payableAmount = payableAmount;
    }

    public Fractional getLineExtensionAmount() {
        return lineExtensionAmount;
    }

    public void setLineExtensionAmount(Fractional lineExtensionAmount) {
        this.lineExtensionAmount = lineExtensionAmount;
    }

    public Fractional getAllowanceTotal() {
        return allowanceTotal;
    }

    public void setAllowanceTotal(Fractional allowanceTotal) {
        this.allowanceTotal = allowanceTotal;
    }

    public Fractional getChargeTotal() {
        return chargeTotal;
    }

    public void setChargeTotal(Fractional chargeTotal) {
        this.chargeTotal = chargeTotal;
    }
}
