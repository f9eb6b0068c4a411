/*
 * Wraps two JCE AES/CFB8 ciphers that init builds from one key and one vector. encrypt and decrypt
 * then pass bytes through them with update, so each call continues the cipher stream from where
 * the previous one stopped. init must run before any other method, and calling it again restarts
 * both streams.
 */
package it.wellator.tcpclient;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * One direction of the WLTP link: a continuous AES-CFB stream (8-bit feedback, so that single
 * bytes can be handled) under the protocol's fixed key. Use one object to encrypt or to decrypt,
 * not both.
 */
public class AesCfb {

	private static final byte[] KEY = {
		0x49, 0x41, 0x01, 0x42, 0x69, 0x5A, 0x73, 0x58,
		0x71, 0x2A, 0x5E, 0x04, 0x6F, 0x51, 0x0f, 0x6b };

	private Cipher encryptCipher;
	private Cipher decryptCipher;

	/**
	 * @param iv the 16-byte initialisation vector, or null for a fresh random one
	 * @return the vector in use
	 */
	public byte[] init(byte[] iv) throws IOException {
		// A null vector means this side starts the stream with 16 fresh random bytes; the peer
		// needs those same bytes to read it.
		if (iv == null) {
			iv = new byte[16];
			new SecureRandom().nextBytes(iv);
		}
		try {
			SecretKeySpec key = new SecretKeySpec(KEY, "AES");
			encryptCipher = Cipher.getInstance("AES/CFB8/NoPadding");
			encryptCipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
			decryptCipher = Cipher.getInstance("AES/CFB8/NoPadding");
			decryptCipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(iv));
		} catch (GeneralSecurityException e) {
			throw new IOException(e);
		}
		return iv;
	}

	/**
	 * Output length equals input length, since CFB8 without padding takes any length; bytes must
	 * be passed in stream order.
	 */
	public byte[] encrypt(byte[] data) {
		return orEmpty(encryptCipher.update(data));
	}

	public byte[] decrypt(byte[] data) {
		return orEmpty(decryptCipher.update(data));
	}

	/**
	 * CFB8 gives back exactly one byte for one byte in, so index 0 is the plain byte.
	 */
	public byte decrypt(byte data) {
		return decryptCipher.update(new byte[] { data })[0];
	}

	// Cipher.update answers null, not an empty array, for empty input
	private static byte[] orEmpty(byte[] data) {
		return data == null ? new byte[0] : data;
	}
}
