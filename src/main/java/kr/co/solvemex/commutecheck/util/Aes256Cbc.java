/*
 * Encrypts strings with AES in CBC mode. Each instance builds a random 16-character IV and a
 * 32-byte key once, in its constructor. encrypt returns Base64 ciphertext through Codec, and
 * getEncodedIv returns that same IV, Base64- and URL-encoded. Every encrypt call on one instance
 * reuses the IV, so a receiver needs the getEncodedIv value from the same instance to decrypt.
 */
package kr.co.solvemex.commutecheck.util;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.util.Random;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import net.daum.android.map.util.URLEncoder;

public class Aes256Cbc implements ICryptor {
	private String iv;
	private Key key;
	
	public Aes256Cbc() throws UnsupportedEncodingException {
		initIv();
		initKey();
	}
	
    private String generateIv() {
        // Each alphanumeric character is one UTF-8 byte, so 16 of them make the 16-byte IV that
        // AES-CBC requires.
        char[] chars = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789".toCharArray();

        final int IV_LANGTH = 16;
        StringBuilder sb = new StringBuilder(IV_LANGTH);
        Random random = new Random();
        for (int i = 0; i < IV_LANGTH; i++) {
            char c = chars[random.nextInt(chars.length)];
            sb.append(c);
        }

        return sb.toString();
    }

    private void initIv() {
        this.iv = generateIv();
    }

    private void initKey() throws UnsupportedEncodingException {
    	// The zero-filled 32-byte buffer makes this AES-256. Shorter key text leaves trailing zero
    	// bytes, and longer text is cut at 32 bytes.
    	byte[] keyBytes = new byte[32];
    	byte[] b = "AES256_KEY_PLACEHOLDER".getBytes("UTF-8");
        int len = b.length;
        if (len > keyBytes.length) {
            len = keyBytes.length;
        }
        System.arraycopy(b, 0, keyBytes, 0, len);
        
        SecretKeySpec secretKeySpec = new SecretKeySpec(keyBytes, "AES");
        this.key = secretKeySpec;
    }

    /**
     * 인자로 전달 받은 문자열을 암호화하고 Base64로 인코딩한 문자열을 반환한다.
     * @param str 암호화 할 문자열
     */
    public String encrypt(String str) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, IllegalBlockSizeException, BadPaddingException, NoSuchPaddingException {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // 현재 설정한 부분이 PKCS5Padding이다.
            cipher.init(Cipher.ENCRYPT_MODE, this.key, new IvParameterSpec(this.iv.getBytes("UTF-8")));
            byte[] encrypted = cipher.doFinal(str.getBytes("UTF-8"));
            // Codec returns null when encoding fails, and new String(null) then throws
            // NullPointerException.
            byte[] base64Encoded = Codec.base64Encode(encrypted);
            String encryptedStr = new String(base64Encoded);
            return encryptedStr;
    }

    /**
     * IV를 Base64로 인코딩하고 안전한 URL 전달을 위해 URL인코딩을 적용하고 이를 반환한다.
     */
    public String getEncodedIv() throws UnsupportedEncodingException {
            byte[] base64encoded = Codec.base64Encode(this.iv.getBytes("UTF-8"));
            String encodedIv = URLEncoder.encode(base64encoded);
            return encodedIv;
    }
}
