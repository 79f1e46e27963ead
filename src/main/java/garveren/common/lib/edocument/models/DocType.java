package garveren.common.lib.edocument.models;

/**
 * Document kind; getStr is the QR code's "tur" text. Parcelled by ordinal inside DocumentDetail,
 * so add new constants only at the end.
 */
public enum DocType
{
    NONE(" "),
    INFO("BILGIFISI"),
    BASIC_INVOICE("TEMELFATURA"),
    COMMERCIAL_INVOICE("TICARIFATURA");

    private String str;

    DocType(String str)
    {
        this.str = str;
    }

    public String getStr()
    {
        return str;
    }
}
