// Part of the stand-in for the app's backend: the HTTP server, routing, sign-in checks and the
// JSON helpers that the route classes share.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * A small working replacement for the app's REST backend. It listens on localhost:18089 (the
 * host and port in res/values/urls.xml); each endpoint is /name[/placeholder...]. State is kept
 * in memory for the life of the JVM. Every request but prelogin, login, followup_login and
 * picture must carry a known X-Key with its X-Me, or it gets 401. Success bodies are always JSON
 * ({} or [] when there is nothing to say); errors carry {"error": text}.
 */
public class BackendServer {
    public static final int PORT = 18089;
    static final Store store = new Store();

    private static final Map<String, Route> routes = new HashMap<>();
    private static boolean started;
    private static HttpServer server;

    interface Handler {
        /** Returns a JSONObject, a JSONArray or (for pictures) a byte[] JPEG. */
        Object handle(Call c) throws Exception;
    }

    private static class Route {
        String method;
        int params;
        boolean auth;
        Handler handler;
    }

    static class HttpError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        HttpError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    static HttpError fail(int code, String message) {
        return new HttpError(code, message);
    }

    /** One request: the placeholders, the body, the signed-in user and extra reply headers. */
    static class Call {
        final List<String> params = new ArrayList<>();
        byte[] body = new byte[0];
        String contentType;
        Store.User me;
        final Map<String, String> replyHeaders = new LinkedHashMap<>();

        String param(int i) {
            return params.get(i);
        }

        int page(int i) {
            try {
                return Integer.parseInt(params.get(i));
            } catch (NumberFormatException e) {
                throw fail(400, "bad page");
            }
        }

        String text() {
            return new String(body, StandardCharsets.UTF_8);
        }

        JSONObject json() throws JSONException {
            return text().trim().isEmpty() ? new JSONObject() : new JSONObject(text());
        }

        JSONArray jsonArray() throws JSONException {
            return text().trim().isEmpty() ? new JSONArray() : new JSONArray(text());
        }
    }

    static {
        AccountRoutes.register();
        PeopleRoutes.register();
        QuestionRoutes.register();
        ListRoutes.register();
    }

    /** A route that needs a signed-in user. */
    static void route(String method, String name, int params, Handler handler) {
        add(method, name, params, true, handler);
    }

    /** A route open to anyone. */
    static void open(String method, String name, int params, Handler handler) {
        add(method, name, params, false, handler);
    }

    private static void add(String method, String name, int params, boolean auth, Handler handler) {
        Route r = new Route();
        r.method = method;
        r.params = params;
        r.auth = auth;
        r.handler = handler;
        routes.put(name, r);
    }

    /**
     * Binds localhost:18089 once per JVM. If the address is in use (another class loader's copy
     * of this class, or another process), that server is taken to be the running backend.
     */
    public static synchronized void ensureStarted() {
        if (started) return;
        try {
            HttpServer s = HttpServer.create(new InetSocketAddress("localhost", PORT), 0);
            s.createContext("/", BackendServer::serve);
            s.setExecutor(Executors.newFixedThreadPool(8, r -> {
                Thread t = new Thread(r, "backend-stand-in");
                t.setDaemon(true);
                return t;
            }));
            s.start();
            server = s;
        } catch (BindException e) {
            // already running
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        started = true;
    }

    /** For the tests: the push token that the user's app sent last (fcm_update). */
    public static String fcmToken(String userId) {
        synchronized (store) {
            return store.user(userId).fcmToken;
        }
    }

    /** For the tests: the notification ids that the user's app reported (fcm_report). */
    public static List<String> fcmReports(String userId) {
        synchronized (store) {
            return new ArrayList<>(store.user(userId).reports);
        }
    }

    /** For the tests: the targets that shares of the question were reported with (share). */
    public static List<String> shares(String questionId) {
        synchronized (store) {
            return new ArrayList<>(store.question(questionId).shares);
        }
    }

    /** For the tests: the user's default share target (update_share). */
    public static String shareButton(String userId) {
        synchronized (store) {
            return store.user(userId).shareButton;
        }
    }

    /** For the tests: the user's feedback, "dnd=… done=… [suggestions]". */
    public static String feedback(String userId) {
        synchronized (store) {
            Store.User u = store.user(userId);
            return "dnd=" + u.dnd + " done=" + u.feedbackDone + " " + u.suggestions;
        }
    }

    /** For the tests: whether the user's upvote of the opinion is anonymous, or null if none. */
    public static Boolean upvotedAnonymously(String answerId, String userId) {
        synchronized (store) {
            Store.Act a = store.answer(answerId).upvotes.get(store.user(userId));
            return a == null ? null : a.anon;
        }
    }

    /** For the tests: whether the user's plus-ask of the question is anonymous, or null if none. */
    public static Boolean askedAnonymously(String questionId, String userId) {
        synchronized (store) {
            Store.Act a = store.question(questionId).askers.get(store.user(userId));
            return a == null ? null : a.anon;
        }
    }

    /** For the tests: the texts of the question's opinions, oldest first. */
    public static List<String> opinions(String questionId) {
        synchronized (store) {
            List<String> texts = new ArrayList<>();
            for (Store.Answer a : store.question(questionId).answers) texts.add(a.text);
            return texts;
        }
    }

    /** Runs the server alone until the process is stopped. */
    public static void main(String[] args) {
        ensureStarted();
        System.out.println(server != null ? "Backend stand-in listening on http://localhost:" + PORT
                : "localhost:" + PORT + " is already in use; a backend is running there");
    }

    private static void serve(HttpExchange ex) throws IOException {
        Call c = new Call();
        int code = 200;
        Object result;
        try {
            String[] seg = ex.getRequestURI().getRawPath().split("/", -1);
            Route r = seg.length > 1 ? routes.get(seg[1]) : null;
            if (r == null || seg.length - 2 != r.params) throw fail(404, "no such endpoint");
            if (!r.method.equals(ex.getRequestMethod())) throw fail(405, "expected " + r.method);
            for (int i = 2; i < seg.length; i++) c.params.add(URLDecoder.decode(seg[i], "UTF-8"));
            c.body = readAll(ex.getRequestBody());
            c.contentType = ex.getRequestHeaders().getFirst("Content-Type");
            synchronized (store) {
                if (r.auth) {
                    c.me = store.session(ex.getRequestHeaders().getFirst("X-Key"), ex.getRequestHeaders().getFirst("X-Me"));
                }
                result = r.handler.handle(c);
            }
        } catch (HttpError e) {
            code = e.code;
            result = obj("error", e.getMessage());
        } catch (JSONException e) {
            code = 400;
            result = obj("error", "bad JSON: " + e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            code = 500;
            result = obj("error", String.valueOf(e));
        }
        byte[] out;
        if (result instanceof byte[]) {
            out = (byte[]) result;
            ex.getResponseHeaders().set("Content-Type", "image/jpeg");
        } else {
            out = String.valueOf(result).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        }
        for (Map.Entry<String, String> h : c.replyHeaders.entrySet()) ex.getResponseHeaders().set(h.getKey(), h.getValue());
        ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
        OutputStream os = ex.getResponseBody();
        os.write(out);
        os.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    // ---- JSON helpers ---------------------------------------------------------------------

    /** An object from key/value pairs; null values are left out. */
    static JSONObject obj(Object... keyValues) {
        return put(new JSONObject(), keyValues);
    }

    static JSONObject put(JSONObject o, Object... keyValues) {
        try {
            for (int i = 0; i < keyValues.length; i += 2) {
                if (keyValues[i + 1] != null) o.put((String) keyValues[i], keyValues[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return o;
    }

    /** Page n (1 first) of a list, size items a page; empty past the end. */
    static <T> List<T> page(List<T> all, int n, int size) {
        int from = Math.max(0, (n - 1) * size);
        if (from >= all.size()) return Collections.emptyList();
        return all.subList(from, Math.min(all.size(), from + size));
    }

    /** privacy_mode 1 is public, anything else anonymous. */
    static boolean anon(JSONObject body, String key) {
        return body.optInt(key, 0) != 1;
    }
}
