package com.tencent.tinker.lib.patch;

/** STAND-IN for Tinker (not served here): installs an upgrade patch. */
public class UpgradePatch {
}
