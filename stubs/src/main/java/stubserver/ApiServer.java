/*
 * Replacement for the app's API server (MVideoClient, HttpPool and the downloader talk to it): a
 * small HTTP server on 127.0.0.1 on a free port. It parses each request (the API name from the
 * path "/<prefix>/<module>/<action>", or for a legacy call from the form field posted to the base
 * address), checks its sign when it has one (a wrong sign is refused), and hands it to the handler
 * an ApiModule registered for the name. Handlers answer from the state earlier requests built and
 * from the request; what only the server owns comes from the data file of each module
 * (stubserver/<area>.json). It also serves files under /files/ (HEAD, ranges) for downloads, and
 * the pictures the data files name (stubserver/images).
 *
 * start() sets the system property yiju.api.host, which the app's HttpUrlProvider reads.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ApiServer {
    public static final String HOST_PROPERTY = "yiju.api.host";
    /** The path prefix the app puts before "<module>/<action>". */
    public static final String PATH_PREFIX = "mvideo";

    public static final int ERRNO_OK = 0;
    public static final int ERRNO_PARAM = 1001;
    public static final int ERRNO_SIGN = 1002;
    public static final int ERRNO_NOT_LOGIN = 1003;
    public static final int ERRNO_NOT_FOUND = 1004;
    public static final int ERRNO_UNKNOWN_API = 1005;

    private static ApiServer sInstance;

    private final HttpServer mServer;
    private final String mBaseUrl;
    private final Map<String, ApiHandler> mApis = new ConcurrentHashMap<>();
    private final Map<String, ApiHandler> mLegacyApis = new ConcurrentHashMap<>();
    private final Map<String, byte[]> mFiles = new ConcurrentHashMap<>();
    private final List<ApiModule> mModules = new CopyOnWriteArrayList<>();
    private final List<ApiRequest> mRequests = new CopyOnWriteArrayList<>();
    private JSONObject mConfig = new JSONObject();

    private ApiServer() throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mServer.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "ApiServer");
            thread.setDaemon(true);
            return thread;
        }));
        mServer.createContext("/", this::serve);
        mBaseUrl = "http://127.0.0.1:" + mServer.getAddress().getPort();
        registerModules();
        mServer.start();
    }

    /**
     * Starts the server once per process and points the app at it (yiju.api.host).
     */
    public static synchronized ApiServer start() {
        if (sInstance == null) {
            try {
                sInstance = new ApiServer();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        System.setProperty(HOST_PROPERTY, sInstance.mBaseUrl);
        return sInstance;
    }

    public static synchronized ApiServer get() {
        return sInstance;
    }

    public static synchronized void stop() {
        if (sInstance != null) {
            sInstance.mServer.stop(0);
            sInstance = null;
            System.clearProperty(HOST_PROPERTY);
        }
    }

    /**
     * Forgets all state: the modules start again from their data files.
     */
    public synchronized void reset() {
        mApis.clear();
        mLegacyApis.clear();
        mFiles.clear();
        mRequests.clear();
        registerModules();
    }

    private void registerModules() {
        mModules.clear();
        mConfig = new JSONObject();
        for (ApiModule module : ApiModules.create()) {
            mModules.add(module);
            try {
                module.register(this);
            } catch (Exception e) {
                throw new IllegalStateException(module.getClass().getSimpleName(), e);
            }
        }
    }

    public String getBaseUrl() {
        return mBaseUrl;
    }

    /** Registers "module/action", called at /<prefix>/module/action. */
    public void api(String name, ApiHandler handler) {
        mApis.put(name, handler);
    }

    /** Registers a legacy API, posted to the base address as the form field "name=<parameters>". */
    public void legacyApi(String name, ApiHandler handler) {
        mLegacyApis.put(name, handler);
    }

    /**
     * The common config (sys/update "data"): each module puts its keys here when it registers.
     */
    public JSONObject config() {
        return mConfig;
    }

    /** Serves data at fileUrl(name), with HEAD and byte ranges. */
    public void putFile(String name, byte[] data) {
        mFiles.put(name, data);
    }

    public String fileUrl(String name) {
        return mBaseUrl + "/files/" + name;
    }

    /** The registered module of this class, to read or change its state (tests, other modules). */
    public <T extends ApiModule> T module(Class<T> type) {
        for (ApiModule module : mModules) {
            if (type.isInstance(module)) {
                return type.cast(module);
            }
        }
        return null;
    }

    /** The requests received so far, oldest first. */
    public List<ApiRequest> requests() {
        return Collections.unmodifiableList(mRequests);
    }

    /** The last request for this API name, or null. */
    public ApiRequest lastRequest(String apiName) {
        for (int i = mRequests.size() - 1; i >= 0; i--) {
            if (mRequests.get(i).apiName.equals(apiName)) {
                return mRequests.get(i);
            }
        }
        return null;
    }

    public static JSONObject ok(Object data) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("errno", ERRNO_OK);
        json.put("errmsg", "");
        json.put("data", data == null ? new JSONObject() : data);
        return json;
    }

    /** The answer of a legacy API (keyed by its name in the reply). */
    public static JSONObject legacyOk(Object data) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("status", 0);
        json.put("msg", "");
        json.put("data", data == null ? new JSONObject() : data);
        return json;
    }

    public static JSONObject error(int errno, String errmsg) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("errno", errno);
        json.put("errmsg", errmsg);
        return json;
    }

    /**
     * The JSON object in classpath resource stubserver/<area>.json (a module's data file).
     */
    public static JSONObject data(String area) {
        try (InputStream in = ApiServer.class.getClassLoader().getResourceAsStream("stubserver/" + area + ".json")) {
            if (in == null) {
                throw new IllegalStateException("no data file stubserver/" + area + ".json");
            }
            return new JSONObject(new String(readAll(in), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Serves the pictures a module's data names, at any depth: a value "<name>.png" is the
     * classpath resource stubserver/images/<name>.png, and its address takes its place.
     */
    public void images(Object data) {
        try {
            if (data instanceof JSONObject) {
                for (Iterator<String> keys = ((JSONObject) data).keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    ((JSONObject) data).put(key, image(((JSONObject) data).get(key)));
                }
            } else if (data instanceof JSONArray) {
                for (int i = 0; i < ((JSONArray) data).length(); i++) {
                    ((JSONArray) data).put(i, image(((JSONArray) data).get(i)));
                }
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private Object image(Object value) {
        if (!(value instanceof String) || !((String) value).endsWith(".png")) {
            images(value);
            return value;
        }
        try (InputStream in = ApiServer.class.getClassLoader().getResourceAsStream("stubserver/images/" + value)) {
            if (in == null) {
                throw new IllegalStateException("no image stubserver/images/" + value);
            }
            putFile("images/" + value, readAll(in));
            return fileUrl("images/" + value);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- HTTP ----

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getRawPath();
            if (path.startsWith("/files/")) {
                serveFile(exchange, path.substring("/files/".length()));
                return;
            }
            serveApi(exchange, path);
        } catch (Exception e) {
            try {
                send(exchange, 500, error(500, String.valueOf(e)));
            } catch (JSONException ignored) {
                exchange.sendResponseHeaders(500, -1);
            }
        } finally {
            exchange.close();
        }
    }

    private void serveApi(HttpExchange exchange, String path) throws Exception {
        String rawQuery = exchange.getRequestURI().getRawQuery();
        List<String[]> queryPairs = splitPairs(rawQuery == null ? "" : rawQuery, false);
        Map<String, String> query = toMap(queryPairs);
        List<String[]> form = readBody(exchange);
        Map<String, String> cookies = parseCookies(exchange.getRequestHeaders().getFirst("Cookie"));

        String rest = path.replaceFirst("^/+", "");
        if (rest.startsWith(PATH_PREFIX)) {
            rest = rest.substring(PATH_PREFIX.length()).replaceFirst("^/+", "");
        }
        rest = rest.replaceFirst("/+$", "");

        String sign = query.get("sign");
        JSONObject answer;
        if (rest.isEmpty()) {
            // legacy: every form field is one API; the answer is keyed by API name
            answer = new JSONObject();
            List<ApiRequest> calls = new ArrayList<>();
            boolean signed = false;
            for (String[] field : form) {
                if (sign != null) {
                    List<String> extra = Collections.singletonList(field[0] + "=" + field[1]);
                    if (!sign.equals(expectedSign(queryPairs, extra))) {
                        send(exchange, 403, error(ERRNO_SIGN, "sign error"));
                        return;
                    }
                    signed = true;
                }
                Map<String, String> params = toMap(splitPairs(field[1] == null ? "" : field[1], true));
                calls.add(new ApiRequest(field[0], true, query, params, cookies, signed));
            }
            List<String> setCookies = new ArrayList<>();
            for (ApiRequest request : calls) {
                mRequests.add(request);
                ApiHandler handler = mLegacyApis.get(request.apiName);
                JSONObject result = handler == null
                        ? error(ERRNO_UNKNOWN_API, "unknown api " + request.apiName) : handler.handle(request);
                answer.put(request.apiName, result);
                setCookies.addAll(request.setCookies);
            }
            beforeAnswer(exchange, cookies, setCookies);
            send(exchange, 200, answer);
            return;
        }

        boolean signed = false;
        if (sign != null) {
            List<String> extra = new ArrayList<>();
            for (String[] field : form) {
                extra.add(field[0] + "=" + field[1]);
            }
            if (!sign.equals(expectedSign(queryPairs, extra))) {
                send(exchange, 403, error(ERRNO_SIGN, "sign error"));
                return;
            }
            signed = true;
        }
        ApiRequest request = new ApiRequest(rest, false, query, toMap(form), cookies, signed);
        mRequests.add(request);
        ApiHandler handler = mApis.get(rest);
        answer = handler == null ? error(ERRNO_UNKNOWN_API, "unknown api " + rest) : handler.handle(request);
        beforeAnswer(exchange, cookies, request.setCookies);
        send(exchange, 200, answer);
    }

    /**
     * Like a web server, hands a visitor without one a BAIDUID cookie that identifies it.
     */
    private void beforeAnswer(HttpExchange exchange, Map<String, String> cookies, List<String> setCookies) {
        for (String cookie : setCookies) {
            exchange.getResponseHeaders().add("Set-Cookie", cookie);
        }
        if (!cookies.containsKey("BAIDUID")) {
            exchange.getResponseHeaders().add("Set-Cookie", "BAIDUID="
                    + Long.toHexString(Double.doubleToLongBits(Math.random())).toUpperCase()
                    + ":FG=1; Path=/; Max-Age=31536000");
        }
    }

    private void serveFile(HttpExchange exchange, String name) throws IOException {
        byte[] data = mFiles.get(name);
        if (data == null) {
            exchange.sendResponseHeaders(404, -1);
            return;
        }
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        if ("HEAD".equals(exchange.getRequestMethod())) {
            exchange.getResponseHeaders().set("Content-Length", String.valueOf(data.length));
            exchange.sendResponseHeaders(200, -1);
            return;
        }
        int start = 0;
        int end = data.length - 1;
        int code = 200;
        String range = exchange.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=")) {
            String[] bounds = range.substring("bytes=".length()).split("-", -1);
            start = Integer.parseInt(bounds[0]);
            if (!bounds[1].isEmpty()) {
                end = Math.min(end, Integer.parseInt(bounds[1]));
            }
            if (start > end) {
                exchange.getResponseHeaders().set("Content-Range", "bytes */" + data.length);
                exchange.sendResponseHeaders(416, -1);
                return;
            }
            code = 206;
            exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + data.length);
        }
        exchange.sendResponseHeaders(code, end - start + 1);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(data, start, end - start + 1);
        }
    }

    private static void send(HttpExchange exchange, int code, JSONObject json) throws IOException {
        byte[] body = json.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static List<String[]> readBody(HttpExchange exchange) throws IOException, JSONException {
        byte[] body = readAll(exchange.getRequestBody());
        List<String[]> form = new ArrayList<>();
        if (body.length == 0) {
            return form;
        }
        String text = new String(body, StandardCharsets.UTF_8);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/json")) {
            JSONObject json = new JSONObject(text);
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                form.add(new String[]{key, json.optString(key)});
            }
            return form;
        }
        return splitPairs(text, true);
    }

    private static Map<String, String> parseCookies(String header) {
        Map<String, String> cookies = new LinkedHashMap<>();
        if (header == null) {
            return cookies;
        }
        for (String part : header.split(";")) {
            int eq = part.indexOf('=');
            if (eq > 0) {
                cookies.put(part.substring(0, eq).trim(), part.substring(eq + 1).trim());
            }
        }
        return cookies;
    }

    /**
     * Splits "a=1&b=2" into decoded pairs; a part without "=" has a null value.
     */
    private static List<String[]> splitPairs(String text, boolean skipEmpty) throws UnsupportedEncodingException {
        List<String[]> pairs = new ArrayList<>();
        if (text.isEmpty()) {
            return pairs;
        }
        for (String part : text.split("&", -1)) {
            if (skipEmpty && part.isEmpty()) {
                continue;
            }
            int eq = part.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? part : part.substring(0, eq), "UTF-8");
            String value = eq < 0 ? null : URLDecoder.decode(part.substring(eq + 1), "UTF-8");
            pairs.add(new String[]{name, value});
        }
        return pairs;
    }

    private static Map<String, String> toMap(List<String[]> pairs) {
        Map<String, String> map = new LinkedHashMap<>();
        for (String[] pair : pairs) {
            map.put(pair[0], pair[1] == null ? "" : pair[1]);
        }
        return map;
    }

    /**
     * The sign the app's signer gives: the decoded query without sign, as "k=v" pairs, plus the
     * signed parameters, sorted, joined with "&" and ended with "&", then MD5 in lower-case hex.
     * Returns null when the app could not have signed this query.
     */
    static String expectedSign(List<String[]> queryPairs, List<String> extra) {
        List<String> sorted = new ArrayList<>();
        StringBuilder query = new StringBuilder();
        for (String[] pair : queryPairs) {
            if ("sign".equals(pair[0])) {
                continue;
            }
            if (query.length() > 0) {
                query.append('&');
            }
            query.append(pair[0]);
            if (pair[1] != null) {
                query.append('=').append(pair[1]);
            }
        }
        for (String kv : query.toString().split("&", -1)) {
            String[] parts = kv.split("=", -1);
            if (parts.length < 2) {
                return null;
            }
            sorted.add(parts[0] + "=" + parts[1]);
        }
        sorted.addAll(extra);
        Collections.sort(sorted);
        return md5(String.join("&", sorted) + "&");
    }

    static String md5(String text) {
        return md5(text.getBytes(StandardCharsets.UTF_8));
    }

    public static String md5(byte[] data) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(data);
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** Starts the server from a command line and keeps it running. */
    public static void main(String[] args) throws InterruptedException {
        ApiServer server = start();
        System.out.println(HOST_PROPERTY + "=" + server.getBaseUrl());
        Thread.currentThread().join();
    }
}
