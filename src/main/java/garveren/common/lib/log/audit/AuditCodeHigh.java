/*
 * High-level audit codes; AuditItem stores each constant's ordinal, so order matters.
 */
package garveren.common.lib.log.audit;

public enum AuditCodeHigh {
    None,
    ServicePasswordWrong,
    SFACertificateInvalid,
    IKCertificateInvalid,   // IK sertifikası geçersiz
    DatabaseNotExists,
    KeyIntegrityFailed

}
