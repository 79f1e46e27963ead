/*
 * Holds the fixed byte widths of protocol fields plus a few item counts as static constants.
 * Message classes pass a width as the length argument when writing a TLV entry and as the field
 * size when reading a fixed field. MaintenanceResponse, for instance, writes its sequence number,
 * acquirer id, maintenance type and error code with the matching LEN_ values and reads the serial
 * number with LEN_SERIAL.
 */
package garveren.common.lib.d10;

public class MessageConstants {

    public static final int LEN_POSEM = 1;
    /**
     * Serves as both the zero-padding width in getMessage and the number of bytes read as the
     * serial number by the byte[] parser, so writer and reader agree only because they share this
     * one value.
     */
    public static final int LEN_SERIAL = 12;
    /**
     * Three bytes for the sequence number, which is written as hex into every MaintenanceResponse
     * data block.
     */
    public static final int LEN_MESSAGE_SEQUENCE_NO = 3;
    public static final int LEN_LOCAL_DATE = 3;
    public static final int LEN_LOCAL_TIME = 3;
    /**
     * Two bytes for the acquirer id, passed to TLVUtils.addIntBCD as the encoded width.
     */
    public static final int LEN_ACQUIRER_ID = 2;
    public static final int LEN_ISSUER_ID = 2;
    public static final int LEN_BATCH_NO = 3;
    public static final int LEN_STAN_NO = 3;
    public static final int LEN_VOUCHER_NO = 3;
    public static final int LEN_TERMINAL_ID = 8;
    public static final int LEN_TRAN_TYPE = 1;
    public static final int LEN_CARD_PREFIX = 6;
    public static final int LEN_CARD_TYPE = 1;
    public static final int LEN_AMOUNT = 6;
    public static final int LEN_CURRENCY_CODE = 2;
    public static final int LEN_DECIMAL_POINT = 1;
    public static final int LEN_INSTALLMENT_COUNT = 1;
    public static final int LEN_BONUS_USEABLE = 6;
    public static final int LEN_BONUS_USED = 6;
    public static final int LEN_BONUS_DESCRIPTION = 20;
    public static final int LEN_DISCOUNT_USABLE = 6;
    public static final int LEN_DISCOUNT_USED = 6;
    public static final int LEN_DISCOUNT_DESCRIPTION = 20;
    public static final int LEN_TRAN_DATE = 3;
    public static final int LEN_TRAN_TIME = 3;
    public static final int LEN_AUTH_CODE = 6;
    /**
     * Two bytes for the internal error code, which MaintenanceResponse writes as hex rather than
     * BCD.
     */
    public static final int LEN_ERROR_CODE = 2;
    public static final int LEN_RESPONSE_CODE = 2;
    public static final int LEN_APP_VER = 8;
    public static final int LEN_BONUS_TYPE = 2;
    public static final int LEN_BONUS_SELECTION_INFO = 6;
    public static final int LEN_MENU_ITEM = 2;
    public static final int LEN_AID = 14;
    public static final int LEN_VAT_RATE = 1;
    public static final int LEN_SLIP_TYPE = 1;
    public static final int LEN_SLIP_BLOCK_NO = 1;
    public static final int LEN_CARD_READER_OPT = 1;
    public static final int LEN_TRAN_AMOUNT = 6;
    public static final int LEN_LOYALTY_CARD_BRAND = 1;
    public static final int LEN_CASHBACK_AMOUNT = 6;
    public static final int LEN_LOYALTY_CARD_TRACK2 = 40;
    public static final int LEN_HMAC = 20;
    public static final int LEN_BONUS_INFO = 6;
    public static final int LEN_DISCOUNT_INFO = 6;
    public static final int LEN_EJ_NO = 2;
    public static final int LEN_Z_NO = 2;
    public static final int LEN_FEE_INFO = 6;
    public static final int LEN_NETWORK_TYPE = 1;
    /**
     * One byte for the maintenance type, written with addIntBCD like the acquirer id.
     */
    public static final int LEN_MAINTENANCE_TYPE = 1;
    public static final int LEN_PRINTER_STATE = 1;
    public static final int LEN_IP = 15;
    public static final int LEN_PORT = 5;
    public static final int LEN_PHONE_NO = 10;
    public static final int LEN_FEE_AMOUNT = 6;
    public static final int LEN_FEE_TYPE = 1;
    public static final int LEN_INFO_QUERY_TYPE = 1;
    public static final int LEN_DISCOUNT_TYPE = 1;
    public static final int LEN_ECR_PROTOCOL_VER = 1;
    public static final int LEN_PARTIAL_REPORT_FLAG = 1;
    public static final int LEN_PRINT_REQUEST_OP_TYPE = 1;
    public static final int LEN_PRINT_FORMAT_TYPE = 1;
    public static final int LEN_ECR_OPTIONS = 4;
    public static final int LEN_TOTAL_TRAN_COUNT = 3;
    public static final int LEN_APP_STATUS = 1;

    public static final int MAX_BONUS_ITEM_COUNT = 6;
    public static final int MAX_DISCOUNT_ITEM_COUNT = 6;
    public static final int MAX_FEE_ITEM_COUNT = 6;

    public static final int MIN_PACKET_LEN = 4;
}
