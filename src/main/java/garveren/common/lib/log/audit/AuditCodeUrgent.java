package garveren.common.lib.log.audit;

/**
 * The ordinal is stored as the audit code. Append new constants only; reordering changes the
 * meaning of existing records.
 */
public enum AuditCodeUrgent {
    None,
    SFACertificateNotExists, // SFA sertifikası bulunmuyor
    AuditIntegrityFailed,    // Audit bütünlüğü bozulmuş
    AuditsWereDeleted,       // Audit kayıtları silinmiş.
    SFASelfCheckError,
    DatabaseIntegrityFailed,
    TamperDetected,
    RootDetected,
    IKCertificateNotExists,   // IK sertifikası bulunmuyor
    SFACertificateInvalid,    // SFA sertifikası geçersiz
    SFAIsDeleted              // SFA silinmiş.
}
