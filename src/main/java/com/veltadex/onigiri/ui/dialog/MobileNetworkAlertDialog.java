/*
 * Alert dialog showing a string resource as its content, with a continue label on the positive
 * button.
 */
package com.veltadex.onigiri.ui.dialog;

import com.fantuan.onigiri.R;

public class MobileNetworkAlertDialog extends BaseAlertDialog {
  @Override
  protected void setupViews() {
    setContent(R.string.post_share_mobile_network_alert);
    setPositiveText("继续");
  }
}
