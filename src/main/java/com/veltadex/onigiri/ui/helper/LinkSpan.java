/*
 * Clickable text span that, when tapped, opens a LinkRouter dialog built from the target id and
 * label, and can optionally recolor the linked text.
 */
package com.veltadex.onigiri.ui.helper;

import android.support.annotation.ColorInt;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.veltadex.onigiri.ui.dialog.LinkRouter;

public class LinkSpan extends ClickableSpan {

    /**
     * -1 means no color was given, and updateDrawState then leaves the paint color as it is.
     */
    @ColorInt
    private int color = -1;

    private String label;
    private long targetId;

    public LinkSpan(@ColorInt int color, long targetId, String label) {
        this.color = color;
        this.targetId = targetId;
        this.label = label;
    }

    public LinkSpan(long targetId, String label) {
        this.targetId = targetId;
        this.label = label;
    }

    @Override
    public void onClick(View widget) {
        LinkRouter.newInstance(targetId, label).postShowDialog();
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        if (color != -1) {
            ds.setColor(color);
        }
    }
}
