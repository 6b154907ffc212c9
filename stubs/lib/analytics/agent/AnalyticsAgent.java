package analytics.agent;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * STAND-IN for the analytics SDK the app reports sessions, pages and events to (not served here; a plain name of
 * this project's own). It records the pages started and the events tracked; nothing leaves the app.
 */
public final class AnalyticsAgent {

    /** What start() is given: the app's key and its distribution channel. */
    public static class Config {
        public final String appKey;
        public final String channel;

        public Config(Context context, String appKey, String channel) {
            this.appKey = appKey;
            this.channel = channel;
        }
    }

    private static Config config;
    private static final List<String> pages = new ArrayList<>();
    private static final List<String> events = new ArrayList<>();

    private AnalyticsAgent() {
    }

    public static void setLogEnabled(boolean enabled) {
    }

    public static synchronized void start(Config config) {
        AnalyticsAgent.config = config;
    }

    public static void setCrashReportEnabled(boolean enabled) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static synchronized void onPageStart(String page) {
        pages.add(page);
    }

    public static void onPageEnd(String page) {
    }

    public static synchronized void onEvent(Context context, String event) {
        events.add(event);
    }

    // ---- stand-in only ----

    public static synchronized Config getConfig() {
        return config;
    }

    public static synchronized List<String> getPages() {
        return new ArrayList<>(pages);
    }

    public static synchronized List<String> getEvents() {
        return new ArrayList<>(events);
    }
}
