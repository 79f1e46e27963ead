/*
 * Carries one tax total across Parcels: a sale amount, a tax amount, an integer rate and a tax
 * type. Each amount travels as the long from Fractional.serialize and is rebuilt with
 * Fractional.deserialize. The tax type travels as its enum ordinal, so the write and read sides
 * must keep the same order of four values. A fresh instance starts with empty Fractional amounts,
 * rate 0 and TaxType.VAT.
 */
package garveren.common.lib.edocument.models;

import android.os.Parcel;
import android.os.Parcelable;

import garveren.common.lib.number.Fractional;

public class VatTotalInfo implements Parcelable {

    /**
     * The field initializers further down run before this body, so their defaults are built first
     * and then replaced by the parcel's values. A tax type ordinal outside TaxType.values() throws
     * ArrayIndexOutOfBoundsException.
     */
    protected VatTotalInfo(Parcel in) {
        saleAmount = Fractional.deserialize(in.readLong());
        taxValue = Fractional.deserialize(in.readLong());
        rate = in.readInt();
        taxType = TaxType.values()[in.readInt()];
    }

    public static final Creator<VatTotalInfo> CREATOR = new Creator<VatTotalInfo>() {
        @Override
        public VatTotalInfo createFromParcel(Parcel in) {
            return new VatTotalInfo(in);
        }

        @Override
        public VatTotalInfo[] newArray(int size) {
            return new VatTotalInfo[size];
        }
    };

    public VatTotalInfo(){}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Both amounts must be non-null here, since serialize is called on them directly.
        dest.writeLong(this.saleAmount.serialize());
        dest.writeLong(this.taxValue.serialize());
        dest.writeInt(this.rate);
        dest.writeInt(this.taxType.ordinal());
    }

    private Fractional saleAmount = new Fractional(); // Satış tutarı
    private Fractional taxValue = new Fractional(); // KDV tutarı
    /**
     * 00 is an octal literal and equals 0.
     */
    private int rate = 00; // KDV oranı
    private TaxType taxType = TaxType.VAT;

    public Fractional getSaleAmount() {
        return saleAmount;
    }

    public void setSaleAmount(Fractional saleAmount) {
        this.saleAmount = saleAmount;
    }

    public Fractional getTaxValue() {
        return taxValue;
    }

    public void setTaxValue(Fractional taxValue) {
        this.taxValue = taxValue;
    }

    public int getRate() {
        return rate;
    }

    public void setRate(int rate) {
        this.rate = rate;
    }

    public TaxType getTaxType() {
        return taxType;
    }

    public void setTaxType(TaxType taxType) {
        this.taxType = taxType;
    }
}
