/*
 * Stand-in for the app's school server, for runs and tests here. Not part of the app.
 * It speaks what the app speaks: POST .../WebService.asmx/<Name> with the form field request_content
 * (a JSON object), the file API (multipart .../app/upload/video and .../cosFile/upload under any
 * path prefix), GET of a stored file's URL, and a small HTML page for any other GET. Every answer is
 * computed by Store from the data seeded by stubs/server/seed.json.
 */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SchoolServer {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

    private final HttpServer http;
    private volatile Store store;
    private final ExecutorService pool = Executors.newFixedThreadPool(4);

    private SchoolServer(HttpServer http, Store store) {
        this.http = http;
        this.store = store;
    }

    /** Starts the server on 127.0.0.1:port (0 = a free port), seeded from stubs/server/seed.json. */
    public static SchoolServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        String url = "http://127.0.0.1:" + http.getAddress().getPort();
        final SchoolServer server = new SchoolServer(http, new Store(seedFile(), url));
        http.createContext("/", ex -> {
            try {
                server.handle(ex);
            } catch (Exception e) {
                e.printStackTrace();
                server.send(ex, 500, "application/json; charset=utf-8",
                        GSON.toJson(Store.fail("服务器错误：" + e)).getBytes(StandardCharsets.UTF_8));
            } finally {
                ex.close();
            }
        });
        http.setExecutor(server.pool);
        http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public Store store() {
        return store;
    }

    /** Drops every change: the store is seeded anew from the data file. */
    public void reset() throws IOException {
        store = new Store(seedFile(), url());
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** Starts the server (port from the first argument, default 0) and prints its URL. */
    public static void main(String[] args) throws IOException {
        SchoolServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(server.url());
    }

    /** -Dschool.seed, else stubs/server/seed.json under the working directory or one of its parents. */
    private static File seedFile() {
        String p = System.getProperty("school.seed", "");
        if (!p.isEmpty()) return new File(p);
        for (File d = new File(System.getProperty("user.dir")).getAbsoluteFile(); d != null; d = d.getParentFile()) {
            File f = new File(d, "stubs/server/seed.json");
            if (f.isFile()) return f;
            f = new File(d, "main/stubs/server/seed.json");
            if (f.isFile()) return f;
        }
        return new File("stubs/server/seed.json");
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String method = ex.getRequestMethod();
        int ws = path.indexOf("WebService.asmx/");
        if (ws >= 0) {
            String name = path.substring(ws + "WebService.asmx/".length());
            if (name.contains("/")) name = name.substring(0, name.indexOf('/'));
            sendJson(ex, store.call(name, requestContent(ex)));
        } else if ("POST".equals(method) && (path.endsWith("/app/upload/video") || path.endsWith("/cosFile/upload"))) {
            Map<String, String> fields = new HashMap<>();
            List<Object[]> files = new ArrayList<>();
            multipart(ex, fields, files);
            if (path.endsWith("/app/upload/video")) {
                sendJson(ex, store.uploadVideo(files));
            } else {
                sendJson(ex, store.uploadFile(fields, files));
            }
        } else if ("GET".equals(method) || "HEAD".equals(method)) {
            Object[] file = store.file(path);
            if (file != null) {
                sendFile(ex, (byte[]) file[0], (String) file[1]);
            } else {
                send(ex, 200, "text/html; charset=utf-8", page().getBytes(StandardCharsets.UTF_8));
            }
        } else {
            sendJson(ex, Store.fail("接口不存在：" + path));
        }
    }

    /** request_content from a form body (or the query), or a JSON body taken whole. */
    private JsonObject requestContent(HttpExchange ex) throws IOException {
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
        String content = null;
        if (type.contains("json")) {
            content = body;
        } else {
            Map<String, String> form = form(body);
            if (ex.getRequestURI().getRawQuery() != null) {
                for (Map.Entry<String, String> e : form(ex.getRequestURI().getRawQuery()).entrySet()) {
                    if (!form.containsKey(e.getKey())) form.put(e.getKey(), e.getValue());
                }
            }
            content = form.get("request_content");
            if (content == null) {
                JsonObject o = new JsonObject();
                for (Map.Entry<String, String> e : form.entrySet()) o.addProperty(e.getKey(), e.getValue());
                return o;
            }
        }
        try {
            JsonElement e = JsonParser.parseString(content.trim().isEmpty() ? "{}" : content);
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    private static Map<String, String> form(String body) throws UnsupportedEncodingException {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            form.put(k, v);
        }
        return form;
    }

    /** Splits a multipart/form-data body into text fields and files ({bytes, filename, content type}). */
    private static void multipart(HttpExchange ex, Map<String, String> fields, List<Object[]> files) throws IOException {
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        byte[] body = readAll(ex.getRequestBody());
        int b = type.indexOf("boundary=");
        if (b < 0) return;
        String boundary = type.substring(b + 9).split(";")[0].trim();
        if (boundary.startsWith("\"")) boundary = boundary.substring(1, boundary.length() - 1);
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2;
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0 || headEnd > next) break;
            String headers = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            int dataStart = headEnd + 4;
            int dataEnd = Math.max(dataStart, next - 2);
            byte[] data = new byte[dataEnd - dataStart];
            System.arraycopy(body, dataStart, data, 0, data.length);
            String name = param(headers, "name");
            String filename = param(headers, "filename");
            if (filename != null) {
                String ct = "application/octet-stream";
                for (String line : headers.split("\r\n")) {
                    if (line.toLowerCase().startsWith("content-type:")) ct = line.substring(13).trim();
                }
                files.add(new Object[]{data, filename, ct});
            } else if (name != null) {
                fields.put(name, new String(data, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String param(String headers, String key) {
        for (String part : headers.split(";")) {
            String p = part.trim();
            if (p.startsWith(key + "=")) {
                String v = p.substring(key.length() + 1).split("\r\n")[0].trim();
                return v.startsWith("\"") && v.endsWith("\"") && v.length() >= 2 ? v.substring(1, v.length() - 1) : v;
            }
        }
        return null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private void sendJson(HttpExchange ex, JsonObject answer) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    /** Serves a stored file, honouring a single "Range: bytes=a-b" as players ask for one. */
    private void sendFile(HttpExchange ex, byte[] data, String type) throws IOException {
        String range = ex.getRequestHeaders().getFirst("Range");
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        if (range != null && range.startsWith("bytes=") && data.length > 0) {
            String[] r = range.substring(6).split(",")[0].split("-", -1);
            long from = r[0].isEmpty() ? Math.max(0, data.length - Long.parseLong(r[1])) : Long.parseLong(r[0]);
            long to = r[0].isEmpty() || r[1].isEmpty() ? data.length - 1 : Math.min(Long.parseLong(r[1]), data.length - 1);
            if (from <= to && from < data.length) {
                byte[] part = new byte[(int) (to - from + 1)];
                System.arraycopy(data, (int) from, part, 0, part.length);
                ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + data.length);
                send(ex, 206, type, part);
                return;
            }
        }
        send(ex, 200, type, data);
    }

    private void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(status, head ? -1 : (body.length == 0 ? -1 : body.length));
        if (!head && body.length > 0) {
            OutputStream out = ex.getResponseBody();
            out.write(body);
            out.flush();
        }
    }

    private static String page() {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"><title>用户协议与隐私政策</title></head>"
                + "<body><h3>用户协议与隐私政策</h3>"
                + "<p>欢迎使用教师端。我们仅收集提供教学服务所必需的信息（手机号、姓名、头像、上课记录），"
                + "用于课程安排、签到、成长档案和课时结算，不会向第三方出售您的个人信息。</p>"
                + "<p>使用摄像头和麦克风仅用于在线上课、人脸打卡和拍摄课堂档案。您可以随时在系统设置中关闭相关权限。</p>"
                + "<p>点击“同意”即表示您已阅读并同意本协议。</p></body></html>";
    }
}
