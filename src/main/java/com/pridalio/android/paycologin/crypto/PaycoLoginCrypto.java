/*
 * Derives an AES-128 key from a password and a random salt with PBKDF2, and uses it to encrypt and
 * decrypt strings in CBC mode. encryptText draws a fresh salt and IV for each call, gets the key
 * from generateKey and packs ciphertext, IV and salt into one string. decryptText splits that
 * string and derives the same key again from the stored salt. encrypt and decrypt wrap both with
 * the password from CryptoKeyUtils and turn any exception into a null result.
 */
package com.pridalio.android.paycologin.crypto;

import android.annotation.SuppressLint;
import android.os.Build;
import android.util.Base64;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * - 문자열을 AES 방식으로 암호화
 */
public class PaycoLoginCrypto {
    
    private static final String TAG = PaycoLoginCrypto.class.getSimpleName();
    
    /**
     * password와 salt를 이용하여 128비트 AES 키 생성
     */
    public static SecretKey generateKey(char[] password, byte[] salt) {
        SecretKey key = null;
        // A null or empty password or salt skips derivation and returns null, as do the failures
        // caught below.
        if (!((password == null || password.length == 0) || (salt == null || salt.length == 0))) {
            try {
                SecretKeyFactory factory;
                // On KitKat and later the 8-bit variant is requested, so a given password and salt
                // yield the same key as PBKDF2WithHmacSHA1 gives on older releases.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1And8bit");
                } else {
                    factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
                }
                // 1000 iterations and a 128-bit output give a 16-byte key, hence AES-128.
                KeySpec spec = new PBEKeySpec(password, salt, 1000, 128);
                try {
                    key = new SecretKeySpec(factory.generateSecret(spec).getEncoded(), "AES");
                } catch (InvalidKeySpecException e) {
                    e.printStackTrace();
                }
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
        
        return key;
    }
    
    /**
     * String을 AES 기반으로 암호화
     * 결과 형식: 암호문]IV]salt (각각 Base64)
     */
    @SuppressLint("TrulyRandom")
    public static String encryptText(char[] password, String plainText) throws Exception {
        String encryptText = null;
        // A null or empty password or text returns null without encrypting; any other failure is
        // thrown to the caller.
        if (!((password == null || password.length == 0) || (plainText == null || plainText.length() == 0))) {
            SecureRandom secureRandom = new SecureRandom();
            // An 8-byte salt and an IV one cipher block long (16 bytes for AES) are drawn on each
            // call, so encrypting the same text twice gives different output.
            byte[] saltBytes = new byte[8];
            secureRandom.nextBytes(saltBytes);
            SecretKey secretKey = generateKey(password, saltBytes);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            byte[] ivBytes = new byte[cipher.getBlockSize()];
            secureRandom.nextBytes(ivBytes);
            IvParameterSpec ips = new IvParameterSpec(ivBytes);
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, ips);
            byte[] encryptBytes = cipher.doFinal(plainText.getBytes("UTF-8"));
            // Example: a 5-byte plaintext pads to one 16-byte block, so the fields are 22, 22 and
            // 11 Base64 characters. ']' is not in the Base64 alphabet, which lets decryptText
            // split the fields unambiguously.
            encryptText = Base64.encodeToString(encryptBytes, Base64.NO_PADDING | Base64.NO_WRAP) + "]"
                    + Base64.encodeToString(ivBytes, Base64.NO_PADDING | Base64.NO_WRAP) + "]"
                    + Base64.encodeToString(saltBytes, Base64.NO_PADDING | Base64.NO_WRAP);
        }
        return encryptText;
    }
    
    /**
     * 암호화된 문자열을 AES 방식을 이용하여 복원화
     */
    public static String decryptText(char[] password, String encodedData) throws Exception {
        String plainText = null;
        if (!((password == null || password.length == 0) || (encodedData == null || encodedData.length() == 0))) {
            // Fewer than three fields returns null; any fields after the third are ignored.
            String[] datas = encodedData.split("]");
            if (!(datas == null || datas.length < 3)) {
                byte[] encrypted_bytes = Base64.decode(datas[0], Base64.DEFAULT);
                byte[] iv_bytes = Base64.decode(datas[1], Base64.DEFAULT);
                byte[] salt_bytes = Base64.decode(datas[2], Base64.DEFAULT);
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                IvParameterSpec ivspec = new IvParameterSpec(iv_bytes);
                // The key is derived again from the stored salt, so decryption needs the same
                // password that encrypted the text.
                SecretKey secretKey = generateKey(password, salt_bytes);
                cipher.init(Cipher.DECRYPT_MODE, secretKey, ivspec);
                byte[] decrypted = cipher.doFinal(encrypted_bytes);
                plainText = new String(decrypted, "UTF-8");
            }
        }
        return plainText;
    }
    
    /**
     * 입력된 문자열을 AES로 암호화
     */
    public static synchronized String encrypt(String value) {
        // synchronized serializes calls on the class. A null result means empty input or a failure
        // whose stack trace is only printed.
        String encryptText = null;
        try {
            encryptText = PaycoLoginCrypto.encryptText(CryptoKeyUtils.getKey()
                    .toCharArray(), value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encryptText;
    }
    
    /**
     * 입력된 문자열을 AES를 이용하여 복원화
     */
    public static synchronized String decrypt(String value) {
        // Like encrypt, this returns null both for empty input and for any failure, including a
        // wrong key or malformed data.
        String decryptText = null;
        try {
            decryptText = PaycoLoginCrypto.decryptText(CryptoKeyUtils.getKey()
                    .toCharArray(), value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return decryptText;
    }
}
