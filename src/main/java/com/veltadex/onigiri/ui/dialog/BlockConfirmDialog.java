/*
 * Confirmation for blocking or unblocking a user, with the texts and the positive color chosen by
 * the blocking flag. setUserState must run before the views are built, because setupViews reads
 * both fields at that point.
 */
package com.veltadex.onigiri.ui.dialog;

import android.support.v4.content.ContextCompat;

import com.fantuan.onigiri.R;

public class BlockConfirmDialog extends TitleContentDialog {

    private String userName;
    private boolean blocking;

    @Override
    protected void setupViews() {
        // userName is passed as the format argument of the chosen title string.
        setTitle(getString(blocking ? R.string.dialog_block_title : R.string.dialog_unblock_title, userName));
        setContent(getString(blocking ? R.string.dialog_block_content : R.string.dialog_unblock_content));
        setPositiveText(blocking ? R.string.dialog_action_block : R.string.dialog_action_unblock);
        setPositiveTextColor(ContextCompat.getColor(getContext(),
                blocking ? R.color.text_error : R.color.colorPrimary));
    }

    public void setUserState(String userName, boolean blocking) {
        this.userName = userName;
        this.blocking = blocking;
    }
}
