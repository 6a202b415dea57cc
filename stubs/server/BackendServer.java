// Stand-in for the app's REST backend (which can't be had): a small HTTP server on 127.0.0.1 that
// answers the endpoints the app calls from an in-memory Store seeded from a JSON file. Logins issue
// bearer tokens that every other call must carry; what the app posts is stored and served again.
//
// With -Dbackend.outsideHosts.keystore=stubs/server/outside-hosts.p12 it also answers the outside hosts the
// app names (Register, update check and notes, crash report, logging) over HTTPS on 127.0.0.1:443, where
// the run's -Djdk.net.hosts.file=stubs/server/hosts points them (the client trusts outside-trust.p12).
//
// By hand: java -cp target/classes:<gson.jar> server.BackendServer [seed.json] [port]
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class BackendServer {
    /** Default seed, next to this file. */
    public static final String DEFAULT_SEED = "stubs/server/seed.json";

    final Store store;
    private final HttpServer http;
    private final HttpsServer outside;
    private final List<Route> routes = new ArrayList<>();
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    private final Map<String, Session> refreshTokens = new ConcurrentHashMap<>();

    private BackendServer(Store store, int port) throws IOException {
        this.store = store;
        Routes.install(this);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.createContext("/", this::handle);
        http.start();
        String keystore = System.getProperty("backend.outsideHosts.keystore");
        outside = keystore == null ? null : serveOutsideHosts(keystore);
    }

    /** The same routes over HTTPS on 127.0.0.1:443, for the outside host names the run points here. */
    private HttpsServer serveOutsideHosts(String keystore) {
        try {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = Files.newInputStream(Paths.get(keystore))) {
                ks.load(in, "changeit".toCharArray());
            }
            // the JVM's first provider (under Robolectric that is Conscrypt, which the JDK's own TLS can't run beside)
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(ks, "changeit".toCharArray());
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(keys.getKeyManagers(), null, null);
            // the last test's server may still be closing its socket on 443, so a bind is tried again for a while
            HttpsServer server = null;
            for (int attempt = 0; server == null; attempt++) {
                try {
                    server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
                } catch (java.net.BindException e) {
                    if (attempt == 100) throw e;
                    Thread.sleep(50);
                }
            }
            server.setHttpsConfigurator(new HttpsConfigurator(tls));
            server.setExecutor(Executors.newFixedThreadPool(2));
            server.createContext("/", this::handle);
            server.start();
            return server;
        } catch (Exception e) {
            System.err.println("Outside hosts not served: " + e);
            return null;
        }
    }

    /** Starts a server on 127.0.0.1 (port 0: any free port) with the data of the seed file. */
    public static BackendServer start(Path seed, int port) throws IOException {
        return start(Files.readString(seed), port);
    }

    /** Starts a server on 127.0.0.1 (port 0: any free port) with the given seed JSON. */
    public static BackendServer start(String seedJson, int port) throws IOException {
        return new BackendServer(new Store(seedJson), port);
    }

    /** The base URL to give the app as its API URL, ending in "/". */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
        ((java.util.concurrent.ExecutorService) http.getExecutor()).shutdownNow();
        if (outside != null) {
            outside.stop(0);
            ((java.util.concurrent.ExecutorService) outside.getExecutor()).shutdownNow();
        }
    }

    public static void main(String[] args) throws IOException {
        Path seed = Paths.get(args.length > 0 ? args[0] : DEFAULT_SEED);
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8080;
        BackendServer server = start(seed, port);
        System.out.println("Backend stand-in at " + server.url() + " (seed " + seed + ")");
    }

    // ---- routing ----

    interface Handler {
        Reply handle(Call call) throws Exception;
    }

    private static final class Route {
        final String method;
        final Pattern path;
        final boolean open;
        final boolean setup;
        final Handler handler;

        Route(String method, String path, boolean open, boolean setup, Handler handler) {
            this.method = method;
            this.path = Pattern.compile(path, Pattern.CASE_INSENSITIVE);
            this.open = open;
            this.setup = setup;
            this.handler = handler;
        }
    }

    /** A route that needs a valid bearer token. The path is a regex over the path without "/". */
    void on(String method, String path, Handler handler) {
        routes.add(new Route(method, path, false, false, handler));
    }

    /** A route open without a token (logins and the like). */
    void open(String method, String path, Handler handler) {
        routes.add(new Route(method, path, true, false, handler));
    }

    /** A route that needs a valid bearer token, or the principal of a confirmed new portal (its setup calls before a login). */
    void onOrSetup(String method, String path, Handler handler) {
        routes.add(new Route(method, path, false, true, handler));
    }

    static final class Reply {
        final int status;
        final byte[] body;
        final String type;

        Reply(int status, byte[] body, String type) {
            this.status = status;
            this.body = body;
            this.type = type;
        }
    }

    /** A 302 to the location (the body names it), as a web page's form answers. */
    static Reply redirect(String location) {
        return new Reply(302, location.getBytes(StandardCharsets.UTF_8), "text/uri-list");
    }

    static Reply json(JsonElement body) {
        return new Reply(200, body.toString().getBytes(StandardCharsets.UTF_8), "application/json");
    }

    static Reply error(int status, String message) {
        JsonObject inner = new JsonObject();
        inner.addProperty("message", message);
        JsonObject body = new JsonObject();
        body.add("error", inner);
        return new Reply(status, body.toString().getBytes(StandardCharsets.UTF_8), "application/json");
    }

    /** One request: path groups, query, body (JSON, form or multipart) and the caller's session. */
    static final class Call {
        final String method;
        final String path;
        final String[] groups;
        final Map<String, List<String>> query;
        final Map<String, String> form = new LinkedHashMap<>();
        final Map<String, List<String>> formLists = new LinkedHashMap<>();
        final Map<String, byte[]> files = new LinkedHashMap<>();
        final Map<String, String> fileNames = new LinkedHashMap<>();
        final HttpExchange exchange;
        JsonElement body;
        Session session;

        Call(HttpExchange exchange, String path, Matcher m, Map<String, List<String>> query) {
            this.exchange = exchange;
            this.method = exchange.getRequestMethod();
            this.path = path;
            this.query = query;
            groups = new String[m.groupCount() + 1];
            for (int i = 0; i <= m.groupCount(); i++) groups[i] = m.group(i);
        }

        String g(int i) {
            return groups[i];
        }

        String q(String name) {
            List<String> v = query.get(name);
            return v == null || v.isEmpty() ? null : v.get(0);
        }

        String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        /** The JSON object body, or the form fields as an object. */
        JsonObject obj() {
            if (body != null && body.isJsonObject()) return body.getAsJsonObject();
            JsonObject o = new JsonObject();
            form.forEach(o::addProperty);
            return o;
        }

        long pnr() {
            return session == null ? 0 : session.pnr;
        }
    }

    static final class Session {
        final long pnr;
        final long expiresAt;
        final String access;
        final String refresh;

        Session(long pnr, long lifetimeSeconds) {
            this.pnr = pnr;
            this.expiresAt = System.currentTimeMillis() + lifetimeSeconds * 1000;
            this.access = UUID.randomUUID().toString();
            this.refresh = UUID.randomUUID().toString();
        }
    }

    /** Opens a session for the employee and answers with the token, user info and permissions. */
    Reply issueToken(JsonObject employee) {
        return tokenReply(openSession(employee), employee);
    }

    long tokenSeconds() {
        return store.settings.has("tokenSeconds") ? store.settings.get("tokenSeconds").getAsLong() : 3600;
    }

    /** A new session of the employee, its tokens known from now on. */
    Session openSession(JsonObject employee) {
        Session s = new Session(Long.parseLong(Store.str(employee, "employeeNo")), tokenSeconds());
        sessions.put(s.access, s);
        refreshTokens.put(s.refresh, s);
        return s;
    }

    /** The token, user info and permissions of an open session. */
    Reply tokenReply(Session s, JsonObject employee) {
        long lifetime = tokenSeconds();
        JsonObject oauth = new JsonObject();
        oauth.addProperty("access_token", s.access);
        oauth.addProperty("expires_in", lifetime);
        oauth.addProperty("token_type", "Bearer");
        oauth.addProperty("refresh_token", s.refresh);
        JsonObject user = new JsonObject();
        user.addProperty("personalNo", s.pnr);
        for (String f : new String[]{"firstName", "lastName", "displayName", "businessUnit", "userName"})
            if (employee.has(f)) user.add(f, employee.get(f));
        JsonObject picture = employee.has("profilePicture") && employee.get("profilePicture").isJsonObject()
                ? employee.getAsJsonObject("profilePicture") : null;
        user.addProperty("profilePictureUrl", picture == null ? "" : Store.str(picture, "url"));
        JsonObject out = new JsonObject();
        out.add("oauth", oauth);
        out.add("userInfo", user);
        out.add("permissions", employee.has("permissions") ? employee.get("permissions") : new com.google.gson.JsonArray());
        return json(out);
    }

    Session sessionForRefresh(String refreshToken) {
        return refreshTokens.get(refreshToken);
    }

    /** Ends the session behind the refresh token, so it can't be used again. */
    void retire(Session s) {
        sessions.remove(s.access);
        refreshTokens.replace(s.refresh, s, RETIRED);
    }

    static final Session RETIRED = new Session(0, 0);

    /** Ends the session of the bearer token, expired or not; false when there is none. */
    boolean endSession(String authorization) {
        Session s = authorization == null ? null : sessions.get(authorization.replaceFirst("^Bearer ", "").trim());
        if (s != null) retire(s);
        return s != null;
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            reply = dispatch(ex);
        } catch (Exception e) {
            reply = error(500, String.valueOf(e));
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        if (reply.status == 302) ex.getResponseHeaders().set("Location", new String(reply.body, StandardCharsets.UTF_8));
        ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private Reply dispatch(HttpExchange ex) throws Exception {
        // the raw target: "//v2/x" would otherwise read as a host named v2
        String path = ex.getRequestURI().toString().replaceFirst("^[a-z]+://[^/]*", "").replaceFirst("[?#].*", "")
                .replaceAll("/+", "/");
        path = path.replaceFirst("^/", "").replaceFirst("^index\\.php/", "").replaceFirst("/$", "");
        path = URLDecoder.decode(path, StandardCharsets.UTF_8);
        Map<String, List<String>> query = parseQuery(ex.getRequestURI().getRawQuery());
        String principal = ex.getRequestHeaders().getFirst("principal");
        if (principal != null && !principal.isEmpty()
                && store.first("principals", p -> principal.equals(Store.str(p, "principal"))) == null)
            return error(403, "Unknown principal " + principal);
        boolean pathKnown = false;
        // an outside host's own service is found under "host/path", else the host serves the API itself
        String host = ex instanceof com.sun.net.httpserver.HttpsExchange ? String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "") : "";
        for (String target : host.isEmpty() ? List.of(path) : List.of(host + "/" + path, path))
        for (Route r : routes) {
            Matcher m = r.path.matcher(target);
            if (!m.matches()) continue;
            pathKnown = true;
            if (!r.method.equals(ex.getRequestMethod())) continue;
            Call call = new Call(ex, path, m, query);
            if (!r.open) {
                call.session = session(ex.getRequestHeaders().getFirst("Authorization"));
                if (call.session == null && r.setup) call.session = setupSession(principal);
                if (call.session == null) return error(401, "Unauthorized");
            }
            readBody(ex, call);
            return r.handler.handle(call);
        }
        return pathKnown ? error(405, "Method not allowed") : error(404, "No endpoint " + path);
    }

    private Session session(String authorization) {
        if (authorization == null || !authorization.startsWith("Bearer ")) return null;
        Session s = sessions.get(authorization.substring(7).trim());
        if (s == null) return null;
        if (System.currentTimeMillis() >= s.expiresAt) {
            sessions.remove(s.access);
            return null;
        }
        return s;
    }

    /** A session of a confirmed new portal's first employee (setupPnr), for the portal's setup calls; null for any other principal. */
    private Session setupSession(String principal) {
        JsonObject p = principal == null ? null : store.first("principals", o -> principal.equals(Store.str(o, "principal")) && o.has("setupPnr"));
        return p == null ? null : new Session(p.get("setupPnr").getAsLong(), 0);
    }

    /** True when the Basic credentials match the seed's API client (any when the seed names none). */
    boolean clientAuthorized(Call c) {
        JsonObject client = store.settings.has("client") ? store.settings.getAsJsonObject("client") : null;
        if (client == null) return true;
        String h = c.header("Authorization");
        if (h == null || !h.startsWith("Basic ")) return false;
        String pair = new String(Base64.getDecoder().decode(h.substring(6).trim()), StandardCharsets.UTF_8);
        return pair.equals(Store.str(client, "user") + ":" + Store.str(client, "password"));
    }

    static Map<String, List<String>> parseQuery(String raw) {
        Map<String, List<String>> out = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return out;
        for (String part : raw.split("&")) {
            if (part.isEmpty()) continue;
            int eq = part.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? part : part.substring(0, eq), StandardCharsets.UTF_8);
            String v = eq < 0 ? "" : URLDecoder.decode(part.substring(eq + 1), StandardCharsets.UTF_8);
            out.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
        }
        return out;
    }

    private static void readBody(HttpExchange ex, Call call) throws IOException {
        byte[] data;
        try (InputStream in = ex.getRequestBody()) {
            data = in.readAllBytes();
        }
        if (data.length == 0) return;
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("multipart/")) {
            Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
            if (m.find()) readMultipart(data, m.group(1), call);
        } else if (type.startsWith("application/x-www-form-urlencoded")) {
            parseQuery(new String(data, StandardCharsets.UTF_8)).forEach((k, v) -> addField(call, k, v.get(0)));
        } else {
            String text = new String(data, StandardCharsets.UTF_8).trim();
            if (text.startsWith("{") || text.startsWith("[")) call.body = JsonParser.parseString(text);
        }
    }

    private static void addField(Call call, String name, String value) {
        call.formLists.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
        call.form.put(name, value);
    }

    private static void readMultipart(byte[] data, String boundary, Call call) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(data, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < data.length && data[start] == '-' && data[start + 1] == '-') break;
            start += 2; // CRLF after the delimiter
            int next = indexOf(data, delimiter, start);
            if (next < 0) break;
            int headerEnd = indexOf(data, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headerEnd < 0 || headerEnd > next) break;
            String headers = new String(data, start, headerEnd - start, StandardCharsets.UTF_8);
            int bodyEnd = next - 2; // CRLF before the next delimiter
            byte[] content = java.util.Arrays.copyOfRange(data, headerEnd + 4, Math.max(headerEnd + 4, bodyEnd));
            Matcher name = Pattern.compile("\\bname=\"([^\"]*)\"").matcher(headers);
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            if (name.find()) {
                if (file.find()) {
                    call.files.put(name.group(1), content);
                    call.fileNames.put(name.group(1), file.group(1));
                } else {
                    addField(call, name.group(1), new String(content, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
            return i;
        }
        return -1;
    }
}
