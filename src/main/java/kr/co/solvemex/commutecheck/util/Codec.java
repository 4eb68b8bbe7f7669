/*
 * Base64-encodes bytes by calling the commons-codec Base64.encodeBase64 method through reflection.
 * If the class or method is missing or the call fails, it prints the stack trace and returns null.
 */
package kr.co.solvemex.commutecheck.util;

import java.lang.reflect.Method;

public class Codec {

	public static byte[] base64Encode(byte[] encrypted) {
		byte[] b64Encode = null;
		
		try {
			Class<?> cls = Class.forName("org.apache.commons.codec.binary.Base64");
			Method startMethod = cls.getMethod("encodeBase64", new Class[] {byte[].class});
			b64Encode = (byte[]) startMethod.invoke(cls, encrypted);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return b64Encode; 
	}
}
