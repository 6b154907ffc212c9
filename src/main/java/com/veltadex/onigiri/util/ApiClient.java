package com.veltadex.onigiri.util;

import com.google.gson.Gson;

import java.util.concurrent.Callable;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import retrofit2.adapter.rxjava.HttpException;
import rx.Observable;

/**
 * One JSON POST to a URL that a response handed out (not one of the Retrofit interfaces' paths),
 * its answer read as T. A status other than 2xx fails with the same HttpException the Retrofit
 * calls fail with, carrying the error body.
 */
public class ApiClient<T> {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Gson GSON = new Gson();

    private final Class<T> type;
    private String authorization;
    private String url;
    private Object body;

    public ApiClient(Class<T> type) {
        this.type = type;
    }

    public ApiClient<T> authorization(String authorization) {
        this.authorization = authorization;
        return this;
    }

    public ApiClient<T> url(String url) {
        this.url = url;
        return this;
    }

    public ApiClient<T> body(Object body) {
        this.body = body;
        return this;
    }

    /** Sends the request once per subscription. */
    public Observable<T> execute() {
        return Observable.fromCallable(new Callable<T>() {
            @Override
            public T call() throws Exception {
                Request.Builder request = new Request.Builder()
                        .url(url)
                        .post(RequestBody.create(JSON, GSON.toJson(body)));
                if (authorization != null) {
                    request.header("Authorization", authorization);
                }
                try (Response response = CLIENT.newCall(request.build()).execute()) {
                    ResponseBody responseBody = response.body();
                    String text = responseBody == null ? "" : responseBody.string();
                    if (!response.isSuccessful()) {
                        throw new HttpException(retrofit2.Response.error(
                                ResponseBody.create(JSON, text), response));
                    }
                    return GSON.fromJson(text, type);
                }
            }
        });
    }
}
