/*
 * Holds a seller's identity number and type, title, address, tax office and phone number, and
 * carries them across Android component boundaries as a Parcelable. A Parcel has no field names,
 * so writeToParcel and the Parcel constructor must write and read the same six values in the same
 * order. The identity type travels as its enum ordinal, and the address travels as a nested
 * Parcelable.
 */
package garveren.common.lib.edocument.models;

import android.os.Parcel;
import android.os.Parcelable;

public class SellerInfo implements Parcelable {
    private String identityNR;
    private IdType identityType;
    private String title;
    private AddressInfo addressInfo;
    private String taxOffice;
    private String phoneNumber;

    public SellerInfo() {}

    /**
     * Used by CREATOR; reads the values back in exactly the order writeToParcel wrote them.
     */
    protected SellerInfo(Parcel in) {
        identityNR = in.readString();
        // The ordinal is turned back into a constant by index. Reordering IdType constants
        // therefore changes what stored parcels mean, and an out-of-range value throws
        // ArrayIndexOutOfBoundsException.
        identityType = IdType.values()[in.readInt()];
        title = in.readString();
        // AddressInfo's class loader is passed so the nested object can be rebuilt.
        addressInfo = in.readParcelable(AddressInfo.class.getClassLoader());
        taxOffice = in.readString();
        phoneNumber = in.readString();
    }

    public static final Creator<SellerInfo> CREATOR = new Creator<SellerInfo>() {
        @Override
        public SellerInfo createFromParcel(Parcel in) {
            return new SellerInfo(in);
        }

        @Override
        public SellerInfo[] newArray(int size) {
            return new SellerInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.identityNR);
        // identityType must be set before parcelling, because a null value throws
        // NullPointerException here.
        dest.writeInt(this.identityType.ordinal());
        dest.writeString(this.title);
        dest.writeParcelable(this.addressInfo, flags);
        dest.writeString(this.taxOffice);
        dest.writeString(this.phoneNumber);
    }

    public String getIdentityNR() {
        return identityNR;
    }

    public void setIdentityNR(String identityNR) {
        this.identityNR = identityNR;
    }

    public IdType getIdentityType() {
        return identityType;
    }

    public void setIdentityType(IdType identityType) {
        this.identityType = identityType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public AddressInfo getAddressInfo() {
        return addressInfo;
    }

    public void setAddressInfo(AddressInfo addressInfo) {
        this.addressInfo = addressInfo;
    }

    public String getTaxOffice() {
        return taxOffice;
    }

    public void setTaxOffice(String taxOffice) {
        this.taxOffice = taxOffice;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}
