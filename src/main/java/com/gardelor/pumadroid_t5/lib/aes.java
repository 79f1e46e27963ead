package com.gardelor.pumadroid_t5.lib;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

//Sunucu bağlantısının şifrelemesi.

/**
 * Cipher of the server link. The key is the SHA-256 of the key text's UTF-8 bytes; AES/CBC with
 * PKCS5 padding and a random 16-byte IV. The result is standard Base64 (padded, one line) of IV
 * followed by the ciphertext. A header such as "PUMA Data.Length=123456" encrypts to 64
 * characters.
 */
public class aes {

	private static final String STR_DONUSUM = "AES/CBC/PKCS5Padding";
	private static final int INT_IV_UZUNLUK = 16;

	//Metni şifreler.
	public static String encrypt(String strPlain, String strKey) throws Exception {
		byte[] baIV = new byte[INT_IV_UZUNLUK];
		new SecureRandom().nextBytes(baIV);

		Cipher oCipher = Cipher.getInstance(STR_DONUSUM);
		oCipher.init(Cipher.ENCRYPT_MODE, Anahtar(strKey), new IvParameterSpec(baIV));
		byte[] baSifreli = oCipher.doFinal(strPlain.getBytes("UTF-8"));

		byte[] baSonuc = new byte[baIV.length + baSifreli.length];
		System.arraycopy(baIV, 0, baSonuc, 0, baIV.length);
		System.arraycopy(baSifreli, 0, baSonuc, baIV.length, baSifreli.length);

		return Base64.encodeToString(baSonuc, Base64.NO_WRAP);
	}

	//Şifreli metni çözer.
	public static String decrypt(String strCipher, String strKey) throws Exception {
		// Surrounding whitespace (a trailing newline, for example) is ignored.
		byte[] baVeri = Base64.decode(strCipher.trim(), Base64.NO_WRAP);
		// At least the IV and one cipher block are needed.
		if (baVeri.length < INT_IV_UZUNLUK * 2) {
			throw new Exception("Şifreli veri geçersiz.");
		}

		Cipher oCipher = Cipher.getInstance(STR_DONUSUM);
		oCipher.init(Cipher.DECRYPT_MODE, Anahtar(strKey), new IvParameterSpec(baVeri, 0, INT_IV_UZUNLUK));
		byte[] baAcik = oCipher.doFinal(baVeri, INT_IV_UZUNLUK, baVeri.length - INT_IV_UZUNLUK);

		return new String(baAcik, "UTF-8");
	}

	//Anahtar metninden 256 bitlik AES anahtarı üretir.
	private static SecretKeySpec Anahtar(String strKey) throws Exception {
		byte[] baOzet = MessageDigest.getInstance("SHA-256").digest(strKey.getBytes("UTF-8"));
		return new SecretKeySpec(baOzet, "AES");
	}
}
