package garveren.common.lib.d10;

import garveren.common.lib.d10.util.StringUtils;
import garveren.common.lib.d10.util.TLVUtils;

/**
 * Class representing transaction query request.
 *
 */
public class TranQueryRequest extends POSMessage{

    /**
     * -1 marks an unset int, but every int field here is written. A batch, STAN or acquirer left
     * at -1 still goes into the message as BCD.
     */
    private static final int DEFAULT_INT = -1;
    /**
     * A merchant or terminal id equal to this string is left out. Neither may be null, because
     * getDataBlock calls equals on both.
     */
    private static final String DEFAULT_STRING = "default";

    /**
     * Payment Batch Number used to identify the transaction.
     */
    private int batchNo;

    /**
     * STAN (trace number) used to identify the transaction.
     */
    private int stanNo;

    /**
     * Acquirer ID used to identify the transaction.
     */
    private int acquirerId;


    /**
     * Merchant Identifier.
     */
    private String merchantId;

    /**
     * Terminal Identifier.
     */
    private String terminalId;


    private TranQueryRequest(String serialNo, int messageNumber, int batchNo, int stanNo, int acquirerId) {
        // This message type must match the value the byte-array Builder checks, or a message
        // produced here will not parse back.
        super(serialNo, 16747121, messageNumber);
        this.batchNo = batchNo;
        this.stanNo = stanNo;
        this.acquirerId = acquirerId;
    }

    private TranQueryRequest(Builder builder) {
        this(builder.serialNo, builder.messageNumber, builder.batchNo, builder.stanNo,
                builder.acquirerId);
        // Only the ids are copied here. This request carries no slip type, transaction type or
        // print format.
        this.merchantId = builder.merchantId;
        this.terminalId = builder.terminalId;
    }


    /**
     * Get the payment batch number.
     *
     * @return a batch number
     */
    public int getBatchNo() {
        return batchNo;
    }

    /**
     * Get the stan number.
     *
     * @return the stan number
     */
    public int getStanNo() {
        return stanNo;
    }

    /**
     * Get the acquirer id.
     *
     * @return the acquirer id.
     */
    public int getAcquirerId() {
        return acquirerId;
    }


    /**
     * Get the merchant Id.
     *
     * @return the merchant id.
     */
    public String getMerchantId() {
        return merchantId;
    }

    /**
     * Get the terminal id.
     *
     * @return the terminal id.
     */
    public String getTerminalId() {
        return terminalId;
    }


    @Override
    public byte[] getMessage() {
        // The frame is the same as the other messages. The 2-byte length counts the 12-character
        // serial, type, data length and data block, but not itself, the start byte, the CRC or the
        // end byte.
        ByteList bytes = new ByteList();

        // Start to assemble all message sections
        bytes.addAll(MessageBuilder.getBytes(
                StringUtils.padLeft(getSerialNo(), MessageConstants.LEN_SERIAL, '0')));
        bytes.addAll(MessageBuilder.hexToByteArray(getMessageType()));
        byte[] dataBlock = getDataBlock();
        bytes.addAll(MessageBuilder.addDataLen(dataBlock.length));
        bytes.addAll(dataBlock);
        // Prepend the length and append the CRC16
        bytes.addAll(0, MessageBuilder.hexToByteArray(bytes.size(), 2));
        bytes.addAll(MessageBuilder.hexToByteArray(
                MessageBuilder.getCRC16(bytes.asPrimitiveArray(), 2), 2));
        // Insert Message Start identifier
        bytes.addAll(0, MessageBuilder.hexToByteArray(MessageFields.STX));
        // Add in Message End identifier
        bytes.addAll(MessageBuilder.hexToByteArray(MessageFields.ETX));

        return bytes.asPrimitiveArray();
    }

    private byte[] getDataBlock() {
        // The message number is 3-byte hex, batch and STAN are 3-byte BCD, and the acquirer is
        // 2-byte BCD. The acquirer is always present here, even at -1.
        ByteList dataBlock = new ByteList();
        TLVUtils.addHex(dataBlock, MessageFields.MESSAGE_SEQUENCE_NO, MessageConstants.LEN_MESSAGE_SEQUENCE_NO, getMessageNumber());
        TLVUtils.addIntBCD(dataBlock, MessageFields.BATCH_NO, MessageConstants.LEN_BATCH_NO, this.batchNo);
        TLVUtils.addIntBCD(dataBlock, MessageFields.STAN_NO, MessageConstants.LEN_STAN_NO, this.stanNo);
        TLVUtils.addIntBCD(dataBlock, MessageFields.ACQUIRER_ID, MessageConstants.LEN_ACQUIRER_ID, this.acquirerId);
        if (!merchantId.equals(DEFAULT_STRING)) {
            TLVUtils.addASCII(dataBlock, MessageFields.MERCHANT_ID, merchantId);
        }
        if (!terminalId.equals(DEFAULT_STRING)) {
            TLVUtils.addASCII(dataBlock, MessageFields.TERMINAL_ID, terminalId);
        }

        return dataBlock.asPrimitiveArray();
    }

    /**
     * Class to build a TranQueryRequest using the builder design pattern.
     */
    public static class Builder {

        /**
         * Acquirer ID used to identify the transaction.
         */
        private int acquirerId = DEFAULT_INT;

        /**
         * Payment Batch Number used to identify the transaction.
         */
        private int batchNo = DEFAULT_INT;

        /**
         * STAN (trace number) used to identify the transaction.
         */
        private int stanNo = DEFAULT_INT;

        /**
         * Merchant Identifier.
         */
        private String merchantId = DEFAULT_STRING;

        /**
         * Terminal Identifier.
         */
        private String terminalId = DEFAULT_STRING;

        private String serialNo;
        private int messageNumber;


        /**
         * Initializes a builder for TranQueryRequest
         *
         * @param serialNo      the device serial number
         * @param messageNumber the message number
         * @param batchNo       the batch number
         * @param stanNo        the stan number
         * @param acquirerId    the acquirer id
         */
        public Builder(String serialNo, int messageNumber, int batchNo, int stanNo, int acquirerId) {
            // Batch, STAN and acquirer are set here, while the ids keep their sentinel until a
            // setter changes them.
            this.serialNo = serialNo;
            this.messageNumber = messageNumber;
            this.stanNo = stanNo;
            this.batchNo = batchNo;
            this.acquirerId = acquirerId;
        }

        /**
         * Initializes a builder for TranQueryRequest using a tran query message.
         *
         * @param message the TranQueryRequest message
         */
        public Builder(byte[] message) {
            // Offset 3 skips the start byte and the 2-byte length. The serial keeps its leading
            // zeros, and a different message type throws IllegalArgumentException.
            int startOfMessage = 3;

            // Start deconstructing TranQueryRequest
            setSerialNo(new String(MessageBuilder.getBytesFromOffset(message, startOfMessage, MessageConstants.LEN_SERIAL)));

            // Tag validation
            startOfMessage += MessageConstants.LEN_SERIAL;
            if (MessageBuilder.byteArrayToHex(message, startOfMessage, 3) != 16747121) {
                throw new IllegalArgumentException("Message type mismatch");
            }
            startOfMessage += 3;

            int dataBlockLength = MessageBuilder.getDataBlockLen(message, startOfMessage);
            // The data starts after the variable-size length field, not at a fixed offset.
            int dataBlockStart = startOfMessage + MessageBuilder.getLengthOffset(dataBlockLength);
            int dataBlockEnd = dataBlockStart + dataBlockLength;

            // Stop at the end of the data block or at an end-of-message byte
            while (dataBlockStart < dataBlockEnd && message[dataBlockStart] != MessageFields.ETX
                    && message[dataBlockStart] != MessageFields.EOT) {
                // Each tag is 3 bytes followed by a 1-byte length. Unmatched tags are skipped by
                // their length, a repeated tag overwrites, and missing ones keep their builder
                // defaults.
                int tag = MessageBuilder.byteArrayToHex(message, dataBlockStart, 3);
                dataBlockStart += 3;
                int tagLength = MessageBuilder.byteArrayToHex(message, dataBlockStart, 1);
                dataBlockStart += 1;
                switch (tag) {
                    case MessageFields.MESSAGE_SEQUENCE_NO:
                        int messageNumber = MessageBuilder.byteArrayToHex(message, dataBlockStart, tagLength);
                        setMessageNumber(messageNumber);
                        break;
                    case MessageFields.BATCH_NO:
                        int batchNo = MessageBuilder.convertBcdToInt(message, dataBlockStart, tagLength);
                        setBatchNo(batchNo);
                        break;
                    case MessageFields.STAN_NO:
                        int stanNo = MessageBuilder.convertBcdToInt(message, dataBlockStart, tagLength);
                        setStanNo(stanNo);
                        break;
                    case MessageFields.ACQUIRER_ID:
                        int acquirerId = MessageBuilder.convertBcdToInt(message, dataBlockStart, tagLength);
                        setAcquirerId(acquirerId);
                        break;
                    case MessageFields.MERCHANT_ID:
                        String merchantId = MessageBuilder.byteArrayToString(message, dataBlockStart, tagLength);
                        setMerchantId(merchantId);
                        break;
                    // This is the last case, so falling out of the switch needs no break.
                    case MessageFields.TERMINAL_ID:
                        String terminalId = MessageBuilder.byteArrayToString(message, dataBlockStart, tagLength);
                        setTerminalId(terminalId);

                }
                dataBlockStart += tagLength;
            }
        }


        /**
         * Sets the device serial number.
         *
         * @param serialNo the device serial number
         * @return the builder instance with serialNo set.
         */
        public Builder setSerialNo(String serialNo) {
            this.serialNo = serialNo;
            return this;
        }

        /**
         * Sets the message number.
         *
         * @param messageNumber the message number
         * @return the builder instance with messageNumber set.
         */
        public Builder setMessageNumber(int messageNumber) {
            this.messageNumber = messageNumber;
            return this;
        }


        /**
         * Sets the acquirer id.
         *
         * @param acquirerId the acquirer id
         * @return the builder instance with acquirerId set.
         */
        public Builder setAcquirerId(int acquirerId) {
            this.acquirerId = acquirerId;
            return this;
        }


        /**
         * Sets the batch number.
         *
         * @param batchNo the batch number
         * @return the builder instance with batchNo set.
         */
        public Builder setBatchNo(int batchNo) {
            this.batchNo = batchNo;
            return this;
        }

        /**
         * Sets the stan number.
         *
         * @param stanNo the stan number
         * @return the builder instance with stanNo set.
         */
        public Builder setStanNo(int stanNo) {
            this.stanNo = stanNo;
            return this;
        }


        /**
         * Sets the merchant id.
         *
         * @param merchantId the merchant id
         * @return the builder instance with merchantId set.
         */
        public Builder setMerchantId(String merchantId) {
            this.merchantId = merchantId;
            return this;
        }

        /**
         * Sets the terminal id.
         *
         * @param terminalId the terminal id
         * @return the builder instance with terminalId set.
         */
        public Builder setTerminalId(String terminalId) {
            this.terminalId = terminalId;
            return this;
        }


        /**
         * Build the TranQueryRequest message using the specified values.
         *
         * @return a TranQueryRequest instance.
         */
        public TranQueryRequest build() {
            return new TranQueryRequest(this);
        }
    }
}
