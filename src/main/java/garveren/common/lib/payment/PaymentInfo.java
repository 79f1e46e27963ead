/*
 * Parcelable record of payment result values: acquirer and issuer ids, amount paid, installment
 * count, points used, batch and STAN numbers, RRN and slip name. An instance is built empty, from
 * a Bundle of intent extras, or from a Parcel. writeToParcel must keep the same field order as the
 * Parcel constructor, or values are read into the wrong fields.
 */
package garveren.common.lib.payment;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class PaymentInfo implements Parcelable {
    private int acquirerId;
    private int issuerId;
    private double amountPaid;
    private int installment;
    private double pointsUsed;
    private int batchNo;
    private int stanNo;
    /**
     * Both strings stay null unless they are set or supplied, while the numeric fields default to
     * zero.
     */
    private String rrn;
    private String slipName;

    public PaymentInfo() {

    }

    /**
     * Reads each field from a fixed intent-extra key. A missing int or double key yields 0 or 0.0
     * and a missing string key yields null, so absent extras do not throw, though the bundle
     * itself must be non-null.
     */
    public PaymentInfo(Bundle bundle) {
        acquirerId = bundle.getInt("garveren.intent.extra.ACQUIRER_ID");
        issuerId = bundle.getInt("garveren.intent.extra.ISSUER_ID");
        amountPaid = bundle.getDouble("garveren.intent.extra.AMOUNT_PAID");
        installment = bundle.getInt("garveren.intent.extra.INSTALLMENT");
        pointsUsed = bundle.getDouble("garveren.intent.extra.POINTS_USED");
        batchNo = bundle.getInt("garveren.intent.extra.BATCH_NO");
        stanNo = bundle.getInt("garveren.intent.extra.STAN_NO");
        rrn = bundle.getString("garveren.intent.extra.RRN");
        slipName = bundle.getString("garveren.intent.extra.SLIP_NAME");
    }

    /**
     * The order mirrors writeToParcel: two ints, a double, an int, a double, two ints, then two
     * strings.
     */
    protected PaymentInfo(Parcel parcel) {
        acquirerId = parcel.readInt();
        issuerId = parcel.readInt();
        amountPaid = parcel.readDouble();
        installment = parcel.readInt();
        pointsUsed = parcel.readDouble();
        batchNo = parcel.readInt();
        stanNo = parcel.readInt();
        rrn = parcel.readString();
        slipName = parcel.readString();
    }

    /**
     * Android uses this to rebuild instances from a parcel and to allocate typed arrays.
     */
    public static final Creator<PaymentInfo> CREATOR = new Creator<PaymentInfo>() {
        @Override
        public PaymentInfo createFromParcel(Parcel parcel) {
            return new PaymentInfo(parcel);
        }

        @Override
        public PaymentInfo[] newArray(int i) {
            return new PaymentInfo[i];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(acquirerId);
        parcel.writeInt(issuerId);
        parcel.writeDouble(amountPaid);
        parcel.writeInt(installment);
        parcel.writeDouble(pointsUsed);
        parcel.writeInt(batchNo);
        parcel.writeInt(stanNo);
        // rrn and slipName may be null; writeString and readString carry null through unchanged.
        parcel.writeString(rrn);
        parcel.writeString(slipName);
    }

    public int getAcquirerId() {
        return acquirerId;
    }

    public void setAcquirerId(int acquirerId) {
        this.acquirerId = acquirerId;
    }

    public int getIssuerId() {
        return issuerId;
    }

    public void setIssuerId(int issuerId) {
        this.issuerId = issuerId;
    }

    public double getAmountPaid() {
        return amountPaid;
    }

    public void setAmountPaid(double amountPaid) {
        this.amountPaid = amountPaid;
    }

    public int getInstallment() {
        return installment;
    }

    public void setInstallment(int installment) {
        this.installment = installment;
    }

    public double getPointsUsed() {
        return pointsUsed;
    }

    public void setPointsUsed(double pointsUsed) {
        this.pointsUsed = pointsUsed;
    }

    public int getBatchNo() {
        return batchNo;
    }

    public void setBatchNo(int batchNo) {
        this.batchNo = batchNo;
    }

    public int getStanNo() {
        return stanNo;
    }

    public void setStanNo(int stanNo) {
        this.stanNo = stanNo;
    }

    public String getRrn() {
        return rrn;
    }

    public void setRrn(String rrn) {
        this.rrn = rrn;
    }

    public String getSlipName() {
        return slipName;
    }

    public void setSlipName(String slipName) {
        this.slipName = slipName;
    }
}
