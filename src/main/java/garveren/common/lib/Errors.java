/*
 * Holds the numeric result codes shared across the program as compile-time int constants, so
 * callers compare a returned int against these names rather than raw numbers. The *_INDEX
 * constants mark the base of a block, and related codes take the following values: 200 for printer
 * and device errors, 300 for certificate, service and document checks, 400 for integrator errors
 * and 500 for report and data errors. Codes below 200 and from 600 are listed without an index
 * constant.
 */
package garveren.common.lib;

public final class Errors {
    /**
     * The private constructor and the final class keep this a holder of constants that is never
     * instantiated or subclassed. Because every field is a static final int set from a literal,
     * Java inlines the value into each class that uses it, so changing a number here reaches other
     * classes only after they are recompiled.
     */
    private Errors() {
    }
    /**
     * SUCCESS and D10_ERROR_INDEX both equal 0, so a result of 0 matches either name and code
     * comparing against one cannot tell them apart.
     */
    public static final int SUCCESS = 0;
    public static final int D10_ERROR_INDEX = 0;
    public static final int NEED_ENDOFDAY = 32;
    public static final int ENDOFDAY_FAILED = 33;
    /**
     * The 331 to 336 service and fiscal codes are written out of numeric order, as are 341 to 358
     * further down; when adding a code, check the whole file for the value, since the order of the
     * lines does not show which numbers are taken.
     */
    public static final int IN_SERVICE = 335;
    public static final int RESTART_REQUIRED = 336;
    public static final int SERVICE_REQUIRED = 334;
    public static final int LOCATION_OUT_OF_RANGE = 333;
    public static final int FISCAL_SERVICE_NOT_READY = 331;
    public static final int AUDIT_FILES_CORRUPTED = 332;
    /**
     * RAD_ERROR_INDEX is the base of the largest block; its codes run from 301 upward, for example
     * 301 for FISCAL_CERTIFICATE_NOT_EXIST, and continue through 372 across the following lines.
     */
    public static final int RAD_ERROR_INDEX = 300;
    public static final int FISCAL_CERTIFICATE_NOT_EXIST = 301;
    public static final int FISCAL_CERTIFICATE_EXPIRED = 302;
    public static final int FISCAL_CERTIFICATE_COULD_NOT_BE_VERIFIED = 303;
    public static final int SSL_CERTIFICATE_NOT_EXIST = 304;
    public static final int SSL_CERTIFICATE_EXPIRED = 305;
    public static final int SSL_CERTIFICATE_INVALID_FORMAT = 306;
    public static final int BACKOFFICE_CERTIFICATE_NOT_EXIST = 307;
    public static final int BACKOFFICE_CERTIFICATE_EXPIRED = 308;
    public static final int BACKOFFICE_CERTIFICATE_INVALID_FORMAT = 309;
    public static final int VERIFIER_CERTIFICATE_INVALID_FORMAT = 310;
    public static final int VERIFIER_CERTIFICATE_EXPIRED = 311;
    public static final int VERIFIER_CERTIFICATE_NOT_EXIST = 312;
    public static final int ROOT_CERTIFICATE_INVALID_FORMAT = 313;
    public static final int ROOT_CERTIFICATE_EXPIRED = 314;
    public static final int ROOT_CERTIFICATE_NOT_EXIST = 315;
    public static final int PRIMARY_KEY_LOAD_ERROR = 316;
    public static final int CERTIFICATE_INVALID_ATTRIBUTE = 317;
    public static final int DEVICE_ROOT_DETECTED = 318;
    public static final int ANOTHER_DOC_IN_PROGRESS = 319;
    public static final int SFA_INTEGRITY_FAILED = 320;
    public static final int TECHPOS_IP_PORT_NOT_DEFINED = 321;
    public static final int COMMON_ENC_DESKEY_LOAD_ERROR = 322;
    public static final int COMMON_ENC_AESKEY_LOAD_ERROR = 323;
    public static final int CSR_PROCESS_FAILED = 324;
    public static final int TECHPOS_COULD_NOT_OPEN = 325;
    /**
     * Codes 341 to 358 are listed in descending order, with 347 followed by 351, so scanning down
     * does not give the next free value.
     */
    public static final int SDSX_PARAM_DOWNLOAD_ERROR = 358;
    public static final int BACKOFFICE_PARAM_DOWNLOAD_ERROR = 357;
    public static final int VOID_PAYMENT_UNSUCCESSFUL = 356;
    public static final int INVALID_MESSAGE_ID = 355;
    public static final int NTP_CONNECTION_ERROR = 354;
    public static final int DEVICE_DATE_WRONG = 353;
    public static final int MISSING_PUB_KEY = 352;
    public static final int UNENCRYPTED_MESSAGE = 351;
    public static final int FORBIDDEN = 347;
    public static final int REPORT_NOT_EXIST = 346;
    public static final int DOCUMENT_DATE_INVALID_FORMAT = 345;
    public static final int FISCALIZATION_DATE_INVALID_FORMAT = 344;
    public static final int NOT_EXIST_FISCALIZATION_DATE = 343;
    public static final int BEFORE_FIRST_DOCUMENT_DATE = 342;
    public static final int  BEFORE_FISCALIZATION_DATE = 341;
    public static final int LOGO_LINES_MISSING_OR_NOT_DEFINED = 359;
    public static final int INCOMPATIBLE_DOCTYPE = 360;
    public static final int TECHPOS_NOT_EXIST = 361;
    public static final int SSL_CERTIFICATE_COULD_NOT_BE_VERIFIED = 362;
    public static final int BACKOFFICE_CERTIFICATE_COULD_NOT_BE_VERIFIED = 363;
    public static final int VERIFIER_CERTIFICATE_COULD_NOT_BE_VERIFIED = 364;
    public static final int BACKOFFICE_ROOT_CERTIFICATE_NOT_EXIST = 365;
    public static final int BACKOFFICE_ROOT_CERTIFICATE_EXPIRED = 366;
    public static final int BACKOFFICE_ROOT_CERTIFICATE_INVALID_FORMAT = 367;
    public static final int SERVICE_COULD_NOT_OPEN = 368;
    public static final int SERVICE_NOT_EXIST = 369;
    public static final int PRODUCT_COULD_NOT_FOUND = 370;
    public static final int APPLICATION_COULD_NOT_OPEN = 371;
    public static final int RECORDS_COULD_NOT_FOUND = 372;




    /**
     * REPORT_ERROR_INDEX starts the 500 block, whose codes run from 501 to 508 with 505 not
     * assigned here.
     */
    public static final int REPORT_ERROR_INDEX = 500;
    public static final int MESSAGE_ID_WRONG = 501;
    public static final int DATA_NOT_SAVED = 502;
    public static final int WRONG_FORMAT = 503;
    public static final int DATA_COULD_NOT_SENT = 504;

    public static final int RECONCILIATION_FAILED = 506;
    public static final int NEED_RECONCILIATION = 507;
    public static final int DATE_CHANGE_FAILED = 508;


    /**
     * SYSTEM_ERRORS_INDEX starts the block for printer, card reader and PIN input errors, 201
     * through 211.
     */
    public static final int SYSTEM_ERRORS_INDEX = 200;
    public static final int PRINTER_DATA_PARSING_ERROR = 201; //parsing error catch, try print-out as text
    public static final int PRINTER_OUT_OF_PAPER = 202; //paper not found, insert new roll
    public static final int PRINTER_OVERHEAT = 203; //too hot, try again in few seconds
    public static final int PRINTER_BUSY = 204; //system busy, try again in few seconds
    public static final int PRINTER_GENERAL_ERROR = 205; //cannot open printer or get status , try again
    public static final int PRINTER_FLASH_READWRITE_ERROR = 206; //memory error, try again
    public static final int CARDREADER_ERROR = 207;
    public static final int PININPUT_ERROR = 208;
    public static final int PRINTER_USEBLUTHOOTH_ABNORMAL = 209;
    public static final int PRINTER_SET_UP_REQUIRED = 210;
    public static final int PRINTER_SET_UP_FAILED = 211;


    /**
     * ENTEGRATOR_ERROR_INDEX, spelled as it stands, is the base of the integrator block; its codes
     * run from 401 to 416 with no gap.
     */
    public static final int ENTEGRATOR_ERROR_INDEX = 400;
    public static final int PRM507_NOT_ACTIVE = 401;
    public static final int PRM_INTEGRATOR_NOT_ACTIVE = 402;
    public static final int DATA_NULL = 403;
    public static final int FORMAT_INVALID = 404;
    public static final int INTEGRATOR_APP_NOT_RESPONSE = 405;
    public static final int INTEGRATOR_HOST_NOT_RESPONSE = 406;
    public static final int INTEGRATOR_LOGIN_ERROR = 407;
    public static final int INTEGRATOR_DATA_COULD_NOT_BE_SENT = 408;

    public static final int UNKNOWN_DOCUMENT = 409;
    public static final int INTEGRATOR_EMAIL_SMS_SENDING_ERROR = 410;
    public static final int INTEGRATOR_MESSAGE_PROCESS_ERROR = 411;
    public static final int PRM_FOR_DOCUMENT_NOT_EXIST = 412;
    public static final int DOCUMENT_SALE_TOTAL_ZERO = 413;
    public static final int INTEGRATION_TYPE_IS_NONE = 414;
    public static final int DOCUMENT_INTEGRITY_ERROR = 415;
    public static final int INTEGRATOR_NOT_EXIST = 416;




    /**
     * At 9999, FIND_THIS_ERROR lies above every block, so it cannot collide with any other code in
     * this class.
     */
    public static final int FIND_THIS_ERROR = 9999;

    /**
     * The codes from here down to 149 are all below 200, apart from the 600 block, and none of
     * them falls inside any indexed block. Apart from the shared 0, every value in the class is
     * distinct.
     */
    public static final int USER_INTERRUPT = 80;
    public static final int USER_TIMEOUT =81;
    public static final int CARD_DECLINED = 68;
    public static final int EMPTY_BATCH = 67;
    public static final int FAILED_TO_GET_SLIP = 66;
    public static final int FAILED_TO_SAVE_IN_BATCH = 65;
    public static final int TRAN_NOT_FOUND_IN_BATCH = 64;
    public static final int NEED_TERMINAL_KEY_LOAD = 48;
    public static final int NEED_TERMINAL_SETUP = 49;
    public static final int NEED_TERMINAL_KEY_EXCHANGE = 50;
    public static final int NEED_TERMINAL_PARAM_UPDATE = 51;
    /**
     * Codes 112 to 115 and 96 to 99 carry inline notes on what the caller should do, such as
     * fixing the message content or not retrying and reversing the payment.
     */
    public static final int TERMINAL_NOT_SUPPORT_OPERATION = 115; //do not suppot operation
    public static final int INCORRECT_CONTENT = 112; //redact incorrect message, maybe change message content( text)
    public static final int INCORRECT_MISSING_CONTENT = 113; //redact incorrect message, maybe position, tag or id missing
    public static final int MISSING_CONTENT = 114; //redact incorrect message, field( withtag) required
    public static final int SYSTEM_ERROR_TRY_AGAIN = 98; //system error in tsm or app, redact missing message or try again
    public static final int OPERATION_FAILED = 99; //operation failed, do not retry, reverse payment, and notify client
    public static final int BKM_ID_NOT_FOUND = 96; //operation failed, do not retry, tax office portal, biller record not found
    /**
     * The 600 block covers identity and document state checks, 600 to 604, and has no base index
     * constant.
     */
    public static final int INVALID_IDENTITY_NUM = 600;
    public static final int DOCUMENT_ALREADY_CANCELED = 601;
    public static final int NO_ACTIVE_DOCUMENT = 602;
    public static final int DOC_NUMBER_MISMATCHING = 603;
    public static final int DOC_CATEGORY_MISMATCHING = 604;
    /**
     * NO_RESPONSE and CONNECTON_FAILED, spelled as it stands, take the lowest nonzero values, 17
     * and 16.
     */
    public static final int NO_RESPONSE = 17;
    public static final int CONNECTON_FAILED = 16;
}
