/*
 * Binds to one service component and sends it Messenger messages, delivering replies to per-call
 * Handler.Callback objects on the main looper. Every sendMessage call ends up in run. When already
 * bound, the send is posted to a private HandlerThread. Otherwise the send is stored, bindService
 * is started, and the ServiceConnection runs the stored send once the service connects. The bound
 * flag and the service Messenger are set by the connection callbacks and read by run and the send
 * task. unbindService ends the instance: it clears the context and quits the handler thread, so
 * later sends are neither posted nor rebound.
 */
package garveren.common.lib.ipc.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import garveren.common.lib.Errors;

import java.lang.ref.WeakReference;

public abstract class AbstractServiceMessenger {
    /**
     * The what of the Message passed to a callback when Context.bindService reports that the
     * service can't be bound; arg1 and arg2 are 0.
     */
    public final static int CONN_FAILED = -1;

    private boolean bound = false;

    /**
     * True from a send with a callback until a reply reaches that callback through the reply
     * handler; subclasses and callers also read and clear it through the accessors.
     */
    protected boolean waitingResponse = false;

    protected Context context;

    protected String packageName;

    private final Handler handler;

    private Runnable runOnConnect;

    private final HandlerThread handlerThread;

    protected Messenger messenger;

    public interface OnConnectionListener {
        void onConnected();

        void onDisconnected();
    }

    private final ComponentName componentName;

    private OnConnectionListener onConnectionListener;

    private final ServiceConnection serviceConnection;


    public AbstractServiceMessenger(Context context, ComponentName componentName) {
        this.context = context;
        this.componentName = componentName;

        this.packageName =  context.getPackageName();

        // This thread's looper backs handler, which runs sends made while already bound; the
        // thread lives until unbindService quits it.
        handlerThread = new HandlerThread("ServiceMessengerThread");
        handlerThread.start();


        this.handler = new Handler(handlerThread.getLooper());

        this.serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                // The Messenger is set before the listener, the stored send and the onBind hook
                // run, because the stored send uses it to reach the service.
                AbstractServiceMessenger.this.bound = true;
                AbstractServiceMessenger.this.messenger = new Messenger(iBinder);


                if (AbstractServiceMessenger.this.onConnectionListener != null) {
                    onConnectionListener.onConnected();
                }

                if (AbstractServiceMessenger.this.runOnConnect != null) {
                    AbstractServiceMessenger.this.runOnConnect.run();
                }

                onBind();
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {
                AbstractServiceMessenger.this.bound = false;

                // Unbinding here drops the binding entirely, so the system won't reconnect it by
                // itself; a later send binds again through run because bound is now false.
                context.unbindService(this);

                if (AbstractServiceMessenger.this.onConnectionListener != null) {
                    AbstractServiceMessenger.this.onConnectionListener.onDisconnected();
                }
            }

            @Override
            public void onBindingDied(ComponentName name) {
                AbstractServiceMessenger.this.bound = false;
            }

            @Override
            public void onNullBinding(ComponentName name) {
                AbstractServiceMessenger.this.bound = false;
            }
        };
    }

    public void setOnConnectionListener(OnConnectionListener onConnectionListener) {
        this.onConnectionListener = onConnectionListener;
    }

    public void bindService() {
        this.bindService(null);
    }

    private void bindService(Runnable run) {
        this.bindService(run, null);
    }

    private void bindService(Runnable run, Handler.Callback callback) {
        if (this.context != null) {
            Intent intent = new Intent().setComponent(componentName);

            // BIND_AUTO_CREATE starts the service if it isn't running. The send is stored only
            // when binding was accepted; on refusal the caller's callback, if any, gets a
            // CONN_FAILED message and nothing is sent.
            boolean connected = this.context.bindService(intent, this.serviceConnection, Context.BIND_AUTO_CREATE);
            if (connected) {
                this.runOnConnect = run;
            } else {
                if (callback != null) {
                    callback.handleMessage(Message.obtain(null, CONN_FAILED, 0, 0));
                }
            }
        }
    }

    /**
     * While bound, the runnable runs on the handler thread; otherwise it becomes the connect
     * action and runs inside onServiceConnected on whatever thread delivers that callback.
     */
    protected void run(Runnable runnable, Handler.Callback callback) {
        if (this.bound) {
            this.handler.post(runnable);
        } else {
            this.bindService(runnable, callback);
        }
    }

    public void sendMessage(Message message) {
        sendMessage(message, null, null);
    }

    public void sendMessage(Message message, Bundle bundle, Handler.Callback callback) {
        if (bundle != null) {
            message.setData(bundle);
        }

        sendMessage(message, callback);
    }

    public boolean isWaitingResponse() {
        return this.waitingResponse;
    }

    public void setWaitingResponse(boolean waitingResponse) {
        this.waitingResponse = waitingResponse;
    }

    public void sendMessage(Message message, Handler.Callback callback) {
        this.waitingResponse = callback != null; // set the state to waiting response

        this.run(() -> {
            try {
                // Each send gets its own reply Messenger wrapping an IncomingHandler on the main
                // looper, so the service's reply reaches this call's callback, which clears
                // waitingResponse before handling it.
                message.replyTo = new Messenger( new IncomingHandler(Looper.getMainLooper(), (m) -> {
                    if (callback != null) {
                        this.waitingResponse = false;
                        callback.handleMessage(m);
                    }

                    return false;
                }));

                this.messenger.send(message);
            } catch (Exception e) {
                // If building the reply Messenger or sending fails, the callback gets a message
                // with the original what and a bundle holding Errors.FIND_THIS_ERROR and the
                // exception text under the error-code and error-detail keys.
                Message msg = Message.obtain(null, message.what);
                Bundle b = new Bundle();
                b.putInt("garveren.intent.extra.ERROR_CODE", Errors.FIND_THIS_ERROR);
                b.putString("garveren.intent.extra.ERROR_DETAIL", e.getMessage());
                msg.setData(b);

                if (callback != null) {
                    callback.handleMessage(msg);
                }
            }
        }, callback);
    }

    /**
     * Does nothing unless bound. Afterwards bindService returns early on the null context and the
     * quit looper no longer runs posted work, so the instance can't be reused.
     */
    public void unbindService() {
        if (this.bound) {
            this.context.unbindService(this.serviceConnection);
            this.context = null;
            this.bound = false;

            this.handlerThread.quit();
        }
    }

    protected void onBind() {

    }



    /*
    Used to prevent memory leaks due to anonymous classes
     */

    static class IncomingHandler extends Handler {
        /**
         * The reply callback is held only through a WeakReference and a ThreadLocal entry set on
         * the constructing thread; handleMessage removes the entry on the handling thread and
         * forwards the reply only while the weak reference still resolves.
         */
        ThreadLocal<Callback> callbackTL;
        WeakReference<Callback> callbackWeakReference;
        public IncomingHandler(Looper looper, Callback callback) {
            super(looper);

            this.callbackWeakReference = new WeakReference<>(callback);
            this.callbackTL = new ThreadLocal<>();
            this.callbackTL.set(callback);
        }

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);

            if (this.callbackWeakReference.get() != null) {
                callbackTL.remove();
                this.callbackWeakReference.get().handleMessage(message);
            }
        }
    }
}
