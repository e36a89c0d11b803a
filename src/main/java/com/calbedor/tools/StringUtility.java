/*
 * Two text helpers: a "{n}" placeholder formatter built on a regex find-and-replace loop, and a
 * reader that drains a stream into a string in a named charset.
 */
package com.calbedor.tools;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字符串工具类
 */
public final class StringUtility {
    /**
     * Puts String.valueOf(args[n]) in place of each "{n}", e.g. "{0}{1}" with "a.b" and 12 gives
     * "a.b12".
     */
    public static String format(String pattern, Object... args) {
        Matcher m = Pattern.compile("\\{(\\d+)\\}").matcher(pattern);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            int i = Integer.parseInt(m.group(1));
            // An index past the arguments leaves the placeholder as it was, so "{2}" with two
            // arguments stays "{2}"; quoteReplacement keeps any "$" or "\" in a value literal.
            m.appendReplacement(sb, Matcher.quoteReplacement(i < args.length ? String.valueOf(args[i]) : m.group()));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    /**
     * Reads the stream to its end and closes it.
     */
    public static String streamToString(InputStream in, String charset) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int n = in.read(buffer);
        while (n != -1) {
            out.write(buffer, 0, n);
            n = in.read(buffer);
        }
        in.close();
        // An unknown charset name throws UnsupportedEncodingException, an IOException, after the
        // stream has already been closed.
        return out.toString(charset);
    }
}
