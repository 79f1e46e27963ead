/*
 * Carries a buyer's or seller's street, district, city and country as plain mutable fields, and
 * lets Android pass them between components as a Parcel.
 */
package garveren.common.lib.edocument.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Postal address of a buyer or seller.
 */
public class AddressInfo implements Parcelable {
    private String street;
    private String district;
    private String city;
    private String country;

    public AddressInfo() {
    }

    /**
     * Reads the four strings in the same order writeToParcel writes them; changing one order
     * without the other shifts every field.
     */
    protected AddressInfo(Parcel in) {
        street = in.readString();
        district = in.readString();
        city = in.readString();
        country = in.readString();
    }

    /**
     * Android needs this static CREATOR to rebuild the object, and arrays of it, from a Parcel.
     */
    public static final Creator<AddressInfo> CREATOR = new Creator<AddressInfo>() {
        @Override
        public AddressInfo createFromParcel(Parcel in) {
            return new AddressInfo(in);
        }

        @Override
        public AddressInfo[] newArray(int size) {
            return new AddressInfo[size];
        }
    };

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * writeString accepts null and readString gives null back, so unset fields survive the round
     * trip.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(street);
        dest.writeString(district);
        dest.writeString(city);
        dest.writeString(country);
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }
}
