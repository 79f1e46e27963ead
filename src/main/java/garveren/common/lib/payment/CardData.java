/*
 * Parcelable container for card-read results: card number, expiry, track data, holder name,
 * application identifiers, PIN block, DE55 bytes and PIN usage. Values cross Android components
 * only through writeToParcel and the Parcel constructor, which must keep the same field order and
 * types; panHash comes after pinUsage in both.
 */
package garveren.common.lib.payment;

import android.os.Parcel;
import android.os.Parcelable;

public class CardData implements Parcelable {
    /**
     * String fields start empty rather than null, but the setters accept null, and writeString and
     * readString carry null through unchanged.
     */
    private String pan = "";
    private String expireDate = "";
    private String cvv2 = "";
    private String track1 = "";
    private String track2 = "";
    private String track3 = "";
    private String cardHolder = "";
    private String issuerAid = "";
    private String preferredName = "";
    private String serviceCode = "";
    /**
     * Null until set; Parcel writes a null array as length -1, and createByteArray restores it as
     * null.
     */
    private byte[] pinBlock = null;
    private byte[] de55Block = null;
    private String panHash = "";
    /**
     * Defaults to NONE so a fresh instance can be parceled; writeToParcel calls ordinal() on this
     * field, so it must not be null.
     */
    private PinUsage pinUsage = PinUsage.NONE;

    public CardData() {

    }

    protected CardData(Parcel parcel) {
        pan = parcel.readString();
        expireDate = parcel.readString();
        cvv2 = parcel.readString();
        track1 = parcel.readString();
        track2 = parcel.readString();
        track3 = parcel.readString();
        cardHolder = parcel.readString();
        issuerAid = parcel.readString();
        preferredName = parcel.readString();
        serviceCode = parcel.readString();
        pinBlock = parcel.createByteArray();
        de55Block = parcel.createByteArray();
        // The enum travels as its ordinal, so writer and reader need the same PinUsage constant
        // order, and an index outside the constants throws ArrayIndexOutOfBoundsException.
        pinUsage = PinUsage.values()[parcel.readInt()];
        panHash = parcel.readString();
    }

    public static final Creator<CardData> CREATOR = new Creator<CardData>() {
        @Override
        public CardData createFromParcel(Parcel parcel) {
            return new CardData(parcel);
        }

        @Override
        public CardData[] newArray(int i) {
            return new CardData[i];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(pan);
        parcel.writeString(expireDate);
        parcel.writeString(cvv2);
        parcel.writeString(track1);
        parcel.writeString(track2);
        parcel.writeString(track3);
        parcel.writeString(cardHolder);
        parcel.writeString(issuerAid);
        parcel.writeString(preferredName);
        parcel.writeString(serviceCode);
        parcel.writeByteArray(pinBlock);
        parcel.writeByteArray(de55Block);
        parcel.writeInt(pinUsage.ordinal());
        parcel.writeString(panHash);
    }

    public String getPan() {
        return pan;
    }

    public void setPan(String pan) {
        this.pan = pan;
    }

    public String getExpireDate() {
        return expireDate;
    }

    public void setExpireDate(String expireDate) {
        this.expireDate = expireDate;
    }

    public String getCvv2() {
        return cvv2;
    }

    public void setCvv2(String cvv2) {
        this.cvv2 = cvv2;
    }

    public String getTrack1() {
        return track1;
    }

    public void setTrack1(String track1) {
        this.track1 = track1;
    }

    public String getTrack2() {
        return track2;
    }

    public void setTrack2(String track2) {
        this.track2 = track2;
    }

    public String getCardHolder() {
        return cardHolder;
    }

    public void setCardHolder(String cardHolder) {
        this.cardHolder = cardHolder;
    }

    public String getServiceCode() {
        return serviceCode;
    }

    public void setServiceCode(String serviceCode) {
        this.serviceCode = serviceCode;
    }

    public byte[] getPinBlock() {
        // Returns the stored array itself, so changes made by the caller also change this object.
        return pinBlock;
    }

    public void setPinBlock(byte[] pinBlock) {
        // Keeps the caller's array reference without copying it.
        this.pinBlock = pinBlock;
    }

    public String getTrack3() {
        return track3;
    }

    public void setTrack3(String track3) {
        this.track3 = track3;
    }

    public String getIssuerAid() {
        return issuerAid;
    }

    public void setIssuerAid(String issuerAid) {
        this.issuerAid = issuerAid;
    }

    public String getPreferredName() {
        return preferredName;
    }

    public void setPreferredName(String preferredName) {
        this.preferredName = preferredName;
    }

    public byte[] getDE55Block() {
        // As with the PIN block, the stored array is shared, not copied.
        return de55Block;
    }

    public void setDE55Block(byte[] block) {
        this.de55Block = block;
    }

    public PinUsage getPinUsage() {
        return pinUsage;
    }

    public void setPinUsage(PinUsage pinUsage) {
        // Passing null here makes the next writeToParcel throw a NullPointerException.
        this.pinUsage = pinUsage;
    }

    public String getPanHash() {
        return panHash;
    }

    public void setPanHash(String panHash) {
        this.panHash = panHash;
    }
}
