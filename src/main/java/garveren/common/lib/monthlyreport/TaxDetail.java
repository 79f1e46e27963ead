/*
 * Rate-and-amount pair inside a sale, written as vergiYuzde then satisTutar; the rate is an int,
 * so only whole percentages fit, and the element name comes from Sale's vergiDetay entry.
 */
package garveren.common.lib.monthlyreport;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Order;

@Order(elements = {"vergiYuzde", "satisTutar"})
public class TaxDetail {
    @Element(name = "vergiYuzde")
    private int taxPercent;
    @Element(name = "satisTutar")
    private double saleAmount;

    public int getTaxPercent() {
        return taxPercent;
    }

    public void setTaxPercent(int taxPercent) {
        this.taxPercent = taxPercent;
    }

    public double getSaleAmount() {
        return saleAmount;
    }

    public void setSaleAmount(double saleAmount) {
        this.saleAmount = saleAmount;
    }
}
