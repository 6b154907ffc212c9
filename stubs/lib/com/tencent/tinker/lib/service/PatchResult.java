package com.tencent.tinker.lib.service;

/** STAND-IN for Tinker (not served here): the result of installing a patch. */
public class PatchResult {
    public boolean isSuccess;
    public String rawPatchFilePath;
}
