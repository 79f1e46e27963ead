/*
 * Tests the encrypted messenger channel between a SecureServiceMessenger subclass and the service
 * bound under FISCAL. exchangeKeys starts the key agreement, and await pumps the main looper until
 * a listener reports, so a test must finish that agreement before it sends anything. One test
 * sends a payment and reads its decrypted reply, one checks KeyUtils and MessageConverter on their
 * own, and one binds a handler that answers without a key.
 */
package com.gardelor.pumadroid_t5;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import garveren.common.lib.Errors;
import garveren.common.lib.IntentConsts;
import garveren.common.lib.MessengerConsts;
import garveren.common.lib.d10.PaymentRequest;
import garveren.common.lib.d10.PaymentResponse;
import garveren.common.lib.ipc.KeyUtils;
import garveren.common.lib.ipc.MessageConverter;
import garveren.common.lib.ipc.service.SecureServiceMessenger;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import javax.crypto.SecretKey;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The library's encrypted channel to the terminal's service, with a caller's SecureServiceMessenger. */
@RunWith(RobolectricTestRunner.class)
public class PosSecureMessagingTest {
    /**
     * Every Terminal binds to this name, and the keyless test registers its handler under the same
     * name so that the bind reaches that handler.
     */
    private static final ComponentName FISCAL = new ComponentName(IntentConsts.NL_FISCAL_PACKAGE, IntentConsts.NL_FISCAL_SERVICE);

    /** What a caller of the library writes: its messenger to the terminal's service. */
    static class Terminal extends SecureServiceMessenger {
        Terminal(Context context) {
            super(context, FISCAL);
        }
    }

    /**
     * Waits at most 500 rounds of idling the main looper and sleeping 10 ms, roughly five seconds,
     * before the final assert fails; idling is what delivers replies handled on the main looper.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Returns 0 when the agreement finishes, or else the reported error code; the one-element
     * array lets the anonymous listener write a result, and -1 marks that no callback has run yet.
     */
    static int exchangeKeys(SecureServiceMessenger terminal) throws InterruptedException {
        int[] result = {-1};
        terminal.initializeKeyAgreement(new SecureServiceMessenger.KeyAgreementListener() {
            @Override
            public void onFinished() {
                result[0] = 0;
            }

            @Override
            public void onError(int errorCode) {
                result[0] = errorCode;
            }
        });
        await(() -> result[0] != -1);
        return result[0];
    }

    @Test
    public void keysAreExchangedAndAPaymentTravelsEncrypted() throws Exception {
        // The host's terminal service is installed before the Terminal is created and binds.
        PosHost.install();
        Terminal terminal = new Terminal(RuntimeEnvironment.getApplication());
        assertEquals(0, exchangeKeys(terminal));

        Message request = Message.obtain(null, MessengerConsts.ACTION_D10_MESSAGE);
        Bundle data = new Bundle();
        data.putByteArray("D10", new PaymentRequest.Builder("", 1, 12.50).setTranType(1).setDecimalPoint(2).build().getMessage());
        Message[] reply = {null};
        // The reply is copied with Message.obtain(m) because the looper recycles the delivered
        // message once its handler returns.
        terminal.sendMessage(request, data, m -> {
            reply[0] = Message.obtain(m);
            return false;
        });
        // sendMessage has replaced the plain "D10" entry with a single "MSG" entry, so the request
        // left in encrypted form.
        assertEquals(Collections.singleton("MSG"), request.getData().keySet());
        await(() -> reply[0] != null);

        PaymentResponse answer = new PaymentResponse.Builder(reply[0].getData().getByteArray(IntentConsts.EXTRA_D10_MESSAGE)).build();
        assertEquals(Errors.SUCCESS, answer.getErrorCode());
        // The approval carries the first of PosHost.ACQUIRERS, and the terminal's batch holds the
        // 12.50 that was sent.
        assertEquals(PosHost.ACQUIRERS[0], answer.getAcquirerId());
        assertEquals(12.50, PosHost.service().batch().get(0).amount, 0);
        terminal.unbindService();
    }

    @Test
    public void aMessageDecryptsToItsOwnBytesAndOneUnderAnotherKeyIsRefused() {
        // The two keys differ in every byte, so a decryption under the wrong key cannot succeed by
        // accident.
        byte[] key = new byte[32], other = new byte[32];
        Arrays.fill(key, (byte) 1);
        Arrays.fill(other, (byte) 2);
        byte[] plain = "D10".getBytes(StandardCharsets.US_ASCII);
        assertArrayEquals(plain, KeyUtils.decryptBytes(KeyUtils.encryptBytes(plain, key, KeyUtils.SECRET_KEY_ALGORITHM), key, KeyUtils.SECRET_KEY_ALGORITHM));
        SecretKey secret = KeyUtils.generateSecretKeyFromBytes(key);
        // Same round trip as the line above, this time through a SecretKey built from the same
        // bytes.
        assertArrayEquals(plain, KeyUtils.decryptBytes(secret, KeyUtils.encryptBytes(secret, plain)));

        Message m = Message.obtain(null, MessengerConsts.ACTION_D10_MESSAGE);
        m.getData().putByteArray("D10", plain);
        // encryptMessage changes m in place, so the decryption below reads the encrypted form.
        MessageConverter.encryptMessage(m, key);
        try {
            // Only IllegalArgumentException counts as a refusal; any other exception ends the test
            // as an error.
            MessageConverter.decryptMessage(m, other);
            fail("a message under another key was read");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void aKeyExchangeAnsweredWithoutAKeyReports352() throws Exception {
        // Answers each request with the same what and an INCORRECT_CONTENT error code, and never
        // with a key; it runs on the main looper, so await's idling delivers it.
        Handler keyless = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                Message answer = Message.obtain(null, msg.what);
                answer.getData().putInt(IntentConsts.EXTRA_ERROR_CODE, Errors.INCORRECT_CONTENT);
                try {
                    msg.replyTo.send(answer);
                } catch (RemoteException ignored) {
                }
            }
        };
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(FISCAL, new Messenger(keyless).getBinder());
        Terminal terminal = new Terminal(app);
        // The listener reports MISSING_PUB_KEY, not the INCORRECT_CONTENT code the handler put in
        // its answer.
        assertEquals(Errors.MISSING_PUB_KEY, exchangeKeys(terminal));
        terminal.unbindService();
    }
}
