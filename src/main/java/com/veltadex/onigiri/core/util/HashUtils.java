/*
 * Gives MD5 hex digests of strings and bytes, and a chunked content hash for files. FileHasher
 * splits the input into 4 MiB chunks and SHA-1 hashes each through one shared 64 KiB read buffer.
 * A single chunk's digest is used directly; for several chunks, the chunk digests are hashed again
 * with SHA-1. Either result gets a header byte telling the two cases apart and is encoded as
 * URL-safe Base64 without line breaks, the form PatchManager compares with the server's patch
 * hash.
 */
package com.veltadex.onigiri.core.util;

import android.util.Base64;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests of strings and bytes, and a chunked SHA-1 hash of file content.
 */
public class HashUtils {

    /**
     * Supports hashing file content.
     */
    public static final class FileHasher{

        /** 4MiB chunks */
        private static final int CHUNK_SIZE = 4 * (1 << 20);

        /** The read buffer size */
        private static final int BUFFER_SIZE = 1 << 16;

        /**
         * Uses file.length() as the number of bytes to read; the stream is closed even when
         * hashing throws, for instance EOFException if the file shrinks while being read.
         */
        public static String hashFile(File file) throws IOException {
            InputStream stream = new FileInputStream(file);
            try {
                return hashStream(stream, file.length());
            } finally {
                stream.close();
            }
        }

        /**
         * @param stream target data stream.
         * @param streamSize size of data to read from {@code stream} before returning.
         */
        public static String hashStream(InputStream stream, long streamSize) throws IOException {
            // Special-case 0 size files.
            if (streamSize == 0) {
                // A zero-length input returns this fixed string without touching the stream.
                return "Fto5o-5ea0sNMlW_75VgGJCv2AcJ";
            }

            byte[] buffer = new byte[BUFFER_SIZE];
            // Ceiling division: 10 MiB (10485760 bytes) gives (10485760 + 4194303) / 4194304 = 3
            // chunks, of 4 MiB, 4 MiB and 2 MiB.
            int blockCount = (int) ((streamSize + CHUNK_SIZE - 1) / CHUNK_SIZE);

            byte[][] hashes = new byte[blockCount][];
            for (int i = 0; i < hashes.length; i++) {
                // The long cast keeps i * CHUNK_SIZE from overflowing int once offsets pass 2 GiB;
                // only the last chunk can be shorter than CHUNK_SIZE.
                long curBlockSize = streamSize - i * (long) CHUNK_SIZE;
                if (curBlockSize > CHUNK_SIZE) curBlockSize = CHUNK_SIZE;

                hashes[i] = hashChunk(buffer, stream, (int) curBlockSize);
            }

            return combineHashes(hashes);
        }

        private static String combineHashes(byte[][] hashes) {
            // For one chunk the 20-byte SHA-1 digest takes the single-chunk header, giving 21
            // bytes, which Base64 turns into 28 characters with no padding.
            byte[] toHash = hashes[0];
            byte header = HeaderBytes.ZIGZAG_HEADER;
            if (hashes.length != 1) {
                MessageDigest sha512;
                try {
                    sha512 = MessageDigest.getInstance("sha-1");
                } catch (NoSuchAlgorithmException e) {
                    // Shouldn't happen.
                    e.printStackTrace();
                    return null;
                }

                for (byte[] hash : hashes) {
                    sha512.update(hash);
                }

                // Chunk digests are fed in chunk order into one more SHA-1, whose 20-byte result
                // replaces them and takes the nested header.
                toHash = sha512.digest();
                header = HeaderBytes.NEST_HEADER;
            }
            byte[] data = new byte[toHash.length + 1];
            data[0] = header;
            System.arraycopy(toHash, 0, data, 1, toHash.length);
            return Base64.encodeToString(data, Base64.URL_SAFE | Base64.NO_WRAP);
        }

        /**
         * Reads exactly size bytes, asking for at most the buffer length each time and accepting
         * short reads, so a 4 MiB chunk takes at least 64 reads; running out of data first throws
         * EOFException.
         */
        private static byte[] hashChunk(byte[] buffer, InputStream stream, int size) throws IOException {
            MessageDigest sha512;
            try {
                sha512 = MessageDigest.getInstance("sha-1");
            } catch (NoSuchAlgorithmException e) {
                // Shouldn't happen.
                e.printStackTrace();
                return null;
            }

            int bufferSize = buffer.length;
            while (size != 0) {
                int read = (bufferSize > size) ? size : bufferSize;
                read = stream.read(buffer, 0, read);
                if (read < 0) throw new EOFException();
                sha512.update(buffer, 0, read);
                size -= read;
            }

            return sha512.digest();
        }

        /** The first byte of an encoded hash. */
        private static final class HeaderBytes
        {
            /** Used when the stream fits in a single chunk. */
            public static final byte ZIGZAG_HEADER = 22;

            /** Used when the hash is a SHA-1 over the hashes of several chunks. */
            public static final byte NEST_HEADER = -106;
        }
    }

    /**
     * Returns the lowercase hex of the 16-byte MD5, 32 characters; null comes back only if MD5 is
     * unavailable.
     */
    public static String md5(byte[] bytes){
        String digest = null;
        try {
            MessageDigest digester = MessageDigest.getInstance("MD5");
            digester.update(bytes);
            digest = toHex(digester.digest());
        } catch (NoSuchAlgorithmException ignored) {
        }

        return digest;
    }

    public static String md5(String string){
        // getBytes uses the platform default charset, so non-ASCII text hashes in that encoding;
        // null input gives null.
        return string == null ? null : md5(string.getBytes());
    }

    private static String toHex(byte[] bytes){
        StringBuilder builder = new StringBuilder();
        for(byte b : bytes){
            // Masking with 0xff turns negative bytes into 0 to 255, so -1 prints "ff" rather than
            // a sign-extended value.
            builder.append(String.format("%02x", b & 0xff));
        }

        return builder.toString();
    }

}
