/*
 * Encodes and decodes a framed end-of-day response: a sequence number, a list of per-acquirer
 * end-of-day results nested under one list tag, and an overall error code. Builder can start empty
 * from a serial and message number and collect results with addEODResult or setEodResultList. It
 * can instead parse a received byte array, decoding each nested entry field by field into an
 * EndOfDayResult. build() hands the builder's list and error code to the message, and getMessage()
 * frames the data block from getDataBlock() with a length, a CRC, STX and ETX. The entry layout
 * written by getDataBlock() must stay in step with the positional reader in Builder(byte[]).
 */
package garveren.common.lib.d10;

import garveren.common.lib.d10.models.EndOfDayResult;
import garveren.common.lib.d10.util.StringUtils;
import garveren.common.lib.d10.util.TLVUtils;

import java.util.ArrayList;
import java.util.List;

public class EndOfDayResponse extends POSMessage {

    /**
     * Here the default is 1, so an error code equal to 1 is never written. The Builder also starts
     * its error code at 1, so a parsed message without the error tag reports 1.
     */
    public static final int DEFAULT_INT = 1;
    private List<EndOfDayResult> eodResultList;
    private int errorCode;


    private EndOfDayResponse(String serialNo, int messsageNumber) {
        super(serialNo, 16748149, messsageNumber);
    }


    /**
     * The builder's list is stored as is. Later addEODResult calls on the same builder therefore
     * also change this message's list, and getEodResultList() returns that same list.
     */
    private EndOfDayResponse(Builder builder) {
        this(builder.serialNo, builder.messageNumber);
        this.eodResultList = builder.eodResultList;
        this.errorCode = builder.errorCode;
    }


    public List<EndOfDayResult> getEodResultList() {
        return eodResultList;
    }

    public int getErrorCode() {
        return errorCode;
    }

    /**
     * Frames the message as the request classes do: padded serial, type, data length and block,
     * then a two-byte count inserted in front, the CRC appended, and STX and ETX added outside the
     * CRC.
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
        TLVUtils.addHex(dataBlock, MessageFields.MESSAGE_SEQUENCE_NO, MessageConstants.LEN_MESSAGE_SEQUENCE_NO, this.getMessageNumber());

        // A null or empty list writes no list tag at all. Such a message carries only the sequence
        // number and, when it is not 1, the error code.
        if (this.eodResultList != null && !this.eodResultList.isEmpty()) {

            ByteList eodBlock = new ByteList();

            // Each entry is eight fields in this exact order. The parser reads them by position
            // and skips tags without checking them, so any change here must be mirrored in
            // Builder(byte[]).
            for (EndOfDayResult eodResult : this.eodResultList) {

                TLVUtils.addIntBCD(eodBlock, MessageFields.ACQUIRER_ID, MessageConstants.LEN_ACQUIRER_ID, eodResult.getAcquirerID());
                TLVUtils.addASCII(eodBlock, MessageFields.MERCHANT_ID, eodResult.getMerchantID());
                TLVUtils.addASCII(eodBlock, MessageFields.TERMINAL_ID, eodResult.getTerminalID());
                TLVUtils.addHex(eodBlock, MessageFields.INTERNAL_ERROR_CODE, MessageConstants.LEN_ERROR_CODE, eodResult.getErrorCode());
                TLVUtils.addASCII(eodBlock, MessageFields.TOTAL_TRAN_COUNT, MessageConstants.LEN_TOTAL_TRAN_COUNT, String.valueOf(eodResult.getTotalTranCount()));
                // The amount is written as BCD using the entry's decimal point. The decimal point
                // itself is sent last in the entry, and the reader scales the amount only after
                // reading it.
                TLVUtils.addDoubleBCD(eodBlock, MessageFields.AMOUNT, MessageConstants.LEN_AMOUNT, eodResult.getAmount(), eodResult.getDecimalPoint());
                TLVUtils.addIntBCD(eodBlock, MessageFields.BATCH_NO, MessageConstants.LEN_BATCH_NO, eodResult.getBatchNo());
                TLVUtils.addHex(eodBlock, MessageFields.DECIMAL_POINT, MessageConstants.LEN_DECIMAL_POINT, eodResult.getDecimalPoint());

            }

            // All entries share one ENDOFDAY_INFO tag. Its length covers all the entry bytes
            // together and is written with addDataLen, like the outer block, rather than as a
            // one-byte length.
            dataBlock.addAll(MessageBuilder.hexToByteArray(MessageFields.ENDOFDAY_INFO));
            dataBlock.addAll(MessageBuilder.addDataLen(eodBlock.size()));
            dataBlock.addAll(eodBlock.asPrimitiveArray());
        }

        if (this.errorCode != DEFAULT_INT) {
            TLVUtils.addHex(dataBlock, MessageFields.INTERNAL_ERROR_CODE, MessageConstants.LEN_ERROR_CODE, this.errorCode);
        }

        return dataBlock.asPrimitiveArray();
    }



    public static class Builder {
        private String serialNo;
        private int messageNumber;
        private int errorCode = DEFAULT_INT;
        /**
         * Both constructors start it as an empty list, so a parsed message without a list tag has
         * no results.
         */
        private List<EndOfDayResult> eodResultList;


        public Builder(String serialNo, int messageNumber) {
            this.serialNo = serialNo;
            this.messageNumber = messageNumber;
            this.eodResultList = new ArrayList<>();
        }

        /**
         * Parses an end-of-day response message.
         *
         * @param messsage raw message bytes
         */
        public Builder(byte[] messsage) {
            // Needs at least 18 bytes, skips the three bytes before the serial, keeps the serial
            // as received, and throws IllegalArgumentException on a type mismatch. The list starts
            // empty, so a message with no list tag yields no results.
            checkBounds(0, 18, messsage.length);
            eodResultList = new ArrayList<>();
            int pos = 3;

            serialNo = new String(MessageBuilder.getBytesFromOffset(messsage, pos, MessageConstants.LEN_SERIAL));
            pos += MessageConstants.LEN_SERIAL;


            int msgType = MessageBuilder.byteArrayToHex(messsage, pos, 3);
            if (msgType != 16748149) {
                throw new IllegalArgumentException("Message type mismatch");
            }
            pos += 3;

            int dataLen = MessageBuilder.getDataBlockLen(messsage, pos);
            pos += MessageBuilder.getLengthOffset(dataLen);


            int blockEOP = Math.min(pos + dataLen, messsage.length);
            // stop at ETX or EOT
            while (pos < blockEOP && !(messsage[pos] == MessageFields.ETX || messsage[pos] == MessageFields.EOT)) {

                // Only the tag is bounds-checked here because each case reads its own length: one
                // byte for the sequence number and error code, and a variable-width length for the
                // list.
                checkBounds(pos, 3, blockEOP);
                int tag = MessageBuilder.byteArrayToHex(messsage, pos, 3);
                pos += 3;

                // len stays 0 for any tag not listed below. Only that tag's three bytes are then
                // passed, and the next byte is taken as the start of another tag.
                int len = 0;
                switch (tag) {
                    case MessageFields.MESSAGE_SEQUENCE_NO: {
                        checkBounds(pos, 1, blockEOP);
                        len = MessageBuilder.byteArrayToHex(messsage, pos, 1);
                        pos += 1;
                        checkBounds(pos, len, blockEOP);
                        setMessageNumber(MessageBuilder.byteArrayToHex(messsage, pos, len));
                        break;
                    }
                    case MessageFields.INTERNAL_ERROR_CODE: {
                        checkBounds(pos, 1, blockEOP);
                        len = MessageBuilder.byteArrayToHex(messsage, pos, 1);
                        pos += 1;
                        checkBounds(pos, len, blockEOP);
                        setErrorCode(MessageBuilder.byteArrayToHex(messsage, pos, len));
                        break;
                    }
                    case MessageFields.ENDOFDAY_INFO: {
                        checkBounds(pos, 1, blockEOP);
                        // Reads the length with getDataBlockLen and moves pos by getLengthOffset,
                        // matching addDataLen on the writing side.
                        len = MessageBuilder.getDataBlockLen(messsage, pos);
                        pos += MessageBuilder.getLengthOffset(len);
                        checkBounds(pos, len, blockEOP);

                        // A second list tag replaces the results of an earlier one instead of
                        // adding to them.
                        eodResultList = new ArrayList<>();
                        // entries are read with their own cursor; pos is moved past the whole list below
                        int eodPos = pos;
                        final int eodEnd = pos + len;
                        while (eodPos < eodEnd) {
                            // acquirer id: tag and length skipped, 2-byte BCD value
                            eodPos += 3 + 1;
                            checkBounds(eodPos, MessageConstants.LEN_ACQUIRER_ID, eodEnd);
                            int acquirerTempId = MessageBuilder.convertBcdToInt(messsage, eodPos, MessageConstants.LEN_ACQUIRER_ID);
                            eodPos += MessageConstants.LEN_ACQUIRER_ID;

                            // Merchant id: the tag is skipped unchecked, then a one-byte length is
                            // read and that many bytes are taken as a string. Terminal id and
                            // transaction count below follow the same pattern.
                            eodPos += 3;
                            checkBounds(eodPos, 1, eodEnd);
                            int fieldLen = MessageBuilder.byteArrayToHex(messsage, eodPos, 1);
                            eodPos += 1;
                            checkBounds(eodPos, fieldLen, eodEnd);
                            String merchantId = MessageBuilder.byteArrayToString(messsage, eodPos, fieldLen);
                            eodPos += fieldLen;


                            eodPos += 3;
                            checkBounds(eodPos, 1, eodEnd);
                            fieldLen = MessageBuilder.byteArrayToHex(messsage, eodPos, 1);
                            eodPos += 1;
                            checkBounds(eodPos, fieldLen, eodEnd);
                            String terminalId = MessageBuilder.byteArrayToString(messsage, eodPos, fieldLen);
                            eodPos += fieldLen;

                            // error code: tag and length skipped, 2-byte value
                            eodPos += 3 + 1;
                            checkBounds(eodPos, MessageConstants.LEN_ERROR_CODE, eodEnd);
                            // This entry's error code goes only into the EndOfDayResult. The local
                            // name shadows the Builder field, which stays unchanged.
                            int errorCode = MessageBuilder.byteArrayToHex(messsage, eodPos, MessageConstants.LEN_ERROR_CODE);
                            eodPos += MessageConstants.LEN_ERROR_CODE;

                            eodPos += 3;
                            checkBounds(eodPos, 1, eodEnd);
                            fieldLen = MessageBuilder.byteArrayToHex(messsage, eodPos, 1);
                            eodPos += 1;
                            checkBounds(eodPos, fieldLen, eodEnd);
                            // Must hold digits, optionally surrounded by spaces, because it is
                            // trimmed and passed to Integer.parseInt below, which otherwise throws
                            // NumberFormatException.
                            String transCount = MessageBuilder.byteArrayToString(messsage, eodPos, fieldLen);
                            eodPos += fieldLen;

                            eodPos += 3;
                            checkBounds(eodPos, 1, eodEnd);
                            fieldLen = MessageBuilder.byteArrayToHex(messsage, eodPos, 1);
                            eodPos += 1;
                            // Always LEN_AMOUNT bytes are read while the cursor moves by the
                            // declared fieldLen, so the check covers whichever is larger. Batch
                            // number and decimal point below work the same way.
                            checkBounds(eodPos, Math.max(MessageConstants.LEN_AMOUNT, fieldLen), eodEnd);
                            // Decoded with zero decimals here and scaled once the decimal point
                            // has been read further down.
                            double amount = MessageBuilder.convertBCDtoDouble(messsage, eodPos, MessageConstants.LEN_AMOUNT, 0);
                            eodPos += fieldLen;

                            eodPos += 3;
                            checkBounds(eodPos, 1, eodEnd);
                            fieldLen = MessageBuilder.byteArrayToHex(messsage, eodPos, 1);
                            eodPos += 1;
                            checkBounds(eodPos, Math.max(MessageConstants.LEN_BATCH_NO, fieldLen), eodEnd);
                            int batchNo = MessageBuilder.convertBcdToInt(messsage, eodPos, MessageConstants.LEN_BATCH_NO);
                            eodPos += fieldLen;

                            eodPos += 3;
                            checkBounds(eodPos, 1, eodEnd);
                            fieldLen = MessageBuilder.byteArrayToHex(messsage, eodPos, 1);
                            eodPos += 1;
                            checkBounds(eodPos, Math.max(MessageConstants.LEN_DECIMAL_POINT, fieldLen), eodEnd);
                            int decimalPoint = MessageBuilder.byteArrayToHex(messsage, eodPos, MessageConstants.LEN_DECIMAL_POINT);
                            eodPos += fieldLen;

                            // For example, BCD digits 12345 with decimal point 2 give 12345 / 10^2
                            // = 123.45.
                            amount = amount / Math.pow(10, decimalPoint);
                            addEODResult(new EndOfDayResult(acquirerTempId, merchantId, terminalId, errorCode,
                                    Integer.parseInt(transCount.trim()), amount, batchNo, decimalPoint));
                        }
                        break;
                    }
                }
                // For the list tag, len is the whole list length, so this step moves past every
                // entry at once. For the one-byte-length fields it moves past the value.
                pos += len;
            }

        }

        /**
         * Every step of the nested reader checks against eodEnd, so an entry cut short throws
         * IllegalArgumentException rather than reading into the next field.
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

        public Builder setErrorCode(int errorCode) {
            this.errorCode = errorCode;
            return this;
        }

        /**
         * The given list is kept without copying, so the caller and the built message share it.
         */
        public Builder setEodResultList(List<EndOfDayResult> eodResultList) {
            this.eodResultList = eodResultList;
            return this;
        }

        /**
         * Adds to whatever list the Builder holds, so after setEodResultList(null) this throws
         * NullPointerException.
         */
        public Builder addEODResult(EndOfDayResult eodResult) {
            this.eodResultList.add(eodResult);
            return this;
        }

        public EndOfDayResponse build() {
            return new EndOfDayResponse(this);
        }

    }
}
