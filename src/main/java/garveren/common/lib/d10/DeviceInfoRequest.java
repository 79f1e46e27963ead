/*
 * Builds and parses the device-info request, type 0xFF8A78, whose data block holds nothing but the
 * message sequence number. Builder either takes the serial and number directly or recovers them
 * from a raw frame, and build() passes them to the private constructor. getMessage lays the frame
 * out as STX, two-byte length, padded serial, type, data length, data block, CRC16 and ETX.
 */
package garveren.common.lib.d10;

import garveren.common.lib.d10.util.StringUtils;
import garveren.common.lib.d10.util.TLVUtils;

public class DeviceInfoRequest extends POSMessage {
    private static final int DEFAULT_INT = -1;
    private static final String DEFAULT_STRING = "default";

    private DeviceInfoRequest(String serialNo, int messageNumber) {
        super(serialNo, 0xFF8A78, messageNumber);
    }

    private DeviceInfoRequest(Builder builder) {
        this(builder.serialNo, builder.messageNumber);
    }

    @Override
    public byte[] getMessage() {
        ByteList messageBlock = new ByteList();

        // The serial is left-padded with '0' to LEN_SERIAL characters, so a short serial such as
        // "123" is sent with leading zeros and comes back from Builder(byte[]) with those zeros
        // kept.
        messageBlock.addAll(MessageBuilder.getBytes(StringUtils.padLeft(getSerialNo(), MessageConstants.LEN_SERIAL, '0')));
        messageBlock.addAll(MessageBuilder.hexToByteArray(getMessageType()));
        byte[] dataBlock = getDataBlock();
        messageBlock.addAll(MessageBuilder.addDataLen(dataBlock.length));
        messageBlock.addAll(dataBlock);

        // must be added the third last
        messageBlock.addAll(0, MessageBuilder.hexToByteArray(messageBlock.size(), 2));

        // The length prefix just inserted counted only the serial, type, data length and data; the
        // CRC, STX and ETX added from here on lie outside it.
        messageBlock.addAll(MessageBuilder.hexToByteArray(MessageBuilder.getCRC16(messageBlock.asPrimitiveArray(), 2), 2));
        messageBlock.addAll(0, MessageBuilder.hexToByteArray(MessageFields.STX));
        messageBlock.addAll(MessageBuilder.hexToByteArray(MessageFields.ETX));

        return messageBlock.asPrimitiveArray();
    }

    private byte[] getDataBlock() {
        ByteList dataBlock = new ByteList();

        TLVUtils.addHex(dataBlock, MessageFields.MESSAGE_SEQUENCE_NO, MessageConstants.LEN_MESSAGE_SEQUENCE_NO, getMessageNumber());

        return dataBlock.asPrimitiveArray();
    }

    public static class Builder {

        private String serialNo;
        private int messageNumber;

        public Builder(String serialNo, int messageNumber) {
            this.serialNo = serialNo;
            this.messageNumber = messageNumber;
        }

        /**
         * Throws IllegalArgumentException, with the decimal type appended, when the three bytes at
         * offset 15 are not 0xFF8A78. A frame without a sequence-number tag yields messageNumber
         * 0.
         */
        public Builder(byte[] raw) {
            setSerialNo(new String(MessageBuilder.getBytesFromOffset(raw, 3, MessageConstants.LEN_SERIAL)));
            int i = MessageBuilder.byteArrayToHex(raw, 15, 3);
            if (i != 0xFF8A78) {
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
                    default:
                        break;
                }
                // Advancing by len for every tag, including ignored ones, keeps i aligned on the
                // next tag header.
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

        public DeviceInfoRequest build() {
            return new DeviceInfoRequest(this);
        }
    }
}
