/*
 * Root of the monthly report XML, mapped with the Simple XML framework: scalar fields become
 * single child elements, and each list is written inline as repeated elements directly under the
 * root, with no wrapping element. The list fields start null and are created on first use by the
 * add methods, so a report can be filled one entry at a time, while the setters replace a whole
 * list.
 */
package garveren.common.lib.monthlyreport;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Root;

@Root(name = "ymRapor")
@Order(elements = {"ymRaporNo", "mukellef", "okc", "okcAylikSatisRaporNo", "satis", "belgeTutar","odemeTuruTutar","bilgiFis"})
public class Report {

    @Element(name = "ymRaporNo")
    private String ymReportNo;
    @Element(name = "mukellef")
    private TaxPayer taxPayer;
    @Element(name = "okc")
    private Okc okc;
    @Element(name = "okcAylikSatisRaporNo")
    private String okcMonthlySaleReportNo;
    // With inline = true each Sale becomes its own satis element under the root instead of sitting
    // inside a list container element.
    @ElementList(entry = "satis", inline = true)
    private List<Sale> Sales;
    // Document totals and payment-type totals share the AmountData type and differ only in the
    // element name they are written under.
    @ElementList(entry = "belgeTutar", inline = true)
    private List<AmountData> documentAmounts;
    @ElementList(entry = "odemeTuruTutar", inline = true)
    private List<AmountData> paymentTypeAmounts; 
    @ElementList(entry = "bilgiFis", inline = true)
    private List<InfoReceipt> infoReceipts;  

    // Simple XML needs a no-argument constructor to create the object when reading a report back.
    public Report() {
    }

    public String getYmReportNo() {
        return ymReportNo;
    }

    public void setYmReportNo(String ymReportNo) {
        this.ymReportNo = ymReportNo;
    }

    public TaxPayer getTaxPayer() {
        return taxPayer;
    }

    public void setTaxPayer(TaxPayer taxPayer) {
        this.taxPayer = taxPayer;
    }

    public Okc getOkc() {
        return okc;
    }

    public void setOkc(Okc okc) {
        this.okc = okc;
    }

    public String getOkcMonthlySaleReportNo() {
        return okcMonthlySaleReportNo;
    }

    public void setOkcMonthlySaleReportNo(String okcMonthlySaleReportNo) {
        this.okcMonthlySaleReportNo = okcMonthlySaleReportNo;
    }

    public List<Sale> getSales() {
        return Sales;
    }

    public void setSales(List<Sale> sales) {
        Sales = sales;
    }

    public List<AmountData> getDocumentAmounts() {
        return documentAmounts;
    }

    public void setDocumentAmounts(List<AmountData> documentAmounts) {
        this.documentAmounts = documentAmounts;
    }

    public List<AmountData> getPaymentTypeAmounts() {
        return paymentTypeAmounts;
    }

    public void setPaymentTypeAmounts(List<AmountData> paymentTypeAmounts) {
        this.paymentTypeAmounts = paymentTypeAmounts;
    }

    public List<InfoReceipt> getInfoReceipts() {
        return infoReceipts;
    }

    public void setInfoReceipts(List<InfoReceipt> infoReceipts) {
        this.infoReceipts = infoReceipts;
    }

    // The list is created on the first add, so getDocumentAmounts returns null until an amount has
    // been added or a list set.
    public void addDocumentAmount(AmountData amountData) {
        if (documentAmounts == null)
            documentAmounts = new ArrayList<AmountData>();
        documentAmounts.add(amountData);
    }

    public void addPaymentTypeAmount(AmountData amountData) {
        if (paymentTypeAmounts == null)
            paymentTypeAmounts = new ArrayList<AmountData>();
        paymentTypeAmounts.add(amountData);
    }

    public void addInfoReceipt(InfoReceipt infoReceipt) {
        if (infoReceipts == null)
            infoReceipts = new ArrayList<InfoReceipt>();
        infoReceipts.add(infoReceipt);
    }

    // Same lazy creation as the other add methods; getSales stays null for a report with no sales.
    public void addYMSale(Sale sale){
        if (Sales == null)
            Sales = new ArrayList<Sale>();
        Sales.add(sale);
    }
}
