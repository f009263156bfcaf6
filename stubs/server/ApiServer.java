// Stand-in for the app's HTTP API server, which can't be had (the chat side is ChatServer). The JDK's HttpServer
// on loopback, state in memory (Store, plus each area's own), every answer computed from that state. The app
// posts forms (or multipart forms) to API_HOST + path and parses {"result_code", "result_mag", "result_data"}
// with result_code 1 for success. DamitvRequest adds login_uid, the signed-in user, to each form.
// Paths live in one file per area, server/*Paths.java, each with a constructor taking the ApiServer that
// registers its paths with on(...) or raw(...); they are found by name when the server starts, so an area is
// added by adding its file. area(Class) reaches another area's object (and so its state).
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ApiServer implements Closeable {
    public static final int SUCCESS = 1;
    /** No signed-in user sent (login_uid), where the path needs one. */
    public static final int NOT_SIGNED_IN = 1001;
    /** A needed form field is missing or wrong. */
    public static final int BAD_PARAM = 1002;
    /** Mobile number or password wrong (the code LoginActivity and WelcomeActivity check). */
    public static final int WRONG_LOGIN = 1029;
    public static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** A JSON path: what it returns is result_data. */
    public interface Path {
        Object answer(Call call) throws Failure;
    }

    /** A path that writes its own answer with Call.reply. */
    public interface Raw {
        void handle(Call call) throws IOException;
    }

    /** Ends a JSON path with result_code = code. */
    public static class Failure extends Exception {
        final int code;

        public Failure(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** What a path returns when fields beside result_data go with it (e.g. friend_count). */
    public static class WithFields {
        final Object data;
        final Map<String, Object> fields = new LinkedHashMap<String, Object>();

        public WithFields(Object data, String field, Object value) {
            this.data = data;
            fields.put(field, value);
        }
    }

    public static class Upload {
        public final String fileName;
        public final byte[] data;

        Upload(String fileName, byte[] data) {
            this.fileName = fileName;
            this.data = data;
        }
    }

    /** One request: its form fields and files, its caller, and the host it was sent to. */
    public class Call {
        public final HttpExchange exchange;
        public final Map<String, String> form = new HashMap<String, String>();
        public final Map<String, Upload> files = new HashMap<String, Upload>();

        Call(HttpExchange exchange) {
            this.exchange = exchange;
        }

        public String get(String name) {
            return form.get(name);
        }

        public String need(String name) throws Failure {
            String v = form.get(name);
            if (v == null || v.isEmpty()) {
                throw new Failure(BAD_PARAM, "missing " + name);
            }
            return v;
        }

        public int num(String name, int otherwise) {
            try {
                return Integer.parseInt(form.get(name));
            } catch (NumberFormatException e) {
                return otherwise;
            }
        }

        /** The signed-in user who sends this (login_uid). */
        public Store.Account caller() throws Failure {
            String uid = form.get("login_uid");
            if (uid == null || !store.isSignedIn(uid)) {
                throw new Failure(NOT_SIGNED_IN, "not signed in");
            }
            return store.user(uid);
        }

        /** The user named by the field, or a failure. */
        public Store.Account user(String field) throws Failure {
            Store.Account a = store.user(need(field));
            if (a == null) {
                throw new Failure(BAD_PARAM, "no such user");
            }
            return a;
        }

        /** Host and port the app sent this to (from API_HOST), e.g. 127.0.0.1:8080. */
        public String hostPort() {
            String h = exchange.getRequestHeaders().getFirst("Host");
            return h != null ? h : exchange.getLocalAddress().getHostString() + ":" + port();
        }

        /** The host alone. */
        public String host() {
            String h = hostPort();
            return h.startsWith("[") ? h.substring(0, h.indexOf(']') + 1) : h.replaceFirst(":\\d+$", "");
        }

        /** The app's paging: limit is the page index, offset the page size (0: the whole list); a copy of that page. */
        public <T> List<T> page(List<T> all) {
            int size = num("offset", 20);
            if (size == 0) return new ArrayList<T>(all);
            size = Math.max(1, size);
            int from = Math.min(all.size(), Math.max(0, num("limit", 0)) * size);
            return new ArrayList<T>(all.subList(from, Math.min(all.size(), from + size)));
        }

        public void reply(int status, String type, byte[] body) throws IOException {
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        }
    }

    public final Store store;
    public final ChatServer chat;
    private final HttpServer http;
    private final Map<String, Path> paths = new HashMap<String, Path>();
    private final Map<String, Raw> raws = new HashMap<String, Raw>();
    private final Map<Class<?>, Object> areas = new LinkedHashMap<Class<?>, Object>();

    /** Listens on this loopback port (0: a free one); chat is where the chat accounts it hands out live. */
    public ApiServer(int port, Store store, ChatServer chat) throws IOException {
        this.store = store;
        this.chat = chat;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 50);
        http.createContext("/", ex -> serve(ex));
        http.setExecutor(Executors.newSingleThreadExecutor(new ThreadFactory() {
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "api-server");
                t.setDaemon(true);
                return t;
            }
        }));
        loadAreas();
        http.start();
    }

    private void loadAreas() {
        try {
            File dir = new File(ApiServer.class.getResource("ApiServer.class").toURI()).getParentFile();
            String[] names = dir.list();
            Arrays.sort(names);
            for (String f : names) {
                if (f.endsWith("Paths.class") && !f.contains("$")) {
                    Class<?> c = Class.forName("server." + f.substring(0, f.length() - 6), true, ApiServer.class.getClassLoader());
                    areas.put(c, c.getConstructor(ApiServer.class).newInstance(this));
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("loading the server/*Paths areas", e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The base the app's Constants.API_HOST takes, e.g. http://127.0.0.1:8080. */
    public String url() {
        return "http://" + http.getAddress().getHostString() + ":" + port();
    }

    public void on(String path, Path answer) {
        paths.put(path, answer);
    }

    /** A raw path; one ending in "/" takes every path below it. */
    public void raw(String path, Raw handler) {
        raws.put(path, handler);
    }

    @SuppressWarnings("unchecked")
    public <A> A area(Class<A> area) {
        return (A) areas.get(area);
    }

    private void serve(HttpExchange ex) throws IOException {
        Call call = new Call(ex);
        try {
            String path = ex.getRequestURI().getPath();
            parse(call);
            Raw raw = raws.get(path);
            for (Map.Entry<String, Raw> e : raws.entrySet()) {
                if (raw == null && e.getKey().endsWith("/") && path.startsWith(e.getKey())) {
                    raw = e.getValue();
                }
            }
            Path p = paths.get(path);
            if (raw != null) {
                raw.handle(call);
            } else if (p == null) {
                answer(call, 404, 404, "no such path: " + path, null);
            } else {
                try {
                    answer(call, 200, SUCCESS, "ok", p.answer(call));
                } catch (Failure f) {
                    answer(call, 200, f.code, f.getMessage(), null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            answer(call, 500, 500, String.valueOf(e), null);
        } finally {
            ex.close();
        }
    }

    private void answer(Call call, int status, int code, String message, Object data) throws IOException {
        Map<String, Object> body = new LinkedHashMap<String, Object>();
        body.put("result_code", code);
        body.put("result_mag", message);
        if (data instanceof WithFields) {
            body.putAll(((WithFields) data).fields);
            data = ((WithFields) data).data;
        }
        body.put("result_data", data);
        call.reply(status, "application/json; charset=utf-8", GSON.toJson(body).getBytes("UTF-8"));
    }

    private static void parse(Call call) throws IOException {
        String query = call.exchange.getRequestURI().getRawQuery();
        if (query != null) {
            urlencoded(query, call.form);
        }
        String type = call.exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] body = readAll(call.exchange.getRequestBody());
        if (type == null || body.length == 0) {
            return;
        }
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
        if (type.startsWith("multipart/form-data") && boundary.find()) {
            multipart(body, boundary.group(1), call);
        } else if (type.startsWith("application/x-www-form-urlencoded")) {
            urlencoded(new String(body, "UTF-8"), call.form);
        }
    }

    private static void urlencoded(String text, Map<String, String> form) throws IOException {
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    private static final Pattern NAME = Pattern.compile("(?:^|[;\\s])name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");

    private static void multipart(byte[] body, String boundary, Call call) throws IOException {
        byte[] b = new byte[body.length + 2];
        b[0] = '\r';
        b[1] = '\n';
        System.arraycopy(body, 0, b, 2, body.length);
        byte[] delim = ("\r\n--" + boundary).getBytes("ISO-8859-1");
        for (int at = indexOf(b, delim, 0); at >= 0; ) {
            int start = at + delim.length;
            int next = start + 2 <= b.length && b[start] != '-' ? indexOf(b, delim, start + 2) : -1;
            int headEnd = next < 0 ? -1 : indexOf(b, "\r\n\r\n".getBytes("ISO-8859-1"), start + 2);
            if (next < 0 || headEnd < 0 || headEnd > next) {
                return;
            }
            String head = new String(b, start + 2, headEnd - start - 2, "UTF-8");
            byte[] content = Arrays.copyOfRange(b, headEnd + 4, next);
            Matcher name = NAME.matcher(head);
            Matcher file = FILENAME.matcher(head);
            if (name.find()) {
                if (file.find()) {
                    call.files.put(name.group(1), new Upload(file.group(1), content));
                } else {
                    call.form.put(name.group(1), new String(content, "UTF-8"));
                }
            }
            at = next;
        }
    }

    private static int indexOf(byte[] in, byte[] what, int from) {
        outer:
        for (int i = from; i <= in.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) {
                if (in[i + j] != what[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    @Override
    public void close() {
        http.stop(0);
    }
}
