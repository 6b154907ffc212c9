/*
 * Shows discovery groups as a flat list of GroupResponse rows, one layout per row. setGroups
 * replaces the list and redraws everything, while appendGroups adds to the end and announces only
 * the inserted range. Each row loads the leader's avatar as a circular image, writes the leader's
 * nickname with a shortened title, the group name and a line of follower and share counts, and
 * opens the share list for that group when tapped.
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
import com.veltadex.onigiri.api.model.mimir.GroupResponse;
import com.veltadex.onigiri.api.model.mimir.SimpleUser;
import com.veltadex.onigiri.ui.activity.ShareListActivity;
import com.veltadex.onigiri.ui.adapter2.BaseViewHolder;
import com.veltadex.onigiri.ui.helper.CircleImageTarget;

import java.util.ArrayList;
import java.util.List;

public class GroupDiscoveryAdapter extends RecyclerView.Adapter {
    /**
     * The adapter owns this list and copies the caller's items into it, so later changes to the
     * caller's list do not reach the adapter.
     */
    private List<GroupResponse> groups = new ArrayList<>();

    public GroupViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_discovery, parent, false);
        return new GroupViewHolder(view);
    }

    public void bindHolder(GroupViewHolder holder, int position) {
        holder.bind(groups.get(position));
    }

    public void setGroups(List<GroupResponse> groups) {
        this.groups.clear();
        this.groups.addAll(groups);
        notifyDataSetChanged();
    }

    public void appendGroups(List<GroupResponse> groups) {
        // The start index is read before the add. For example, with 10 rows present and 5
        // appended, the insert is announced at 10 with a count of 5.
        int position = this.groups.size();
        this.groups.addAll(groups);
        notifyItemRangeInserted(position, groups.size());
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((GroupViewHolder) holder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent,viewType);
    }

    /**
     * Field initializers run after the BaseViewHolder constructor returns, so the four views are
     * looked up once per holder and reused on every bind.
     */
    class GroupViewHolder extends BaseViewHolder<Object> {
        public ImageView avatar = (ImageView) findView(R.id.avatar);
        public TextView nameView = (TextView) findView(R.id.name);
        public TextView titleView = (TextView) findView(R.id.title);
        public TextView statisticsView = (TextView) findView(R.id.statistics);

        public GroupViewHolder(View itemView) {
            super(itemView);
        }

        public void bind(final GroupResponse group) {
            SimpleUser leader = group.getLeader();
            // Any exception, such as a null leader, avatar or statistics, ends the text binding
            // silently and leaves the remaining views empty. The click listener below is
            // still set.
            avatar.setImageDrawable(null);
            // Clearing first means a recycled row never keeps the previous group's text or image
            // when binding stops early.
            nameView.setText("");
            titleView.setText("");
            statisticsView.setText("");
            try {
                Glide.with(itemView.getContext()).load(leader.getAvatar().getLarge()).asBitmap().into(new CircleImageTarget(avatar));
                String name = leader.getNickname();
                if (leader.getTitle() != null && leader.getTitle().length() > 0) {
                    // Titles longer than 15 characters are cut. For example, a 20-character title
                    // keeps its first 15 characters plus "…", while a 15-character title is shown
                    // whole; each title follows the nickname after a full-width comma.
                    if (leader.getTitle().length() <= 15) {
                        name += "，" + leader.getTitle();
                    } else {
                        name += "，" + leader.getTitle().substring(0, 15) + "…";
                    }
                }
                nameView.setText(name);
                titleView.setText(group.getName());
                Integer followersCount = group.getFunsCount();
                // A missing count is shown as "0", not as "null".
                String followersStr = followersCount == null ? "0" : followersCount.toString();
                Integer answersCount = group.getStatistics().getShareCount();
                String answersStr = answersCount == null ? "0" : answersCount.toString();
                statisticsView.setText(context.getString(R.string.discovery_item_description, followersStr, answersStr));
            } catch (Exception e){
            }
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.getContext().startActivity(ShareListActivity.newIntent(v.getContext(), group.getId()));
                }
            });
        }
    }
}
