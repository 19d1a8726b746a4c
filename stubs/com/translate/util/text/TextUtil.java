// Stand-in for com.translate.util.text.TextUtil: URL-encoding handed on to URLEncoder (UTF-8).
package com.translate.util.text;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public final class TextUtil {
    public static String encodeUrl(String text) {
        return URLEncoder.encode(text, StandardCharsets.UTF_8);
    }
}
