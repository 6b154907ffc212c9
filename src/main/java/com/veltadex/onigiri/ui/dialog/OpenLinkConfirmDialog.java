/*
 * Puts fixed content text and a fixed positive label into a BaseAlertDialog.
 */
package com.veltadex.onigiri.ui.dialog;

public class OpenLinkConfirmDialog extends BaseAlertDialog {

    @Override
    protected void setupViews() {
        setContent("发现来自饭团网页版的链接，是否跳转到该页面？");
        setPositiveText("打开");
    }
}
