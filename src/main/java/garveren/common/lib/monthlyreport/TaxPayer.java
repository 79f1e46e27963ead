/*
 * Taxpayer block of the monthly report, serialized by Simple XML as a mukellef element with
 * vknTckn followed by unvan; both are plain strings written as given, with no format checks here.
 */
package garveren.common.lib.monthlyreport;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Root;

@Root(name = "mukellef")
@Order(elements = {"vknTckn", "unvan"})
public class TaxPayer {
    @Element(name = "vknTckn")
    private String vknTckn;
    @Element(name = "unvan")
    private String title;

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
}
