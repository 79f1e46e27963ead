/*
 * Encodes and decodes a framed end-of-day request: a sequence number, an acquirer id and a print
 * format type in BCD, and a partial-report flag, all as tag-length-value fields. Outgoing messages
 * start from Builder(serialNo, messageNumber) plus setters. Incoming bytes go through
 * Builder(byte[]), which parses the data block into the same setters. build() copies the builder
 * into the message, and getMessage() frames the output of getDataBlock() with a length, a CRC, STX
 * and ETX.
 */
package garveren.common.lib.d10;

import garveren.common.lib.d10.util.StringUtils;
import garveren.common.lib.d10.util.TLVUtils;

public class EndOfDayRequest extends POSMessage {

    /**
     * getDataBlock() leaves out an acquirerId or printFormatType equal to this value. The Builder
     * fields start at 0, though, so unless a caller sets DEFAULT_INT explicitly they are sent as
     * 0.
     */
    public static final int DEFAULT_INT = -1;
    private int acquirerId;
    private int printFormatType;
    private boolean isPartialReport;


    private EndOfDayRequest(String serialNo, int messsageNumber) {
        super(serialNo, 16747125, messsageNumber);
    }


    private EndOfDayRequest(Builder builder) {
        this(builder.serialNo, builder.messageNumber);
        this.acquirerId = builder.acquirerId;
        this.printFormatType = builder.printFormatType;
        isPartialReport = builder.isPartialReport;
    }

    public int getAcquirerId() {
        return acquirerId;
    }

    public int getPrintFormatType() {
        return printFormatType;
    }

    public boolean isPartialReport() {
        return isPartialReport;
    }


    /**
     * Uses the same frame layout as DeviceInfoResponse: padded serial, type, data length and
     * block, then a two-byte count of those bytes inserted at the front, then the CRC appended.
     * STX and ETX come last so they stay outside the CRC.
     */
    @Override
    public byte[] getMessage() {

        ByteList msgBody = new ByteList();
        msgBody.addAll(MessageBuilder.getBytes(StringUtils.padLeft(getSerialNo(), MessageConstants.LEN_SERIAL, '0')));
        msgBody.addAll(MessageBuilder.hexToByteArray(getMessageType()));
        byte[] dataBlock = getDataBlock();
        msgBody.addAll(MessageBuilder.addDataLen(dataBlock.length));
        msgBody.addAll(dataBlock);

        msgBody.addAll(0, MessageBuilder.hexToByteArray(msgBody.size(), 2));

        int crc = MessageBuilder.getCRC16(msgBody.asPrimitiveArray(), 2);
        msgBody.addAll(MessageBuilder.hexToByteArray(crc, 2));
        // STX in front, ETX at the end
        msgBody.addAll(0, MessageBuilder.hexToByteArray(MessageFields.STX));
        msgBody.addAll(MessageBuilder.hexToByteArray(MessageFields.ETX));
        return msgBody.asPrimitiveArray();
    }

    private byte[] getDataBlock() {
        ByteList dataBlock = new ByteList();
        // The sequence number is always first. The acquirer id and print format type follow as
        // BCD, so an id of 12 goes out as the decimal digits 1 and 2 rather than as the binary
        // value 0x0C.
        TLVUtils.addHex(dataBlock, MessageFields.MESSAGE_SEQUENCE_NO, MessageConstants.LEN_MESSAGE_SEQUENCE_NO, this.getMessageNumber());

        if (this.acquirerId!= DEFAULT_INT) {
            TLVUtils.addIntBCD(dataBlock, MessageFields.ACQUIRER_ID, MessageConstants.LEN_ACQUIRER_ID, this.acquirerId);
        }

        if (this.printFormatType != DEFAULT_INT) {
            TLVUtils.addIntBCD(dataBlock, MessageFields.PRINT_FORMAT_TYPE, MessageConstants.LEN_PRINT_FORMAT_TYPE, printFormatType);
        }

        // The flag is written only when true, with value 1. A false flag is sent by leaving the
        // tag out, and the parser turns a missing tag into false.
        if (isPartialReport){
            TLVUtils.addHex(dataBlock,MessageFields.PARTIAL_REPORT_FLAG, MessageConstants.LEN_PARTIAL_REPORT_FLAG, 1);
        }

        return dataBlock.asPrimitiveArray();
    }



    public static class Builder {
        private String serialNo;
        private int messageNumber;
        private int acquirerId;
        private int printFormatType;
        private boolean isPartialReport;


        public Builder(String serialNo, int messageNumber) {
            this.serialNo = serialNo;
            this.messageNumber = messageNumber;
        }

        /**
         * Parses an end-of-day request message.
         *
         * @param messsage raw message bytes
         */
        public Builder(byte[] messsage) {
            // Needs at least 18 bytes and skips the three bytes ahead of the serial. The serial is
            // kept as received, padding included, in the platform default charset. An
            // IllegalArgumentException is thrown when the three-byte type is not the end-of-day
            // request type. Fields with no tag keep the Builder defaults: message number 0, ids 0
            // and flag false.
            checkBounds(0, 18, messsage.length);
            int pos = 3;

            serialNo = new String(MessageBuilder.getBytesFromOffset(messsage, pos, MessageConstants.LEN_SERIAL));
            pos += MessageConstants.LEN_SERIAL;

            int msgType = MessageBuilder.byteArrayToHex(messsage, pos, 3);
            if (msgType != 16747125) {
                throw new IllegalArgumentException("Message type mismatch");
            }
            pos += 3;

            int dataLen = MessageBuilder.getDataBlockLen(messsage, pos);
            pos += MessageBuilder.getLengthOffset(dataLen);

            // The walk ends at the declared block end, clamped to the array length; an ETX or EOT
            // byte where a tag would start stops it sooner.
            int blockEOP = Math.min(pos + dataLen, messsage.length);
            // stop at ETX or EOT
            while (pos < blockEOP && !(messsage[pos] == MessageFields.ETX || messsage[pos] == MessageFields.EOT)) {

                // Every field is three tag bytes, one length byte and len value bytes. Both checks
                // throw IllegalArgumentException if the field runs past blockEOP.
                checkBounds(pos, 4, blockEOP);
                int tag = MessageBuilder.byteArrayToHex(messsage, pos, 3);
                pos += 3;

                int len = MessageBuilder.byteArrayToHex(messsage, pos, 1);
                pos += 1;
                checkBounds(pos, len, blockEOP);

                // The BCD tags are decoded with convertBcdToInt to match the encoding in
                // getDataBlock. Any flag value other than 1 reads as false, and unknown tags are
                // skipped by their length.
                switch (tag) {
                    case MessageFields.MESSAGE_SEQUENCE_NO:
                        setMessageNumber(MessageBuilder.byteArrayToHex(messsage, pos, len));
                        break;
                    case MessageFields.ACQUIRER_ID: {
                        setAcquirerId(MessageBuilder.convertBcdToInt(messsage, pos, len));
                        break;
                    }
                    case MessageFields.PRINT_FORMAT_TYPE: {
                        setPrintFormatType(MessageBuilder.convertBcdToInt(messsage, pos, len));
                        break;
                    }
                    case MessageFields.PARTIAL_REPORT_FLAG: {
                        setPartialReport(MessageBuilder.byteArrayToHex(messsage, pos, len) == 1);
                        break;
                    }

                }
                pos += len;
            }

        }

        /**
         * Throws on a negative offset or count, or when offset + count passes end; for example,
         * offset 10, count 4, end 13 throws.
         */
        private static void checkBounds(int offset, int count, int end) {
            if (offset < 0 || count < 0 || offset + count > end) {
                throw new IllegalArgumentException("Malformed data block");
            }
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

        public Builder setPartialReport(boolean partialReport) {
            this.isPartialReport = partialReport;
            return this;
        }

        public EndOfDayRequest build() {
            return new EndOfDayRequest(this);
        }

    }
}
