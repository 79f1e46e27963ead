/*
 * Callback that receives a decoded POS response, or null when a D10 reply carried no bytes.
 */
package garveren.communicationprtcl.appl.service;

import garveren.common.lib.d10.POSMessage;

public interface IIncomingD10MessageListener {
    void onResponse(POSMessage response);
}
