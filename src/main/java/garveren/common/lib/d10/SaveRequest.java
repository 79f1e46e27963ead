/*
 * Builds and parses a save request, whose data block holds only a message sequence number. A
 * Builder is filled from a serial and number or by parsing a received frame, and build() copies
 * both into the message. getMessage() writes the shared framing: serial, type, data length and
 * entries, then a size prefix, CRC, header and footer.
 */
package garveren.common.lib.d10;

import garveren.common.lib.d10.util.StringUtils;
import garveren.common.lib.d10.util.TLVUtils;

public class SaveRequest extends POSMessage {

  private SaveRequest(String serialNo, int messageNumber) {
    super(serialNo, 0xFF8A7B, messageNumber);
  }

  private SaveRequest(Builder builder) {
    this(builder.serialNo, builder.messageNumber);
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
    // The size inserted next counts serial, type, data length and block only. The CRC is computed
    // after that insert and before the header and footer are added.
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
    // The sequence number is always written, as the only entry.
    TLVUtils.addHex(result, MessageFields.MESSAGE_SEQUENCE_NO, MessageConstants.LEN_MESSAGE_SEQUENCE_NO, this.getMessageNumber());
    return result.asPrimitiveArray();
  }

  public static class Builder {
    private String serialNo;
    private int messageNumber;

    public Builder(String serialNo, int messageNumber) {
      super();
      this.serialNo = serialNo;
      this.messageNumber = messageNumber;
    }

    /**
     * Reads the serial at offset 3 and the type at offset 15, which assumes a 12-byte serial after
     * three leading bytes. Any type but 0xFF8A7B throws IllegalArgumentException. If the frame has
     * no sequence-number entry, messageNumber stays 0.
     */
    public Builder(byte[] slipRequestBytes) {
      // Read Serial Number
      this.setSerialNo(new String(MessageBuilder.getBytesFromOffset(slipRequestBytes,
          3, MessageConstants.LEN_SERIAL)));
      // Read Message Type
      int messageType = MessageBuilder.byteArrayToHex(slipRequestBytes,
          3 + 12,
          3);
      if (messageType != 0xFF8A7B) {
        throw new IllegalArgumentException("Message type mismatch");
      }
      int offset = 3 + 12
          + 3;
      int length = MessageBuilder.getDataBlockLen(slipRequestBytes, offset);
      offset = offset + MessageBuilder.getLengthOffset(length);
      int maxLen = offset + length;
      // Entries are a 3-byte tag, a 1-byte length and the value. The scan ends at the end of the
      // data block or at an ETX or EOT byte found where a tag would start.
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
          default:
            break;
        }
        // Tags other than the sequence number fall through the switch and are skipped by their
        // declared length.
        offset = offset + length;
      }
    }

    private Builder() {
      super();
    }

    public Builder setSerialNo(String serialNo) {
      this.serialNo = serialNo;
      return this;
    }

    public Builder setMessageNumber(int messageNumber) {
      this.messageNumber = messageNumber;
      return this;
    }

    public SaveRequest build() {
      return new SaveRequest(this);
    }
  }

}
