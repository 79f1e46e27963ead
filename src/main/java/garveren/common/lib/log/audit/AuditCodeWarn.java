/*
 * Warning audit codes, stored by AuditItem as each constant's ordinal.
 */
package garveren.common.lib.log.audit;

public enum AuditCodeWarn {
    None,
    UserPasswordIsWrong,
    ServicePasswordEntered
}
