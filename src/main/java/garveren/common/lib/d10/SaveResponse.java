/*
 * Builds and parses the reply to a save request, which carries a sequence number and an optional
 * internal error code. A Builder is filled from arguments or by parsing a received frame, build()
 * copies its values into the response, and getMessage() writes the same framing as the other
 * messages. The error entry is written only when the code differs from -1.
 */
package garveren.common.lib.d10;

import garveren.common.lib.d10.util.StringUtils;
import garveren.common.lib.d10.util.TLVUtils;

public class SaveResponse extends POSMessage{
  /**
   * -1 means no error code, and getDataBlock then leaves out the error entry.
   */
  private static final int DEFAULT_INT = -1;
  private int internalErrorCode;

  private SaveResponse(String serialNo, int messageNumber, int internalErrorCode) {
    super(serialNo, 0xFF8E7B, messageNumber);
    this.internalErrorCode = internalErrorCode;
  }

  private SaveResponse(Builder builder) {
    this(builder.serialNo, builder.messageNumber, builder.internalErrorCode);
  }

  public int getInternalErrorCode() {
    return internalErrorCode;
  }

  //@formatter:off
  /*
   * Message Format: [HEADER, MESSAGE TYPE, DATA BLOCK, FOOTER] MESSAGE TYPE
   * - 3 bytes; DATA BLOCK: [ LEN, TAG1, Value1, TAG2, Value2,TAG3,
   * Value3,...,..,..]
   */
  //@formatter:on
  @Override
  public byte[] getMessage() {
    ByteList result = new ByteList();
    // adding serial number
    result.addAll(MessageBuilder.getBytes(
        StringUtils.padLeft(getSerialNo(), MessageConstants.LEN_SERIAL, '0')));
    // adding message type
    result.addAll(MessageBuilder.hexToByteArray(getMessageType()));
    // preparing data block
    byte[] dataBlock = getDataBlock();
    result.addAll(MessageBuilder.addDataLen(dataBlock.length));
    // The size inserted next counts serial, type, data length and block only. The CRC follows that
    // insert and comes before the header and footer, which are therefore outside both.
    result.addAll(dataBlock);
    // adding message length
    result.addAll(0, MessageBuilder.hexToByteArray(result.size(), 2));
    // adding CRC16
    result.addAll(MessageBuilder.hexToByteArray(MessageBuilder
        .getCRC16(result.asPrimitiveArray(), 2), 2));
    // adding header
    result.addAll(0, MessageBuilder.hexToByteArray(MessageFields.STX));
    // adding footer
    result.addAll(MessageBuilder.hexToByteArray(MessageFields.ETX));
    return result.asPrimitiveArray();
  }

  private byte[] getDataBlock() {
    ByteList result = new ByteList();
    TLVUtils.addHex(result, MessageFields.MESSAGE_SEQUENCE_NO, MessageConstants.LEN_MESSAGE_SEQUENCE_NO, this.getMessageNumber());
    // The error entry is written for any value except -1, including 0.
    if (this.internalErrorCode != DEFAULT_INT) {
      TLVUtils.addHex(result, MessageFields.INTERNAL_ERROR_CODE, MessageConstants.LEN_ERROR_CODE, this.internalErrorCode);
    }
    return result.asPrimitiveArray();
  }

  public static class Builder {
    private String serialNo;
    private int messageNumber;
    /**
     * Defaults to 0, so a Builder parsed from a frame without an error entry yields a response
     * that writes an error code of 0. Set -1 to leave the entry out.
     */
    private int internalErrorCode;

    public Builder(String serialNo, int messageNumber, int internalErrorCode) {
      super();
      this.serialNo = serialNo;
      this.messageNumber = messageNumber;
      this.internalErrorCode = internalErrorCode;
    }

    /**
     * Reads the serial at offset 3 and the type at offset 15, which assumes a 12-byte serial after
     * three leading bytes. Any type other than 0xFF8E7B throws IllegalArgumentException. The
     * sequence number and error code not found in the frame stay 0.
     */
    public Builder(byte[] slipRequestBytes) {
      // Read Serial Number
      this.setSerialNo(new String(MessageBuilder.getBytesFromOffset(slipRequestBytes,
          3, MessageConstants.LEN_SERIAL)));
      // Read Message Type
      int messageType = MessageBuilder.byteArrayToHex(slipRequestBytes,
          3 + 12,
          3);
      if (messageType != 0xFF8E7B) {
        throw new IllegalArgumentException("Message type mismatch");
      }
      int offset = 3 + 12
          + 3;
      int length = MessageBuilder.getDataBlockLen(slipRequestBytes, offset);
      offset = offset + MessageBuilder.getLengthOffset(length);
      int maxLen = offset + length;
      // Each entry is a 3-byte tag, a 1-byte length and the value. The scan stops at the end of
      // the data block or at an ETX or EOT byte in tag position.
      while (offset < maxLen && (slipRequestBytes[offset] != MessageFields.ETX
          && slipRequestBytes[offset] != MessageFields.EOT)) {
        int tag = MessageBuilder.byteArrayToHex(slipRequestBytes, offset,
            3);
        offset = offset + 3;
        length = MessageBuilder.byteArrayToHex(slipRequestBytes, offset,
            1);
        offset = offset + 1;
        switch (tag) {
          case MessageFields.MESSAGE_SEQUENCE_NO: // message number
            this.setMessageNumber(
                MessageBuilder.byteArrayToHex(slipRequestBytes, offset, length));
            break;
          case MessageFields.INTERNAL_ERROR_CODE: // error code
            // setErrorCode stores into internalErrorCode, which getDataBlock writes back under the
            // same tag.
            this.setErrorCode(MessageBuilder.byteArrayToHex(slipRequestBytes, offset, length));
            break;
          default:
            break;
        }
        // Unknown tags fall through the switch and are skipped by their declared length.
        offset = offset + length;
      }
    }

    private Builder() {
      super();
    }

    public Builder setErrorCode(int internalErrorCode) {
      this.internalErrorCode = internalErrorCode;
      return this;
    }

    public Builder setSerialNo(String serialNo) {
      this.serialNo = serialNo;
      return this;
    }

    public Builder setMessageNumber(int messageNumber) {
      this.messageNumber = messageNumber;
      return this;
    }

    public SaveResponse build() {
      return new SaveResponse(this);
    }
  }
}
