/*
 * Encrypts and decrypts the data Bundle of an Android Message for IPC. encryptMessage flattens the
 * Bundle through a Parcel and encrypts the bytes with AES under a raw key. It then replaces the
 * data with a Bundle holding only the ciphertext under "MSG". decryptMessage reads "MSG", decrypts
 * it and rebuilds the original Bundle. Both methods change the given Message in place and return
 * it, and both sides need the same key, such as the bytes from KeyAgreementManager.getCurrentKey.
 */
package garveren.common.lib.ipc;

import android.os.Bundle;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

import javax.crypto.SecretKey;

public class MessageConverter {
    public static Message encryptMessage(Message originalMessage, byte[] secretKey){
        Bundle msgData = originalMessage.getData();
        if(msgData != null) {
            Parcel p = Parcel.obtain();
            p.marshall();
            msgData.writeToParcel(p, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
            Bundle cryptoBundle = new Bundle();
            // If encryption fails, "MSG" holds null, and decryptMessage later reports a missing
            // encrypted part.
            cryptoBundle.putByteArray("MSG", KeyUtils.encryptBytes(p.marshall(), secretKey, KeyUtils.SECRET_KEY_ALGORITHM));
            originalMessage.setData(cryptoBundle);
        }
        return originalMessage;
    }

    public static Message decryptMessage(Message originalMessage, byte[] secretKey){
        try {
            // Null arguments are reported as IllegalArgumentException wrapping the
            // NullPointerException.
            Objects.requireNonNull(originalMessage);
            Objects.requireNonNull(secretKey);
        } catch (NullPointerException npe) {
            throw new IllegalArgumentException(npe);
        }
        Bundle msgData = originalMessage.getData();
        if(msgData != null) {
            byte[] encryptedMsg = msgData.getByteArray("MSG");
            if(encryptedMsg != null) {
                byte[] payload = KeyUtils.decryptBytes(encryptedMsg, secretKey, KeyUtils.SECRET_KEY_ALGORITHM);
                // decryptBytes reports any cipher failure with null, such as padding broken by a
                // different key.
                if (payload == null) {
                    throw new IllegalArgumentException("Decryption failed, message could not be decrypted with this key");
                }
                Parcel p = Parcel.obtain();
                p.unmarshall(payload, 0, payload.length);
                // unmarshall leaves the position at the end of the data; without rewinding, the
                // Bundle would be read starting from the end.
                p.setDataPosition(0);
                originalMessage.setData(Bundle.CREATOR.createFromParcel(p));
            }
            else {
                throw new IllegalArgumentException("Decryption failed, message missing encrypted part");
            }
        }
        return originalMessage;
    }

    /**
     * Follows the byte-array form, but decrypts with the key's own algorithm through
     * KeyUtils.decryptBytes(SecretKey, byte[]).
     */
    public static Message decryptMessage(Message originalMessage, SecretKey secretKey){
        try {
            Objects.requireNonNull(originalMessage);
            Objects.requireNonNull(secretKey);
        } catch (NullPointerException npe) {
            throw new IllegalArgumentException(npe);
        }
        Bundle msgData = originalMessage.getData();
        if(msgData != null) {
            byte[] encryptedMsg = msgData.getByteArray("MSG");
            if(encryptedMsg != null) {
                byte[] payload = KeyUtils.decryptBytes(secretKey, encryptedMsg);
                if (payload == null) {
                    throw new IllegalArgumentException("Decryption failed, message could not be decrypted with this key");
                }
                Parcel p = Parcel.obtain();
                p.unmarshall(payload, 0, payload.length);
                p.setDataPosition(0);
                originalMessage.setData(Bundle.CREATOR.createFromParcel(p));
            }
            else {
                throw new IllegalArgumentException("Decryption failed, message missing encrypted part");
            }
        }
        return originalMessage;
    }
}
