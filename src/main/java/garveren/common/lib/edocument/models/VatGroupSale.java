/*
 * Plain mutable holder for one VAT group's integer rate and its sale and VAT amounts, with no
 * validation or derived values.
 */
package garveren.common.lib.edocument.models;

import garveren.common.lib.number.Fractional;

public class VatGroupSale {
    int vatRate;
    Fractional saleAmount;
    Fractional vatAmount;

    public VatGroupSale(){}

    /**
     * Leaves vatAmount null until setVatAmount is called.
     */
    public VatGroupSale(int vatRate, Fractional saleAmount){
        this.vatRate = vatRate;
        this.saleAmount = saleAmount;
    }

    public VatGroupSale(int vatRate, Fractional saleAmount, Fractional vatAmount){
        this.vatRate = vatRate;
        this.saleAmount = saleAmount;
        this.vatAmount = vatAmount;
    }

    public int getVatRate() {
        return vatRate;
    }

    public void setVatRate(int vatRate) {
        this.vatRate = vatRate;
    }

    public Fractional getSaleAmount() {
        return saleAmount;
    }

    public void setSaleAmount(Fractional saleAmount) {
        this.saleAmount = saleAmount;
    }

    public Fractional getVatAmount() {
        return vatAmount;
    }

    public void setVatAmount(Fractional vatAmount) {
        this.vatAmount = vatAmount;
    }
}
