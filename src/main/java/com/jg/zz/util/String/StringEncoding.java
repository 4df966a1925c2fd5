/*
 * Rewrites a string so that each character whose default-charset encoding is not one byte becomes
 * its UTF-8 percent-escape.
 */
package com.jg.zz.util.String;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class StringEncoding {
    public static String encodingChineseChar(String oldString) throws UnsupportedEncodingException {
        StringBuilder newString = new StringBuilder("");
        for (int i = 0; i < oldString.length(); i++) {
            String index = String.valueOf(oldString.charAt(i));
            // Single-byte characters, including spaces and '&', pass through unescaped; for
            // example, "a中" becomes "a%E4%B8%AD".
            if (index.getBytes().length != 1)
                index = URLEncoder.encode(index, "utf-8");//把中文转成utf-8
            newString.append(index);
        }
        return newString.toString();
    }
}
