/*
 * Transcodes one media file into an MPEG-4 file with at most one AAC audio track and one AVC video
 * track, re-encoding each on its own thread. startWorkers opens the shared MediaMuxer, finds the
 * first audio and first video track, and starts an AudioWorker and a VideoWorker for whichever
 * exist. Each worker decodes its track and re-encodes it. It registers its encoder output format
 * through addTrackAndStart and waits on lock until every existing track is registered and the
 * muxer has started, then passes encoded samples to writeSample. finishTrack stops the muxer and
 * reports completion once both tracks are done, while failTrack releases it and reports the error;
 * these synchronized methods share the track indices and done flags, and transcodeAsync turns the
 * listener callbacks into an Rx Observable.
 */
package com.veltadex.onigiri.core.media;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaMuxer;
import android.os.Build;

import com.veltadex.onigiri.core.util.HashUtils;
import com.veltadex.onigiri.core.util.Logger;

import rx.Observable;
import rx.Subscriber;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * The muxer, track indices and done flags are shared between startWorkers and the two worker
 * threads; the helpers that change them during a run are synchronized on the instance.
 */
public class VideoTranscoder {
    private static final String TAG = VideoTranscoder.class.getSimpleName();

    /**
     * Separate monitor used only for wait and notifyAll between the workers. A worker waits on it
     * without holding the instance monitor, so the other worker can still enter addTrackAndStart
     * and register its track.
     */
    private final Object lock = new Object();
    /**
     * Created by startWorkers and cleared by failTrack; writeSample, finishTrack and the workers'
     * wait loops treat null as a failed run.
     */
    private MediaMuxer muxer;

    private String sourcePath;
    private String outputPath;
    /**
     * Hash of outputPath from HashUtils.md5, set when transcodeAsync is called and used as the key
     * for progress updates.
     */
    private String progressId;
    /**
     * Every callback on it runs on a worker thread while the instance monitor is held, because
     * reportProgress, finishTrack and failTrack are synchronized.
     */
    private TranscodeListener listener;
    /**
     * Set by finishTrack as each worker ends; addTrackAndStart also pre-sets the flag of a track
     * the source lacks, so a single-track file can still complete.
     */
    private boolean audioTransformDone;
    private boolean videoTransformDone;
    /**
     * Source track indices found by startWorkers; -1 means the source has no track of that kind,
     * which addTrackAndStart uses to decide when the muxer may start.
     */
    private int audioInputTrack = -1;
    private int videoInputTrack = -1;
    /**
     * Muxer track indices from addTrackAndStart; each stays -1 until that worker's encoder reports
     * its output format.
     */
    private int audioOutputTrack = -1;
    private int videoOutputTrack = -1;

    /**
     * Only stores the paths; nothing is opened until start or transcodeAsync runs startWorkers.
     */
    public VideoTranscoder(String source, String output) {
        this.sourcePath = source;
        this.outputPath = output;
    }

    public static VideoTranscoder create(String source, String output) {
        return new VideoTranscoder(source, output);
    }

    /**
     * Only the audio worker calls this, with presentation time over duration, so a file without
     * audio reports no progress.
     */
    private synchronized void reportProgress(float progress) {
        if (null != listener) {
            listener.onProgress(progress);
        }
    }

    /**
     * Marks one track finished. When both flags are set it stops and releases the muxer, which
     * completes the MP4 file, and then calls onComplete with outputPath. With a null muxer, as
     * after failTrack, it does nothing, so a failed run does not report completion.
     */
    private synchronized void finishTrack(boolean isAudio) {
        if (muxer != null) {
            Logger.logDebug(TAG, "Muxer completeTransform isAudio=" + isAudio);
            if (isAudio) {
                audioTransformDone = true;
            } else {
                videoTransformDone = true;
            }

            if (audioTransformDone && videoTransformDone) {
                Logger.logDebug(TAG, "Muxer muxer release");
                muxer.stop();
                muxer.release();
                if (null != listener) {
                    listener.onComplete(outputPath);
                }
            }
        }
    }

    /**
     * Called by a worker whose codec could not be created or set up. The muxer is released and
     * cleared, so the other worker writes and finishes nothing more and stops waiting for this
     * worker's track, and the listener hears the error once.
     */
    private synchronized void failTrack(Exception e) {
        if (muxer != null) {
            muxer.release();
            muxer = null;
            synchronized (lock) {
                lock.notifyAll();
            }
            if (null != listener) {
                listener.onError(e);
            }
        }
    }

    /**
     * Picks the muxer track index for the calling worker. After failTrack the null muxer makes
     * this a no-op, so a surviving worker can drain its encoder without writing.
     */
    private synchronized void writeSample(boolean isAudio, ByteBuffer buffer, MediaCodec.BufferInfo info) {
        if (muxer != null) {
            int track = isAudio ? audioOutputTrack : videoOutputTrack;
            muxer.writeSampleData(track, buffer, info);
        }
    }

    /**
     * Registers one encoder output format as a muxer track and starts the muxer once every
     * existing track has been added, because MediaMuxer accepts no addTrack after start and no
     * writeSampleData before it. Returns false while the other worker's track is still pending;
     * the caller then waits on lock until the last track arrives, or failTrack clears the muxer,
     * and notifyAll releases it. This
     * runs under the instance monitor, so the two workers add their tracks one at a time.
     */
    private synchronized boolean addTrackAndStart(boolean isAudio, MediaFormat format) {
        boolean started = false;

        // A null muxer here means the other worker already failed; this exception is caught in the
        // worker's run, whose failTrack call then finds the muxer null and does nothing.
        if (null == muxer) {
            throw new IllegalStateException("[" + TAG + "] mediaMuxer is null when call startMux()");
        }
        int track = muxer.addTrack(format);
        if (isAudio) {
            audioOutputTrack = track;
            Logger.logDebug(TAG, "Muxer audioOutputTrackIndex=" + audioOutputTrack);
        } else {
            videoOutputTrack = track;
            Logger.logDebug(TAG, "Muxer videoOutputTrackIndex=" + videoOutputTrack);
        }
        // Muxer 在同源情况下，视频和音频的 input track 可能存在一个为 -1，即不存在的情况
        // 所以只需要将存在的 track 的 output index 加入 muxer 即可
        // 而不存在 track 的情况下，该 worker 已经被忽略，不再需要设置 transform-done 的状态
        if (audioOutputTrack != -1 && videoInputTrack == -1) {
            // Audio-only source: videoInputTrack is -1, so the first audio format starts the muxer
            // at once and pre-sets videoTransformDone, letting finishTrack(true) alone complete
            // the file.
            started = true;
            videoTransformDone = true;
            muxer.start();
        } else if (videoOutputTrack != -1 && audioInputTrack == -1) {
            started = true;
            audioTransformDone = true;
            muxer.start();
        } else if (audioOutputTrack != -1 && videoOutputTrack != -1) {
            // Both tracks present: the first caller finds only its own index set and returns
            // false; the second fills in the other index, starts the muxer and wakes the first
            // caller waiting on lock.
            started = true;
            muxer.start();
            Logger.logDebug(TAG, "Muxer start");
            synchronized (lock) {
                lock.notifyAll();
            }
        }
        return started;
    }

    /**
     * Opens the muxer first, since addTrackAndStart requires it, then scans the source with a
     * temporary extractor to learn which tracks exist. Each worker opens its own extractor and
     * repeats the same first-match scan, so its track agrees with the index stored here. Each
     * worker runs on a new thread and this method returns without waiting for them.
     */
    private void startWorkers() throws IOException {
        muxer = new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);

        MediaExtractor mediaExtractor = new MediaExtractor();
        mediaExtractor.setDataSource(sourcePath);

        for (int i = 0; i < mediaExtractor.getTrackCount(); ++i) {
            String mime = mediaExtractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
            // Only the first track of each kind counts; later audio or video tracks are not
            // carried into the output.
            if (mime.startsWith("audio") && audioInputTrack == -1) {
                audioInputTrack = i;
                Logger.logDebug(TAG, "Muxer input audio track index" + audioInputTrack);
            }
            if (mime.startsWith("video") && videoInputTrack == -1) {
                videoInputTrack = i;
                Logger.logDebug(TAG, "Muxer input video track index" + videoInputTrack);
            }
        }
        mediaExtractor.release();

        // From here the workers run concurrently with the caller; the failures they catch reach
        // the listener through failTrack, not this caller.
        if (audioInputTrack >= 0) {
            new Thread(new AudioWorker(), "AudioWorker").start();
        }

        if (videoInputTrack >= 0) {
            new Thread(new VideoWorker(), "VideoWorker").start();
        }

        // With neither track no worker exists to finish or fail the run, so the muxer is released
        // here and the caller gets the exception.
        if (audioInputTrack == -1 && videoInputTrack == -1) {
            muxer.release();
            throw new IllegalArgumentException("[" + TAG + "] found 0 track in file " + sourcePath);
        }
    }

    /**
     * Builds the AAC encoder format from the source format: channel count and sample rate are
     * copied when present, and the bit rate is capped at 96 kbps. A 128,000 bps source gives
     * 96,000 and a 64,000 bps source keeps 64,000; a source reporting 0, or with no bit rate key,
     * gets 96,000.
     */
    public MediaFormat getAudioEncoderFormat(MediaFormat format) {
        MediaFormat encodeFormat = new MediaFormat();
        final String mimeType = MediaFormat.MIMETYPE_AUDIO_AAC;
        encodeFormat.setString(MediaFormat.KEY_MIME, mimeType);
        if (format.containsKey(MediaFormat.KEY_CHANNEL_COUNT)) {
            encodeFormat.setInteger(MediaFormat.KEY_CHANNEL_COUNT, format.getInteger(MediaFormat.KEY_CHANNEL_COUNT));
        }
        if (format.containsKey(MediaFormat.KEY_SAMPLE_RATE)) {
            encodeFormat.setInteger(MediaFormat.KEY_SAMPLE_RATE, format.getInteger(MediaFormat.KEY_SAMPLE_RATE));
        }
        int bitrate = 96_000;
        if (format.containsKey(MediaFormat.KEY_BIT_RATE)) {
            Logger.logInfo(TAG, "getAudioEncoderFormat source bitrate=" + format.getInteger(MediaFormat.KEY_BIT_RATE));
            bitrate = Math.min(format.getInteger(MediaFormat.KEY_BIT_RATE), 96_000);
        }
        encodeFormat.setInteger(MediaFormat.KEY_BIT_RATE, (0 == bitrate) ? 96_000 : bitrate);
        return encodeFormat;
    }

    /**
     * Builds the AVC encoder format: the picture is sized to fit a 540 by 960 box when portrait or
     * 960 by 540 when landscape, keeping the source aspect ratio, then bit rate is capped at
     * 960,000 and frame rate at 30. Surface color format is requested because encodeVideo feeds
     * the encoder through its input surface. Without width and height keys no size is set.
     */
    public MediaFormat getVideoEncoderFormat(MediaFormat format, int rotation) {
        MediaFormat encodeFormat = new MediaFormat();
        final String mimeType = "video/avc";
        encodeFormat.setString(MediaFormat.KEY_MIME, mimeType);

        int outputWidth = 540;
        int outputHeight = 960;

        if (format.containsKey(MediaFormat.KEY_WIDTH) && format.containsKey(MediaFormat.KEY_HEIGHT)) {
            int srcWidth = format.getInteger(MediaFormat.KEY_WIDTH);
            int srcHeight = format.getInteger(MediaFormat.KEY_HEIGHT);
            // wh is height over width, so wh >= 1 means portrait or square. For 1080x1920, wh is
            // about 1.778, the height is capped to 960 and the width becomes (int)(960 / 1.778) =
            // 540.
            double wh = (double)srcHeight / (double)srcWidth;
            if (wh >= 1) {
                if (srcHeight > 960) {
                    outputHeight = 960;
                    outputWidth = (int)(960 / wh);
                } else {
                    outputHeight = srcHeight;
                    outputWidth = srcWidth;
                }
                // A near-square source can still be too wide: 720x720 passes the height check
                // unchanged, then the width is capped to 540 and the height becomes 540 * 1.0 =
                // 540.
                if (outputWidth > 540) {
                    outputWidth = 540;
                    outputHeight = (int)(540 * wh);
                }
            } else {
                // Landscape: 1920x1080 gives wh 0.5625, so the width is capped to 960 and the
                // height becomes (int)(960 * 0.5625) = 540, which passes the 540 height check.
                if (srcWidth > 960) {
                    outputWidth = 960;
                    outputHeight = (int)(960 * wh);
                }
                if (outputHeight > 540) {
                    outputHeight = 540;
                    outputWidth = (int)(540 / wh);
                }
            }
            // Rotating the output rectangle and taking its bounds swaps width and height for 90 or
            // 270 degrees: 540x960 with rotation 90 maps to bounds 960 wide and 540 high, while 0
            // or 180 keeps the size.
            Matrix matrix = new Matrix();
            matrix.setRotate(rotation);
            RectF rect = new RectF(0, 0, outputWidth, outputHeight);
            matrix.mapRect(rect);
            int rectWidth = (int) rect.width();
            int rectHeight = (int) rect.height();
            encodeFormat.setInteger(MediaFormat.KEY_WIDTH, rectWidth);
            encodeFormat.setInteger(MediaFormat.KEY_MAX_WIDTH, rectWidth);
            encodeFormat.setInteger(MediaFormat.KEY_HEIGHT, rectHeight);
            encodeFormat.setInteger(MediaFormat.KEY_MAX_HEIGHT, rectHeight);
        }
        // A 2,000,000 bps, 60 fps source encodes at 960,000 bps and 30 fps; lower source values
        // are kept, and missing keys take the caps.
        if (format.containsKey(MediaFormat.KEY_BIT_RATE)) {
            encodeFormat.setInteger(MediaFormat.KEY_BIT_RATE, Math.min(format.getInteger(MediaFormat.KEY_BIT_RATE), 960_000));
        } else {
            encodeFormat.setInteger(MediaFormat.KEY_BIT_RATE, 960_000);
        }
        if (format.containsKey(MediaFormat.KEY_FRAME_RATE)) {
            encodeFormat.setInteger(MediaFormat.KEY_FRAME_RATE, Math.min(format.getInteger(MediaFormat.KEY_FRAME_RATE), 30));
        } else {
            encodeFormat.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
        }
        encodeFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        // KEY_ROTATION is copied only from API 23 (M) on, so older devices get no rotation entry
        // in the encoder format.
        if (format.containsKey(MediaFormat.KEY_ROTATION) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            encodeFormat.setInteger(MediaFormat.KEY_ROTATION, format.getInteger(MediaFormat.KEY_ROTATION));
        }
        // Asks the encoder for a key frame every 5 seconds.
        encodeFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 5);
        return encodeFormat;
    }

    /**
     * Starts the workers and returns at once; results arrive only through the listener, so
     * setListener must come first, or early callbacks find it null and are dropped.
     */
    public void start() throws IOException {
        startWorkers();
    }

    public void setListener(TranscodeListener listener) {
        this.listener = listener;
    }

    /**
     * Each subscription checks the source file, installs a listener that forwards progress to
     * MediaManager under progressId and completion or errors to the subscriber, then runs
     * startWorkers. Completion and worker errors reach the subscriber later, on a worker thread
     * rather than the subscribing one.
     */
    public Observable<String> transcodeAsync() {
        progressId = HashUtils.md5(outputPath);
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                File inputFile = new File(sourcePath);
                // A missing source fails the subscriber at once, before any muxer is opened.
                if (!inputFile.exists()) {
                    subscriber.onError(new IllegalStateException("视频文件不存在"));
                } else {
                    try {
                        // The listener is installed before startWorkers so the workers find it
                        // from their first callback.
                        setListener(new TranscodeListener() {
                            @Override
                            public void onProgress(float progress) {
                                MediaManager.getInstance().setProgress(progressId, progress);
                            }

                            @Override
                            public void onComplete(String outputPath) {
                                // onNext then onCompleted emit the output path once, from the
                                // worker thread that finished the last track.
                                subscriber.onNext(outputPath);
                                subscriber.onCompleted();
                            }

                            @Override
                            public void onError(Throwable e) {
                                subscriber.onError(e);
                            }
                        });
                        startWorkers();
                    } catch (Exception e) {
                        // Failures inside startWorkers itself, such as a source the extractor
                        // cannot open or one with no tracks, go straight to the subscriber; later
                        // failures come through the listener's onError.
                        subscriber.onError(e);
                    }
                }
            }
        });
    }

    /**
     * Finds the first audio track on its own extractor, transcodes it to AAC through encodeAudio,
     * then marks the audio track finished; caught codec or I/O failures go to failTrack instead.
     */
    private class AudioWorker implements Runnable {
        @Override
        public void run() {
            try {
                MediaExtractor audioExtractor = new MediaExtractor();
                audioExtractor.setDataSource(sourcePath);
                int audioSourceTrack = -1;
                MediaFormat audioFormat = null;
                long audioDuration = 0;
                for (int trackIndex = 0; trackIndex < audioExtractor.getTrackCount(); ++trackIndex) {
                    MediaFormat format = audioExtractor.getTrackFormat(trackIndex);
                    String mime = format.getString(MediaFormat.KEY_MIME);
                    if (mime.startsWith("audio") && audioSourceTrack == -1) {
                        audioSourceTrack = trackIndex;
                        audioFormat = format;
                        // Duration in microseconds, used in encodeAudio as the divisor for
                        // progress.
                        audioDuration = format.getLong(MediaFormat.KEY_DURATION);
                    }
                }
                if (audioSourceTrack == -1) {
                    audioExtractor.release();
                    Logger.logDebug(TAG, "AudioWorker: no audio track in " + sourcePath);
                } else {
                    encodeAudio(audioExtractor, audioSourceTrack, audioFormat, audioDuration);
                    finishTrack(true);
                }
            } catch (IOException | IllegalStateException e) {
                // MediaCodec.CodecException extends IllegalStateException, so codec errors during
                // encoding land here, as does the throw from addTrackAndStart when the other
                // worker has already failed.
                e.printStackTrace();
                failTrack(e);
            }
        }

        /**
         * Decodes the source audio to PCM and re-encodes it as AAC in one loop. Each pass queues
         * at most one compressed sample into the decoder, then drains decoder output, copying each
         * PCM buffer into an encoder input buffer and draining the encoder into the muxer. It
         * returns after the encoder's end-of-stream buffer is written, and it releases the
         * extractor it was given, so the caller must not reuse it.
         */
        private void encodeAudio(MediaExtractor mediaExtractor, int trackIndex, MediaFormat sourceFormat, long duration) throws IOException {
            Logger.logDebug(TAG, "audio worker prepare for working");

            MediaCodec audioDecoder = MediaCodec.createDecoderByType(sourceFormat.getString(MediaFormat.KEY_MIME));
            audioDecoder.configure(sourceFormat, null, null, 0);
            MediaCodec audioEncoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
            MediaFormat encoderFormat = getAudioEncoderFormat(sourceFormat);
            // The encoder format carries the source's channel count and sample rate when the
            // source format has them.
            audioEncoder.configure(encoderFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);

            Logger.logDebug(TAG, "audio decoder input format " + sourceFormat.toString());
            Logger.logDebug(TAG, "audio encoder output format " + encoderFormat.toString());

            // The extractor only yields samples from selected tracks, so selection must precede
            // the first readSampleData.
            mediaExtractor.selectTrack(trackIndex);
            audioDecoder.start();
            audioEncoder.start();

            // These arrays come from the index-based buffer API; the code refetches them when a
            // codec reports INFO_OUTPUT_BUFFERS_CHANGED.
            ByteBuffer[] audioDecodeInputBuffers;
            ByteBuffer[] audioDecodeOutputBuffers;
            ByteBuffer[] audioEncodeInputBuffers;
            ByteBuffer[] audioEncodeOutputBuffers;
            audioDecodeInputBuffers = audioDecoder.getInputBuffers();
            audioDecodeOutputBuffers = audioDecoder.getOutputBuffers();
            audioEncodeInputBuffers = audioEncoder.getInputBuffers();
            audioEncodeOutputBuffers = audioEncoder.getOutputBuffers();

            MediaCodec.BufferInfo audioDecodeBufferInfo = new MediaCodec.BufferInfo();
            MediaCodec.BufferInfo audioEncodeBufferInfo = new MediaCodec.BufferInfo();

            // The flags are set in order: input end queued, decoder end seen, encoder end written;
            // only the last ends the loop.
            boolean audioInputDone = false;
            boolean audioDecodeDone = false;
            boolean audioEncodeDone = false;
            Logger.logDebug(TAG, "audio worker start working");
            while (!audioEncodeDone) {
                if (!audioInputDone) {
                    // Timeout -1 blocks until the decoder frees an input buffer.
                    int audioDecodeInputId = audioDecoder.dequeueInputBuffer(-1);
                    if (audioDecodeInputId == MediaCodec.INFO_TRY_AGAIN_LATER) {
                        Logger.logDebug(TAG, "audioDecodeInputId flag=INFO_TRY_AGAIN_LATER");
                    } else if (audioDecodeInputId == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                        Logger.logDebug(TAG, "audioDecodeInputId flag=INFO_OUTPUT_BUFFERS_CHANGED");
                        audioDecodeInputBuffers = audioDecoder.getInputBuffers();
                    } else if (audioDecodeInputId == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                        Logger.logDebug(TAG, "audioDecodeInputId flag=INFO_OUTPUT_FORMAT_CHANGED format=" + audioDecoder.getOutputFormat());
                    } else if (audioDecodeInputId < 0) {
                        Logger.logDebug(TAG, "audioDecodeInputId unknown=" + audioDecodeInputId);
                    } else {
                        Logger.logDebug(TAG, "audioDecodeInputId normal=" + audioDecodeInputId);
                        ByteBuffer audioDecodeInputBuffer = audioDecodeInputBuffers[audioDecodeInputId];
                        audioDecodeInputBuffer.clear();
                        Logger.logDebug(TAG, "audioDecodeInputBuffer=" + audioDecodeInputBuffer);
                        int readSize = mediaExtractor.readSampleData(audioDecodeInputBuffer, 0);
                        Logger.logInfo(TAG, "audio input read sample readSize=" + readSize);
                        // readSampleData returns -1 past the last sample; any size that is not
                        // positive queues an empty end-of-stream buffer instead of a sample.
                        if (readSize > 0) {
                            audioDecoder.queueInputBuffer(audioDecodeInputId, 0, readSize, mediaExtractor.getSampleTime(), mediaExtractor.getSampleFlags());
                            mediaExtractor.advance();
                        } else {
                            audioInputDone = true;
                            Logger.logInfo(TAG, "audioInputDone");
                            audioDecoder.queueInputBuffer(audioDecodeInputId, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        }
                    }
                }

                // Drains decoder output with a 1 ms timeout; INFO_TRY_AGAIN_LATER breaks out so
                // the next pass can feed more input.
                while (!audioDecodeDone) {
                    int audioDecodeOutputId = audioDecoder.dequeueOutputBuffer(audioDecodeBufferInfo, 1000);
                    // Once the decoder's end-of-stream flag is seen, it is carried onto the last
                    // PCM buffer queued into the encoder.
                    audioDecodeDone = (audioDecodeBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
                    if (audioDecodeDone) {
                        Logger.logDebug(TAG, "audioDecodeDone");
                    }
                    if (audioDecodeOutputId == MediaCodec.INFO_TRY_AGAIN_LATER) {
                        Logger.logDebug(TAG, "audioDecodeOutputId flag=INFO_TRY_AGAIN_LATER");
                        break;
                    } else if (audioDecodeOutputId == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                        Logger.logDebug(TAG, "audioDecodeOutputId flag=INFO_OUTPUT_BUFFERS_CHANGED");
                        audioDecodeOutputBuffers = audioDecoder.getOutputBuffers();
                    } else if (audioDecodeOutputId == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                        Logger.logDebug(TAG, "audioDecodeOutputId flag=INFO_OUTPUT_FORMAT_CHANGED format=" + audioDecoder.getOutputFormat() + " source format=" + sourceFormat);
                    } else if (audioDecodeOutputId < 0) {
                        Logger.logDebug(TAG, "audioDecodeOutputId unknown=" + audioDecodeOutputId);
                    } else {
                        Logger.logDebug(TAG, "audioDecodeOutputId normal=" + audioDecodeOutputId);
                        ByteBuffer audioDecodeOutputBuffer = audioDecodeOutputBuffers[audioDecodeOutputId];
                        Logger.logDebug(TAG, "audioDecodeOutputBuffer=" + audioDecodeOutputBuffer);

                        // Retries every 10 ms until the encoder frees an input buffer; each
                        // negative status is logged or handled before the next try.
                        int audioEncodeInputId = audioEncoder.dequeueInputBuffer(10000);
                        while (audioEncodeInputId < 0) {
                            if (audioEncodeInputId == MediaCodec.INFO_TRY_AGAIN_LATER) {
                                Logger.logDebug(TAG, "audioEncodeInputId flag=INFO_TRY_AGAIN_LATER");
                            } else if (audioEncodeInputId == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                                Logger.logDebug(TAG, "audioEncodeInputId flag=INFO_OUTPUT_BUFFERS_CHANGED");
                                audioEncodeOutputBuffers = audioEncoder.getOutputBuffers();
                            } else if (audioEncodeInputId == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                                Logger.logDebug(TAG, "audioEncodeInputId flag=INFO_OUTPUT_FORMAT_CHANGED format=" + audioEncoder.getOutputFormat());
                                // The audio track is also registered from this status, with the
                                // same wait as in the output drain below.
                                if(!addTrackAndStart(true, audioEncoder.getOutputFormat())) {
                                    synchronized (lock) {
                                        try {
                                            Logger.logDebug(TAG, "AudioWorker wait for video track ready");
                                            while (muxer != null && (audioOutputTrack == -1 || videoOutputTrack == -1)) {
                                                lock.wait();
                                            }
                                            Logger.logDebug(TAG, "AudioWorker resume for waiting");
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            } else {
                                Logger.logDebug(TAG, "audioEncodeInputId unknown=" + audioEncodeInputId);
                            }
                            audioEncodeInputId = audioEncoder.dequeueInputBuffer(10000);
                        }

                        Logger.logDebug(TAG, "audioEncodeInputId normal=" + audioDecodeOutputId);
                        ByteBuffer audioEncodeInputBuffer = audioEncodeInputBuffers[audioEncodeInputId];
                        Logger.logDebug(TAG, "audioEncodeInputBuffer=" + audioEncodeInputBuffer);
                        audioEncodeInputBuffer.clear();
                        // put copies the decoder buffer's remaining bytes and advances position,
                        // so position then equals the PCM byte count.
                        audioEncodeInputBuffer.put(audioDecodeOutputBuffer);
                        // Queue only the bytes copied from the decoder output
                        audioEncoder.queueInputBuffer(audioEncodeInputId, 0, audioEncodeInputBuffer.position(), audioDecodeBufferInfo.presentationTimeUs, audioDecodeDone ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0);
                        // The decoder buffer goes back to the codec only after its bytes have been
                        // copied out.
                        audioDecoder.releaseOutputBuffer(audioDecodeOutputId, false);

                        // Drains the encoder with a 10 ms timeout. Before the decoder ends it
                        // stops at the first empty poll; afterwards it keeps polling until the
                        // encoder's end-of-stream buffer is written.
                        while (true) {
                            int audioEncodeOutputId = audioEncoder.dequeueOutputBuffer(audioEncodeBufferInfo, 10000);
                            if ((audioEncodeBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                                Logger.logDebug(TAG, "audioEncodeOutputDone");
                            }
                            if (audioEncodeOutputId == MediaCodec.INFO_TRY_AGAIN_LATER) {
                                Logger.logDebug(TAG, "audioEncodeOutputId flag=INFO_TRY_AGAIN_LATER");
                                if (!audioDecodeDone) {
                                    break;
                                }
                            } else if (audioEncodeOutputId == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                                // 此时应该是 output buffers changed
                                Logger.logDebug(TAG, "audioEncodeOutputId flag=INFO_OUTPUT_BUFFERS_CHANGED");
                                audioEncodeOutputBuffers = audioEncoder.getOutputBuffers();
                            } else if (audioEncodeOutputId == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                                // 此时应该设置 format
                                Logger.logDebug(TAG, "audioEncodeOutputId flag=INFO_OUTPUT_FORMAT_CHANGED");
                                // Registration must come before any writeSample, since the muxer
                                // accepts samples only after start. A false result means the video
                                // track is still missing, so this worker blocks on lock until both
                                // tracks exist or failTrack clears the muxer.
                                if(!addTrackAndStart(true, audioEncoder.getOutputFormat())) {
                                    synchronized (lock) {
                                        try {
                                            Logger.logDebug(TAG, "AudioWorker wait for video track ready");
                                            while (muxer != null && (audioOutputTrack == -1 || videoOutputTrack == -1)) {
                                                lock.wait();
                                            }
                                            Logger.logDebug(TAG, "AudioWorker resume for waiting");
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            } else if (audioEncodeOutputId < 0) {
                                Logger.logDebug(TAG, "audioEncodeOutputId unknown=" + audioEncodeOutputId);
                            } else {
                                // Codec-config buffers are not written as samples; the muxer takes
                                // that data from the output format given to addTrackAndStart.
                                boolean isConfigBuffer = (audioEncodeBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0;
                                if (isConfigBuffer) {
                                    Logger.logDebug(TAG, "audioEncoder output isConfigBuffer");
                                }
                                if (!isConfigBuffer) {
                                    ByteBuffer audioEncodeOutputBuffer = audioEncodeOutputBuffers[audioEncodeOutputId];
                                    writeSample(true, audioEncodeOutputBuffer, audioEncodeBufferInfo);
                                    // Progress is presentation time over source duration: a sample
                                    // at 5,000,000 us of a 20,000,000 us track reports 0.25.
                                    reportProgress(1.0f * audioEncodeBufferInfo.presentationTimeUs / duration);
                                    // The end-of-stream buffer ends this drain, and through
                                    // audioEncodeDone and the already set audioDecodeDone, both
                                    // outer loops.
                                    if ((audioEncodeBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                                        audioEncodeDone = true;
                                        break;
                                    }
                                }
                                audioEncoder.releaseOutputBuffer(audioEncodeOutputId, false);
                            }
                        }
                    }
                }
            }

            Logger.logDebug(TAG, "$$$ AudioWorker out of loop");
            Logger.logDebug(TAG, "Muxer Audio Done and release");
            // Codecs are stopped before release, and the extractor passed in is released here.
            audioDecoder.stop();
            audioDecoder.release();
            audioEncoder.stop();
            audioEncoder.release();
            mediaExtractor.release();
        }
    }

    /**
     * Reads the container's rotation, finds the first video track, re-encodes it to AVC through a
     * GL surface path in encodeVideo, then marks the video track finished; caught failures go to
     * failTrack.
     */
    private class VideoWorker implements Runnable {

        @Override
        public void run() {
            try {
                int videoAngle = 0;
                // The retriever is released as soon as the rotation string has been read.
                MediaMetadataRetriever metadataRetriever = new MediaMetadataRetriever();
                metadataRetriever.setDataSource(sourcePath);
                String rotation = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
                metadataRetriever.release();
                // Rotation in degrees from the container metadata, used to size the encoder
                // output. A file without it is taken as not rotated.
                if (rotation != null) {
                    videoAngle = Integer.parseInt(rotation);
                }

                MediaExtractor videoExtractor = new MediaExtractor();
                videoExtractor.setDataSource(sourcePath);
                int videoSourceTrack = -1;
                MediaFormat videoFormat = null;
                for (int trackIndex = 0; trackIndex < videoExtractor.getTrackCount(); ++trackIndex) {
                    MediaFormat format = videoExtractor.getTrackFormat(trackIndex);
                    String mime = format.getString(MediaFormat.KEY_MIME);
                    if (mime.startsWith("video") && videoSourceTrack == -1) {
                        videoSourceTrack = trackIndex;
                        videoFormat = format;
                    }
                }
                if (videoSourceTrack == -1) {
                    videoExtractor.release();
                    Logger.logDebug(TAG, "VideoWorker: no video track in " + sourcePath);
                } else {
                    encodeVideo(videoExtractor, videoSourceTrack, videoFormat, videoAngle);
                    finishTrack(false);
                }
            } catch (IOException | IllegalStateException e) {
                // As in AudioWorker, codec exceptions and the null-muxer throw from
                // addTrackAndStart land here.
                e.printStackTrace();
                failTrack(e);
            }
        }

        /**
         * Decodes frames onto a surface and re-encodes them through the encoder's input surface.
         * The decoder renders each frame into the renderer's surface; drawImage and swapBuffers on
         * the encoder surface then submit it with the frame's timestamp. Only decoder input and
         * encoder output use byte buffers, and the extractor passed in is released at the end.
         */
        private void encodeVideo(MediaExtractor mediaExtractor, int trackIndex, MediaFormat format, int videoRotation) throws IOException {
            MediaCodec videoEncoder = MediaCodec.createEncoderByType("video/avc");
            MediaFormat encoderFormat = getVideoEncoderFormat(format, videoRotation);
            // The encoder is configured first because createInputSurface is allowed only between
            // configure and start.
            videoEncoder.configure(encoderFormat,null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            EncoderInputSurface encoderInputSurface = new EncoderInputSurface(videoEncoder.createInputSurface());
            encoderInputSurface.makeCurrent();

            MediaCodec videoDecoder = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
            ShaderRenderer decoderShaderRenderer = new ShaderRenderer();
            // The shader samples a samplerExternalOES texture, the kind a decoder output surface
            // feeds, and copies each texel unchanged.
            String fragmentShader =
                    "#extension GL_OES_EGL_image_external : require\n" +
                            "precision mediump float;\n" +
                            "varying vec2 vTextureCoord;\n" +
                            "uniform samplerExternalOES sTexture;\n" +
                            "void main() {\n" +
                            "  gl_FragColor = texture2D(sTexture, vTextureCoord);\n" +
                            "}\n";
            decoderShaderRenderer.setFragmentShader(fragmentShader);
            // Passing the renderer's surface makes the decoder send frames to it rather than to
            // readable byte buffers.
            videoDecoder.configure(format, decoderShaderRenderer.getSurface(), null, 0);

            Logger.logDebug(TAG, "video decoder input format " + format.toString());
            Logger.logDebug(TAG, "video encoder output format " + encoderFormat.toString());

            mediaExtractor.selectTrack(trackIndex);
            videoDecoder.start();
            videoEncoder.start();

            ByteBuffer[] videoDecodeInputBuffers;
            ByteBuffer[] videoEncodeOutputBuffers;
            videoDecodeInputBuffers = videoDecoder.getInputBuffers();
            videoEncodeOutputBuffers = videoEncoder.getOutputBuffers();

            MediaCodec.BufferInfo videoDecodeBufferInfo = new MediaCodec.BufferInfo();
            MediaCodec.BufferInfo videoEncodeBufferInfo = new MediaCodec.BufferInfo();

            boolean videoInputDone = false;
            boolean videoDecodeDone = false;
            boolean videoEncoderDone = false;
            while (!videoEncoderDone) {
                if (!videoInputDone) {
                    // Blocks until an input buffer is free, then feeds one compressed sample per
                    // pass, or an empty end-of-stream buffer once readSampleData returns no data.
                    int videoDecodeInputId = videoDecoder.dequeueInputBuffer(-1);
                    if (videoDecodeInputId == MediaCodec.INFO_TRY_AGAIN_LATER) {
                        Logger.logDebug(TAG, "videoDecodeInputId flag=INFO_TRY_AGAIN_LATER");
                    } else if (videoDecodeInputId == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                        Logger.logDebug(TAG, "videoDecodeInputId flag=INFO_OUTPUT_BUFFERS_CHANGED");
                        videoDecodeInputBuffers = videoDecoder.getInputBuffers();
                    } else if (videoDecodeInputId == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                        Logger.logDebug(TAG, "videoDecodeInputId flag=INFO_OUTPUT_FORMAT_CHANGED format=" + videoDecoder.getOutputFormat());
                    } else if (videoDecodeInputId < 0) {
                        Logger.logDebug(TAG, "videoDecodeInputId unknown=" + videoDecodeInputId);
                    } else {
                        Logger.logDebug(TAG, "videoDecodeInputId normal=" + videoDecodeInputId);
                        ByteBuffer videoDecodeInputBuffer = videoDecodeInputBuffers[videoDecodeInputId];
                        Logger.logDebug(TAG, "videoDecodeInputBuffer=" + videoDecodeInputBuffer);
                        videoDecodeInputBuffer.clear();
                        int readSize = mediaExtractor.readSampleData(videoDecodeInputBuffer, 0);
                        Logger.logInfo(TAG, "video source sample readSize=" + readSize);
                        if (readSize > 0) {
                            videoDecoder.queueInputBuffer(videoDecodeInputId, 0, readSize, mediaExtractor.getSampleTime(), mediaExtractor.getSampleFlags());
                            mediaExtractor.advance();
                        } else {
                            videoInputDone = true;
                            Logger.logInfo(TAG, "videoInputDone");
                            videoDecoder.queueInputBuffer(videoDecodeInputId, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        }
                    }
                }

                while (!videoDecodeDone) {
                    int videoDecodeOutputId = videoDecoder.dequeueOutputBuffer(videoDecodeBufferInfo, 1000);
                    videoDecodeDone = (videoDecodeBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
                    if (videoDecodeDone) {
                        Logger.logDebug(TAG, "videoDecodeDone");
                    }
                    if (videoDecodeOutputId == MediaCodec.INFO_TRY_AGAIN_LATER) {
                        Logger.logDebug(TAG, "videoDecodeOutputId flag=INFO_TRY_AGAIN_LATER");
                        break;
                    } else if (videoDecodeOutputId == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                        // With surface output the decoder's byte buffers are never read, so buffer
                        // and format changes need no action here.
                        Logger.logDebug(TAG, "videoDecodeOutputId flag=INFO_OUTPUT_BUFFERS_CHANGED");
                        continue;
                    } else if (videoDecodeOutputId == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                        Logger.logDebug(TAG, "videoDecodeOutputId flag=INFO_OUTPUT_FORMAT_CHANGED format=" + videoDecoder.getOutputFormat() +
                                " input format=" + format);
                        continue;
                    } else if (videoDecodeOutputId < 0) {
                        Logger.logDebug(TAG, "videoDecodeOutputId unknown=" + videoDecodeOutputId);
                        continue;
                    }

                    Logger.logDebug(TAG, "videoDecodeOutputId normal=" + videoDecodeOutputId);
                    // Releasing with true sends the frame to the renderer's surface; the zero-size
                    // end-of-stream buffer is released without rendering.
                    boolean doRender = (videoDecodeBufferInfo.size > 0);
                    videoDecoder.releaseOutputBuffer(videoDecodeOutputId, doRender);
                    if (doRender) {
                        // Waiting for the new image after the render release ensures the frame has
                        // reached the texture before drawImage uses it.
                        decoderShaderRenderer.awaitNewImage();
                        decoderShaderRenderer.drawImage();
                        // EGL timestamps are in nanoseconds: a frame at 33,333 us is stamped
                        // 33,333,000 ns.
                        long presentationTimeNs = videoDecodeBufferInfo.presentationTimeUs * 1000;
                        encoderInputSurface.setPresentationTime(presentationTimeNs);
                        encoderInputSurface.swapBuffers();
                    }
                    if (videoDecodeDone) {
                        Logger.logDebug(TAG, "videoEncoder.signalEndOfInputStream()");
                        // A surface-input encoder takes its end of stream from
                        // signalEndOfInputStream, not from a flagged input buffer.
                        videoEncoder.signalEndOfInputStream();
                    }

                    // Same drain as the audio worker: stop on an empty poll until the decoder has
                    // ended, then keep polling until the encoder's end-of-stream buffer is
                    // written.
                    while (true) {
                        int videoEncodeOutputId = videoEncoder.dequeueOutputBuffer(videoEncodeBufferInfo, 10000);
                        if ((videoEncodeBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                            Logger.logDebug(TAG, "videoEncodeOutputDone");
                        }
                        if (videoEncodeOutputId == MediaCodec.INFO_TRY_AGAIN_LATER) {
                            Logger.logDebug(TAG, "videoEncodeOutputId flag=INFO_TRY_AGAIN_LATER");
                            if (!videoDecodeDone) {
                                break;
                            }
                        } else if (videoEncodeOutputId == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                            Logger.logDebug(TAG, "videoEncodeOutputId flag=INFO_OUTPUT_BUFFERS_CHANGED");
                            videoEncodeOutputBuffers = videoEncoder.getOutputBuffers();
                        } else if (videoEncodeOutputId == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                            Logger.logDebug(TAG, "videoEncodeOutputId flag=INFO_OUTPUT_FORMAT_CHANGED");
                            // A false result means the audio track is not registered yet; the
                            // video worker blocks here and writes nothing until it is woken.
                            if(! addTrackAndStart(false, videoEncoder.getOutputFormat())) {
                                synchronized (lock) {
                                    try {
                                        Logger.logDebug(TAG, "VideoWorker wait for audio track ready");
                                        while (muxer != null && (audioOutputTrack == -1 || videoOutputTrack == -1)) {
                                            lock.wait();
                                        }
                                        Logger.logDebug(TAG, "VideoWorker resume for waiting");
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        } else if (videoEncodeOutputId < 0) {
                            Logger.logDebug(TAG, "videoEncodeOutputId unknown=" + videoEncodeOutputId);
                        } else {
                            boolean isConfigBuffer = (videoEncodeBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0;
                            if (isConfigBuffer) {
                                Logger.logDebug(TAG, "videoEncoder output isConfigBuffer");
                            }
                            if (!isConfigBuffer) {
                                ByteBuffer videoEncodeOutputBuffer = videoEncodeOutputBuffers[videoEncodeOutputId];
                                // Video samples report no progress; progress comes only from the
                                // audio worker.
                                writeSample(false, videoEncodeOutputBuffer, videoEncodeBufferInfo);
                                if ((videoEncodeBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                                    videoEncoderDone = true;
                                    break;
                                }
                            }
                            videoEncoder.releaseOutputBuffer(videoEncodeOutputId, false);
                        }
                    }
                }
            }

            Logger.logDebug(TAG, "$$$ VideoWorker out of loop");
            Logger.logDebug(TAG, "Muxer Video Done and release");
            // The renderer and encoder surface are released before the codecs, then the extractor
            // passed in.
            decoderShaderRenderer.release();
            encoderInputSurface.release();
            videoDecoder.stop();
            videoDecoder.release();
            videoEncoder.stop();
            videoEncoder.release();
            mediaExtractor.release();
        }
    }

    /**
     * Callbacks for one run: onProgress with values from the audio track, onComplete once both
     * tracks are finished, onError when a worker fails.
     */
    public interface TranscodeListener {
        void onProgress(float progress);
        void onComplete(String outputPath);
        void onError(Throwable e);
    }
}
