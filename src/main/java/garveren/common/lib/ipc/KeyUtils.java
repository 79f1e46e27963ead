/*
 * Supplies the crypto for encrypted IPC: EC key pairs, ECDH agreement reduced to a 32-byte SHA-256
 * key, AES/CBC/PKCS5Padding encryption and decryption, and a SHA-256 hash over caller strings.
 * Each cipher call derives its IV from the first 16 bytes of SHA-256 of the key. Encryption and
 * decryption under one key therefore reach the same IV without sending it. Failures are printed
 * and returned as null instead of thrown, so callers must check for null.
 */
package garveren.common.lib.ipc;

import garveren.common.lib.d10.MessageBuilder;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyAgreement;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.ShortBufferException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class KeyUtils {
    public static final String KEY_AGREEMENT_ALGORITHM = "ECDH";
    public static final String KEY_FACTORY_ALGORITHM = "EC";

    public static final String SECRET_KEY_ALGORITHM = "AES";
    public static final String SHARED_SECRET_DIGEST_ALGORITHM = "SHA-256"; // TODO: Make parameter
    public static final String TRANSFORMATION = "AES/CBC/PKCS5Padding"; // TODO: Make parameter

    public static final int KEY_SIZE = 256;

    /**
     * Returns a 256-bit EC key pair, or null if the platform offers no EC generator.
     */
    public static KeyPair generateKeyPair()
    {
        KeyPairGenerator generator = null;
        try {
            generator = KeyPairGenerator.getInstance(KEY_FACTORY_ALGORITHM);
            generator.initialize(KEY_SIZE);
            return generator.generateKeyPair();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Both peers call this with their own pair and the other side's encoded public key, and both
     * obtain the same 32 bytes. The raw ECDH secret is hashed with both public keys, which are
     * sorted so that neither side's role changes their order. Returns null if the peer key cannot
     * be parsed or the agreement fails.
     */
    public static byte[] generateSecret(KeyPair ownKeyPair, byte[] peerPublicKeyBytes){
        // Prints the own public key in hex to standard output on every call.
        System.out.println("Public key : " + MessageBuilder.bytesToHexString(ownKeyPair.getPublic().getEncoded()));
        byte[] sharedSecret = null;
        try {
            // The peer key must be X.509 SubjectPublicKeyInfo bytes, as produced by getEncoded on
            // an EC public key.
            PublicKey peerPublicKey = KeyFactory.getInstance("EC").generatePublic(new X509EncodedKeySpec(peerPublicKeyBytes));
            KeyAgreement keyAgreement = KeyAgreement.getInstance("ECDH");
            keyAgreement.init(ownKeyPair.getPrivate());
            keyAgreement.doPhase(peerPublicKey, true);
            byte[] sharedSecretNew = keyAgreement.generateSecret();
            // Final key = SHA-256(shared secret || both public keys in sorted order)
            MessageDigest hash = MessageDigest.getInstance(SHARED_SECRET_DIGEST_ALGORITHM);
            hash.update(sharedSecretNew);
            List<ByteBuffer> keyList = Arrays.asList(ByteBuffer.wrap(ownKeyPair.getPublic().getEncoded()), ByteBuffer.wrap(peerPublicKeyBytes));
            // ByteBuffer ordering compares the remaining bytes lexicographically, so both peers
            // put the two keys in the same order.
            Collections.sort(keyList);
            for(ByteBuffer buff : keyList)
                hash.update(buff);

            sharedSecret = hash.digest();
        } catch (NoSuchAlgorithmException | InvalidKeyException | InvalidKeySpecException e) {
            e.printStackTrace();
        }
        return sharedSecret;
    }

    public static SecretKey generateSecretKeyFromBytes(byte[] bytes)
    {
        // Uses the whole array, so the 32-byte digest from generateSecret gives a 256-bit AES key;
        // a null array throws NullPointerException.
        return new SecretKeySpec(bytes, 0, bytes.length, SECRET_KEY_ALGORITHM);
    }

    /**
     * The IV depends only on the key, so the same key and plaintext always give the same
     * ciphertext; decryptBytes rebuilds that IV the same way.
     */
    public static byte[] encryptBytes(SecretKey secretKey, byte[] input)
    {
        try {
            MessageDigest hash = MessageDigest.getInstance(SHARED_SECRET_DIGEST_ALGORITHM);
            hash.update(secretKey.getEncoded());
            byte[] digest = hash.digest();
            IvParameterSpec iv = new IvParameterSpec(Arrays.copyOf(digest,16));
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, iv);

            // PKCS5 padding rounds the input up to the next 16-byte block and adds a full block
            // when the input is already aligned: 20 bytes become 32, and 32 become 48. The whole
            // buffer is returned.
            byte[] encrypted = new byte[cipher.getOutputSize(input.length)];
            int enc_len = cipher.update(input, 0, input.length, encrypted, 0);
            cipher.doFinal(encrypted, enc_len);
            return encrypted;

        } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException |  InvalidAlgorithmParameterException | ShortBufferException | IllegalBlockSizeException | BadPaddingException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Takes raw key bytes instead of a SecretKey. The transformation is always AES, so the key
     * must be 16, 24 or 32 bytes whatever algorithm names.
     */
    public static byte[] encryptBytes(byte[] sourceBytes, byte[] key, String algorithm)
    {
        try {
            MessageDigest hash = MessageDigest.getInstance(SHARED_SECRET_DIGEST_ALGORITHM);
            hash.update(key);
            byte[] digest = hash.digest();
            IvParameterSpec iv = new IvParameterSpec(Arrays.copyOf(digest,16));
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, algorithm), iv);

            byte[] encrypted = new byte[cipher.getOutputSize(sourceBytes.length)];
            int enc_len = cipher.update(sourceBytes, 0, sourceBytes.length, encrypted, 0);
            cipher.doFinal(encrypted, enc_len);
            return encrypted;

        } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException |  InvalidAlgorithmParameterException | ShortBufferException | IllegalBlockSizeException | BadPaddingException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Reverses encryptBytes with the same key-derived IV. Returns null on a bad key length, a
     * wrong key, or damaged input that breaks the padding.
     */
    public static byte[] decryptBytes(byte[] input, byte[] secretKey, String algorithm)
    {
        try {
            MessageDigest hash = MessageDigest.getInstance(SHARED_SECRET_DIGEST_ALGORITHM);
            hash.update(secretKey);
            byte[] digest = hash.digest();
            IvParameterSpec iv = new IvParameterSpec(Arrays.copyOf(digest,16));
            SecretKey key = new SecretKeySpec(secretKey, algorithm);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, key, iv);

            // Before padding is removed, getOutputSize is only an upper bound. The real length is
            // therefore summed from update and doFinal and the array trimmed: a 32-byte ciphertext
            // of 20 plaintext bytes gives a 32-byte buffer and a 20-byte result.
            byte[] decrypted = new byte[cipher.getOutputSize(input.length)];
            int dec_len = cipher.update(input, 0, input.length, decrypted, 0);
            dec_len += cipher.doFinal(decrypted, dec_len);
            return Arrays.copyOf(decrypted, dec_len);

        } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException |  InvalidAlgorithmParameterException | IllegalBlockSizeException | BadPaddingException | ShortBufferException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Works like the byte-array form, but takes the key bytes and algorithm from the SecretKey.
     */
    public static byte[] decryptBytes(SecretKey secretKey, byte[] input)
    {
        try {
            MessageDigest hash = MessageDigest.getInstance(SHARED_SECRET_DIGEST_ALGORITHM);
            hash.update(secretKey.getEncoded());
            byte[] digest = hash.digest();
            IvParameterSpec iv = new IvParameterSpec(Arrays.copyOf(digest,16));
            SecretKey key = new SecretKeySpec(secretKey.getEncoded(), secretKey.getAlgorithm());
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, key, iv);

            byte[] decrypted = new byte[cipher.getOutputSize(input.length)];
            int dec_len = cipher.update(input, 0, input.length, decrypted, 0);
            dec_len += cipher.doFinal(decrypted, dec_len);
            return Arrays.copyOf(decrypted, dec_len);

        } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException |  InvalidAlgorithmParameterException | IllegalBlockSizeException | BadPaddingException | ShortBufferException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Upper-cases caller message, secret and package name with the default locale, then hashes
     * them in that fixed order. Matching is therefore case-insensitive, but both ends must use the
     * same order; a null argument throws NullPointerException.
     */
    public static byte[] calculateHash(String packageName, String callerMessage, String secretKey){
        try {
            MessageDigest hash = MessageDigest.getInstance("SHA-256");
            hash.update(callerMessage.toUpperCase().getBytes(StandardCharsets.UTF_8));
            hash.update(secretKey.toUpperCase().getBytes(StandardCharsets.UTF_8));
            hash.update(packageName.toUpperCase().getBytes(StandardCharsets.UTF_8));
            return hash.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }
}
