/*
 * Encrypts strings with AES in ECB mode with PKCS5 padding and hex-encodes the result, and
 * reverses both steps to decode. The key is the string key's bytes in the platform default
 * charset, so its byte length must be a valid AES key size such as 16. Otherwise the cipher
 * throws, the error is logged and the helper returns null. Each call creates its own Cipher.
 */
package com.miui.zeus.utils.crypto;

import com.miui.zeus.logger.Logger;
import com.miui.zeus.utils.io.IoUtils;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.SecretKeySpec;

public final class AesUtils {
    private static final String TAG = "AesUtils";

    private static final String ALGORITHM = "AES";
    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    private static KeyGenerator keyGenerator;
    private static Cipher cipher;

    static {
        try {
            keyGenerator = KeyGenerator.getInstance(ALGORITHM);
            keyGenerator.init(128);
            cipher = Cipher.getInstance(TRANSFORMATION);
        } catch (Exception e) {
            Logger.error(TAG, "init exception", e);
        }
    }

    private AesUtils() {
        // Empty
    }

    private static byte[] generateKey() {
        return keyGenerator.generateKey().getEncoded();
    }

    private static byte[] encryptBytes(byte[] encryptByte, byte[] encryptKey) {
        SecretKeySpec secretKeySpec = new SecretKeySpec(encryptKey, ALGORITHM);
        byte[] result = null;
        try {
            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec);
            result = cipher.doFinal(encryptByte);
        } catch (Exception e) {
            Logger.error(TAG, "Encrypt-1 exception", e);
        }
        return result;
    }

    private static byte[] encryptString(String encryptStr, String encryptKey) {
        byte[] result = null;
        try {
            byte[] keyByte = keyToBytes(encryptKey);
            SecretKeySpec secretKeySpec = new SecretKeySpec(keyByte, ALGORITHM);
            Cipher c = Cipher.getInstance(TRANSFORMATION);
            // Plain text is encoded as UTF-8 here, while decode builds its String with the
            // platform default charset.
            byte[] encryptByte = encryptStr.getBytes("utf-8");
            c.init(Cipher.ENCRYPT_MODE, secretKeySpec);
            result = c.doFinal(encryptByte);
        } catch (Exception e) {
            Logger.error(TAG, "Encrypt-2 exception", e);
        }
        return result;
    }

    private static byte[] decryptBytes(byte[] decryptByte, String decryptKey) {
        byte[] result = null;
        try {
            byte[] keyByte = keyToBytes(decryptKey);

            // 生成密钥
            SecretKeySpec secretKeySpec = new SecretKeySpec(keyByte, ALGORITHM);

            // 解密
            Cipher c = Cipher.getInstance(TRANSFORMATION);
            c.init(Cipher.DECRYPT_MODE, secretKeySpec);
            result = c.doFinal(decryptByte);
        } catch (Exception e) {
            Logger.error(TAG, "Decrypt exception", e);
        }

        return result;
    }

    /**
     * A null key gives a null array, which SecretKeySpec rejects with an exception that the
     * callers catch and log.
     */
    private static byte[] keyToBytes(String key) {
        byte[] result = null;
        if (key != null) {
            result = key.getBytes();
        }

        return result;
    }

    /**
     * Each pair of hex digits becomes one byte, the high digit times 16 plus the low digit, so
     * "1f" becomes 31 and "ff" wraps to -1 when cast. A trailing odd digit is not read, and a
     * non-hex digit throws NumberFormatException, which decode does not catch.
     */
    private static byte[] hexToBytes(String hexStr) {
        byte[] b = null;
        if (hexStr != null && hexStr.length() >= 1) {
            b = new byte[hexStr.length() / 2];
            for (int i = 0; i < hexStr.length() / 2; i++) {
                int h = Integer.parseInt(hexStr.substring(i * 2, i * 2 + 1), 16) * 16;
                int l = Integer.parseInt(hexStr.substring(i * 2 + 1, i * 2 + 2), 16);
                b[i] = (byte) (h + l);
            }
        }

        return b;
    }

    public static String encode(String value, String key) {
        byte[] encryptBytes = encryptString(value, key);
        return IoUtils.bytesToHex(encryptBytes);
    }

    public static String decode(String value, String key) {
        byte[] decryptBytes = decryptBytes(hexToBytes(value), key);
        // A failed decryption, such as one with a wrong key or bad padding, returns null rather
        // than a string.
        return decryptBytes == null ? null : new String(decryptBytes);
    }
}
