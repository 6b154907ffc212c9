/*
 * App-wide audio helper: one lazily created player plays voice URLs, and the position of a clip
 * that is interrupted or paused is saved per URL so a later play with needSeek resumes from there.
 * playUrl, playContentVoice and playUrlResume all end in playAt, which either toggles the current
 * clip or switches to a new one.
 */
package com.veltadex.onigiri.ui.helper;

import android.content.Context;
import android.text.TextUtils;

import com.veltadex.onigiri.api.model.mimir.RichShareContent;
import com.veltadex.onigiri.media.MediaPlayerControl;
import com.veltadex.onigiri.media.MediaPlayerWrapper;
import com.veltadex.onigiri.ui.group.ShareDetail;
import com.veltadex.onigiri.util.ToastUtils;

import java.util.HashMap;

public class VoiceHelper {
    /**
     * Maps a URL to its saved position; getPosition returns -1 for URLs without an entry.
     */
    private HashMap<String, Integer> positions;
    private MediaPlayerWrapper player;

    /**
     * The holder class is initialized on the first call, which is when the single instance is
     * created.
     */
    public static VoiceHelper getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        public static final VoiceHelper INSTANCE = new VoiceHelper();
    }

    private VoiceHelper() {
        positions = new HashMap<>();
    }

    /**
     * The player keeps the first context passed in; later contexts are not used once it exists.
     */
    private MediaPlayerWrapper ensurePlayer(Context context) {
        if (player == null) {
            player = new MediaPlayerWrapper(context);
            player.setProximityEnabled(true);
        }
        return player;
    }

    public int getPosition(String url) {
        if (positions.containsKey(url)) {
            return positions.get(url);
        }
        return -1;
    }

    public void playContentVoice(Context context, ShareDetail detail, boolean needSeek,
                                 MediaPlayerControl listener) {
        RichShareContent shareContent = detail.getVoiceLink();
        if (shareContent != null) {
            playUrlResume(context, shareContent.getVoice(), needSeek, listener);
        }
    }

    public void playUrl(Context context, String url, MediaPlayerControl listener) {
        if (TextUtils.isEmpty(url)) {
            ToastUtils.showToast("无效的音频地址");
            return;
        }
        playUrlResume(context, url, false, listener);
    }

    /**
     * Calling this with the URL that is playing pauses it and saves its position. Otherwise the
     * current clip's position is saved if one is playing, any saved position for the new URL is
     * dropped, and the new URL starts at position when that is above -1, or from the beginning
     * otherwise.
     */
    public void playAt(Context context, String url, int position, MediaPlayerControl listener) {
        if (TextUtils.isEmpty(url)) {
            ToastUtils.showToast("无效的音频地址");
            return;
        }

        MediaPlayerWrapper player = ensurePlayer(context);
        if (player.isPlayingUri(url)) {
            player.pause();

            String oldUrl = player.getSourceUrl();
            int oldPosition = player.getCurrentPosition();
            positions.put(oldUrl, oldPosition);
        } else if (player.isPlaying()) {
            String oldUrl = player.getSourceUrl();
            int oldPosition = player.getCurrentPosition();
            positions.put(oldUrl, oldPosition);

            positions.remove(url);
            if (position > -1) {
                player.play(url, position, listener);
            } else {
                player.play(url, listener);
            }
        } else {
            positions.remove(url);
            if (position > -1) {
                player.play(url, position, listener);
            } else {
                player.play(url, listener);
            }
        }
    }

    /**
     * Takes and removes the saved position only when needSeek is set. Example: A is interrupted at
     * 12000 ms and stored; playUrlResume(A, true) passes 12000 to playAt, which starts A there.
     */
    public void playUrlResume(Context context, String url, boolean needSeek, MediaPlayerControl listener) {
        int position = -1;
        if (needSeek && positions.containsKey(url)) {
            position = positions.get(url);
            positions.remove(url);
        }
        playAt(context, url, position, listener);
    }

    public void pause() {
        if (player != null) {
            player.stop();
        }
    }

    /**
     * Clears every saved position, then stops the player through pause.
     */
    public void stop() {
        positions.clear();
        pause();
    }

    public void resume() {
        if (player != null) {
            player.pauseIfPlaying();
        }
    }

    /**
     * Also forgets all saved positions.
     */
    public void release() {
        if (player != null) {
            player.release();
        }
        positions.clear();
    }
}
