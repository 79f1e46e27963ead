package garveren.common.lib.log;

/**
 * Represents the current session status of the user.
 */
public enum  SessionStatus {
    /**
     * A wrong password is its own state, separate from a logout.
     */
    LOGIN, LOGOUT, WRONG_PASSWORD
}
