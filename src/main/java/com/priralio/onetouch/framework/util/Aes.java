/*
 * Encrypts and decrypts byte arrays with AES, deriving the 16-byte key from the MD5 digest of a
 * key string, so a key string of any length works. Both directions build the key the same way, so
 * data round-trips only when the same string is given to each. A null input returns null rather
 * than throwing.
 */
package com.priralio.onetouch.framework.util;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class Aes {
    private static final String MODE = "AES/ECB/PKCS5Padding";

    static public byte[] encrypt(byte[] cleartext, String key) throws Exception {

        if (cleartext == null) {
            return null;
        }

        MessageDigest mdMd5Hash = MessageDigest.getInstance("MD5");
        // getBytes uses the platform default charset, so a key string with non-ASCII characters
        // can derive a different key on a platform with another default.
        mdMd5Hash.update(key.getBytes());
        byte[] derived = mdMd5Hash.digest(); // amount is 16 byte

        SecretKeySpec skeySpec = new SecretKeySpec(derived, "AES");

        Cipher cipher = Cipher.getInstance(MODE);
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec);

        // use 16 size block
        return cipher.doFinal(cleartext);
    }

    static public byte[] decrypt(byte[] ciphertext, String key) throws Exception {
        if (ciphertext == null) {
            return null;
        }
        MessageDigest mdMd5Hash = MessageDigest.getInstance("MD5");
        mdMd5Hash.update(key.getBytes());
        byte[] derived = mdMd5Hash.digest(); // amount is 16 byte

        SecretKeySpec skeySpec = new SecretKeySpec(derived, "AES");
        Cipher cipher = Cipher.getInstance(MODE);
        cipher.init(Cipher.DECRYPT_MODE, skeySpec);

        return cipher.doFinal(ciphertext);
    }

    /**
     * Round-trip check that prints the ciphertext array's identity string rather than its bytes,
     * then the decrypted text.
     */
    public static void main(String[] args) {
        String str = "test";

        try {
            byte[] encrypted = encrypt(str.getBytes(), "AES_KEY_PLACEHOLDER");
            System.out.println(encrypted);
            byte[] decrypted = decrypt(encrypted, "AES_KEY_PLACEHOLDER");
            System.out.println(new String(decrypted, 0, decrypted.length));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
