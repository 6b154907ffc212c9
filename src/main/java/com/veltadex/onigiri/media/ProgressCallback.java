/*
 * Receives a playback position as a plain int through its single method.
 */
package com.veltadex.onigiri.media;

public  interface ProgressCallback{
    void onProgress(int position);
}
