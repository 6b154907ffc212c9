package com.veltadex.onigiri.stub;

import java.util.HashMap;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

/**
 * STAND-IN for the app's update service: the newest release's info at /app/android/update and its
 * APK at /app/android/onigiri.apk. install() starts with the running version (13000) and no
 * newer one; publish() puts out a release.
 */
public class UpdateRoutes {

    private static UpdateRoutes current;

    private final StubServer server;
    private int version = 13000;
    private int leastVersion = 13000;
    private String versionName = "1.3.0";
    private String desc = "";
    private byte[] apk = new byte[0];

    private UpdateRoutes(StubServer server) {
        this.server = server;
    }

    public static synchronized void install(StubServer server) {
        final UpdateRoutes r = new UpdateRoutes(server);
        current = r;
        server.open("GET", "/app/android/update", c -> r.info());
        server.open("GET", "/app/android/onigiri.apk", c -> r.apk());
    }

    public static void publish(int version, int leastVersion, String versionName, String desc, byte[] apk) {
        synchronized (current) {
            current.version = version;
            current.leastVersion = leastVersion;
            current.versionName = versionName;
            current.desc = desc;
            current.apk = apk;
        }
    }

    private synchronized MockResponse info() {
        Map<String, Object> info = new HashMap<>();
        info.put("version", version);
        info.put("least_version", leastVersion);
        info.put("version_name", versionName);
        info.put("desc", desc);
        info.put("apk_url", server.url() + "app/android/onigiri.apk");
        return StubServer.json(info);
    }

    private synchronized MockResponse apk() {
        return new MockResponse().setHeader("Content-Type", "application/vnd.android.package-archive")
                .setBody(new Buffer().write(apk));
    }
}
