package com.tencent.tinker.lib.service;

import android.app.IntentService;
import android.content.Intent;

/** STAND-IN for Tinker (not served here): the service that receives the result of installing a patch. */
public abstract class AbstractResultService extends IntentService {

    public AbstractResultService() {
        super(AbstractResultService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
    }

    public abstract void onPatchResult(PatchResult result);
}
