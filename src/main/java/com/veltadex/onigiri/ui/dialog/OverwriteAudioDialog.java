/*
 * Confirmation that an earlier audio recording will be overwritten, with overwrite and cancel
 * buttons.
 */
package com.veltadex.onigiri.ui.dialog;

public class OverwriteAudioDialog extends BaseAlertDialog {
  @Override
  protected void setupViews() {
    setContent("即将覆盖之前的录音");
    setPositiveText("覆盖");
    setNegativeText("取消");
  }
}
