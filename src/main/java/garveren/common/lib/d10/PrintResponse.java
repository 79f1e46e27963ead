/*
 * Builds and parses the reply to a print request, which carries a sequence number, an error code
 * and an optional list of slip entries. Values come into a Builder from arguments, setters or a
 * parsed frame, and build() passes them to the response, whose getMessage() writes the same
 * framing as the request. Slips are nested: one outer slip-content entry with a two-byte length
 * holds alternating slip-type and slip-block entries. The response keeps the Builder's list object
 * itself, so adding slips to the Builder after build() also changes the built response.
 */
package garveren.common.lib.d10;

import garveren.common.lib.d10.models.SlipContent;
import garveren.common.lib.d10.util.StringUtils;
import garveren.common.lib.d10.util.TLVUtils;

import java.util.ArrayList;
import java.util.List;

public class PrintResponse extends POSMessage {
  private static final String DEFAULT_STRING = "default";
  private static final int DEFAULT_INT = -1;
  private int errorCode;
  private List<SlipContent> slipContentList;

  private PrintResponse(String serialNo, int messageNumber, int errorCode) {
    super(serialNo, 0xFF8E7E, messageNumber);
    this.errorCode = errorCode;
  }

  private PrintResponse(Builder builder) {
    this(builder.serialNo, builder.messageNumber, builder.errorCode);
    this.slipContentList = builder.slipContentList;
  }

  public int getErrorCode() {
    return errorCode;
  }


  public List<SlipContent> getSlipContent() {
    return slipContentList;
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
    // The ordering matches the request: the size inserted next counts serial, type, data length
    // and block, and the CRC is taken before the header and footer are added.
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
    ByteList dataBlock = new ByteList();
    TLVUtils.addHex(dataBlock, MessageFields.MESSAGE_SEQUENCE_NO, MessageConstants.LEN_MESSAGE_SEQUENCE_NO, this.getMessageNumber());
    // Unlike the optional request fields, the error code has no -1 check here and is always
    // written.
    TLVUtils.addHex(dataBlock, MessageFields.INTERNAL_ERROR_CODE, MessageConstants.LEN_ERROR_CODE, this.errorCode);
    // A null or empty list leaves out the slip container entirely, and a parser reading that frame
    // then leaves its list null.
    if (this.slipContentList != null && !this.slipContentList.isEmpty()) {
      ByteList slipData = new ByteList();
      // Each slip becomes a BCD slip-type entry followed by its content as a large entry, in list
      // order. The parser relies on this pairing and order.
      for (SlipContent slipContent : this.slipContentList) {
        TLVUtils.addIntBCD(slipData, MessageFields.SLIP_TYPE, MessageConstants.LEN_SLIP_TYPE, slipContent.getSlipType());
        TLVUtils.addLargeByteArray(slipData, MessageFields.SLIP_BLOCK, slipContent.getSlipContent());
      }
      // All pairs go into one large entry, so a reader can find the whole nested block from a
      // single two-byte length.
      TLVUtils.addLargeByteArray(dataBlock, MessageFields.SLIP_CONTENT, slipData.asPrimitiveArray());
    }
    return dataBlock.asPrimitiveArray();
  }

  public static class Builder {
    private String serialNo;
    private int messageNumber;
    private int errorCode;
    private List<SlipContent> slipContentList;

    public Builder(String serialNo, int messageNumber, int errorCode) {
      super();
      this.serialNo = serialNo;
      this.messageNumber = messageNumber;
      this.errorCode = errorCode;
    }

    /**
     * Uses the same offsets as the request parser (serial at 3, type at 15) and rejects any type
     * other than 0xFF8E7E.
     */
    public Builder(byte[] slipRequestBytes) {
      // Read Serial Number
      this.setSerialNo(new String(MessageBuilder.getBytesFromOffset(slipRequestBytes,
          3, MessageConstants.LEN_SERIAL)));
      // Read Message Type
      int messageType = MessageBuilder.byteArrayToHex(slipRequestBytes,
          3 + 12,
          3);
      if (messageType != 0xFF8E7E) {
        throw new IllegalArgumentException("Message type mismatch");
      }
      int offset = 3 + 12
          + 3;
      int length = MessageBuilder.getDataBlockLen(slipRequestBytes, offset);
      offset = offset + MessageBuilder.getLengthOffset(length);
      int maxLen = offset + length;
      while (offset < maxLen && (slipRequestBytes[offset] != MessageFields.ETX
          && slipRequestBytes[offset] != MessageFields.EOT)) {
        int tag = MessageBuilder.byteArrayToHex(slipRequestBytes, offset,
            3);
        offset = offset + 3;
        // slip data uses a 2-byte length, other tags a 1-byte length
        if (tag == MessageFields.SLIP_CONTENT) {
          length = MessageBuilder.byteArrayToHex(slipRequestBytes, offset,
              2);
          offset = offset + 2;
        } else {
          length = MessageBuilder.byteArrayToHex(slipRequestBytes, offset,
              1);
          offset = offset + 1;
        }
        switch (tag) {
          case MessageFields.MESSAGE_SEQUENCE_NO: // message number
            this.setMessageNumber(
                MessageBuilder.byteArrayToHex(slipRequestBytes, offset, length));
            break;
          case MessageFields.INTERNAL_ERROR_CODE: // error code
            this.setErrorCode(MessageBuilder.byteArrayToHex(slipRequestBytes, offset, length));
            break;
          case MessageFields.SLIP_CONTENT: // slip data
            // A fresh list is started here, so a second slip-content entry in one frame replaces
            // the slips from an earlier one. A container of length 0 leaves an empty, non-null
            // list.
            this.slipContentList = new ArrayList<>();
            int tlvOffset = offset;
            int maxOffset = tlvOffset + length;
            // Rejects a declared slip length that runs past the end of the input array before any
            // inner byte is read.
            if (length < 0 || maxOffset > slipRequestBytes.length) {
              throw new IllegalArgumentException("Slip data length out of range");
            }
            while (tlvOffset < maxOffset) {
              // slip type tag, length and value, slip content tag and length
              if (maxOffset - tlvOffset < 3 + 1 + 1 + 3 + 2) {
                throw new IllegalArgumentException("Slip data truncated");
              }
              // skip slip type tag and its length byte
              tlvOffset = tlvOffset + 3;
              tlvOffset = tlvOffset + 1;
              int slipType = MessageBuilder.convertBcdToInt(slipRequestBytes, tlvOffset, MessageConstants.LEN_SLIP_TYPE);
              // skip slip type value and slip content tag
              tlvOffset = tlvOffset + 1 + 3;
              int valueLength = MessageBuilder.byteArrayToHex(slipRequestBytes, tlvOffset,
                  2);
              tlvOffset = tlvOffset + 2;
              // Example: with 15 bytes left at the start of a pair, 5 remain after the ten header
              // bytes. A content length of 5 ends the pair exactly at maxOffset and the loop
              // stops, while a length of 6 throws.
              if (valueLength < 0 || valueLength > maxOffset - tlvOffset) {
                throw new IllegalArgumentException("Slip content length out of range");
              }
              byte[] slipContent = new byte[valueLength];
              System.arraycopy(slipRequestBytes, tlvOffset, slipContent, 0, valueLength);
              tlvOffset = tlvOffset + valueLength;
              this.addSlipContentList(new SlipContent(slipType, slipContent));
            }
            break;
          default:
            break;
        }
        // For the slip container this skips by the two-byte length read above, so the outer scan
        // resumes after the whole nested block.
        offset = offset + length;
      }
    }

    private Builder() {
      super();
    }

    public Builder setErrorCode(int errorCode) {
      this.errorCode = errorCode;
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

    /**
     * Creates the list on first use, so slips can be added to a Builder from the argument
     * constructor without calling setSlipContentList first.
     */
    public Builder addSlipContentList(SlipContent slipContent) {
      if (this.slipContentList == null) {
        this.slipContentList = new ArrayList<>();
      }
      this.slipContentList.add(slipContent);
      return this;
    }

    public List<SlipContent> getSlipContentList() {
      return slipContentList;
    }

    public Builder setSlipContentList(List<SlipContent> slipContentList) {
      this.slipContentList = slipContentList;
      return this;
    }

    public PrintResponse build() {
      return new PrintResponse(this);
    }
  }
}
