package garveren.common.lib.edocument.models;

/**
 * Kind of tax of a VAT group. Parcelled by ordinal, so add new constants only at the end.
 */
public enum TaxType {
    VAT
}
