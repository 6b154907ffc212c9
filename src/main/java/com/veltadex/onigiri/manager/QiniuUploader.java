/*
 * Uploads a local file in two steps: a token request to the API for the media type, then a
 * blocking multipart POST of the token, a content-hash key and the file to the URL the token
 * carries. upload chains the steps with flatMap on the io scheduler, and post builds the form and
 * parses the JSON answer. ProgressBody streams the file and writes the share sent into the
 * progress map under its path. getProgress reads that map from any thread.
 */
package com.veltadex.onigiri.manager;

import com.google.gson.Gson;
import com.veltadex.onigiri.account.AccountManager;
import com.veltadex.onigiri.api.ApiNetManager;
import com.veltadex.onigiri.api.api.mimir.ImageApi;
import com.veltadex.onigiri.api.model.mimir.QiniuTokenResponse;
import com.veltadex.onigiri.core.util.HashUtils;

import java.io.File;
import java.io.IOException;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;
import retrofit2.adapter.rxjava.HttpException;
import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Uploads local files to the storage service: asks the API for an upload token, then posts the
 * file as a form (token, key, file) to the upload URL the token names. The key is the file's
 * content hash. The progress of each local path is kept for the screens that show it.
 */
public class QiniuUploader {

    public enum MediaType {
        IMAGE, VOICE
    }

    /** What the upload service answers. */
    public static class UploadResult {
        private String key;

        public String getKey() {
            return key;
        }
    }

    private static final okhttp3.MediaType OCTET_STREAM = okhttp3.MediaType.parse("application/octet-stream");

    private static final QiniuUploader INSTANCE = new QiniuUploader();

    private final OkHttpClient client = new OkHttpClient();
    private final Gson gson = new Gson();
    /**
     * Concurrent because writeTo updates it on an io thread while screens read it. Values run from
     * 0 to 1.
     */
    private final Map<String, Double> progress = new ConcurrentHashMap<>();

    public static QiniuUploader getInstance() {
        return INSTANCE;
    }

    /** 0..1 for a path being or having been uploaded; -1 when it is unknown or its upload failed. */
    public double getProgress(String path) {
        Double value = path == null ? null : progress.get(path);
        // A removed entry after a failure reads the same as a path never uploaded.
        return value == null ? -1 : value;
    }

    public Observable<UploadResult> upload(final String path, MediaType type) {
        // Lowercased with Locale.US so that IMAGE always becomes "image", whatever the device
        // locale's case rules.
        return ApiNetManager.getInstance().getApi(ImageApi.class)
                .getQiniuToken(AccountManager.getInstance().getAuthorization(), type.name().toLowerCase(Locale.US))
                .flatMap(new Func1<QiniuTokenResponse, Observable<UploadResult>>() {
                    @Override
                    public Observable<UploadResult> call(final QiniuTokenResponse token) {
                        // Defers the blocking post until subscription, so it runs on the io thread
                        // chosen below.
                        return Observable.fromCallable(new Callable<UploadResult>() {
                            @Override
                            public UploadResult call() throws Exception {
                                return post(path, token);
                            }
                        });
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    private UploadResult post(String path, QiniuTokenResponse token) throws IOException {
        File file = new File(path);
        // Set before hashing, so the path already reads 0 while the key is computed.
        progress.put(path, 0d);
        try {
            RequestBody form = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("token", token.getToken())
                    .addFormDataPart("key", HashUtils.FileHasher.hashFile(file))
                    .addFormDataPart("file", file.getName(), new ProgressBody(path, file))
                    .build();
            Request request = new Request.Builder().url(token.getUploadUrl()).post(form).build();
            try (Response response = client.newCall(request).execute()) {
                ResponseBody body = response.body();
                // The body is read fully while the response is open, and a null body counts as
                // empty text. The error branch wraps this text in a new body because the original
                // one is already consumed.
                String text = body == null ? "" : body.string();
                if (!response.isSuccessful()) {
                    throw new HttpException(retrofit2.Response.error(ResponseBody.create(body == null
                            ? null : body.contentType(), text), response));
                }
                // writeTo already reaches 1 once all bytes are sent. This confirms it after a
                // successful status.
                progress.put(path, 1d);
                return gson.fromJson(text, UploadResult.class);
            }
        } catch (IOException | RuntimeException e) {
            // Clearing the entry makes getProgress report -1. The exception still reaches the
            // subscriber.
            progress.remove(path);
            throw e;
        }
    }

    /** The file's bytes, recording the share written so far under its path. */
    private class ProgressBody extends RequestBody {
        private final String path;
        private final File file;

        ProgressBody(String path, File file) {
            this.path = path;
            this.file = file;
        }

        @Override
        public okhttp3.MediaType contentType() {
            return OCTET_STREAM;
        }

        @Override
        public long contentLength() {
            return file.length();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            // At least 1 so an empty file cannot divide by zero. An empty file never enters the
            // loop, so its progress stays 0 until post sets 1. Example: a 20000-byte file read as
            // 8192, 8192 and 3616 bytes gives 0.41, 0.82 and 1.0.
            long total = Math.max(file.length(), 1);
            long written = 0;
            try (Source source = Okio.source(file)) {
                Buffer buffer = new Buffer();
                long read;
                while ((read = source.read(buffer, 8192)) != -1) {
                    // Moves the bytes out of buffer, leaving it empty for the next read.
                    sink.write(buffer, read);
                    written += read;
                    progress.put(path, (double) written / total);
                }
            }
        }
    }
}
