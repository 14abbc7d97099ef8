// Stand-in: the app's backend (BETA_GW_HOST, UNIFY_FILE, IHOME_HOST and the other HTTPS hosts of
// stubs/hosts). One small HTTPS server on 127.0.0.1:443 keeps its data in memory, seeded from
// stubs/backend-data.json, and computes each answer from that data and the request. Endpoints are
// routed by method and path; each group of endpoints is a class with a static register(server),
// listed in ENDPOINTS. Tests call BackendServer.start() in-process; main() runs it alone.
package stubs.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

import stubs.StubTls;

public final class BackendServer {

    /** The path of BETA_GW_HOST, under which its stores' relative paths lie. */
    public static final String GW = "/appco-saas-app/";

    /** Each endpoint group registers its routes here; later issues add theirs to this list. */
    private static final List<Consumer<BackendServer>> ENDPOINTS = Arrays.asList(
            SignInEndpoints::register,
            UnifyFileEndpoints::register,
            AppVersionEndpoints::register,
            CollectorEndpoints::register,
            HotUpdateEndpoints::register,
            BacklogEndpoints::register,
            UserEndpoints::register,
            ContactEndpoints::register,
            ChatEndpoints::register,
            MessageEndpoints::register,
            OrderEndpoints::register,
            OrderDetailEndpoints::register,
            CalculatorEndpoints::register,
            KnowledgeEndpoints::register,
            LiveEndpoints::register,
            RecordEndpoints::register,
            PlanEndpoints::register,
            ProjectEndpoints::register,
            FileListEndpoints::register,
            GroupEndpoints::register,
            VoiceEndpoints::register,
            SearchEndpoints::register,
            FamilyEndpoints::register,
            DingEndpoints::register,
            WebEndpoints::register,
            MokanEndpoints::register);

    private static final String STOP = "stubs.backend.stop";
    private static BackendServer running;

    public static final Gson GSON = new Gson();

    private final JsonObject data;
    private final Map<String, Handler> routes = new ConcurrentHashMap<>();
    /** token → {"staff": the seeded staff member, "tenantId": the tenant signed in to}. */
    final Map<String, JsonObject> sessions = new ConcurrentHashMap<>();
    private HttpsServer server;

    public interface Handler {
        Reply handle(Request request) throws Exception;
    }

    private BackendServer(JsonObject data) {
        this.data = data;
    }

    /** Starts the server once per JVM (seeded afresh) and returns it; waits while another process holds the port. */
    public static synchronized BackendServer start() throws Exception {
        if (running != null) return running;
        // A server of another Robolectric sandbox in this JVM gives the port up to this one.
        Object other = System.getProperties().get(STOP);
        if (other instanceof Runnable) ((Runnable) other).run();
        File seed = new File(StubTls.stubsDir(), "backend-data.json");
        BackendServer backend = new BackendServer(
                JsonParser.parseString(new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8)).getAsJsonObject());
        for (Consumer<BackendServer> endpoints : ENDPOINTS) endpoints.accept(backend);
        backend.listen();
        running = backend;
        System.getProperties().put(STOP, (Runnable) backend::stop);
        return backend;
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("backend stand-in listening on https://127.0.0.1:443");
    }

    private void listen() throws Exception {
        HttpsConfigurator tls = new HttpsConfigurator(StubTls.serverContext());
        long deadline = System.currentTimeMillis() + 180_000;
        while (true) {
            try {
                server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
                break;
            } catch (BindException e) {
                if (System.currentTimeMillis() > deadline) throw e;
                Thread.sleep(500);
            }
        }
        server.setHttpsConfigurator(tls);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", this::exchange);
        server.start();
    }

    public synchronized void stop() {
        if (server != null) server.stop(0);
        server = null;
        synchronized (BackendServer.class) {
            if (running == this) running = null;
        }
    }

    /** The in-memory data, seeded from stubs/backend-data.json. */
    public JsonObject data() {
        return data;
    }

    /** Routes METHOD and an exact path; a path ending in '*' matches every path it begins (the longest such wins). */
    public void route(String method, String path, Handler handler) {
        routes.put(method + " " + path, handler);
    }

    /** The session of the token the request carries (bare or "SIMBA token"), or null. */
    public JsonObject session(Request request) {
        String auth = request.header("Authorization");
        if (auth == null) return null;
        return sessions.get(auth.startsWith("SIMBA ") ? auth.substring(6) : auth);
    }

    /** Whether the running server has a session of this token for this staff member (simbaId) and tenant. */
    public static synchronized boolean signedIn(String simbaId, String token, String tenantId) {
        JsonObject session = running == null || token == null ? null : running.sessions.get(token);
        return session != null && session.getAsJsonObject("staff").get("simbaId").getAsString().equals(simbaId)
                && session.get("tenantId").getAsString().equals(tenantId);
    }

    /** The ids of the answers the running server suggests for a text from one IM account to another; null when none is running. */
    public static JsonArray suggestedAnswers(String from, String to, String text) {
        BackendServer s = running;
        return s == null ? null : KnowledgeEndpoints.suggested(s, from, to, text);
    }

    /** Hands a customer (simbaId) to another staff member (simbaId), as an operator's console does. */
    public static void handOver(String customer, String staff) {
        BackendServer s = running;
        if (s != null) ContactEndpoints.handOver(s, customer, staff);
    }

    /** The handler routed for METHOD and this exact path, for another path of the same service. */
    Handler handler(String method, String path) {
        return routes.get(method + " " + path);
    }

    String openSession(JsonObject staff, String tenantId) {
        String token = UUID.randomUUID().toString().replace("-", "");
        JsonObject session = new JsonObject();
        session.add("staff", staff);
        session.addProperty("tenantId", tenantId);
        sessions.put(token, session);
        return token;
    }

    private void exchange(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Request request = new Request(exchange);
            Handler handler = routes.get(request.method + " " + request.path);
            if (handler == null) {
                String matched = "";
                for (Map.Entry<String, Handler> e : routes.entrySet()) {
                    String key = e.getKey();
                    if (key.endsWith("*") && key.length() > matched.length()
                            && (request.method + " " + request.path).startsWith(key.substring(0, key.length() - 1))) {
                        handler = e.getValue();
                        matched = key;
                    }
                }
            }
            reply = handler == null ? Reply.status(404, "no such endpoint: " + request.path) : handler.handle(request);
        } catch (Exception e) {
            reply = Reply.status(500, String.valueOf(e));
        }
        exchange.getResponseHeaders().set("Content-Type", reply.type);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    public static final class Request {
        public final String method;
        public final String path;
        public final Map<String, String> query = new LinkedHashMap<>();
        public final byte[] body;
        private final HttpExchange exchange;

        Request(HttpExchange exchange) throws IOException {
            this.exchange = exchange;
            method = exchange.getRequestMethod();
            path = exchange.getRequestURI().getPath();
            String raw = exchange.getRequestURI().getRawQuery();
            if (raw != null) {
                for (String pair : raw.split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) query.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
            body = exchange.getRequestBody().readAllBytes();
        }

        public String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        /** The host the client asked for, for URLs that point back at this server. */
        public String host() {
            return header("Host");
        }

        /** The JSON body as an object (empty when there is none). */
        public JsonObject json() {
            if (body.length == 0) return new JsonObject();
            JsonElement e = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        }

        /** A string field of the JSON body, or null. */
        public String field(String name) {
            JsonElement e = json().get(name);
            return e == null || e.isJsonNull() ? null : e.getAsString();
        }
    }

    public static final class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        /** The BaseResponse form {code, msg, data}. */
        public static Reply response(int code, String msg, Object data) {
            JsonObject o = new JsonObject();
            o.addProperty("code", code);
            o.addProperty("msg", msg);
            o.add("data", data == null ? JsonNull.INSTANCE : GSON.toJsonTree(data));
            return json(o);
        }

        public static Reply ok(Object data) {
            return response(1, "成功", data);
        }

        public static Reply fail(String msg) {
            return response(0, msg, null);
        }

        /** What the backend answers to a call without a live token: the app signs out on it. */
        public static Reply loggedOut() {
            return response(201, "登录已失效，请重新登录", null);
        }

        public static Reply json(JsonElement json) {
            return new Reply(200, "application/json; charset=UTF-8", GSON.toJson(json).getBytes(StandardCharsets.UTF_8));
        }

        public static Reply bytes(String type, byte[] body) {
            return new Reply(200, type, body);
        }

        public static Reply status(int status, String text) {
            return new Reply(status, "text/plain; charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
        }
    }
}
