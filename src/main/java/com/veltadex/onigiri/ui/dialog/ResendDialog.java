/*
 * Alert dialog asking whether to resend after a failed send, with a resend button.
 */
package com.veltadex.onigiri.ui.dialog;

public class ResendDialog extends BaseAlertDialog {
  @Override
  protected void setupViews() {
    setContent("发送失败，是否重新发送");
    setPositiveText("重新发送");
  }
}
