/*
 * Hosts a web view for the url extra and keeps navigation inside it. shouldOverrideUrlLoading
 * handles every link. A URL equal to the exit_url extra shows a success toast and closes the
 * screen. Other http and https URLs load in the same view, and all other URLs are dropped.
 * onNewIntent reuses the running screen for a new url and exit_url, and closing by back or the
 * navigation button slides the screen out to the bottom.
 */
package com.veltadex.onigiri.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fantuan.onigiri.R;
import com.veltadex.onigiri.ui.view.VeltadexWebView;

public class BrowserActivity extends BaseToolbarActivity {

    public static Intent createIntent(Context context, String url) {
        Intent intent = new Intent(context, BrowserActivity.class);
        intent.putExtra("url", url);
        return intent;
    }

    private ContentLoadingProgressBar progressBar;
    private VeltadexWebView webView;

    /**
     * Falls back to about:blank when the intent carries no url extra.
     */
    private String currentUrl = "about:blank";
    /**
     * Reaching exactly this URL counts as the end of the web flow; null means no URL closes the
     * screen.
     */
    private String exitUrl = null;

    /**
     * Order matters: the web view must be set up before loadIntentUrl loads a URL into it.
     */
    private void setupViews() {
        clearTitle();
        setupWebView();

        loadIntentUrl();
    }

    private void clearTitle() {
        setTitleText("");
    }

    private void setupWebView() {
        progressBar = (ContentLoadingProgressBar) findView(R.id.progressBar);
        progressBar.setMax(100);
        progressBar.hide();

        webView = (VeltadexWebView) findView(R.id.webView);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String loadUrl) {
                // Compared with equals on the new URL, so a null exitUrl never matches.
                if (loadUrl.equals(exitUrl)) {
                    showToast(R.string.info_operation_succeed);
                    finish();
                } else {
                    Uri uri = Uri.parse(loadUrl);
                    String scheme = uri.getScheme();
                    // Only http and https URLs other than about:blank are loaded; for example, a
                    // tel: or custom-scheme link is ignored.
                    if (!loadUrl.equals("about:blank")
                            && (scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https"))) {
                        webView.loadUrl(loadUrl);
                    }
                }
                // Returning true for every URL means the web view never follows a link by itself;
                // only the explicit loadUrl above navigates.
                return true;
            }
        });
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
    }

    private void loadIntentUrl() {
        if (getIntent() != null) {
            // A new intent without a url extra resets the page to about:blank rather than keeping
            // the current page.
            currentUrl = getIntent().getStringExtra("url");
            if (currentUrl == null) {
                currentUrl = "about:blank";
            }
            exitUrl = getIntent().getStringExtra("exit_url");
        }

        if(webView != null) {
            webView.loadUrl(currentUrl);
        }
    }

    @Override
    protected void onNavigationClick(View v) {
        super.onNavigationClick(v);
        // Replaces the default close animation with a slide out to the bottom.
        overridePendingTransition(0, R.anim.slide_out_bottom);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(0, R.anim.slide_out_bottom);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browser);

        setupViews();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent is needed so loadIntentUrl reads the new extras instead of the
        // original intent.
        setIntent(intent);
        loadIntentUrl();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
