package com.veltadex.onigiri.media;

/**
 * Playback callbacks that MediaPlayerWrapper sends to its listeners. Positions and durations are
 * plain ints, and their units are set by the implementer.
 */
public interface MediaPlayerControl {

    void onPrepared(int width, int height, int duration);

    void onBufferingUpdate(int percent);

    void onAttach();

    void onCompletion();

    void onBufferingStart();

    void onStop();

    void onPause();

    void onBufferingEnd();

    void onError(int what, int extra);

    void setMediaPlayEntity(ProgressCallback progressCallback);

    void onProgressUpdate(int position, int duration, int percent);

    void onDetach();
}
