/*
 * Encodes and decodes the configuration reply, type 0xFF8E70, which pairs with the 0xFF8A70
 * request and carries a sequence number and an internal error code. Unlike the bank-list reply,
 * the error code is always written with no sentinel, so 0 and 1 are both sent as given. A Builder
 * made from values or parsed from a raw frame supplies the serial, number and code to the private
 * constructor. getMessage wraps the data block in length, CRC16, STX and ETX.
 */
package garveren.common.lib.d10;

import garveren.common.lib.d10.util.StringUtils;
import garveren.common.lib.d10.util.TLVUtils;

/**
 * Configuration response message
 */
public class ConfigurationResponse extends POSMessage {

    private int errorCode;

    private ConfigurationResponse(String serialNo, int messageNumber, int errorCode) {
        super(serialNo, 0xFF8E70, messageNumber);

        this.errorCode = errorCode;
    }

    private ConfigurationResponse(Builder builder) {
        this(builder.serialNo, builder.messageNumber, builder.errorCode);
    }

    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public byte[] getMessage() {
        ByteList messageBlock = new ByteList();

        messageBlock.addAll(MessageBuilder.getBytes(StringUtils.padLeft(getSerialNo(), MessageConstants.LEN_SERIAL, '0')));
        messageBlock.addAll(MessageBuilder.hexToByteArray(getMessageType()));
        byte[] dataBlock = getDataBlock();
        messageBlock.addAll(MessageBuilder.addDataLen(dataBlock.length));
        messageBlock.addAll(dataBlock);

        // must be added the third last
        messageBlock.addAll(0, MessageBuilder.hexToByteArray(messageBlock.size(), 2));

        // The CRC is computed over the bytes present at this point, length prefix included. It
        // must be appended before STX is prepended and ETX added, otherwise those framing bytes
        // would enter the checksum.
        messageBlock.addAll(MessageBuilder.hexToByteArray(MessageBuilder.getCRC16(messageBlock.asPrimitiveArray(), 2), 2));
        messageBlock.addAll(0, MessageBuilder.hexToByteArray(MessageFields.STX));
        messageBlock.addAll(MessageBuilder.hexToByteArray(MessageFields.ETX));

        return messageBlock.asPrimitiveArray();
    }

    private byte[] getDataBlock() {
        ByteList dataBlock = new ByteList();

        TLVUtils.addHex(dataBlock, MessageFields.MESSAGE_SEQUENCE_NO, MessageConstants.LEN_MESSAGE_SEQUENCE_NO, getMessageNumber());
        // Both tags are written unconditionally, in this order: sequence number first, then the
        // error code at LEN_ERROR_CODE width.
        TLVUtils.addHex(dataBlock, MessageFields.INTERNAL_ERROR_CODE, MessageConstants.LEN_ERROR_CODE, errorCode);

        return dataBlock.asPrimitiveArray();
    }

    public static class Builder {
        private String serialNo;
        private int messageNumber;
        private int errorCode;

        public Builder(String serialNo, int messageNumber, int errorCode) {
            this.serialNo = serialNo;
            this.messageNumber = messageNumber;
            this.errorCode = errorCode;
        }

        /**
         * Reads a frame produced by getMessage: the serial at offset 3 after STX and the length
         * prefix, the type at fixed offset 15, then tag-length-value items until the declared data
         * length is used up. A frame missing the error tag leaves errorCode at 0.
         */
        public Builder(byte[] raw) {
            setSerialNo(new String(MessageBuilder.getBytesFromOffset(raw, 3, MessageConstants.LEN_SERIAL)));

            int i = MessageBuilder.byteArrayToHex(raw, 15, 3);
            if (i != 0xFF8E70) {
                throw new IllegalArgumentException("Message type mismatch");
            }

            i = 15 + 3;
            int dataBlockLen = MessageBuilder.getDataBlockLen(raw, i);
            i += MessageBuilder.getLengthOffset(dataBlockLen);
            int end = i + dataBlockLen;

            while (i < end) {
                // 0x03 and 0x04 end the data block
                byte b = raw[i];
                if (b == MessageFields.ETX || b == MessageFields.EOT)
                    break;

                int tag = MessageBuilder.byteArrayToHex(raw, i, 3);
                i += 3;
                int len = MessageBuilder.byteArrayToHex(raw, i, 1);
                i += 1;

                switch (tag) {
                    case MessageFields.MESSAGE_SEQUENCE_NO:
                        setMessageNumber(MessageBuilder.byteArrayToHex(raw, i, len));
                        break;
                    case MessageFields.INTERNAL_ERROR_CODE:
                        // The error code is read as a binary integer over the tag's own length
                        // rather than as BCD.
                        setErrorCode(MessageBuilder.byteArrayToHex(raw, i, len));
                        break;
                    default:
                        break;
                }

                i += len;
            }
        }

        private Builder() {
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

        public ConfigurationResponse build() {
            return new ConfigurationResponse(this);
        }
    }
}
