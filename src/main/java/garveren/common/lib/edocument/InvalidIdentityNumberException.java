/*
 * Checked exception that BuyerInfo.setIdentityNR throws when a number fits neither accepted
 * pattern.
 */
package garveren.common.lib.edocument;

public class InvalidIdentityNumberException extends Exception{
    public InvalidIdentityNumberException(String msg) {
        super(msg);
    }

    public InvalidIdentityNumberException(String msg, Throwable e) {
        super(msg, e);
    }
}
