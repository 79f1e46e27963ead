/*
 * Holds document and VAT values and maps each to a fixed JSON key for Jackson. String fields pass
 * through their accessors unchanged. The eight per-rate VAT doubles start at the sentinel -1, and
 * their getters report 0 until a setter stores another value. The class-level inclusion rule and
 * property order decide which keys appear and in what sequence.
 */
package garveren.common.lib.utils;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

/**
 * NON_DEFAULT leaves out properties equal to those of a freshly constructed instance, so unset VAT
 * values, null strings and totals left at 0 are omitted. The order array names keys as strings, so
 * each must match a JsonProperty name exactly. It pairs each rate's malHizmetKDV key with its
 * hesaplananKDV key.
 */
@JsonInclude(JsonInclude.Include.NON_DEFAULT)
@JsonPropertyOrder({"tur", "VKNTCKN", "unvan", "senaryo", "tip", "tarih", "no", "ETTN",
          "malHizmetKDV(0)", "hesaplananKDV(0)", "malHizmetKDV(1)", "hesaplananKDV(1)",
         "malHizmetKDV(8)", "hesaplananKDV(8)","malHizmetKDV(18)", "hesaplananKDV(18)",
          "vergiDahil", "malHizmet", "odenecek",})
public class QrContent {
    // Marks a VAT field as unset; storing -1 through a setter also reads back as 0.
    static final int defaultValue = -1;
    @JsonProperty("tur")
    private String kind;
    @JsonProperty("VKNTCKN")
    private String vknTckn;
    @JsonProperty("unvan")
    private String title;
    @JsonProperty("senaryo")
    private String documentType;
    @JsonProperty("tip")
    private String type;
    @JsonProperty("tarih")
    private String receiptDate;
    @JsonProperty("no")
    private String documentNo;
    @JsonProperty("ETTN")
    private String eDocNumber;
    // The vatRateN fields serialize under the malHizmetKDV keys, while the vatRateNSale fields
    // serialize under the hesaplananKDV keys.
    @JsonProperty("malHizmetKDV(0)")
    private double vatRate0 = defaultValue;
    @JsonProperty("malHizmetKDV(1)")
    private double vatRate1 = defaultValue;
    @JsonProperty("malHizmetKDV(8)")
    private double vatRate8 = defaultValue;
    @JsonProperty("malHizmetKDV(18)")
    private double vatRate18 = defaultValue;
    @JsonProperty("hesaplananKDV(0)")
    private double vatRate0Sale = defaultValue;
    @JsonProperty("hesaplananKDV(1)")
    private double vatRate1Sale = defaultValue;
    @JsonProperty("hesaplananKDV(8)")
    private double vatRate8Sale = defaultValue;
    @JsonProperty("hesaplananKDV(18)")
    private double vatRate18Sale = defaultValue;
    // The three totals have no sentinel and start at 0.
    @JsonProperty("vergiDahil")
    private double taxInclusiveAmount;
    @JsonProperty("malHizmet")
    private double chargeTotalAmount;
    @JsonProperty("odenecek")
    private double payableAmount;


    // Maps the sentinel to 0, so callers cannot tell an unset rate from one set to 0; the other
    // seven VAT getters follow the same rule.
    public double getVatRate0() {
        return vatRate0 != defaultValue ? vatRate0 : 0;
    }

    public void setVatRate0(double vatRate0) {
        this.vatRate0 = vatRate0;
    }

    public double getVatRate1() {
        return vatRate1 != defaultValue ? vatRate1 : 0;
    }

    public void setVatRate1(double vatRate1) {
        this.vatRate1 = vatRate1;
    }

    public double getVatRate8() {
        return vatRate8 != defaultValue ? vatRate8 : 0;
    }

    public void setVatRate8(double vatRate8) {
        this.vatRate8 = vatRate8;
    }

    public double getVatRate18() {
        return vatRate18 != defaultValue ? vatRate18 : 0;
    }

    public void setVatRate18(double vatRate18) {
        this.vatRate18 = vatRate18;
    }

    public double getVatRate0Sale() {
        return vatRate0Sale != defaultValue ? vatRate0Sale : 0;
    }

    public void setVatRate0Sale(double vatRate0Sale) {
        this.vatRate0Sale = vatRate0Sale;
    }

    public double getVatRate1Sale() {
        return vatRate1Sale != defaultValue ? vatRate1Sale : 0;
    }

    public void setVatRate1Sale(double vatRate1Sale) {
        this.vatRate1Sale = vatRate1Sale;
    }

    public double getVatRate8Sale() {
        return vatRate8Sale != defaultValue ? vatRate8Sale : 0;
    }

    public void setVatRate8Sale(double vatRate8Sale) {
        this.vatRate8Sale = vatRate8Sale;
    }

    public double getVatRate18Sale() {
        return vatRate18Sale != defaultValue ? vatRate18Sale : 0;
    }

    public void setVatRate18Sale(double vatRate18Sale) {
        this.vatRate18Sale = vatRate18Sale;
    }


    public String getDocumentNo() {
        return documentNo;
    }

    public void setDocumentNo(String documentNo) {
        this.documentNo = documentNo;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getVknTckn() {
        return vknTckn;
    }

    public void setVknTckn(String vknTckn) {
        this.vknTckn = vknTckn;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDocumentType() {
        return documentType;
    }

    public void setDocumentType(String documentType) {
        this.documentType = documentType;
    }

    public String getReceiptDate() {
        return receiptDate;
    }

    public void setReceiptDate(String receiptDate) {
        this.receiptDate = receiptDate;
    }

    public String geteDocNumber() {
        return eDocNumber;
    }

    public void seteDocNumber(String eDocNumber) {
        this.eDocNumber = eDocNumber;
    }

    public double getTaxInclusiveAmount() {
        return taxInclusiveAmount;
    }

    public void setTaxInclusiveAmount(double taxInclusiveAmount) {
        this.taxInclusiveAmount = taxInclusiveAmount;
    }

    public double getChargeTotalAmount() {
        return chargeTotalAmount;
    }

    public void setChargeTotalAmount(double chargeTotalAmount) {
        this.chargeTotalAmount = chargeTotalAmount;
    }

    public double getPayableAmount() {
        return payableAmount;
    }

    public void setPayableAmount(double payableAmount) {
        this.payableAmount = payableAmount;
    }

    // kind is written first, under the tur key, as set by the property order.
    public String getKind() {
        return kind;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }
}
