/*
 * Builds and parses the configuration request, type 0xFF8A70. Its data block holds the sequence
 * number and, when set, a BCD acquirer ID and a BCD print format type. Optional fields use -1 as
 * an absent marker, which getDataBlock checks before writing each tag. A Builder filled from
 * arguments or parsed from a raw frame feeds the private constructor, and getMessage then frames
 * the data block with length, CRC16, STX and ETX.
 */
package garveren.common.lib.d10;

import garveren.common.lib.d10.util.StringUtils;
import garveren.common.lib.d10.util.TLVUtils;

/**
 * Configuration request message
 */
public class ConfigurationRequest extends POSMessage {
    /**
     * Absent marker: a field equal to -1 is left out of the data block, so -1 cannot be sent as a
     * real value.
     */
    private static final int DEFAULT_INT = -1;

    private int acquirerId;
    private int printFormatType;

    private ConfigurationRequest(String serialNo, int messageNumber, int acquirerId, int printFormatType) {
        super(serialNo, 0xFF8A70, messageNumber);
        this.acquirerId = acquirerId;
        this.printFormatType = printFormatType;
    }

    private ConfigurationRequest(Builder builder) {
        this(builder.serialNo, builder.messageNumber, builder.acquirerId, builder.printFormatType);
    }

    public int getAcquirerId() {
        return acquirerId;
    }

    public int getPrintFormatType() {
        return printFormatType;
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

        messageBlock.addAll(MessageBuilder.hexToByteArray(MessageBuilder.getCRC16(messageBlock.asPrimitiveArray(), 2), 2));
        messageBlock.addAll(0, MessageBuilder.hexToByteArray(MessageFields.STX));
        messageBlock.addAll(MessageBuilder.hexToByteArray(MessageFields.ETX));

        return messageBlock.asPrimitiveArray();
    }


    private byte[] getDataBlock() {
        ByteList dataBlock = new ByteList();

        TLVUtils.addHex(dataBlock, MessageFields.MESSAGE_SEQUENCE_NO, MessageConstants.LEN_MESSAGE_SEQUENCE_NO, getMessageNumber());

        // Tags go on the wire in the order sequence number, acquirer ID, print format type. The
        // parser accepts them in any order, since it switches on each tag.
        if (acquirerId != DEFAULT_INT)
            TLVUtils.addIntBCD(dataBlock, MessageFields.ACQUIRER_ID, MessageConstants.LEN_ACQUIRER_ID, acquirerId);

        if (printFormatType != DEFAULT_INT)
            TLVUtils.addIntBCD(dataBlock, MessageFields.PRINT_FORMAT_TYPE, MessageConstants.LEN_PRINT_FORMAT_TYPE, printFormatType);

        return dataBlock.asPrimitiveArray();
    }

    public static class Builder {
        private String serialNo;
        private int messageNumber;
        private int acquirerId;
        private int printFormatType;

        /**
         * printFormatType is not set here and starts at 0, not -1, so unless
         * setPrintFormatType(-1) is called, the built request includes a print format tag with
         * value 0.
         */
        public Builder(String serialNo, int messageNumber, int acquirerId) {
            this.acquirerId = DEFAULT_INT;
            this.serialNo = serialNo;
            this.messageNumber = messageNumber;
            this.acquirerId = acquirerId;
        }

        /**
         * Only acquirerId gets the -1 marker before parsing. A frame with no print-format tag
         * leaves printFormatType at 0, and re-encoding the result writes that 0.
         */
        public Builder(byte[] raw) {
            acquirerId = DEFAULT_INT;
            setSerialNo(new String(MessageBuilder.getBytesFromOffset(raw, 3, MessageConstants.LEN_SERIAL)));

            int i = MessageBuilder.byteArrayToHex(raw, 15, 3);
            if (i != 0xFF8A70) {
                // The thrown text appends the type in decimal; for example, the configuration
                // response type 0xFF8E70 gives "Message type mismatch16748144".
                throw new IllegalArgumentException("Message type mismatch" + i);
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
                    case MessageFields.ACQUIRER_ID:
                        // Acquirer ID and print format type are decoded as BCD over the tag's own
                        // length, while the sequence number is read as a binary value.
                        setAcquirerId(MessageBuilder.convertBcdToInt(raw, i, len));
                        break;
                    case MessageFields.PRINT_FORMAT_TYPE:
                        setPrintFormatType(MessageBuilder.convertBcdToInt(raw, i, len));
                        break;
                    default:
                        break;
                }

                // The loop ends at end, which comes from the declared data-block length, even if
                // raw holds more bytes after it.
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

        public Builder setAcquirerId(int acquirerId) {
            this.acquirerId = acquirerId;
            return this;
        }

        public Builder setPrintFormatType(int printFormatType) {
            this.printFormatType = printFormatType;
            return this;
        }

        public ConfigurationRequest build() {
            return new ConfigurationRequest(this);
        }

    }
}
