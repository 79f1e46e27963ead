/*
 * Lists document categories, each with a fixed label from getStr; NONE's label is one space.
 * DocumentDetail parcels the ordinal, so reordering constants changes how stored values read back.
 */
package garveren.common.lib.edocument.models;

public enum DocCategory
{
    NONE(" "),
    SALE("SATIS"),
    RETURN("IADE"),
    EXCEMPT("İSTİSNA"),
    WITHOLDING("TEVKIFAT"),
    ASSESSMENT("ÖZELMATRAH"),
    PARKING("OTOPARK"),
    SELF_EMPLOYMENT_RECEIPT("E-SERBEST MESLEK MAKBUZU"),
    PRODUCER_RECEIPT("E-MÜSTAHSİL MAKBUZU"),
    ADVANCE("AVANS"),
    BILL("FATURA TAHSİLATI"),
    CHARGE_ACCOUNT("CARİ HESAP TAHS."),
    VOID("İPTAL");

    private String str;

    DocCategory(String str)
    {
        this.str = str;
    }

    public String getStr()
    {
        return str;
    }
}
