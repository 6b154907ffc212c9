/*
 * Drives a notification row in a group form that stays hidden until one of the two show methods
 * sets its hint and reveals it. Both show methods hide the avatar, and they differ only in whether
 * the arrow appears. A click listener set on it applies to the whole row.
 */
package com.veltadex.onigiri.ui.view.groupform;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fantuan.onigiri.R;

public class NotificationViewHolder extends FormHolder {

    private ImageView avatar;
    private TextView hint;
    private View arrow;

    public NotificationViewHolder(@NonNull View itemView) {
        super(itemView);
        avatar = (ImageView) findView(R.id.notification_avatar);
        hint = (TextView) findView(R.id.notification_hint);
        arrow = findView(R.id.notification_arrow);

        // The row starts hidden, so an unused notification takes no space in the form.
        itemView.setVisibility(View.GONE);
    }

    @Override
    public void bind() {

    }

    public void setClickListener(View.OnClickListener clickListener) {
        root.setOnClickListener(clickListener);
    }

    @SuppressWarnings("UnusedDeclaration")
    public void showWithArrow(String hint) {
        avatar.setVisibility(View.GONE);
        this.hint.setText(hint);
        arrow.setVisibility(View.VISIBLE);
        root.setVisibility(View.VISIBLE);
    }

    public void hide() {
        root.setVisibility(View.GONE);
    }

    public void showWithoutArrow(String hint) {
        this.hint.setText(hint);
        avatar.setVisibility(View.GONE);
        arrow.setVisibility(View.GONE);
        root.setVisibility(View.VISIBLE);
    }
}
