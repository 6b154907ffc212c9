/*
 * Records microphone audio with AudioRecord into a raw PCM side file, then wraps it in a 44-byte
 * WAV header and reports outcomes through one serialized subject. startRecording opens the
 * recorder, starts a 100 ms progress timer and subscribes a capture loop on the Rx io scheduler
 * that runs while the volatile recording flag stays true. stopRecording or discardRecording clears
 * that flag, so the loop ends and convertToWav writes the WAV file on the same thread. The
 * subscriber then stops and releases the recorder and posts a RecordingResult, unless the file was
 * marked as discarded. startRecording returns early while recording is set, and callers read
 * outcomes through the observe methods.
 */
package com.veltadex.onigiri.manager;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.veltadex.onigiri.core.util.Logger;
import com.veltadex.onigiri.core.util.ShortBytes;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;
import rx.subjects.Subject;

public class AudioRecorder {

    /**
     * Lazy holder: the interface field is implicitly static final, so the single instance is built
     * when getInstance first touches it, and JVM class initialization makes that construction
     * thread-safe.
     */
    private interface RecorderHolder {
        AudioRecorder INSTANCE = new AudioRecorder();
    }

    public static AudioRecorder getInstance() {
        return RecorderHolder.INSTANCE;
    }

    private AudioRecord audioRecord;
    /**
     * recordFile is the WAV target; pcmFile is the same path with "-pcm" appended and holds raw
     * samples until conversion.
     */
    private File recordFile, pcmFile;
    private long startTime;
    /**
     * Zero until startRecording picks a size; convertToWav also uses it as its copy buffer length.
     */
    private int bufferSize = 0;
    private Subscription timer;
    /**
     * recording gates the capture loop across threads. silent stays true only while every read
     * returned zero samples, and pcmSilent only while the value built from the first two samples
     * of each read is zero.
     */
    private volatile boolean recording = false, silent, pcmSilent;
    /**
     * Marks the WAV file whose completion should delete it instead of posting a result; it is
     * compared by reference, not by path.
     */
    private volatile File discardedFile;
    /**
     * Serialized because the timer thread, the io thread and caller threads all call onNext; every
     * event type shares this subject and the observe methods filter it by type.
     */
    private Subject<Object, Object> eventSubject = PublishSubject.<Object>create().toSerialized();

    public class RecordingProgress {
        /**
         * Time since startTime, posted by the 100 ms timer.
         */
        public long elapsedMillis;
    }

    public class RecordingResult {
        public String path;
        public int durationMillis;
    }

    /**
     * Posted when the recorder fails to initialize, fails to start, or read returns a negative
     * code.
     */
    public class RecordingStarted {
    }

    private AudioRecorder() {
    }

    /**
     * Writes each multi-byte field low byte first by masking and shifting. For example, a 16000 Hz
     * rate is 0x3E80, so bytes 24 to 27 become 0x80, 0x3E, 0, 0. Block align and bits per sample
     * are fixed at 2 and 16, which matches mono 16-bit data.
     */
    private void writeWavHeader(FileOutputStream out, long totalAudioLen,
                                long totalDataLen, long longSampleRate, int channels,
                                long byteRate) throws IOException {
        byte[] header = new byte[44];
        header[0] = 'R'; // RIFF
        header[1] = 'I';
        header[2] = 'F';
        header[3] = 'F';
        // RIFF chunk size is the file length minus the 8 bytes of the tag and this field, which is
        // the PCM length plus 36.
        header[4] = (byte) (totalDataLen & 0xff);// 数据大小
        header[5] = (byte) ((totalDataLen >> 8) & 0xff);
        header[6] = (byte) ((totalDataLen >> 16) & 0xff);
        header[7] = (byte) ((totalDataLen >> 24) & 0xff);
        header[8] = 'W';// WAVE
        header[9] = 'A';
        header[10] = 'V';
        header[11] = 'E';
        // FMT Chunk
        header[12] = 'f'; // 'fmt '
        header[13] = 'm';
        header[14] = 't';
        header[15] = ' ';// 过渡字节
        // 数据大小
        header[16] = 16; // 4 bytes: size of 'fmt ' chunk
        header[17] = 0;
        header[18] = 0;
        header[19] = 0;
        // 编码方式 1为PCM编码格式
        header[20] = 1; // format = 1
        header[21] = 0;
        // 通道数
        header[22] = (byte) channels;
        header[23] = 0;
        // 采样率，每个通道的播放速度
        header[24] = (byte) (longSampleRate & 0xff);
        header[25] = (byte) ((longSampleRate >> 8) & 0xff);
        header[26] = (byte) ((longSampleRate >> 16) & 0xff);
        header[27] = (byte) ((longSampleRate >> 24) & 0xff);
        // 音频数据传送速率,采样率*通道数*采样深度/8
        header[28] = (byte) (byteRate & 0xff);
        header[29] = (byte) ((byteRate >> 8) & 0xff);
        header[30] = (byte) ((byteRate >> 16) & 0xff);
        header[31] = (byte) ((byteRate >> 24) & 0xff);
        // 确定系统一次要处理多少个这样字节的数据，确定缓冲区，通道数*采样位数
        header[32] = (byte) (1 * 16 / 8);
        header[33] = 0;
        // 每个样本的数据位数
        header[34] = 16;
        header[35] = 0;
        // Data chunk
        header[36] = 'd';// data
        header[37] = 'a';
        header[38] = 't';
        header[39] = 'a';
        // The data chunk size is the raw PCM length in bytes.
        header[40] = (byte) (totalAudioLen & 0xff);
        header[41] = (byte) ((totalAudioLen >> 8) & 0xff);
        header[42] = (byte) ((totalAudioLen >> 16) & 0xff);
        header[43] = (byte) ((totalAudioLen >> 24) & 0xff);
        out.write(header, 0, 44);
    }

    /**
     * 给 pcm 数据加上 wav 头，写成 wav 文件
     */
    private void convertToWav(String inFilename, String outFilename, int sampleRates) {
        FileInputStream in = null;
        FileOutputStream out = null;
        long channels = 1;
        long longSampleRate = sampleRates;
        // Bytes per second for 16-bit mono: 16 * 16000 * 1 / 8 = 32000 at the default rate.
        long byteRate = 16 * sampleRates * channels / 8;
        byte[] data = new byte[bufferSize];
        try {
            in = new FileInputStream(inFilename);
            out = new FileOutputStream(outFilename);
            // The header needs the PCM size before any data is copied, so the size is read from
            // the file channel first.
            long totalAudioLen = in.getChannel().size();
            long totalDataLen = totalAudioLen + 36;
            writeWavHeader(out, totalAudioLen, totalDataLen, longSampleRate, (int) channels, byteRate);
            int readSize;
            while ((readSize = in.read(data)) != -1) {
                out.write(data, 0, readSize);
            }
            // Closed here on success and again by closeQuietly in finally; closing a file stream
            // that is already closed has no effect.
            in.close();
            out.flush();
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // Checked I/O failures become a RuntimeException, so a throw inside the map operator
            // reaches the subscriber's onError.
            throw new RuntimeException(e);
        } catch (IOException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    private void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void startRecording(final int audioSource, final int sampleRates, final int channelConfig,
                               final int audioFormat, String path) {
        // The flag only covers active capture, so a call made while an earlier take is still
        // converting is not blocked.
        if (recording) {
            Logger.logWarn(this, "AudioServer is recording now, " +
                    "call stopRecording() or discardRecording() first");
            return;
        }
        // Both silence flags start true and only the capture loop can clear them.
        pcmSilent = true;
        silent = true;
        int minBufferSize = AudioRecord.getMinBufferSize(sampleRates, channelConfig, audioFormat);
        // 为了能达到最小值，这里定义一个较大的缓存区
        bufferSize = 8192;
        // 翻倍直到不小于最小缓存区
        while (bufferSize < minBufferSize) {
            bufferSize *= 2;
        }
        Logger.logInfo(this, "buffer size = " + bufferSize);
        audioRecord = new AudioRecord(audioSource, sampleRates, channelConfig, audioFormat, bufferSize);
        // On this path recording stays false, so a later call can try again; RecordingStarted is
        // posted and no files are touched.
        if (audioRecord.getState() == AudioRecord.STATE_UNINITIALIZED) {
            //初始化失败
            audioRecord.release();
            eventSubject.onNext(new RecordingStarted());
        } else {
            try {
                audioRecord.startRecording();
                // recording is set only after startRecording succeeds, and that is what lets the
                // capture loop run.
                recording = true;
            } catch (Exception e) {
                audioRecord.release();
                eventSubject.onNext(new RecordingStarted());
                return;
            }
            recordFile = new File(path);
            pcmFile = new File(path + "-pcm");
            // Files left at both paths are removed before the new take is written.
            if (recordFile.exists()) {
                recordFile.delete();
            }
            if (pcmFile.exists()) {
                pcmFile.delete();
            }
            // Local copies let the callbacks keep using this take's recorder and files even after
            // a later startRecording reassigns the fields.
            final AudioRecord record = audioRecord;
            final File wavFile = recordFile, rawFile = pcmFile;
            startTime = System.currentTimeMillis();
            // 每 100ms 发送一次录音进度
            timer = Observable.interval(100L, TimeUnit.MILLISECONDS).subscribe(new Action1<Long>() {
                @Override
                public void call(Long aLong) {
                    RecordingProgress progress = new RecordingProgress();
                    progress.elapsedMillis = System.currentTimeMillis() - startTime;
                    eventSubject.onNext(progress);
                }
            });
            // The loop runs only when pcmSource is subscribed below, on an io thread; it emits one
            // value after the loop ends.
            Observable<File> pcmSource = Observable.create(new Observable.OnSubscribe<File>() {
                @Override
                public void call(Subscriber<? super File> subscriber) {
                    FileOutputStream outputStream = null;
                    // 320 shorts per read is 20 ms of audio at 16000 Hz mono (320 / 16000 = 0.02
                    // s).
                    short[] bytes = new short[320];
                    try {
                        outputStream = new FileOutputStream(rawFile);
                        // The loop ends when stopRecording or discardRecording clears recording,
                        // or when read returns an error code or a write fails.
                        while (recording) {
                            int readSize = record.read(bytes, 0, 320);
                            // Once any read returns a nonzero count, silent stays false for the
                            // rest of the take.
                            silent = silent && readSize == 0;
                            if (bytes.length > 2) {
                                int val = bytes[0] & 0xFF;
                                val = (val << 8) | bytes[1];
                                pcmSilent = pcmSilent && val == 0;
                            }
                            // A negative error code posts RecordingStarted and stops capture.
                            // Any other result is written as that many samples.
                            if (readSize >= 0) {
                                try {
                                    // copyOfRange keeps only the samples actually read, so the
                                    // unused tail of the buffer is not written.
                                    outputStream.write(ShortBytes.toBytes(
                                            Arrays.copyOfRange(bytes, 0, readSize)));
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    stopRecording();
                                    subscriber.onError(e);
                                    return;
                                }
                            } else {
                                stopRecording();
                                eventSubject.onNext(new RecordingStarted());
                                break;
                            }
                        }
                    } catch (FileNotFoundException e) {
                        stopRecording();
                        subscriber.onError(e);
                        return;
                    } finally {
                        if (outputStream != null) {
                            try {
                                outputStream.flush();
                                outputStream.close();
                            } catch (IOException e) {
                                subscriber.onError(e);
                            }
                        }
                    }
                    // Reached after the loop ends normally, including the break after a negative
                    // read.
                    subscriber.onNext(pcmFile);
                    subscriber.onCompleted();
                }
            });
            // map runs convertToWav on the same io thread after the loop emits, so the WAV file
            // exists before onCompleted runs.
            pcmSource.subscribeOn(Schedulers.io()).map(new Func1<File, File>() {
                @Override
                public File call(File file) {
                    convertToWav(rawFile.getAbsolutePath(), wavFile.getAbsolutePath(), sampleRates);
                    return wavFile;
                }
            }).subscribe(new Subscriber<File>() {
                @Override
                public void onCompleted() {
                    // Stop and release happen here, after capture and conversion, or in onError.
                    // The next startRecording creates a new AudioRecord.
                    record.stop();
                    record.release();
                    audioRecord = null;
                    // Matches only the exact File object that discardRecording stored for this
                    // take.
                    if (wavFile == discardedFile) {
                        wavFile.delete();
                        return;
                    }
                    RecordingResult recordingResult = new RecordingResult();
                    // Measured at completion, so the duration includes the conversion time after
                    // stopping.
                    recordingResult.durationMillis = Math.round(System.currentTimeMillis() - startTime);
                    recordingResult.path = wavFile.getAbsolutePath();
                    eventSubject.onNext(recordingResult);
                }
                @Override
                public void onError(Throwable e) {
                    // Write, open and conversion errors end up here; each is posted as a Throwable
                    // for observeErrors.
                    record.stop();
                    record.release();
                    e.printStackTrace();
                    eventSubject.onNext(e);
                }
                @Override
                public void onNext(File pcmFile) {
                }
            });
        }
    }

    public void startRecordingAtRate(int sampleRate, String path) {
        // Fixes the source to VOICE_RECOGNITION, mono, 16-bit PCM; only the rate and the path
        // vary.
        startRecording(MediaRecorder.AudioSource.VOICE_RECOGNITION, sampleRate, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, path);
    }

    public void startRecordingToCache(Context context) {
        // The file name is the current time in milliseconds.
        startRecordingNamed(context, String.valueOf(System.currentTimeMillis()));
    }

    public void startRecordingNamed(Context context, String name) {
        String prefix;
        // Uses the external cache directory and falls back to the internal cache when
        // getExternalCacheDir returns null.
        if (context.getExternalCacheDir() != null) {
            prefix = context.getExternalCacheDir().getAbsolutePath() + File.separator + name;
        } else {
            prefix = context.getCacheDir().getAbsolutePath() + File.separator + name;
        }
        startRecordingToFile(prefix);
    }

    public void startRecordingToFile(String path) {
        // All convenience entry points record at 16000 Hz.
        startRecordingAtRate(16000, path);
    }

    public void stopRecording() {
        // Only clears the flag and stops the timer. The capture loop sees the change on its next
        // iteration, and the subscriber stops and releases the recorder.
        if (recording) {
            recording = false;
            if (timer != null) {
                timer.unsubscribe();
            }
        }
    }

    public void discardRecording() {
        if (recording) {
            // discardedFile is written before the volatile recording flag is cleared, so the
            // completion callback already sees the mark once the loop exits.
            discardedFile = recordFile;
            recording = false;
            if (timer != null) {
                timer.unsubscribe();
            }
            // The WAV file may not exist yet; conversion creates it later, and onCompleted deletes
            // it again through the discardedFile match.
            if (recordFile != null) {
                if (recordFile.exists() && recordFile.isFile()) {
                    recordFile.delete();
                }
            }
        }
    }

    public boolean isSilent() {
        // Only meaningful once a take has started; both flags start true.
        return silent;
    }
    public boolean isPcmSilent(){
        return pcmSilent;
    }

    public Observable<RecordingResult> observeResult() {
        // It is a PublishSubject, so a subscriber receives only events posted after it subscribes.
        return eventSubject.ofType(RecordingResult.class);
    }

    public Observable<RecordingStarted> observeStart() {
        return eventSubject.ofType(RecordingStarted.class);
    }

    public Observable<Throwable> observeErrors() {
        return eventSubject.ofType(Throwable.class);
    }
}
