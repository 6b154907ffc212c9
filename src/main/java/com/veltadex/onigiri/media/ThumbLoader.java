/*
 * Loads thumbnails for media items on background threads and shows them in ImageViews, holding
 * back new work during fast scrolls. display first checks the in-memory cache; on a miss it
 * cancels the view's earlier task, blanks the view, and either runs a new ThumbTask on a fixed
 * thread pool or queues it while paused. A task decodes the file if needed, stores the bitmap in
 * the cache and hands it to ThumbHandler, which sets it on the view on the thread whose Looper the
 * handler was built on. ScrollListener calls pause and resume from scroll speed and state, and
 * resume submits whatever was queued.
 */
package com.veltadex.onigiri.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.veltadex.onigiri.media.queue.TaskQueue;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThumbLoader {

    private ThumbHandler handler;
    private ThumbnailCache cache;
    private ExecutorService executor;
    /**
     * Maps each view to its latest task so rebinding a recycled view can cancel the stale load; a
     * task removes its own entry only through a handler post.
     */
    private HashMap<View, ThumbTask> viewTasks;
    /**
     * Holds tasks created while paused, sized by maxThumbNum, until resume submits them.
     */
    private TaskQueue<ThumbTask> pendingTasks;
    private boolean paused;

    ThumbLoader(Context context, int threadNum) {
        // The cache and queue size is six times the thread count, so two threads give room for 12
        // thumbnails.
        this(context, threadNum * 3 * 2, threadNum);
    }

    ThumbLoader(Context context, int maxThumbNum, int threadNum) {
        handler = new ThumbHandler();
        cache = ThumbnailCache.getInstance();
        cache.init(context, maxThumbNum);
        executor = Executors.newFixedThreadPool(threadNum);
        viewTasks = new HashMap<>();
        pendingTasks = new TaskQueue<>(maxThumbNum);
    }

    /**
     * Rounds the initial size up to a power of two when it is 8 or less (3 becomes 4, 5 becomes 8)
     * and to a multiple of 8 above that (13 becomes 16).
     */
    private static int calculateSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        int initSize = computeInitialSampleSize(options, minSideLength, maxNumOfPixels);
        int sampleSize;
        if (initSize <= 8) {
            sampleSize = 1;
            while (sampleSize < initSize) {
                sampleSize <<= 1;
            }
        } else {
            sampleSize = (initSize + 7) / 8 * 8;
        }

        return sampleSize;
    }

    /**
     * Type 1 is decoded as an image and type 3 as a video frame; any other type yields null, so
     * the task posts nothing.
     */
    public static Bitmap loadThumbnail(final MediaItem item) {
        Bitmap bitmap = null;
        switch (item.mediaType) {
            case 1:
                bitmap = decodeImageFile(item.uri.getPath());
                break;
            case 3:
                bitmap = decodeVideoFrame(item.uri.getPath());
                break;
        }
        return bitmap;
    }

    public static Bitmap decodeImageFile(final String path) {
        Bitmap bitmap = null;
        FileInputStream stream = null;
        try {
            try {
                stream = new FileInputStream(path);
                FileDescriptor fd = stream.getFD();
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 1;
                // This first pass reads only the dimensions; a width or height of -1 means the
                // file could not be decoded, so null is returned without a second pass.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFileDescriptor(fd, null, options);
                if (options.outWidth == -1 || options.outHeight == -1) {
                    return null;
                }


                // For a 4000x3000 image the lower bound is ceil(sqrt(12,000,000 / 196608)) = 8 and
                // the upper bound is min(12, 9) = 9, so 9 is chosen and rounded to 16, giving
                // about 250x187.
                options.inSampleSize = calculateSampleSize(options, 320, 196608);

                options.inJustDecodeBounds = false;
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                bitmap = BitmapFactory.decodeFileDescriptor(fd, null, options);
            } catch (IOException | OutOfMemoryError e) {
                Log.e("ThumbnailTask", "", e);
            }
        }
        finally {
            try {
                if (stream != null) stream.close();
            } catch (IOException e) {
                Log.e("ThumbnailTask", "", e);
            }
        }
        return bitmap;
    }

    /**
     * Cancelling only sets a flag: a task already running still decodes and caches its bitmap but
     * does not post it to the view.
     */
    private void cancelTask(final View view) {
        if (viewTasks.containsKey(view)) {
            viewTasks.get(view).cancel();
            viewTasks.remove(view);
        }
    }

    /**
     * The lower bound is the smallest size that keeps the pixel count under maxNumOfPixels and the
     * upper bound the largest that keeps both sides at least minSideLength; -1 disables either
     * limit.
     */
    private static int computeInitialSampleSize(BitmapFactory.Options options,
                                         int minSideLength, int maxNumOfPixels) {
        double w = options.outWidth;
        double h = options.outHeight;

        int lowerBound = (maxNumOfPixels == -1) ? 1 :
                (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
        int upperBound = (minSideLength == -1) ? 128 :
                (int) Math.min(Math.floor(w / minSideLength),
                        Math.floor(h / minSideLength));

        if (upperBound < lowerBound) {
            // return the larger one when there is no overlapping zone.
            return lowerBound;
        }

        if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
            return 1;
        } else if (minSideLength == -1) {
            return lowerBound;
        } else {
            return upperBound;
        }
    }

    /**
     * Uses the platform's MINI_KIND video thumbnail and returns whatever that call returns,
     * including null.
     */
    public static Bitmap decodeVideoFrame(final String path) {
        return ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MINI_KIND);
    }

    void clearCache() {
        cache.clearMemory();
    }

    /**
     * Same flow as the positional overload, with -1 recorded as the task position.
     */
    void display(final MediaItem mediaItem, final ImageView view) {
        Bitmap bitmap = cache.getMemoryBitmap(mediaItem.uri.getPath());
        if (bitmap == null) {
            cancelTask(view);
            view.setImageDrawable(null);
            final ThumbTask task = new ThumbTask(mediaItem, view, -1);
            // While paused, tasks are queued and also recorded in viewTasks so a rebind can cancel them.
            if (paused) {
                viewTasks.put(view, task);
                pendingTasks.offer(task);
            } else {
                viewTasks.put(view, task);
                executor.execute(task);
            }
        } else {
            view.setImageBitmap(bitmap);
        }
    }

    void display(final MediaItem mediaItem, final ImageView view, final int position) {
        Bitmap bitmap = cache.getMemoryBitmap(mediaItem.uri.getPath());
        if (bitmap == null) {
            cancelTask(view);
            view.setImageDrawable(null);
            final ThumbTask task = new ThumbTask(mediaItem, view, position);
            if (paused) {
                viewTasks.put(view, task);
                pendingTasks.offer(task);
            } else {
                viewTasks.put(view, task);
                executor.execute(task);
            }
        } else {
            view.setImageBitmap(bitmap);
        }
    }

    void pause() {
        paused = true;
    }

    /**
     * Tasks cancelled while waiting are skipped; the rest are registered in viewTasks again and
     * sent to the executor.
     */
    void resume() {
        if (paused) {
            // The queue is copied and cleared before the tasks run, so each pending task that is
            // not cancelled is submitted exactly once.
            List<ThumbTask> pending = pendingTasks.toList();
            pendingTasks.clear();
            paused = false;
            for (ThumbTask task : pending) {
                if (task.cancelled) continue;
                viewTasks.put(task.getView(), task);
                executor.execute(task);
            }
        }
    }

    public RecyclerView.OnScrollListener getScrollListener() {
        return new ScrollListener(this);
    }

    private static class ThumbResult {
        MediaItem request;
        ImageView view;
        Bitmap bitmap;
    }

    /**
     * One thumbnail load for one view; the cancelled flag is set from the calling thread and read
     * by the worker before posting.
     */
    private class ThumbTask implements Runnable {
        private MediaItem request;
        private ImageView view;
        private boolean cancelled;
        int position;

        public ThumbTask(final MediaItem request, final ImageView view, final int position) {
            this.request = request;
            this.view = view;
            this.position = position;
        }

        public void cancel() {
            cancelled = true;
        }

        public ImageView getView() {
            return view;
        }

        @Override
        public void run() {
            // The cache is consulted again here through getBitmap before falling back to decoding
            // the file.
            Bitmap bitmap = cache.getBitmap(request.uri.getPath());
            if (bitmap == null) {
                bitmap = loadThumbnail(request);
            }

            if (bitmap != null) {
                // The bitmap is cached even when the task was cancelled, so a later display of the
                // same path hits the memory cache.
                cache.putBitmap(request.uri.getPath(), bitmap);

                if (!cancelled) {
                    ThumbResult result = new ThumbResult();
                    result.bitmap = bitmap;
                    result.request = request;
                    result.view = view;
                    // Message code 1 is handled by ThumbHandler; the removal posted next runs
                    // after it on the same queue, so the image is set before the entry is dropped.
                    Message message = handler.obtainMessage();
                    message.what = 1;
                    message.obj = result;
                    handler.sendMessage(message);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // A recycled view may already hold a newer task, so the entry is
                            // removed only if it still points at this task.
                            if (viewTasks.get(view) == ThumbTask.this) {
                                viewTasks.remove(view);
                            }
                        }
                    });
                }
            }
        }

        @Override
        public String toString() {
            return "ThumbTask pos=" + position + " view=" + view + " uri=" + request.uri;
        }
    }

    private static class ThumbHandler extends Handler {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                // thumbnail ready: show it in its view
                case 1:
                    ThumbResult result = (ThumbResult) message.obj;
                    // Sets the bitmap on the view stored in the result, whatever item that view
                    // shows by then.
                    if (result.view != null) {
                        result.view.setImageBitmap(result.bitmap);
                    }
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Uses scroll speed to pause loading while the list moves fast and resume when it slows or
     * stops.
     */
    private static class ScrollListener extends RecyclerView.OnScrollListener {
        private ThumbLoader loader;
        private long lastScrollTime;

        ScrollListener(final ThumbLoader loader) {
            this.loader = loader;
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // Reaching idle always resumes, so queued tasks run once scrolling ends.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                loader.resume();
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // The first callback only records the time; later ones compute pixels per millisecond,
            // so dy = 120 over 20 ms gives 6 and pauses, while 60 over 20 ms gives 3 and resumes.
            // Only positive dy can exceed 5.
            if (lastScrollTime > 0) {
                long time = System.currentTimeMillis();
                float ds = dx * 1f / (time - lastScrollTime);
                float vs = dy * 1f / (time - lastScrollTime);
                lastScrollTime = time;
                if (vs > 5.0f) {
                    loader.pause();
                } else {
                    loader.resume();
                }
            } else {
                lastScrollTime = System.currentTimeMillis();
            }
        }
    }
}
