/*
 * Bundles what describes a document: its type, category, whether it is a copy, how it is declared,
 * and references to a DocInfo and a SearchDocParams. The three enums start at NONE, NONE and
 * ON_PAPER. It is parceled by writing each enum as its ordinal and the two objects as nested
 * Parcelables, which the Parcel constructor reads back in the same order.
 */
package garveren.common.lib.edocument.models;

import android.os.Parcel;
import android.os.Parcelable;

import garveren.common.lib.edocument.DocumentDeclaration;

import java.util.UUID;

public class DocumentDetail implements Parcelable
{
    private DocType type = DocType.NONE;
    private DocCategory category = DocCategory.NONE;
    private boolean isCopy = false;
    // There are 3 ways to declare documents.
    private DocumentDeclaration declaration = DocumentDeclaration.ON_PAPER;
    /**
     * Both references stay null until their setters are called; a null is parceled as null.
     */
    private DocInfo docInformation;
    private SearchDocParams searchDocParams;

    public DocumentDetail() {
    }

    /**
     * Maps each stored ordinal back with values(), so the constant order of DocType, DocCategory
     * and DocumentDeclaration must match between writer and reader.
     */
    protected DocumentDetail(Parcel in) {
        type = DocType.values()[in.readInt()];
        category = DocCategory.values()[in.readInt()];
        isCopy = in.readInt() == 1;
        declaration = DocumentDeclaration.values()[in.readInt()];
        // Each nested object is rebuilt with its own class's class loader.
        docInformation = in.readParcelable(DocInfo.class.getClassLoader());
        searchDocParams = in.readParcelable(SearchDocParams.class.getClassLoader());
    }

    public static final Creator<DocumentDetail> CREATOR = new Creator<DocumentDetail>() {
        @Override
        public DocumentDetail createFromParcel(Parcel in) {
            return new DocumentDetail(in);
        }

        @Override
        public DocumentDetail[] newArray(int size) {
            return new DocumentDetail[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Ordinals go out in the same order the Parcel constructor reads them.
        dest.writeInt(type.ordinal());
        dest.writeInt(category.ordinal());
        dest.writeInt(isCopy ? 1 : 0);
        dest.writeInt(declaration.ordinal());
        dest.writeParcelable(docInformation, flags);
        dest.writeParcelable(searchDocParams, flags);
    }

    public DocType getType() {
        return type;
    }

    public void setType(DocType type) {
        this.type = type;
    }

    public DocCategory getCategory() {
        return category;
    }

    public void setCategory(DocCategory category) {
        this.category = category;
    }

    public boolean isCopy() {
        return isCopy;
    }

    public void setCopy(boolean copy) {
        isCopy = copy;
    }

    public DocumentDeclaration getDeclaration() {
        return declaration;
    }

    public void setDeclaration(DocumentDeclaration declaration) {
        this.declaration = declaration;
    }

    public DocInfo getDocInformation() {
        return docInformation;
    }

    public void setDocInformation(DocInfo docInformation) {
        this.docInformation = docInformation;
    }

    public SearchDocParams getSearchDocParams() {
        return searchDocParams;
    }

    public void setSearchDocParams(SearchDocParams searchDocParams) {
        this.searchDocParams = searchDocParams;
    }

    /**
     * Returns a new random UUID as text, a 36-character hyphenated string.
     */
    private String generateGuid()
    {
        return UUID.randomUUID().toString();
    }
}
