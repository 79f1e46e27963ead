/*
 * Gathers the literal strings that the garveren apps exchange through Android intents: application
 * ids, fully qualified class names for explicit targets, actions and extra keys. Nothing here is
 * computed or checked at runtime, so a mistyped value shows up only when an intent finds no
 * receiver or an extra lookup returns its default. Every action value starts with
 * garveren.intent.action. and every extra key starts with garveren.intent.extra., but the last
 * segment does not always match the constant's name.
 */
package garveren.common.lib;

/**
 * Intent action and extra key strings shared by the garveren apps. Android compares actions and extra
 * keys as exact, case-sensitive strings, so each value is what sender and receiver must agree on.
 * Renaming a constant changes nothing at runtime, but editing a value breaks every app that still
 * sends or reads the old text.
 */
public class IntentConsts {

    /**
     * ORIGIN_GARVEREN_SDK starts with the text of ORIGIN_TAG, so compare them with equals; a prefix
     * test on ORIGIN_TAG would also accept the SDK value.
     */
    public static final String ORIGIN_TAG = "garveren.intent.origin";
    /**
     * The text repeats ORIGIN_TAG in full rather than concatenating it, so editing ORIGIN_TAG
     * leaves this value unchanged.
     */
    public static final String ORIGIN_GARVEREN_SDK = "garveren.intent.origin.GARVEREN_SDK";

    // Services
    public static final String NL_FISCAL_PACKAGE = "garveren.droid.sfa";
    /**
     * These are class names in the "garveren.sfa" namespace, not in the "garveren.droid.sfa" package id.
     * An explicit component needs the package and the class as two separate strings.
     */
    public static final String NL_FISCAL_SERVICE = "garveren.sfa.services.FiscalService";
    /**
     * NL_FISCAL_PACKAGE is the only package id in this group, and this class shares the
     * garveren.sfa.services namespace with NL_FISCAL_SERVICE.
     */
    public static final String NL_PAYMENT_SERVICE = "garveren.sfa.services.PaymentService";

    // Garveren Service
    public static final String NL_SERVICE_PACKAGE = "garveren.droid.service";
    /**
     * As with the services above, the class namespace "garveren.service" differs from the package id
     * "garveren.droid.service".
     */
    public static final String NL_SERVICE_MAIN = "garveren.service.appl.MainActivity";
    /**
     * This class sits in a services subpackage while NL_SERVICE_MAIN sits in appl, so the two
     * names share only the garveren.service. prefix; build each target from its own full constant.
     */
    public static final String NL_SERVICE_MESSENGER = "garveren.service.services.NlServiceMessenger";

    /**
     * This is the application id; the EDM classes below are under "garveren.edm", so neither string
     * can be derived from the other.
     */
    public static final String NL_EDM_INTEGRATION_PACKAGE = "garveren.droid.edm";

    /**
     * The appl.MainActivity suffix recurs for the service, Techpos, E-Finance and MultiNet apps,
     * so only the segment after garveren. tells these main activity names apart.
     */
    public static final String NL_EDM_MAIN = "garveren.edm.appl.MainActivity";

    public static final String NL_EDM_SERVICE = "garveren.edm.service.EdmService";

    // Techpos
    public static final String NL_TECHPOS_PACKAGE = "garveren.droid.techpos";
    /**
     * TechposService sits in a service subpackage, while the two *Service classes below sit in
     * appl alongside the menus, so the subpackage cannot be inferred from the class name's suffix.
     */
    public static final String NL_TECHPOS_SERVICE = "garveren.techpos.service.TechposService";
    public static final String NL_TECHPOS_MERCHANT_SERVICE = "garveren.techpos.appl.MerchantService";
    public static final String NL_TECHPOS_PRINTER_SERVICE = "garveren.techpos.appl.PrinterService";
    public static final String NL_TECHPOS_MAIN = "garveren.techpos.appl.MainActivity";
    public static final String NL_TECHPOS_MERCHANT = "garveren.techpos.appl.MerchantMenu";
    public static final String NL_TECHPOS_OPERATION = "garveren.techpos.appl.OperationMenu";
    public static final String NL_TECHPOS_SALEOPT = "garveren.techpos.appl.SaleOptions";

    // E-Finance
    public static final String NL_EFINANCE_INTEGRATION_PACKAGE = "garveren.droid.efinanceintegration";
    /**
     * The class namespace is garveren.efinance, while the package id above ends in
     * efinanceintegration, so not even their final segments match.
     */
    public static final String NL_EFINANCE_MAIN = "garveren.efinance.appl.MainActivity";
    public static final String NL_EFINANCE_SERVICE = "garveren.efinance.service.EFinanceService";

    // MultiNet
    public static final String NL_MULTINET_MAIN = "garveren.multinet.appl.MainActivity";

    // Keyboard
    public static final String NL_KEYBOARD_PACKAGE = "garveren.droid.keyboard/garveren.keyboard.appl";

    // Garveren sale
    public static final String NL_GARVEREN_SALE_PACKAGE = "garveren.droid.sale";

    // Garveren protocol demo
    public static final String NL_GARVEREN_PROTOCOL_DEMO_PACKAGE = "garveren.droid.communicationprtcl";

    // Intents
    public static final String ACTION_GET_SETTINGS = "garveren.intent.action.GET_SETTINGS";

    public static final String ACTION_UPDATE_SETTINGS = "garveren.intent.action.UPDATE_SETTINGS";

    public static final String ACTION_READ_PARAMS = "garveren.intent.action.READ_PARAMS";

    public static final String ACTION_READ_TERMINAL = "garveren.intent.action.READ_TERMINAL";

    public static final String ACTION_TERMINAL_INFO = "garveren.intent.action.TERMINAL_INFO";

    public static final String ACTION_GARVEREN_INFO_REQUEST = "garveren.intent.action.GARVEREN_INFO_REQUEST";

    /**
     * The final segment is the mixed-case AcquirerSelectService, unlike the upper-case segments
     * around it; action matching is case-sensitive, so an upper-case spelling in a filter would
     * not match.
     */
    public static final String ACTION_ACQUIRER_SELECT = "garveren.intent.action.AcquirerSelectService";

    public static final String ACTION_NOTIFICATION = "garveren.intent.action.NOTIFICATION";

    public static final String ACTION_EINVOICE_USER_LIST = "garveren.intent.action.EINVOICE_USER_LIST";

    /**
     * This value is a prefix of ACTION_EINVOICE_USER_LIST, so dispatching on startsWith would
     * route user-list intents here as well; compare with equals.
     */
    public static final String ACTION_EINVOICE = "garveren.intent.action.EINVOICE";

    public static final String ACTION_EARCHIVE = "garveren.intent.action.EARCHIVE";

    public static final String ACTION_EWAYBILL = "garveren.intent.action.EWAYBILL";

    public static final String ACTION_OPEN_TARGET = "garveren.intent.action.OPEN_TARGET";

    /**
     * MessengerConsts has an int ACTION_PRINT_LINE with the same name, and several other actions
     * here share names with its int codes too; those ints and these strings are unrelated values,
     * and neither can stand in for the other.
     */
    public static final String ACTION_PRINT_LINE = "garveren.intent.action.PRINT_LINE";

    public static final String ACTION_PRINT_SLIP = "garveren.intent.action.PRINT_SLIP";

    public static final String ACTION_VOID_DOCUMENT = "garveren.intent.action.VOID_DOCUMENT";

    public static final String ACTION_APP_LIST = "garveren.intent.action.APP_LIST";

    /**
     * EXTRA_D10_MESSAGE ends in the same D10_MESSAGE segment; an intent's action and its extras
     * are looked up separately, so the shared suffix does not clash.
     */
    public static final String ACTION_D10_MESSAGE = "garveren.intent.action.D10_MESSAGE";

    /**
     * The final segment repeats ACTION_ and joins PRODUCERRECEIPT with no underscore, while
     * MessengerConsts spells ACTION_PRODUCER_RECEIPT; build intents from this constant, not from
     * its name.
     */
    public static final String ACTION_PRODUCERRECEIPT = "garveren.intent.action.ACTION_PRODUCERRECEIPT";

    public static final String ACTION_SELF_EMPLOYMENT_RECEIPT = "garveren.intent.action.SELF_EMPLOYMENT_RECEIPT";

    public static final String ACTION_DO_ENDOFDAY = "garveren.intent.action.DO_ENDOFDAY";

    public static final String ACTION_SCAN_EVENT = "garveren.intent.action.SCAN_EVENT";

    /**
     * EXTRA_SCAN_RESULT_MESSAGE ends in the same SCAN_MESSAGE segment, so the two strings differ
     * only in the action versus extra part.
     */
    public static final String ACTION_SCAN_MESSAGE = "garveren.intent.action.SCAN_MESSAGE";

    public static final String ACTION_READ_CARD = "garveren.intent.action.READ_CARD";

    public static final String ACTION_DAILY_REPORT = "garveren.intent.action.DAILY_REPORT";

    public static final String ACTION_PORTAL_ADDRESS = "garveren.intent.action.PORTAL_ADDRESS";

    // Intent common data
    public static final String EXTRA_ENTRY_MODE = "garveren.intent.extra.ENTRY_MODE";

    public static final String EXTRA_ISSUER_ID = "garveren.intent.extra.ISSUER_ID";

    public static final String EXTRA_ACQUIRER_ID = "garveren.intent.extra.ACQUIRER_ID";

    public static final String EXTRA_SERVICE_PROCESS_CODE = "garveren.intent.extra.SERVICE_PROCESS_CODE";

    public static final String EXTRA_APP_LIST = "garveren.intent.extra.APP_LIST";

    public static final String EXTRA_ALIGNMENT = "garveren.intent.extra.ALIGNMENT";

    public static final String EXTRA_FONT_STYLE = "garveren.intent.extra.FONT_STYLE";

    public static final String EXTRA_FONT_SIZE = "garveren.intent.extra.FONT_SIZE";

    public static final String EXTRA_SLIP_NAME = "garveren.intent.extra.SLIP_NAME";

    /**
     * The value repeats EXTRA_ in its last segment, giving garveren.intent.extra.EXTRA_LOGO_LINES,
     * so a key spelled with a bare LOGO_LINES would not match; EXTRA_SERVICE_OP_TYPE,
     * EXTRA_FISCALIZATION_DATE and the four EXTRA_REPORT_ keys below follow the same pattern.
     */
    public static final String EXTRA_LOGO_LINES = "garveren.intent.extra.EXTRA_LOGO_LINES";

    public static final String EXTRA_READ_CARD_INTERFACE = "garveren.intent.extra.READ_CARD_INTERFACE";

    public static final String EXTRA_READ_CARD_TIMEOUT = "garveren.intent.extra.READ_CARD_TIMEOUT";

    public static final String EXTRA_AUDIT_LOG = "garveren.intent.extra.AUDIT_LOG";

    /**
     * The key ends in DEVELOPER_OPTIONS, not IS_DEVELOPER_DEVICE, so a text search for the
     * constant's name will not find the value.
     */
    public static final String EXTRA_IS_DEVELOPER_DEVICE = "garveren.intent.extra.DEVELOPER_OPTIONS";

    public static final String EXTRA_MENU_ID = "garveren.intent.extra.MENU_ID";

    public static final String EXTRA_SERVICE_MENU_PASSWORD = "garveren.intent.extra.SERVICE_MENU_PASSWORD";

    public static final String EXTRA_REMAINING_PASSWORD_COUNT = "garveren.intent.extra.REMAINING_PASSWORD_COUNT";

    public static final String EXTRA_NOTIFICATION_TARGET = "garveren.intent.extra.NOTIFICATION_TARGET";

    public static final String EXTRA_NOTIFICATION_CONTENT = "garveren.intent.extra.NOTIFICATION_CONTENT";

    public static final String EXTRA_EDOCUMENT_CANCELLED = "garveren.intent.extra.EDOCUMENT_CANCELLED";

    public static final String EXTRA_EDOCUMENT_NUMBER = "garveren.intent.extra.EDOCUMENT_NUMBER";

    public static final String EXTRA_EDOCUMENT_VKNTCKN = "garveren.intent.extra.EDOCUMENT_VKNTCKN";

    public static final String EXTRA_EDOCUMENT_PRM = "garveren.intent.extra.EDOCUMENT_PRM";

    public static final String EXTRA_EDOCUMENT_CODE = "garveren.intent.extra.EDOCUMENT_CODE";

    /**
     * This key and the three e-document keys after it use shortened last segments, JSON_CON,
     * EDOC_RSP, CATEGORY and EDOC_CON, that do not follow the constant names.
     */
    public static final String EXTRA_JSON_CONTENT = "garveren.intent.extra.JSON_CON";

    public static final String EXTRA_EDOCUMENT_RESPONSE = "garveren.intent.extra.EDOC_RSP";

    /**
     * Unlike the other EXTRA_EDOCUMENT_ keys, this value has no EDOCUMENT part, so any other extra
     * keyed garveren.intent.extra.CATEGORY would occupy the same Bundle slot.
     */
    public static final String EXTRA_EDOCUMENT_CATEGORY = "garveren.intent.extra.CATEGORY";

    public static final String EXTRA_EDOCUMENT_CONTENT = "garveren.intent.extra.EDOC_CON";

    public static final String EXTRA_D10_MESSAGE = "garveren.intent.extra.D10_MESSAGE";

    public static final String EXTRA_SELLER_INFO = "garveren.intent.extra.SELLER_INFO";

    public static final String EXTRA_IS_DETAIL =  "garveren.intent.extra.IS_DETAIL";

    public static final String EXTRA_DECLARATION_TYPE = "garveren.intent.extra.DECLARATION_TYPE";

    public static final String EXTRA_DECLARATION_VALUE = "garveren.intent.extra.DECLARATION_VALUE";

    public static final String EXTRA_SCAN_RESULT_MESSAGE = "garveren.intent.extra.SCAN_MESSAGE";

    public static final String EXTRA_SCAN_TYPE = "garveren.intent.extra.SCAN_TYPE";

    public static final String EXTRA_MESSAGE_TYPE = "garveren.intent.extra.MESSAGE_TYPE";

    public static final String EXTRA_CARD_DATA = "garveren.intent.extra.CARD_DATA";

    /**
     * The last segment is READ_CARD_MESSAGE, without RESULT, and differs from the READ_CARD
     * segment of ACTION_READ_CARD.
     */
    public static final String EXTRA_READ_CARD_RESULT_MESSAGE = "garveren.intent.extra.READ_CARD_MESSAGE";

    public static final String EXTRA_IS_REPORT = "garveren.intent.extra.IS_REPORT";

    public static final String EXTRA_IS_INFO_RECEIPT = "garveren.intent.extra.IS_INFO_RECEIPT";

    public static final String EXTRA_IS_SUBREPORT = "garveren.intent.extra.IS_SUBREPORT";

    public static final String EXTRA_SERVICE_OP_TYPE = "garveren.intent.extra.EXTRA_SERVICE_OP_TYPE";

    public static final String EXTRA_PRINTER_TYPE = "garveren.intent.extra.PRINTER_TYPE";

    public static final String EXTRA_TARGET_ID = "garveren.intent.extra.TARGET_ID";

    public static final String EXTRA_IS_SERVICE_LOGIN_SUCCESS = "garveren.intent.extra.IS_SERVICE_LOGIN_SUCCESS";

    public static final String EXTRA_DEVICE_MODEL = "garveren.intent.extra.DEVICE_MODEL";

    public static final String EXTRA_CASHIER_NAME = "garveren.intent.extra.CASHIER_NAME";

    /**
     * ParamName.FISCALIZATION_DATE is the bare string FISCALIZATION_DATE, a different value from
     * this key, so the two cannot be swapped.
     */
    public static final String EXTRA_FISCALIZATION_DATE = "garveren.intent.extra.EXTRA_FISCALIZATION_DATE";

    public static final String EXTRA_SESSION_STATUS = "garveren.intent.extra.SESSION_STATUS";

    public static final String EXTRA_REPORT_HEADER = "garveren.intent.extra.EXTRA_REPORT_HEADER";

    public static final String EXTRA_REPORT_START_DATE = "garveren.intent.extra.EXTRA_REPORT_START_DATE";

    public static final String EXTRA_REPORT_END_DATE = "garveren.intent.extra.EXTRA_REPORT_END_DATE";

    public static final String EXTRA_REPORT_CATEGORY = "garveren.intent.extra.EXTRA_REPORT_CATEGORY";

    public static final String EXTRA_SEARCH_PARAMS = "garveren.intent.extra.SEARCH_PARAMS";

    public static final String EXTRA_FEASIBILITY = "garveren.intent.extra.FEASIBILITY";

    /**
     * ParamName.SUPPORT_507 holds the different string PRM507; the two constants share a name but
     * not a value.
     */
    public static final String EXTRA_SUPPORT_507 = "garveren.intent.extra.SUPPORT_507";
    // Intent sale data
    public static final String EXTRA_AMOUNT_TO_PAY = "garveren.intent.extra.AMOUNT_TO_PAY";

    public static final String EXTRA_POINTS_TO_USE = "garveren.intent.extra.POINTS_TO_USE";

    public static final String EXTRA_INSTALLMENT = "garveren.intent.extra.INSTALLMENT";

    public static final String EXTRA_SALE_ID = "garveren.intent.extra.SALE_ID";

    public static final String EXTRA_SALES_DOCUMENT = "garveren.intent.extra.SALES_DOCUMENT";

    // Intent sale response data
    public static final String EXTRA_PAYMENT_DATA = "garveren.intent.extra.PAYMENT_DATA";

    public static final String EXTRA_POINTS_USED = "garveren.intent.extra.POINTS_USED";

    public static final String EXTRA_AMOUNT_PAID = "garveren.intent.extra.AMOUNT_PAID";

    public static final String EXTRA_PAYMENT_INFO = "garveren.intent.extra.PAYMENT_INFO";

    public static final String EXTRA_RRN = "garveren.intent.extra.RRN";

    public static final String EXTRA_STAN_NO = "garveren.intent.extra.STAN_NO";

    public static final String EXTRA_PAN = "garveren.intent.extra.PAN";

    public static final String EXTRA_BATCH_NO = "garveren.intent.extra.BATCH_NO";

    public static final String EXTRA_CASHIER_NO = "garveren.intent.extra.CASHIER_NO";

    // Intent refund response data
    public static final String EXTRA_VOID_DATA = "garveren.intent.extra.VOID_DATA";

    public static final String EXTRA_REFUND_DATA = "garveren.intent.extra.REFUND_DATA";

    public static final String EXTRA_RETURN_SLIP_CONTENT = "garveren.intent.extra.RETURN_SLIP_CONTENT";

    // Error
    public static final String EXTRA_ERROR_CODE = "garveren.intent.extra.ERROR_CODE";

    public static final String EXTRA_ERROR_MSG = "garveren.intent.extra.ERROR_MSG";

    public static final String EXTRA_ERROR_DETAIL = "garveren.intent.extra.ERROR_DETAIL";

    // General
    public static final String EXTRA_VALUE = "garveren.intent.extra.VALUE";

    /**
     * EXTRA_VALUE above is a prefix of this key and the three after it; Bundle lookups match whole
     * keys, but any scan that tests keys with startsWith needs equals to tell EXTRA_VALUE apart
     * from them.
     */
    public static final String EXTRA_VALUE_NUMBER = "garveren.intent.extra.VALUE_NUMBER";

    public static final String EXTRA_VALUE_DATE = "garveren.intent.extra.VALUE_DATE";

    public static final String EXTRA_VALUE_TIME = "garveren.intent.extra.VALUE_TIME";

    public static final String EXTRA_VALUE_DATETIME = "garveren.intent.extra.VALUE_DATETIME";

    public static final String EXTRA_FILE_PROVIDER = "garveren.intent.extra.FILE_PROVIDER";

    public static final String EXTRA_PORT = "garveren.intent.extra.PORT";

    public static final String EXTRA_IP_ADDRESS = "garveren.intent.extra.IP_ADDRESS";

    /**
     * EXTRA_PORT and EXTRA_IP_ADDRESS are prefixes of these two _SECONDARY keys, the same prefix
     * relation as in the EXTRA_VALUE family.
     */
    public static final String EXTRA_PORT_SECONDARY = "garveren.intent.extra.PORT_SECONDARY";

    public static final String EXTRA_IP_ADDRESS_SECONDARY = "garveren.intent.extra.IP_ADDRESS_SECONDARY";

    /**
     * The SSN and name-surname groups each have one HIDE key and two MIX_KEY keys, EVERY_CHANGE
     * and STARTUP; nothing here ties these keys to the int values of KeyboardShuffleType.
     */
    public static final String EXTRA_HIDE_SSN_DATA = "garveren.intent.extra.HIDE_SSN_DATA";

    public static final String EXTRA_MIX_KEY_EVERY_CHANGE_SSN = "garveren.intent.extra.MIX_KEY_EVERY_CHANGE_SSN";

    public static final String EXTRA_MIX_KEY_STARTUP_SSN = "garveren.intent.extra.MIX_KEY_STARTUP_SSN";

    public static final String EXTRA_HIDE_NAME_SURNAME_DATA = "garveren.intent.extra.HIDE_NAME_SURNAME_DATA";

    public static final String EXTRA_MIX_KEY_EVERY_CHANGE_NAME_SURNAME = "garveren.intent.extra.MIX_KEY_EVERY_CHANGE_NAME_SURNAME";

    public static final String EXTRA_MIX_KEY_STARTUP_NAME_SURNAME = "garveren.intent.extra.MIX_KEY_STARTUP_NAME_SURNAME";
}
