/*
 * Binds to an external fiscal service and exchanges Messenger messages with it, turning D10
 * replies into typed POS response objects. The constructor starts binding at once. sendD10Message
 * and sendTerminalInfo each wrap their send in a Runnable. It runs at once when bound; otherwise
 * bindService stores it in runOnConnect and the connection callback runs it. D10 replies return
 * through one shared clientMessenger, whose IncomingHandler picks a response builder from a type
 * field in the bytes. Terminal info replies get a fresh Messenger per request and reach the
 * caller's listener unparsed. unbindService ends the binding and drops the activity.
 */
package garveren.communicationprtcl.appl.service;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import garveren.common.lib.MessengerConsts;
import garveren.common.lib.d10.BankListResponse;
import garveren.common.lib.d10.ConfigurationResponse;
import garveren.common.lib.d10.DeviceInfoResponse;
import garveren.common.lib.d10.EndOfDayResponse;
import garveren.common.lib.d10.InfoQueryResponse;
import garveren.common.lib.d10.MaintenanceResponse;
import garveren.common.lib.d10.MessageBuilder;
import garveren.common.lib.d10.POSMessage;
import garveren.common.lib.d10.PaymentResponse;
import garveren.common.lib.d10.PrintResponse;
import garveren.common.lib.d10.SlipCopyResponse;
import garveren.common.lib.d10.TranQueryResponse;

public class ServiceManager {
    /**
     * Reply address set on each D10 request; its IncomingHandler decodes responses for the
     * listener given to the constructor.
     */
    private final Messenger clientMessenger;
    /**
     * Built from the service binder on connection and cleared on disconnect, so it is null until
     * the service first connects.
     */
    private Messenger serviceMessenger = null;
    private Activity activity;
    /**
     * True only between onServiceConnected and either onServiceDisconnected or unbindService;
     * decides whether a send runs now or waits for a connection.
     */
    private boolean bound = false;
    private ServiceConnection fiscalConn;
    /**
     * Action waiting for the next connection, set by bindService; null means nothing is waiting.
     */
    private Runnable runOnConnect = null;


    /**
     * Binding begins here with no pending action, so a send made before the connection arrives
     * binds again and waits.
     */
    public ServiceManager(Activity activity, IIncomingD10MessageListener listener) {
        this.activity = activity;
        this.clientMessenger = new Messenger(new IncomingHandler(listener));
        fiscalConn = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName className, IBinder service) {
                Log.d("FiscalConn", "Service Connected");
                // Requests go to the service through a Messenger wrapping its binder.
                serviceMessenger = new Messenger(service);

                bound = true;

                // The pending action runs once; a later reconnect does not send it again.
                if (runOnConnect != null) {
                    runOnConnect.run();
                    runOnConnect = null;
                }
            }

            // Clearing bound makes the next send bind again and wait for the connection instead of
            // using the cleared messenger.
            @Override
            public void onServiceDisconnected(ComponentName name) {
                Log.d("FiscalConn", "Service Disconnected");
                serviceMessenger = null;
                bound = false;
            }
        };
        bindService(null);
    }

    /**
     * Sends the raw D10 bytes of message under the key "D10", with clientMessenger as reply
     * address so IncomingHandler decodes the answer. The bytes are read inside the runnable, so a
     * deferred send takes them from message when the connection arrives.
     */
    public void sendD10Message(POSMessage message) {
        Runnable runnable = () -> {
            Message msg = Message.obtain(null, MessengerConsts.ACTION_D10_MESSAGE, 0, 0);
            Bundle bundle = new Bundle();
            bundle.putByteArray("D10", message.getMessage());
            msg.setData(bundle);
            try {
                msg.replyTo = clientMessenger;
                serviceMessenger.send(msg);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        };

        // When not bound, the send is handed to bindService and runs from the connection callback.
        if (bound) {
            runnable.run();
        } else {
            bindService(runnable);
        }
    }

    /**
     * Requests terminal info with an empty data bundle. The reply skips IncomingHandler and goes
     * straight to listener through a Messenger made only for this call, so each request reaches
     * its own listener.
     */
    public void sendTerminalInfo(IIncomingMessageListener listener) {
        Runnable runnable = () -> {
            Message msg = Message.obtain(null, MessengerConsts.ACTION_TERMINAL_INFO, 0, 0);
            Bundle bundle = new Bundle();
            msg.setData(bundle);
            try {
                // Handler() with no Looper argument takes the looper of the thread running this
                // runnable, which must therefore have one.
                msg.replyTo = new Messenger(new Handler() {
                    @Override
                    public void handleMessage(Message response) {
                        listener.onResponse(response);
                    }
                });
                serviceMessenger.send(msg);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        };

        if (bound) {
            runnable.run();
        } else {
            bindService(runnable);
        }
    }

    /**
     * Does nothing once unbindService has cleared the activity. Targets a fixed component in
     * another package with an origin extra, and BIND_AUTO_CREATE starts the service if it is not
     * already running.
     */
    private void bindService(Runnable runOnConnect) {
        if (activity != null) {
            Intent intent = new Intent()
                    .setComponent(new ComponentName("garveren.droid.sfa", "garveren.sfa.services.FiscalService"))
                    .putExtra("garveren.intent.origin", "garveren.intent.origin.GARVEREN_SDK");
            activity.bindService(intent, fiscalConn, Context.BIND_AUTO_CREATE);
            // Stored after the bind request; a null argument, as from the constructor, clears any
            // action still waiting.
            this.runOnConnect = runOnConnect;
        }
    }

    /**
     * Acts only while bound; clearing activity afterwards makes later bindService calls do
     * nothing.
     */
    public void unbindService() {
        if (bound) {
            activity.unbindService(fiscalConn);
            activity = null;
            bound = false;
        }
    }

    /**
     * Created in the ServiceManager constructor with Handler(), so it runs on that thread's looper
     * and feeds every decoded D10 reply to the single listener.
     */
    private static class IncomingHandler extends Handler {
        IIncomingD10MessageListener listener;

        IncomingHandler(IIncomingD10MessageListener listener) {
            this.listener = listener;
        }

        @Override
        public void handleMessage(Message response) {
            Bundle data = response.getData();
            // Only ACTION_D10_MESSAGE replies are handled; any other what value is ignored.
            switch (response.what) {
                case MessengerConsts.ACTION_D10_MESSAGE:
                    // Replies carry their bytes under a different key from the "D10" key that
                    // sendD10Message uses for requests.
                    byte[] d10Message = data.getByteArray("garveren.intent.extra.D10_MESSAGE");
                    // A reply without bytes still reaches the listener, as null, so listeners must
                    // accept a null response.
                    if (d10Message == null) {
                        listener.onResponse(null);
                        break;
                    }
                    int messageType = findD10MessageType(d10Message);
                    POSMessage posMessage;
                    // Each known type code selects its response builder; an unmatched code is
                    // dropped without notifying the listener.
                    switch (messageType) {
                        case 16748146:
                            posMessage = new PaymentResponse.Builder(d10Message).build();
                            listener.onResponse(posMessage);
                            break;
                        case 16748145:
                            posMessage = new TranQueryResponse.Builder(d10Message).build();
                            listener.onResponse(posMessage);
                            break;
                        case 16748148:
                            posMessage = new SlipCopyResponse.Builder(d10Message).build();
                            listener.onResponse(posMessage);
                            break;
                        case 16748157:
                            posMessage = new BankListResponse.Builder(d10Message).build();
                            listener.onResponse(posMessage);
                            break;
                        case 16748153:
                            posMessage = new InfoQueryResponse.Builder(d10Message).build();
                            listener.onResponse(posMessage);
                            break;
                        case 16748144:
                            posMessage = new ConfigurationResponse.Builder(d10Message).build();
                            listener.onResponse(posMessage);
                            break;
                        case 16748152:
                            posMessage = new DeviceInfoResponse.Builder(d10Message).build();
                            listener.onResponse(posMessage);
                            break;
                        case 16748150:
                            posMessage = new MaintenanceResponse.Builder(d10Message).build();
                            listener.onResponse(posMessage);
                            break;
                        case 16748149:
                            posMessage = new EndOfDayResponse.Builder(d10Message).build();
                            listener.onResponse(posMessage);
                            break;
                        case 16748158:
                            posMessage = new PrintResponse.Builder(d10Message).build();
                            // A print response is passed on only when it has slip content; one
                            // without content is dropped silently.
                            if (((PrintResponse) posMessage).getSlipContent() != null) {
                                listener.onResponse(posMessage);
                            }
                            break;
                        default:
                            break;
                    }
                    break;
            }
        }

        // The message type is read from the 3 bytes starting at offset 15.
        private int findD10MessageType(byte[] d10Message) {
            // The returned int is the value matched against the case labels in handleMessage.
            return MessageBuilder.byteArrayToHex(d10Message, 15, 3);
        }
    }

    public interface IServiceListener {
        void onConnected();

        void onDisconnected();
    }
}
