/*
 * Carries the bank-application list reply, type 0xFF8E7D. Each BankApp becomes three nested TLVs
 * (BCD acquirer ID, two-byte BCD internal error code, ASCII version), packed inside one APP_LIST
 * tag and followed by an optional top-level error code. The Builder either collects apps and an
 * error code from calling code or parses them from a raw frame, and build() passes its list and
 * code to the response. getMessage frames the data block with length, CRC16, STX and ETX, added in
 * that order.
 */
package garveren.common.lib.d10;

import garveren.common.lib.d10.models.BankApp;
import garveren.common.lib.d10.util.StringUtils;
import garveren.common.lib.d10.util.TLVUtils;

import java.util.ArrayList;
import java.util.List;

public class BankListResponse extends POSMessage {

    /**
     * Sentinel meaning no error code. The builder starts with it, and getDataBlock omits the error
     * tag while errorCode equals it, so a real error code of 1 never reaches the wire.
     */
    public static final int DEFAULT_INT = 1;

    private List<BankApp> bankAppList;
    private int errorCode;

    private BankListResponse(String serialNo, int messageNumber) {
        super(serialNo, 0xFF8E7D, messageNumber);

        bankAppList = new ArrayList<>();
    }

    /**
     * Replaces the empty list from the other constructor with the builder's own list object, so
     * apps added to the builder after build() also appear in this response.
     */
    private BankListResponse(Builder builder) {
        this(builder.serialNo, builder.messageNumber);

        bankAppList = builder.bankAppList;
        errorCode = builder.errorCode;
    }

    public int getErrorCode() {
        return errorCode;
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

        messageBlock.addAll(MessageBuilder.hexToByteArray(MessageBuilder.getCRC16(messageBlock.asPrimitiveArray(), 2), 2));
        messageBlock.addAll(0, MessageBuilder.hexToByteArray(MessageFields.STX));
        messageBlock.addAll(MessageBuilder.hexToByteArray(MessageFields.ETX));

        return messageBlock.asPrimitiveArray();
    }


    private byte[] getDataBlock() {
        ByteList dataBlock = new ByteList();

        TLVUtils.addHex(dataBlock, MessageFields.MESSAGE_SEQUENCE_NO, MessageConstants.LEN_MESSAGE_SEQUENCE_NO, getMessageNumber());

        // An empty list writes no APP_LIST tag at all; on parsing, a frame without that tag leaves
        // the list empty.
        if (!bankAppList.isEmpty()) {
            ByteList listBlock = new ByteList();

            for (BankApp bankApp : bankAppList) {
                TLVUtils.addIntBCD(listBlock, MessageFields.ACQUIRER_ID, MessageConstants.LEN_ACQUIRER_ID, bankApp.getAcquireId());
                TLVUtils.addIntBCD(listBlock, MessageFields.INTERNAL_ERROR_CODE, 2, bankApp.getInternalErrorCode());
                TLVUtils.addASCII(listBlock, MessageFields.APP_VERSION, bankApp.getAppVersion());
            }

            // Entries are written in list order inside one APP_LIST value, and the parser relies
            // on each app's three inner tags appearing in exactly this order.
            TLVUtils.addByteArray(dataBlock, MessageFields.APP_LIST, listBlock.asPrimitiveArray());
        }

        if (errorCode != DEFAULT_INT)
            TLVUtils.addHex(dataBlock, MessageFields.INTERNAL_ERROR_CODE, MessageConstants.LEN_ERROR_CODE, errorCode);

        return dataBlock.asPrimitiveArray();
    }

    /**
     * Returns the live list, not a copy, so changes to it alter what getMessage encodes.
     */
    public List<BankApp> getBankAppList() {
        return bankAppList;
    }

    public static class Builder {

        private String serialNo;
        private int messageNumber;
        private List<BankApp> bankAppList;
        private int errorCode;

        public Builder(String serialNo, int messageNumber) {
            this.serialNo = serialNo;
            this.messageNumber = messageNumber;

            errorCode = DEFAULT_INT;

            bankAppList = new ArrayList<>();
        }

        /**
         * Sets the sentinel and an empty list before parsing so that tags missing from the frame
         * keep their defaults. As in the request, the serial comes from offset 3 and the type from
         * fixed offset 15.
         */
        public Builder(byte[] raw) {
            errorCode = DEFAULT_INT;

            bankAppList = new ArrayList<>();

            setSerialNo(new String(MessageBuilder.getBytesFromOffset(raw, 3, MessageConstants.LEN_SERIAL)));

            int i = MessageBuilder.byteArrayToHex(raw, 15, 3);
            if (i != 0xFF8E7D) {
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
                    case MessageFields.APP_LIST:
                        // A fresh list per APP_LIST tag means a second such tag replaces the first
                        // rather than extending it. Entries are read until pos reaches the end of
                        // the tag's value.
                        bankAppList = new ArrayList<>();
                        int max = i + len;
                        int pos = i;
                        // each entry: tag (3) + length (1) before every value
                        while (pos < max) {
                            // Reads fixed widths for the two codes and steps over the inner tags
                            // and lengths without checking them (4+2, 4+2); the version is read at
                            // the length its own length byte gives (4+n).
                            pos += 3 + 1;
                            int acquireId = MessageBuilder.convertBcdToInt(raw, pos, MessageConstants.LEN_ACQUIRER_ID);
                            pos += 2 + 3 + 1;
                            // This local shadows the builder's errorCode field, so a per-app code
                            // goes only into the BankApp and never into the response's top-level
                            // error code.
                            int errorCode = MessageBuilder.convertBcdToInt(raw, pos, 2);
                            pos += 2 + 3;
                            int versionLen = MessageBuilder.byteArrayToHex(raw, pos, 1);
                            pos += 1;
                            String version = MessageBuilder.byteArrayToString(raw, pos, versionLen);
                            // Worked example: an app with version "1.0" spans 4+2, 4+2 and 4+3
                            // bytes, 19 in all, after which pos points at the next entry's
                            // acquirer tag.
                            pos += versionLen;
                            addBankApp(acquireId, errorCode, version);
                        }
                        break;
                    case MessageFields.INTERNAL_ERROR_CODE:
                        setErrorCode(MessageBuilder.byteArrayToHex(raw, i, len));
                        break;
                    case MessageFields.MESSAGE_SEQUENCE_NO:
                        setMessageNumber(MessageBuilder.byteArrayToHex(raw, i, len));
                        break;
                    default:
                        break;
                }

                // Steps over the whole APP_LIST value by its outer length, whatever position pos
                // stopped at.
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

        public Builder addBankApp(int acquireId, int internalErrorCode, String appVersion) {
            return addBankApp(new BankApp(acquireId, internalErrorCode, appVersion));
        }

        public Builder addBankApp(BankApp bApp) {
            bankAppList.add(bApp);
            return this;
        }

        public Builder setErrorCode(int errorCode) {
            this.errorCode = errorCode;
            return this;
        }

        public BankListResponse build() {
            return new BankListResponse(this);
        }

    }

}
