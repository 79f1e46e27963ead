/*
 * Simple XML element that pairs an information-receipt type code, written as tur, with how many
 * such receipts there were, written as adet, always in that element order.
 */
package garveren.common.lib.monthlyreport;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Order;

/**
 * The count of information receipts of one InfoReceiptType code.
 */
@Order(elements = {"tur", "adet"})
public class InfoReceipt {
    @Element(name = "tur")
    private String type;
    @Element(name = "adet")
    private int count;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
