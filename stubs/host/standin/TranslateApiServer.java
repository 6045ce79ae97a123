/*
 * Stand-in for the translation web API, serving on loopback (127.0.0.1) for runs and tests on this
 * machine. It serves api/trans/vip/translate (signed form POST) and api/trans/sdk/picture (signed
 * multipart POST), checks the signatures with the id/key pairs it is started with, and does the real
 * work with Debian's packages: apertium (apertium-eng-spa, "en" <-> "spa") translates the text and
 * tesseract-ocr (eng) reads the lines of a picture. Errors are answered as the API answers them:
 * {"error_code":"<code>","error_msg":"<msg>"} with HTTP 200.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class TranslateApiServer {

    private static String baseUrl;

    private final String textAppId;
    private final String textKey;
    private final String pictureAppId;
    private final String pictureKey;

    private TranslateApiServer(String textAppId, String textKey, String pictureAppId, String pictureKey) {
        this.textAppId = textAppId;
        this.textKey = textKey;
        this.pictureAppId = pictureAppId;
        this.pictureKey = pictureKey;
    }

    /**
     * Starts the stand-in once per JVM on 127.0.0.1 and a free port; later calls return the same
     * URL (and keep the first id/key pairs).
     *
     * @return the base URL, ending in '/', e.g. for the system property translate.api
     */
    public static String start(String textAppId, String textKey, String pictureAppId, String pictureKey) {
        return start(textAppId, textKey, pictureAppId, pictureKey, 0);
    }

    private static synchronized String start(String textAppId, String textKey, String pictureAppId,
                                             String pictureKey, int port) {
        if (baseUrl != null) {
            return baseUrl;
        }
        try {
            final HttpServer server = HttpServer.create(
                    new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            final TranslateApiServer api = new TranslateApiServer(textAppId, textKey, pictureAppId, pictureKey);
            server.createContext("/api/trans/vip/translate", exchange -> api.handle(exchange, false));
            server.createContext("/api/trans/sdk/picture", exchange -> api.handle(exchange, true));
            // Started from a daemon thread, so the dispatcher thread is a daemon and does not keep
            // a test JVM alive.
            Thread starter = new Thread(server::start);
            starter.setDaemon(true);
            starter.start();
            starter.join();
            baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            return baseUrl;
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException("cannot start the API stand-in", e);
        }
    }

    /** Usage: TranslateApiServer TEXT_APPID TEXT_KEY PICTURE_APPID PICTURE_KEY [PORT] */
    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 4 ? Integer.parseInt(args[4]) : 0;
        System.out.println(start(args[0], args[1], args[2], args[3], port));
        Thread.currentThread().join();
    }

    /**
     * No request-frequency or account-balance checks are made, so the limit errors the real API
     * can return never come from here.
     */
    private void handle(HttpExchange exchange, boolean picture) throws IOException {
        String json;
        try {
            // Only the request body is read. Form fields sent in a GET query string, which the
            // real text API accepts, are not seen and get 54000 here.
            byte[] body = readAll(exchange.getRequestBody());
            json = picture ? picture(exchange.getRequestHeaders().getFirst("Content-Type"), body)
                    : text(new String(body, StandardCharsets.UTF_8));
        } catch (Exception e) {
            json = error("52000", "SYSTEM_ERROR");
        }
        byte[] out = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, out.length);
        OutputStream os = exchange.getResponseBody();
        os.write(out);
        os.close();
    }

    /** api/trans/vip/translate: form fields q, from, to, appid, salt, sign. */
    private String text(String form) throws Exception {
        Map<String, String> f = new HashMap<>();
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                f.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        if (missing(f, "q", "from", "to", "appid", "salt", "sign")) {
            return error("54000", "PARAM_FROM_TO_OR_Q_EMPTY");
        }
        if (!textAppId.equals(f.get("appid"))
                || !md5(f.get("appid") + f.get("q") + f.get("salt") + textKey).equals(f.get("sign"))) {
            return error("54001", "Invalid Sign");
        }
        String[] pair = pair(f.get("from"), f.get("to"));
        if (pair == null) {
            return error("58001", "INVALID_TO_PARAM");
        }
        StringBuilder sb = new StringBuilder("{\"from\":").append(quote(pair[0]))
                .append(",\"to\":").append(quote(f.get("to"))).append(",\"trans_result\":[");
        String[] lines = f.get("q").split("\n");
        for (int i = 0; i < lines.length; i++) {
            sb.append(i > 0 ? "," : "").append("{\"src\":").append(quote(lines[i]))
                    .append(",\"dst\":").append(quote(translate(pair, lines[i]))).append('}');
        }
        return sb.append("]}").toString();
    }

    /** api/trans/sdk/picture: multipart file "image" and fields appid, from, to, salt, mac, cuid, timestamp, sign. */
    private String picture(String contentType, byte[] body) throws Exception {
        Map<String, byte[]> parts = parseMultipart(contentType, body);
        Map<String, String> f = new HashMap<>();
        for (Map.Entry<String, byte[]> e : parts.entrySet()) {
            f.put(e.getKey(), new String(e.getValue(), StandardCharsets.UTF_8));
        }
        byte[] image = parts.get("image");
        if (image == null || image.length == 0
                || missing(f, "appid", "from", "to", "salt", "mac", "cuid", "timestamp", "sign")) {
            return error("54000", "PARAM_FROM_TO_OR_Q_EMPTY");
        }
        String first = md5(f.get("appid") + md5(image) + f.get("salt") + f.get("cuid") + f.get("mac")
                + f.get("timestamp"));
        if (!pictureAppId.equals(f.get("appid")) || !md5(first + pictureKey).equals(f.get("sign"))) {
            return error("54001", "Invalid Sign");
        }
        String[] pair = pair(f.get("from"), f.get("to"));
        if (pair == null) {
            return error("58001", "INVALID_TO_PARAM");
        }
        StringBuilder content = new StringBuilder();
        StringBuilder sumSrc = new StringBuilder();
        StringBuilder sumDst = new StringBuilder();
        for (String[] line : ocrLines(image)) {
            String dst = translate(pair, line[0]);
            content.append(content.length() > 0 ? "," : "").append("{\"src\":").append(quote(line[0]))
                    .append(",\"dst\":").append(quote(dst)).append(",\"rect\":").append(quote(line[1]))
                    .append(",\"lineCount\":1}");
            sumSrc.append(sumSrc.length() > 0 ? "\n" : "").append(line[0]);
            sumDst.append(sumDst.length() > 0 ? "\n" : "").append(dst);
        }
        return "{\"error_code\":\"0\",\"error_msg\":\"success\",\"data\":{\"from\":" + quote(pair[0])
                + ",\"to\":" + quote(f.get("to")) + ",\"content\":[" + content + "],\"sumSrc\":"
                + quote(sumSrc.toString()) + ",\"sumDst\":" + quote(sumDst.toString()) + "}}";
    }

    /** Parts by name; the boundary comes from the Content-Type header. */
    private static Map<String, byte[]> parseMultipart(String contentType, byte[] body) {
        Map<String, byte[]> parts = new HashMap<>();
        int b = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (b < 0) {
            return parts;
        }
        String boundary = contentType.substring(b + 9).split(";")[0].trim().replace("\"", "");
        // ISO-8859-1 maps each byte to one char, so the image bytes survive the round trip.
        String s = "\r\n" + new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "\r\n--" + boundary;
        int at = s.indexOf(delimiter);
        while (at >= 0) {
            int start = at + delimiter.length();
            int next = s.indexOf(delimiter, start);
            if (next < 0 || s.startsWith("--", start)) {
                break;
            }
            String part = s.substring(start, next);
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd >= 0) {
                String headers = part.substring(0, headerEnd);
                int n = headers.indexOf("name=\"");
                if (n >= 0) {
                    String name = headers.substring(n + 6, headers.indexOf('"', n + 6));
                    parts.put(name, part.substring(headerEnd + 4).getBytes(StandardCharsets.ISO_8859_1));
                }
            }
            at = next;
        }
        return parts;
    }

    /** Lines of the picture from tesseract's TSV: {text, "left top width height"} each. */
    private static List<String[]> ocrLines(byte[] image) throws Exception {
        File file = File.createTempFile("standin-picture", ".img");
        String tsv;
        try {
            Files.write(file.toPath(), image);
            tsv = run(null, "tesseract", file.getPath(), "-", "-l", "eng", "tsv");
        } finally {
            file.delete();
        }
        Map<String, int[]> lineBoxes = new HashMap<>();
        Map<String, StringBuilder> texts = new LinkedHashMap<>();
        for (String row : tsv.split("\n")) {
            String[] c = row.split("\t", -1);
            if (c.length < 11 || !(c[0].equals("4") || c[0].equals("5"))) {
                continue;
            }
            String key = c[2] + "/" + c[3] + "/" + c[4];
            int[] box = {Integer.parseInt(c[6]), Integer.parseInt(c[7]),
                    Integer.parseInt(c[6]) + Integer.parseInt(c[8]), Integer.parseInt(c[7]) + Integer.parseInt(c[9])};
            String word = c.length > 11 ? c[11].trim() : "";
            if (c[0].equals("4")) {
                lineBoxes.put(key, box);
            } else if (!word.isEmpty()) {
                StringBuilder text = texts.get(key);
                if (text == null) {
                    texts.put(key, new StringBuilder(word));
                } else {
                    text.append(' ').append(word);
                }
            }
        }
        List<String[]> lines = new ArrayList<>();
        for (Map.Entry<String, StringBuilder> e : texts.entrySet()) {
            // tesseract writes a level-4 row for every line before that line's words
            int[] r = lineBoxes.get(e.getKey());
            lines.add(new String[]{e.getValue().toString(),
                    r[0] + " " + r[1] + " " + (r[2] - r[0]) + " " + (r[3] - r[1])});
        }
        return lines;
    }

    /**
     * {source code, apertium pair} for an API pair: "en" and "spa" either way; from=auto takes the
     * other language of to. Null for any other pair.
     */
    private static String[] pair(String from, String to) {
        // The real API detects the language of the text for from=auto. Here the source is only
        // inferred from to, so with to=en the text is always taken as Spanish, whatever it says.
        if ("auto".equals(from)) {
            from = "en".equals(to) ? "spa" : "spa".equals(to) ? "en" : null;
        }
        if ("en".equals(from) && "spa".equals(to)) {
            return new String[]{"en", "eng-spa"};
        }
        if ("spa".equals(from) && "en".equals(to)) {
            return new String[]{"spa", "spa-eng"};
        }
        // Only English and Spanish are served, while the real API offers many more languages;
        // every other pair gets 58001 here.
        return null;
    }

    private static String translate(String[] pair, String line) throws Exception {
        return line.trim().isEmpty() ? "" : run(line, "apertium", "-u", pair[1]).trim();
    }

    /** Runs a command with the given stdin (UTF-8, or none) and returns its stdout. */
    private static String run(String input, String... command) throws Exception {
        Process p = new ProcessBuilder(command)
                .redirectError(ProcessBuilder.Redirect.to(new File("/dev/null"))).start();
        OutputStream stdin = p.getOutputStream();
        if (input != null) {
            stdin.write(input.getBytes(StandardCharsets.UTF_8));
        }
        stdin.close();
        String out = new String(readAll(p.getInputStream()), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) {
            throw new IOException(command[0] + " failed");
        }
        return out;
    }

    private static boolean missing(Map<String, String> fields, String... names) {
        for (String name : names) {
            if (fields.get(name) == null || fields.get(name).isEmpty()) {
                return true;
            }
        }
        return false;
    }

    private static String error(String code, String msg) {
        return "{\"error_code\":" + quote(code) + ",\"error_msg\":" + quote(msg) + "}";
    }

    /** A JSON string literal; all but printable ASCII is escaped, so the body is plain ASCII. */
    private static String quote(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c == '\n') {
                sb.append("\\n");
            } else if (c < 0x20 || c > 0x7e) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.append('"').toString();
    }

    private static String md5(String s) throws Exception {
        return md5(s.getBytes(StandardCharsets.UTF_8));
    }

    private static String md5(byte[] bytes) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
