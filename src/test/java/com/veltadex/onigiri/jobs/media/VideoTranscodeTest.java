/*
 * Exercises video transcoding in Robolectric with faked metadata, extractor tracks and codecs, all
 * keyed by file path. The helper file creates a real one-byte file for each path, and metadata
 * registers its width, height, bitrate and duration with ShadowMediaMetadataRetriever. The first
 * test checks which clips need resampling, then runs an audio-only transcode through pass-through
 * codecs. The second makes the encoder throw while it is configured and checks that this error
 * reaches the caller. Each transcode is awaited with a 10 s timeout, so a stalled pipeline fails
 * the test instead of hanging it.
 */
package com.veltadex.onigiri.jobs.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.view.Surface;

import com.veltadex.onigiri.core.media.MediaManager;
import com.veltadex.onigiri.core.media.VideoTranscoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class VideoTranscodeTest {

    /**
     * A picked video over 522240 pixels or 960 kbps is transcoded before upload. Only the audio
     * track can run here: the video track is drawn through EGL, which Robolectric has not.
     */
    @Test
    public void onlyVideosOverTheSizeOrBitrateAreTranscodedWithProgress() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File big = file("big.mp4");
        File small = file("small.mp4");
        // The three clips against the thresholds: 1280×720 is 921600 pixels, above 522240, so it
        // is resampled. 960×540 is 518400 pixels at 800 kbps, under both limits, so it is not.
        // 640×360 is only 230400 pixels, but its 2000 kbps exceeds 960 kbps, so it is resampled.
        metadata(big, 1280, 720, 800_000);
        metadata(small, 960, 540, 800_000);
        File fast = file("fast.mp4");
        metadata(fast, 640, 360, 2_000_000);
        assertTrue(MediaManager.getInstance().needResample(big.getPath()));
        assertFalse(MediaManager.getInstance().needResample(small.getPath()));
        assertTrue(MediaManager.getInstance().needResample(fast.getPath()));

        // A clip's audio goes through the AAC encoder into the mp4; progress is kept by output path.
        MediaFormat audio = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_MPEG, 44100, 1);
        audio.setLong(MediaFormat.KEY_DURATION, 1_000_000L);
        byte[] samples = new byte[4096];
        // The track is keyed by the big clip's path, so reading that path finds one MPEG audio
        // track of 4096 zero bytes lasting 1 s.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(big.getPath()), audio, samples);
        // Input and output buffers are 1024 bytes each, and the codec copies input to output
        // unchanged, so the 4096 sample bytes pass in four buffers. The same config serves as both
        // decoder and encoder.
        ShadowMediaCodec.CodecConfig copy = new ShadowMediaCodec.CodecConfig(1024, 1024, (in, out) -> out.put(in));
        ShadowMediaCodec.addDecoder(MediaFormat.MIMETYPE_AUDIO_MPEG, copy);
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_AUDIO_AAC, copy);
        File output = new File(app.getCacheDir(), "out.mp4");
        String done = VideoTranscoder.create(big.getPath(), output.getPath()).transcodeAsync()
                .timeout(10, TimeUnit.SECONDS).toBlocking().single();
        assertEquals(output.getPath(), done);
        // Because both codecs copy bytes unchanged, the expected file size is exactly the 4096
        // sample bytes.
        assertEquals(samples.length, output.length());
        // Progress is looked up by the output path; after completion the test requires only a
        // value of at least zero.
        assertTrue(MediaManager.getInstance().getProgress(output.getPath()) >= 0);
    }

    /** A clip whose encoder can't be set up fails its transcode instead of never ending. */
    @Test
    public void aClipWhoseEncoderCannotBeSetUpFailsItsTranscode() throws Exception {
        File clip = file("clip.mp4");
        MediaFormat audio = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_MPEG, 44100, 1);
        audio.setLong(MediaFormat.KEY_DURATION, 1_000_000L);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(clip.getPath()), audio, new byte[4096]);
        ShadowMediaCodec.addDecoder(MediaFormat.MIMETYPE_AUDIO_MPEG, new ShadowMediaCodec.CodecConfig(1024, 1024, (in, out) -> out.put(in)));
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_AUDIO_AAC, new ShadowMediaCodec.CodecConfig(1024, 1024,
                new ShadowMediaCodec.CodecConfig.Codec() {
                    @Override
                    public void process(ByteBuffer in, ByteBuffer out) {
                        out.put(in);
                    }

                    @Override
                    public void onConfigured(MediaFormat format, Surface surface, MediaCrypto crypto, int flags) {
                        // Throwing from onConfigured makes the encoder's configure call fail,
                        // which the test expects to surface as the transcode's error.
                        throw new IllegalStateException("encoder refused the format");
                    }
                }));
        File output = new File(RuntimeEnvironment.getApplication().getCacheDir(), "failed.mp4");
        try {
            VideoTranscoder.create(clip.getPath(), output.getPath()).transcodeAsync()
                    .timeout(10, TimeUnit.SECONDS).toBlocking().single();
            // Reached only if the transcode completed, which this test counts as failure.
            fail();
        } catch (IllegalStateException e) {
            assertEquals("encoder refused the format", e.getMessage());
        }
    }

    private static File file(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // One byte makes the file exist at a real path; the media data itself comes from the
            // shadows registered for that path.
            out.write(1);
        }
        return file;
    }

    private static void metadata(File file, int width, int height, int bitrate) {
        String path = file.getPath();
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, String.valueOf(width));
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, String.valueOf(height));
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_BITRATE, String.valueOf(bitrate));
        // Every clip gets a 1000 ms duration, so the resample checks differ only by size and
        // bitrate.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "1000");
    }
}
