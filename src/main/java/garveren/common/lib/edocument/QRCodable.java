package garveren.common.lib.edocument;

/**
 * A document that can give the text of its QR code.
 */
public interface QRCodable {
    String toQRCode();
}
