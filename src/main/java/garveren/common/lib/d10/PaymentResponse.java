/*
 * Builds and parses the D10 reply to a payment. A caller either creates it from the error code
 * through Builder and adds the acquirer, batch and stan with setters, or parses a received frame
 * with Builder(byte[]). build() copies the Builder into a response that has no setters, and
 * getMessage frames it. The error code travels as big-endian binary, while the acquirer id, batch
 * and stan travel as packed BCD. Each optional field uses the DEFAULT_INT sentinel both to be left
 * out when writing and to mark a missing tag when parsing.
 */
package garveren.common.lib.d10;

import garveren.common.lib.d10.util.StringUtils;
import garveren.common.lib.d10.util.TLVUtils;

/**
 * Reply to a PaymentRequest, message type 0xFF8E72: the error code, and for an approved payment
 * the acquirer (bank application) id and the batch and stan numbers the terminal kept it under.
 */
public class PaymentResponse extends POSMessage {

    /**
     * A field holding this value is left out of the data block. A parsed reply without a tag
     * keeps it, so a missing error code never reads as 0 (success).
     */
    private static final int DEFAULT_INT = -1;

    private int errorCode;
    private int acquirerId;
    private int batchNo;
    private int stanNo;

    private PaymentResponse(String serialNo, int messageNumber) {
        super(serialNo, 0xFF8E72, messageNumber);
    }

    private PaymentResponse(Builder builder) {
        this(builder.serialNo, builder.messageNumber);
        this.errorCode = builder.errorCode;
        this.acquirerId = builder.acquirerId;
        this.batchNo = builder.batchNo;
        this.stanNo = builder.stanNo;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public int getAcquirerId() {
        return acquirerId;
    }

    public int getBatchNo() {
        return batchNo;
    }

    public int getStanNo() {
        return stanNo;
    }

    /**
     * The frame is built in a set order. The body comes first, then a 2-byte length of that body
     * goes in front, then the CRC over length plus body, then STX in front and ETX at the end. So
     * the CRC covers neither STX nor ETX, and moving a step changes the bytes it covers.
     */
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

        // The prefix inserted just above counts the serial, type, length field and data: a 12-byte
        // serial and a 30-byte data block give 12 + 3 + 1 + 30 = 46, written 00 2E. The CRC runs
        // over that prefix and the body and is kept to 2 bytes.
        messageBlock.addAll(MessageBuilder.hexToByteArray(MessageBuilder.getCRC16(messageBlock.asPrimitiveArray(), 2), 2));
        messageBlock.addAll(0, MessageBuilder.hexToByteArray(MessageFields.STX));
        messageBlock.addAll(MessageBuilder.hexToByteArray(MessageFields.ETX));

        return messageBlock.asPrimitiveArray();
    }

    /**
     * Only the sequence number is unconditional, and every other field is added only when set. So
     * a declined reply built with just an error code carries no acquirer, batch or stan tags, and
     * a value of -1 can never be sent.
     */
    private byte[] getDataBlock() {
        ByteList dataBlock = new ByteList();

        TLVUtils.addHex(dataBlock, MessageFields.MESSAGE_SEQUENCE_NO, MessageConstants.LEN_MESSAGE_SEQUENCE_NO, getMessageNumber());
        if (errorCode != DEFAULT_INT)
            TLVUtils.addHex(dataBlock, MessageFields.INTERNAL_ERROR_CODE, MessageConstants.LEN_ERROR_CODE, errorCode);
        if (acquirerId != DEFAULT_INT)
            TLVUtils.addIntBCD(dataBlock, MessageFields.ACQUIRER_ID, MessageConstants.LEN_ACQUIRER_ID, acquirerId);
        if (batchNo != DEFAULT_INT)
            TLVUtils.addIntBCD(dataBlock, MessageFields.BATCH_NO, MessageConstants.LEN_BATCH_NO, batchNo);
        if (stanNo != DEFAULT_INT)
            TLVUtils.addIntBCD(dataBlock, MessageFields.STAN_NO, MessageConstants.LEN_STAN_NO, stanNo);

        return dataBlock.asPrimitiveArray();
    }

    public static class Builder {
        private String serialNo;
        private int messageNumber;
        private int errorCode = DEFAULT_INT;
        private int acquirerId = DEFAULT_INT;
        private int batchNo = DEFAULT_INT;
        private int stanNo = DEFAULT_INT;

        /**
         * Only the error code is given here. The acquirer, batch and stan stay DEFAULT_INT until
         * their setters are called, so they are left out of the frame by default.
         */
        public Builder(String serialNo, int messageNumber, int errorCode) {
            this.serialNo = serialNo;
            this.messageNumber = messageNumber;
            this.errorCode = errorCode;
        }

        /**
         * Reads the layout getMessage writes: serial at offset 3, type at 15, data length at 18.
         * Any type other than 0xFF8E72 throws IllegalArgumentException.
         */
        public Builder(byte[] raw) {
            setSerialNo(new String(MessageBuilder.getBytesFromOffset(raw, 3, MessageConstants.LEN_SERIAL)));

            int i = MessageBuilder.byteArrayToHex(raw, 15, 3);
            if (i != 0xFF8E72) {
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
                    case MessageFields.INTERNAL_ERROR_CODE:
                        setErrorCode(MessageBuilder.byteArrayToHex(raw, i, len));
                        break;
                    // The BCD fields read two decimal digits per byte, so a batch value of 00 00
                    // 42 gives 42, not the binary 0x42, which is 66.
                    case MessageFields.ACQUIRER_ID:
                        setAcquirerId(MessageBuilder.convertBcdToInt(raw, i, len));
                        break;
                    case MessageFields.BATCH_NO:
                        setBatchNo(MessageBuilder.convertBcdToInt(raw, i, len));
                        break;
                    case MessageFields.STAN_NO:
                        setStanNo(MessageBuilder.convertBcdToInt(raw, i, len));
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

        public Builder setAcquirerId(int acquirerId) {
            this.acquirerId = acquirerId;
            return this;
        }

        public Builder setBatchNo(int batchNo) {
            this.batchNo = batchNo;
            return this;
        }

        public Builder setStanNo(int stanNo) {
            this.stanNo = stanNo;
            return this;
        }

        public PaymentResponse build() {
            return new PaymentResponse(this);
        }
    }
}
