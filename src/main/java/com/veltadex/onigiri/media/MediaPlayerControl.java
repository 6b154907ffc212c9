package com.veltadex.onigiri.media;

/**
 * Playback controls. Positions and durations are plain ints, and their units are set by the
 * implementer.
 */
public interface MediaPlayerControl {

    void updateProgress(int position, int duration, int buffer);

    void seekTo(int position);

    void play();

    void resume();

    void pause();

    void prepare();

    void release();

    void stop();

    void setVideoSize(int width, int height);

    void setMediaPlayEntity(ProgressCallback progressCallback);

    void onTouchSeek(int seekStep, int defaultStep, int maxStep);

    void toggleFullscreen();
}
