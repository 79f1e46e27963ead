package garveren.common.lib.d10.models;

/**
 * One bank application of the terminal, as the bank list reply carries it.
 */
public class BankApp {
    private final int acquireId;
    private final int internalErrorCode;
    private final String appVersion;

    public BankApp(int acquireId, int internalErrorCode, String appVersion) {
        this.acquireId = acquireId;
        this.internalErrorCode = internalErrorCode;
        this.appVersion = appVersion;
    }

    public int getAcquireId() {
        return acquireId;
    }

    public int getInternalErrorCode() {
        return internalErrorCode;
    }

    public String getAppVersion() {
        return appVersion;
    }
}
