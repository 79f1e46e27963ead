package garveren.common.lib.edocument;

/**
 * Payment kind of a document's payment line. Parcelled by ordinal, so new constants go at the end.
 */
public enum PaymentType {
    NONE,
    EFT_POS
}
