/*
 * Caches thumbnail bitmaps in two separate layers: an in-memory LruCache keyed by the raw path and
 * a DiskLruCache keyed by the MD5 hex of that path. init must run before use; until then puts are
 * dropped and lookups return null. putBitmap writes both layers, but getBitmap reads only from
 * disk and getMemoryBitmap only from memory. Disk access is serialized on one lock.
 */
package com.veltadex.onigiri.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.Nullable;
import android.support.v4.util.LruCache;
import android.text.TextUtils;

import com.jakewharton.disklrucache.DiskLruCache;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

class ThumbnailCache {
  private LruCache<String, Bitmap> bitmapCache;
  private DiskLruCache diskCache;
  private final Object lock = new Object();

  /**
   * The holder class creates the singleton on first use, relying on class initialization for
   * thread safety.
   */
  static ThumbnailCache getInstance() {
    return InstanceHolder.instance;
  }

  private ThumbnailCache() {

  }

  private static class InstanceHolder {
    static ThumbnailCache instance = new ThumbnailCache();
  }

  public static File getCacheFile(Context context, String uniqueName) {
    File cacheDir = context.getExternalCacheDir();
    return new File(cacheDir, uniqueName);
  }

  ////MD5加密用到的函数 start
  private static String toHex(byte[] buffer) {
    StringBuilder sb = new StringBuilder();
    for (byte b : buffer) {
      // Masking with 0xFF turns negative bytes positive (-1 becomes 255, giving "ff"), and single
      // digits get a leading zero (10 becomes "0a").
      String s = Integer.toHexString(b & 0xFF);
      if (s.length() == 1) {
        sb.append('0');
      }
      sb.append(s);
    }
    return sb.toString();
  }

  /**
   * Produces a 32-character hex MD5 digest, usable as a disk key. If MD5 is unavailable, it falls
   * back to the decimal hashCode.
   */
  public static String md5Key(String key) {
    String cacheKey;
    try {
      final MessageDigest mDigest = MessageDigest.getInstance("MD5");
      mDigest.update(key.getBytes());
      cacheKey = toHex(mDigest.digest());
    } catch (NoSuchAlgorithmException e) {
      cacheKey = String.valueOf(key.hashCode());
    }
    return cacheKey;
  }

  @Nullable
  public Bitmap getBitmap(String path) {
    path = md5Key(path);
    Bitmap bitmap = null;
    synchronized (lock) {
      if (diskCache != null) {
        InputStream is = null;
        try {
          DiskLruCache.Snapshot file = diskCache.get(path);
          // Returns null on a disk miss, and also when the disk cache never opened.
          if (file == null) return null;
          is = file.getInputStream(0);
          if (is == null) return null;
          bitmap = BitmapFactory.decodeStream(is);
        } catch (IOException e) {
          e.printStackTrace();
        } finally {
          if (is != null) {
            try {
              is.close();
            } catch (IOException e) {
              e.printStackTrace();
            }
          }
        }
      }
    }
    return bitmap;
  }

  public void init(Context context, int cacheSize) {
    // LruCache counts each entry as 1 by default, so cacheSize limits the number of bitmaps held
    // in memory.
    bitmapCache = new LruCache<>(cacheSize);
    try {
      // One value per entry and a 20 MiB limit; if opening fails, diskCache stays null and every
      // disk operation is skipped.
      diskCache = DiskLruCache.open(getCacheFile(context, ".thumbnail"), 13000, 1, 1024 * 1024 * 20);
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  public void putBitmap(String path, Bitmap bitmap) {
    if (TextUtils.isEmpty(path) || bitmap == null) {
      return;
    }
    if (bitmapCache != null) {
      bitmapCache.put(path, bitmap);
    }
    synchronized (lock) {
      if (diskCache != null) {
        OutputStream os = null;
        // Only the disk key is hashed; the memory entry above uses the raw path.
        path = md5Key(path);
        DiskLruCache.Editor editor = null;
        try {
          DiskLruCache.Snapshot file = diskCache.get(path);
          if (file == null) {
            editor = diskCache.edit(path);
            os = editor.newOutputStream(0);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
            DiskLruCache.Editor committing = editor;
            // The editor reference is cleared before commit, so the catch block aborts only edits
            // that never reached commit.
            editor = null;
            committing.commit();
            os.close();
          } else {
            // Existing entries are not rewritten; the snapshot's stream is only closed to release
            // it.
            file.getInputStream(0).close();
          }
        } catch (IOException e) {
          e.printStackTrace();
          if (editor != null) {
            try {
              editor.abort();
            } catch (IOException abortError) {
              abortError.printStackTrace();
            }
          }
        } finally {
          if (os != null) {
            try {
              os.close();
            } catch (IOException e) {
              e.printStackTrace();
            }
          }
        }
      }
    }
  }

  @Nullable
  public Bitmap getMemoryBitmap(String path) {
    if (bitmapCache != null) {
      return bitmapCache.get(path);
    } else {
      return null;
    }

  }

  /**
   * Clears only the memory layer; disk entries remain.
   */
  public void clearMemory() {
    if (bitmapCache != null) {
      bitmapCache.evictAll();
    }
  }
}
