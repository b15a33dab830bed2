package com.tormevex.base.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The protocol's encoding of follow-read text: the server sends
 * base64(AES/ECB/PKCS5Padding(UTF-8 text, KEY)). decodeBase64 gives the cipher bytes as an
 * ISO-8859-1 string (one char per byte, so nothing is lost), and decrypt turns that back into the
 * text.
 */
public class EncryptUtil {

    /** The 16-byte AES key the server enciphers follow-read text with. */
    public static final String KEY = "ETFollowReadText";

    private static final String CIPHER = "AES/ECB/PKCS5Padding";

    public static String decodeBase64(String text) throws Exception {
        // ISO-8859-1 maps each byte 0–255 to the char of the same code, so decrypt's getBytes
        // restores the exact cipher bytes.
        return new String(Base64.decode(text, Base64.DEFAULT), "ISO-8859-1");
    }

    public static String decrypt(String data) throws Exception {
        Cipher cipher = Cipher.getInstance(CIPHER);
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY.getBytes("UTF-8"), "AES"));
        // A wrong key or bad padding throws here, and the exception goes to the caller. The text
        // is read as UTF-8.
        return new String(cipher.doFinal(data.getBytes("ISO-8859-1")), "UTF-8");
    }
}
