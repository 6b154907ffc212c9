/*
 * Lists blocked members in a RecyclerView, with an unblock action on each row. setItems replaces
 * the list and appendItems adds a page, each sending the matching change notification, while
 * removeAt drops one row. Each row's holder shows the avatar, nickname and block time. Its unblock
 * button posts a BlockUserEvent on RxBus carrying the group, the user and the row's current
 * adapter position.
 */
package com.veltadex.onigiri.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fantuan.onigiri.R;
import com.veltadex.onigiri.api.model.mimir.MemberUserResponse;
import com.veltadex.onigiri.api.model.mimir.SimpleUser;
import com.veltadex.onigiri.core.bus.RxBus;
import com.veltadex.onigiri.event.BlockUserEvent;
import com.veltadex.onigiri.ui.adapter2.BaseViewHolder;
import com.veltadex.onigiri.ui.helper.CircleImageTarget;
import com.veltadex.onigiri.util.DateTimeUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class BlockUserAdapter extends RecyclerView.Adapter {

    /**
     * The adapter's own list. setItems and appendItems copy element references into it, so later
     * changes to the caller's list do not reach the adapter.
     */
    private List<MemberUserResponse> items = new ArrayList<>();

    public BlockUserViewHolder createHolder(ViewGroup parent, int viewTypes) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new BlockUserViewHolder(inflater.inflate(R.layout.item_block_user, parent, false));
    }

    /**
     * position must be a current index, and removing and notifying the same index keeps the list
     * and the RecyclerView in step.
     */
    public void removeAt(int position) {
        items.remove(position);
        notifyItemRemoved(position);
    }

    public void bindHolder(BlockUserViewHolder holder, int position) {
        holder.bind(items.get(position));
    }

    public void setItems(List<MemberUserResponse> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void appendItems(List<MemberUserResponse> items) {
        // Example: with 10 rows and 5 new items, rows 10 to 14 are reported as inserted, so the
        // existing rows are not rebound.
        int startIndex = this.items.size();
        this.items.addAll(items);
        notifyItemRangeInserted(startIndex, items.size());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // createHolder only ever builds BlockUserViewHolder, so this cast always holds.
        bindHolder((BlockUserViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * 黑名单 ViewHolder
     */
    class BlockUserViewHolder extends BaseViewHolder<MemberUserResponse> {
        public ImageView avatarView;
        public TextView nameView;
        public TextView blockTimeView;
        public View unblockView;
        private SimpleDateFormat dateFormat;

        public BlockUserViewHolder(View itemView) {
            super(itemView);
            avatarView = (ImageView) findView(R.id.avatar);
            nameView = (TextView) findView(R.id.name);
            blockTimeView = (TextView) findView(R.id.block_time);
            unblockView = findView(R.id.unblock);

            // Each holder builds one formatter and reuses it on every bind. The pattern renders
            // year.month.day hour:minute.
            dateFormat = (SimpleDateFormat) DateFormat.getDateInstance();
            dateFormat.applyPattern("yyyy.MM.dd HH:mm");
        }

        public void bind(final MemberUserResponse member) {

            // A missing user, avatar or large URL throws here. Clearing the Glide request and the
            // drawable stops a recycled row from showing a previous member's avatar.
            try {
                Glide.with(context).load(member.getUser().getAvatar().getLarge())
                        .asBitmap()
                        .into(new CircleImageTarget(avatarView));
            } catch (NullPointerException error) {
                Glide.clear(avatarView);
                avatarView.setImageDrawable(null);
            }

            SimpleUser user = member.getUser();
            // Name, block time and the unblock action are set for members with a user and cleared otherwise.
            if (user != null) {
                nameView.setText(user.getNickname());

                String blockText = "禁言时间：" + dateFormat.format(DateTimeUtils.parseDateTime(member.getJailAt()));
                blockTimeView.setText(blockText);
                unblockView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BlockUserEvent event = new BlockUserEvent();
                        event.block = false;
                        event.groupId = member.getGroupId();
                        event.uid = member.getUid();
                        event.nickname = member.getUser().getNickname();
                        // The position is read at click time, so it reflects inserts and removals
                        // made after binding.
                        event.position = getAdapterPosition();
                        RxBus.defaultBus.post(event);
                    }
                });
            } else {
                nameView.setText(null);
                blockTimeView.setText(null);
                unblockView.setOnClickListener(null);
            }
        }
    }
}
