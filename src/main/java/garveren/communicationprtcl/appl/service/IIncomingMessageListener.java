/*
 * Callback that receives the raw reply Message of a terminal info request, unparsed.
 */
package garveren.communicationprtcl.appl.service;

import android.os.Message;

public interface IIncomingMessageListener {
    void onResponse(Message response);
}
