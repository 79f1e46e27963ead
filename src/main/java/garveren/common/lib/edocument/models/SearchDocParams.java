/*
 * Carries the serial and pattern used to look up a document on the portal, as a Parcelable.
 * writeToParcel and the Parcel constructor must keep the same field order: serial first, then
 * pattern.
 */
package garveren.common.lib.edocument.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Portalan belge kontrolü için portala girilecek parametreler
 */
public class SearchDocParams implements Parcelable {
    /**
     * Package-private, so same-package code can read these without the getters.
     */
    String docSerial, docPattern;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the Parcel constructor: serial, then pattern.
        dest.writeString(this.docSerial);
        dest.writeString(this.docPattern);
    }

    protected SearchDocParams(Parcel in) {
        this.docSerial = in.readString();
        this.docPattern = in.readString();
    }

    public SearchDocParams(String docSerial, String docPattern) {
        this.docSerial = docSerial;
        this.docPattern = docPattern;
    }

    public static final Parcelable.Creator<SearchDocParams> CREATOR = new Parcelable.Creator<SearchDocParams>() {
        @Override
        public SearchDocParams createFromParcel(Parcel source) {
            return new SearchDocParams(source);
        }

        @Override
        public SearchDocParams[] newArray(int size) {
            return new SearchDocParams[size];
        }
    };

    public String getDocSerial() {
        return docSerial;
    }

    public void setDocSerial(String docSerial) {
        this.docSerial = docSerial;
    }

    public String getDocPattern() {
        return docPattern;
    }

    public void setDocPattern(String docPattern) {
        this.docPattern = docPattern;
    }
}
