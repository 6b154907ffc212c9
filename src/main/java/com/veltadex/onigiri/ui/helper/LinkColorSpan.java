/*
 * Clickable span that colors its text with the paint's link color without setting any underline.
 */
package com.veltadex.onigiri.ui.helper;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

public abstract class LinkColorSpan extends ClickableSpan {

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(ds.linkColor);
    }

}
