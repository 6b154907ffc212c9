/*
 * WebView with JavaScript, DOM storage, app cache and file access enabled, zoom off, and every
 * link followed inside the same view. It resumes and pauses with its window's visibility, destroys
 * itself when detached, and reports scroll changes to an optional ScrollListener.
 */
package com.veltadex.onigiri.ui.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.veltadex.onigiri.core.util.Logger;

public class VeltadexWebView extends WebView {

    private ScrollListener scrollListener;

    public VeltadexWebView(Context context) {
        super(context);
        initSettings();
    }

    public VeltadexWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSettings();
    }

    public VeltadexWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initSettings();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public VeltadexWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initSettings();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initSettings() {
        // Settings and the client are skipped in the layout editor's edit mode.
        if (!isInEditMode()) {
            getSettings().setJavaScriptEnabled(true);
            getSettings().setAppCacheEnabled(true);
            getSettings().setAllowFileAccess(true);
            getSettings().setDomStorageEnabled(true);
            getSettings().setBuiltInZoomControls(false);
            getSettings().setSupportZoom(false);
            setWebViewClient(new LoadUrlWebViewClient());
        }
        // Runs in edit mode too, since it only sets a background color.
        applyRenderingWorkaround();
    }

    private class LoadUrlWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true after loadUrl keeps the navigation in this view rather than handing
            // it to another app.
            view.loadUrl(url);
            return true;
        }
    }

    /**
     * Works around WebView rendering problems on some devices by using a
     * nearly transparent background.
     */
    private void applyRenderingWorkaround() {
        // On matching builds the background becomes black at alpha 1 of 255, which is nearly
        // invisible.
        if (Build.VERSION.SDK_INT == 16 || Build.MANUFACTURER.contains("HUAWEI") || Build.MODEL.startsWith("SM7")) {
            Logger.logInfo(this, "disable hardware acceleration");
            setBackgroundColor(Color.argb(1, 0, 0, 0));
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A destroyed WebView cannot be used again, so showing it after detaching needs a new
        // instance.
        destroy();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null)
            scrollListener.onScroll(this, l, t, oldl, oldt);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Outside edit mode, a visible window resumes the page and any other visibility pauses it.
        if (!isInEditMode())
            if (visibility == VISIBLE) {
                onResume();
            } else {
                onPause();
            }
    }

    /**
     * Pass null to stop scroll callbacks; onScrollChanged checks for it.
     */
    public void setOnScrollListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public interface ScrollListener {
        void onScroll(View view, int l, int t, int oldl, int oldt);
    }
}
