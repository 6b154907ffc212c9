/*
 * Turns text on the system clipboard into an in-app navigation Intent when it is a link whose host
 * matches URL_PATTERN. parseClipboardIntent reads the first clip item and skips empty or already
 * handled text. It splits the link path into up to four segments for
 * JPushReceiver.buildIntentForPath and attaches the query parameters. lastClipText is set only
 * after a successful parse and is reset by clearClipboard, so the same copied link yields an
 * intent once.
 */
package com.veltadex.onigiri.manager;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.veltadex.onigiri.push.JPushReceiver;

import java.util.List;
import java.util.regex.Pattern;

public class ClipboardLinkParser {
    /**
     * Text of the last clip that produced an intent. It is compared with equals, so an unchanged
     * clipboard is not parsed again.
     */
    private CharSequence lastClipText;
    private Pattern URL_PATTERN = Pattern.compile("app[^\\.]*\\.example");

    // Lazy loaded singleton: Initialization-on-demand holder class idiom.
    private static class InstanceHolder {
        public static final ClipboardLinkParser INSTANCE = new ClipboardLinkParser();
    }

    public static ClipboardLinkParser getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private ClipboardLinkParser() {

    }


    public Intent parseClipboardIntent(Context context) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = cm.getPrimaryClip();
        if (clipData == null || clipData.getItemCount() <= 0) return null; // 剪贴板没有内容
        CharSequence clipText = clipData.getItemAt(0).coerceToText(context);
        if (TextUtils.isEmpty(clipText) || clipText.equals(lastClipText)) return null; // 剪贴板内容为空或跟上次相同

        Uri uri = Uri.parse(clipText.toString());
        // 只处理域名匹配的链接
        String host = uri.getHost();
        if (TextUtils.isEmpty(host) || !URL_PATTERN.matcher(host).matches()) return null;

        // For a link path /a/12/b/34 the four parts are a, 12, b and 34; any segment beyond the
        // path's length is passed as null.
        List<String> pathSegments = uri.getPathSegments();
        String head = pathSegments.size() > 0 ? pathSegments.get(0) : null;
        String groupIdStr = pathSegments.size() > 1 ? pathSegments.get(1) : null;
        String content = pathSegments.size() > 2 ? pathSegments.get(2) : null;
        String contentIdStr = pathSegments.size() > 3 ? pathSegments.get(3) : null;
        try {
            Intent intent = JPushReceiver.buildIntentForPath(context, head, groupIdStr, content, contentIdStr);
            Bundle query = new Bundle();
            for (String key : uri.getQueryParameterNames()) {
                // For a repeated key, getQueryParameter gives only the first value.
                query.putString(key, uri.getQueryParameter(key));
            }
            intent.putExtra("QUERY", query);
            // Recorded only here, after the intent is built, so a link that throws
            // NumberFormatException is tried again on the next call.
            lastClipText = clipText;
            return intent;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public void clearClipboard(Context context) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText("", ""));
        lastClipText = null;
    }
}
