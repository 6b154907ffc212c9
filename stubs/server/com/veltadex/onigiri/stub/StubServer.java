package com.veltadex.onigiri.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * STAND-IN for the app's backend (projects mimir, ymir, rind, varys), which is not part of this project. An in-memory
 * server on a free localhost port, built on okhttp's MockWebServer, speaking the JSON of the app's api/model classes.
 * Each area registers its routes from a Routes class of its own; state lives in those classes. Tokens it issued are
 * checked on the Authorization header; errors carry the API's error body ({status, error_code, message}).
 */
public class StubServer extends Dispatcher {

    /** The system property the app reads its API root from (see ApiNetManager.getAPIRootUrl). */
    public static final String API_ROOT_PROPERTY = "onigiri.api.root";

    public interface Handler {
        MockResponse handle(Call call) throws Exception;
    }

    /** One request as a handler sees it. */
    public static class Call {
        public final RecordedRequest request;
        public final Matcher path;
        public final String body;
        /** The body's bytes, as sent. */
        public final byte[] raw;
        /** Account id of the token on the Authorization header, or null. */
        public final String uid;

        Call(RecordedRequest request, Matcher path, byte[] raw, String uid) {
            this.request = request;
            this.path = path;
            this.raw = raw;
            this.body = new String(raw, java.nio.charset.StandardCharsets.UTF_8);
            this.uid = uid;
        }

        public String group(int i) {
            return path.group(i);
        }

        public String query(String name) {
            HttpUrl url = request.getRequestUrl();
            return url == null ? null : url.queryParameter(name);
        }

        public <T> T body(Class<T> type) {
            return GSON.fromJson(body, type);
        }
    }

    private static class Route {
        final String method;
        final Pattern path;
        final boolean authorized;
        final Handler handler;

        Route(String method, Pattern path, boolean authorized, Handler handler) {
            this.method = method;
            this.path = path;
            this.authorized = authorized;
            this.handler = handler;
        }
    }

    public static final Gson GSON = new GsonBuilder().serializeNulls().create();

    /** Kept so the level holds: MockWebServer logs every request at INFO. */
    private static final Logger WEB_LOG = Logger.getLogger(MockWebServer.class.getName());

    static {
        WEB_LOG.setLevel(Level.WARNING);
    }

    private final MockWebServer web = new MockWebServer();
    private final List<Route> routes = new ArrayList<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final List<String> log = new ArrayList<>();

    public StubServer() {
        web.setDispatcher(this);
        // each area's routes, one line each
        PatchRoutes.install(this);
        QuestionRoutes.install(this);
        NotificationRoutes.install(this);
        OrderRoutes.install(this);
        AccountRoutes.install(this);
        UploadRoutes.install(this);
        ChatRoutes.install(this);
        TagRoutes.install(this);
        UpdateRoutes.install(this);
        GroupRoutes.install(this);
        ShareRoutes.install(this);
        VarysRoutes.install(this);
        ConfigurationRoutes.install(this);
    }

    /** Starts on a free localhost port and points the app's API root at it. */
    public StubServer start() throws IOException {
        web.start(InetAddress.getByName("127.0.0.1"), 0);
        System.setProperty(API_ROOT_PROPERTY, url());
        return this;
    }

    public void stop() throws IOException {
        web.shutdown();
        System.clearProperty(API_ROOT_PROPERTY);
    }

    /** The API root, ending with "/". */
    public String url() {
        return web.url("/").toString();
    }

    /**
     * A route that anyone may call. The path is a regular expression over the path without its query; a route of the
     * same method and expression replaces the earlier one (a test may stand in for an area's route).
     */
    public void open(String method, String path, Handler handler) {
        add(new Route(method, Pattern.compile(path), false, handler));
    }

    /** A route that needs a token this server issued; others get 403. */
    public void authorized(String method, String path, Handler handler) {
        add(new Route(method, Pattern.compile(path), true, handler));
    }

    private void add(Route route) {
        for (int i = 0; i < routes.size(); i++) {
            if (routes.get(i).method.equals(route.method) && routes.get(i).path.pattern().equals(route.path.pattern())) {
                routes.set(i, route);
                return;
            }
        }
        routes.add(route);
    }

    /** Issues a new token for an account. */
    public synchronized String issueToken(String uid) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, uid);
        return token;
    }

    public synchronized void revokeTokens(String uid) {
        tokens.values().removeIf(uid::equals);
    }

    /** "METHOD path" of every request served, oldest first. */
    public synchronized List<String> requests() {
        return new ArrayList<>(log);
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        String path = request.getRequestUrl() == null ? request.getPath() : request.getRequestUrl().encodedPath();
        synchronized (this) {
            log.add(request.getMethod() + " " + path);
        }
        String uid = uidOf(request.getHeader("Authorization"));
        for (Route route : routes) {
            Matcher m = route.path.matcher(path);
            if (!route.method.equals(request.getMethod()) || !m.matches()) {
                continue;
            }
            if (route.authorized && uid == null) {
                return error(403, "token_illegal", "invalid or expired token");
            }
            try {
                return route.handler.handle(new Call(request, m, request.getBody().readByteArray(), uid));
            } catch (Exception e) {
                return error(400, "bad_request", String.valueOf(e.getMessage()));
            }
        }
        return error(404, "not_found", "no route for " + request.getMethod() + " " + path);
    }

    private synchronized String uidOf(String authorization) {
        if (authorization == null) {
            return null;
        }
        String token = authorization.substring(authorization.lastIndexOf(' ') + 1);
        return tokens.get(token);
    }

    public static MockResponse json(Object body) {
        return json(200, body);
    }

    public static MockResponse json(int code, Object body) {
        return new MockResponse().setResponseCode(code)
                .setHeader("Content-Type", "application/json; charset=utf-8")
                .setBody(GSON.toJson(body));
    }

    public static MockResponse empty() {
        return new MockResponse().setResponseCode(204);
    }

    /** The API's error body. */
    public static MockResponse error(int status, String errorCode, String message) {
        Map<String, Object> body = new HashMap<>();
        body.put("status", status);
        body.put("error_code", errorCode);
        body.put("message", message);
        body.put("errors", new ArrayList<>());
        return json(status, body);
    }
}
