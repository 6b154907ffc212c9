/*
 * Plays a video URI into this TextureView through a MediaPlayer and reports playback to listeners.
 * openVideo opens the player at once if the surface is ready; otherwise onSurfaceTextureAvailable
 * does it. prepareAsync leads to onPrepared, which records size and duration, fits the picture
 * with updateVideoSize and, with autoStart, starts playing. An int state field, checked by
 * canPerform, gates each control call and is moved by the player and surface callbacks. Losing the
 * surface stops the player and saves its position; a new surface re-prepares it and seeks back
 * before playing.
 */
package com.veltadex.onigiri.ui.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 提供播放控制的视频渲染视图
 */
public class VideoView extends TextureView {

    /**************************** 播放接口定义 ****************************/

    public interface PlaybackListener {
        /**
         * Width and height are the video's pixel size, and duration is in milliseconds, as
         * MediaPlayer returns them.
         */
        void onPrepared(int width, int height, int duration);
        void onPause();
        /**
         * percent is position / duration x 100, truncated, computed in notifyProgress.
         */
        void onProgress(int position, int duration, int percent);
        void onBufferingStart();
        void onBufferingEnd();
        void onBufferingUpdate(int percent);
        void onCompletion();
        void onPlaybackError(int what, int extra);
    }

    public interface PlaybackController extends PlaybackListener {
        /**
         * setController passes the view back here and also adds the controller as a listener, so
         * it gets every callback; onPrepared reaches it before any other listener.
         */
        void setVideoView(VideoView videoView);
    }

    /**
     * Every method is empty, so a subclass overrides only the callbacks it needs.
     */
    public static class PlaybackAdapter implements PlaybackListener {

        @Override
        public void onPrepared(int width, int height, int duration) {
        }

        @Override
        public void onPause() {
        }

        @Override
        public void onProgress(int position, int duration, int percent) {
        }

        @Override
        public void onBufferingStart() {
        }

        @Override
        public void onBufferingEnd() {
        }

        @Override
        public void onBufferingUpdate(int percent) {
        }

        @Override
        public void onCompletion() {
        }

        @Override
        public void onPlaybackError(int what, int extra) {
        }
    }

    /**************************** 常量定义 ****************************/

    // 播放器的各种状态
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_SUSPENDED = 5;
    private static final int STATE_COMPLETED = 6;
    private static final int STATE_ERROR = 7;
    private static final int STATE_RESET = 8;

    /**************************** 成员定义 ****************************/
    // URI
    private Uri videoUri;

    // 声音焦点管理器
    private AudioManager audioManager;

    // 是否自动开始播放（准备就绪之后
    private boolean autoStart = true;

    // 自定义播放控制器
    private PlaybackController controller;

    // 主线程Handler
    private Handler handler;

    // 多个播放监听器
    private List<PlaybackListener> listeners;

    // 用于进度更新的间隔
    private long updateInterval = 1000;

    // 视频时长
    private int duration;

    // 视频宽高
    private int videoWidth, videoHeight;

    // 播放器当前状态
    private int currentState = STATE_RESET;

    // 播放器当前位置
    private int currentPosition = -1;

    // 准备完成后需要跳转到的位置
    private int seekWhenPrepared = -1;

    // 宿主是否暂停过视频
    private boolean pausedByHost = false;

    // 是否已经得到音频焦点
    private boolean hasAudioFocus;

    // 原生播放器
    private MediaPlayer mediaPlayer;

    // 视频宽高调整矩阵
    private Matrix transformMatrix;

    // 视频输出的Surface
    private Surface surface;

    public VideoView(Context context) {
        this(context, null);
    }

    public VideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Field initializers run after super() returns, so surfaceListener already exists here;
        // the surface callbacks open, suspend and resume the player.
        setSurfaceTextureListener(surfaceListener);
        // Bound to the main looper, so the updates that progressUpdater posts run on the UI
        // thread.
        handler = new Handler(Looper.getMainLooper());
    }

    /************************** 控制相关 *******************************/

    private boolean canPerform(String methodName) {
        // Maps a control name to the states that allow it. PREPARING, SUSPENDED, ERROR and RESET
        // allow none, and an unknown name returns false.
        if ("start".equals(methodName)) {
            return currentState == STATE_PAUSED || currentState == STATE_PREPARED
                    || currentState == STATE_COMPLETED;
        }
        if ("pause".equals(methodName)) {
            return currentState == STATE_PLAYING;
        }
        if ("seekTo".equals(methodName)) {
            return currentState == STATE_PLAYING || currentState == STATE_PAUSED
                    || currentState == STATE_COMPLETED;
        }
        if ("stop".equals(methodName)) {
            return currentState == STATE_PREPARED || currentState == STATE_PLAYING
                    || currentState == STATE_PAUSED || currentState == STATE_COMPLETED;
        }
        return false;
    }

    public void start() {
        if (!canPerform("start")) {
            return;
        }
        if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
            // The state is PAUSED, PREPARED or COMPLETED here, so the focus update inside only
            // tries to obtain focus. Playback starts on the next line whether or not focus was
            // granted.
            requestFocusAndStart();
            mediaPlayer.start();
            // Removing first keeps a single update chain; run() reports the position at once and
            // posts the next aligned tick.
            handler.removeCallbacks(progressUpdater);
            progressUpdater.run(); // 进度更新
            currentState = STATE_PLAYING;
            currentPosition = mediaPlayer.getCurrentPosition();
            notifyProgress(currentPosition);
        }
    }

    public void pause() {
        if (!canPerform("pause")) {
            return;
        }
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            // Focus is dropped on every pause, so the next start requests it again.
            abandonAudioFocus();
            currentState = STATE_PAUSED;
            handler.removeCallbacks(progressUpdater);
            if (listeners != null) {
                for (PlaybackListener listener : listeners) {
                    listener.onPause();
                }
            }
        }
    }

    /**
     * Stays 0 until onPrepared reads it from the player.
     */
    public int getDuration() {
        return duration;
    }

    public void seekTo(int msec) {
        if (!canPerform("seekTo")) {
            return;
        }
        // Clamped to 0..duration: with a 60000 ms video, -50 becomes 0 and 70000 becomes 60000.
        if (msec < 0) {
            msec = 0;
        }
        if (msec > duration) {
            msec = duration;
        }
        // The seek runs asynchronously; currentPosition is refreshed in onSeekComplete.
        mediaPlayer.seekTo(msec);
    }

    public void updateVideoSize(int width, int height) {
        videoWidth = width;
        videoHeight = height;
        // The size is stored before this check, so onSurfaceTextureSizeChanged can apply it once
        // the view has a size.
        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // Fit factor that keeps the aspect ratio: a 1000 x 500 view and a 400 x 400 video give
        // min(2.5, 1.25) = 1.25.
        float zoomRatio = Math.min((float) getWidth() / videoWidth, (float) getHeight() / videoHeight);

        if (transformMatrix == null) {
            transformMatrix = new Matrix();
        } else {
            transformMatrix.reset();
        }
        // TextureView stretches the frame over the whole view. The matrix applies the scale first,
        // which returns the frame to its own size, then the translation, which centres it, then
        // the zoom about the view centre. In the example the frame is scaled by (0.4, 0.8), moved
        // by (300, 50) and zoomed 1.25x, giving a centred 500 x 500 picture.
        transformMatrix.preTranslate((getWidth() - width) / 2f, (getHeight() - height) / 2f);
        transformMatrix.preScale((float) width / getWidth(), (float) height / getHeight());
        transformMatrix.postScale(zoomRatio, zoomRatio, getWidth() / 2, getHeight() / 2);
        setTransform(transformMatrix);
        invalidate();
    }

    public void release() {
        // Besides freeing the player, this resets the state and both saved positions, so the next
        // available surface opens a new player from videoUri.
        releasePlayer();
    }

    public void addListener(PlaybackListener listener) {
        // The list is created on first use, which is why every notification checks it for null; a
        // listener added twice is called twice.
        if (listeners == null) {
            listeners = new ArrayList<PlaybackListener>();
        }
        listeners.add(listener);
    }

    public void setController(PlaybackController controller) {
        this.controller = controller;
        // controller must not be null. It also joins the listeners; preparedListener skips it
        // there so it gets onPrepared once.
        this.controller.setVideoView(this);
        addListener(controller);
    }

    public void setVideoUri(Uri uri) {
        // Only stores the URI, which the next openMediaPlayer uses.
        this.videoUri = uri;
    }

    public void setVideoPath(String path) {
        setVideoUri(Uri.parse(path));
    }

    public void openVideo(Uri uri) {
        setVideoUri(uri);
        // surface 已可用时直接打开播放器，否则等待 onSurfaceTextureAvailable
        if (isAvailable()) {
            openMediaPlayer();
        }
    }

    public void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
    }

    public void setMediaPlayer(MediaPlayer mediaPlayer) {
        // A null argument is ignored; a given player is later reset and reused by openMediaPlayer
        // instead of a new one being created.
        if (mediaPlayer != null) {
            this.mediaPlayer = mediaPlayer;
        }
    }

    public boolean isPlaying() {
        return currentState == STATE_PLAYING;
    }

    public boolean isPaused() {
        return currentState == STATE_PAUSED;
    }

    /**
     * 当前处于暂停状态时，恢复之前因宿主而暂停的播放
     */
    public void resumeIfPausedByHost() {
        // Only pauseForHost sets the flag, so a pause from pause() or from focus loss is not
        // resumed here.
        if (pausedByHost && isPaused()) {
            pausedByHost = false;
            start();
        }
    }

    /**
     * 当前处于播放状态时，因宿主而暂停播放
     */
    public void pauseForHost() {
        if (isPlaying()) {
            pause();
            // The flag is set only when the state was PLAYING.
            pausedByHost = true;
        }
    }

    /************************** 回调相关 *******************************/

    /**
     * 处理播放进度更新
     */
    private final Runnable progressUpdater = new Runnable() {

        @Override
        public void run() {
            // 取播放器的当前位置
            if (mediaPlayer != null) {
                currentPosition = mediaPlayer.getCurrentPosition();
            }
            // Without a player, the last stored position is reported again.
            notifyProgress(currentPosition);

            // schedule a next update
            long now = SystemClock.uptimeMillis();
            // Aligns to the next whole multiple of updateInterval in uptime: at now = 12345 the
            // next run is at 12345 + (1000 - 345) = 13000, and at exactly 13000 it is 14000.
            long next = now + (updateInterval - now % updateInterval);
            handler.postAtTime(this, next);
        }
    };

    /**
     * 视图状态变更
     */
    TextureView.SurfaceTextureListener surfaceListener = new TextureView.SurfaceTextureListener() {

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
            // Reapplies the transform for the new view size using the video size already stored.
            updateVideoSize(videoWidth, videoHeight);
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
            handler.removeCallbacks(progressUpdater);
            if (mediaPlayer != null) {
                if (canPerform("stop")) {
                    // The position saved here lets the re-prepare on a new surface seek back to
                    // it. The player is then stopped and detached from the dying surface.
                    seekWhenPrepared = mediaPlayer.getCurrentPosition();
                    mediaPlayer.stop();
                    mediaPlayer.setSurface(null);
                    currentState = STATE_SUSPENDED;
                } else if (currentState == STATE_PREPARING) {
                    // A prepare still in flight is dropped by moving to RESET, so its onPrepared
                    // is ignored and the next surface opens the player anew.
                    currentState = STATE_RESET;
                }
            }
            abandonAudioFocus();
            if (surface != null) {
                surface.release();
                surface = null;
            }
            // Returning true lets the TextureView release its SurfaceTexture; the Surface wrapping
            // it was released just above.
            return true;
        }

        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
            // The Surface is kept in a field so openMediaPlayer and reattachSurface can hand it to
            // the player.
            surface = new Surface(surfaceTexture);
            // -1 means no position was ever recorded, and a player that is not suspended cannot be
            // re-prepared, so in both cases the player is opened from scratch. Otherwise the
            // existing player is re-prepared on the new surface.
            if (currentPosition != -1 && currentState == STATE_SUSPENDED) {
                reattachSurface();
            } else {
                openMediaPlayer();
            }
        }
    };

    /**
     * MediaPlayer准备就绪
     */
    MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {

        @Override
        public void onPrepared(MediaPlayer mp) {
            // Late prepare results are ignored, e.g. one arriving after the surface was destroyed
            // and the state became SUSPENDED or RESET.
            if (currentState == STATE_PREPARING) {
                currentState = STATE_PREPARED;
                // Size and duration are read only for a prepare that is accepted.
                videoWidth = mp.getVideoWidth();
                videoHeight = mp.getVideoHeight();
                duration = mp.getDuration();
                if (controller != null) {
                    // The controller hears onPrepared before the picture is resized and before the
                    // other listeners. It is skipped in the loop below because setController also
                    // put it in listeners.
                    controller.onPrepared(videoWidth, videoHeight, duration);
                }
                updateVideoSize(videoWidth, videoHeight);
                if (listeners != null) {
                    for (PlaybackListener l : listeners) {
                        if (l != controller) {
                            l.onPrepared(videoWidth, videoHeight, duration);
                        }
                    }
                }
                if (autoStart) {
                    // With autoStart off, the player stays PREPARED until start() is called.
                    startPlayback();
                }
            }
        }
    };

    /**
     * MediaPlayer出错
     */
    MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            // ERROR allows no control call, so nothing acts until openMediaPlayer runs again.
            currentState = STATE_ERROR;
            handler.removeCallbacks(progressUpdater);
            abandonAudioFocus();
            if (listeners != null) {
                for (PlaybackListener l : listeners) {
                    l.onPlaybackError(what, extra);
                }
            }
            // With true, the MediaPlayer does not go on to call the completion listener.
            return true; // 返回 true 表示错误已处理
        }
    };

    /**
     * 播放任务完成
     */
    MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            // COMPLETED still allows start and seekTo; the final position is reported once more
            // before listeners hear onCompletion.
            currentState = STATE_COMPLETED;
            handler.removeCallbacks(progressUpdater);
            notifyProgress(mp.getCurrentPosition());
            if (listeners != null) {
                for (PlaybackListener l : listeners) {
                    l.onCompletion();
                }
            }
            abandonAudioFocus();
        }
    };

    /**
     * 跳转完成回调
     */
    MediaPlayer.OnSeekCompleteListener seekCompleteListener = new MediaPlayer.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(MediaPlayer mp) {
            // Any finished seek clears the pending position and the host-pause flag.
            seekWhenPrepared = -1;
            currentPosition = mp.getCurrentPosition();
            if (pausedByHost) {
                pausedByHost = false;
            }
            // After a re-prepare, startPlayback seeks instead of starting, so playback begins
            // here. Seeks made through seekTo happen in PLAYING, PAUSED or COMPLETED and start
            // nothing.
            if (currentState == STATE_PREPARED) {
                start();
            }
        }
    };

    /**
     * 缓冲进度更新回调
     */
    MediaPlayer.OnBufferingUpdateListener bufferingListener = new MediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            if (listeners != null) {
                for (PlaybackListener l : listeners) {
                    l.onBufferingUpdate(percent);
                }
            }
        }
    };

    /**
     * 其它状态变化回调
     */
    MediaPlayer.OnInfoListener infoListener = new MediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            // Only buffering start, buffering end and first-frame rendering are forwarded; the
            // first rendered frame is also reported as onBufferingEnd.
            switch (what) {
                case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                    if (listeners != null) {
                        for (PlaybackListener l : listeners) {
                            l.onBufferingStart();
                        }
                    }
                    break;
                case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                    if (listeners != null) {
                        for (PlaybackListener l : listeners) {
                            l.onBufferingEnd();
                        }
                    }
                    break;
            }
            return false;
        }
    };

    /**
     * 获取/丢掉 音频焦点
     */
    AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            // Other focus values leave hasAudioFocus unchanged, but playback is still
            // re-evaluated.
            if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                hasAudioFocus = true;
            } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS ||
                    focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT ||
                    focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
                hasAudioFocus = false;
            }
            updatePlaybackForFocus();
        }
    };

    /************************** 内部方法 *********************************/
    private void notifyProgress(int currentPosition) {
        // Truncated to an int: 30000 of 120000 ms gives 25. With a zero duration the float
        // quotient is NaN or infinite, which the cast turns into 0 or an int extreme.
        int percent = (int) (currentPosition * 1.0f / duration * 100);
        if (listeners != null) {
            for (PlaybackListener listener : listeners) {
                listener.onProgress(currentPosition, duration, percent);
            }
        }
    }

    /**
     * 根据当前 URI 创建或重置播放器并异步准备
     */
    private void openMediaPlayer() {
        // Without a URI nothing happens and the state is left as it was.
        if (videoUri == null) {
            return;
        }
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            currentState = STATE_RESET;
        } else {
            // reset() returns an existing player to the idle state so a new data source can be
            // set.
            mediaPlayer.reset();
            currentState = STATE_RESET;
        }
        if (audioManager == null) {
            audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        }
        // Set before prepareAsync so that preparedListener accepts the result.
        currentState = STATE_PREPARING;
        try {
            mediaPlayer.setDataSource(getContext(), videoUri);
            mediaPlayer.setSurface(surface);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnPreparedListener(preparedListener);
            mediaPlayer.setOnErrorListener(errorListener);
            mediaPlayer.setOnCompletionListener(completionListener);
            mediaPlayer.setOnSeekCompleteListener(seekCompleteListener);
            mediaPlayer.setOnBufferingUpdateListener(bufferingListener);
            mediaPlayer.setOnInfoListener(infoListener);
            // Returns at once; preparedListener or errorListener reports the outcome later.
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
            // The state becomes ERROR and listeners are told, so no control method acts until the
            // player is opened again.
            mediaPlayer.reset();
            errorListener.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        }
    }

    private void startPlayback() {
        if (canPerform("start")) {
            // A saved position means the player is being resumed: the seek goes first and
            // onSeekComplete starts playback.
            if (seekWhenPrepared == -1) {
                start();
            } else {
                mediaPlayer.seekTo(seekWhenPrepared);
            }
        }
    }

    private void reattachSurface() {
        // A stopped MediaPlayer can be prepared again with its data source kept, so only the
        // surface is swapped.
        if (mediaPlayer != null && currentState == STATE_SUSPENDED) {
            mediaPlayer.setSurface(surface);
            currentState = STATE_PREPARING;
            mediaPlayer.prepareAsync();
        }
    }

    private void updatePlaybackForFocus() {
        if (hasAudioFocus) {
            // Resumes only when the state still says PLAYING while the player itself is not
            // playing.
            if (currentState == STATE_PLAYING && mediaPlayer != null &&
                    !mediaPlayer.isPlaying()) {
                mediaPlayer.start();
                handler.removeCallbacks(progressUpdater);
                progressUpdater.run();
                if (listeners != null) {
                    for (PlaybackListener listener : listeners) {
                        listener.onProgress(0, duration, 0);
                    }
                }
            }
        } else {
            // Unlike pause(), this keeps the focus registration, so audioFocusListener can still
            // receive later changes.
            if (canPerform("pause") && mediaPlayer != null &&
                    mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                currentState = STATE_PAUSED;
                handler.removeCallbacks(progressUpdater);
                if (listeners != null) {
                    for (PlaybackListener listener : listeners) {
                        listener.onPause();
                    }
                }
            }
        }
    }

    private void requestFocusAndStart() {
        if (!hasAudioFocus) {
            // Requested only when not already held; if the request is not granted, hasAudioFocus
            // stays false.
            if (audioManager.requestAudioFocus(audioFocusListener,
                    AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                hasAudioFocus = true;
            }
        }
        updatePlaybackForFocus();
    }

    private void abandonAudioFocus() {
        // audioManager is null until the first openMediaPlayer; the flag is cleared either way.
        if (audioManager != null) {
            audioManager.abandonAudioFocus(audioFocusListener);
        }
        hasAudioFocus = false;
    }

    private void releasePlayer() {
        handler.removeCallbacks(progressUpdater);
        abandonAudioFocus();
        if (mediaPlayer != null) {
            // reset() then release() frees the player, and the reference is dropped so the next
            // openMediaPlayer creates a new one.
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // The -1 values mark no recorded position and no pending seek, so the next surface opens
        // the player from scratch.
        currentState = STATE_RESET;
        currentPosition = -1;
        seekWhenPrepared = -1;
    }
}
