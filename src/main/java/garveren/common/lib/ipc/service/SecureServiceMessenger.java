/*
 * Adds a public-key exchange and payload encryption on top of the base messenger.
 * initializeKeyAgreement switches encryption on and sends this side's public key under
 * ACTION_KEY_EXCHANGE; the peer key in the reply is handed to KeyAgreementManager. Every base
 * sendMessage overload ends in the overridden two-argument sendMessage. That method sends plainly
 * until encryption is on and the manager reports STEP_COMPLETED_EXCHANGE, then encrypts the data
 * with the current key and decrypts the reply. On both paths a reply carrying
 * Errors.SERVICE_REQUIRED goes to the service-mode listener, when one is set, instead of the
 * callback.
 */
package garveren.common.lib.ipc.service;

import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import garveren.common.lib.Errors;
import garveren.common.lib.MessengerConsts;
import garveren.common.lib.ipc.KeyAgreementManager;
import garveren.common.lib.ipc.MessageConverter;

public abstract class SecureServiceMessenger extends AbstractServiceMessenger {
    private boolean isEncrypted = false;
    private final KeyAgreementManager keyAgreementManager;

    public interface KeyAgreementListener {
        void onFinished();
        void onError(int errorCode);
    }

    private IServiceModeListener serviceModeListener;

    public final static int ACTION_KEY_EXCHANGE = 15466581;

    public SecureServiceMessenger(Context context, ComponentName componentName) {
        super(context, componentName);

        this.keyAgreementManager = new KeyAgreementManager();
    }

    public void setEncrypted(boolean encrypted) {
        this.isEncrypted = encrypted;
    }

    public void initializeKeyAgreement(KeyAgreementListener keyAgreementListener) {
        // Setting the flag first doesn't encrypt the exchange itself: while the manager's step
        // differs from STEP_COMPLETED_EXCHANGE, the override below still takes the plain branch.
        this.isEncrypted = true;

        Log.e("SECURE_IPC","initialized key agreement");
        Message message = Message.obtain();
        message.what = ACTION_KEY_EXCHANGE;

        Bundle b = new Bundle();
        b.putByteArray("PUB_KEY", keyAgreementManager.getPublicKey());
        message.setData(b);

        this.sendMessage(message, (Message m) -> {
            // Replies with any other what are ignored, and neither listener method is called.
            if (m.what == ACTION_KEY_EXCHANGE) {
                Bundle data = m.getData();
                byte[] peerPublicKey;
                // A reply without PUB_KEY ends with onError(Errors.MISSING_PUB_KEY) and never
                // reaches the manager.
                if ((peerPublicKey = data.getByteArray("PUB_KEY")) != null) {
                    this.keyAgreementManager.setKeyExchangeSuccessful(peerPublicKey);
                    keyAgreementListener.onFinished();

                } else {
                    keyAgreementListener.onError(Errors.MISSING_PUB_KEY);
                }
            }

            return false;
        });
    }

    public synchronized void sendMessage(Message message, Handler.Callback callback) {
        if (!this.isEncrypted || keyAgreementManager.getCurrentStep() != KeyAgreementManager.STEP_COMPLETED_EXCHANGE) {  // plain messages unless encryption is on and the key exchange is complete
            // The wrapper passed down is never null, so the base class always marks a response as
            // awaited. ACTION_TERMINAL_INFO replies and replies without an error code go straight
            // to the callback; SERVICE_REQUIRED with a listener set clears the waiting flag and
            // calls forceService instead.
            super.sendMessage(message, (Message m) -> {
                if (m.what != MessengerConsts.ACTION_TERMINAL_INFO) {
                    if (m.getData().containsKey("garveren.intent.extra.ERROR_CODE")) {
                        if (m.getData().getInt("garveren.intent.extra.ERROR_CODE") == Errors.SERVICE_REQUIRED
                                && this.serviceModeListener != null) {
                            this.setWaitingResponse(false);
                            this.serviceModeListener.forceService();
                        } else {
                            callback.handleMessage(m);
                        }
                    } else {
                        callback.handleMessage(m);
                    }
                } else {
                    callback.handleMessage(m);
                }

                return false;
            });
        } else if (message.getData() != null) {
            // Encrypt message data if key exchange successful
            byte[] aesKey = keyAgreementManager.getCurrentKey();
            // The key is read here at send time, and the reply handler reads it again, so a key
            // change between send and reply decrypts the reply with the newer key.
            MessageConverter.encryptMessage(message, aesKey);

            super.sendMessage(message, (Message m) -> {
                byte[] currentKey = keyAgreementManager.getCurrentKey();
                // Decryption is skipped when the reply has no data or no key is current, and the
                // error check below then sees the bundle as received.
                if (m.getData() != null && currentKey != null) {
                    MessageConverter.decryptMessage(m, currentKey);
                }

                if (m.getData() != null && m.what != MessengerConsts.ACTION_TERMINAL_INFO &&
                        m.getData().containsKey("garveren.intent.extra.ERROR_CODE")) {
                    if (m.getData().getInt("garveren.intent.extra.ERROR_CODE") == Errors.SERVICE_REQUIRED
                            && this.serviceModeListener != null) {
                        this.setWaitingResponse(false);
                        this.serviceModeListener.forceService();
                    } else {
                        callback.handleMessage(m);
                    }
                } else {
                    callback.handleMessage(m);
                }

                return false;
            });
        }
    }


    public IServiceModeListener getServiceModeListener() {
        return serviceModeListener;
    }

    public void setServiceModeListener(IServiceModeListener listener) {
        this.serviceModeListener = listener;
    }

    public interface IServiceModeListener {
        void forceService();
    }
}
