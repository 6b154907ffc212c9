package com.veltadex.onigiri.media.player;

/**
 * AudioPlayer.Callback with empty methods, so a subclass overrides only what it needs.
 */
public abstract class SimplePlayCallback implements AudioPlayer.Callback {

    @Override
    public void onPrepared() {
    }

    @Override
    public void onProgress(int position, int duration, int percent) {
    }

    @Override
    public void onCompletion() {
    }

    @Override
    public void onStopped() {
    }

    @Override
    public void onError(int what, int extra) {
    }
}
