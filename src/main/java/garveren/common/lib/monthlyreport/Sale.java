/*
 * One tax group of the monthly report, written as a satis element holding the tax name, its total,
 * and one inline vergiDetay element per TaxDetail, in that order.
 */
package garveren.common.lib.monthlyreport;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Root;

@Root(name = "satis")
@Order(elements = {"vergiAdi", "vergiTutar", "vergiDetay"})
public class Sale {
    @Element(name = "vergiAdi")
    private String taxtName;
    // Amounts are held as double and written in Java's default decimal text form.
    @Element(name = "vergiTutar")
    private double taxAmount;
    @ElementList(entry = "vergiDetay", inline = true)
    private List<TaxDetail> taxDetails;

    public String getTaxtName() {
        return taxtName;
    }

    public void setTaxtName(String taxName) {
        this.taxtName = taxName;
    }

    public double getTaxAmount() {
        return taxAmount;
    }

    public void setTaxAmount(double taxAmount) {
        this.taxAmount = taxAmount;
    }

    public List<TaxDetail> getTaxDetails() {
        return taxDetails;
    }

    public void setTaxDetails(List<TaxDetail> taxDetails) {
        this.taxDetails = taxDetails;
    }

    // Creates the list on first use so details can be appended one at a time; until then
    // getTaxDetails returns null.
    public void addTaxDetail(TaxDetail taxDetail){
        if(taxDetails == null){
            taxDetails = new ArrayList<>();
        }
        taxDetails.add(taxDetail);
    }

}
