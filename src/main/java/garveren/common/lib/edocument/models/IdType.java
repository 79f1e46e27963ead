package garveren.common.lib.edocument.models;

/**
 * Kind of an identity number: the default customer number, a person's TCKN or a tax number (VKN).
 * Parcelled by ordinal, so add new constants only at the end.
 */
public enum IdType {
    DEFAULT_SSN,
    CUSTOMER_SSN,
    OBLIGATION_NR
}
