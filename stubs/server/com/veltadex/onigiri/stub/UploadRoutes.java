package com.veltadex.onigiri.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.veltadex.onigiri.api.model.mimir.QiniuTokenResponse;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

/**
 * STAND-IN for the storage service's upload: hands out upload tokens (mimir qiniu/token), takes
 * form uploads (token, key, file) at /qiniu/upload and serves each file back under its key at
 * /qiniu/files/{key}. The other areas answer what was uploaded (a key, or qiniu://key for a voice) as
 * its URL here (url(), served()), as the backend answers its storage's keys. install() starts from
 * empty state.
 */
public class UploadRoutes {

    /** The fields of a link that name an upload. */
    private static final List<String> MEDIA = Arrays.asList("image", "voice", "video");
    private static UploadRoutes current;

    private final StubServer server;
    private final Set<String> tokens = new HashSet<>();
    private final Map<String, byte[]> files = new HashMap<>();

    private UploadRoutes(StubServer server) {
        this.server = server;
    }

    public static void install(StubServer server) {
        final UploadRoutes r = new UploadRoutes(server);
        current = r;
        server.authorized("GET", "/mimir/v1/qiniu/token", c -> r.token());
        server.open("POST", "/qiniu/upload", r::upload);
        server.open("GET", "/qiniu/files/(.+)", c -> r.file(c.group(1)));
    }

    /** Where an upload is served: a key (or qiniu://key) as its URL here; a web URL or a path as it is. */
    static String url(String stored) {
        String key = stored == null ? "" : stored.replaceFirst("^qiniu://", "");
        boolean uploaded = !key.isEmpty() && !key.contains(":") && !key.startsWith("/");
        return uploaded ? current.server.url() + "qiniu/files/" + key : stored;
    }

    /** A copy of the model as the API answers it: the uploads its links name (at any depth) as their URLs. */
    static <T> T served(Object model, Class<T> type) {
        JsonElement tree = StubServer.GSON.toJsonTree(model);
        serve(tree, false);
        return StubServer.GSON.fromJson(tree, type);
    }

    private static void serve(JsonElement element, boolean link) {
        if (element.isJsonArray()) {
            for (JsonElement item : element.getAsJsonArray()) {
                serve(item, link);
            }
        } else if (element.isJsonObject()) {
            for (Map.Entry<String, JsonElement> field : element.getAsJsonObject().entrySet()) {
                if (link && MEDIA.contains(field.getKey()) && field.getValue().isJsonPrimitive()) {
                    field.setValue(new JsonPrimitive(url(field.getValue().getAsString())));
                } else {
                    serve(field.getValue(), "links".equals(field.getKey()));
                }
            }
        }
    }

    private synchronized MockResponse token() {
        String token = UUID.randomUUID().toString();
        tokens.add(token);
        QiniuTokenResponse response = new QiniuTokenResponse();
        response.setToken(token);
        response.setUploadUrl(server.url() + "qiniu/upload");
        response.setHttpsUploadUrl(server.url() + "qiniu/upload");
        response.setDomain(server.url() + "qiniu/files/");
        return StubServer.json(response);
    }

    /** Parts are cut from the raw bytes read as ISO-8859-1, which keeps every byte of the file. */
    private synchronized MockResponse upload(StubServer.Call c) {
        String type = c.request.getHeader("Content-Type");
        String boundary = "--" + type.substring(type.indexOf("boundary=") + "boundary=".length());
        Map<String, String> parts = new HashMap<>();
        for (String part : new String(c.raw, StandardCharsets.ISO_8859_1).split(boundary)) {
            int nameAt = part.indexOf("name=\"");
            int dataAt = part.indexOf("\r\n\r\n");
            if (nameAt < 0 || dataAt < 0) {
                continue;
            }
            String name = part.substring(nameAt + 6, part.indexOf('"', nameAt + 6));
            parts.put(name, part.substring(dataAt + 4, part.length() - 2));
        }
        if (!tokens.contains(parts.get("token"))) {
            return StubServer.error(401, "bad_token", "invalid upload token");
        }
        String key = parts.get("key");
        if (key == null || !parts.containsKey("file")) {
            return StubServer.error(400, "bad_request", "key and file are required");
        }
        files.put(key, parts.get("file").getBytes(StandardCharsets.ISO_8859_1));
        Map<String, String> body = new HashMap<>();
        body.put("key", key);
        body.put("hash", key);
        return StubServer.json(body);
    }

    private synchronized MockResponse file(String key) {
        byte[] bytes = files.get(key);
        if (bytes == null) {
            return StubServer.error(404, "not_found", "no file " + key);
        }
        return new MockResponse().setBody(new Buffer().write(bytes));
    }
}
