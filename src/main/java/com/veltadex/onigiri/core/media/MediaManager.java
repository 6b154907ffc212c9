/*
 * Re-encodes a video file into an MP4 with H.264 video and AAC audio, and records each job's
 * progress in a small in-memory cache. transcode reads rotation and duration through a metadata
 * retriever, takes the first video and audio tracks with two extractors, and builds encoder
 * formats through getVideoEncoderFormat and getAudioEncoderFormat. It then runs one polling loop:
 * extractor samples feed the decoders, decoded video goes through a renderer onto the encoder's
 * input surface, decoded audio bytes are copied into the audio encoder, and encoded output goes to
 * a muxer. While it runs, the loop stores encoded time divided by duration under the MD5 of the
 * output path, which getProgress reads back by hashing the same path. needResample decides from
 * metadata alone whether a file exceeds the pixel or bitrate limits.
 */
package com.veltadex.onigiri.core.media;

import android.annotation.SuppressLint;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaMuxer;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.LruCache;

import com.veltadex.onigiri.core.util.HashUtils;
import com.veltadex.onigiri.core.util.Logger;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * A process-wide singleton. Each transcode call builds and releases its own codecs, extractors and
 * muxer, so only progressCache and legacyBuffers are shared between calls.
 */
public class MediaManager {

    private static final String VIDEO_MIME = "video/avc"; // H.264 Advanced Video
    /**
     * Output bounds: the longer frame edge is held to 960 and the shorter to 540, whichever
     * orientation the source has.
     */
    private static final int VIDEO_MAX_LONG_EDGE = 960;
    private static final int VIDEO_MAX_SHORT_EDGE = 540;
    private static final int VIDEO_FRAME_RATE = 30;// 30fps
    private static final int VIDEO_FRAME_INTERVAL = 5;// 5 seconds between I-frames
    /**
     * Cap in bits per second for the encoded video. A source with a lower bitrate keeps its own,
     * and needResample treats anything above this as needing a transcode.
     */
    private static final int VIDEO_BITRATE = 960000;

    private static final String AUDIO_MIME = "audio/mp4a-latm"; // aac
    /**
     * AAC bitrate cap of 96000 bits per second; a source with a lower bitrate keeps its own.
     */
    private static final int AUDIO_BITRATE = 48000 * 2;

    // timeout for dequeueing codec buffers, in microseconds
    private static final long TIMEOUT_US = 5000L;

    /**
     * Set once from the SDK level. Below API 21 the codec buffer arrays are fetched up front and
     * refreshed on INFO_OUTPUT_BUFFERS_CHANGED.
     */
    private boolean legacyBuffers;// use buffers[i] instead of getInputBuffer(i)/getOutputBuffer(i)
    /**
     * Progress per job, keyed by the MD5 of the output path and holding encoded time divided by
     * duration. With room for 10 entries, the least recently used job drops out and then reads as
     * -1.
     */
    private LruCache<String, Double> progressCache;

    private MediaManager() {
        legacyBuffers = Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP;
        progressCache = new LruCache<String, Double>(10);
    }

    /**
     * Holder idiom: the instance is built when getInstance first touches this class, and JVM class
     * initialisation makes that creation happen once even under concurrent calls.
     */
    private static class InstanceHolder {
        public static final MediaManager instance = new MediaManager();
    }

    public static MediaManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Copies channel count and sample rate from the source, so the encoder is set up for the
     * layout the decoder emits, and caps the bitrate. Examples: a 128000 source gives 96000, a
     * 64000 source keeps 64000, and a source reporting 0 or no bitrate gets 96000.
     */
    private MediaFormat getAudioEncoderFormat(MediaFormat srcAudioFormat) {
        MediaFormat format = new MediaFormat();
        format.setString(MediaFormat.KEY_MIME, AUDIO_MIME);
        if (srcAudioFormat.containsKey(MediaFormat.KEY_CHANNEL_COUNT)) {
            format.setInteger(MediaFormat.KEY_CHANNEL_COUNT, srcAudioFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT));
        }
        if (srcAudioFormat.containsKey(MediaFormat.KEY_SAMPLE_RATE)) {
            format.setInteger(MediaFormat.KEY_SAMPLE_RATE, srcAudioFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE));
        }
        int bitrate = 0;
        if (srcAudioFormat.containsKey(MediaFormat.KEY_BIT_RATE)) {
            Logger.logInfo("MediaManager", "getAudioEncoderFormat source bitrate="+srcAudioFormat.getInteger(MediaFormat.KEY_BIT_RATE));
            bitrate = Math.min(srcAudioFormat.getInteger(MediaFormat.KEY_BIT_RATE), AUDIO_BITRATE);
        } else {
            bitrate = AUDIO_BITRATE;
        }
        // min() would keep a reported bitrate of 0, so zero falls back to the cap.
        if (bitrate == 0) {
            bitrate = AUDIO_BITRATE;
        }
        format.setInteger(MediaFormat.KEY_BIT_RATE, bitrate);
        return format;
    }

    /**
     * Builds the H.264 encoder format. The size is scaled to fit 960 on the long edge and 540 on
     * the short edge, keeping the source ratio.
     */
    private MediaFormat getVideoEncoderFormat(MediaFormat srcVideoFormat, int rotation) {
        MediaFormat format = new MediaFormat();
        format.setString(MediaFormat.KEY_MIME, VIDEO_MIME);
        // Starting values. When the source has no width or height, the whole sizing block is
        // skipped and the format gets no size keys.
        int outWidth = VIDEO_MAX_SHORT_EDGE;
        int outHeight = VIDEO_MAX_LONG_EDGE;
        if (srcVideoFormat.containsKey(MediaFormat.KEY_WIDTH) && srcVideoFormat.containsKey(MediaFormat.KEY_HEIGHT)) {
            int srcWidth = srcVideoFormat.getInteger(MediaFormat.KEY_WIDTH);
            int srcHeight = srcVideoFormat.getInteger(MediaFormat.KEY_HEIGHT);
            // Height over width: 1 or more means portrait or square, below 1 means landscape.
            double srcRatio = (double) srcHeight / srcWidth;
            if (srcRatio >= 1) {
                //竖屏(高大于宽)输出
                if (srcHeight > VIDEO_MAX_LONG_EDGE) {
                    // Portrait example: 1000x2000 has ratio 2.0. The height 2000 exceeds 960, so
                    // the output becomes 960 high and 960 / 2.0 = 480 wide, which passes the 540
                    // width check below.
                    outHeight = VIDEO_MAX_LONG_EDGE;
                    outWidth = (int) (VIDEO_MAX_LONG_EDGE / srcRatio);
                } else {
                    outHeight = srcHeight;
                    outWidth = srcWidth;
                }
                // A wide portrait frame can still exceed 540 after the height cap, so the width is
                // capped second and the height is rescaled from the ratio.
                if (outWidth > VIDEO_MAX_SHORT_EDGE) {
                    outWidth = VIDEO_MAX_SHORT_EDGE;
                    outHeight = (int) (VIDEO_MAX_SHORT_EDGE * srcRatio);
                }
            } else {
                // 横屏（高小于宽）输出
                if (srcWidth > VIDEO_MAX_LONG_EDGE) {
                    // Landscape example: 1920x1080 has ratio 0.5625. The width exceeds 960, so the
                    // output is 960 wide and (int)(960 * 0.5625) = 540 high, exactly at the
                    // short-edge limit.
                    outWidth = VIDEO_MAX_LONG_EDGE;
                    outHeight = (int) (VIDEO_MAX_LONG_EDGE * srcRatio);
                }
                // Applied after the width cap to catch frames whose height still exceeds 540 once
                // the width is limited; the width is then rescaled from the ratio.
                if (outHeight > VIDEO_MAX_SHORT_EDGE) {
                    outHeight = VIDEO_MAX_SHORT_EDGE;
                    outWidth = (int) (VIDEO_MAX_SHORT_EDGE / srcRatio);
                }
            }
            // 考虑旋转
            Matrix outrect = new Matrix();
            // Rotating the output rectangle and taking its bounding box swaps width and height for
            // 90 or 270 degrees and keeps them for 0 or 180. The 1000x2000 example with rotation
            // 90 becomes 960 wide and 480 high.
            outrect.setRotate(rotation);
            RectF destRect = new RectF(0, 0, outWidth, outHeight);
            outrect.mapRect(destRect);
            int destWidth = (int) destRect.width();
            int destHeight = (int) destRect.height();
            // The maximum width and height keys get the same values as the frame size.
            format.setInteger(MediaFormat.KEY_WIDTH, destWidth);
            format.setInteger(MediaFormat.KEY_MAX_WIDTH, destWidth);
            format.setInteger(MediaFormat.KEY_HEIGHT, destHeight);
            format.setInteger(MediaFormat.KEY_MAX_HEIGHT, destHeight);
        }

        // 设置比特率
        if (srcVideoFormat.containsKey(MediaFormat.KEY_BIT_RATE)) {
            int srcVideoBitrate = srcVideoFormat.getInteger(MediaFormat.KEY_BIT_RATE);
            // Bitrate is the lower of the source bitrate and 960000; a source without the key gets
            // 960000.
            format.setInteger(MediaFormat.KEY_BIT_RATE, Math.min(srcVideoBitrate, VIDEO_BITRATE));
        } else {
            format.setInteger(MediaFormat.KEY_BIT_RATE, VIDEO_BITRATE);
        }
        // 设置帧率
        if (srcVideoFormat.containsKey(MediaFormat.KEY_FRAME_RATE)) {
            int srcFrameRate = srcVideoFormat.getInteger(MediaFormat.KEY_FRAME_RATE);
            // A 60 fps source is encoded at 30, while a 24 fps source stays at 24.
            format.setInteger(MediaFormat.KEY_FRAME_RATE, Math.min(srcFrameRate, VIDEO_FRAME_RATE));
        } else {
            format.setInteger(MediaFormat.KEY_FRAME_RATE, VIDEO_FRAME_RATE);
        }
        // 设置编码格式
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);

        // 设置旋转角度
        if (srcVideoFormat.containsKey("rotation-degrees") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The rotation-degrees key is copied only on API 23 and above, and only when the
            // source format carries it.
            format.setInteger("rotation-degrees", srcVideoFormat.getInteger("rotation-degrees"));
        }

        // 设置关键帧间隔
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, VIDEO_FRAME_INTERVAL);
        return format;
    }


    /**
     * Hashes the tag with MD5 before lookup, matching the key transcode stores under for its
     * output path. Returns -1 when no entry exists or it was evicted.
     */
    public double getProgress(String tag) {
        String key = HashUtils.md5(tag);
        Double progress = progressCache.get(key);
        return progress != null ? progress : -1;
    }

    /**
     * Stores under the key exactly as given, without hashing. getProgress finds the value only
     * when this key is already the MD5 of the tag it will later be asked for.
     */
    public void setProgress(String key, double progress) {
        progressCache.put(key, progress);
    }

    /**
     * Runs the whole transcode synchronously on the calling thread and returns once every stream
     * has reached end of stream. Once the processing loop begins, codecs, extractors, the renderer
     * and the muxer are released in the finally block, whether the loop ends normally or by
     * exception.
     */
    @SuppressWarnings("deprecation")
    @SuppressLint("NewApi")
    public void transcode(String srcVideoPath, String destVideoPath) throws IOException {
        Logger.logDebug("MediaManager", "video path = " + srcVideoPath + "  output location = " + destVideoPath);
        // Start time for the elapsed-time log written in the finally block.
        long start = SystemClock.elapsedRealtime();

        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(srcVideoPath);
        int srcRotation;
        long duration;
        try {
            // Rotation in degrees feeds the output size. Duration arrives in milliseconds and is
            // multiplied by 1000 to match the microsecond presentation times used for progress. A
            // missing or non-numeric value makes the parse throw, and the finally still releases
            // the retriever.
            srcRotation = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
            duration = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) * 1000;
        } finally {
            retriever.release();
        }
        MediaMuxer mediaMuxer = new MediaMuxer(destVideoPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        // Two extractors on the same file let video and audio be read at independent positions,
        // each with only its own track selected.
        MediaExtractor videoExtractor = new MediaExtractor();
        videoExtractor.setDataSource(srcVideoPath);

        MediaExtractor audioExtractor = new MediaExtractor();
        audioExtractor.setDataSource(srcVideoPath);

        int videoSrcTrackIndex = -1;
        int audioSrcTrackIndex = -1;

        // Only the first track of each kind is kept. The mime prefix decides the kind, so any
        // further video or audio tracks are ignored.
        for (int i = 0; i < videoExtractor.getTrackCount(); i++) {
            MediaFormat mediaFormat = videoExtractor.getTrackFormat(i);
            String mime = mediaFormat.getString(MediaFormat.KEY_MIME);
            if (mime.startsWith("video") && videoSrcTrackIndex == -1) {
                Logger.logDebug("MediaManager", "source video track " + i);
                videoSrcTrackIndex = i;
            }
            if (mime.startsWith("audio") && audioSrcTrackIndex == -1) {
                Logger.logDebug("MediaManager", "source audio track " + i);
                audioSrcTrackIndex = i;
            }
        }

        // Throws when the video track is missing. A silent source gives a silent output.
        if (videoSrcTrackIndex == -1) {
            // Everything opened so far is released before throwing, because the try/finally that
            // normally releases these objects starts later.
            videoExtractor.release();
            audioExtractor.release();
            mediaMuxer.release();
            Logger.logDebug("MediaManager", "video track not found, throw");
            throw new IllegalArgumentException("no track found");
        }
        boolean hasAudio = audioSrcTrackIndex != -1;

        MediaFormat srcVideoFormat = videoExtractor.getTrackFormat(videoSrcTrackIndex);
        Logger.logDebug("MediaManager", "source video format " + srcVideoFormat);
        // The audio format is null for a silent source, and every audio step below is guarded by
        // hasAudio.
        MediaFormat srcAudioFormat = hasAudio ? videoExtractor.getTrackFormat(audioSrcTrackIndex) : null;
        Logger.logDebug("MediaManager", "source audio format " + srcAudioFormat);

        videoExtractor.selectTrack(videoSrcTrackIndex);
        if (hasAudio) {
            audioExtractor.selectTrack(audioSrcTrackIndex);
        }

        // Video Encoder
        MediaCodec videoEncoder = MediaCodec.createEncoderByType(VIDEO_MIME);
        // Configured before createInputSurface, which for a surface-input encoder must come after
        // configure and before start.
        MediaFormat videoEncoderFormat = getVideoEncoderFormat(srcVideoFormat, srcRotation);
        Logger.logDebug("MediaManager", "video encoder format " + videoEncoderFormat.toString());
        videoEncoder.configure(videoEncoderFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        // The encoder takes frames from this surface rather than from byte buffers. That is why
        // its format uses COLOR_FormatSurface and the loop never queues video encoder input
        // buffers.
        EncoderInputSurface inputSurface = new EncoderInputSurface(videoEncoder.createInputSurface());
        // Made current here, before the renderer is built and before any drawImage or swapBuffers
        // call targets it.
        inputSurface.makeCurrent();

        // Audio Encoder
        MediaCodec audioEncoder = null;
        if (hasAudio) {
            audioEncoder = MediaCodec.createEncoderByType(AUDIO_MIME);
            MediaFormat audioEncoderFormat = getAudioEncoderFormat(srcAudioFormat);
            Logger.logDebug("MediaManager", "audio encoder format " + audioEncoderFormat.toString());
            audioEncoder.configure(audioEncoderFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        }

        // Video Decoder
        MediaCodec videoDecoder = MediaCodec.createDecoderByType(srcVideoFormat.getString(MediaFormat.KEY_MIME));
        ShaderRenderer renderer = new ShaderRenderer();
        // Decoded frames are released to the renderer's surface rather than read as bytes, so the
        // video path never copies pixel data in Java.
        videoDecoder.configure(srcVideoFormat, renderer.getSurface(), null, 0);

        // Audio Decoder
        MediaCodec audioDecoder = null;
        if (hasAudio) {
            audioDecoder = MediaCodec.createDecoderByType(srcAudioFormat.getString(MediaFormat.KEY_MIME));
            audioDecoder.configure(srcAudioFormat, null, null, 0);
        }

        // Start
        videoEncoder.start();
        Logger.logDebug("MediaManager", "video encoder started");

        if (hasAudio) {
            audioEncoder.start();
            Logger.logDebug("MediaManager", "audio encoder started");
        }

        videoDecoder.start();
        Logger.logDebug("MediaManager", "video decoder started");
        if (hasAudio) {
            audioDecoder.start();
            Logger.logDebug("MediaManager", "audio decoder started");
        }

        // Buffers
        ByteBuffer[] videoEncoderOutputBuffers = null;
        ByteBuffer[] audioEncoderInputBuffers = null;
        ByteBuffer[] audioEncoderOutputBuffers = null;
        ByteBuffer[] videoDecoderInputBuffers = null;
        ByteBuffer[] audioDecoderInputBuffers = null;
        ByteBuffer[] audioDecoderOutputBuffers = null;
        // Below API 21 the buffer arrays are fetched once after start. The video encoder's input
        // and the video decoder's output are surfaces, so they need no arrays.
        if (legacyBuffers) {
            videoEncoderOutputBuffers = videoEncoder.getOutputBuffers();
            videoDecoderInputBuffers = videoDecoder.getInputBuffers();
            if (hasAudio) {
                audioEncoderInputBuffers = audioEncoder.getInputBuffers();
                audioEncoderOutputBuffers = audioEncoder.getOutputBuffers();
                audioDecoderInputBuffers = audioDecoder.getInputBuffers();
                audioDecoderOutputBuffers = audioDecoder.getOutputBuffers();
            }
            Logger.logDebug("MediaManager", "init buffers for devices under sdk 21");
        }

        // Loop
        MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();

        // Six end-of-stream flags drive the loop. The audio flags start true for a silent source,
        // so the exit check and every audio branch treat audio as already finished.
        boolean isVideoDecodeInputEOS = false;
        boolean isVideoDecodeOutputEOS = false;
        boolean isVideoEncodeOutputEOS = false;
        boolean isAudioDecodeInputEOS = !hasAudio;
        boolean isAudioDecodeOutputEOS = !hasAudio;
        boolean isAudioEncodeOutputEOS = !hasAudio;

        // The muxer can start only after every track it will carry has been added, and tracks come
        // from the encoders' INFO_OUTPUT_FORMAT_CHANGED events. Encoded samples produced before
        // that point are not written.
        boolean muxStart = false;
        int muxVideoTrack = -1;
        int muxAudioTrack = -1;

        try {
            Logger.logDebug("MediaManager", "start processing");
            // Other cache
            boolean shouldRender;
            // The progress key is the MD5 of the output path, the same hash getProgress applies to
            // its tag. It is seeded with 0 so a caller sees the job as started.
            String key = HashUtils.md5(destVideoPath);
            progressCache.put(key, (double) 0);
            while (true) {
                Logger.logDebug("MediaManager", "---------------------------------");

                // The loop ends only when both decoders have been fed end of stream and both
                // encoders have emitted it. Encoder end of stream follows the decoder-side end of
                // stream, so the decoder output flags need no separate check.
                if (isVideoDecodeInputEOS && isAudioDecodeInputEOS && isVideoEncodeOutputEOS && isAudioEncodeOutputEOS) {
                    Logger.logDebug("MediaManager", "all streams ended. break");
                    break;
                }

                // VIDEO DECODE
                if (!isVideoDecodeInputEOS) {
                    Logger.logDebug("MediaManager", "video decoder input");
                    // Each dequeue waits at most 5 ms, so an idle codec does not hold the loop and
                    // the other stages keep cycling.
                    int decodeInputId = videoDecoder.dequeueInputBuffer(TIMEOUT_US);
                    if (decodeInputId >= 0) {
                        ByteBuffer inputBuffer = null;
                        if (legacyBuffers) {
                            inputBuffer = videoDecoderInputBuffers[decodeInputId];
                            inputBuffer.clear();
                        } else {
                            inputBuffer = videoDecoder.getInputBuffer(decodeInputId);
                        }
                        if (inputBuffer != null) {
                            // readSampleData returns -1 once the selected track is exhausted. That
                            // is turned into an empty input buffer flagged end of stream.
                            int sampleSize = videoExtractor.readSampleData(inputBuffer, 0);
                            Logger.logInfo("MediaManager", "video read sample size="+sampleSize);
                            if (sampleSize >= 0) {
                                if (legacyBuffers) {
                                    // Legacy buffers come from a shared array, so position and
                                    // limit are reset to frame exactly the sample just read.
                                    inputBuffer.position(0);
                                    inputBuffer.limit(sampleSize);
                                }
                                // Extractor sample time and flags pass through, so decoded frames
                                // keep source timestamps and key-frame marks.
                                videoDecoder.queueInputBuffer(decodeInputId, 0, sampleSize, videoExtractor.getSampleTime(), videoExtractor.getSampleFlags());
                            } else {
                                videoDecoder.queueInputBuffer(decodeInputId, 0, 0, videoExtractor.getSampleTime(), MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                                isVideoDecodeInputEOS = true;
                            }
                            videoExtractor.advance();
                        }
                    }
                }

                // AUDIO DECODE
                if (!isAudioDecodeInputEOS) {
                    Logger.logDebug("MediaManager", "audio decoder input");
                    // Mirrors the video input step, using the audio extractor and decoder.
                    int decodeInputId = audioDecoder.dequeueInputBuffer(TIMEOUT_US);
                    if (decodeInputId >= 0) {
                        ByteBuffer inputBuffer = null;
                        if (legacyBuffers) {
                            inputBuffer = audioDecoderInputBuffers[decodeInputId];
                            inputBuffer.clear();
                        } else {
                            inputBuffer = audioDecoder.getInputBuffer(decodeInputId);
                        }

                        if (inputBuffer != null) {
                            int sampleSize = audioExtractor.readSampleData(inputBuffer, 0);
                            Logger.logInfo("MediaManager", "audio read sample size="+sampleSize);
                            if (sampleSize >= 0) {
                                if (legacyBuffers) {
                                    inputBuffer.position(0);
                                    inputBuffer.limit(sampleSize);
                                }
                                audioDecoder.queueInputBuffer(decodeInputId, 0, sampleSize, audioExtractor.getSampleTime(), audioExtractor.getSampleFlags());
                            } else {
                                isAudioDecodeInputEOS = true;
                                audioDecoder.queueInputBuffer(decodeInputId, 0, 0, audioExtractor.getSampleTime(), MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            }
                            audioExtractor.advance();
                        }
                    }
                }

                // VIDEO ENCODE
                if (!isVideoDecodeOutputEOS) {
                    int decodeOutputId = videoDecoder.dequeueOutputBuffer(bufferInfo, TIMEOUT_US);
                    Logger.logDebug("MediaManager", "video decode output bufferId=" + decodeOutputId);
                    boolean isKeyFrame = false;
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                        isKeyFrame = (bufferInfo.flags & MediaCodec.BUFFER_FLAG_SYNC_FRAME) != 0;
                    } else {
                        isKeyFrame = (bufferInfo.flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0;
                    }
                    // When the source frame is a key frame, the encoder is asked for a sync frame
                    // so output key frames line up with source key frames. Below API 21 the same
                    // bit is read through the older BUFFER_FLAG_SYNC_FRAME name.
                    if (isKeyFrame) {
                        Bundle params = new Bundle();
                        params.putInt(MediaCodec.PARAMETER_KEY_REQUEST_SYNC_FRAME, 0);
                        videoEncoder.setParameters(params);
                    }
                    // End of stream counts only when a real buffer came back carrying the flag.
                    isVideoDecodeOutputEOS = decodeOutputId >= 0 && (bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
                    if (decodeOutputId >= 0) {
                        // Empty buffers, such as a bare end-of-stream buffer, are released without
                        // rendering and skip the draw and swap, so no frame is submitted for them.
                        shouldRender = bufferInfo.size != 0;
                        videoDecoder.releaseOutputBuffer(decodeOutputId, shouldRender);
                        if (shouldRender) {
                            // For each rendered frame the calls run in this order: wait for the
                            // image, draw it, stamp the time, then swap to submit it to the
                            // encoder.
                            renderer.awaitNewImage();
                            renderer.drawImage();
                            // Converts microseconds to nanoseconds by multiplying by 1000, so a
                            // frame at 33,333 µs is stamped 33,333,000 ns. This must be set before
                            // swapBuffers submits the frame.
                            inputSurface.setPresentationTime(bufferInfo.presentationTimeUs * 1000);
                            inputSurface.swapBuffers();
                        }
                    }
                    if (isVideoDecodeOutputEOS) {
                        // With surface input there is no input buffer to flag, so end of stream
                        // reaches the encoder through signalEndOfInputStream. This is called once,
                        // because the branch is skipped after the flag is set.
                        videoEncoder.signalEndOfInputStream();
                    }
                }

                // AUDIO ENCODE
                if (!isAudioDecodeOutputEOS) {
                    // Audio decoding drains every output buffer available in this pass and copies
                    // each into an audio encoder input buffer.
                    int decodeOutputId = audioDecoder.dequeueOutputBuffer(bufferInfo, TIMEOUT_US);
                    int count = 0;
                    Logger.logDebug("MediaManager", "audio decode output first bufferId=" + decodeOutputId + " count="+count);
                    isAudioDecodeOutputEOS = (bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
                    while (decodeOutputId >= 0) {
                        ByteBuffer outputBuffer = null;
                        if (legacyBuffers) {
                            outputBuffer = audioDecoderOutputBuffers[decodeOutputId];
                        } else {
                            outputBuffer = audioDecoder.getOutputBuffer(decodeOutputId);
                        }
                        int encodeInputId;
                        // Retries in 5 ms steps until the encoder frees an input buffer, because
                        // the decoded buffer is released only after its bytes are copied.
                        do {
                            encodeInputId = audioEncoder.dequeueInputBuffer(TIMEOUT_US);
                        } while (encodeInputId < 0);
                        Logger.logDebug("MediaManager", "audio encoder input/ encodeInputId="+encodeInputId+" count="+count+" outputBuffer=" + outputBuffer);
                        if (encodeInputId >= 0) {
                            ByteBuffer inputBuffer = null;
                            if (legacyBuffers) {
                                inputBuffer = audioEncoderInputBuffers[encodeInputId];
                            } else {
                                inputBuffer = audioEncoder.getInputBuffer(encodeInputId);
                            }
                            inputBuffer.clear();
                            Logger.logInfo("MediaManager", "  encodeInput=" + inputBuffer + " decoderOutput.size=" + outputBuffer);
                            // Copies the decoded PCM from the decoder's output into the encoder's
                            // input. The offset and size from the decoder's bufferInfo are reused
                            // for the queued encoder input.
                            inputBuffer.put(outputBuffer);
                            if (!isAudioDecodeOutputEOS) {
                                audioEncoder.queueInputBuffer(encodeInputId, bufferInfo.offset, bufferInfo.size, bufferInfo.presentationTimeUs, 0);
                            } else {
                                // The end-of-stream buffer is queued empty with the flag, so the
                                // audio encoder can later emit its own end of stream.
                                audioEncoder.queueInputBuffer(encodeInputId, 0, 0, bufferInfo.presentationTimeUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            }
                        }
                        count++;
                        outputBuffer.clear();

                        // Released without rendering, since audio output has no surface. The next
                        // dequeue both continues the drain and refreshes bufferInfo for the next
                        // copy.
                        audioDecoder.releaseOutputBuffer(decodeOutputId, false);
                        decodeOutputId = audioDecoder.dequeueOutputBuffer(bufferInfo, TIMEOUT_US);
                        Logger.logDebug("MediaManager", "  new output bufferId=" + decodeOutputId + " count="+count);
                        isAudioDecodeOutputEOS = (bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
                        Logger.logDebug("MediaManager", "  isAudioDecodeOutputEOS=" + isAudioDecodeOutputEOS + " count="+count);
                    }
                    // Handles one more decoded buffer with the same copy, queue and release steps
                    // as the loop above.
                    if (decodeOutputId >=0) {
                        ByteBuffer outputBuffer = null;
                        if (legacyBuffers) {
                            outputBuffer = audioDecoderOutputBuffers[decodeOutputId];
                        } else {
                            outputBuffer = audioDecoder.getOutputBuffer(decodeOutputId);
                        }
                        Logger.logDebug("MediaManager", "audio decode output bufferId=" + decodeOutputId + " check1 buffer="+outputBuffer);
                        if (outputBuffer != null) {
                            Logger.logDebug("MediaManager", "audio decode output bufferId=" + decodeOutputId + " check1.1");
                            int encodeInputId = -1;
                            do {
                                Logger.logDebug("MediaManager", "audio encoder input bufferId=" + decodeOutputId + " check1.2");
                                encodeInputId = audioEncoder.dequeueInputBuffer(TIMEOUT_US);
                                Logger.logDebug("MediaManager", "audio encoder input bufferId=" + decodeOutputId + " check2 inputBufferId=" + encodeInputId);
                            } while (encodeInputId < 0);
                            ByteBuffer inputBuffer = null;
                            if (legacyBuffers) {
                                inputBuffer = audioEncoderInputBuffers[encodeInputId];
                                inputBuffer.clear();
                            } else {
                                inputBuffer = audioEncoder.getInputBuffer(encodeInputId);
                            }
                            Logger.logDebug("MediaManager", "audio encoder input bufferId=" + decodeOutputId + " check3");
                            if (inputBuffer != null) {
                                inputBuffer.put(outputBuffer);
                                if (!isAudioDecodeOutputEOS) {
                                    audioEncoder.queueInputBuffer(encodeInputId, bufferInfo.offset, bufferInfo.size, bufferInfo.presentationTimeUs, 0);
                                } else {
                                    audioEncoder.queueInputBuffer(encodeInputId, 0, 0, bufferInfo.presentationTimeUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                                }
                            }

                            audioDecoder.releaseOutputBuffer(decodeOutputId, false);
                            Logger.logDebug("MediaManager", "audio decode output bufferId=" + decodeOutputId + " check4");
                        }
                    }
                }
                Logger.logDebug("MediaManager", "video encode output0 isVideoEncodeOutputEOS=" + isVideoEncodeOutputEOS);
                if (!isVideoEncodeOutputEOS) {
                    int encodeOutputId = videoEncoder.dequeueOutputBuffer(bufferInfo, TIMEOUT_US);
                    Logger.logDebug("MediaManager", "video encode output bufferId=" + encodeOutputId);
                    // As with the decoder, end of stream is taken only from a returned buffer.
                    isVideoEncodeOutputEOS = encodeOutputId >= 0 && (bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
                    if (encodeOutputId >= 0) {
                        ByteBuffer outputBuffer = null;
                        if (legacyBuffers) {
                            outputBuffer = videoEncoderOutputBuffers[encodeOutputId];
                        } else {
                            outputBuffer = videoEncoder.getOutputBuffer(encodeOutputId);
                        }
                        if (outputBuffer != null) {
                            if (muxStart) {
                                // Progress is presentation time over duration, both in
                                // microseconds. A frame at 5,000,000 µs of a 20,000 ms source
                                // gives 5,000,000 / 20,000,000 = 0.25.
                                progressCache.put(key, (double) bufferInfo.presentationTimeUs / duration);
                                mediaMuxer.writeSampleData(muxVideoTrack, outputBuffer, bufferInfo);
                            }
                            // The buffer is released whether or not it was written, so the encoder
                            // gets it back even before the muxer starts.
                            videoEncoder.releaseOutputBuffer(encodeOutputId, false);
                        }
                    } else if (encodeOutputId == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                        Logger.logDebug("MediaManager", "video format changed " + videoEncoder.getOutputFormat());
                        // The video track is added once, from the encoder's actual output format,
                        // which carries the codec configuration the muxer needs.
                        if (muxVideoTrack == -1) {
                            muxVideoTrack = mediaMuxer.addTrack(videoEncoder.getOutputFormat());
                        }
                    } else if (encodeOutputId == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                        // Pre-API-21 only: the output array is replaced so later indexes point at
                        // the current buffers.
                        videoEncoderOutputBuffers = videoEncoder.getOutputBuffers();
                    }
                }

                Logger.logDebug("MediaManager", "audio encode output0 isAudioEncodeOutputEOS=" + isAudioEncodeOutputEOS);
                if (!isAudioEncodeOutputEOS) {
                    int encodeOutputId = audioEncoder.dequeueOutputBuffer(bufferInfo, TIMEOUT_US);
                    if (encodeOutputId == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                        Logger.logDebug("MediaManager", "audio encoder format changed1 " + audioEncoder.getOutputFormat());
                        if (muxAudioTrack == -1) {
                            muxAudioTrack = mediaMuxer.addTrack(audioEncoder.getOutputFormat());
                            Logger.logDebug("MediaManager", "audio track added");
                        }
                    } else if (encodeOutputId == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                        audioEncoderOutputBuffers = audioEncoder.getOutputBuffers();
                    } else if (encodeOutputId >= 0) {
                        isAudioEncodeOutputEOS = (bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;

                        // Drains every encoded audio buffer ready now, writing each once the muxer
                        // has started and releasing it back to the encoder.
                        while (encodeOutputId >= 0) {
                            ByteBuffer outputBuffer = null;
                            if (legacyBuffers) {
                                outputBuffer = audioEncoderOutputBuffers[encodeOutputId];
                            } else {
                                outputBuffer = audioEncoder.getOutputBuffer(encodeOutputId);
                            }
                            if (muxStart) {
                                mediaMuxer.writeSampleData(muxAudioTrack, outputBuffer, bufferInfo);
                            }
                            audioEncoder.releaseOutputBuffer(encodeOutputId, false);
                            encodeOutputId = audioEncoder.dequeueOutputBuffer(bufferInfo, TIMEOUT_US);
                            isAudioEncodeOutputEOS = (bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
                        }
                    }
                    Logger.logDebug("MediaManager", "audio encode output bufferId=" + encodeOutputId);
                }

                // Starts the muxer on the first pass where the video track is added and, for
                // sources with audio, the audio track too. muxStart keeps it from starting twice.
                if (muxVideoTrack != -1 && (muxAudioTrack != -1 || !hasAudio) && !muxStart) {
                    mediaMuxer.start();
                    muxStart = true;
                    Logger.logDebug("MediaManager", "muxer started");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Rethrown after printing so the caller sees the failure; the finally block still
            // releases everything.
            throw e;
        } finally {
            Logger.logDebug("MediaManager", "process finished. start recycling objects.");
            // The renderer and input surface are released before the codecs are stopped.
            renderer.release();
            inputSurface.release();

            videoDecoder.stop();
            videoDecoder.release();
            videoEncoder.stop();
            videoEncoder.release();
            if (hasAudio) {
                audioDecoder.stop();
                audioDecoder.release();
                audioEncoder.stop();
                audioEncoder.release();
            }

            videoExtractor.release();
            audioExtractor.release();
            // MediaMuxer.stop throws if the muxer never started, so it is called only when
            // muxStart is set; release runs in both cases.
            if (muxStart) {
                mediaMuxer.stop();
            }
            mediaMuxer.release();

            long end = SystemClock.elapsedRealtime();
            Logger.logDebug("MediaManager", "time cost " + (end - start) + "ms");

        }
    }

    /**
     * Reads width, height and bitrate from metadata and returns true when the pixel count exceeds
     * 522240 or the bitrate exceeds 960000. Examples: 1280x720 is 921600 pixels and needs a
     * resample, while 640x480 at 800000 bits per second is 307200 pixels and returns false. If any
     * value is missing or not a number, parsing throws and the result stays true.
     */
    public boolean needResample(String srcVideoPath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(srcVideoPath);
        String strWidth = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
        String strHeight = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
        String strDuration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        String strBitrate = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE);
        try {
            // release is wrapped because it declares IOException on newer SDKs; a failure there is
            // printed and the check continues.
            retriever.release();
        } catch (IOException e) {
            e.printStackTrace();
        }
        Logger.logInfo("MediaManager", "needResample check params width="+strWidth+" height="+strHeight+" duration="+strDuration+" bitrate="+strBitrate);
        boolean shouldResample = true;
        try {
            int width = Integer.parseInt(strWidth);
            int height = Integer.parseInt(strHeight);
            int bitrate = Integer.parseInt(strBitrate);
            int pixel = width * height;
            shouldResample = (pixel > 522240)
                    || (bitrate > VIDEO_BITRATE);
        } catch (NumberFormatException e) {
        }
        return shouldResample;
    }
}
