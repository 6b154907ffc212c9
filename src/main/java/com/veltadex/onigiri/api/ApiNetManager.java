/*
 * Builds one shared OkHttp client and Retrofit instance and hands out cached Retrofit proxies for
 * API interfaces. Every request first passes RequestInterceptor, which adds the default headers
 * registered for each ProjectInfo whose path occurs in the URL and may rewrite that path. It then
 * passes LoggingInterceptor, which logs the final request and response while LOGGABLE is true. The
 * header and rewrite maps are read at request time, so entries added later apply to the next call
 * without rebuilding anything. Changing the base URL, by contrast, rebuilds Retrofit and empties
 * the proxy cache.
 */
package com.veltadex.onigiri.api;

import android.util.Log;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import okio.Buffer;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public final class ApiNetManager {

    public static boolean LOGGABLE = false;
    public static boolean DEBUG = false;
    public static final int CURRENT_DEBUG_CHANNEL_INDEX = 0;
    public static final String[] DEBUG_CHANNELS = new String[]{
        ""
    };

    public static final String ROOT_URL = "api-test.example";

    public static final String BASE_PATH = "/";
    public static final String PROTOCOL = "http";

    public static final ProjectInfo PROJECT_MIMIR = new ProjectInfo("mimir_v1", "/mimir/v1");
    public static final ProjectInfo PROJECT_RIND = new ProjectInfo("rind", "/rind/v1");
    public static final ProjectInfo PROJECT_VARYS = new ProjectInfo("varys", "/varys");
    public static final ProjectInfo PROJECT_YMIR_API = new ProjectInfo("ymir_api", "/ymir/v1");

    private OkHttpClient mHttpClient;
    private Retrofit mRetrofit;
    /**
     * Maps an interface class to the proxy made by the current mRetrofit; it must be emptied
     * whenever mRetrofit is replaced, or old proxies keep using the old base URL.
     */
    private Map<Class<?>, Object> apiCache;
    /**
     * Keyed by ProjectInfo value equality, so a separately built ProjectInfo with the same name
     * and path reaches the same headers.
     */
    private Map<ProjectInfo, Map<String, String>> defaultHeaders;
    /**
     * The value is text that replaces the project's path inside every matching request URL.
     */
    private Map<ProjectInfo, String> mProjectUrlInterceptorMap;

    private ApiNetManager() {
        mHttpClient = new OkHttpClient.Builder()
                .hostnameVerifier(new HostnameVerifier() {
                    @Override
                    public boolean verify(String hostname, SSLSession session) {
                        // Delegates to the platform's default verifier, so host checking is the
                        // same as with no custom verifier.
                        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                    }
                })
                .addInterceptor(new RequestInterceptor())
                .addNetworkInterceptor(new LoggingInterceptor())
                .build();

        // initRetrofit reads only mHttpClient, so it can run before the maps below exist.
        initRetrofit(getAPIRootUrl());

        apiCache = new HashMap<>();
        defaultHeaders = new HashMap<>();
        mProjectUrlInterceptorMap = new HashMap<>();
    }

    public static String getAPIRootUrl() {
        // a setting may point the app at another server; the code's own root is the default
        String rootUrl = System.getProperty("onigiri.api.root", PROTOCOL + "://" + ROOT_URL + BASE_PATH);
        if (rootUrl.endsWith("/")) {
            return rootUrl;
        }
        return rootUrl + "/";
    }

    public static ApiNetManager getInstance() {
        return InstanceHolder.instance;
    }

    private void initRetrofit(String baseUrl) {
        mRetrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(mHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
    }

    public void addDefaultHeader(ProjectInfo projectInfo, String headerName, String headerValue) {
        if (defaultHeaders.containsKey(projectInfo)) {
            Map<String, String> headers = defaultHeaders.get(projectInfo);
            // A key present with a null value gets a fresh map instead of failing on put.
            if (headers == null) {
                headers = new HashMap<>();
            }
            headers.put(headerName, headerValue);
            defaultHeaders.put(projectInfo, headers);
        } else {
            Map<String, String> headers = new HashMap<>();
            headers.put(headerName, headerValue);
            defaultHeaders.put(projectInfo, headers);
        }
    }

    public void addDefaultHeaders(ProjectInfo projectInfo, Map<String, String> headers) {
        if (defaultHeaders.containsKey(projectInfo)) {
            Map<String, String> oldHeaders = defaultHeaders.get(projectInfo);
            if (oldHeaders != null) {
                oldHeaders.putAll(headers);
            }
        } else {
            // The caller's map itself is stored, so later addDefaultHeader calls for this project
            // write into that map.
            defaultHeaders.put(projectInfo, headers);
        }
    }

    public void changeBaseUrl(String baseUrl) {
        // Proxies built by the old Retrofit would keep the old base URL, so the cache is emptied
        // before rebuilding.
        apiCache.clear();
        initRetrofit(baseUrl);
    }

    @SuppressWarnings("unchecked")
    public <T> T getApi(Class<T> cls) {
        if (apiCache == null) {
            apiCache = new HashMap<>();
        }
        if (mRetrofit == null) {
            // After recycle the rebuild uses getAPIRootUrl, not a URL passed earlier to
            // changeBaseUrl.
            initRetrofit(getAPIRootUrl());
        }
        if (apiCache.containsKey(cls)) {
            return cls.cast(apiCache.get(cls));
        } else {
            T api = mRetrofit.create(cls);
            apiCache.put(cls, api);
            return api;
        }
    }

    public void interceptProjectBaseUrl(ProjectInfo projectInfo, String newBaseUrl) {
        mProjectUrlInterceptorMap.put(projectInfo, newBaseUrl);
    }

    public void recycle() {
        mRetrofit = null;
        apiCache.clear();
        apiCache = null;
    }

    public void refreshBaseUrl() {
        changeBaseUrl(getAPIRootUrl());
    }

    public static class ProjectInfo {
        public final String name;
        public final String path;

        public ProjectInfo(String name, String path) {
            this.name = name;
            this.path = path;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }

            ProjectInfo that = (ProjectInfo)o;

            if (name != null ? !name.equals(that.name) : that.name != null) {
                return false;
            }
            return path != null ? path.equals(that.path) : that.path == null;

        }

        @Override
        public int hashCode() {
            int result = name != null ? name.hashCode() : 0;
            result = 31 * result + (path != null ? path.hashCode() : 0);
            return result;
        }

        public boolean isUrlMatchedProject(String url) {
            if (url == null) {
                return false;
            }
            return url.contains(path);
        }
    }

    class RequestInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            Request.Builder builder = request.newBuilder();
            HttpUrl httpUrl = request.url();

            // Matching uses the URL as it arrived, before any rewrite below, so headers follow the
            // original project path.
            for (ProjectInfo projectInfo : defaultHeaders.keySet()) {
                if (projectInfo.isUrlMatchedProject(httpUrl.url().toString())) {
                    Map<String, String> headers = defaultHeaders.get(projectInfo);

                    for (String headerName : headers.keySet()) {
                        // addHeader appends rather than replaces, so a name also set by an @Header
                        // parameter is sent with both values.
                        builder.addHeader(headerName, headers.get(headerName));
                    }
                }
            }

            for (ProjectInfo projectInfo : mProjectUrlInterceptorMap.keySet()) {
                if (projectInfo.isUrlMatchedProject(httpUrl.url().toString())) {
                    String newBaseUrl = mProjectUrlInterceptorMap.get(projectInfo);
                    // String.replace swaps every occurrence of the path; if several projects
                    // match, each rewrite starts from the original URL and the last one set wins.
                    builder.url(
                            httpUrl.url().toString().replace(projectInfo.path, newBaseUrl)
                    );
                }
            }

            return chain.proceed(builder.build());
        }
    }

    class LoggingInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();

            long t1 = System.nanoTime();

            if (LOGGABLE) {
                String bodyString = "";
                try {
                    final Request copy = request.newBuilder().build();
                    final Buffer buffer = new Buffer();
                    // A bodiless request such as a GET has a null body; the resulting exception is
                    // swallowed and the body logs as empty.
                    copy.body().writeTo(buffer);
                    bodyString = buffer.readUtf8();
                } catch (Exception ignore) {

                }

                Log.i("RequestSend", String.format("Sending request %s %s on %s%n---HEADER---%n%s---BODY---%n%s",
                        request.method(), request.url(), chain.connection(), request.headers(), bodyString));
            }

            Response response = chain.proceed(request);

            long t2 = System.nanoTime();

            if (LOGGABLE) {
                // The nanosecond difference becomes milliseconds, e.g. 2,500,000 ns logs as 2.5ms.
                Log.i("ResponseReceive", String.format("Received response for %s %s in %.1fms with response code %s%n---HEADER---%n%s",
                        request.method(), response.request().url(), (t2 - t1) / 1e6d,
                        response.code(), response.headers()));
            }

            return response;
        }
    }

    /**
     * The instance is created when getInstance first touches this class, and JVM class
     * initialisation makes that happen only once across threads.
     */
    private static class InstanceHolder {
        public static ApiNetManager instance = new ApiNetManager();
    }
}
