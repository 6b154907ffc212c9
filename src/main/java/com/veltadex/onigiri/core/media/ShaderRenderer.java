/*
 * Feeds decoded video frames through a SurfaceTexture into an external OES texture and redraws
 * each one into the current EGL surface with a GLES 2 program. The constructor builds the program,
 * the texture, the SurfaceTexture and its Surface, so it needs a current GL context. Each frame
 * then goes: the decoder renders into the Surface, onFrameAvailable raises a flag under frameLock,
 * awaitNewImage waits for that flag and latches the frame, and drawImage draws it. release frees
 * the GL objects, and the GL context must again be current.
 */
package com.veltadex.onigiri.core.media;

import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.view.Surface;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Draws a video decoder's frames with GLES 2 on the EGL surface that is current when it is made
 * (the encoder's input surface): the decoder renders into getSurface(), awaitNewImage() latches
 * the frame and drawImage() draws it across the viewport through the fragment shader.
 */
public class ShaderRenderer implements SurfaceTexture.OnFrameAvailableListener {

    /**
     * The vertex stage passes positions through unchanged and multiplies each texture coordinate
     * by the SurfaceTexture transform, so any crop or flip the producer reports is applied here
     * and not in the fragment shader.
     */
    private static final String VERTEX_SHADER =
            "uniform mat4 uSTMatrix;\n" +
            "attribute vec4 aPosition;\n" +
            "attribute vec4 aTextureCoord;\n" +
            "varying vec2 vTextureCoord;\n" +
            "void main() {\n" +
            "  gl_Position = aPosition;\n" +
            "  vTextureCoord = (uSTMatrix * aTextureCoord).xy;\n" +
            "}\n";

    /**
     * A replacement given to setFragmentShader must declare varying vTextureCoord to link with
     * this fixed vertex shader. drawImage never sets the sampler uniform, so it keeps its default
     * of unit 0, which is where drawImage binds the texture.
     */
    private static final String FRAGMENT_SHADER =
            "#extension GL_OES_EGL_image_external : require\n" +
            "precision mediump float;\n" +
            "varying vec2 vTextureCoord;\n" +
            "uniform samplerExternalOES sTexture;\n" +
            "void main() {\n" +
            "  gl_FragColor = texture2D(sTexture, vTextureCoord);\n" +
            "}\n";

    /** x, y, u, v of a full-viewport strip. */
    private static final float[] VERTICES = {
            -1f, -1f, 0f, 0f,
            1f, -1f, 1f, 0f,
            -1f, 1f, 0f, 1f,
            1f, 1f, 1f, 1f,
    };

    /**
     * Upper bound for a single awaitNewImage call; if the decoder produces no frame within it, the
     * call throws.
     */
    private static final long FRAME_TIMEOUT_MS = 2500;

    private final FloatBuffer vertices;
    /**
     * Filled from the SurfaceTexture on each draw, in the column-major order that
     * glUniformMatrix4fv expects when transpose is false.
     */
    private final float[] stMatrix = new float[16];
    private final Object frameLock = new Object();
    /**
     * Guarded by frameLock because onFrameAvailable can run on a different thread from
     * awaitNewImage.
     */
    private boolean frameAvailable;
    private int program;
    private int textureId;
    private SurfaceTexture surfaceTexture;
    private Surface surface;

    public ShaderRenderer() {
        // The GL bindings read this buffer outside the Java heap, so it must be direct and in
        // native byte order: 16 floats × 4 bytes = 64 bytes.
        vertices = ByteBuffer.allocateDirect(VERTICES.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        vertices.put(VERTICES).position(0);
        program = createProgram(FRAGMENT_SHADER);
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        textureId = textures[0];
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        // Bound to the texture name configured just above; each updateTexImage writes the latched
        // frame into that texture.
        surfaceTexture = new SurfaceTexture(textureId);
        surfaceTexture.setOnFrameAvailableListener(this);
        surface = new Surface(surfaceTexture);
    }

    public Surface getSurface() {
        return surface;
    }

    /** Replaces the fragment shader; it samples samplerExternalOES sTexture at vTextureCoord. */
    public void setFragmentShader(String fragmentShader) {
        // The new program is built before the old one is deleted, so a compile or link failure
        // throws while the current program stays usable.
        int replacement = createProgram(fragmentShader);
        GLES20.glDeleteProgram(program);
        program = replacement;
    }

    /** Waits for the decoder's next frame and latches it into the texture. */
    public void awaitNewImage() {
        synchronized (frameLock) {
            // The remaining time is recomputed after every wake-up: a wake after 1000 ms with no
            // frame leads to a 1500 ms wait. The left <= 0 check also keeps wait from getting 0,
            // which would wait without limit.
            long deadline = System.currentTimeMillis() + FRAME_TIMEOUT_MS;
            while (!frameAvailable) {
                long left = deadline - System.currentTimeMillis();
                if (left <= 0) {
                    throw new IllegalStateException("frame wait timed out");
                }
                try {
                    frameLock.wait(left);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag before converting to an unchecked exception, so
                    // code further up can still see the interrupt.
                    Thread.currentThread().interrupt();
                    throw new IllegalStateException(e);
                }
            }
            // Cleared under the lock, so a frame that arrives after this point raises the flag for
            // the next call.
            frameAvailable = false;
        }
        // Runs outside the lock and must run on the thread that holds the GL context; it latches
        // the newest queued frame.
        surfaceTexture.updateTexImage();
    }

    public void drawImage() {
        // Read after updateTexImage because the transform belongs to the frame that was latched.
        surfaceTexture.getTransformMatrix(stMatrix);
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glUseProgram(program);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
        int position = GLES20.glGetAttribLocation(program, "aPosition");
        int textureCoord = GLES20.glGetAttribLocation(program, "aTextureCoord");
        // One vertex is four floats, so the stride is 16 bytes; positions start at float 0 and
        // texture coordinates at float 2 of the same buffer.
        vertices.position(0);
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 16, vertices);
        GLES20.glEnableVertexAttribArray(position);
        vertices.position(2);
        GLES20.glVertexAttribPointer(textureCoord, 2, GLES20.GL_FLOAT, false, 16, vertices);
        GLES20.glEnableVertexAttribArray(textureCoord);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uSTMatrix"), 1, false, stMatrix, 0);
        // The four strip vertices form two triangles that cover clip space from -1 to 1 on both
        // axes.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        // Blocks until drawing finishes, so the frame is complete in the target surface when this
        // returns.
        GLES20.glFinish();
    }

    @Override
    public void onFrameAvailable(SurfaceTexture texture) {
        synchronized (frameLock) {
            frameAvailable = true;
            frameLock.notifyAll();
        }
    }

    public void release() {
        // The null check makes a second release do nothing. The GL deletes need the context that
        // created these objects to be current.
        if (surface != null) {
            surface.release();
            surfaceTexture.release();
            GLES20.glDeleteProgram(program);
            GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
        }
        surface = null;
        surfaceTexture = null;
    }

    private static int createProgram(String fragmentShader) {
        int vertex = loadShader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER);
        int fragment = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentShader);
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertex);
        GLES20.glAttachShader(program, fragment);
        GLES20.glLinkProgram(program);
        // Deleting after linking only flags the shaders for deletion; they are freed together with
        // the program.
        GLES20.glDeleteShader(vertex);
        GLES20.glDeleteShader(fragment);
        int[] linked = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linked, 0);
        if (linked[0] != GLES20.GL_TRUE) {
            String log = GLES20.glGetProgramInfoLog(program);
            GLES20.glDeleteProgram(program);
            throw new IllegalStateException("could not link program: " + log);
        }
        return program;
    }

    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] compiled = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        // compiled[0] is 0 (GL_FALSE) on failure. The log is read before the shader is deleted.
        if (compiled[0] == 0) {
            String log = GLES20.glGetShaderInfoLog(shader);
            GLES20.glDeleteShader(shader);
            throw new IllegalStateException("could not compile shader " + type + ": " + log);
        }
        return shader;
    }
}
