package com.veltadex.onigiri.core.hotfix;

import com.veltadex.onigiri.core.util.Logger;
import com.tencent.tinker.lib.tinker.TinkerInstaller;
import com.tencent.tinker.loader.app.ApplicationLike;

/**
 * A crash may come from the patch: it is cleaned, so the next start runs without it, and the crash then goes on to
 * the handler that was there before.
 */
public class PatchUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {
    private final ApplicationLike applicationLike;
    private final Thread.UncaughtExceptionHandler previous;

    public PatchUncaughtExceptionHandler(ApplicationLike applicationLike) {
        this.applicationLike = applicationLike;
        this.previous = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        Logger.logError(this, "uncaught exception, cleaning the patch: " + throwable);
        TinkerInstaller.cleanPatch(applicationLike.getApplication());
        if (previous != null) {
            previous.uncaughtException(thread, throwable);
        } else {
            throwable.printStackTrace();
        }
    }
}
