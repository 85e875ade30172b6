/*
 * Decrypts Base64 text with AES in CBC mode and PKCS5 padding. decryptBase64 decodes the Base64
 * input and turns the key string into UTF-8 bytes, then passes both to decryptBytes. decryptBytes
 * calls the shared cipher helper in decrypt mode, and decryptBase64 rebuilds the plaintext as a
 * UTF-8 string.
 */
package com.rennevan.visit.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesUtils {

    /**
     * The key string's UTF-8 byte length must be 16, 24 or 32, or Cipher.init rejects it with
     * InvalidKeyException. A wrong key or corrupted ciphertext usually shows up as
     * BadPaddingException from doFinal.
     */
    public static String decryptBase64(String contentStr, String decryptKey) throws InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException, UnsupportedEncodingException {
        byte[] src = Base64.decode(contentStr, Base64.DEFAULT);
        byte[] keybyte = decryptKey.getBytes("UTF-8");
        byte[] b = decryptBytes(src, keybyte);
        return new String(b, "UTF-8");
    }

    public static byte[] decryptBytes(byte[] src, byte[] keybyte) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException, UnsupportedEncodingException {
        //解密
        return cipher(src, keybyte, Cipher.DECRYPT_MODE);
    }

    private static byte[] cipher(byte[] src, byte[] keybyte, int mode) throws UnsupportedEncodingException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {
        SecretKey secretKey = new SecretKeySpec(keybyte, "AES");
        // The IV is the UTF-8 bytes of a fixed 16-character string, which matches the AES block
        // size that CBC needs. The data must have been encrypted with these same IV bytes.
        byte[] ivParam = "A-16-Byte-String".getBytes("UTF-8");
        IvParameterSpec iv = new IvParameterSpec(ivParam);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, secretKey, iv);
        return cipher.doFinal(src);
    }

}
