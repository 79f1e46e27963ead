/*
 * Holds the tax of one sale line, a whole-percent rate and a TaxType, and moves it across Android
 * Parcels. writeToParcel writes the rate and then the type's ordinal, and CREATOR rebuilds the
 * object through the Parcel constructor, which reads both back in that same order.
 */
package garveren.common.lib.edocument.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The tax of a sale line: its rate in whole percent and its tax type.
 */
public class VatInfo implements Parcelable {
    private int rate;
    private TaxType taxType;

    public VatInfo(int rate, TaxType taxType) {
        this.rate = rate;
        this.taxType = taxType;
    }

    protected VatInfo(Parcel in) {
        rate = in.readInt();
        // Reads the ordinal that writeToParcel wrote; a value outside TaxType.values() throws
        // here.
        taxType = TaxType.values()[in.readInt()];
    }

    public static final Creator<VatInfo> CREATOR = new Creator<VatInfo>() {
        @Override
        public VatInfo createFromParcel(Parcel in) {
            return new VatInfo(in);
        }

        @Override
        public VatInfo[] newArray(int size) {
            return new VatInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(rate);
        dest.writeInt(taxType.ordinal());
    }

    public int getRate() {
        return rate;
    }

    public TaxType getTaxType() {
        return taxType;
    }
}
