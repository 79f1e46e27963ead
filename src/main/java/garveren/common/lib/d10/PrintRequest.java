/*
 * Builds and parses one print request message, which carries a sequence number and an optional
 * acquirer id, print format and operation type. A Builder is filled either from arguments and
 * setters or by parsing a received frame, and build() hands its values to the private
 * constructors. getMessage() then writes the object back as a frame. Writer and parser must agree
 * on the layout: serial, a three-byte message type, the data-block length, then tag-length-value
 * entries, all wrapped in a size prefix, a CRC, a header and a footer.
 */
package garveren.common.lib.d10;

import garveren.common.lib.d10.tables.PrintFormatType;
import garveren.common.lib.d10.tables.PrintRequestOpType;
import garveren.common.lib.d10.util.StringUtils;
import garveren.common.lib.d10.util.TLVUtils;

public class PrintRequest extends POSMessage {
  private static final String DEFAULT_STRING = "default";
  /**
   * Marks a field as not set: any of the three optional fields holding -1 is left out of the data
   * block.
   */
  private static final int DEFAULT_INT = -1;
  private int acquirerId;
  private int printFormatType;
  private int operationType;

  private PrintRequest(String serialNo, int messageNumber, int acquirerId) {
    super(serialNo, 0xFF8A7E, messageNumber);
    this.acquirerId = acquirerId;
  }

  private PrintRequest(Builder builder) {
    this(builder.serialNo, builder.messageNumber, builder.acquirerId);
    this.printFormatType = builder.printFormatType;
    this.operationType = builder.operationType;
  }

  public int getAcquirerId() {
    return acquirerId;
  }

  public int getPrintFormatType() {
    return printFormatType;
  }

  public int getOperationType() {
    return operationType;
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
    // The list now holds serial, type, data length and block. The two-byte size inserted next at
    // index 0 counts exactly those bytes. The CRC is computed after that insert but before the
    // header and footer are added, so neither of them is part of the size or the CRC input.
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
    // The acquirer id is written in BCD, unlike the other fields, and the parser decodes it with
    // convertBcdToInt to match.
    if (this.acquirerId != DEFAULT_INT) {
      TLVUtils.addIntBCD(result, MessageFields.ACQUIRER_ID, MessageConstants.LEN_ACQUIRER_ID, this.acquirerId);
    }
    // The Builder gives format and operation type real defaults, so these two entries are written
    // unless a caller sets them to -1.
    if (this.printFormatType != DEFAULT_INT) {
      TLVUtils.addHex(result, MessageFields.PRINT_FORMAT_TYPE, MessageConstants.LEN_PRINT_FORMAT_TYPE, this.printFormatType);
    }
    if (this.operationType != DEFAULT_INT) {
      TLVUtils.addHex(result, MessageFields.PRINT_REQUEST_OP_TYPE, MessageConstants.LEN_PRINT_REQUEST_OP_TYPE, this.operationType);
    }
    return result.asPrimitiveArray();
  }

  public static class Builder {
    private String serialNo;
    private int messageNumber;
    /**
     * The argument constructor always replaces this -1. The byte parser keeps it when the frame
     * has no acquirer entry, so the rebuilt message omits that entry too.
     */
    private int acquirerId = DEFAULT_INT;
    private int printFormatType = PrintFormatType.PRINT_ON_DEVICE.ordinal();
    private int operationType = PrintRequestOpType.DEFAULT_SALE;

    public Builder(String serialNo, int messageNumber, int acquirerId) {
      super();
      this.serialNo = serialNo;
      this.messageNumber = messageNumber;
      this.acquirerId = acquirerId;
    }

    /**
     * Reads the serial at offset 3 and the type at offset 15, which assumes a 12-byte serial after
     * three leading bytes. A type other than 0xFF8A7E throws IllegalArgumentException. Fields
     * absent from the frame keep their defaults, and messageNumber stays 0.
     */
    public Builder(byte[] printRequestBytes) {
      // Read Serial Number
      this.setSerialNo(new String(MessageBuilder.getBytesFromOffset(printRequestBytes,
          3, MessageConstants.LEN_SERIAL)));
      // Read Message Type
      int messageType = MessageBuilder.byteArrayToHex(printRequestBytes,
          3 + 12,
          3);
      if (messageType != 0xFF8A7E) {
        throw new IllegalArgumentException("Message type mismatch" + messageType);
      }
      int offset = 3 + 12
          + 3;
      int length = MessageBuilder.getDataBlockLen(printRequestBytes, offset);
      // Steps past the length field itself, whose width getLengthOffset derives from the length
      // value; the first tag starts here and maxLen marks the end of the block.
      offset = offset + MessageBuilder.getLengthOffset(length);
      int maxLen = offset + length;
      // Each entry is a 3-byte tag, a 1-byte length and that many value bytes. The scan also stops
      // early if an ETX or EOT byte sits where a tag would start.
      while (offset < maxLen && (printRequestBytes[offset] != MessageFields.ETX
          && printRequestBytes[offset] != MessageFields.EOT)) {
        int tag = MessageBuilder.byteArrayToHex(printRequestBytes, offset,
            3);
        offset = offset + 3;
        length = MessageBuilder.byteArrayToHex(printRequestBytes, offset,
            1);
        offset = offset + 1;
        switch (tag) {
          case MessageFields.MESSAGE_SEQUENCE_NO: // message number
            this.setMessageNumber(
                MessageBuilder.byteArrayToHex(printRequestBytes, offset, length));
            break;
          case MessageFields.ACQUIRER_ID: // acquirer id
            this.setAcquirerId(
                MessageBuilder.convertBcdToInt(printRequestBytes, offset, length));
            break;
          case MessageFields.PRINT_FORMAT_TYPE: // print format type
            this.setPrintFormatType(MessageBuilder.byteArrayToHex(printRequestBytes, offset, length));
            break;
          case MessageFields.PRINT_REQUEST_OP_TYPE: // operation type
            this.setPrintRequestOpType(MessageBuilder.byteArrayToHex(printRequestBytes, offset, length));
            break;
          default:
            break;
        }
        // Advancing by the declared length skips unknown tags as well. For example, a tag at
        // offset 20 has its length at 23 and its value from 24, and the next tag starts at 24 plus
        // that length.
        offset = offset + length;
      }

    }

    public Builder setSerialNo(String serialNo) {
      this.serialNo = serialNo;
      return this;
    }

    public Builder setMessageNumber(int messageNumber) {
      this.messageNumber = messageNumber;
      return this;
    }

    public Builder setAcquirerId(int acquirerId) {
      this.acquirerId = acquirerId;
      return this;
    }

    public Builder setPrintFormatType(int printFormatType) {
      this.printFormatType = printFormatType;
      return this;
    }

    public Builder setPrintRequestOpType(int operationType) {
      this.operationType = operationType;
      return this;
    }

    public PrintRequest build() {
      return new PrintRequest(this);
    }
  }

}
