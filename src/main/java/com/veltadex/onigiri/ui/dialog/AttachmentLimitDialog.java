/*
 * Informational alert with a single positive button and a fixed message about attachment types.
 */
package com.veltadex.onigiri.ui.dialog;

/**
 * 附件类型限制的弹窗
 */

public class AttachmentLimitDialog extends BaseAlertDialog {

    @Override
    protected void setupViews() {
        setPositiveText("知道了");
        setNegativeVisible(false);
        setContent("暂时只能添加一种类型的附件");
    }
}
