/*
 * Single-method callback that hands a Socket to its implementer.
 */
package garveren.communicationprtcl.appl.utils;

import java.net.Socket;

public interface IConnectionListener {
    void onConnected(Socket socket);
}
