package com.tencent.tinker.loader.app;

import android.app.Application;

/** STAND-IN for Tinker (hot-fix host, not served here): the delegate that holds the real Application. */
public class ApplicationLike {
    private final Application application;

    public ApplicationLike(Application application) {
        this.application = application;
    }

    public Application getApplication() {
        return application;
    }
}
