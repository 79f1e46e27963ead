package garveren.common.lib.log.audit;

/**
 * Level of an audit record. Stored by ordinal in byte 1 of the record, so new constants go at the
 * end only.
 */
public enum AuditLogLevel {
    None,
    Urgent,
    High,
    Warning,
    Info
}
