/*
 * Looks up the newest release and downloads its APK. fetchUpdateInfo reads the info on an IO
 * thread and stores it in lastInfo, which getApkUrl reads later. downloadWithPermission asks for
 * storage access first; download then streams the body to a temporary ".part" file, emitting a
 * DownloadProgress per chunk, and renames it to the target path only once it is complete.
 */
package com.veltadex.onigiri.update;

import android.Manifest;
import android.app.Activity;

import com.google.gson.Gson;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.veltadex.onigiri.AppConstants;
import com.veltadex.onigiri.api.ApiNetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.Callable;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Fetches the update info from the update service under the API root, and downloads the APK it
 * names to getApkFile(), reporting the bytes written as they arrive.
 */
public class UpdateDownloader {

    /** Where the update service answers, under the API root. */
    static final String INFO_PATH = "app/android/update";

    public static class DownloadProgress {
        public final int downloadedBytes;
        /** 0 when the length is unknown. */
        public final int totalBytes;

        DownloadProgress(int downloadedBytes, int totalBytes) {
            this.downloadedBytes = downloadedBytes;
            this.totalBytes = totalBytes;
        }
    }

    private static final OkHttpClient CLIENT = new OkHttpClient();
    /**
     * volatile because it is written on an IO thread and read from whatever thread calls
     * getApkUrl.
     */
    private static volatile UpdateInfo lastInfo;

    /** The info is kept, so getApkUrl() names its APK. */
    public static Observable<UpdateInfo> fetchUpdateInfo() {
        return Observable.fromCallable(new Callable<UpdateInfo>() {
            @Override
            public UpdateInfo call() throws Exception {
                Request request = new Request.Builder().url(ApiNetManager.getAPIRootUrl() + INFO_PATH).build();
                // try-with-resources closes the response, and with it the body, after parsing; a
                // non-2xx status becomes an IOException delivered as onError.
                try (Response response = CLIENT.newCall(request).execute()) {
                    if (!response.isSuccessful()) {
                        throw new IOException("update info: HTTP " + response.code());
                    }
                    return new Gson().fromJson(response.body().charStream(), UpdateInfo.class);
                }
            }
        }).doOnNext(new Action1<UpdateInfo>() {
            @Override
            public void call(UpdateInfo info) {
                lastInfo = info;
            }
        }).subscribeOn(Schedulers.io());
    }

    /** The APK of the last update info fetched; null before one was. */
    public static String getApkUrl() {
        // Read once into a local, so a concurrent fetch can't change it between the null check and
        // the getter.
        UpdateInfo info = lastInfo;
        return info == null ? null : info.getApkUrl();
    }

    public static File getApkFile() {
        return new File(AppConstants.applicationContext.getExternalFilesDir("update"), "onigiri.apk");
    }

    /** Asks for the storage permission first; without it the download fails with a SecurityException. */
    public static Observable<DownloadProgress> downloadWithPermission(Activity activity, final String url, final String path) {
        return new RxPermissions(activity).request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .flatMap(new Func1<Boolean, Observable<DownloadProgress>>() {
                    @Override
                    public Observable<DownloadProgress> call(Boolean granted) {
                        if (!granted) {
                            return Observable.error(new SecurityException("storage permission denied"));
                        }
                        return download(url, path);
                    }
                });
    }

    static Observable<DownloadProgress> download(final String url, final String path) {
        return Observable.create(new Observable.OnSubscribe<DownloadProgress>() {
            @Override
            public void call(Subscriber<? super DownloadProgress> subscriber) {
                File file = new File(path);
                // The download goes to a sibling ".part" file, so the target path only ever holds
                // a finished download; for example, a path ending in onigiri.apk is written as
                // onigiri.apk.part first.
                File partial = new File(path + ".part");
                try (Response response = CLIENT.newCall(new Request.Builder().url(url).build()).execute()) {
                    if (!response.isSuccessful()) {
                        throw new IOException("download: HTTP " + response.code());
                    }
                    ResponseBody body = response.body();
                    // contentLength is -1 when the server sends no length, and max maps that to 0.
                    int total = (int) Math.max(body.contentLength(), 0);
                    int done = 0;
                    file.getParentFile().mkdirs();
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(partial)) {
                        byte[] buffer = new byte[8192];
                        int read;
                        // Progress is cumulative: reads of 8192, 8192 and 100 bytes emit 8192,
                        // 16384 and 16484, each with the same total. The unsubscribed check stops
                        // reading after the current chunk.
                        while ((read = in.read(buffer)) != -1 && !subscriber.isUnsubscribed()) {
                            out.write(buffer, 0, read);
                            done += read;
                            subscriber.onNext(new DownloadProgress(done, total));
                        }
                    }
                    // An unsubscribed caller gets no terminal event; the partial file is only
                    // deleted.
                    if (subscriber.isUnsubscribed()) {
                        partial.delete();
                        return;
                    }
                    // An existing target is deleted first. The condition reads as (target exists
                    // and its delete failed) or the rename failed, since && binds tighter than ||.
                    if (file.exists() && !file.delete() || !partial.renameTo(file)) {
                        throw new IOException("can't write " + path);
                    }
                    subscriber.onCompleted();
                } catch (IOException e) {
                    partial.delete();
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io());
    }
}
