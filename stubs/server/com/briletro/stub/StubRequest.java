/*
 * Part of the stub server (see StubServer): the parameters of one request, from the query string
 * and from a form-encoded or multipart body, and the bytes of its uploaded files.
 */
package com.briletro.stub;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubRequest {
    private static final Pattern PART_NAME = Pattern.compile("name=\"([^\"]*)\"");
    public final String method;
    public final String path;
    private final Map<String, String> params = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();

    StubRequest(HttpExchange exchange) throws IOException {
        method = exchange.getRequestMethod();
        path = exchange.getRequestURI().getPath();
        parseForm(exchange.getRequestURI().getRawQuery());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] body = read(exchange.getRequestBody());
        if (type != null && type.startsWith("multipart/form-data")) {
            // one byte a char, so that a file part's bytes come through as they were sent
            parseMultipart(new String(body, StandardCharsets.ISO_8859_1), type.substring(type.indexOf("boundary=") + 9));
        } else {
            parseForm(new String(body, StandardCharsets.UTF_8));
        }
    }

    /** The parameter, or null when the request did not send it. */
    public String param(String key) {
        return params.get(key);
    }

    public String param(String key, String fallback) {
        String value = params.get(key);
        return value == null ? fallback : value;
    }

    /** The bytes of the file part, or null when the request sent no file under that key. */
    public byte[] file(String key) {
        return files.get(key);
    }

    public int intParam(String key, int fallback) {
        try {
            return Integer.parseInt(params.get(key));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private void parseForm(String form) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            params.put(key, value);
        }
    }

    /** Text parts become parameters; a file part's parameter holds its file name, and file() its bytes. */
    private void parseMultipart(String body, String boundary) {
        for (String part : body.split("--" + boundary)) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String head = part.substring(0, split);
            Matcher name = PART_NAME.matcher(head);
            if (!name.find()) {
                continue;
            }
            String value = part.substring(split + 4);
            if (value.endsWith("\r\n")) {
                value = value.substring(0, value.length() - 2);
            }
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            boolean isFile = file.find();
            params.put(name.group(1), utf8(isFile ? file.group(1) : value));
            if (isFile) {
                files.put(name.group(1), value.getBytes(StandardCharsets.ISO_8859_1));
            }
        }
    }

    /** The text that bytes read one a char stand for in UTF-8. */
    private static String utf8(String latin1) {
        return new String(latin1.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
