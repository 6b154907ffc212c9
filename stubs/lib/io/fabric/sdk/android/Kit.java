package io.fabric.sdk.android;

/** STAND-IN for Fabric (crash reports, not served here): a kit Fabric starts. */
public abstract class Kit {
}
