package garveren.common.lib.monthlyreport;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The cash register (ÖKC) the report is for, named by its register serial number.
 */
@Root(name = "okc")
public class Okc {
    @Element(name = "sicilNo")
    private String serialNo;

    public String getSerialNo() {
        return serialNo;
    }

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }
}
