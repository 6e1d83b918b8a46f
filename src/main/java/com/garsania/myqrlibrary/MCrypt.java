package com.garsania.myqrlibrary;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES in CBC mode with PKCS5 padding for the fields of the data file, which holds them as hex.
 */
public class MCrypt {

	private final SecretKeySpec keyspec = new SecretKeySpec("q7Pk1Qc4Cd8Ak7Bn".getBytes(), "AES");
	private final IvParameterSpec ivspec = new IvParameterSpec("h3Fp6Ny1Jc5Gs0Da".getBytes());

	/**
	 * The result is raw bytes. The data file stores them after bytesToHex.
	 */
	public byte[] encrypt(String text) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, keyspec, ivspec);
		return cipher.doFinal(text.getBytes());
	}

	/**
	 * Takes the hex text that bytesToHex wrote.
	 */
	public byte[] decrypt(String hex) throws Exception {
		// Two hex digits make one byte, so "0aff" gives 0x0a and 0xff. An odd last digit is
		// dropped, and a non-hex pair throws.
		byte[] data = new byte[hex.length() / 2];
		for (int i = 0; i < data.length; i++) {
			data[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, keyspec, ivspec);
		return cipher.doFinal(data);
	}

	public static String bytesToHex(byte[] data) {
		StringBuilder sb = new StringBuilder(data.length * 2);
		for (byte b : data) {
			// Masking stops sign extension, so byte -1 prints as "ff" and not "ffffffff".
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
