/*
 * Holds one sales document (cart lines, payments, an optional document-wide adjustment, tax totals
 * and document detail), computes its amounts and carries it between Android components as a
 * Parcelable. The totals take a separate path for informational documents, self-employment
 * receipts and cart-based documents, and producer receipts also deduct a withholding per line. A
 * typical order is to set the adjustment, spread it over the lines with
 * applySubtotalAdjFeeItemsAmount, run calculateTaxTotal, then build, and finally toQRCode. build
 * reads the tax total that calculateTaxTotal stores, and toQRCode reads both vatDistribution and
 * taxTotal. correctSubtotal undoes the spread shares when the adjustment is withdrawn.
 */
package garveren.common.lib.edocument.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import garveren.common.lib.edocument.PaymentType;
import garveren.common.lib.edocument.QRCodable;
import garveren.common.lib.log.LogH;
import garveren.common.lib.number.Fractional;
import garveren.common.lib.utils.FiscalUtils;
import garveren.common.lib.utils.QrContent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SalesDocument implements Parcelable, QRCodable {
    /**
     * When null, every total takes the plain cart path, and getDocCategory reports NONE.
     */
    private DocumentDetail documentDetail = null;
    private List<SaleItem> shoppingCart;
    private List<PaymentItem> payments;
    // İskonto/Artırım bilgileri
    private AdjustmentItem adjustments;
    /**
     * Set by addSale and cleared by removeSale and cancelSaleItem, so it is true only right after
     * a line was added.
     */
    private boolean isLastItemRemovable = false;
    private boolean isCancelled = false;
    private String salesID = null;
    /**
     * Filled by calculateTaxTotal and read by toQRCode to write the per-rate sale and tax values.
     */
    private ArrayList<VatTotalInfo> vatDistribution; //Gib portalda gösterilen KDV Dağılımındaki alanlar.
    /**
     * Replaced by build with freshly computed totals; toQRCode reads its amounts.
     */
    private MonetaryTotalInfo taxTotal;
    /**
     * Written by calculateTaxTotal; build subtracts it from the sale total to get the
     * tax-exclusive amount.
     */
    private Fractional totalTaxAmount = new Fractional(); // Toplam Kdv tutarı
    private boolean isWaybill = false;
    private String monetaryUnit = "TRY"; // Para birimi
    private String documentURL = "";

    public SalesDocument() {
        this.shoppingCart = new ArrayList<>();
        this.payments = new ArrayList<>();
        this.vatDistribution = new ArrayList<>();
        this.taxTotal = new MonetaryTotalInfo();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads these fields in exactly this order and with the same types,
        // so any change here must be mirrored there.
        dest.writeTypedList(this.shoppingCart);
        dest.writeTypedList(this.payments);
        dest.writeParcelable(this.adjustments, flags);
        dest.writeParcelable(this.documentDetail, flags);
        dest.writeInt(this.isLastItemRemovable ? 1 : 0);
        dest.writeInt(this.isCancelled ? 1 : 0);
        dest.writeString(this.salesID);
        dest.writeTypedList(this.vatDistribution);
        dest.writeParcelable(this.taxTotal, flags);
        // Fractional crosses the parcel as its long serialize() form and is rebuilt with
        // Fractional.deserialize.
        dest.writeLong(this.totalTaxAmount.serialize());
        dest.writeInt(this.isWaybill ? 1 : 0);
        dest.writeString(this.monetaryUnit);
        dest.writeString(this.documentURL);
    }

    protected SalesDocument(Parcel in) {
        this.shoppingCart = in.createTypedArrayList(SaleItem.CREATOR);
        this.payments = in.createTypedArrayList(PaymentItem.CREATOR);
        this.adjustments = in.readParcelable(AdjustmentItem.class.getClassLoader());
        this.documentDetail = in.readParcelable(DocumentDetail.class.getClassLoader());
        this.isLastItemRemovable = in.readInt() == 1;
        this.isCancelled = in.readInt() == 1;
        this.salesID = in.readString();
        this.vatDistribution = in.createTypedArrayList(VatTotalInfo.CREATOR);
        this.taxTotal = in.readParcelable(MonetaryTotalInfo.class.getClassLoader());
        this.totalTaxAmount = Fractional.deserialize(in.readLong());
        this.isWaybill = in.readInt() == 1;
        this.monetaryUnit = in.readString();
        this.documentURL = in.readString();
    }

    public static final Creator<SalesDocument> CREATOR = new Creator<SalesDocument>() {
        @Override
        public SalesDocument createFromParcel(Parcel source) {
            return new SalesDocument(source);
        }

        @Override
        public SalesDocument[] newArray(int size) {
            return new SalesDocument[size];
        }
    };

    public List<SaleItem> getShoppingCart() {
        // Callers get a read-only view and must change the cart through addSale, removeSale or
        // cancelSaleItem. The setter, by contrast, stores the caller's list as is.
        return Collections.unmodifiableList(shoppingCart);
    }

    public void setShoppingCart(List<SaleItem> shoppingCart) {
        this.shoppingCart = shoppingCart;
    }

    public List<PaymentItem> getPayments() {
        // Returns the live list, so changes the caller makes affect getPayTotal and hasEFTPayment.
        return payments;
    }

    public void setPayments(List<PaymentItem> payments) {
        this.payments = payments;
    }

    public SaleItem getLastSale() {
        // Index is the item count minus one, passed to getSale, which bounds only the upper side.
        return getSale(getItemCount() - 1);
    }

    public boolean isLastItemRemovable() {
        return isLastItemRemovable;
    }

    public void setLastItemRemovable(boolean lastItemRemovable) {
        isLastItemRemovable = lastItemRemovable;
    }

    public boolean isCancelled() {
        return isCancelled;
    }

    public void setCancelled(boolean cancelled) {
        isCancelled = cancelled;
    }

    public String getSalesID() {
        return salesID;
    }

    public void setSalesID(String salesID) {
        this.salesID = salesID;
    }

    public ArrayList<VatTotalInfo> getVatDistribution() {
        return vatDistribution;
    }

    public void setVatDistribution(ArrayList<VatTotalInfo> vatDistribution) {
        this.vatDistribution = vatDistribution;
    }

    public MonetaryTotalInfo getTaxTotal() {
        return taxTotal;
    }

    public void setTaxTotal(MonetaryTotalInfo taxTotal) {
        this.taxTotal = taxTotal;
    }

    public Fractional getTotalTaxAmount() {
        return totalTaxAmount;
    }

    public void setTotalTaxAmount(Fractional totalTaxAmount) {
        this.totalTaxAmount = totalTaxAmount;
    }

    public boolean isWaybill() {
        return isWaybill;
    }

    public void setWaybill(boolean waybill) {
        isWaybill = waybill;
    }

    public String getMonetaryUnit() {
        return monetaryUnit;
    }

    public void setMonetaryUnit(String monetaryUnit) {
        this.monetaryUnit = monetaryUnit;
    }

    public void addSale(SaleItem saleItem) {
        shoppingCart.add(saleItem);
        setLastItemRemovable(true);
    }

    public SaleItem getSale(int i) {
        // Indexes at or past the end yield null rather than an exception.
        if (i < shoppingCart.size())
            return shoppingCart.get(i);
        else
            return null;
    }

    public int getItemCount() {
        return shoppingCart.size();
    }

    public void removeSale(SaleItem saleItem) {
        shoppingCart.remove(saleItem);
        setLastItemRemovable(false);
    }

    public void addPayment(PaymentItem paymentItem) {
        payments.add(paymentItem);
    }

    public PaymentItem getPayment(int i) {
        if (i < payments.size()) {
            return payments.get(i);
        } else
            return null;
    }

    public void cancelDocument() {
        isCancelled = true;
        // Payments are dropped as well, so after cancelling, getPayTotal sums an empty list.
        clearPayments(); // iptal işleminde ödemeler silinmeli
    }

    /**
     * Accepts the adjustment only when its amount does not exceed getDocTotalBeforePaymentState. A
     * rejected adjustment leaves any earlier one in place and returns false. Example: with a total
     * of 100, a discount of 120 is refused, while a discount of 100 is kept.
     */
    public boolean setAdjustment(AdjustmentItem adjustments) {
        boolean isAdjValid = false;
        if (adjustments.isSurcharge()) {
            isAdjValid = !adjustments.getAmount().compare(getDocTotalBeforePaymentState()); // adjustments.getAmount() <= getDocTotalBeforePaymentState()
        } else { // indirimde göndeilen tutar toplamdan küçük eşitse kabul ediyoruz.
            Fractional totalBeforePayment = getDocTotalBeforePaymentState();
            isAdjValid = !adjustments.getAmount().compare(totalBeforePayment); // adjustments.getAmount() <= totalBeforePayment
        }
        if (isAdjValid) {
            this.adjustments = adjustments;
        }
        return isAdjValid;
    }

    public AdjustmentItem getAdjustments() {
        return adjustments;
    }

    public String getDocumentURL() {
        return documentURL;
    }

    public void setDocumentURL(String documentURL) {
        this.documentURL = documentURL;
    }

    public void correctAdjustment() {
        // Drops only the document-wide adjustment. The per-line shares it produced stay until
        // correctSubtotal removes them.
        adjustments = null;
    }

    private void clearPayments() {
        payments.clear();
    }

    /**
     * Only called after the caller checked that documentDetail is non-null. A BILL adds amount,
     * commission and bittAmount: 100 + 2 + 0.5 gives 102.5. ADVANCE and CHARGE_ACCOUNT use the
     * amount alone. Any other category returns the new Fractional.
     */
    private Fractional getAmountForInfoDocs() {
        Fractional totalAmount = new Fractional();
        DocInfo docInfo = documentDetail.getDocInformation();
        if (documentDetail.getCategory() == DocCategory.BILL) {
            Fractional amount = docInfo.getAmount();
            Fractional commission = docInfo.getCommission();
            Fractional bittAmount = docInfo.getBittAmount();
            totalAmount = amount.add(commission.add(bittAmount));
        } else if (documentDetail.getCategory() == DocCategory.ADVANCE || documentDetail.getCategory() == DocCategory.CHARGE_ACCOUNT) {
            totalAmount = docInfo.getAmount();
        }
        return totalAmount;
    }

    /**
     * Final payable total. Informational and self-employment documents bypass the cart. Other
     * documents sum each uncancelled line's after-adjustment amount, so any shares spread from the
     * document adjustment are included.
     */
    public Fractional getSaleTotal() {
        Fractional totalAmount = new Fractional();
        if (documentDetail != null && documentDetail.getType() == DocType.INFO) {
            totalAmount = getAmountForInfoDocs();
        } else if (documentDetail != null && documentDetail.getCategory() == DocCategory.SELF_EMPLOYMENT_RECEIPT) {
            totalAmount = getAmountForSelfEmployment();
        } else {
            for (int i = 0; i < shoppingCart.size(); i++) {
                if (!shoppingCart.get(i).isCancelled()) {
                    totalAmount = totalAmount.add(shoppingCart.get(i).getAfterAdjAmount());

                    if (documentDetail != null && documentDetail.getCategory() == DocCategory.PRODUCER_RECEIPT) {
                        // The integer VAT rate becomes a factor: a rate of 2 gives 0.02, which
                        // calculateAmount applies to the line's sale amount as withholding.
                        double vatRate = (double) shoppingCart.get(i).getVatData().getRate() * 0.01;
                        Fractional tmpTax = new Fractional(vatRate);
                        Fractional withholdingTax = shoppingCart.get(i).getSaleAmount().calculateAmount(tmpTax);
                        totalAmount = totalAmount.subtract(withholdingTax);
                    }
                }
            }
        }
        return totalAmount;
    }

    /**
     * Total before the document-wide adjustment: each uncancelled line's sale amount plus or minus
     * only its item-level adjustments. Example: sale 100 with an item discount of 10 and a spread
     * subtotal share of 5 gives 90. setAdjustment validates against it, and
     * applySubtotalAdjFeeItemsAmount and calculateTaxTotal use it as the base for distributing the
     * adjustment.
     */
    public Fractional getDocTotalBeforePaymentState() {
        Fractional totalAmount = new Fractional();
        if (documentDetail != null && documentDetail.getType() == DocType.INFO) {
            totalAmount = getAmountForInfoDocs();
        } else if (documentDetail != null && documentDetail.getCategory() == DocCategory.SELF_EMPLOYMENT_RECEIPT) {
            totalAmount = getAmountForSelfEmployment();
        } else {
            for (int i = 0; i < shoppingCart.size(); i++) {
                if (!shoppingCart.get(i).isCancelled()) {
                    SaleItem tmpItem = shoppingCart.get(i);
                    totalAmount = totalAmount.add(tmpItem.getSaleAmount());
                    if (tmpItem.getAdjustments() != null) {
                        for (AdjustmentItem item : tmpItem.getAdjustments()) {
                            // Entries with isItemAdjustment false are the shares added by
                            // applySubtotalAdjFeeItemsAmount, and they are skipped here so the
                            // base excludes the document adjustment.
                            if (item.isItemAdjustment()) {
                                if (item.isSurcharge()) {
                                    totalAmount = totalAmount.add(item.getAmount());
                                } else {
                                    totalAmount = totalAmount.subtract(item.getAmount());
                                }
                            }
                        }
                    }
                    if (documentDetail != null && documentDetail.getCategory() == DocCategory.PRODUCER_RECEIPT) {
                        double vatRate = (double) shoppingCart.get(i).getVatData().getRate() * 0.01;
                        Fractional tmpTax = new Fractional(vatRate);
                        Fractional withholdingTax = shoppingCart.get(i).getSaleAmount().calculateAmount(tmpTax);
                        totalAmount = totalAmount.subtract(withholdingTax);
                    }
                }
            }
        }
        return totalAmount;
    }

    /**
     * Sum of the same per-line withholding that producer receipts deduct in the totals. For any
     * other category, or when there is no document detail, it stays at the new Fractional.
     */
    public Fractional getStoppage() {
        Fractional totalAmount = new Fractional();
        for (int i = 0; i < shoppingCart.size(); i++) {
            if (!shoppingCart.get(i).isCancelled()) {
                if (documentDetail != null && documentDetail.getCategory() == DocCategory.PRODUCER_RECEIPT) {
                    double vatRate = (double) shoppingCart.get(i).getVatData().getRate() * 0.01;
                    Fractional tmpTax = new Fractional(vatRate);
                    Fractional withholdingTax = shoppingCart.get(i).getSaleAmount().calculateAmount(tmpTax);
                    totalAmount = totalAmount.add(withholdingTax);
                }
            }
        }
        return totalAmount;
    }

    public Fractional getPayTotal() {
        Fractional totalPayment = new Fractional();
        for (int i = 0; i < payments.size(); i++) {
            totalPayment = totalPayment.add(payments.get(i).getAmount());
        }
        return totalPayment;
    }

    /**
     * @return kalan tutar
     */
    public Fractional getRemainingTotal() {
        final Fractional totalAmount;
        // With a document adjustment set, the adjusted getSaleTotal is the target; otherwise the
        // pre-adjustment total is.
        if (adjustments != null) {
            totalAmount = getSaleTotal();
        } else {
            totalAmount = getDocTotalBeforePaymentState();
        }

        final Fractional totalPayment = getPayTotal();
        Fractional remainingTotal = new Fractional();

        // kalan = toplam - ödemeler
        if (totalAmount.compare(totalPayment)) {
            // Only when the total compares above the payments is the difference taken. Otherwise
            // the new Fractional is returned, so overpayment never produces a negative remaining
            // amount.
            remainingTotal = totalAmount.subtract(totalPayment);
        }
        return remainingTotal;
    }

    /**
     * @return Üstte alınan para
     */
    public Fractional getCustomerChange() {
        // Uses getSaleTotal regardless of adjustment. Example: payments of 150 against a total of
        // 120 give 30 in change, and payments at or below the total leave the new Fractional.
        final Fractional totalAmount = getSaleTotal();
        final Fractional totalPayment = getPayTotal();
        Fractional customerChange = new Fractional();

        // para üstü = ödemeler - toplam
        if (totalPayment.compare(totalAmount)) {
            customerChange = totalPayment.subtract(totalAmount);
        }
        return customerChange;
    }

    public boolean hasEFTPayment() {
        // Stops at the first EFT_POS payment.
        boolean isEFT = false;
        for (PaymentItem pmt : payments) {
            if (pmt.getPayType() == PaymentType.EFT_POS) {
                isEFT = true;
                break;
            }
        }
        return isEFT;
    }

    /**
     * @return Fiş iptal edilebilir mi?
     */
    public boolean isCancellable() {
        // eğer fiş içinde eft-pos ile bir ödeme varsa iptal edilemeyecek
        boolean isCancellable = !hasEFTPayment();
        // A document without a sales ID cannot be cancelled, even when it has no EFT payment.
        if (salesID == null || salesID.isEmpty()) {
            isCancellable = false;
        }
        return isCancellable;
    }

    /**
     * @param rowNum iptal edilecek satırın numarası
     * @return iptal edilen satırın kendisi, yoksa null
     */
    public SaleItem cancelSaleItem(int rowNum) {
        /* iptallerden bağımsız satır numarası */
        int seqRowNum = 0;
        SaleItem result = null;

        // rowNum counts only uncancelled lines. With [A, B (cancelled), C], rowNum 1 cancels C. A
        // rowNum past the last live line returns null, and the removable flag is still cleared.
        for (int i = 0; i < shoppingCart.size(); i++) {
            if (!shoppingCart.get(i).isCancelled()) {
                // iptalleri sayma
                if (seqRowNum == rowNum) {
                    shoppingCart.get(i).setCancelled(true);
                    result = shoppingCart.get(i);
                    break;
                }
                seqRowNum++;
            }
        }
        setLastItemRemovable(false);
        return result;
    }

    /**
     * Belgede hesaplamaları yapar ve istenilen değerleri set eder.
     */
    public void build() {
        // belgenin hesaplamalarını yapalım
        if (documentDetail != null) {
            // Does nothing when documentDetail is null. Otherwise docInfo is assumed to be
            // present.
            DocInfo docInfo = documentDetail.getDocInformation();
            if (documentDetail.getType() == DocType.BASIC_INVOICE || documentDetail.getType() == DocType.COMMERCIAL_INVOICE) {
                documentDetail.setCategory(DocCategory.SALE);

                if (isCancelled) {
                    // A cancelled invoice gets "IPT" as its document number.
                    docInfo.setDocumentNo("IPT");
                }
            }

            docInfo.setDocumentId(salesID);
            MonetaryTotalInfo totalTaxInfo = new MonetaryTotalInfo();
            //Vergi Dahil Toplam Tutar Vergi Hariç Toplam Tutar + Vergiler Toplamı Eşitliğinden
            totalTaxInfo.setTaxExclusiveAmount(getSaleTotal().subtract(getTotalTaxAmount()));
            totalTaxInfo.setTaxInclusiveAmount(getSaleTotal());
            totalTaxInfo.setPayableAmount(getSaleTotal());
            Fractional dicountTotal = calculateDiscountTotal();
            Fractional feeTotal = calculateFeeTotal();
            // Line extension amount is the sale total with fees removed and discounts added back.
            // Example: sale total 110, discounts 10 and fees 20 give 100. With tax of 18, the
            // tax-exclusive amount is 92.
            totalTaxInfo.setLineExtensionAmount(getSaleTotal().subtract(feeTotal).add(dicountTotal));
            totalTaxInfo.setAllowanceTotal(dicountTotal);
            totalTaxInfo.setChargeTotal(feeTotal);
            setTaxTotal(totalTaxInfo);
        }
    }

    public Fractional getVatAmount(SaleItem item) {
        // VAT is computed on the line's amount after adjustments, at the line's own rate.
        return item.getAfterAdjAmount().calculateVat(item.getVatData().getRate());
    }

    public Fractional calculateDiscountTotal() {
        Fractional discountAmount = new Fractional();
        // Sums discount adjustments of every line in the cart that is not cancelled, both
        // item-level and document-wide. Each line's adjustment list must not be null.
        for (SaleItem item : shoppingCart) {
            for (AdjustmentItem adj : item.getAdjustments()) {
                if (!adj.isSurcharge() && !item.isCancelled())
                    discountAmount = discountAmount.add(adj.getAmount());
            }
        }
        return discountAmount;
    }

    /**
     * Surcharge counterpart of calculateDiscountTotal, with the same rule that each line's
     * adjustment list must not be null. Spread document-wide fees count only after
     * applySubtotalAdjFeeItemsAmount has run.
     */
    public Fractional calculateFeeTotal() {
        Fractional feeAmount = new Fractional();
        for (SaleItem item : shoppingCart) {
            for (AdjustmentItem adj : item.getAdjustments()) {
                if (adj.isSurcharge() && !item.isCancelled())
                    feeAmount = feeAmount.add(adj.getAmount());
            }
        }
        return feeAmount;
    }

    public void applySubtotalAdjFeeItemsAmount() {
        Fractional adjAmount = new Fractional();
        Fractional totalAmount = new Fractional();
        boolean isSurcharge = false;

        // With no document adjustment, adjAmount stays a new Fractional, and both the per-line
        // step and the overflow check are gated on adjAmount.isPositive().
        if (adjustments != null) {
            totalAmount = getDocTotalBeforePaymentState();
            adjAmount = adjustments.getAmount();
            isSurcharge = adjustments.isSurcharge();
        }

        // fiş içindeki her bir ürünü döngüye alalım
        for (int i = 0; i < shoppingCart.size(); i++) {
            SaleItem item = shoppingCart.get(i);
            /*
             * İlgili ürüne yapılacak itemAdj değeri hesaplansın, eğer belge geneline itemAdj
             * ürünü yoksa üründe oluşmayacak
             */
            if (!item.isCancelled() && adjAmount.isPositive()) {
                final Fractional itemTotalAmount = item.getAfterAdjAmount();
                // FiscalUtils computes the line's new amount from its share of totalAmount. The
                // negated surcharge flag tells it whether this is a discount.
                Fractional amount = FiscalUtils.getNewAmountAfterAdjustment(adjAmount, totalAmount, !isSurcharge, itemTotalAmount);
                // Stored as the positive difference from the amount after item adjustments. For a
                // surcharge it is new minus that amount; for a discount it is that amount minus new.
                if (isSurcharge) {
                    amount = amount.subtract(itemTotalAmount);
                } else {
                    amount = itemTotalAmount.subtract(amount);
                }
                AdjustmentItem adjItem = new AdjustmentItem(isSurcharge, amount);
                // Marked as not item-level, so getDocTotalBeforePaymentState ignores it and
                // correctSubtotal can find and remove it. correctSubtotal checks only the last
                // entry of each line, so this must not be run twice without correcting in between.
                adjItem.setItemAdjustment(false);
                item.add(adjItem);
            }
        }

        // eğer belge genelinde bir adjustment oluştuysa ve hala buraya kadar
        // "adjAmount" var ise
        if (adjAmount.isPositive()) {
            /*
             * bir üründe iskontolar sonucunda OF (Over Flow - 0 dan küçük
             * miktar) oluşmuş mu bakalım, bu durumda bul flow olan rakamı diğer
             * ürünün (varsa devamındaki diğer ürünlere sırasıyla) adjustment
             * alanına kaydedelim
             */
            FiscalUtils.checkAdjOverFlow(shoppingCart, adjAmount, totalAmount, !isSurcharge);
        }
    }

    /**
     * Reverses applySubtotalAdjFeeItemsAmount. For each uncancelled line whose most recent
     * adjustment is not item-level, it undoes that adjustment's effect on the after-adjustment
     * amount (a surcharge is subtracted, a discount added back) and removes it.
     */
    public void correctSubtotal() {
        // fiş içindeki her bir ürünü döngüye alalım
        for (int i = 0; i < shoppingCart.size(); i++) {
            SaleItem item = shoppingCart.get(i);
            if (!item.isCancelled() && item.getAdjustments().size() > 0) {
                // Only the last entry is checked, because the document-wide share is appended
                // after the line's own adjustments.
                AdjustmentItem adjItem = item.getAdjustments().get(item.getAdjustments().size() - 1);
                // son olarak eklenen adjustment, usb belgedeki genel adjustment'a özel
                // mi kontrol edelim
                if (!adjItem.isItemAdjustment()) {
                    if (adjItem.isSurcharge()) {
                        item.setAfterAdjAmount(item.getAfterAdjAmount().subtract(adjItem.getAmount()));
                    } else {
                        item.setAfterAdjAmount(item.getAfterAdjAmount().add(adjItem.getAmount()));
                    }
                    item.getAdjustments().remove(adjItem);
                }
            }
        }
    }

    /**
     * Belgedeki ürünlerin KDV dağılımını hesaplar, total vat değerini hesaplar
     */
    public void calculateTaxTotal() {
        ArrayList<VatGroupSale> vatGroups;
        Fractional adjAmount = new Fractional();
        Fractional totalAmount = new Fractional();
        Fractional totalTaxAmount = new Fractional();
        boolean isSurcharge = false;

        // Same distribution base as applySubtotalAdjFeeItemsAmount. Without an adjustment, the
        // amounts stay at new Fractional values and the negated surcharge flag is true.
        if (adjustments != null) {
            totalAmount = getDocTotalBeforePaymentState();
            adjAmount = adjustments.getAmount();
            isSurcharge = adjustments.isSurcharge();
        }

        // serbest meslek makbuzunda KDV dağılımı ayrı hesaplanır
        if (documentDetail != null && documentDetail.getCategory() == DocCategory.SELF_EMPLOYMENT_RECEIPT) {
            vatGroups = FiscalUtils.calculateVatsSMM(shoppingCart, adjAmount, totalAmount, !isSurcharge);
        } else {
            vatGroups = FiscalUtils.calculateVats(shoppingCart, adjAmount, totalAmount, !isSurcharge);
        }
        // Groups are appended to vatDistribution, which is not cleared here, and the running sum
        // becomes totalTaxAmount for build.
        for (int i = 0; i < vatGroups.size(); i++) {
            VatTotalInfo info = new VatTotalInfo();
            info.setTaxValue(vatGroups.get(i).getVatAmount());
            info.setSaleAmount(vatGroups.get(i).getSaleAmount());
            info.setRate(vatGroups.get(i).getVatRate());
            // Every group takes its tax type from the first cart line.
            info.setTaxType(shoppingCart.get(0) == null ? TaxType.VAT : shoppingCart.get(0).getVatData().getTaxType());
            vatDistribution.add(info);
            totalTaxAmount = totalTaxAmount.add(vatGroups.get(i).getVatAmount());
        }
        setTotalTaxAmount(totalTaxAmount);
    }

    /**
     * Gives NONE rather than null when there is no document detail.
     */
    public DocCategory getDocCategory() {
        if (documentDetail == null) {
            return DocCategory.NONE;
        } else {
            return documentDetail.getCategory();
        }
    }

    public DocumentDetail getDocumentDetail() {
        return documentDetail;
    }

    public void setDocumentDetail(DocumentDetail documentDetail) {
        this.documentDetail = documentDetail;
    }

    public int getPaymentCount() {
        return payments.size();
    }

    /**
     * Needs documentDetail, its doc information and buyer info to be non-null, and expects build
     * and calculateTaxTotal to have run so that the totals and vatDistribution are filled.
     */
    @Override
    public String toQRCode() {
        QrContent qrContent = new QrContent();
        DocInfo docInfo = documentDetail.getDocInformation();
        DocCategory category = documentDetail.getCategory();

        // fatura türü
        qrContent.setKind(documentDetail.getType().getStr());
        // fatura tipi
        qrContent.setType(category.getStr());
        // alıcının vkn'si yada tckn'si, vergi levhasındaki mükellef kimlik no
        qrContent.setVknTckn(docInfo.getBuyerInfo().getIdentityNR());
        // belge numarası
        qrContent.setDocumentNo(documentDetail.getDocInformation().getDocumentNo());
        // alıcı unvanı
        qrContent.setTitle(docInfo.getBuyerInfo().getTitle());
        //Qr kod içine Belge Türü Eklendi.
        qrContent.setDocumentType(documentDetail.getCategory().getStr());
        // Belge Tarihi
        qrContent.setReceiptDate(docInfo.getDocumentDate());
        // Belgenin kimliği
        qrContent.seteDocNumber(docInfo.getDocumentId());

        /* satış toplamları */
        for (VatTotalInfo vatTotal : vatDistribution) {
            // Only rates 0, 1, 8 and 18 are written to the QR content, and groups at any other
            // rate are skipped.
            switch (vatTotal.getRate()) {
                case 0:
                    qrContent.setVatRate0Sale(vatTotal.getTaxValue().serialize());
                    break;
                case 1:
                    qrContent.setVatRate1(vatTotal.getSaleAmount().serialize());
                    qrContent.setVatRate1Sale(vatTotal.getTaxValue().serialize());
                    break;
                case 8:
                    qrContent.setVatRate8(vatTotal.getSaleAmount().serialize());
                    qrContent.setVatRate8Sale(vatTotal.getTaxValue().serialize());
                    break;
                case 18:
                    qrContent.setVatRate18(vatTotal.getSaleAmount().serialize());
                    qrContent.setVatRate18Sale(vatTotal.getTaxValue().serialize());
                    break;
                default:
                    break;
            }
        }
        // Toplamlar double olarak yazılır.
        qrContent.setChargeTotalAmount(taxTotal.getTaxExclusiveAmount().toDouble());
        qrContent.setPayableAmount(taxTotal.getPayableAmount().toDouble());
        qrContent.setTaxInclusiveAmount(taxTotal.getTaxInclusiveAmount().toDouble());
        ObjectMapper mapper = new ObjectMapper();
        try {
            // Jackson writes the QrContent as JSON. If serialization fails, the error is logged
            // and an empty string is returned.
            return mapper.writeValueAsString(qrContent);
        } catch (JsonProcessingException e) {
            LogH.error(e);
        }
        return "";
    }

    /**
     * Each uncancelled line adds sale − (vatWithholding + stoppage − vat), which equals sale + vat
     * − vatWithholding − stoppage. Example: sale 100, vat 20, vatWithholding 10 and stoppage 20
     * add 90.
     */
    private Fractional getAmountForSelfEmployment() {
        Fractional totalAmount = new Fractional();
        for (int i = 0; i < shoppingCart.size(); i++) {
            SaleItem item = shoppingCart.get(i);
            if (!item.isCancelled()) {
                Fractional saleAmount = item.getSaleAmount();
                Fractional vat = saleAmount.calculatePercentage(item.getVatData().getRate());
                Fractional vatWithholding = vat.calculatePercentage(item.getVatWithholdingRate());
                Fractional stoppage = saleAmount.calculatePercentage(item.getStoppageRate());
                totalAmount = totalAmount.add(saleAmount.subtract(vatWithholding.add(stoppage).subtract(vat)));
            }
        }
        return totalAmount;
    }

    /**
     * For self-employment receipts, sums the gross sale amounts of the uncancelled lines in the
     * list passed in. Other categories return getSaleTotal of this document's own cart.
     * documentDetail must be non-null.
     */
    public Fractional getGrossAmountTotal(List<SaleItem> shoppingCart) {
        if (documentDetail.getCategory() == DocCategory.SELF_EMPLOYMENT_RECEIPT) {
            Fractional result = new Fractional(0);
            for (SaleItem item : shoppingCart) {
                if (!item.isCancelled()) {
                    result = result.add(item.getSaleAmount());
                }
            }
            return result;
        } else {
            return getSaleTotal();
        }
    }
}
