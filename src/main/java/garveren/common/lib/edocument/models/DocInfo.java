/*
 * Carries the header data of one document: numbers, identifiers, dates and times as plain strings,
 * Fractional money amounts, commission settings, vehicle and waybill details, and an optional
 * BuyerInfo. The no-arg constructor fills every field except the buyer with an empty string or a
 * new Fractional. The object crosses Android components as a Parcelable. writeToParcel and the
 * Parcel constructor, reached through CREATOR, must walk the fields in exactly the same order, and
 * the plate number and vehicle entry date and time are left out of that walk.
 */
package garveren.common.lib.edocument.models;

import android.os.Parcel;
import android.os.Parcelable;

import garveren.common.lib.number.Fractional;

public class DocInfo implements Parcelable{
    private String documentNo;
    private String documentId;
    /**
     * Dates and times are kept as unparsed strings; nothing here checks their format.
     */
    private String documentDate;
    private String documentTime;
    private String documentNote;
    private String processDate;
    private String processTime;
    /**
     * Money values use Fractional, which the parcel code packs into one long each.
     */
    private Fractional amount;
    private String serial;
    private String institutionName;
    private String memberNo;
    /**
     * Sent through the parcel as 1 or 0.
     */
    private boolean willGetCommission;
    /**
     * Kept apart from willGetCommission; nothing here ties the amount to that flag.
     */
    private Fractional commission;
    private Fractional bittAmount;
    private String plateNo;
    private String vehicleEntryDate;
    private String vehicleEntryTime;
    private String waybillNo;
    private String waybillDate;
    private String waybillTime;
    private String deliveryDate;
    private String deliveryTime;
    private String actualShippingDate;
    private String actualShippingTime;

    /**
     * The only reference field the no-arg constructor leaves null; it is parceled as a nested
     * Parcelable through BuyerInfo's own methods.
     */
    private BuyerInfo buyerInfo;

    /**
     * Gives every string an empty value and every amount its own new Fractional, so getters return
     * no null until a setter stores one.
     */
    public DocInfo() {
        this.documentNo = "";
        this.documentId = "";
        this.documentDate = "";
        this.documentTime = "";
        this.documentNote = "";
        this.processDate = "";
        this.processTime = "";
        this.amount = new Fractional();
        this.serial = "";
        this.institutionName = "";
        this.memberNo = "";
        this.willGetCommission = false;
        this.commission = new Fractional();
        this.bittAmount = new Fractional();
        this.plateNo = "";
        this.vehicleEntryDate = "";
        this.vehicleEntryTime = "";
        this.waybillNo = "";
        this.waybillDate = "";
        this.waybillTime = "";
        this.deliveryDate = "";
        this.deliveryTime = "";
        this.actualShippingDate = "";
        this.actualShippingTime = "";
    }

    /**
     * Reads values in the same order writeToParcel writes them, which differs from the field
     * declaration order; for example, processDate and processTime come before documentNote. Any
     * change to one side needs the same change at the same position on the other.
     */
    protected DocInfo(Parcel in) {
        // Not carried in the parcel
        plateNo = "";
        vehicleEntryDate = "";
        vehicleEntryTime = "";
        documentNo = in.readString();
        documentId = in.readString();
        documentDate = in.readString();
        documentTime = in.readString();
        processDate = in.readString();
        processTime = in.readString();
        documentNote = in.readString();
        // BuyerInfo's class loader is passed so the nested object can be rebuilt; a null buyer
        // written by writeToParcel comes back as null.
        buyerInfo = in.readParcelable(BuyerInfo.class.getClassLoader());
        amount = Fractional.deserialize(in.readLong());
        serial = in.readString();
        institutionName = in.readString();
        memberNo = in.readString();
        // Any stored int other than 1 reads as false.
        willGetCommission = in.readInt() == 1;
        commission = Fractional.deserialize(in.readLong());
        bittAmount = Fractional.deserialize(in.readLong());
        waybillNo = in.readString();
        waybillDate = in.readString();
        waybillTime = in.readString();
        deliveryDate = in.readString();
        deliveryTime = in.readString();
        actualShippingDate = in.readString();
        actualShippingTime = in.readString();
    }

    /**
     * Lets Android rebuild a DocInfo, or an array of them, from a parcel through the protected
     * constructor.
     */
    public static final Creator<DocInfo> CREATOR = new Creator<DocInfo>() {
        @Override
        public DocInfo createFromParcel(Parcel in) {
            return new DocInfo(in);
        }

        @Override
        public DocInfo[] newArray(int size) {
            return new DocInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes 22 values; plateNo, vehicleEntryDate and vehicleEntryTime are not among them, so
     * after a round trip those three read as empty strings.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(documentNo);
        dest.writeString(documentId);
        dest.writeString(documentDate);
        dest.writeString(documentTime);
        dest.writeString(processDate);
        dest.writeString(processTime);
        dest.writeString(documentNote);
        dest.writeParcelable(buyerInfo, flags);
        // Each Fractional is written as the single long from serialize and rebuilt with
        // Fractional.deserialize.
        dest.writeLong(amount.serialize());
        dest.writeString(serial);
        dest.writeString(institutionName);
        dest.writeString(memberNo);
        dest.writeInt(willGetCommission ? 1 : 0);
        dest.writeLong(commission.serialize());
        dest.writeLong(bittAmount.serialize());
        // Waybill, delivery and actual shipping values close the sequence, matching the end of the
        // Parcel constructor.
        dest.writeString(waybillNo);
        dest.writeString(waybillDate);
        dest.writeString(waybillTime);
        dest.writeString(deliveryDate);
        dest.writeString(deliveryTime);
        dest.writeString(actualShippingDate);
        dest.writeString(actualShippingTime);
    }

    public String getDocumentNo() {
        return documentNo;
    }

    public void setDocumentNo(String documentNo) {
        this.documentNo = documentNo;
    }

    public String getDocumentId() {
        return documentId;
    }

    public void setDocumentId(String documentId) {
        this.documentId = documentId;
    }

    public String getDocumentDate() {
        return documentDate;
    }

    public void setDocumentDate(String documentDate) {
        this.documentDate = documentDate;
    }

    public String getDocumentTime() {
        return documentTime;
    }

    public void setDocumentTime(String documentTime) {
        this.documentTime = documentTime;
    }

    public String getProcessDate() {
        return processDate;
    }

    public void setProcessDate(String processDate) {
        this.processDate = processDate;
    }

    public String getProcessTime() {
        return processTime;
    }

    public void setProcessTime(String processTime) {
        this.processTime = processTime;
    }

    public String getDocumentNote() {
        return documentNote;
    }

    public void setDocumentNote(String documentNote) {
        this.documentNote = documentNote;
    }

    public BuyerInfo getBuyerInfo() {
        return buyerInfo;
    }

    /**
     * A null buyer is accepted here and is parceled as null.
     */
    public void setBuyerInfo(BuyerInfo buyerInfo) {
        this.buyerInfo = buyerInfo;
    }

    public Fractional getAmount() {
        return amount;
    }

    /**
     * Stores the caller's Fractional itself, not a copy, so later changes to that object show
     * through here; the other Fractional setters do the same.
     */
    public void setAmount(Fractional amount) {
        this.amount = amount;
    }

    public String getSerial() {
        return serial;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public String getInstitutionName() {
        return institutionName;
    }

    public void setInstitutionName(String institutionName) {
        this.institutionName = institutionName;
    }

    public String getMemberNo() {
        return memberNo;
    }

    public void setMemberNo(String memberNo) {
        this.memberNo = memberNo;
    }

    public boolean isWillGetCommission() {
        return willGetCommission;
    }

    public void setWillGetCommission(boolean willGetCommission) {
        this.willGetCommission = willGetCommission;
    }

    public Fractional getCommission() {
        return commission;
    }

    public void setCommission(Fractional commission) {
        this.commission = commission;
    }

    public Fractional getBittAmount() {
        return bittAmount;
    }

    public void setBittAmount(Fractional bittAmount) {
        this.bittAmount = bittAmount;
    }

    public String getPlateNo() {
        return plateNo;
    }

    /**
     * Kept only in this object; a copy made through a parcel starts with an empty plate number.
     */
    public void setPlateNo(String plateNo) {
        this.plateNo = plateNo;
    }

    public String getVehicleEntryDate() {
        return vehicleEntryDate;
    }

    public void setVehicleEntryDate(String vehicleEntryDate) {
        this.vehicleEntryDate = vehicleEntryDate;
    }

    public String getVehicleEntryTime() {
        return vehicleEntryTime;
    }

    public void setVehicleEntryTime(String vehicleEntryTime) {
        this.vehicleEntryTime = vehicleEntryTime;
    }

    public String getWaybillNo() {
        return waybillNo;
    }

    public void setWaybillNo(String waybillNo) {
        this.waybillNo = waybillNo;
    }

    public String getWaybillDate() {
        return waybillDate;
    }

    public void setWaybillDate(String waybillDate) {
        this.waybillDate = waybillDate;
    }

    public String getWaybillTime() {
        return waybillTime;
    }

    public void setWaybillTime(String waybillTime) {
        this.waybillTime = waybillTime;
    }

    public String getDeliveryDate() {
        return deliveryDate;
    }

    public void setDeliveryDate(String deliveryDate) {
        this.deliveryDate = deliveryDate;
    }

    public String getDeliveryTime() {
        return deliveryTime;
    }

    public void setDeliveryTime(String deliveryTime) {
        this.deliveryTime = deliveryTime;
    }

    public String getActualShippingDate() {
        return actualShippingDate;
    }

    public void setActualShippingDate(String actualShippingDate) {
        this.actualShippingDate = actualShippingDate;
    }

    public String getActualShippingTime() {
        return actualShippingTime;
    }

    public void setActualShippingTime(String actualShippingTime) {
        this.actualShippingTime = actualShippingTime;
    }

}
