/*
 * Parcelable holder for the identifiers and amount of a payment to cancel, passed between Android
 * components. writeToParcel and the Parcel constructor must handle the five fields in the same
 * order and with the same types, or the fields come back shifted.
 */
package garveren.common.lib.payment;

import android.os.Parcel;
import android.os.Parcelable;

public class CancelData implements Parcelable {
    private int acquirerId;
    private int batchNo;
    private int stanNo;
    private int transactionNo;
    /**
     * The amount is a plain double, not a thousandths count as in Fractional.
     */
    private double cancelAmount;

    public CancelData() {

    }

    /**
     * The order here mirrors writeToParcel: four ints, then the double.
     */
    protected CancelData(Parcel parcel) {
        acquirerId = parcel.readInt();
        batchNo = parcel.readInt();
        stanNo = parcel.readInt();
        transactionNo = parcel.readInt();
        cancelAmount = parcel.readDouble();
    }

    /**
     * Android calls this to rebuild instances from a parcel and to size typed arrays.
     */
    public static final Creator<CancelData> CREATOR = new Creator<CancelData>() {
        @Override
        public CancelData createFromParcel(Parcel parcel) {
            return new CancelData(parcel);
        }

        @Override
        public CancelData[] newArray(int i) {
            return new CancelData[i];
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
        parcel.writeInt(batchNo);
        parcel.writeInt(stanNo);
        parcel.writeInt(transactionNo);
        parcel.writeDouble(cancelAmount);
    }

    public int getAcquirerId() {
        return acquirerId;
    }

    public void setAcquirerId(int acquirerId) {
        this.acquirerId = acquirerId;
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

    public int getTransactionNo() {
        return transactionNo;
    }

    public void setTransactionNo(int transactionNo) {
        this.transactionNo = transactionNo;
    }

    public double getCancelAmount() {
        return cancelAmount;
    }

    public void setCancelAmount(double cancelAmount) {
        this.cancelAmount = cancelAmount;
    }
}
