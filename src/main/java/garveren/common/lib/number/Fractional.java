/*
 * Fixed-point decimal that stores a long count of thousandths, so 12.345 is held as 12345. Each
 * arithmetic method copies the receiver through cloneThis and changes only the copy, so existing
 * instances are left as they are. calculateAmount, calculatePercentage and calculateVat round
 * their result to whole hundredths, while add, subtract and abs keep all three decimals. serialize
 * and deserialize pass the raw long in and out, and the string methods format it for display.
 */
package garveren.common.lib.number;

public class Fractional {
    /**
     * Scale between units and stored value; MULTIPLIER, also 1000, is used only in calculateVat to
     * carry three extra digits through its division.
     */
    private final int THOUSAND = 1000;
    private final int MULTIPLIER = 1000;

    private long value = 0;

    public Fractional() {
    }

    public Fractional(double val) {
        // Rounds to the nearest thousandth, so 2.5 becomes 2500.
        this.value = Math.round(val * THOUSAND);
    }

    public Fractional(int integer) {
        value = (long) integer * THOUSAND;
    }

    public static Fractional deserialize(long value) {
        Fractional fractional = new Fractional();
        // Takes the raw thousandths count with no scaling, the inverse of serialize.
        fractional.value = value;
        return fractional;
    }

    static public Fractional parse(String amount) {
        double value = Double.parseDouble(amount);

        return new Fractional(value);
    }

    public Fractional calculateAmount(Fractional rate) {
        Fractional result = cloneThis();
        // Both operands are in thousandths, so dividing once by 1000 keeps the scale: 2.500 times
        // 1.200 gives 2500*1200/1000 = 3000, that is 3.000.
        result.value = (result.value * rate.value) / THOUSAND;

        // For a non-negative value, rounds half up to the nearest 10 thousandths, so 12345 becomes
        // 12350 and 12344 becomes 12340.
        if (result.value % 10 < 5)
            result.value = (result.value / 10) * 10;
        else
            result.value = (result.value / 10 + 1) * 10;

        return result;
    }

    public Fractional calculatePercentage(int rate) {
        Fractional result = cloneThis();
        // The rate is a whole percent: 200.000 at 18 gives 200000*18/100 = 36000.
        result.value = result.value * rate / 100;

        if (result.value % 10 < 5)
            result.value = (result.value / 10) * 10;
        else
            result.value = (result.value / 10 + 1) * 10;

        return result;
    }

    public Fractional calculateVat(int rate) {
        // Yields the tax contained in a gross amount: for 118.000 at 18, 118000*1000 -
        // 118000*1000*100/118 = 18000000, and dividing by 1000 gives 18000, that is 18.000.
        long netAmount = (value * THOUSAND - (value * MULTIPLIER * 100) / (rate + 100)) / MULTIPLIER;
        Fractional result = Fractional.deserialize(netAmount);

        if (result.value % 10 < 5)
            result.value = (result.value / 10) * 10;
        else
            result.value = (result.value / 10 + 1) * 10;

        return result;
    }

    public Fractional add(Fractional arg) {
        Fractional result = cloneThis();
        result.value += arg.value;
        return result;
    }

    public Fractional subtract(Fractional arg) {
        Fractional result = cloneThis();
        result.value -= arg.value;
        return result;
    }

    public Fractional abs() {
        Fractional result = cloneThis();
        result.value = Math.abs(result.value);
        return result;
    }

    public int getWholePart() {
        return (int)(value / THOUSAND);
    }

    public long serialize() {
        return value;
    }

    public double toDouble() {
        return (double)value / THOUSAND;
    }

    public String toAmountStringTR() {
        // The third decimal is cut off, not rounded. A negative amount gets one leading minus.
        String sign = value < 0 ? "-" : "";
        // Only the first two decimals are kept: 12345678 gives whole part 12345 and fraction 67,
        // printed as 12.345,67.
        int fractPart = (int)(Math.abs(value) % THOUSAND) / 10;
        int wholePart = (int)(Math.abs(value) / THOUSAND);

        if (wholePart < 1000) {
            return String.format("%s%d,%02d", sign, wholePart, fractPart);
        } else {
            return String.format("%s%d.%03d,%02d", sign, wholePart / 1000, wholePart % 1000, fractPart);
        }
    }

    public String toAmountString() {
        return String.format("%s%d.%02d", value < 0 ? "-" : "", Math.abs(value) / THOUSAND, (Math.abs(value) % THOUSAND) / 10);
    }

    public String toQuantityString() {
        // Whole quantities print without decimals, so 3000 gives "3" and 2500 gives "2.500".
        if ((int)(value % THOUSAND) != 0)
            return String.format("%s%d.%03d", value < 0 ? "-" : "", Math.abs(value) / THOUSAND, Math.abs(value) % THOUSAND);
        else
            return String.format("%d", value / THOUSAND);
    }

    public Fractional cloneThis () {
        Fractional copy = null;
        try {
            // clone builds the copy through deserialize rather than Object.clone, so the class
            // need not implement Cloneable.
            copy = (Fractional)clone();
        } catch (CloneNotSupportedException e) {
            //ignore
        }
        return copy;
    }

    public boolean isPositive() {
        return value > 0;
    }

    public boolean compare(Fractional arg) {
        // True only when strictly greater; equal values give false.
        return value > arg.value;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Fractional) {
            Fractional fpObj = (Fractional)obj;
            return value == fpObj.value;
        } else {
            return super.equals(obj);
        }
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return Fractional.deserialize(value);
    }
}
