/*
 * Plays media URLs through one Android MediaPlayer, tracked by a small integer state machine, and
 * passes prepare, progress, buffering, pause, stop, completion and error events to attached
 * MediaPlayerControl listeners. play() swaps the source and listener, records an optional start
 * offset and calls prepare(). The asynchronous prepare callback then calls start() when autoPlay
 * is set; if an offset is pending, start() seeks first and the seek-complete callback performs the
 * actual start. While playing, the wrapper holds audio focus, may use the proximity sensor to
 * switch between speaker and earpiece, and may pause on the becoming-noisy broadcast. Pause, stop,
 * completion and release each undo these registrations, and the state field gates every public
 * action through isActionAllowed.
 */
package com.veltadex.onigiri.media;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;

import com.veltadex.onigiri.core.util.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * desc 尝试做一些音频播放的东西
 */
public class MediaPlayerWrapper implements ProgressCallback {
    /**
     * State codes stored in state; isActionAllowed decides which actions each one permits, and
     * ERROR is set only after the player has been released.
     */
    private static final int PREPARING = 1;
    private static final int PREPARED = 2;
    private static final int PLAYING = 3;
    private static final int PAUSED = 4;
    private static final int STOPPED = 5;
    private static final int PLAYBACK_COMPLETED = 6;
    private static final int ERROR = 7;
    private static final int IDLE = 8;
    /**
     * Route codes handled by switchAudioRoute and applyAudioRoute; any other value is ignored.
     */
    private static final int AUDIO_ROUTE_SPEAKER = 10;
    private static final int AUDIO_ROUTE_EAR = 11;
    /**
     * Action names passed to isActionAllowed, which compares them against the same literal
     * strings.
     */
    private static final String ACTION_START = "start";
    private static final String ACTION_PAUSE = "pause";
    private static final String ACTION_SEEK_TO = "seekTo";
    private static final String ACTION_STOP = "stop";

    private MediaPlayer mediaPlayer;
    private Uri mediaUri;
    private List<MediaPlayerControl> listeners = new ArrayList<>();
    private int videoWidth;
    private int videoHeight;
    /**
     * Duration in ms, read in onPrepared; it stays 0 until the first prepare finishes and bounds
     * seeks in onProgress.
     */
    private int duration;
    private boolean autoPlay = true;
    /**
     * When false, registerSensor does nothing, so audio is never routed to the earpiece.
     */
    private boolean proximityEnabled = false;
    /**
     * When false, registerNoisyReceiver does nothing.
     */
    private boolean noisyReceiverEnabled = false;
    private AudioManager audioManager;
    private SensorManager sensorManager;
    private PowerManager.WakeLock wakeLock;
    private boolean audioFocused;
    /**
     * Set even when a request is denied, so abandonAudioFocus still releases the listener.
     */
    private boolean focusRequested;
    /**
     * Guard against registering the sensor listener twice.
     */
    private boolean sensorRegistered;
    /**
     * Guard against registering the receiver twice, and against unregistering a receiver that was
     * never registered.
     */
    private boolean receiverRegistered;
    private int state = IDLE;
    /**
     * Last known playback position in ms; it is -1 before the first tick and after completion.
     */
    private int position = -1;
    /**
     * Offset in ms to seek to before the first start after play(); -1 means start from the current
     * position.
     */
    private int pendingSeek = -1;
    private long progressIntervalMs = 300L;
    private Handler handler;

    private void setMediaUri(Uri mediaUri) {
        this.mediaUri = mediaUri;
    }

    private void notifyProgress(int position) {
        // For example, position 1500 with duration 6000 gives 25. With duration 0 the float
        // division yields infinity or NaN, which the cast turns into Integer.MAX_VALUE or 0.
        int secondProgress = (int) (position * 1f / duration * 100);
        if (listeners != null) {
            for (MediaPlayerControl listener : listeners) {
                listener.onProgressUpdate(position, duration, secondProgress);
            }
        }
    }

    private final Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer != null) {
                // With no player, the previous position is reported again.
                position = mediaPlayer.getCurrentPosition();
            }
            notifyProgress(position);
            long now = SystemClock.uptimeMillis();
            // Aligns each tick to a multiple of the interval: at uptime 1000 with a 300 ms
            // interval, 1000 % 300 is 100, so the next tick lands at 1200.
            long next = now + (progressIntervalMs - now % progressIntervalMs);
            // Reschedules itself indefinitely; only cancelProgressUpdates stops the chain.
            handler.postAtTime(progressRunnable, next);
        }
    };

    private MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            // Ignores callbacks that arrive when the player is no longer preparing, for example
            // after reset or an error.
            if (state == PREPARING) {
                state = PREPARED;
                videoWidth = mp.getVideoWidth();
                videoHeight = mp.getVideoHeight();
                duration = mp.getDuration();
                if (listeners != null) {
                    for (MediaPlayerControl listener : listeners) {
                        listener.onPrepared(videoWidth, videoHeight, duration);
                    }
                }
                // start() seeks first when an offset is pending, so playback may begin only in the
                // seek-complete callback.
                if (autoPlay) {
                    start();
                }
            }
        }
    };

    private MediaPlayer.OnSeekCompleteListener seekCompleteListener = new MediaPlayer.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(MediaPlayer mp) {
            pendingSeek = -1;
            position = mp.getCurrentPosition();
            // Only the initial seek, made while still PREPARED, starts playback; seeks made while
            // playing or paused just update position.
            if (state == PREPARED) {
                startPlayback();
            }
        }
    };

    private MediaPlayer.OnBufferingUpdateListener bufferingListener = new MediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            if (listeners != null) {
                for (MediaPlayerControl listener : listeners) {
                    listener.onBufferingUpdate(percent);
                }
            }
        }
    };

    private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            // Resetting position before the teardown means getCurrentPosition reports -1 after
            // completion.
            position = -1;
            state = PLAYBACK_COMPLETED;
            cancelProgressUpdates();
            abandonAudioFocus();
            unregisterSensor();
            unregisterNoisyReceiver();
            notifyProgress(mp.getCurrentPosition());
            if (listeners != null) {
                for (MediaPlayerControl listener : listeners) {
                    listener.onCompletion();
                }
            }
            // Rewinds to 0, which is allowed from PLAYBACK_COMPLETED; because the state is not
            // PREPARED, the seek does not restart playback.
            onProgress(0);
        }
    };

    private MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            // Listeners hear the error before releaseInternal detaches them.
            if (listeners != null) {
                for (MediaPlayerControl listener : listeners) {
                    listener.onError(what, extra);
                }
            }
            // Release nulls mediaPlayer, so isActionAllowed rejects every action from here on
            // until play() prepares again.
            releaseInternal();
            state = ERROR;
            // Returning true tells MediaPlayer the error was handled, so the completion listener
            // is not also called.
            return true;
        }
    };

    private MediaPlayer.OnInfoListener infoListener = new MediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            switch (what) {
                // The first rendered video frame is treated the same as the end of buffering.
                case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                    if (listeners != null) {
                        for (MediaPlayerControl listener : listeners) {
                            listener.onBufferingEnd();
                        }
                    }
                    break;
                case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                    if (listeners != null) {
                        for (MediaPlayerControl listener : listeners) {
                            listener.onBufferingStart();
                        }
                    }
                    break;
            }
            // Returning false reports the info event as not handled.
            return false;
        }
    };

    private void setSource(String url) {
        setMediaUri(Uri.parse(url));
    }

    private AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            // Every loss type, including the transient duckable one, clears the flag, so
            // resumeIfFocused pauses rather than lowering the volume.
            if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                audioFocused = true;
            } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK ||
                    focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT ||
                    focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                audioFocused = false;
            }
            resumeIfFocused();
        }
    };

    private SensorEventListener sensorListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            float[] values = event.values;
            if (values == null) {
                return;
            }
            if (event.sensor.getType() == Sensor.TYPE_PROXIMITY) {
                // A reading of 0 means something is close to the sensor, so audio moves to the
                // earpiece; any other reading moves it back to the speaker.
                if (values[0] == 0.0) {
                    switchAudioRoute(AUDIO_ROUTE_EAR);
                } else {
                    switchAudioRoute(AUDIO_ROUTE_SPEAKER);
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    };

    /**
     * Checks isHeld before each call, so repeated acquire or release requests have no extra
     * effect.
     */
    private void updateWakeLock(boolean acquire) {
        PowerManager.WakeLock wl = getWakeLock();
        if (acquire) {
            if (!wl.isHeld()) {
                wl.acquire();
            }
        } else {
            if (wl.isHeld()) {
                wl.release();
            }
        }
    }

    private void switchAudioRoute(int route) {
        AudioManager audio = getAudioManager();
        boolean isHeadsetOn = audio.isWiredHeadsetOn();
        // Routes change only while audio is actually playing.
        if (mediaPlayer == null || !mediaPlayer.isPlaying()) {
            return;
        }
        // A wired headset already carries the audio, so the route is left unchanged.
        if (isHeadsetOn) {
            return;
        }
        applyAudioRoute(route);
    }

    private final BroadcastReceiver noisyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Sent when audio output is about to become audible from the device speaker, for
            // example when headphones are unplugged; playback is paused.
            if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(action)) {
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    pause();
                }
            }
        }
    };

    private Context context;

    /**
     * Every action is refused while no player exists. start is allowed from PAUSED, PREPARED or
     * PLAYBACK_COMPLETED; pause only from PLAYING; seekTo and stop from PREPARED, PLAYING, PAUSED
     * or PLAYBACK_COMPLETED. STOPPED, ERROR, IDLE and PREPARING allow nothing.
     */
    private boolean isActionAllowed(String action) {
        boolean ok = false;
        if (mediaPlayer != null) {
            if ("start".equals(action)) {
                if (state == PAUSED || state == PREPARED || state == PLAYBACK_COMPLETED) {
                    ok = true;
                }
            } else if ("pause".equals(action)) {
                ok = state == PLAYING;
            } else if ("seekTo".equals(action)) {
                if (state == PLAYING ||
                        state == PAUSED ||
                        state == PLAYBACK_COMPLETED ||
                        state == PREPARED) {
                    ok = true;
                }
            } else if ("stop".equals(action)) {
                if (state == PREPARED ||
                        state == PLAYING ||
                        state == PAUSED ||
                        state == PLAYBACK_COMPLETED) {
                    ok = true;
                }
            } else {
                ok = false;
            }
        }
        return ok;
    }

    private void applyAudioRoute(int route) {
        switch (route) {
            case AUDIO_ROUTE_SPEAKER:
                getAudioManager().setSpeakerphoneOn(true);
                getAudioManager().setMode(AudioManager.MODE_NORMAL);
                updateWakeLock(false);
                break;
            // Earpiece mode also acquires the proximity wake lock, which turns the screen off
            // while the phone is held to the ear.
            case AUDIO_ROUTE_EAR:
                getAudioManager().setSpeakerphoneOn(false);
                getAudioManager().setMode(AudioManager.MODE_IN_COMMUNICATION);
                updateWakeLock(true);
                break;
            default:
                break;
        }
    }

    public MediaPlayerWrapper(Context context) {
        this.context = context;
        // Progress ticks post to the main looper, so the progress listener callbacks run on the UI
        // thread.
        this.handler = new Handler(Looper.getMainLooper());
    }

    private void runProgressTick() {
        progressRunnable.run();
    }

    /**
     * Removing pending ticks before each new chain keeps only one chain running.
     */
    private void cancelProgressUpdates() {
        handler.removeCallbacks(progressRunnable);
    }

    private void prepare() {
        // Without a URI, prepare only logs, and the state is left unchanged.
        if (mediaUri == null) {
            Logger.logDebug("MediaPlayerWrapper", "prepareImpl mediaUri is null");
        } else {
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
                state = IDLE;
            } else {
                // Reusing an existing player requires reset to return it to the idle state before
                // setDataSource.
                mediaPlayer.reset();
                state = IDLE;
            }
            try {
                // PREPARING is set before setDataSource, so onPrepared accepts only this
                // preparation.
                state = PREPARING;
                mediaPlayer.setDataSource(context, mediaUri);
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.setOnPreparedListener(preparedListener);
                mediaPlayer.setOnErrorListener(errorListener);
                mediaPlayer.setOnCompletionListener(completionListener);
                mediaPlayer.setOnSeekCompleteListener(seekCompleteListener);
                mediaPlayer.setOnBufferingUpdateListener(bufferingListener);
                mediaPlayer.setOnInfoListener(infoListener);
                mediaPlayer.prepareAsync();
            } catch (IOException e) {
                e.printStackTrace();
                mediaPlayer.reset();
                // A failed data source is routed through errorListener, which notifies listeners,
                // releases the player and leaves the state at ERROR.
                errorListener.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
            }
        }
    }

    private void startPlayback() {
        if (isActionAllowed(ACTION_START)) {
            if (!mediaPlayer.isPlaying()) {
                // requestAudioFocus runs resumeIfFocused while the state is not yet PLAYING, so it
                // has no effect here.
                requestAudioFocus();
                registerSensor();
                registerNoisyReceiver();
                cancelProgressUpdates();
                mediaPlayer.start();
                state = PLAYING;
                runProgressTick();
            }
        }
    }

    /**
     * Restarts the player only when the wrapper still counts as PLAYING but the underlying player
     * has stopped, which happens after focus returns. Without focus it pauses instead.
     */
    private void resumeIfFocused() {
        if (audioFocused) {
            if (state == PLAYING) {
                if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
                    cancelProgressUpdates();
                    mediaPlayer.start();
                    runProgressTick();
                }
            }
        } else {
            pause();
        }
    }

    private void requestAudioFocus() {
        if (!audioFocused) {
            int result = getAudioManager().requestAudioFocus(audioFocusListener,
                    AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            focusRequested = true;
            if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                audioFocused = true;
            }
        }
        resumeIfFocused();
    }

    private void abandonAudioFocus() {
        if (audioFocused || focusRequested) {
            getAudioManager().abandonAudioFocus(audioFocusListener);
            audioFocused = false;
            focusRequested = false;
        }
    }

    private void registerSensor() {
        if (proximityEnabled && !sensorRegistered) {
            getSensorManager().registerListener(sensorListener, sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY),
                    SensorManager.SENSOR_DELAY_NORMAL);
            sensorRegistered = true;
        }
    }

    private void unregisterSensor() {
        if (sensorRegistered) {
            sensorManager.unregisterListener(sensorListener);
            sensorRegistered = false;
            // A held wake lock means audio is on the earpiece route, so it is switched back to the
            // speaker; this also restores normal mode and turns the screen back on.
            if (wakeLock != null && wakeLock.isHeld()) {
                applyAudioRoute(AUDIO_ROUTE_SPEAKER);
            }
        }
    }

    private void registerNoisyReceiver() {
        if (noisyReceiverEnabled && !receiverRegistered) {
            context.registerReceiver(noisyReceiver, new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
            receiverRegistered = true;
        }
    }

    private void unregisterNoisyReceiver() {
        if (receiverRegistered) {
            context.unregisterReceiver(noisyReceiver);
            receiverRegistered = false;
        }
    }

    /**
     * Listeners are detached and cleared here, so the error listener has to notify them before
     * calling this.
     */
    private void releaseInternal() {
        cancelProgressUpdates();
        abandonAudioFocus();
        detachListeners();
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Besides notifying and dropping listeners, this also removes the sensor and noisy receivers.
     */
    private void detachListeners() {
        for (MediaPlayerControl listener : listeners) {
            listener.onDetach();
        }
        listeners.clear();
        unregisterSensor();
        unregisterNoisyReceiver();
    }

    public void start() {
        if (isActionAllowed(ACTION_START)) {
            // With a pending offset, seeking comes first, and the seek-complete callback starts
            // playback while the state is still PREPARED.
            if (pendingSeek == -1) {
                startPlayback();
            } else {
                onProgress(pendingSeek);
            }
        }
    }

    /**
     * Clamps the target to the range 0 to duration; with duration 6000, -200 becomes 0 and 9000
     * becomes 6000.
     */
    @Override
    public void onProgress(int position) {
        if (isActionAllowed(ACTION_SEEK_TO)) {
            if (position < 0) {
                position = 0;
            }
            if (position > duration) {
                position = duration;
            }
            mediaPlayer.seekTo(position);
        }
    }

    /**
     * The listener receives a reference to this wrapper before onAttach runs.
     */
    public void addListener(MediaPlayerControl listener) {
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        listeners.add(listener);
        listener.setMediaPlayEntity(this);
        listener.onAttach();
    }

    public void play(String url, int ms, MediaPlayerControl listener) {
        Uri uri = Uri.parse(url);
        // Resuming the same URI works only from a startable state; a call for the URI already
        // playing fails this check and reloads from the start.
        if (uri.equals(mediaUri) && isActionAllowed(ACTION_START)) {
            start();
        } else {
            if (isActionAllowed(ACTION_PAUSE)) {
                pause();
            }
            setSource(url);
            // The previous listeners receive onDetach and are dropped, so only the new listener
            // hears about the new source.
            for (MediaPlayerControl l : listeners) {
                l.onDetach();
            }
            listeners.clear();
            if (listener != null) {
                addListener(listener);
                // The buffering indicator is signalled immediately, before preparation begins.
                listener.onBufferingStart();
            }
            pendingSeek = -1;
            // Any negative offset other than -1 also leaves pendingSeek at -1.
            if (ms > -1) {
                pendingSeek = ms;
            }
            prepare();
        }
    }

    public void play(String url, MediaPlayerControl listener) {
        play(url, -1, listener);
    }

    public void setProximityEnabled(boolean enabled) {
        this.proximityEnabled = enabled;
    }

    public boolean isPlayingUri(String url) {
        Uri uri = Uri.parse(url);
        // isPlaying is checked first, and PLAYING is reached only after prepare ran with a
        // non-null URI.
        return isPlaying() && mediaUri.equals(uri);
    }

    /**
     * Progress ticks, audio focus, the sensor and the receiver are released together, and
     * startPlayback acquires them again.
     */
    public void pause() {
        if (isActionAllowed(ACTION_PAUSE)) {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                cancelProgressUpdates();
                mediaPlayer.pause();
                state = PAUSED;
                abandonAudioFocus();
                unregisterSensor();
                unregisterNoisyReceiver();
                if (listeners != null) {
                    for (MediaPlayerControl listener : listeners) {
                        listener.onPause();
                    }
                }
            }
        }
    }

    /**
     * From STOPPED no action is allowed, so restarting requires play(), which prepares the source
     * again.
     */
    public void stop() {
        if (isActionAllowed(ACTION_STOP)) {
            cancelProgressUpdates();
            mediaPlayer.stop();
            abandonAudioFocus();
            unregisterSensor();
            unregisterNoisyReceiver();
            state = STOPPED;
            if (listeners != null) {
                for (MediaPlayerControl listener : listeners) {
                    listener.onStop();
                }
            }
        }
    }

    private AudioManager getAudioManager() {
        if (audioManager == null) {
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }
        return audioManager;
    }

    private SensorManager getSensorManager() {
        if (sensorManager == null) {
            sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        }
        return sensorManager;
    }

    private PowerManager.WakeLock getWakeLock() {
        if (wakeLock == null) {
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            // A proximity screen-off lock, created once and reused by later calls.
            wakeLock = powerManager.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, "screenWakeLock");
        }
        return wakeLock;

    }

    public boolean isPlaying() {
        return this.state == PLAYING;
    }

    /**
     * Returns the cached value updated by progress ticks and seeks, not a live query of the
     * player.
     */
    public int getCurrentPosition() {
        return position;
    }

    public String getSourceUrl() {
        return mediaUri.toString();
    }

    public void pauseIfPlaying() {
        if (isPlaying()) {
            pause();
        }
    }

    /**
     * Returns the wrapper to IDLE with no player and no listeners; play() must be called again
     * before use.
     */
    public void release() {
        releaseInternal();
        state = IDLE;
    }
}
