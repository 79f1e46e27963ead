/*
 * Encodes and decodes one framed device-info message: a sequence number plus optional network
 * state, printer state and error code, each stored as a tag-length-value field. Builder is the
 * only way to create one. Its (serialNo, messageNumber) constructor and setters serve outgoing
 * messages. Its byte-array constructor walks a received data block and fills the same setters.
 * build() copies the builder's values into the message, and getMessage() turns them back into
 * bytes through getDataBlock(). A value of -1 in an optional field means the field is absent, both
 * when writing and when parsing.
 */
package garveren.common.lib.d10;

import garveren.common.lib.d10.util.StringUtils;
import garveren.common.lib.d10.util.TLVUtils;

public class DeviceInfoResponse extends POSMessage {

    /**
     * Marks an optional field as absent. getDataBlock() skips it, and the parsing Builder leaves a
     * field at this value when its tag is missing, so a real value of -1 cannot be sent.
     */
    private static final int DEFAULT_INT = -1;
    private int networkState;
    private int printerState;
    private int errorCode;


    private DeviceInfoResponse(String serialNo, int messageNumber) {
        super(serialNo, 16748152, messageNumber);
    }

    private DeviceInfoResponse(Builder builder) {
        this(builder.serialNo, builder.messageNumber);
        this.networkState = builder.networkState;
        this.printerState = builder.printerState;
        this.errorCode = builder.errorCode;
    }


    public int getNetworkState() {
        return networkState;
    }


    public int getPrinterState() {
        return printerState;
    }

    public int getErrorCode() {
        return errorCode;
    }

    /**
     * Builds the frame from the inside out: serial number left-padded with '0' to LEN_SERIAL,
     * message type, data length and data block. A two-byte count of those bytes is then inserted
     * at the front and the CRC of that array is appended. STX and ETX are added only after that,
     * so the framing bytes stay outside the CRC, and reordering these steps changes both the count
     * and the CRC.
     */
    @Override
    public byte[] getMessage() {

        ByteList msgBody = new ByteList();
        msgBody.addAll(MessageBuilder.getBytes(StringUtils.padLeft(getSerialNo(), MessageConstants.LEN_SERIAL, '0')));
        msgBody.addAll(MessageBuilder.hexToByteArray(getMessageType()));
        byte[] block = getDataBlock();
        msgBody.addAll(MessageBuilder.addDataLen(block.length));
        msgBody.addAll(block);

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
        // The sequence number is always written first, and the optional fields follow in this
        // fixed order, each only when it differs from DEFAULT_INT. For example, networkState 2
        // with the other two unset yields two fields: sequence number, then network state.
        TLVUtils.addHex(dataBlock, MessageFields.MESSAGE_SEQUENCE_NO, MessageConstants.LEN_MESSAGE_SEQUENCE_NO, this.getMessageNumber());

        if (this.networkState != DEFAULT_INT) {
            TLVUtils.addHex(dataBlock, MessageFields.NETWORK_STATE, 1, this.networkState);
        }
        if (this.printerState != DEFAULT_INT) {
            TLVUtils.addHex(dataBlock, MessageFields.PRINTER_STATE, MessageConstants.LEN_PRINTER_STATE, this.printerState);
        }
        if (this.errorCode != DEFAULT_INT) {
            TLVUtils.addHex(dataBlock, MessageFields.INTERNAL_ERROR_CODE, MessageConstants.LEN_ERROR_CODE, this.errorCode);
        }

        return dataBlock.asPrimitiveArray();
    }


    public static class Builder {

        private String serialNo;
        private int messageNumber;
        private int networkState = DEFAULT_INT;
        private int printerState = DEFAULT_INT;
        private int errorCode = DEFAULT_INT;

        public Builder(String serialNo, int messageNumber) {
            this.serialNo = serialNo;
            this.messageNumber = messageNumber;
        }

        /**
         * Requires at least 18 bytes, then skips the three bytes ahead of the serial. The serial
         * is read as text in the platform default charset, without stripping the '0' padding that
         * getMessage adds. An IllegalArgumentException is thrown if the three-byte message type is
         * not this class's type.
         */
        public Builder(byte[] messageBody) {
            checkBounds(0, 18, messageBody.length);
            int pos = 3;

            setSerialNo(new String(MessageBuilder.getBytesFromOffset(messageBody, pos, MessageConstants.LEN_SERIAL)));
            pos += MessageConstants.LEN_SERIAL;

            final int msgType = MessageBuilder.byteArrayToHex(messageBody, pos, 3);
            if (msgType != 16748152) {
                throw new IllegalArgumentException("Message type mismatch" + msgType);
            }
            pos += 3;

            final int dataLen = MessageBuilder.getDataBlockLen(messageBody, pos);
            // getLengthOffset gives the width of the length field just read, so pos lands on the
            // first tag.
            pos += MessageBuilder.getLengthOffset(dataLen);

            // Clamping to the array length makes a declared length larger than the received bytes
            // end the loop instead of reading past the array; an ETX or EOT byte where a tag would
            // start also ends it.
            final int blockEOP = Math.min(pos + dataLen, messageBody.length);
            // stop at ETX or EOT
            while (pos < blockEOP && !(messageBody[pos] == MessageFields.ETX || messageBody[pos] == MessageFields.EOT)) {

                // Each field is a three-byte tag, a one-byte length and len value bytes. This
                // check makes sure the tag and length fit and the next one makes sure the value
                // fits; otherwise IllegalArgumentException is thrown.
                checkBounds(pos, 4, blockEOP);
                int tag = MessageBuilder.byteArrayToHex(messageBody, pos, 3);
                pos += 3;

                final int len = MessageBuilder.byteArrayToHex(messageBody, pos, 1);
                pos += 1;
                checkBounds(pos, len, blockEOP);

                // Unknown tags fall through and are skipped by their length, and a repeated tag
                // overwrites the earlier value.
                switch (tag) {
                    case MessageFields.MESSAGE_SEQUENCE_NO:
                        setMessageNumber(MessageBuilder.byteArrayToHex(messageBody, pos, len));
                        break;

                    case MessageFields.NETWORK_STATE:
                        setNetworkState(MessageBuilder.byteArrayToHex(messageBody, pos, len));
                        break;

                    case MessageFields.PRINTER_STATE:
                        setPrinterState(MessageBuilder.byteArrayToHex(messageBody, pos, len));
                        break;

                    case MessageFields.INTERNAL_ERROR_CODE:
                        setErrorCode(MessageBuilder.byteArrayToHex(messageBody, pos, len));
                        break;
                }
                pos += len;
            }

        }

        /**
         * Rejects a negative offset or count and any range running past end; for example, offset
         * 20, count 5, end 24 throws because 25 > 24.
         */
        private static void checkBounds(int offset, int count, int end) {
            if (offset < 0 || count < 0 || offset + count > end) {
                throw new IllegalArgumentException("Malformed data block");
            }
        }

        public Builder setSerialNo(String serialNo) {
            this.serialNo = serialNo;
            return this;
        }


        public Builder setNetworkState(int networkState) {
            this.networkState = networkState;
            return this;
        }


        public Builder setPrinterState(int printerState) {
            this.printerState = printerState;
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

        public DeviceInfoResponse build() {
            return new DeviceInfoResponse(this);
        }
    }

}
