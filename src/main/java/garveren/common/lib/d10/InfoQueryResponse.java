/*
 * Builds and parses the D10 reply to an info query. A reply is made with the four-value Builder
 * constructor or parsed from a received frame with Builder(byte[]). build() copies the Builder
 * into a response that has no setters, and getMessage frames it. Both optional fields share the
 * DEFAULT_INT sentinel: a field holding it is left out when writing, and a field whose tag never
 * arrives keeps it when parsing, so both directions agree on what absent means.
 */
package garveren.common.lib.d10;

import garveren.common.lib.d10.util.StringUtils;
import garveren.common.lib.d10.util.TLVUtils;

/**
 * Reply to an info query, message type 0xFF8E79: the query type (1 tran info, 2 loyalty card
 * prefix, 3 bank card prefix, 4 card bonus, see InfoQueryTypeUtils) and the error code.
 */
public class InfoQueryResponse extends POSMessage {

    /**
     * A field holding this value is left out of the data block. A parsed reply without a tag
     * keeps it, so a missing error code never reads as 0 (success).
     */
    private static final int DEFAULT_INT = -1;

    private int infoQueryType;
    private int errorCode;

    private InfoQueryResponse(String serialNo, int messageNumber) {
        super(serialNo, 0xFF8E79, messageNumber);
    }

    private InfoQueryResponse(Builder builder) {
        this(builder.serialNo, builder.messageNumber);
        this.infoQueryType = builder.infoQueryType;
        this.errorCode = builder.errorCode;
    }

    public int getInfoQueryType() {
        return infoQueryType;
    }

    public int getErrorCode() {
        return errorCode;
    }

    /**
     * The frame is built in a set order. The body comes first, then a 2-byte length of that body
     * goes in front, then the CRC over length plus body, then STX in front and ETX at the end. So
     * the CRC covers neither STX nor ETX.
     */
    @Override
    public byte[] getMessage() {
        ByteList messageBlock = new ByteList();

        messageBlock.addAll(MessageBuilder.getBytes(StringUtils.padLeft(getSerialNo(), MessageConstants.LEN_SERIAL, '0')));
        // hexToByteArray uses as few bytes as the value needs, so 0xFF8E79 becomes the 3 bytes FF
        // 8E 79 that the parser reads at offset 15.
        messageBlock.addAll(MessageBuilder.hexToByteArray(getMessageType()));
        byte[] dataBlock = getDataBlock();
        messageBlock.addAll(MessageBuilder.addDataLen(dataBlock.length));
        messageBlock.addAll(dataBlock);

        // must be added the third last
        messageBlock.addAll(0, MessageBuilder.hexToByteArray(messageBlock.size(), 2));

        // The prefix inserted just above counts the serial, type, length field and data: a 12-byte
        // serial and a 20-byte data block give 12 + 3 + 1 + 20 = 36, written 00 24. The CRC then
        // runs over that prefix and the body.
        messageBlock.addAll(MessageBuilder.hexToByteArray(MessageBuilder.getCRC16(messageBlock.asPrimitiveArray(), 2), 2));
        messageBlock.addAll(0, MessageBuilder.hexToByteArray(MessageFields.STX));
        messageBlock.addAll(MessageBuilder.hexToByteArray(MessageFields.ETX));

        return messageBlock.asPrimitiveArray();
    }

    /**
     * The sequence number is always written, while the query type and error code are written only
     * when they are not DEFAULT_INT. So an error code of 0 is sent, but -1 cannot be.
     */
    private byte[] getDataBlock() {
        ByteList dataBlock = new ByteList();

        TLVUtils.addHex(dataBlock, MessageFields.MESSAGE_SEQUENCE_NO, MessageConstants.LEN_MESSAGE_SEQUENCE_NO, getMessageNumber());
        if (infoQueryType != DEFAULT_INT)
            TLVUtils.addHex(dataBlock, MessageFields.INFO_QUERY_TYPE, MessageConstants.LEN_INFO_QUERY_TYPE, infoQueryType);
        if (errorCode != DEFAULT_INT)
            TLVUtils.addHex(dataBlock, MessageFields.INTERNAL_ERROR_CODE, MessageConstants.LEN_ERROR_CODE, errorCode);

        return dataBlock.asPrimitiveArray();
    }

    public static class Builder {
        private String serialNo;
        private int messageNumber;
        private int infoQueryType = DEFAULT_INT;
        private int errorCode = DEFAULT_INT;

        public Builder(String serialNo, int messageNumber, int infoQueryType, int errorCode) {
            this.serialNo = serialNo;
            this.messageNumber = messageNumber;
            this.infoQueryType = infoQueryType;
            this.errorCode = errorCode;
        }

        /**
         * Reads the layout getMessage writes: serial at offset 3, type at 15, data length at 18.
         * Any type other than 0xFF8E79 throws IllegalArgumentException.
         */
        public Builder(byte[] raw) {
            setSerialNo(new String(MessageBuilder.getBytesFromOffset(raw, 3, MessageConstants.LEN_SERIAL)));

            int i = MessageBuilder.byteArrayToHex(raw, 15, 3);
            if (i != 0xFF8E79) {
                throw new IllegalArgumentException("Message type mismatch");
            }

            // The length field after the 3-byte type is 1 to 3 bytes wide, and its width is
            // recomputed from the decoded value. For example, a 0x90-byte block is read from 81
            // 90, the width is 2, and the first tag starts at 20.
            i = 15 + 3;
            int dataBlockLen = MessageBuilder.getDataBlockLen(raw, i);
            i += MessageBuilder.getLengthOffset(dataBlockLen);
            int end = i + dataBlockLen;

            // Each entry is a 3-byte tag, a 1-byte length and that many value bytes. Unknown tags
            // are skipped by their length, and untagged fields keep their defaults: message number
            // 0, the others DEFAULT_INT.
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
                    case MessageFields.INFO_QUERY_TYPE:
                        setInfoQueryType(MessageBuilder.byteArrayToHex(raw, i, len));
                        break;
                    case MessageFields.INTERNAL_ERROR_CODE:
                        setErrorCode(MessageBuilder.byteArrayToHex(raw, i, len));
                        break;
                    default:
                        break;
                }

                i += len;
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

        public Builder setErrorCode(int errorCode) {
            this.errorCode = errorCode;
            return this;
        }

        public Builder setInfoQueryType(int infoQueryType) {
            this.infoQueryType = infoQueryType;
            return this;
        }

        public InfoQueryResponse build() {
            return new InfoQueryResponse(this);
        }
    }
}
