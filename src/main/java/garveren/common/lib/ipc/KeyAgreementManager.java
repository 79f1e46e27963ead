/*
 * Tracks one side of a key agreement. The constructor creates an EC key pair, and getPublicKey
 * gives its encoded public half to send to the peer. setKeyExchangeSuccessful derives the shared
 * AES key from the peer's encoded public key and marks the exchange complete. getCurrentKey
 * returns null until that call.
 */
package garveren.common.lib.ipc;

import android.util.Log;

import java.security.KeyPair;

import javax.crypto.SecretKey;

public class KeyAgreementManager {
    public static final int STEP_NO_KEY = 1;
    public static final int STEP_COMPLETED_EXCHANGE = 2;
    public static final String KEY_EXCHANGE_PARAM = "PUB_KEY";
    private final KeyPair keyPair;
    private int keyAgreementStep = STEP_NO_KEY;
    private SecretKey secretKey;

    public KeyAgreementManager(){
        keyPair = KeyUtils.generateKeyPair();
    }
    public void setKeyExchangeSuccessful(byte[] publicKey){
        // If generateSecret returns null, building the key throws NullPointerException before the
        // step changes, so the step stays STEP_NO_KEY.
        secretKey = KeyUtils.generateSecretKeyFromBytes(KeyUtils.generateSecret(keyPair, publicKey));
        keyAgreementStep = STEP_COMPLETED_EXCHANGE;
        Log.e("SECURE_IPC", "Key exchange completed");
    }

    public int getCurrentStep(){
        return keyAgreementStep;
    }

    public byte[] getPublicKey(){
        return keyPair.getPublic().getEncoded();
    }

    public byte[] getCurrentKey(){
        return (STEP_COMPLETED_EXCHANGE == keyAgreementStep) ? secretKey.getEncoded() : null;
    }

}
