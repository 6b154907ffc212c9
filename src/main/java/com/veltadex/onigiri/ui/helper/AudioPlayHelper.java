/*
 * Adapts VoiceHelper's player to the simpler AudioPlayer.Callback. Each play call hands
 * VoiceHelper a new CallbackControl, which forwards the player's events to the given callback;
 * stop pauses the shared player.
 */
package com.veltadex.onigiri.ui.helper;

import android.content.Context;

import com.veltadex.onigiri.media.MediaPlayerControl;
import com.veltadex.onigiri.media.ProgressCallback;
import com.veltadex.onigiri.media.player.AudioPlayer;

/**
 * Plays a file through VoiceHelper's player (the one player of the app) and reports to an
 * AudioPlayer.Callback. Playing the file that is playing pauses it, as in VoiceHelper.
 */
public class AudioPlayHelper {

    /**
     * Lazy holder: the instance is built when InstanceHolder is first loaded, on the first call,
     * and class initialisation makes that happen once even across threads.
     */
    public static AudioPlayHelper getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        public static final AudioPlayHelper INSTANCE = new AudioPlayHelper();
    }

    private AudioPlayHelper() {
    }

    public void play(Context context, String path, AudioPlayer.Callback callback) {
        VoiceHelper.getInstance().playUrl(context, path, new CallbackControl(callback));
    }

    /**
     * Stops playback; the saved positions of the share voices are kept.
     */
    public void stop() {
        VoiceHelper.getInstance().pause();
    }

    private static class CallbackControl implements MediaPlayerControl {
        private final AudioPlayer.Callback callback;

        CallbackControl(AudioPlayer.Callback callback) {
            this.callback = callback;
        }

        /**
         * The video size is dropped, so an audio caller only learns that playback is ready.
         */
        @Override
        public void onPrepared(int width, int height, int duration) {
            callback.onPrepared();
        }

        @Override
        public void onProgressUpdate(int position, int duration, int percent) {
            callback.onProgress(position, duration, percent);
        }

        @Override
        public void onCompletion() {
            callback.onCompletion();
        }

        /**
         * Pause, stop and detach all map to onStopped, so the callback can't tell them apart.
         */
        @Override
        public void onPause() {
            callback.onStopped();
        }

        @Override
        public void onStop() {
            callback.onStopped();
        }

        @Override
        public void onDetach() {
            callback.onStopped();
        }

        @Override
        public void onError(int what, int extra) {
            callback.onError(what, extra);
        }

        /**
         * Buffering, attach and the progress entity have no counterpart in AudioPlayer.Callback
         * and are ignored.
         */
        @Override
        public void onBufferingUpdate(int percent) {
        }

        @Override
        public void onAttach() {
        }

        @Override
        public void onBufferingStart() {
        }

        @Override
        public void onBufferingEnd() {
        }

        @Override
        public void setMediaPlayEntity(ProgressCallback progressCallback) {
        }
    }
}
