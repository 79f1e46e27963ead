/*
 * Checked exception for unreadable audit bytes; AuditItem.deserialize wraps the underlying cause
 * in it.
 */
package garveren.common.lib.log.audit;

public class AuditFormatException extends Exception {
    public AuditFormatException(String message) {
        super(message);
    }

    public AuditFormatException(String message, Throwable cause) {
        super(message, cause);
    }
}
