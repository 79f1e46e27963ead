/*
 * Builds and parses the bank-list request frame, type 0xFF8A7D, whose data block carries only the
 * message sequence number. getMessage lays out STX, a two-byte length, the zero-padded serial, the
 * type, a data length, the TLV data, a two-byte CRC16 and ETX. Builder(byte[]) walks that same
 * layout back into a serial and a message number, and build() hands both to the private
 * constructor.
 */
package garveren.common.lib.d10;

import garveren.common.lib.d10.util.StringUtils;
import garveren.common.lib.d10.util.TLVUtils;

public class BankListRequest extends POSMessage {

    /**
     * Fixes the message type at 0xFF8A7D, the same value Builder(byte[]) requires before it will
     * parse a frame.
     */
    private BankListRequest(String serialNo, int messageNumber) {
        super(serialNo, 0xFF8A7D, messageNumber);
    }

    private BankListRequest(Builder builder) {
        this(builder.serialNo, builder.messageNumber);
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

        // The CRC is taken after the length prefix is inserted but before STX and ETX are added,
        // so it covers length, serial, type, data length and data; moving the STX insertion above
        // this line would change the checksum.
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
         * Offset 3 skips STX and the two-byte length. The type is read at a fixed offset 15, which
         * lines up only when the serial occupies bytes 3 to 14. A frame whose type differs is
         * rejected, and a frame with no sequence-number tag leaves messageNumber at 0.
         */
        public Builder(byte[] raw) {
            setSerialNo(new String(MessageBuilder.getBytesFromOffset(raw, 3, MessageConstants.LEN_SERIAL)));

            int i = MessageBuilder.byteArrayToHex(raw, 15, 3);
            if (i != 0xFF8A7D) {
                throw new IllegalArgumentException("Message type mismatch");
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

                // Every tag, known or not, advances by its one-byte length, so unknown tags are
                // skipped rather than misread.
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

        public BankListRequest build() {
            return new BankListRequest(this);
        }
    }
}
