package garveren.common.lib.d10;

import garveren.common.lib.d10.util.StringUtils;
import garveren.common.lib.d10.util.TLVUtils;

/**
 * Class that represent the response message for
 * a transaction query.
 *
 */
public class TranQueryResponse extends POSMessage {

    private static final int DEFAULT_INT = -1;
    private static final String DEFAULT_STRING = "default";


    /**
     * Error code received from POS.
     */
    private int errorCode;


    private TranQueryResponse(String serialNo, int messageNumber, int errorCode) {
        // This message type must match the value the byte-array Builder checks.
        super(serialNo, 16748145, messageNumber);
        this.errorCode = errorCode;
    }

    private TranQueryResponse(Builder builder) {
        // The response carries only the header fields and the error code.
        this(builder.serialNo, builder.messageNumber, builder.errorCode);
    }

    /**
     * Gets the error code.
     *
     * @return the error code.
     */
    public int getErrorCode() {
        return errorCode;
    }


    @Override
    public byte[] getMessage() {
        // The CRC covers the length prefix through the data block. The start and end bytes are
        // added after it, so they are outside both the CRC and the length.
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
        ByteList dataBlock = new ByteList();
        // The data block always holds exactly these two tags: a 3-byte message number and a 2-byte
        // error code.
        TLVUtils.addHex(dataBlock, MessageFields.MESSAGE_SEQUENCE_NO, MessageConstants.LEN_MESSAGE_SEQUENCE_NO, getMessageNumber());
        TLVUtils.addHex(dataBlock, MessageFields.INTERNAL_ERROR_CODE, MessageConstants.LEN_ERROR_CODE, this.errorCode);
        return dataBlock.asPrimitiveArray();
    }




    /**
     * Class to build a TranQueryResponse using the builder design pattern.
     */
    public static class Builder {

        /**
         * Error code received from POS.
         */
        private int errorCode;


        private String serialNo;
        private int messageNumber;


        /**
         * Initializes a builder for TranQueryResponse
         *
         * @param serialNo      the device serial number
         * @param messageNumber the message number
         * @param errorCode          error code.
         */
        public Builder(String serialNo, int messageNumber, int errorCode) {
            this.serialNo = serialNo;
            this.messageNumber = messageNumber;
            this.errorCode = errorCode;
        }


        /**
         * Initializes a builder for TranQueryResponse using a tran query response message.
         *
         * @param message the TranQueryResponse message
         */
        public Builder(byte[] message) {
            // Offset 3 skips the start byte and the 2-byte length. A different message type throws
            // IllegalArgumentException.
            int startOfMessage = 3;

            // Start deconstructing TranQueryResponse
            setSerialNo(new String(MessageBuilder.getBytesFromOffset(message, startOfMessage, MessageConstants.LEN_SERIAL)));

            // Tag validation
            startOfMessage += MessageConstants.LEN_SERIAL;
            if (MessageBuilder.byteArrayToHex(message, startOfMessage, 3) != 16748145) {
                throw new IllegalArgumentException("Message type mismatch");
            }
            startOfMessage += 3;

            int dataBlockLength = MessageBuilder.getDataBlockLen(message, startOfMessage);
            int dataBlockStart = startOfMessage + MessageBuilder.getLengthOffset(dataBlockLength);
            int dataBlockEnd = dataBlockStart + dataBlockLength;

            // Stop at the end of the data block or at an end-of-message byte
            while (dataBlockStart < dataBlockEnd && message[dataBlockStart] != MessageFields.ETX
                    && message[dataBlockStart] != MessageFields.EOT) {
                // Unmatched tags are skipped by their length. A message without the error code tag
                // leaves errorCode at 0, which cannot be told apart from a parsed 0.
                int tag = MessageBuilder.byteArrayToHex(message, dataBlockStart, 3);
                dataBlockStart += 3;
                int tagLength = MessageBuilder.byteArrayToHex(message, dataBlockStart, 1);
                dataBlockStart += 1;
                switch (tag) {
                    case MessageFields.MESSAGE_SEQUENCE_NO:
                        int messageNumber = MessageBuilder.byteArrayToHex(message, dataBlockStart, tagLength);
                        setMessageNumber(messageNumber);
                        break;
                    case MessageFields.INTERNAL_ERROR_CODE:
                        int errorCode = MessageBuilder.byteArrayToHex(message, dataBlockStart, tagLength);
                        setErrorCode(errorCode);
                        break;
                }
                dataBlockStart += tagLength;
            }
        }

        private Builder() {
        }




        /**
         * Sets the error code.
         *
         * @param errorCode the error code.
         * @return the builder instance with errorCode set.
         */
        public Builder setErrorCode(int errorCode) {
            this.errorCode = errorCode;
            return this;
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
         * Build the TranQueryResponse message using the specified values.
         *
         * @return a TranQueryResponse instance.
         */
        public TranQueryResponse build() {
            return new TranQueryResponse(this);
        }
    }

}
