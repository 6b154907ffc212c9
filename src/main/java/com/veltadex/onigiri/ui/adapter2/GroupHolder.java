/*
 * Binds a GroupInfo into a group list row: a rounded cover image loaded with Glide, the group
 * name, the leader's nickname and a colored status label. Full binds go through bind, which sets
 * every view and makes the divider visible again. Partial updates go through bindWithPayloads,
 * which refreshes only the cover and name when the first payload is 1. Views are looked up in
 * field initializers, which run after the BaseViewHolder constructor has stored the item view, so
 * they are ready before the constructor body.
 */
package com.veltadex.onigiri.ui.adapter2;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fantuan.onigiri.R;
import com.veltadex.onigiri.ui.group.GroupInfo;
import com.veltadex.onigiri.ui.helper.RoundedBitmapTarget;

import java.util.List;

public class GroupHolder extends BaseViewHolder<GroupInfo> {
    private ImageView coverImage = (ImageView) findView(R.id.group_cover);
    private TextView groupName = (TextView) findView(R.id.group_name);
    private TextView leaderName = (TextView) findView(R.id.leader_name);
    private TextView extraInfo = (TextView) findView(R.id.extra_info);
    private View divider = findView(R.id.divider);


    public GroupHolder(View itemView) {
        super(itemView);
    }

    /**
     * Uses INVISIBLE so the row keeps the divider's space. The next bind makes the divider visible
     * again, so this has to be called after bind to take effect.
     */
    public void hideDivider() {
        divider.setVisibility(View.INVISIBLE);
    }

    @Override
    public void bind(GroupInfo itemValue, int position) {
        super.bind(itemValue, position);
        Glide.with(context)
                .load(itemValue.getImageUrl())
                .asBitmap()
                .centerCrop()
                .dontAnimate()
                .into(new RoundedBitmapTarget(coverImage, context.getResources().getDimensionPixelSize(R.dimen.my_group_cover_radius)));
        groupName.setText(itemValue.getName());
        leaderName.setText(itemValue.getLeaderNickname());
        // Role is checked before any feature flag, so a guest or leader sees their role label
        // whatever the flags say. For other members, feature 1 takes precedence over feature 2.
        if (itemValue.getRole() == GroupInfo.ROLE_UPGUEST) {
            extraInfo.setText("我是嘉宾");
            extraInfo.setTextColor(Color.parseColor("#A7BBC4"));
        } else if (itemValue.getRole() == GroupInfo.ROLE_LEADER) {
            extraInfo.setText("我是团长");
            extraInfo.setTextColor(Color.parseColor("#A7BBC4"));
        } else {
            if (itemValue.hasFeature(1)) {
                extraInfo.setText("已过期");
                extraInfo.setTextColor(Color.parseColor("#F85F48"));
            } else if (itemValue.hasFeature(2)) {
                // Course groups show the joined label even when feature 2 is set; other groups
                // show the about-to-expire label. Both cases use the grey color.
                if (itemValue.isCourse()) {
                    extraInfo.setText("已加入");
                } else {
                    extraInfo.setText("即将过期");
                }
                extraInfo.setTextColor(Color.parseColor("#A7BBC4"));
            } else {
                extraInfo.setText("已加入");
                extraInfo.setTextColor(Color.parseColor("#A7BBC4"));
            }
        }
        // Reset on every bind because a recycled holder may have had hideDivider called for an
        // earlier item.
        divider.setVisibility(View.VISIBLE);
    }

    @Override
    public void bindWithPayloads(GroupInfo itemValue, List<Object> payloads) {
        // Only the first payload is read. It must be an Integer, otherwise the unboxing cast
        // throws.
        if (payloads.isEmpty()) return;
        int typeValue = (int) payloads.get(0);
        switch (typeValue) {
            // Payload 1 refreshes only the cover and name and leaves the leader, status label and
            // divider as they were. Any other value changes nothing.
            case 1:
                Glide.with(context)
                        .load(itemValue.getImageUrl())
                        .asBitmap()
                        .centerCrop()
                        .dontAnimate()
                        .into(new RoundedBitmapTarget(coverImage, context.getResources().getDimensionPixelSize(R.dimen.my_group_cover_radius)));
                groupName.setText(itemValue.getName());
                break;
            default:
                return;
        }
    }
}
