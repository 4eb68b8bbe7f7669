// Stand-in for the map SDK's URL encoder, which no registry serves, so the app's code builds and runs
// here; not the real SDK. It hands the bytes on to java.net.URLEncoder.
package net.daum.android.map.util;

import java.io.UnsupportedEncodingException;

public class URLEncoder {

    public static String encode(byte[] bytes) throws UnsupportedEncodingException {
        return java.net.URLEncoder.encode(new String(bytes, "UTF-8"), "UTF-8");
    }
}
