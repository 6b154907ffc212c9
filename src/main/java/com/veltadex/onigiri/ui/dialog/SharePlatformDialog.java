/*
 * Share dialog built from a list of platform entries. Builder collects an icon, label and platform
 * per entry, build hands the list to a new dialog, and initViews inflates one row per entry in
 * that order. Tapping a row reports that entry's platform and this dialog to the listener. The
 * cancel button dismisses, and every dismissal drops the listener.
 */
package com.veltadex.onigiri.ui.dialog;

import android.content.DialogInterface;
import android.support.annotation.DrawableRes;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fantuan.onigiri.R;

import java.util.ArrayList;
import java.util.List;

public class SharePlatformDialog extends BaseDialogFragment {

  public enum SharePlatform {
    Wechat, Moments
  }

  public static class Builder {
    /**
     * Entries keep insertion order, and build passes this same list, not a copy, so later addItem
     * calls also reach dialogs already built if they have not yet inflated their rows.
     */
    List<PlatformItem> items = new ArrayList<PlatformItem>();

    public Builder addItem(@DrawableRes int iconRes, String name, SharePlatform platform) {
      PlatformItem item = new PlatformItem();
      item.iconRes = iconRes;
      item.name = name;
      item.platform = platform;
      items.add(item);

      return this;
    }

    public SharePlatformDialog build() {
      SharePlatformDialog dialog = new SharePlatformDialog();
      dialog.setItems(items);

      return dialog;
    }
  }

  private static class PlatformItem {
    @DrawableRes
    public int iconRes;
    public String name;
    public SharePlatform platform;
  }

  public interface PlatformClickListener {
    void onPlatformSelected(DialogFragment dialog, SharePlatform item);
  }

  private PlatformClickListener listener;

  public void setPlatformListener(PlatformClickListener listener) {
    this.listener = listener;
  }

  /**
   * Empty by default, so a dialog created without setItems shows no platform rows.
   */
  private List<PlatformItem> items = new ArrayList<PlatformItem>();

  public void setItems(List<PlatformItem> items) {
    this.items = items;
  }

  @Override
  protected int getLayoutId() {
    return R.layout.dialog_share_platform;
  }

  @Override
  protected void initViews() {
    findView(R.id.cancel).setOnClickListener(cancelClickListener);

    LinearLayout container = (LinearLayout)findView(R.id.container);
    // Clears the container first, so only the rows built below remain in it.
    container.removeAllViews();

    LayoutInflater inflater = LayoutInflater.from(getContext());

    // Each row's click listener captures its own entry, so it reports that entry's platform.
    for (final PlatformItem item : items) {
      View itemView = inflater.inflate(R.layout.dialog_item_share_action, container, false);
      ((ImageView)itemView.findViewById(R.id.icon)).setImageResource(item.iconRes);
      ((TextView)itemView.findViewById(R.id.name)).setText(item.name);
      itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // A row click does not dismiss; the listener receives the dialog so it can do that
          // itself.
          if (listener != null) {
            listener.onPlatformSelected(SharePlatformDialog.this, item.platform);
          }
        }
      });
      container.addView(itemView);
    }
  }

  private View.OnClickListener cancelClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      // Only the cancel id is handled, since this listener is attached only to the cancel button.
      switch (v.getId()) {
        case R.id.cancel:
          dismiss();
          break;
      }
    }
  };

  @Override
  public void onDismiss(DialogInterface dialog) {
    super.onDismiss(dialog);

    // A reused instance reports nothing after dismissal until setPlatformListener is called again.
    setPlatformListener(null);
  }
}
