/*
 * Delete confirmation whose title is built from the guest name by setGuestName, which must run
 * before the views are set up. The body comes from a string resource, and the positive button gets
 * a fixed label and color.
 */
package com.veltadex.onigiri.ui.dialog;

import android.graphics.Color;

import com.fantuan.onigiri.R;

import java.util.Locale;

/**
 * For deleting guest.
 */

public class DeleteGuestConfirmDialog extends TitleContentDialog {

    private CharSequence message;

    @Override
    protected void setupViews() {
        setPositiveText("删除");
        positiveButton.setTextColor(Color.parseColor("#F85F48"));

        setTitle(message);
        setContent(getContext().getResources().getString(R.string.delete_guest_confirm));
    }

    public void setGuestName(String guestName) {
        String str = String.format(Locale.getDefault(), "真的要删除 %s 吗？", guestName);
        message = str;
    }
}
