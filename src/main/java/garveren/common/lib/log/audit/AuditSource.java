package garveren.common.lib.log.audit;

/**
 * The module that created an audit record. Stored by ordinal in byte 0 of the record, so new
 * constants go at the end only.
 */
public enum AuditSource {
    None
}
