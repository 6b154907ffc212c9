/*
 * Dialog with two share buttons and a cancel button: share clicks go to the listener together with
 * the clicked view and this dialog, and cancel only dismisses.
 */
package com.veltadex.onigiri.ui.dialog;

import android.support.v4.app.DialogFragment;
import android.view.View;

import com.fantuan.onigiri.R;

public class ShareActionDialog extends BaseDialogFragment {
  public static ShareActionDialog newInstance() {
    return new ShareActionDialog();
  }

  private ShareActionListener listener;

  public interface ShareActionListener {
    void onShareClick(View v, DialogFragment dialog);
  }

  public void setListener(ShareActionListener listener) {
    this.listener = listener;
  }

  @Override
  protected int getLayoutId() {
    return R.layout.dialog_share_action;
  }

  @Override
  protected void initViews() {
    findView(R.id.share_to_wx_timeline)
      .setOnClickListener(clickListener);
    findView(R.id.share_to_wx_friend)
      .setOnClickListener(clickListener);
    findView(R.id.cancel)
      .setOnClickListener(clickListener);
  }

  /**
   * All three buttons share this listener, and both share cases pass the clicked view, so the
   * listener tells the targets apart by its id. Share clicks do not dismiss here, so the listener
   * gets the dialog to dismiss it. The field initializer runs at construction, so the listener
   * exists before initViews binds it.
   */
  private View.OnClickListener clickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      switch (v.getId()) {
        case R.id.share_to_wx_friend:
          if (listener != null) {
            listener.onShareClick(v, ShareActionDialog.this);
          }
          break;
        case R.id.share_to_wx_timeline:
          if (listener != null) {
            listener.onShareClick(v, ShareActionDialog.this);
          }
          break;
        case R.id.cancel:
          dismiss();
          break;
      }
    }
  };
}
