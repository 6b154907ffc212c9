/*
 * Shows a group's growth analytics page in a web view. onCreate inflates the layout and calls
 * setup, which reads the group id from the intent, registers a JavaScript bridge, clears stored
 * cookies and loads a URL. The URL is built from the API base, the group id and the current
 * account's access token. The page can call back through the bridge to open the group's member
 * list. Checked exceptions from setup are rethrown without being declared.
 */
package com.veltadex.onigiri.kotlin.groupinfo;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;

import com.fantuan.onigiri.R;
import com.veltadex.onigiri.account.AccountManager;
import com.veltadex.onigiri.api.model.ymir_api.TokenDetail;
import com.veltadex.onigiri.core.util.Logger;
import com.veltadex.onigiri.ui.activity.BaseToolbarActivity;
import com.veltadex.onigiri.ui.fragment.GroupMemberListFragment;
import com.veltadex.onigiri.ui.view.VeltadexWebView;
import com.veltadex.onigiri.util.ApiConfig;

import java.net.URL;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class GroupAnalyticsActivity extends BaseToolbarActivity {
    public static final Companion Companion = new Companion(null);
    private VeltadexWebView mWebView;
    /**
     * Stays -1 until setup reads the intent extra, and stays -1 if the extra is missing.
     */
    private long groupId = -1L;

    /**
     * Static entry point that forwards to Companion, so Java callers need no Companion reference.
     */
    public static final Intent createIntent(Context context, long groupId) {
        return Companion.createIntent(context, groupId);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final Intent createIntent(Context context, long groupId) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            Intent intent = new Intent(context, GroupAnalyticsActivity.class);
            // This key must match the one read in setup, or the activity falls back to -1.
            intent.putExtra("group_id", groupId);
            return intent;
        }
    }

    public final class NativeBridge {
        @JavascriptInterface
        public final void showMemberList(long groupId) {
            // Opens the member list for the group id that setup read from the intent, hosted in
            // this activity.
            GroupMemberListFragment.newInstance(GroupAnalyticsActivity.this.groupId).launchInHost(GroupAnalyticsActivity.this);
        }
    }

    private static final class CookieCallback implements ValueCallback<Boolean> {
        public static final CookieCallback INSTANCE = new CookieCallback();

        CookieCallback() {
        }

        public final void receiveValue(Boolean bool) {
            // A null result throws here on unboxing; otherwise the log receives "true" or "false".
            Logger.logDebug("CookieManager", String.valueOf(bool.booleanValue()));
        }

        /**
         * WebView entry point for the cookie-removal result; it forwards to receiveValue.
         */
        @Override
        public void onReceiveValue(Boolean value) {
            receiveValue(value);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_analytics);
        setup();
    }

    private final void setup() {
        try {
            setTitleText("饭团数据");
            this.groupId = getIntent().getLongExtra("group_id", -1L);
            View findViewById = findViewById(R.id.webView);
            Intrinsics.checkExpressionValueIsNotNull(findViewById, "findViewById(R.id.webView)");
            this.mWebView = (VeltadexWebView) findViewById;
            this.mWebView.addJavascriptInterface(new NativeBridge(), "FantuanNative");
            // removeAllCookies with a callback exists from API 21; older releases use
            // removeAllCookie instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Removal runs asynchronously on the shared CookieManager, and its result reaches
                // CookieCallback, which only logs it.
                CookieManager.getInstance().removeAllCookies(CookieCallback.INSTANCE);
            } else {
                CookieManager.getInstance().removeAllCookie();
            }
            // Parsing through URL rejects a malformed string with MalformedURLException before
            // anything loads, and the catch block passes it on through rethrow.
            this.mWebView.loadUrl(new URL(buildUrl()).toString());
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private final String buildUrl() {
        // Path parts are appended directly, so the base must end with a slash. For example, base
        // B, group 42 and token T give B + groups/42/leaderData/growth?from_app=1&access_token=T.
        String base = ApiConfig.getBaseUrl();
        long groupId = this.groupId;
        AccountManager instance = AccountManager.getInstance();
        // Throws if there is no AccountManager instance or no token, before any URL is built.
        Intrinsics.checkExpressionValueIsNotNull(instance, "AccountManager.instance()");
        TokenDetail token = instance.getToken();
        Intrinsics.checkExpressionValueIsNotNull(token, "AccountManager.instance().token");
        return base + "groups/" + groupId + "/leaderData/growth?from_app=1&access_token=" + token.getAccessToken();
    }

    // Throws checked exceptions (such as MalformedURLException) without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Generics are erased, so the cast does nothing at runtime and the original throwable
        // propagates as is; the RuntimeException return type only lets callers write throw
        // rethrow(...).
        throw (T) thrown;
    }
}
