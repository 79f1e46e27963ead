package garveren.common.lib.d10;

import garveren.common.lib.d10.tables.PrintFormatType;
import garveren.common.lib.d10.util.StringUtils;
import garveren.common.lib.d10.util.TLVUtils;

/**
 * Class representing slip copy request.
 * This request is used to ask the POS Terminal for a copy of a transaction slip.
 *
 */
public class SlipCopyRequest extends POSMessage {

    /**
     * -1 marks an unset int. slipType, acquirerId, tranType and printFormatType are left out of
     * the data block when they equal it. batchNo and stanNo are always written, so a -1 there
     * still goes into the message.
     */
    private static final int DEFAULT_INT = -1;
    /**
     * Marks an unset merchant or terminal id, and an id equal to this exact string is not written.
     * Neither id may be null, because getDataBlock calls equals on both.
     */
    private static final String DEFAULT_STRING = "default";

    /**
     * Slip type.
     */
    private int slipType;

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
     * Transaction type.
     */
    private int tranType;

    /**
     * Merchant Identifier.
     */
    private String merchantId;

    /**
     * Terminal Identifier.
     */
    private String terminalId;

    /**
     * Print format type.
     */
    private int printFormatType;

    private SlipCopyRequest(String serialNo, int messageNumber, int slipType, int batchNo, int stanNo, int acquirerId) {
        // This message type must match the value the byte-array Builder checks, or a message
        // produced here will not parse back.
        super(serialNo, 16747124, messageNumber);
        this.slipType = slipType;
        this.batchNo = batchNo;
        this.stanNo = stanNo;
        this.acquirerId = acquirerId;
    }

    private SlipCopyRequest(Builder builder) {
        // The shared fields go through the other constructor first, then the optional ones are
        // copied. The builder has already given each optional field its sentinel or default.
        this(builder.serialNo, builder.messageNumber, builder.slipType, builder.batchNo, builder.stanNo,
                builder.acquirerId);
        this.tranType = builder.tranType;
        this.merchantId = builder.merchantId;
        this.terminalId = builder.terminalId;
        this.printFormatType = builder.printFormatType;
    }

    /**
     * Get the slip type.
     *
     * @return a slip type.
     */
    public int getSlipType() {
        return slipType;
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
     * Get the tran type of the transaction.
     *
     * @return the tran type
     */
    public int getTranType() {
        return tranType;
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

    /**
     * Get the print format type.
     *
     * @return the print format type.
     */
    public int getPrintFormatType() {
        return printFormatType;
    }

    @Override
    public byte[] getMessage() {
        // Wire order is: start byte 2, 2-byte length, serial left-padded with '0' to 12
        // characters, message type, data length, data block, 2-byte CRC, end byte 3. The length is
        // taken before the CRC and the start and end bytes are added, so it counts only serial,
        // type, data length and data. The CRC is computed after the length is prepended. For
        // example, serial "12345" goes out as "000000012345".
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

    /**
     * The message number is 3-byte hex, batch and STAN are 3-byte BCD, the acquirer is 2-byte BCD,
     * and the ids are ASCII. The byte-array Builder accepts these tags in any order.
     */
    private byte[] getDataBlock() {
        ByteList dataBlock = new ByteList();
        TLVUtils.addHex(dataBlock, MessageFields.MESSAGE_SEQUENCE_NO, MessageConstants.LEN_MESSAGE_SEQUENCE_NO, getMessageNumber());

        if (this.slipType != DEFAULT_INT) {
            TLVUtils.addHex(dataBlock, MessageFields.SLIP_TYPE, MessageConstants.LEN_SLIP_TYPE, this.slipType);
        }
        TLVUtils.addIntBCD(dataBlock, MessageFields.BATCH_NO, MessageConstants.LEN_BATCH_NO, this.batchNo);
        TLVUtils.addIntBCD(dataBlock, MessageFields.STAN_NO, MessageConstants.LEN_STAN_NO, this.stanNo);
        if (this.acquirerId != DEFAULT_INT) {
            TLVUtils.addIntBCD(dataBlock, MessageFields.ACQUIRER_ID, MessageConstants.LEN_ACQUIRER_ID, this.acquirerId);
        }
        if (!merchantId.equals(DEFAULT_STRING)) {
            TLVUtils.addASCII(dataBlock, MessageFields.MERCHANT_ID, merchantId);
        }
        if (!terminalId.equals(DEFAULT_STRING)) {
            TLVUtils.addASCII(dataBlock, MessageFields.TERMINAL_ID, terminalId);
        }
        if (this.tranType != DEFAULT_INT) {
            TLVUtils.addHex(dataBlock, MessageFields.TRAN_TYPE, MessageConstants.LEN_TRAN_TYPE, this.tranType);
        }
        // The builder starts this at the PRINT_ON_DEVICE ordinal, so it is sent unless a caller
        // sets it to -1.
        if (this.printFormatType != DEFAULT_INT) {
            TLVUtils.addHex(dataBlock, MessageFields.PRINT_FORMAT_TYPE, MessageConstants.LEN_PRINT_FORMAT_TYPE, this.printFormatType);
        }

        return dataBlock.asPrimitiveArray();
    }

    /**
     * Class to build a SlipCopyRequest using the builder design pattern.
     */
    public static class Builder {

        /**
         * Slip type.
         */
        private int slipType = DEFAULT_INT;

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
         * Transaction type.
         */
        private int tranType = DEFAULT_INT;

        /**
         * Merchant Identifier.
         */
        private String merchantId = DEFAULT_STRING;

        /**
         * Terminal Identifier.
         */
        private String terminalId = DEFAULT_STRING;

        /**
         * Print format type.
         */
        private int printFormatType = PrintFormatType.PRINT_ON_DEVICE.ordinal();

        /**
         * These have no sentinel. A parsed message without the message number tag leaves
         * messageNumber at 0. The printFormatType default above is an enum ordinal, so reordering
         * PrintFormatType changes the value sent.
         */
        private String serialNo;
        private int messageNumber;

        /**
         * Initializes a builder for SlipCopyRequest
         *
         * @param serialNo      the device serial number
         * @param messageNumber the message number
         * @param slipType      slip type to be printed
         * @param batchNo       the batch number
         * @param stanNo        the stan number
         * @param acquirerId    the acquirer id
         */
        public Builder(String serialNo, int messageNumber, int slipType,
                       int batchNo, int stanNo, int acquirerId) {
            // Fields not passed here keep their sentinels, or the PRINT_ON_DEVICE default, until a
            // setter changes them.
            this.serialNo = serialNo;
            this.messageNumber = messageNumber;
            this.slipType = slipType;
            this.stanNo = stanNo;
            this.batchNo = batchNo;
            this.acquirerId = acquirerId;
        }

        /**
         * Initializes a builder for SlipCopyRequest using a slip copy request message.
         *
         * @param message the SlipCopyRequest message
         */
        public Builder(byte[] message) {
            // Offset 3 skips the start byte and the 2-byte length written by getMessage. The
            // serial is kept with its leading zeros and decoded with the platform default charset.
            // A different message type throws IllegalArgumentException.
            int startOfMessage = 3;

            // Start deconstructing SlipCopyRequest
            setSerialNo(new String(MessageBuilder.getBytesFromOffset(message, startOfMessage, MessageConstants.LEN_SERIAL)));

            // Tag validation
            startOfMessage += MessageConstants.LEN_SERIAL;
            if (MessageBuilder.byteArrayToHex(message, startOfMessage, 3) != 16747124) {
                throw new IllegalArgumentException("Message type mismatch");
            }
            startOfMessage += 3;

            int dataBlockLength = MessageBuilder.getDataBlockLen(message, startOfMessage);
            // The length field's own size depends on the length value, so the data starts
            // getLengthOffset bytes later rather than at a fixed offset.
            int dataBlockStart = startOfMessage + MessageBuilder.getLengthOffset(dataBlockLength);
            int dataBlockEnd = dataBlockStart + dataBlockLength;

            // Stop at the end of the data block or at an end-of-message byte
            while (dataBlockStart < dataBlockEnd && message[dataBlockStart] != MessageFields.ETX
                    && message[dataBlockStart] != MessageFields.EOT) {
                // Each tag is 3 bytes followed by a 1-byte length. Unmatched tags are skipped by
                // their length, and a repeated tag overwrites the earlier value. A field absent
                // from the message keeps its builder default, so an omitted optional field reads
                // back as its sentinel.
                int tag = MessageBuilder.byteArrayToHex(message, dataBlockStart, 3);
                dataBlockStart += 3;
                int tagLength = MessageBuilder.byteArrayToHex(message, dataBlockStart, 1);
                dataBlockStart += 1;
                switch (tag) {
                    case MessageFields.MESSAGE_SEQUENCE_NO:
                        int messageNumber = MessageBuilder.byteArrayToHex(message, dataBlockStart, tagLength);
                        setMessageNumber(messageNumber);
                        break;
                    case MessageFields.SLIP_TYPE:
                        int slipType = MessageBuilder.byteArrayToHex(message, dataBlockStart, tagLength);
                        setSlipType(slipType);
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
                    case MessageFields.TRAN_TYPE:
                        int tranType = MessageBuilder.byteArrayToHex(message, dataBlockStart, tagLength);
                        setTranType(tranType);
                        break;
                    case MessageFields.MERCHANT_ID:
                        String merchantId = MessageBuilder.byteArrayToString(message, dataBlockStart, tagLength);
                        setMerchantId(merchantId);
                        break;
                    case MessageFields.TERMINAL_ID:
                        String terminalId = MessageBuilder.byteArrayToString(message, dataBlockStart, tagLength);
                        setTerminalId(terminalId);
                        break;
                    case MessageFields.PRINT_FORMAT_TYPE:
                        int printFormatType = MessageBuilder.byteArrayToHex(message, dataBlockStart, tagLength);
                        setPrintFormatType(printFormatType);
                        break;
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
         * Sets the slip type.
         *
         * @param slipType the slip type
         * @return the builder instance with slipType set.
         */
        public Builder setSlipType(int slipType) {
            this.slipType = slipType;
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
         * Sets the tran type.
         *
         * @param tranType the tran type
         * @return the builder instance with tranType set.
         */
        public Builder setTranType(int tranType) {
            this.tranType = tranType;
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
         * Sets the print format type.
         *
         * @param printFormatType the print format type
         * @return the builder instance with printFormatType set.
         */
        public Builder setPrintFormatType(int printFormatType) {
            this.printFormatType = printFormatType;
            return this;
        }

        /**
         * Build the SlipCopyRequest message using the specified values.
         *
         * @return a SlipCopyRequest instance.
         */
        public SlipCopyRequest build() {
            return new SlipCopyRequest(this);
        }
    }
}
