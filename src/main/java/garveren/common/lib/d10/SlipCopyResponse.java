package garveren.common.lib.d10;

import garveren.common.lib.d10.models.SlipContent;
import garveren.common.lib.d10.util.StringUtils;
import garveren.common.lib.d10.util.TLVUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Class that represent the response message for
 * a slip copy request.
 *
 */
public class SlipCopyResponse extends POSMessage {

    private static final int DEFAULT_INT = -1;
    private static final String DEFAULT_STRING = "default";


    /**
     * Error code received from POS.
     */
    private int errorCode;


    /**
     * List of slip content. Each entry holds a slip type
     * and the slip data.
     *
     */
    private List<SlipContent> slipContentList;

    private SlipCopyResponse(String serialNo, int messageNumber, int errorCode) {
        // This message type must match the value the byte-array Builder checks.
        super(serialNo, 16748148, messageNumber);
        this.errorCode = errorCode;
    }

    private SlipCopyResponse(Builder builder) {
        this(builder.serialNo, builder.messageNumber, builder.errorCode);
        // This is the builder's own list instance, so entries added to the builder after build()
        // also appear here. It is null when nothing was ever added or set.
        this.slipContentList = builder.slipContentList;
    }

    /**
     * Gets the error code.
     *
     * @return the error code.
     */
    public int getErrorCode() {
        return errorCode;
    }


    /**
     * Gets the list of slip content.
     *
     * @return the slip content list.
     */
    public List<SlipContent> getSlipContent() {
        return slipContentList;
    }


    @Override
    public byte[] getMessage() {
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
        TLVUtils.addHex(dataBlock, MessageFields.MESSAGE_SEQUENCE_NO, MessageConstants.LEN_MESSAGE_SEQUENCE_NO, getMessageNumber());
        // The error code is always sent as 2-byte hex. The slip list tag is sent only for a
        // non-null, non-empty list, so an empty list reads back as null.
        TLVUtils.addHex(dataBlock, MessageFields.INTERNAL_ERROR_CODE, MessageConstants.LEN_ERROR_CODE, this.errorCode);

        if (this.slipContentList != null && !this.slipContentList.isEmpty()) {

            ByteList bytes = new ByteList();
            // Each entry is a slip type tag holding one BCD byte (0 to 99) followed by a slip data
            // tag. The parser assumes exactly this pair, in this order.
            for (SlipContent slipContent : this.slipContentList) {

                TLVUtils.addIntBCD(bytes, MessageFields.SLIP_TYPE, MessageConstants.LEN_SLIP_TYPE, slipContent.getSlipType());
                TLVUtils.addLargeByteArray(bytes, MessageFields.SLIP_BLOCK, slipContent.getSlipContent());
            }

            // All entries are wrapped in one outer tag whose length is 2 bytes. This is the only
            // tag the parser reads with a 2-byte length.
            TLVUtils.addLargeByteArray(dataBlock, MessageFields.SLIP_CONTENT, bytes.asPrimitiveArray());
        }

        return dataBlock.asPrimitiveArray();
    }

    /**
     * Class to build a SlipCopyResponse using the builder design pattern.
     */
    public static class Builder {

        /**
         * Error code received from POS.
         */
        private int errorCode;


        /**
         * List of slip content. Each entry holds a slip type
         * and the slip data.
         *
         */
        private List<SlipContent> slipContentList;

        private String serialNo;
        private int messageNumber;


        /**
         * Initializes a builder for SlipCopyResponse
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
         * Initializes a builder for SlipCopyResponse using a
         * slip copy message.
         *
         * @param message the SlipCopyResponse message
         */
        public Builder(byte[] message) {
            // This mirrors getMessage. Offset 3 skips the start byte and the 2-byte length, and a
            // different message type throws IllegalArgumentException.
            int startOfMessage = 3;

            // Start deconstructing SlipCopyResponse
            setSerialNo(new String(MessageBuilder.getBytesFromOffset(message, startOfMessage, MessageConstants.LEN_SERIAL)));

            // Tag validation
            startOfMessage += MessageConstants.LEN_SERIAL;
            if (MessageBuilder.byteArrayToHex(message, startOfMessage, 3)
                    != 16748148) {

                throw new IllegalArgumentException("Message type mismatch");
            }
            startOfMessage += 3;

            int dataBlockLength = MessageBuilder.getDataBlockLen(message, startOfMessage);
            int dataBlockStart = startOfMessage + MessageBuilder.getLengthOffset(dataBlockLength);
            int dataBlockEnd = dataBlockStart + dataBlockLength;

            // Stop at the end of the data block or at an end-of-message byte
            while (dataBlockStart < dataBlockEnd && message[dataBlockStart] != MessageFields.ETX
                    && message[dataBlockStart] != MessageFields.EOT) {
                int tag = MessageBuilder.byteArrayToHex(message, dataBlockStart, 3);
                dataBlockStart += 3;
                int tagLength;
                // The slip list tag carries a 2-byte length
                if (tag == MessageFields.SLIP_CONTENT) {
                    tagLength = MessageBuilder.byteArrayToHex(message, dataBlockStart, 2);
                    dataBlockStart += 2;
                } else {
                    tagLength = MessageBuilder.byteArrayToHex(message, dataBlockStart, 1);
                    dataBlockStart += 1;
                }

                switch (tag) {

                    case MessageFields.MESSAGE_SEQUENCE_NO:
                        int messageNumber = MessageBuilder.byteArrayToHex(message, dataBlockStart, tagLength);
                        setMessageNumber(messageNumber);
                        break;

                    case MessageFields.INTERNAL_ERROR_CODE:
                        int errorCode = MessageBuilder.byteArrayToHex(message, dataBlockStart, tagLength);
                        setErrorCode(errorCode);
                        break;

                    case MessageFields.SLIP_CONTENT:

                        // A repeated list tag replaces the entries from an earlier one rather than
                        // appending to them.
                        slipContentList = new ArrayList<>();

                        int currDataBlockStart = dataBlockStart;

                        // Each entry is a slip type TLV followed by a slip data TLV with a 2-byte length
                        while (currDataBlockStart < dataBlockStart + tagLength) {
                            // Each entry costs 10 bytes plus its data: 3 tag, 1 length and 1 type,
                            // then 3 tag and 2 length. A 100-byte slip takes 110 bytes of the list
                            // value. The inner tags and the type's length byte are skipped unread,
                            // so the layout is assumed rather than checked.
                            currDataBlockStart += 3;
                            currDataBlockStart += 1;
                            int slipType = MessageBuilder.convertBcdToInt(message, currDataBlockStart, MessageConstants.LEN_SLIP_TYPE);
                            currDataBlockStart += MessageConstants.LEN_SLIP_TYPE;

                            currDataBlockStart += 3;
                            int slipLen = MessageBuilder.byteArrayToHex(message,
                                    currDataBlockStart, 2);
                            currDataBlockStart += 2;

                            // This rejects a slip that would run past the list value or the array
                            // before copying, so the copy stays inside both.
                            if (slipLen < 0
                                    || slipLen > dataBlockStart + tagLength - currDataBlockStart
                                    || slipLen > message.length - currDataBlockStart) {
                                throw new IllegalArgumentException("Slip length exceeds message bounds");
                            }

                            byte[] slipData = new byte[slipLen];
                            System.arraycopy(message, currDataBlockStart, slipData, 0, slipLen);
                            currDataBlockStart += slipLen;

                            addSlipContentList(new SlipContent(slipType, slipData));
                        }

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
         * Adds a slip content entry.
         *
         * @param slipContent the slip content.
         * @return the builder instance with slip content added.
         */
        public Builder addSlipContentList(SlipContent slipContent) {

            // The list is created on the first add and stays null until then.
            if (this.slipContentList == null) {
                this.slipContentList = new ArrayList<>();
            }

            this.slipContentList.add(slipContent);

            return this;
        }


        /**
         * Gets the list of SlipContent which were either added or
         * set using this builder.
         *
         * @return a list of SlipContent instances.
         */
        public List<SlipContent> getSlipContentList() {
            // Returns the live list, not a copy. It may be null.
            return slipContentList;
        }

        /**
         * Sets the list of SlipContent.
         *
         * @param slipContentList The list of SlipContent.
         * @return the Builder instance with list of
         * SlipContent added.
         */
        public Builder setSlipContentList(List<SlipContent> slipContentList) {
            this.slipContentList = slipContentList;
            return this;
        }

        /**
         * Build the SlipCopyResponse message using the specified values.
         *
         * @return a SlipCopyResponse instance.
         */
        public SlipCopyResponse build() {
            return new SlipCopyResponse(this);
        }
    }

}
