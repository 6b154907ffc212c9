package com.veltadex.onigiri.core.hotfix;

import com.veltadex.onigiri.core.util.Logger;
import com.veltadex.onigiri.core.util.Preferences;
import com.tencent.tinker.lib.service.AbstractResultService;
import com.tencent.tinker.lib.service.PatchResult;

import java.io.File;

/**
 * Receives the result of installing a downloaded patch. The patch file is named after its hash, so a patch that
 * installed is remembered as "patch_version" and is not downloaded again.
 */
public class NewPatchListener extends AbstractResultService {

    @Override
    public void onPatchResult(PatchResult result) {
        if (result == null) {
            return;
        }
        Logger.logInfo(this, "patch result success=" + result.isSuccess + " path=" + result.rawPatchFilePath);
        if (result.isSuccess && result.rawPatchFilePath != null) {
            Preferences.getInstance().putString("patch_version", new File(result.rawPatchFilePath).getName());
        }
    }
}
