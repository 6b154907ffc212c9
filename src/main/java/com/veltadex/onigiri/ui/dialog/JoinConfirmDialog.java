/*
 * Fills the inherited title-and-content dialog with the reviewed-info title, the content text and
 * the submit label.
 */
package com.veltadex.onigiri.ui.dialog;

import com.fantuan.onigiri.R;

public class JoinConfirmDialog extends TitleContentDialog {
    @Override
    protected void setupViews() {
        setTitle(R.string.dialog_info_reviewed_title);
        setContent(R.string.dialog_info_reviewed_content);
        setPositiveText(R.string.dialog_submit);
    }
}
