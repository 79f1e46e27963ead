/*
 * Holds four values of an EFT payment (batch number, stan number, acquirer id and bank reference)
 * as a mutable Parcelable that PaymentItem nests inside its own parcel. The Parcel constructor
 * reads the fields in exactly the order writeToParcel writes them.
 */
package garveren.common.lib.edocument.models;

import android.os.Parcel;
import android.os.Parcelable;

public class PaymentEftDetails implements Parcelable {
    private int batchNo, stanNo, acquirerId;
    private String bankRefNo;

    /**
     * Starts all three numbers at zero and the reference at an empty string rather than null.
     */
    public PaymentEftDetails() {
        batchNo = 0;
        stanNo = 0;
        acquirerId = 0;
        bankRefNo = "";
    }

    /**
     * Reads the three ints and then the string. A new field must go at the same position here and
     * in writeToParcel, or every later value is read from the wrong place.
     */
    protected PaymentEftDetails(Parcel in) {
        batchNo = in.readInt();
        stanNo = in.readInt();
        acquirerId = in.readInt();
        bankRefNo = in.readString();
    }

    public static final Creator<PaymentEftDetails> CREATOR = new Creator<PaymentEftDetails>() {
        @Override
        public PaymentEftDetails createFromParcel(Parcel in) {
            return new PaymentEftDetails(in);
        }

        @Override
        public PaymentEftDetails[] newArray(int size) {
            return new PaymentEftDetails[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(batchNo);
        dest.writeInt(stanNo);
        dest.writeInt(acquirerId);
        dest.writeString(bankRefNo);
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

    public int getAcquirerId() {
        return acquirerId;
    }

    public void setAcquirerId(int acquirerId) {
        this.acquirerId = acquirerId;
    }

    public String getBankRefNo() {
        return bankRefNo;
    }

    public void setBankRefNo(String bankRefNo) {
        this.bankRefNo = bankRefNo;
    }
}
