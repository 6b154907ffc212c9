/*
 * Confirmation that an earlier video recording will be overwritten, with overwrite and cancel
 * buttons.
 */
package com.veltadex.onigiri.ui.dialog;

public class OverwriteAvatarDialog extends BaseAlertDialog {
  @Override
  protected void setupViews() {
    setContent("即将覆盖之前的录像");
    setPositiveText("覆盖");
    setNegativeText("取消");
  }
}
