package garveren.common.lib.payment;

/**
 * How the card's PIN was used. CardData carries it by ordinal.
 */
public enum PinUsage {
    NONE
}
