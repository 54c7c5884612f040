/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, carrying the ciphertext
 * as Base64 text. encodeAES256 turns UTF-8 text into a Base64 string, and decodeAES256 reverses it
 * after passing the text through getDecodedBase64, which accepts spaces in place of '+' and
 * retries once without a trailing '='. Both methods read the shared ivBytes array and the caller's
 * key, so a string decodes only with the same key and array contents used to encode it.
 */
package kr.ixtevio.lib.zoneplayer.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AES256Codec {
	/**
	 * Sixteen bytes, the AES block size that CBC requires of the IV; both methods read this array
	 * on every call.
	 */
	public static byte[] ivBytes = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

	public static String encodeAES256(String input, String key) throws UnsupportedEncodingException,
			NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException,
			IllegalBlockSizeException, BadPaddingException {

			byte[] textBytes = input.getBytes("UTF-8");
			IvParameterSpec ivSpec = new IvParameterSpec(ivBytes);
			// The key's UTF-8 bytes are used as they are, so there must be 16, 24 or 32 of them or
			// init throws InvalidKeyException; 32 bytes gives AES-256.
			SecretKeySpec newKey = new SecretKeySpec(key.getBytes("UTF-8"), "AES");
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, newKey, ivSpec);

			// Padding adds 1 to 16 bytes, so 5 input bytes become 16 cipher bytes and 24 Base64
			// characters; NO_WRAP keeps it on one line.
			return Base64.encodeToString(cipher.doFinal(textBytes), Base64.NO_WRAP);
	}

	public static String decodeAES256(String input, String key) throws UnsupportedEncodingException,
			NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException,
			IllegalBlockSizeException, BadPaddingException {

		byte[] textBytes = getDecodedBase64(input);
		IvParameterSpec ivSpec = new IvParameterSpec(ivBytes);
		SecretKeySpec newKey = new SecretKeySpec(key.getBytes("UTF-8"), "AES");
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, newKey, ivSpec);

		return new String(cipher.doFinal(textBytes), "UTF-8");
	}

	private static byte[] getDecodedBase64(String input) {
		if (input == null) {
			return null;
		}
		String plainBase64Whitespaces = null;
		String plainBase64WhitespacesRemoved = null;

		byte[] result = null;

		try {
			// Spaces become '+' first, so "ab c" is decoded as "ab+c".
			plainBase64Whitespaces = StringUtil.replaceChars(input, " ", "+");
			result = Base64.decode(plainBase64Whitespaces, Base64.NO_WRAP);
		} catch (Exception e) {
			// Retry with one trailing '=' removed from the original input
			if (StringUtil.endsWith(input, "=")) {
				// This retry starts from the original input, so its spaces are not replaced.
				plainBase64WhitespacesRemoved = StringUtil.removeEnd(input, "=");
			} else {
				plainBase64WhitespacesRemoved = plainBase64Whitespaces;
			}

			try {
				result = Base64.decode(plainBase64WhitespacesRemoved, Base64.NO_WRAP);
			} catch (Exception ex) {
				return null;
			}
		}

		return result;
	}
}
