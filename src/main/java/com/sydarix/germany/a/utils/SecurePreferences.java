package com.sydarix.germany.a.utils;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

/**
 * String preferences kept in their own preferences file, each value AES-encrypted (CBC, random IV
 * stored in front of the cipher text, Base64) with a key derived from secureKey by SHA-256. When
 * encryptKeys is set, the keys are stored as their SHA-256 hash.
 */
public class SecurePreferences {

	private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
	private static final int IV_LENGTH = 16;

	private final SharedPreferences preferences;
	private final SecretKeySpec key;
	private final boolean encryptKeys;

	public SecurePreferences(Context context, String preferenceName, String secureKey, boolean encryptKeys) {
		this.preferences = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
		this.key = new SecretKeySpec(sha256(secureKey), "AES");
		this.encryptKeys = encryptKeys;
	}

	/**
	 * Stores value under key; a null value removes the key.
	 */
	public void put(String key, String value) {
		if (value == null) {
			preferences.edit().remove(toKey(key)).commit();
			return;
		}
		try {
			byte[] iv = new byte[IV_LENGTH];
			new SecureRandom().nextBytes(iv);
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.ENCRYPT_MODE, this.key, new IvParameterSpec(iv));
			byte[] encrypted = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
			byte[] stored = new byte[IV_LENGTH + encrypted.length];
			System.arraycopy(iv, 0, stored, 0, IV_LENGTH);
			System.arraycopy(encrypted, 0, stored, IV_LENGTH, encrypted.length);
			preferences.edit().putString(toKey(key), Base64.encodeToString(stored, Base64.NO_WRAP)).commit();
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Returns the stored value, or null when the key is absent or its value does not decrypt with
	 * this key.
	 */
	public String getString(String key) {
		String stored = preferences.getString(toKey(key), null);
		if (stored == null) {
			return null;
		}
		try {
			byte[] bytes = Base64.decode(stored, Base64.NO_WRAP);
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.DECRYPT_MODE, this.key, new IvParameterSpec(bytes, 0, IV_LENGTH));
			return new String(cipher.doFinal(bytes, IV_LENGTH, bytes.length - IV_LENGTH), StandardCharsets.UTF_8);
		} catch (GeneralSecurityException | IllegalArgumentException e) {
			return null;
		}
	}

	private String toKey(String key) {
		return encryptKeys ? Base64.encodeToString(sha256(key), Base64.NO_WRAP) : key;
	}

	private static byte[] sha256(String text) {
		try {
			return MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}
}
