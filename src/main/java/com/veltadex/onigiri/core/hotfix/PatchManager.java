/*
 * Keeps one process-wide manager that installs Tinker hot-fix support and later asks a server for
 * a newer patch, downloads it and hands it to Tinker. init must run first, because it stores the
 * application context that getPatchPath and every Tinker call in checkAndApplyPatch use.
 * checkAndApplyPatch chains fetchPatchInfo, needsUpdate and downloadPatch on the I/O scheduler,
 * then moves to the main thread to clean the old patch and submit the new file. A downloaded file
 * is passed on only after its HashUtils.FileHasher hash equals the hash the server reported. A 404
 * from the server removes any installed patch.
 */
package com.veltadex.onigiri.core.hotfix;

import android.accounts.NetworkErrorException;
import android.app.Application;
import android.content.Context;

import com.veltadex.onigiri.core.hotfix.model.PatchInfo;
import com.veltadex.onigiri.core.hotfix.model.PatchResponse;
import com.veltadex.onigiri.core.util.ChannelUtils;
import com.veltadex.onigiri.core.util.HashUtils;
import com.veltadex.onigiri.core.util.Logger;
import com.veltadex.onigiri.core.util.Preferences;
import com.tencent.tinker.lib.listener.DefaultPatchListener;
import com.tencent.tinker.lib.patch.UpgradePatch;
import com.tencent.tinker.lib.reporter.DefaultLoadReporter;
import com.tencent.tinker.lib.reporter.DefaultPatchReporter;
import com.tencent.tinker.lib.tinker.TinkerInstaller;
import com.tencent.tinker.loader.app.ApplicationLike;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.HttpException;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class PatchManager {
    /**
     * Set once by init, so later init calls do nothing.
     */
    private boolean initialized = false;
    /**
     * Application context taken from init; it stays null until then, so getPatchPath and the
     * Tinker calls need init to have run.
     */
    private Context context = null;

    /**
     * Private, so the holder's single instance is the only one.
     */
    private PatchManager() {
    }

    public static PatchManager getInstance() {
        return PatchManagerHolder.INSTANCE;
    }

    /**
     * Returns a cold Observable: nothing is fetched until something subscribes, and the work then
     * runs on the I/O scheduler. It emits the verified file once and completes. It ends with an
     * error on a failed connection, an HTTP code of 400 or more, a hash mismatch, or any exception
     * thrown along the way.
     */
    private Observable<File> downloadPatch(final PatchInfo patchInfo){

        return Observable.create(new Observable.OnSubscribe<File>() {
            @Override
            public void call(Subscriber<? super File> subscriber) {
                HttpURLConnection urlConnection = null;
                try {
                    // The file is named by the expected hash, so each patch version gets its own
                    // path under the root chosen by getPatchPath.
                    File tmpPatchFile = new File(getPatchPath(patchInfo.getHash()));

                    // Make sure the directory exists
                    tmpPatchFile.mkdirs();

                    // Delete the temporary file if it exists
                    if (tmpPatchFile.exists()) {
                        tmpPatchFile.delete();
                    }

                    // Attempt to connect to the server
                    final URL url = new URL(patchInfo.getUrl() );

                    urlConnection = (HttpURLConnection) url.openConnection();
                    urlConnection.connect();

                    // Any status below 400, redirects included, counts as success and its body is
                    // written to the file; 400 and above is reported through onError with the code
                    // and message.
                    if (urlConnection.getResponseCode() < 400) {
                        final OutputStream output = new BufferedOutputStream(new FileOutputStream(tmpPatchFile));
                        try {
                            final InputStream input = new BufferedInputStream(urlConnection.getInputStream());
                            try {
                                // Download
                                Logger.logInfo(PatchManager.this,"start downloading patch file from " + patchInfo.getUrl());
                                int readLen;
                                // Copies in 8 KiB blocks until read returns -1; the nested finally
                                // blocks close the input and then the output even when a read or
                                // write throws.
                                final byte[] buffer = new byte[8192];
                                while (((readLen = input.read(buffer, 0, buffer.length)) >= 0)) {
                                    output.write(buffer, 0, readLen);
                                }
                            } finally {
                                input.close();
                            }
                            output.flush();
                        } finally {
                            output.close();
                        }

                        // verify the file with hash
                        final String hash = HashUtils.FileHasher.hashFile(tmpPatchFile);

                        Logger.logInfo(PatchManager.this,"downloaded file's hash = " + hash);
                        // The comparison is exact and case-sensitive, so the server must send the
                        // hash in the same URL-safe Base64 form that hashFile produces.
                        if(!patchInfo.getHash().equals(hash)) {
                            Logger.logError(PatchManager.this,"downloaded patch file's hash doesn't match the remote one. abort.");
                            subscriber.onError(new IllegalStateException("patch file's hash doesn't match"));
                        } else {
                            subscriber.onNext(tmpPatchFile);
                            subscriber.onCompleted();
                        }


                    } else {
                        subscriber.onError(new NetworkErrorException("Server returns with code "
                                + urlConnection.getResponseCode()
                                + " "
                                + urlConnection.getResponseMessage()
                        ));
                    }
                } catch (Exception e) {
                    // Every exception, such as a malformed URL or an I/O failure during the copy,
                    // ends the stream through onError instead of escaping the subscription.
                    subscriber.onError(e);
                } finally {
                    if (urlConnection != null) {
                        // Runs on success and on every error path, releasing the connection.
                        urlConnection.disconnect();
                    }
                }
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Joins the given name onto the app's external "patch" files directory, or onto the internal
     * files directory when the external one is null. Example: hash "abc" gives
     * <external>/patch/abc, or <internal files>/abc.
     */
    private String getPatchPath(String relPath){
        File rootDir = context.getExternalFilesDir("patch");
        if(rootDir == null){
            // no ext storage, switch to internal
            rootDir = context.getFilesDir();
        }

        return (rootDir.getAbsolutePath() + File.separator + relPath);
    }
    /**
     * True when the hash saved under "patch_version" differs, ignoring case, from the server's
     * hash. With nothing saved, or before Preferences.init, the stored value is the empty default,
     * so any non-empty server hash counts as new.
     */
    private boolean needsUpdate(PatchInfo patchInfo) {
        // check if there is a newer version hash
        return !Preferences.getInstance().getString("patch_version","").equalsIgnoreCase(patchInfo.getHash());
    }

    /**
     * Builds a new Retrofit client on each call and asks for patch info for this app's name, the
     * fixed version "1.3.0" and the install channel, which falls back to "QDDEV" when ChannelUtils
     * finds none. Through the RxJava adapter a non-2xx reply arrives as an HttpException, which
     * checkAndApplyPatch inspects for 404.
     */
    private Observable<PatchInfo> fetchPatchInfo() {
        // create a retrofit instance to connect to the patch api server
        final PatchApi patchApi = new Retrofit.Builder()
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                // a setting may point the app at another patch service; the code's own is the default
                .baseUrl(System.getProperty("onigiri.patch.root", "https://patch.service.example/apis/"))
                .build().create(PatchApi.class);

        return patchApi.checkPatch("Onigiri", "1.3.0",
                ChannelUtils.getChannel(context,"QDDEV"))
                .map(new Func1<PatchResponse, PatchInfo>() {
                    @Override
                    public PatchInfo call(PatchResponse patchResponse) {
                        // Only the result part of the response continues down the chain.
                        return patchResponse.getResult();
                    }
                })
                .doOnNext(new Action1<PatchInfo>() {
                    @Override
                    public void call(PatchInfo patchInfo) {
                        Logger.logInfo(PatchManager.this,"receive patch info " + patchInfo.toString());
                    }
                })
                .subscribeOn(Schedulers.io());


    }

    /**
     * Sets the default uncaught exception handler and installs Tinker with default reporters and
     * listener, NewPatchListener.class and an UpgradePatch. Does nothing when called again or with
     * null, so only the first non-null applicationLike is used.
     */
    public void init(final ApplicationLike applicationLike) {
        if (!initialized && applicationLike!=null) {
            Thread.setDefaultUncaughtExceptionHandler(new PatchUncaughtExceptionHandler(applicationLike));
            final Application application = applicationLike.getApplication();
            TinkerInstaller.install(applicationLike, new DefaultLoadReporter(application),
                    new DefaultPatchReporter(application),
                    new DefaultPatchListener(application),
                    NewPatchListener.class,
                    new UpgradePatch());

            // Stored only after install returns without throwing, so a failing install leaves the
            // manager uninitialized and a later init call can retry.
            context = applicationLike.getApplication();
            initialized = true;
        }
    }

    /**
     * Starts the check asynchronously and returns at once; the subscription is not kept, so a
     * started check cannot be cancelled from here.
     */
    public void checkAndApplyPatch() {

        fetchPatchInfo()
                .flatMap(new Func1<PatchInfo, Observable<File>>() {
                    @Override
                    public Observable<File> call(PatchInfo patchInfo) {
                        // if there is a newer patch file, download it
                        // otherwise emit null
                        if(needsUpdate(patchInfo)) {
                            Logger.logInfo(PatchManager.this,"Server patch hash is different from the local one, downloading new patch file");
                            return downloadPatch(patchInfo);
                        } else {
                            // The null item reaches the subscriber below, which skips Tinker for
                            // it, so an unchanged patch leads to no clean and no install.
                            return Observable.just((File)null);
                        }

                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<File>() {
                    @Override
                    public void call(File patchFile) {

                        // Runs on the main thread because of observeOn, while the network request,
                        // download and hashing before it stay on the I/O scheduler.
                        if(patchFile != null) {

                            Logger.logInfo(PatchManager.this,"Downloading new patch file complete. Replace old one.");

                            // firstly cleanup the old patch
                            TinkerInstaller.cleanPatch(context);
                            // Tinker receives the downloaded file by its absolute path; the file
                            // stays in the patch directory under its hash name.
                            TinkerInstaller.onReceiveUpgradePatch(context,patchFile.getAbsolutePath());

                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // A 404 means the server has no patch for this app, version and channel,
                        // so any installed patch is removed. Other errors, such as a hash mismatch
                        // or a network failure, leave the current patch in place and are only
                        // printed.
                        if(throwable instanceof HttpException && ((HttpException)throwable).code() == 404) {
                            Logger.logInfo(PatchManager.this,"patch not found, clean local patch if exists");
                            TinkerInstaller.cleanPatch(context);
                        }
                        throwable.printStackTrace();
                    }
                });




    }


    /**
     * Holder class that creates the single instance the first time getInstance touches it.
     */
    private static final class PatchManagerHolder {
        public static final PatchManager INSTANCE = new PatchManager();
    }
}
