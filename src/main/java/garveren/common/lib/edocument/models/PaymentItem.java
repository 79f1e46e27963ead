/*
 * Describes one payment entry: its type, amount, reference number, two free-text fields and
 * optional EFT details, packed as a Parcelable for passing between Android components. The amount
 * travels as the single long produced by Fractional.serialize and is rebuilt with
 * Fractional.deserialize. The type travels as its enum ordinal, so reordering the PaymentType
 * constants changes how parcels already written are read back.
 */
package garveren.common.lib.edocument.models;

import android.os.Parcel;
import android.os.Parcelable;

import garveren.common.lib.edocument.PaymentType;
import garveren.common.lib.number.Fractional;

public class PaymentItem implements Parcelable {
    private PaymentType payType;
    private Fractional amount;
    private int referenceNumber;
    private String detail, note;

    private PaymentEftDetails paymentEftDetails;

    /**
     * These defaults give a non-null amount and empty strings. The EFT details stay null until
     * set, and writeParcelable and readParcelable carry that null across the parcel.
     */
    public PaymentItem() {
        payType = PaymentType.NONE;
        amount = new Fractional();
        referenceNumber = 0;
        detail = "";
        note = "";
        paymentEftDetails = null;
    }

    /**
     * Mirrors writeToParcel field by field. The class loader lets readParcelable find the nested
     * PaymentEftDetails type.
     */
    protected PaymentItem(Parcel in) {
        payType = PaymentType.values()[in.readInt()];
        amount = Fractional.deserialize(in.readLong());
        referenceNumber = in.readInt();
        detail = in.readString();
        note = in.readString();
        paymentEftDetails = in.readParcelable(PaymentEftDetails.class.getClassLoader());
    }

    public static final Creator<PaymentItem> CREATOR = new Creator<PaymentItem>() {
        @Override
        public PaymentItem createFromParcel(Parcel in) {
            return new PaymentItem(in);
        }

        @Override
        public PaymentItem[] newArray(int size) {
            return new PaymentItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // An ordinal that is outside PaymentType.values() on the reading side makes the Parcel
        // constructor throw ArrayIndexOutOfBoundsException.
        dest.writeInt(payType.ordinal());
        dest.writeLong(amount.serialize());
        dest.writeInt(referenceNumber);
        dest.writeString(detail);
        dest.writeString(note);
        dest.writeParcelable(paymentEftDetails, flags);
    }

    public PaymentType getPayType() {
        return payType;
    }

    public void setPayType(PaymentType payType) {
        this.payType = payType;
    }

    public Fractional getAmount() {
        return amount;
    }

    public void setAmount(Fractional amount) {
        this.amount = amount;
    }

    public int getReferenceNumber() {
        return referenceNumber;
    }

    public void setReferenceNumber(int referenceNumber) {
        this.referenceNumber = referenceNumber;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public PaymentEftDetails getPaymentEftDetails() {
        return paymentEftDetails;
    }

    public void setPaymentEftDetails(PaymentEftDetails paymentEftDetails) {
        this.paymentEftDetails = paymentEftDetails;
    }
}
