/*
 * Derives one static AES key from the SHA-256 of the package name and the device's ANDROID_ID, and
 * uses it for AES/CBC with PKCS5 padding. init must run before encode or decode, or key() throws
 * IllegalStateException. encode puts a fresh random 16-byte IV in front of the ciphertext and
 * Base64-encodes the whole without line breaks. decode takes that same layout apart.
 */
package com.pridalio.android.hangameid.util;

import android.content.Context;
import android.provider.Settings;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the values the SDK stores (preferences, account user data) with AES under a key bound
 * to the app and the device. decode(null) gives "" and decode(encode(x)) gives x.
 */
public class CryptoUtil {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final int IV_LENGTH = 16;

    private static SecretKeySpec key;

    public static synchronized void init(Context context) {
        String seed = context.getPackageName() + ":"
                + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        try {
            // SHA-256 gives 32 bytes, so this is an AES-256 key; calling init again on the same
            // device rebuilds the same key.
            key = new SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(seed.getBytes(StandardCharsets.UTF_8)), "AES");
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String encode(String value) {
        try {
            byte[] iv = new byte[IV_LENGTH];
            // A new IV on each call makes two encodings of the same text differ, while decode
            // still reads both.
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, key(), new IvParameterSpec(iv));
            byte[] sealed = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
            // Layout is the 16 IV bytes, then the ciphertext; for example, a 5-byte value pads to
            // 16, giving 32 bytes and 44 Base64 characters.
            byte[] out = new byte[IV_LENGTH + sealed.length];
            System.arraycopy(iv, 0, out, 0, IV_LENGTH);
            System.arraycopy(sealed, 0, out, IV_LENGTH, sealed.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String decode(String value) {
        if (value == null) {
            return "";
        }
        try {
            byte[] in = Base64.decode(value, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            // The first 16 bytes become the IV and the rest the ciphertext. A padding failure,
            // which a wrong key or damaged text usually causes, surfaces as IllegalStateException.
            // Input shorter than 16 bytes makes IvParameterSpec throw IllegalArgumentException,
            // which is not wrapped.
            cipher.init(Cipher.DECRYPT_MODE, key(), new IvParameterSpec(in, 0, IV_LENGTH));
            return new String(cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static SecretKeySpec key() {
        if (key == null) {
            throw new IllegalStateException("CryptoUtil.init() first");
        }
        return key;
    }
}
