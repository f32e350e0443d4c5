/*
 * Stand-in for the lecturer app's HTTP server (request parsing): reads a form-urlencoded or a
 * multipart/form-data body into field values; uploaded files are kept in a directory and the
 * field's value becomes the file's relative path ("/upload/<name>").
 */
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class Body {
    private static final AtomicInteger uploadCount = new AtomicInteger();

    static Map<String, String> parse(String contentType, InputStream in, File uploadDir) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        byte[] body = out.toByteArray();
        Map<String, String> fields = new HashMap<>();
        String boundary = attr(contentType, "boundary");
        if (boundary == null) {
            for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                            URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
            return fields;
        }
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0 && pos + delimiter.length + 2 <= body.length && body[pos + delimiter.length] != '-') {
            int start = pos + delimiter.length + 2;
            int next = indexOf(body, delimiter, start);
            int dataStart = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start) + 4;
            if (next < 0 || dataStart < 4) {
                break;
            }
            String headers = new String(body, start, dataStart - start, StandardCharsets.UTF_8);
            String name = attr(headers, "name");
            String fileName = attr(headers, "filename");
            int length = next - 2 - dataStart;
            if (fileName != null) {
                String stored = uploadCount.incrementAndGet() + "-" + fileName.replaceAll("[^A-Za-z0-9._-]", "_");
                Files.write(new File(uploadDir, stored).toPath(), Arrays.copyOfRange(body, dataStart, dataStart + length));
                fields.put(name, "/upload/" + stored);
            } else {
                fields.put(name, new String(body, dataStart, length, StandardCharsets.UTF_8));
            }
            pos = next;
        }
        return fields;
    }

    /** The value of name=value or name="value" after a ';' in a header. */
    private static String attr(String header, String name) {
        if (header == null) {
            return null;
        }
        Matcher m = Pattern.compile(";\\s*" + name + "=(\"([^\"]*)\"|[^;\\s]+)").matcher(header);
        return m.find() ? (m.group(2) != null ? m.group(2) : m.group(1)) : null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
