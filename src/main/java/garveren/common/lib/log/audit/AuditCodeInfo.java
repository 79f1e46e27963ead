/*
 * Informational audit codes; AuditItem.create records a constant's ordinal as the two-byte audit
 * code, so inserting or reordering constants changes what existing serialized records decode to.
 */
package garveren.common.lib.log.audit;

public enum AuditCodeInfo {
    None,
    DeviceStarted,
    SFASelfCheckSucceeded,
    DatabaseIntegritySucceed,
    SFACertificateVerified,
    DocumentToBeClosed,
    FiscalOperationStarted,
    FiscalOperationCompleted,
    EDocumentSendingToIntegrator,
    ResponseReceivedFromIntegrator,
    ExternalApplicationConnected,
    ExternalApplicationDisconnected,
    SFAUpdated,
    PaymentApplicationUpdated,
    UserLoggedIn,
    UserLoggedOut,
    IKCertificateVerified,
    DeviceDateCorrected,
    FactorySettingsRestored,
    DeviceFiscalized,
    AuditLogsPrinted,
    AuditLogsSent,
    ParametersUpdated,
    TsmIpChanged
}
