/*
 * Lists the three ways a document can be declared, each with a fixed text label.
 */
package garveren.common.lib.edocument;

public enum DocumentDeclaration
{
    ON_PAPER("KAĞIT"),
    EMAIL("E-POSTA"),
    SMS("KISA MESAJ");

    private String str;

    DocumentDeclaration(String str)
    {
        this.str = str;
    }

    public String getStr()
    {
        return str;
    }
}
