package com.veltadex.onigiri.media.player;

/**
 * Playback of one local or remote audio file; Callback is what a player reports back.
 */
public interface AudioPlayer {

    interface Callback {
        void onPrepared();

        /**
         * Position and duration in ms, percent of the duration played.
         */
        void onProgress(int position, int duration, int percent);

        void onCompletion();

        /**
         * Paused, stopped, or replaced by another file.
         */
        void onStopped();

        void onError(int what, int extra);
    }
}
