/*
 * Single-button notice, with the negative button hidden, asking for videos of five minutes or less
 * so they play normally.
 */
package com.veltadex.onigiri.ui.dialog;

import com.fantuan.onigiri.R;

public class WatchTimeHintDialog extends BaseAlertDialog {
  @Override
  protected void setupViews() {
    setNegativeVisible(false);
    setPositiveText(R.string.dialog_understand);
    setContent("为保证正常观看，\n请上传5分钟内的视频。");
  }
}
