/*
 * Holds the buyer of a document: an identity number with its kind, name, title, address, tax
 * office and contact details. setIdentityNR is the only setter for the number, and it decides the
 * kind from the number's shape, so the two fields change together. The object travels as a
 * Parcelable, with writeToParcel and the Parcel constructor handling the fields in the same order.
 */
package garveren.common.lib.edocument.models;

import android.os.Parcel;
import android.os.Parcelable;

import garveren.common.lib.edocument.InvalidIdentityNumberException;

import java.util.regex.Pattern;

public class BuyerInfo implements Parcelable {
    /**
     * Digit count of an identity-card number; the pattern in setIdentityNR also demands exactly 11
     * digits.
     */
    public static final int TCKN_NUM_LENGTH = 11;
    public static final int VKN_NUM_LENGTH = 10;

    private String identityNR;
    /**
     * Null until setIdentityNR succeeds or a parcel is read.
     */
    private IdType identityType;
    private String title;
    private AddressInfo addressInfo;
    private String taxOffice;
    private String name;
    private String surname;
    private String phoneNumber;
    private String eMail;

    public BuyerInfo() {
    }

    protected BuyerInfo(Parcel in) {
        identityNR = in.readString();
        // Turns the ordinal back into an IdType, so both sides need the same constant order in
        // IdType.
        identityType = IdType.values()[in.readInt()];
        title = in.readString();
        addressInfo = in.readParcelable(AddressInfo.class.getClassLoader());
        taxOffice = in.readString();
        name = in.readString();
        surname = in.readString();
        phoneNumber = in.readString();
        eMail = in.readString();
    }

    public static final Creator<BuyerInfo> CREATOR = new Creator<BuyerInfo>() {
        @Override
        public BuyerInfo createFromParcel(Parcel in) {
            return new BuyerInfo(in);
        }

        @Override
        public BuyerInfo[] newArray(int size) {
            return new BuyerInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(identityNR);
        // A type never set goes as DEFAULT_SSN, the kind for no identity number given.
        dest.writeInt((identityType == null ? IdType.DEFAULT_SSN : identityType).ordinal());
        dest.writeString(title);
        dest.writeParcelable(addressInfo, flags);
        dest.writeString(taxOffice);
        dest.writeString(name);
        dest.writeString(surname);
        dest.writeString(phoneNumber);
        dest.writeString(eMail);
    }


    public String getIdentityNR() {
        return identityNR;
    }

    /**
     * True unless the kind is DEFAULT_SSN. An object never given a number answers true, while the
     * same object after a parcel round trip answers false, since writeToParcel sends a missing
     * kind as DEFAULT_SSN.
     */
    public boolean isValidIdentityNumber()
    {
        return identityType != IdType.DEFAULT_SSN;
    }

    public void setIdentityNR(String identityNR) throws InvalidIdentityNumberException {
        // If no identity number is given
        if(identityNR == null || identityNR.length() <= 0)
        {
            // Create default identity number for customers who don't want to give any valid id numbers.
            this.identityNR = "11111111112";
            // The fallback is typed CUSTOMER_SSN, so isValidIdentityNumber still answers true for
            // it.
            this.identityType = IdType.CUSTOMER_SSN;

            return;
        }

        // pattern for identity number
        String pattern_for_tc = "^[1-9]{1}[0-9]{9}[02468]{1}$";
        // Both patterns are anchored with ^ and $, so find succeeds only when the whole string
        // matches.
        String pattern_for_vk = "^[0-9]{10}$";

        Pattern p_tc = Pattern.compile(pattern_for_tc);
        Pattern p_vk = Pattern.compile(pattern_for_vk);

        // If identity number for tax office
        if(p_vk.matcher(identityNR).find() == true)
        {
            this.identityNR = identityNR;
            this.identityType = IdType.OBLIGATION_NR;
        }
        // If identity number for identity card
        else if(p_tc.matcher(identityNR).find() == true)
        {
            this.identityNR = identityNR;
            this.identityType = IdType.CUSTOMER_SSN;
        }
        // Invalid id number
        else
        {
            // The previously stored number and kind are left as they were.
            throw new InvalidIdentityNumberException("Invalid Identity Number");
        }

    }

    public IdType getIdentityType() {
        return identityType;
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSurname() {
        return surname;
    }

    public void setSurname(String surname) {
        this.surname = surname;
    }

    /**
     * Adds a space only after a non-null name: name Ada with a null surname gives "Ada " with a
     * trailing space, and both null give an empty string.
     */
    public String getFullName() {
        StringBuilder fullName = new StringBuilder();

        if(name != null) {
            fullName.append(name);
            fullName.append(" ");
        }

        if(surname != null) {
            fullName.append(surname);
        }

        return fullName.toString();
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getEMail() {
        return eMail;
    }

    public void setEMail(String eMail) {
        this.eMail = eMail;
    }
}
