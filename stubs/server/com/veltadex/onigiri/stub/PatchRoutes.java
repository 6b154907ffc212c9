package com.veltadex.onigiri.stub;

import java.util.HashMap;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

/**
 * STAND-IN for the hot-fix patch service: GET /apis/patch (query name, version, channel) answers the published
 * patch as {"result": {"hash", "url"}}, or 404 while none is published; the file itself is at /apis/patch/file.
 * The app finds the service through the system property onigiri.patch.root (set it to url() + "apis/").
 */
public class PatchRoutes {

    public static final String ROOT_PROPERTY = "onigiri.patch.root";

    private static PatchRoutes current;

    private final StubServer server;
    private byte[] patch;
    private String hash;

    private PatchRoutes(StubServer server) {
        this.server = server;
    }

    public static synchronized void install(StubServer server) {
        final PatchRoutes r = new PatchRoutes(server);
        current = r;
        server.open("GET", "/apis/patch", c -> r.info());
        server.open("GET", "/apis/patch/file", c -> r.file());
    }

    /** Publishes a patch file with the hash the service announces for it; null withdraws it. */
    public static void publish(byte[] patch, String hash) {
        synchronized (current) {
            current.patch = patch;
            current.hash = hash;
        }
    }

    private synchronized MockResponse info() {
        if (patch == null) {
            return StubServer.error(404, "not_found", "no patch");
        }
        Map<String, Object> info = new HashMap<>();
        info.put("hash", hash);
        info.put("url", server.url() + "apis/patch/file");
        Map<String, Object> body = new HashMap<>();
        body.put("result", info);
        return StubServer.json(body);
    }

    private synchronized MockResponse file() {
        if (patch == null) {
            return StubServer.error(404, "not_found", "no patch");
        }
        return new MockResponse().setHeader("Content-Type", "application/octet-stream")
                .setBody(new Buffer().write(patch));
    }
}
