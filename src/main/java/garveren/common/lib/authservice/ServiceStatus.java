package garveren.common.lib.authservice;

/**
 * Bit flags for the service state. Each constant is a single distinct bit, so several can be
 * combined with | and tested with &. The next free bit is 0x0000800.
 */
public final class ServiceStatus {

	private ServiceStatus() {
	}

	/**
	 * No bits set, so a status equal to this carries no flags.
	 */
	public static final int NONE = 0x0000000;

	/**
	 * this bit turns on when service is entered.
	 */
	public static final int IN_SERVICE = 0x0000001;

	/**
	 * this bit turns on when audit logs integrity validation failed.
	 */
	public static final int AUDIT_LOGS_INTEGRITY_FAILED = 0x0000002;

	/**
	 * this bit turns on when HSM keys are deleted.
	 */
	public static final int HSM_KEYS_DELETED = 0x0000004;

	/**
	 * this bit turns on when an HSM key change attack is detected.
	 */
	public static final int HSM_KEYS_CHANGE_ATTACK = 0x0000008;

	/**
	 * this bit turns on when application fiscal certificate is not found.
	 */
	public static final int FISCAL_CERT_NOT_FOUND = 0x0000010;

	/**
	 * this bit turns on when fiscal certificate integrity validation failed.
	 */
	public static final int FISCAL_CERT_INTEGRITY_FAILED = 0x0000020;

	/**
	 * this bit turns on when fiscal certificate is not valid.
	 */
	public static final int FISCAL_CERT_NOT_VALID = 0x0000040;

	/**
	 * this bit turns on when the vendor certificates are not valid.
	 */
	public static final int GARVEREN_CERTS_NOT_VALID = 0x0000080;

	/**
	 * this bit turns on when a restart is required.
	 */
	public static final int RESTART_REQUIRED = 0x0000100;

	/**
	 * this bit turns on when the event try limit is exceeded.
	 */
	public static final int EVENT_TRY_LIMIT_EXCEEDED = 0x0000200;

	/**
	 * this bit turns on when SFA is detected as deleted.
	 */
	public static final int SFA_IS_DELETED = 0x0000400;
}
