/*
 * Builds and parses one maintenance response frame, whose message type is 0xFF8E76. Callers either
 * fill a Builder with values or hand it raw frame bytes, and build() copies the builder's fields
 * into the response. getMessage() writes the serial number, the message type and a TLV data block,
 * then wraps them in a length prefix, a CRC and STX/ETX bytes; the byte[] Builder constructor
 * walks the same layout in reverse. Optional fields hold -1 when absent and are then left out of
 * the data block.
 */
package garveren.common.lib.d10;

import garveren.common.lib.d10.util.StringUtils;
import garveren.common.lib.d10.util.TLVUtils;

public class MaintenanceResponse extends POSMessage {
    /**
     * Marks an optional field as absent: getDataBlock skips any field equal to -1, so -1 can never
     * be sent as a real value.
     */
    private static final int DEFAULT_INT = -1;
    private int acquirerId;
    private int maintenanceType;
    private int errorCode;

    private MaintenanceResponse(String serialNo, int messageNumber, int acquirerId) {
        // The byte[] Builder constructor rejects frames that carry any message type other than
        // this one.
        super(serialNo, 0xFF8E76, messageNumber);
        this.acquirerId = acquirerId;
    }

    private MaintenanceResponse(Builder builder) {
        // Goes through the three-argument constructor so the message type is set in one place,
        // then copies the two optional fields, which may still be -1.
        this(builder.serialNo, builder.messageNumber, builder.acquirerId);
        maintenanceType = builder.maintenanceType;
        errorCode = builder.errorCode;
    }

    public int getAcquirerId() {
        return acquirerId;
    }

    public int getMaintenanceType() {
        return maintenanceType;
    }

    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public byte[] getMessage() {
        ByteList message = new ByteList();

        // The serial number is zero-padded on the left to LEN_SERIAL (12) characters so the parser
        // can read it as a fixed-width field.
        message.addAll(MessageBuilder.getBytes(StringUtils.padLeft(this.getSerialNo(), MessageConstants.LEN_SERIAL, '0')));
        message.addAll(MessageBuilder.hexToByteArray(this.getMessageType()));

        byte[] dataBlock = getDataBlock();

        message.addAll(MessageBuilder.addDataLen(dataBlock.length));
        message.addAll(dataBlock);
        // The two-byte length is inserted only after the body is assembled, so it counts the
        // serial, the type, the data-length field and the data block, but not itself, the CRC, STX
        // or ETX.
        message.addAll(0, MessageBuilder.hexToByteArray(message.size(), 2));
        // getCRC16 runs on the array as it stands here, with the length prefix and before STX, and
        // its result is appended as two bytes.
        message.addAll(MessageBuilder.hexToByteArray(MessageBuilder.getCRC16(message.asPrimitiveArray(), 2), 2));
        message.addAll(0, MessageBuilder.hexToByteArray(MessageFields.STX));
        message.addAll(MessageBuilder.hexToByteArray(MessageFields.ETX));

        return message.asPrimitiveArray();
    }

    private byte[] getDataBlock() {
        ByteList message = new ByteList();

        // The sequence number is always written, even when it is 0 or -1, unlike the optional
        // fields below.
        TLVUtils.addHex(message, MessageFields.MESSAGE_SEQUENCE_NO, MessageConstants.LEN_MESSAGE_SEQUENCE_NO, getMessageNumber());

        // The acquirer id and maintenance type are BCD encoded while the error code is written as
        // hex, matching how the byte[] Builder constructor decodes each tag.
        if (acquirerId != DEFAULT_INT) TLVUtils.addIntBCD(message, MessageFields.ACQUIRER_ID, MessageConstants.LEN_ACQUIRER_ID, acquirerId);
        if (maintenanceType != DEFAULT_INT) TLVUtils.addIntBCD(message, MessageFields.MAINTENANCE_TYPE, MessageConstants.LEN_MAINTENANCE_TYPE, maintenanceType);
        if (errorCode != DEFAULT_INT) TLVUtils.addHex(message, MessageFields.INTERNAL_ERROR_CODE, MessageConstants.LEN_ERROR_CODE, errorCode);

        return message.asPrimitiveArray();
    }

    public static class Builder {
        private String serialNo;
        private int messageNumber;
        private int acquirerId = DEFAULT_INT;
        private int maintenanceType = DEFAULT_INT;
        private int errorCode = DEFAULT_INT;

        /**
         * Maintenance type and error code stay -1 until they are set, so a response built without
         * them omits both tags.
         */
        public Builder(String serialNo, int messageNumber, int acquirerId) {
            this.serialNo = serialNo;
            this.messageNumber = messageNumber;
            this.acquirerId = acquirerId;
        }

        public Builder(byte[] src) {
            // skips STX and the two length bytes
            int offset = 3;
            byte[] readBuffer = MessageBuilder.getBytesFromOffset(src, offset, MessageConstants.LEN_SERIAL);
            setSerialNo(new String(readBuffer));
            offset += MessageConstants.LEN_SERIAL;
            int messageTypeId = MessageBuilder.byteArrayToHex(src, offset, 3);
            if (messageTypeId != 0xFF8E76) {
                throw new IllegalArgumentException("Message type mismatch" + messageTypeId);
            }
            offset += 3;
            // getLengthOffset gives the width of the length field itself, so the offset lands on
            // the first TLV tag and endOffset marks the end of the data block.
            int dataLen = MessageBuilder.getDataBlockLen(src, offset);
            offset += MessageBuilder.getLengthOffset(dataLen);
            int endOffset = offset + dataLen;

            // Each entry is a three-byte tag, a one-byte length and len value bytes, and the walk
            // stops at the declared end or at an ETX or EOT byte where a tag would begin. For
            // example, DF EE 06 02 followed by two bytes sets the acquirer id and moves the offset
            // forward by 6.
            while (offset < endOffset && src[offset] != MessageFields.ETX && src[offset] != MessageFields.EOT) {
                int tag = MessageBuilder.byteArrayToHex(src, offset, 3);
                offset += 3;
                int len = MessageBuilder.byteArrayToHex(src, offset, 1);
                offset += 1;

                // Unknown tags match no case and are skipped by the len advance below; a tag that
                // appears twice overwrites the earlier value.
                switch (tag) {
                    case MessageFields.MESSAGE_SEQUENCE_NO:
                        setMessageNumber(MessageBuilder.byteArrayToHex(src, offset, len));
                        break;

                    case MessageFields.ACQUIRER_ID:
                        setAcquirerId(MessageBuilder.convertBcdToInt(src, offset, len));
                        break;

                    case MessageFields.INTERNAL_ERROR_CODE:
                        setErrorCode(MessageBuilder.byteArrayToHex(src, offset, len));
                        break;

                    case MessageFields.MAINTENANCE_TYPE:
                        setMaintenanceType(MessageBuilder.convertBcdToInt(src, offset, len));
                        break;
                }

                offset += len;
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

        public Builder setMaintenanceType(int maintenanceType) {
            this.maintenanceType = maintenanceType;
            return this;
        }

        public Builder setErrorCode(int errorCode) {
            this.errorCode = errorCode;
            return this;
        }

        public MaintenanceResponse build() {
            return new MaintenanceResponse(this);
        }
    }
}
