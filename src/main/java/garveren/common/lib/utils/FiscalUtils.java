/*
 * Computes per-VAT-rate totals for sale items and reconciles item amounts with an expected sale
 * total. calculateVats and calculateVatsSMM skip cancelled items and bucket the rest by VAT rate
 * in a HashMap, then turn each bucket into a VatGroupSale, so the returned order follows map
 * iteration, not item order. checkAdjOverFlow mutates the given SaleItem objects and their last
 * adjustments in place. getNewAmountAfterAdjustment works on serialized doubles and returns a new
 * Fractional.
 */
package garveren.common.lib.utils;

import garveren.common.lib.edocument.models.AdjustmentItem;
import garveren.common.lib.edocument.models.SaleItem;
import garveren.common.lib.edocument.models.VatGroupSale;
import garveren.common.lib.number.Fractional;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A utility class for calculating fiscal values
 */
public class FiscalUtils {

    /**
     * Sums getAfterAdjAmount per rate, then gets each rate total's VAT from calculateVat; for
     * example, items at rate 8 with 100 and 50 and one at rate 18 with 200 give two groups, 8 with
     * 150 and 18 with 200. An empty or all-cancelled list yields an empty result.
     */
    public static ArrayList<VatGroupSale> calculateVats(List<SaleItem> Items,
                                                        Fractional saleAdj,
                                                        Fractional currentTotal, boolean isSubstraction) {
        ArrayList<VatGroupSale> vatArrList = new ArrayList<>();
        Map<Integer, Fractional> vatList = new HashMap<>();
        for (int i = 0; i < Items.size(); i++) {
            SaleItem item = Items.get(i);
            if (!item.isCancelled()) {
                int rate = Items.get(i).getVatData().getRate();
                if (vatList.get(rate) != null) {
                    Fractional oldTotal = vatList.get(rate);
                    Fractional newTotal = oldTotal.add(Items.get(i).getAfterAdjAmount());
                    vatList.put(rate, newTotal);
                } else {
                    vatList.put(rate, Items.get(i).getAfterAdjAmount());
                }
            }
        }

        for (Map.Entry<Integer, Fractional> entry : vatList.entrySet()) {
            Fractional totAmount = entry.getValue();
            int rate = entry.getKey();
            Fractional vatAmount = totAmount.calculateVat(rate);
            vatArrList.add(new VatGroupSale(rate, totAmount, vatAmount));
        }

        return vatArrList;
    }

    /**
     * Each item's VAT is reduced by its withholding, and its amount is net of stoppage plus that
     * reduced VAT; both are summed per rate. For an after-adjustment amount of 100, if
     * calculatePercentage returns 18 and the withholding is 5, the VAT is 13 and the amount is 100
     * minus the stoppage plus 13.
     */
    public static ArrayList<VatGroupSale> calculateVatsSMM(List<SaleItem> Items,
                                                           Fractional saleAdj,
                                                           Fractional currentTotal, boolean isSubstraction) {

        ArrayList<VatGroupSale> vatArrList = new ArrayList<>();
        Map<Integer, Map<Fractional, Fractional>> vatList = new HashMap<>();
        for (int i = 0; i < Items.size(); i++) {
            SaleItem item = Items.get(i);
            if (!item.isCancelled()) {
                int rate = item.getVatData().getRate();
                Fractional pureAmount = item.getAfterAdjAmount();
                Fractional pureVatAmount = pureAmount.calculatePercentage(rate);
                Fractional newVatAmount = pureVatAmount.subtract(item.calculateWithholdingAmount());
                Fractional newAmount = pureAmount.subtract(item.calculateStoppageAmount()).add(newVatAmount);

                Fractional key1 = new Fractional(0);
                Fractional value1 = new Fractional(0);
                // Each rate's inner map is rebuilt with a single entry, with the VAT total as key
                // and the amount total as value, so the loop below reads that one pair and the key
                // is never used for lookup.
                Map<Fractional, Fractional> updatedvatRate = new HashMap<>();

                if (vatList.get(rate) != null) {
                    Map<Fractional, Fractional> oldVatRate = vatList.get(rate);
                    for (Map.Entry<Fractional, Fractional> vatRate : oldVatRate.entrySet()) {
                        Fractional key = vatRate.getKey();
                        Fractional value = vatRate.getValue();
                        key1 = key.add(newVatAmount);
                        value1 = value.add(newAmount);
                    }

                    updatedvatRate.put(key1, value1);
                    vatList.put(rate, updatedvatRate);

                } else {
                    updatedvatRate.put(newVatAmount, newAmount);
                    vatList.put(rate, updatedvatRate);

                }
            }
        }

        for (Map.Entry<Integer, Map<Fractional, Fractional>> entry : vatList.entrySet()) {
            Map<Fractional, Fractional> vatRate = entry.getValue();
            for (Map.Entry<Fractional, Fractional> vatRateAmounts : vatRate.entrySet()) {
                Fractional totAmount = vatRateAmounts.getValue();
                Fractional vatAmount = vatRateAmounts.getKey();
                int rate = entry.getKey();
                vatArrList.add(new VatGroupSale(rate, totAmount, vatAmount));
            }

        }

        return vatArrList;
    }

    /**
     * Moves the non-cancelled items' after-adjustment amounts toward oldAmount minus saleAmount
     * when isSubstraction, or plus it otherwise, shifting each touched item's last adjustment to
     * match. The filtered list holds the caller's SaleItem objects, so changes land on them, while
     * sorting it leaves the caller's list order alone. Nothing happens when the list is empty or
     * every item is cancelled.
     */
    public static void checkAdjOverFlow(List<SaleItem> saleItems, Fractional saleAmount, Fractional oldAmount, boolean isSubstraction) {

        Fractional totalAmount = new Fractional();
        Fractional beforeVatAmount = new Fractional();
        Fractional afterAdjAmount = new Fractional();

        List<SaleItem> saItems = new ArrayList<>();

        for (int i = 0; i < saleItems.size(); i++) {
            if (!saleItems.get(i).isCancelled()) {
                saItems.add(saleItems.get(i));
            }
        }

        if (saItems.size() > 0) {
            // Sorting by ascending rate puts the lowest-rate item first and the highest-rate item
            // last; the branches below act on those two ends.
            Collections.sort(saItems, (o1, o2) -> Double.compare(o1.getVatData().getRate(), o2.getVatData().getRate()));

            for (SaleItem item : saItems) {
                totalAmount = totalAmount.add(item.getAfterAdjAmount());
            }

            Fractional newtoatlAmount;

            if (isSubstraction)
                newtoatlAmount = oldAmount.subtract(saleAmount);
            else
                newtoatlAmount = oldAmount.add(saleAmount);

            boolean isLargeAmount = false;
            // When compare returns true, the gap is total minus target and is removed from items;
            // otherwise it is target minus total and is added.
            if(totalAmount.compare(newtoatlAmount)) {
                isLargeAmount = false;
                afterAdjAmount = totalAmount.subtract(newtoatlAmount);
            } else {
                isLargeAmount = true;
                afterAdjAmount = newtoatlAmount.subtract(totalAmount);
            }


            // The whole gap goes to the highest-rate item, and only if it has adjustments; for a
            // gap of 20, the item rises by 20 and its last adjustment falls by 20 when
            // isSubstraction, or rises by 20 otherwise.
            if (isLargeAmount) {

                int i = saItems.size() - 1;

                if (saItems.get(i).getAdjustments().size() > 0) {

                    Fractional saleT = saItems.get(i).getAfterAdjAmount();
                    saItems.get(i).setAfterAdjAmount(saleT.add(afterAdjAmount));

                    int lastAdjIndex = saItems.get(i).getAdjustments().size() - 1;
                    Fractional adjustedAmount = saItems.get(i).getAdjustments().get(lastAdjIndex).getAmount();

                    if (isSubstraction)
                        saItems.get(i).getAdjustments().get(lastAdjIndex).setAmount(adjustedAmount.subtract(afterAdjAmount));
                    else
                        saItems.get(i).getAdjustments().get(lastAdjIndex).setAmount(adjustedAmount.add(afterAdjAmount));

                }

            } else {

                // The excess is taken from the lowest-rate item when it can cover it; lastAdjIndex
                // is -1 for an item without adjustments, so the adjustment is read only after the
                // size check.
                int j = 0;

                if (!afterAdjAmount.compare(saItems.get(j).getAfterAdjAmount())) {

                    int lastAdjIndex = saItems.get(j).getAdjustments().size() - 1;
                    saItems.get(j).setAfterAdjAmount(saItems.get(j).getAfterAdjAmount().subtract(afterAdjAmount));

                    if (saItems.get(j).getAdjustments().size() > 0) {

                        Fractional adjustedAmount = saItems.get(j).getAdjustments().get(lastAdjIndex).getAmount();

                        if (isSubstraction)
                            saItems.get(j).getAdjustments().get(lastAdjIndex).setAmount(adjustedAmount.add(afterAdjAmount));
                        else
                            saItems.get(j).getAdjustments().get(lastAdjIndex).setAmount(adjustedAmount.subtract(afterAdjAmount));

                    }
                } else {

                    // The lowest-rate item cannot cover the excess, so it drops to zero and only
                    // the rest is spread; an excess of 30 with that item at 10 leaves 20.
                    Fractional lastAfterAmount = saItems.get(j).getAfterAdjAmount().cloneThis();
                    saItems.get(j).setAfterAdjAmount(new Fractional());
                    afterAdjAmount = afterAdjAmount.subtract(lastAfterAmount);

                    // The amount it gave up goes into its last adjustment, as in the branch above.
                    int firstAdjIndex = saItems.get(j).getAdjustments().size() - 1;
                    if (firstAdjIndex >= 0) {
                        Fractional adjustedAmount = saItems.get(j).getAdjustments().get(firstAdjIndex).getAmount();
                        saItems.get(j).getAdjustments().get(firstAdjIndex).setAmount(isSubstraction ? adjustedAmount.add(lastAfterAmount) : adjustedAmount.subtract(lastAfterAmount));
                    }

                    // Sorting smallest first drains small positive items before large ones; the
                    // zeroed item is skipped by the isPositive check.
                    Collections.sort(saItems, (o1, o2) -> Double.compare(o1.getAfterAdjAmount().serialize(), o2.getAfterAdjAmount().serialize()));

                    for (SaleItem item : saItems) {

                        int adjIndex = 0;

                        if (item.getAfterAdjAmount().isPositive()) {

                            Fractional subApplayItem = null;

                            // An item gives its whole amount when compare returns true, else just
                            // the remainder; the same value shifts its last adjustment and shrinks
                            // the remainder. For example, if compare is true for a remainder of 20
                            // against an item at 15, that item gives 15 and 5 remains.
                            if (afterAdjAmount.compare(item.getAfterAdjAmount()))
                                subApplayItem = item.getAfterAdjAmount();
                            else
                                subApplayItem = afterAdjAmount;

                            Fractional valueSubained = item.getAfterAdjAmount().subtract(subApplayItem);
                            item.setAfterAdjAmount(valueSubained);

                            // The last adjustment is read without a size check, so each item still
                            // positive here is expected to have one.
                            adjIndex = item.getAdjustments().size() - 1;
                            Fractional amount = item.getAdjustments().get(adjIndex).getAmount();

                            if (isSubstraction)
                                amount = amount.add(subApplayItem);
                            else
                                amount = amount.subtract(subApplayItem);

                            item.getAdjustments().get(adjIndex).setAmount(amount);
                            afterAdjAmount = afterAdjAmount.subtract(subApplayItem);
                        }

                    }

                }
            }
        }
    }

    // Distributes the adjustment proportionally, rounding the share to the nearest multiple of 10
    public static Fractional getNewAmountAfterAdjustment(Fractional afterAdjAmount, Fractional currentTotal, boolean isSubstraction, Fractional itemAdj) {
        // The share is worked out on serialized doubles and truncated to long toward zero before
        // deserializing.
        double incomeOfProposalOfAdd = (itemAdj.serialize());
        double amountofinvoice = (afterAdjAmount.serialize());
        double totalAmount = (currentTotal.serialize());
        double ratio = 0;
        // When amountofinvoice is zero or negative, itemAdj comes back unchanged.
        if (amountofinvoice > 0.0) {
            if (isSubstraction) {
                // Example: amountofinvoice 1000, itemAdj 300 and totalAmount 2000 give a share of
                // 150 with remainder 0, so the result is 150 when subtracting and 450 when adding.
                // A share of 147 has remainder 7 and becomes 150, and 143 becomes 140. Java's %
                // keeps the sign of the share, so -143 becomes -140. A totalAmount of 0 yields
                // infinity or NaN, NaN spreads through the rounding, and the cast gives 0.
                ratio = (amountofinvoice * incomeOfProposalOfAdd) / totalAmount;
                double finalDeger = ratio % 10.0;
                if (finalDeger >= 5.0) {
                    ratio = ratio + (10.0 - finalDeger);
                } else {
                    ratio = ratio - finalDeger;
                }
                incomeOfProposalOfAdd = incomeOfProposalOfAdd - ratio;
            } else {
                ratio = (amountofinvoice * incomeOfProposalOfAdd) / totalAmount;
                double finalDeger = ratio % 10.0;
                if (finalDeger >= 5.0) {
                    ratio = ratio + (10.0 - finalDeger);
                } else {
                    ratio = ratio - finalDeger;
                }
                incomeOfProposalOfAdd = incomeOfProposalOfAdd + ratio;
            }
        }

        return Fractional.deserialize((long)incomeOfProposalOfAdd);
    }

}
