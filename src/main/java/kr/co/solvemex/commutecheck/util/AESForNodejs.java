/*
 * Encrypts a string with AES in ECB mode and returns hex text, using a key derived from the app's
 * package name. getPackageHash hashes the package name minus its last segment; encrypt hashes that
 * hex string again with MD5 to get a 16-byte key; toHex renders the digests and the ciphertext.
 */
package kr.co.solvemex.commutecheck.util;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.ShortBufferException;
import javax.crypto.spec.SecretKeySpec;

public class AESForNodejs {
    public static String encrypt(Context context, String inputStr) throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, ShortBufferException {
        byte[] input = inputStr.getBytes("utf-8");
        byte[] key = MessageDigest.getInstance("MD5").digest(getPackageHash(context).getBytes("utf-8"));

        SecretKeySpec skey = new SecretKeySpec(key, "AES");

        Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
        c.init(Cipher.ENCRYPT_MODE, skey);

        // PKCS5 padding rounds the input up to the next 16-byte multiple, adding a full block when
        // it is already aligned: 20 bytes give 32, and 16 bytes also give 32.
        byte[] cipherText = new byte[c.getOutputSize(input.length)];
        int ctLength = c.update(input, 0, input.length, cipherText, 0);
        ctLength += c.doFinal(cipherText, ctLength);

        return toHex(cipherText);
    }

    private static String toHex(byte[] byteArray) {
        int readBytes = byteArray.length;
        StringBuffer hexData = new StringBuffer();
        int onebyte;
        for (int i = 0; i < readBytes; i++) {
            // The mask stops sign extension, so byte -1 becomes 255 and prints "ff". A one-digit
            // result gets a leading zero, so 10 prints "0a", keeping two characters per byte.
            onebyte = (0x000000ff & byteArray[i]);
            String b = Integer.toHexString(onebyte);
            if (b.length() == 1) {
                b = "0" + b;
            }
            hexData.append(b);
        }

        return hexData.toString();
    }

    public static String getPackageHash(Context context) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        String pkgName = context.getPackageName();
        // Drops the last dot-separated segment, so "a.b.c" is hashed as "a.b". A name with no dot
        // makes lastIndexOf return -1, and substring then throws.
        pkgName = pkgName.substring(0, pkgName.lastIndexOf('.'));

        byte[] digest = MessageDigest.getInstance("md5").digest(pkgName.getBytes("utf-8"));
        return toHex(digest);
    }
}
