/*
 * Holds one price adjustment: whether it is a surcharge, a Fractional amount, a whole-number
 * percentage and whether it belongs to an item. It travels between Android components as a
 * Parcelable. writeToParcel sends the four values in a fixed order, and the Parcel constructor,
 * reached through CREATOR, reads them back in that same order.
 */
package garveren.common.lib.edocument.models;

import android.os.Parcel;
import android.os.Parcelable;

import garveren.common.lib.number.Fractional;

public class AdjustmentItem implements Parcelable
{
    /**
     * Reads fields in the order writeToParcel writes them; booleans come as ints, and any value
     * other than 1 gives false.
     */
    protected AdjustmentItem(Parcel in)
    {
        surcharge = in.readInt() == 1;
        // The amount travels as the single long produced by Fractional.serialize.
        amount = Fractional.deserialize(in.readLong());
        percentage = in.readInt();
        isItemAdjustment = in.readInt() == 1;
    }

    public static final Creator<AdjustmentItem> CREATOR = new Creator<AdjustmentItem>()
    {
        @Override
        public AdjustmentItem createFromParcel(Parcel in)
        {
            return new AdjustmentItem(in);
        }

        @Override
        public AdjustmentItem[] newArray(int size)
        {
            return new AdjustmentItem[size];
        }
    };

    private boolean surcharge;
    private Fractional amount = null;
    private int percentage = 0;
    /**
     * No constructor takes this flag, so it is false until setItemAdjustment or a parcel sets it.
     */
    private boolean isItemAdjustment = false;

    /**
     * Leaves amount null and percentage 0.
     */
    public AdjustmentItem(boolean surcharge)
    {
        this.surcharge = surcharge;
    }

    public AdjustmentItem(boolean surcharge, Fractional amount)
    {
        this.surcharge = surcharge;
        this.amount = amount;
    }

    public AdjustmentItem(boolean surcharge, Fractional amount, int percentage)
    {
        this.surcharge = surcharge;
        this.amount = amount;
        this.percentage = percentage;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeInt(surcharge ? 1 : 0);
        dest.writeLong(amount.serialize());
        dest.writeInt(percentage);
        dest.writeInt(isItemAdjustment ? 1 : 0);
    }

    public boolean isSurcharge() {
        return surcharge;
    }

    public void setSurcharge(boolean surcharge) {
        this.surcharge = surcharge;
    }

    public Fractional getAmount() {
        return amount;
    }

    public void setAmount(Fractional amount) {
        this.amount = amount;
    }

    public int getPercentage() {
        return percentage;
    }

    public void setPercentage(int percentage) {
        this.percentage = percentage;
    }

    public boolean isItemAdjustment() {
        return isItemAdjustment;
    }

    public void setItemAdjustment(boolean itemAdjustment) {
        isItemAdjustment = itemAdjustment;
    }
}
