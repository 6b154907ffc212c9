/*
 * A ClickableSpan whose empty updateDrawState leaves the text paint unchanged, so clickable text
 * keeps its normal look with no underline or link color.
 */
package com.veltadex.onigiri.ui.helper;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

public abstract class PlainClickableSpan extends ClickableSpan {

    public PlainClickableSpan() {
        super();
    }

    @Override
    public void updateDrawState(TextPaint textPaint) {
    }
}
