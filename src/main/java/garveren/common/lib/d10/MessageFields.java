/*
 * Defines the protocol's TLV tags and framing bytes as compile-time int constants, so they can
 * serve as case labels in switch statements such as the tag dispatch in
 * MaintenanceResponse.Builder. Field tags are three-byte values, compared with the result of
 * MessageBuilder.byteArrayToHex(src, offset, 3), while the group tags are two-byte values. The
 * framing bytes bracket each packet: getMessage prepends STX and appends ETX, and the parser ends
 * its TLV walk at ETX or EOT.
 */
package garveren.common.lib.d10;

final public class MessageFields {

    /**
     * The private constructor keeps the class from being instantiated, since it only holds static
     * constants.
     */
    private MessageFields() {
    }

    /**
     * MaintenanceResponse writes this tag into every data block, with a value width of
     * LEN_MESSAGE_SEQUENCE_NO.
     */
    public static final int MESSAGE_SEQUENCE_NO = 0xDF8208;
    public static final int LOCAL_DATE = 0xDF8209;
    public static final int LOCAL_TIME = 0xDF820A;

    /**
     * Tag for the acquirer id, which MaintenanceResponse BCD-encodes over LEN_ACQUIRER_ID bytes
     * and decodes with convertBcdToInt.
     */
    public static final int ACQUIRER_ID = 0xDFEE06;
    public static final int ISSUER_ID = 0xDFEE07;

    public static final int BATCH_NO = 0xDFEE0A;
    public static final int TERMINAL_ID = 0xDFEE09;
    public static final int MERCHANT_ID = 0xDFEE08;

    public static final int SALE_ID = 0xDFED07;
    public static final int Z_NO = 0xDFED06;
    public static final int EJ_NO = 0xDFED08;
    public static final int CONNECTION_INFO = 0xDFED0A;
    public static final int FEE_INFO = 0xDFED09;
    public static final int BONUS_INFO = 0xDFED0B;
    public static final int DISCOUNT_INFO = 0xDFED0C;
    public static final int ENDOFDAY_INFO = 0xDFED0D;
    public static final int TRAN_TYPE_LIST = 0xDFED0E;
    public static final int APP_STATUS_INFO = 0xDFED0F;

    public static final int SLIP_TYPE = 0xDFEE1E;
    public static final int TRAN_TYPE = 0xDFEE02;
    public static final int AMOUNT = 0xDFEE0E;
    public static final int STAN_NO = 0xDFEE0B;
    public static final int INFO_QUERY_TYPE = 0xDFEE58;
    public static final int POSEM = 0xDFEE59;

    public static final int CURRENCY_CODE = 0xDFEE0C;
    public static final int DECIMAL_POINT = 0xDFEE0D;
    public static final int INSTALLMENT_COUNT = 0xDFEE13;
    public static final int BONUS_USEABLE = 0xDFEE14;
    public static final int BONUS_USED = 0xDFEE16;

    public static final int AUTH_CODE = 0xDFEE1D;
    public static final int BONUS_DESCRIPTION = 0xDFEE17;
    public static final int DISCOUNT_USABLE = 0xDFEE15;
    public static final int DISCOUNT_USED = 0xDFEE18;
    public static final int DISCOUNT_DESCRIPTION = 0xDFEE19;
    public static final int RESPONSE_CODE = 0xDFEE26;
    public static final int TRAN_RESULT_MSG = 0xDFEE28;
    public static final int TRAN_AMOUNT = 0xDFEE33;
    public static final int ECR_OPTIONS = 0xDFEE22;
    public static final int SLIP_BLOCK = 0xDFEE21;
    public static final int SLIP_BLOCK_NO = 0xDFEE20;
    public static final int LOYALTY_CARD_NO = 0xDFEE67;
    public static final int LOYALTY_CARD_TRACK2 = 0xDFEE68;
    public static final int FEE_AMOUNT = 0xDFEE64;
    public static final int FEE_TYPE = 0xDFEE65;
    public static final int NETWORK_STATE = 0xDFEE60;
    public static final int PRINTER_STATE = 0xDFEE61;
    public static final int IP = 0xDFEE61;
    public static final int APP_LIST = 0xDFED0F;
    public static final int PORT = 0xDFEE62;
    public static final int PHONE_NO = 0xDFEE63;
    public static final int DISCOUNT_TYPE = 0xDFEE60;
    public static final int CARD_NO = 0xDFEE10;
    public static final int CARD_TYPE = 0xDFEE0F;
    public static final int TRAN_DATE = 0xDFEE11;
    public static final int TRAN_TIME = 0xDFEE12;
    /**
     * Tag for the error code, which MaintenanceResponse writes as hex and reads back with
     * byteArrayToHex.
     */
    public static final int INTERNAL_ERROR_CODE = 0xDFEE29;
    public static final int APP_VERSION = 0xDFEE55;
    public static final int BONUS_TYPE = 0xDFEE53;
    public static final int BONUS_SELECT_INFO = 0xDFED1B;
    public static final int MENU_ITEM = 0xDFEE32;
    public static final int AID = 0xDFEE57;
    public static final int VAT_RATE = 0xDFEE35;
    public static final int REFUND_OP_MENU = 0xDFEE31;
    public static final int REF_NUMBER = 0xDFEE30;
    public static final int PARTIAL_REPORT_FLAG = 0xDFEE42;
    public static final int SLIP_CONTENT = 0xDFEE40;
    public static final int PRINT_REQUEST_OP_TYPE = 0xDFEE41;
    public static final int PRINT_FORMAT_TYPE = 0xDFEE39;
    public static final int ECR_PROTOCOL_VERSION = 0xDFEE52;
    public static final int VAT_RATE_LIST = 0xDFEE36;
    public static final int TOTAL_TRAN_COUNT = 0xDFEE50;
    /**
     * Tag for the maintenance type, BCD-encoded over LEN_MAINTENANCE_TYPE bytes.
     */
    public static final int MAINTENANCE_TYPE = 0xDFEE56;
    public static final int NTCM = 0xDFEE69;
    public static final int CARD_PREFIX = 0xDFEE54;
    public static final int CARD_READER_OPT = 0xDFEE72;
    public static final int CASHBACK_AMOUNT = 0xDFEE70;
    public static final int LOYALTY_CARD_BRAND = 0xDFEE71;
    public static final int HMAC = 0xDFEF0F;

    /**
     * Group tags are two-byte values, unlike the three-byte field tags above.
     */
    public static final int BANKING_GROUP_TAG = 0xDF6E;
    public static final int TRAN_GROUP_TAG = 0xDF02;
    public static final int MATCH_DATA_GROUP_TAG = 0xDF6F;

    /**
     * STX opens a frame and ETX closes it, and the MaintenanceResponse parser compares these
     * values directly with signed Java bytes, which gives correct matches because all five are
     * below 0x80.
     */
    public static final int STX = 0x02;
    public static final int ETX = 0x03;
    public static final int EOT = 0x04;
    public static final int ACK = 0x06;
    public static final int NAK = 0x15;
}
