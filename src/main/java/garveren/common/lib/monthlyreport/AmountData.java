package garveren.common.lib.monthlyreport;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Order;

/**
 * One amount of the report under a code: a DocumentAmountType or PaymentTypeAmountType getStr.
 */
@Order(elements = {"tur", "tutar"})
public class AmountData {
    @Element(name = "tur")
    private String type;
    @Element(name = "tutar")
    private double amount;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }
}
