package com.tencent.tinker.lib.tinker;

import android.content.Context;

import com.tencent.tinker.lib.listener.DefaultPatchListener;
import com.tencent.tinker.lib.patch.UpgradePatch;
import com.tencent.tinker.lib.reporter.DefaultLoadReporter;
import com.tencent.tinker.lib.reporter.DefaultPatchReporter;
import com.tencent.tinker.lib.service.AbstractResultService;
import com.tencent.tinker.lib.service.PatchResult;
import com.tencent.tinker.loader.app.ApplicationLike;

/**
 * STAND-IN for Tinker (hot-fix host, not served here): records that it was installed and the path of the patch it
 * was last asked to apply, and reports it applied to the result service given at install, as Tinker does once a
 * patch is in place; cleanPatch forgets it. Nothing is loaded.
 */
public final class TinkerInstaller {

    private static boolean installed;
    private static String receivedPatch;
    private static Class<? extends AbstractResultService> resultService;

    private TinkerInstaller() {
    }

    public static synchronized void install(ApplicationLike applicationLike, DefaultLoadReporter loadReporter,
                                            DefaultPatchReporter patchReporter, DefaultPatchListener listener,
                                            Class<? extends AbstractResultService> resultServiceClass,
                                            UpgradePatch upgradePatch) {
        installed = true;
        resultService = resultServiceClass;
    }

    public static synchronized void cleanPatch(Context context) {
        receivedPatch = null;
    }

    public static synchronized void onReceiveUpgradePatch(Context context, String patchLocation) {
        receivedPatch = patchLocation;
        if (resultService != null) {
            PatchResult result = new PatchResult();
            result.isSuccess = true;
            result.rawPatchFilePath = patchLocation;
            try {
                resultService.newInstance().onPatchResult(result);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    // ---- stand-in only ----

    public static synchronized boolean isInstalled() {
        return installed;
    }

    /** The path of the patch last received and not cleaned since, or null. */
    public static synchronized String getReceivedPatch() {
        return receivedPatch;
    }
}
