/*
 * Models one sale line of type DEPARTMENT or PRODUCT, with its quantity, amounts, VAT info, rates
 * and a list of surcharge or discount adjustments, and can be passed as a Parcelable. The add
 * method appends adjustments. It accepts or rejects each one by comparing its amount with the sale
 * amount or the current net amount, and when it accepts one it moves afterAdjAmount by that
 * amount. getNetAmount recomputes the adjusted value from the list on every call. afterAdjAmount
 * is instead updated step by step and serves as the base for the stoppage and withholding
 * calculations. The VAT-based calculations need vatData to be set first.
 */
package garveren.common.lib.edocument.models;

import android.os.Parcel;
import android.os.Parcelable;

import garveren.common.lib.number.Fractional;

import java.util.ArrayList;

public class SaleItem implements Parcelable {
    private int id, vatWithholdingRate, stoppageRate;
    private String description;
    private Fractional quantity, saleAmount, afterAdjAmount, unitPrice;
    private Type type;
    private boolean cancelled, correctable, weighable;
    /**
     * getAdjustments returns this list as it is. Appending to it directly skips the afterAdjAmount
     * update that add performs.
     */
    private ArrayList<AdjustmentItem> adjustments;
    private VatInfo vatData;

    /**
     * Sets every field to a default first and then overwrites the given ones. afterAdjAmount
     * starts as the very same Fractional object as saleAmount, not a copy, so no adjustment has
     * been applied yet.
     */
    public SaleItem(int id, String description, Fractional quantity, Fractional saleAmount, Type type) {
        this.id = 0;
        this.description = "";
        this.quantity = null;
        this.saleAmount = null;
        this.type = null;
        this.cancelled = false;
        this.adjustments = new ArrayList<>();
        this.afterAdjAmount = new Fractional();
        this.vatData = null;
        this.unitPrice = new Fractional();
        this.correctable = false;
        this.vatWithholdingRate = 0;
        this.stoppageRate = 0;
        this.weighable = false;

        this.id = id;
        this.description = description;
        this.quantity = quantity;
        this.saleAmount = saleAmount;
        this.type = type;
        this.afterAdjAmount = saleAmount;
    }

    /**
     * Reads the fields in the exact order writeToParcel writes them, including unitPrice before
     * afterAdjAmount. Booleans come back from ints where 1 means true, and the type comes back
     * from its ordinal.
     */
    protected SaleItem(Parcel in) {
        id = in.readInt();
        description = in.readString();
        quantity = Fractional.deserialize(in.readLong());
        saleAmount = Fractional.deserialize(in.readLong());
        type = Type.values()[in.readInt()];
        cancelled = (in.readInt() == 1);
        adjustments = in.createTypedArrayList(AdjustmentItem.CREATOR);
        vatData = in.readParcelable(VatInfo.class.getClassLoader());
        unitPrice = Fractional.deserialize(in.readLong());
        afterAdjAmount = Fractional.deserialize(in.readLong());
        correctable = (in.readInt() == 1);
        vatWithholdingRate = in.readInt();
        stoppageRate = in.readInt();
        weighable = (in.readInt() == 1);
    }

    public static final Creator<SaleItem> CREATOR = new Creator<SaleItem>() {
        @Override
        public SaleItem createFromParcel(Parcel in) {
            return new SaleItem(in);
        }

        @Override
        public SaleItem[] newArray(int size) {
            return new SaleItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(description);
        // quantity, saleAmount, unitPrice and afterAdjAmount must all be non-null here, because
        // serialize is called on each of them.
        dest.writeLong(quantity.serialize());
        dest.writeLong(saleAmount.serialize());
        dest.writeInt(type.ordinal());
        dest.writeInt(cancelled ? 1 : 0);
        dest.writeTypedList(adjustments);
        // vatData may be null; writeParcelable records that, and readParcelable returns null on
        // the other side.
        dest.writeParcelable(vatData, flags);
        dest.writeLong(unitPrice.serialize());
        dest.writeLong(afterAdjAmount.serialize());
        dest.writeInt(correctable ? 1 : 0);
        dest.writeInt(vatWithholdingRate);
        dest.writeInt(stoppageRate);
        dest.writeInt(weighable ? 1 : 0);
    }

    public SaleItem(int id, String description, Fractional quantity, Fractional saleAmount, Type type, int vatWithholdingRate, int stoppageRate, boolean weighable) {
        this(id, description, quantity, saleAmount, type);

        this.vatWithholdingRate = vatWithholdingRate;
        this.stoppageRate = stoppageRate;
        this.weighable = weighable;
    }

    public Fractional getAfterAdjAmount() {
        return afterAdjAmount;
    }

    public void setAfterAdjAmount(Fractional afterAdjAmount) {
        this.afterAdjAmount = afterAdjAmount;
    }

    public Fractional getSaleAmount() {
        return saleAmount;
    }

    public void setSaleAmount(Fractional saleAmount) {
        this.saleAmount = saleAmount;
    }

    public Fractional getQuantity() {
        return quantity;
    }

    public void setQuantity(Fractional quantity) {
        this.quantity = quantity;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    /**
     * Works on a clone so the result is kept apart from saleAmount. It then walks the adjustments
     * in list order, adding each surcharge and subtracting each discount. For example, a sale
     * amount of 10 with a surcharge of 2 and a discount of 3 gives 10 + 2 - 3 = 9. With no
     * adjustments it returns a copy of saleAmount.
     */
    public Fractional getNetAmount() {
        Fractional ret = saleAmount.cloneThis();

        for (int i = 0; i < adjustments.size(); i++) {
            if (adjustments.get(i).isSurcharge()) {
                ret = ret.add(adjustments.get(i).getAmount());
            } else {
                ret = ret.subtract(adjustments.get(i).getAmount());
            }
        }

        return ret;
    }

    /**
     * Uses afterAdjAmount rather than getNetAmount, so a value replaced through setAfterAdjAmount
     * is what the stoppage rate is applied to.
     */
    public Fractional calculateStoppageAmount() {
        return getAfterAdjAmount().calculatePercentage(getStoppageRate());
    }

    /**
     * Applies calculatePercentage twice: first with the VAT rate on afterAdjAmount, then with the
     * withholding rate on that result. It throws NullPointerException if vatData was never set.
     */
    public Fractional calculateWithholdingAmount() {
        return getAfterAdjAmount().calculatePercentage(getVatData().getRate()).calculatePercentage(getVatWithholdingRate());
    }

    /**
     * Based on saleAmount, so adjustments do not change this result. The VAT rate comes from
     * vatData, which must be set first.
     */
    public Fractional calculateAmountWithoutTax() {
        Fractional tax = saleAmount.calculateVat(getVatData().getRate());

        return saleAmount.subtract(tax);
    }

    public boolean add(AdjustmentItem item) {
        boolean items_matched = false;

        // A surcharge is checked against the sale amount, a discount against the current net amount
        if (item.isSurcharge()) {
            items_matched = !item.getAmount().compare(saleAmount);
        } else {
            Fractional netAmount = getNetAmount();

            items_matched = !item.getAmount().compare(netAmount);
        }

        // A rejected item leaves both the list and afterAdjAmount unchanged, and the caller learns
        // of it from the false return value.
        if (items_matched) {
            adjustments.add(item);

            if (item.isSurcharge()) {
                afterAdjAmount = afterAdjAmount.add(item.getAmount());
            } else {
                afterAdjAmount = afterAdjAmount.subtract(item.getAmount());
            }
        }

        return items_matched;
    }

    public ArrayList<AdjustmentItem> getAdjustments() {
        return adjustments;
    }

    public VatInfo getVatData() {
        return vatData;
    }

    public void setVatData(VatInfo vatData) {
        this.vatData = vatData;
    }

    public Fractional getUnitPrice() {
        return unitPrice;
    }

    public void setUnitPrice(Fractional unitPrice) {
        this.unitPrice = unitPrice;
    }

    public boolean isCorrectable() {
        return correctable;
    }

    public void setCorrectable(boolean correctable) {
        this.correctable = correctable;
    }

    public int getVatWithholdingRate() {
        return vatWithholdingRate;
    }

    public void setVatWithholdingRate(int vatWithholdingRate) {
        this.vatWithholdingRate = vatWithholdingRate;
    }

    public int getStoppageRate() {
        return stoppageRate;
    }

    public void setStoppageRate(int stoppageRate) {
        this.stoppageRate = stoppageRate;
    }

    public boolean isWeighable() {
        return weighable;
    }

    public void setWeighable(boolean weighable) {
        this.weighable = weighable;
    }

    public enum Type {
        DEPARTMENT,
        PRODUCT
    }
}
