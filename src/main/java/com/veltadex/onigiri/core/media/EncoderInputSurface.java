/*
 * The constructor sets up EGL in a fixed order: the default display, an 8-bit RGB config that must
 * be recordable, a GLES 2 context, then a window surface on the given Surface. It throws
 * IllegalStateException at the first of these steps that fails. Afterwards the drawing thread
 * calls makeCurrent, draws with GLES, stamps the frame with setPresentationTime and calls
 * swapBuffers to send it to the encoder. release tears all of this down and also releases the
 * Surface.
 */
package com.veltadex.onigiri.core.media;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.view.Surface;

/**
 * An EGL (GLES 2) window surface around a video encoder's input surface: what is drawn while it is
 * current becomes the encoder's next frame on swapBuffers, stamped with setPresentationTime.
 */
public class EncoderInputSurface {

    /**
     * Attribute key asked for in the config list with the value 1, so the chosen config can feed a
     * video encoder.
     */
    private static final int EGL_RECORDABLE_ANDROID = 0x3142;

    private EGLDisplay display = EGL14.EGL_NO_DISPLAY;
    private EGLContext context = EGL14.EGL_NO_CONTEXT;
    private EGLSurface eglSurface = EGL14.EGL_NO_SURFACE;
    private Surface surface;

    public EncoderInputSurface(Surface surface) {
        if (surface == null) {
            throw new NullPointerException("surface");
        }
        this.surface = surface;
        display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        // eglInitialize writes the major version into index 0 and the minor version into index 1;
        // neither is read afterwards.
        int[] version = new int[2];
        if (display == EGL14.EGL_NO_DISPLAY || !EGL14.eglInitialize(display, version, 0, version, 1)) {
            throw new IllegalStateException("unable to initialize EGL14");
        }
        int[] attributes = {
                EGL14.EGL_RED_SIZE, 8,
                EGL14.EGL_GREEN_SIZE, 8,
                EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGL_RECORDABLE_ANDROID, 1,
                EGL14.EGL_NONE
        };
        EGLConfig[] configs = new EGLConfig[1];
        int[] count = new int[1];
        // Asks for at most one config; a count[0] of 0 means nothing matched, even when the call
        // itself returns true.
        if (!EGL14.eglChooseConfig(display, attributes, 0, configs, 0, 1, count, 0) || count[0] == 0) {
            throw new IllegalStateException("no recordable EGL config");
        }
        context = EGL14.eglCreateContext(display, configs[0], EGL14.EGL_NO_CONTEXT,
                new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
        checkEglError("eglCreateContext");
        // The Surface is the encoder's input; the attribute list holds only EGL_NONE, so the
        // window surface gets default settings.
        eglSurface = EGL14.eglCreateWindowSurface(display, configs[0], surface, new int[]{EGL14.EGL_NONE}, 0);
        checkEglError("eglCreateWindowSurface");
    }

    public void makeCurrent() {
        if (!EGL14.eglMakeCurrent(display, eglSurface, eglSurface, context)) {
            throw new IllegalStateException("eglMakeCurrent failed");
        }
    }

    /**
     * Returns false rather than throwing when EGL does not post the frame, so the caller must
     * check the result.
     */
    public boolean swapBuffers() {
        return EGL14.eglSwapBuffers(display, eglSurface);
    }

    /** The frame's time in nanoseconds. */
    public void setPresentationTime(long nanoseconds) {
        EGLExt.eglPresentationTimeANDROID(display, eglSurface, nanoseconds);
    }

    public void release() {
        if (display != EGL14.EGL_NO_DISPLAY) {
            // Unbinds the context from the thread first so that the surface and context can be
            // destroyed, then releases the thread's EGL state and terminates the display.
            EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
            EGL14.eglDestroySurface(display, eglSurface);
            EGL14.eglDestroyContext(display, context);
            EGL14.eglReleaseThread();
            EGL14.eglTerminate(display);
        }
        surface.release();
        display = EGL14.EGL_NO_DISPLAY;
        context = EGL14.EGL_NO_CONTEXT;
        eglSurface = EGL14.EGL_NO_SURFACE;
        surface = null;
    }

    private static void checkEglError(String what) {
        // eglGetError returns and clears the calling thread's last error, so it must run right
        // after the call it checks, with no other EGL call between them.
        int error = EGL14.eglGetError();
        if (error != EGL14.EGL_SUCCESS) {
            throw new IllegalStateException(what + ": EGL error 0x" + Integer.toHexString(error));
        }
    }
}
