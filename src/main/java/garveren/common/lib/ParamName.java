/*
 * Names parameter keys as string constants; the class is final and has a private constructor, so
 * it serves only as a holder. Most values repeat their constant's name, but INVOICE_ENTEGRATOR,
 * PARAMETER_KCV_PRIMARY, PARAMETER_KCV_COMMON_AESKEY and SUPPORT_507 hold different text, so look
 * keys up through the constants.
 */
package garveren.common.lib;

public final class ParamName {

    public static final String INVOICE_ENTEGRATOR = "PRMINVOICEENTEGRATOR";

    public static final String FISCALIZATION_DATE = "FISCALIZATION_DATE";

    public static final String START_APP = "START_APP";

    public static final String SFA_PRIMARY_KCV = "SFA_PRIMARY_KCV";

    public static final String SFA_WORKING_KEY_KCV = "SFA_WORKING_KEY_KCV";

    public static final String PRM_ALLOW_KB = "PRM_ALLOW_KB";

    public static final String PRM_CSR_OVER_BO = "PRM_CSR_OVER_BO";

    public static final String AUDIT_LOG_SENDING_TIME = "AUDIT_LOG_SENDING_TIME";

    public static final String GEOFENCE_LOC = "GEOFENCE_LOC";

    public static final String DEVICE_GEOFENCE_LOC = "DEVICE_GEOFENCE_LOC";

    public static final String GEOFENCE_RADIUS = "GEOFENCE_RADIUS";

    public static final String TSM_IP = "TSM_IP";

    public static final String TSM_PORT = "TSM_PORT";

    public static final String PRM_NOTIFY_SALE = "PRM_NOTIFY_SALE";

    public static final String PRM_NOTIFY_TECHPOS = "PRM_NOTIFY_TECHPOS";

    /**
     * Despite the similar names, this KCV_PRIMARY key and SFA_PRIMARY_KCV above are distinct
     * strings.
     */
    public static final String PARAMETER_KCV_PRIMARY = "KCV_PRIMARY";

    public static final String PARAMETER_KCV_COMMON_AESKEY = "KCV_COMMON_AESKEY";

    public static final String E_INVOICE_SERIAL = "E_INVOICE_SERIAL";

    public static final String E_ARCHIVE_SERIAL = "E_ARCHIVE_SERIAL";

    public static final String E_SELFEMPL_SERIAL = "E_SELFEMPL_SERIAL";

    public static final String E_PRODUCER_SERIAL = "E_PRODUCER_SERIAL";

    public static final String DB_ENCRYPTION = "DB_ENCRYPTION";

    public static final String INTEGRITY_ONACTION = "INTEGRITY_ONACTION";

    public static final String INTEGRITY_ONPERIOD = "INTEGRITY_ONPERIOD";

    /**
     * IntentConsts.EXTRA_SUPPORT_507 is a separate intent extra key; this PRM507 string names the
     * parameter.
     */
    public static final String SUPPORT_507 = "PRM507";

    private ParamName() {
        // Prevent new instances
    }
}
