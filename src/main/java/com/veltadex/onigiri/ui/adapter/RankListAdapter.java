/*
 * Shows a ranked list of users in a RecyclerView. setItems stores the list and redraws everything,
 * and each row is bound by its position, so the first three rows get medal and crown artwork while
 * the rest show a plain 1-based number. The RecyclerView callbacks forward to createHolder,
 * bindHolder and recycleHolder, and the viewer id given at construction is passed into every bind
 * for the avatar's click route.
 */
package com.veltadex.onigiri.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fantuan.onigiri.R;
import com.veltadex.onigiri.api.model.mimir.RankResponse;
import com.veltadex.onigiri.ui.dialog.LinkRouter;
import com.veltadex.onigiri.ui.helper.CircleImageTarget;

import java.util.ArrayList;

public class RankListAdapter extends RecyclerView.Adapter {

    /**
     * Starts null, and getItemCount reads its size, so setItems must run before the RecyclerView
     * asks for the count.
     */
    private ArrayList<RankResponse> items;
    /**
     * Id of the viewing user, passed unchanged to each row's avatar click route.
     */
    private long userId;

    public RankListAdapter(long userId) {
        this.userId = userId;

    }

    public RankViewHolder createHolder (ViewGroup parent, int viewtype) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_ranklist, parent, false);
        return new RankViewHolder(v, parent.getContext());
    }

    /**
     * Calls super.onViewRecycled rather than onViewRecycled, because the override below forwards
     * here and calling it would recurse without end.
     */
    public void recycleHolder (RankViewHolder holder) {

        super.onViewRecycled(holder);
    }

    public void bindHolder (RankViewHolder holder, int position) {

        // The position doubles as the rank, so the list order from setItems is taken as the
        // ranking order.
        holder.bind(position, items.get(position), userId);
    }

    public void setItems(ArrayList<RankResponse> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((RankViewHolder)holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        recycleHolder((RankViewHolder)holder);
    }

    public static class RankViewHolder extends RecyclerView.ViewHolder {

        Context context;
        TextView rankIndex;
        ImageView crownIcon, avatar;
        TextView userName, userTitle;
        TextView rankFee;

        public  RankViewHolder(View itemView, Context c) {
            super(itemView);
            context = c;
            rankIndex = (TextView) itemView.findViewById(R.id.rank_index);
            crownIcon = (ImageView) itemView.findViewById(R.id.crown_icon);
            avatar = (ImageView) itemView.findViewById(R.id.user_avadar);
            userName = (TextView) itemView.findViewById(R.id.user_name);
            userTitle = (TextView) itemView.findViewById(R.id.user_title);
            rankFee = (TextView) itemView.findViewById(R.id.rank_fee);
        }

        /**
         * Clears the index text and hides the crown first because holders are reused; without
         * that, a row that once showed a medal would keep its crown when bound further down the
         * list.
         */
        public void bind(int position, RankResponse item, final long userId) {
            rankIndex.setText("");
            crownIcon.setVisibility(View.GONE);

            if (position == 0) {
                rankIndex.setBackground(context.getResources().getDrawable(R.drawable.medal_au));
                crownIcon.setVisibility(View.VISIBLE);
                crownIcon.setImageResource(R.drawable.crown_au);
            }else if (position == 1) {
                rankIndex.setBackground(context.getResources().getDrawable(R.drawable.medal_ag));
                crownIcon.setVisibility(View.VISIBLE);
                crownIcon.setImageResource(R.drawable.crown_ag);
            } else if (position == 2) {
                rankIndex.setBackground(context.getResources().getDrawable(R.drawable.medal_cu));
                crownIcon.setVisibility(View.VISIBLE);
                crownIcon.setImageResource(R.drawable.crown_cu);
            } else {
                // From the fourth row on, any medal drawable is replaced with white and position +
                // 1 is shown, so position 3 displays "4".
                rankIndex.setBackgroundColor(Color.parseColor("#ffffff"));
                rankIndex.setText((position + 1) + "");
            }

            userName.setText(item.getUser().getNickname());
            userTitle.setText(item.getUser().getTitle());

            Glide.with(context)
                    .load(item.getUser().getAvatar().getLarge())
                    .asBitmap()
                    .into(new CircleImageTarget(avatar));
            LinkRouter.openOnClick(userId, item.getUser().getUid(), avatar);

            // The contribution sum is divided by 100 as a float and shown in Java's
            // float-to-string form, so 1234 becomes 12.34 and 500 becomes 5.0.
            rankFee.setText((item.getContributionSum().intValue() / 100F) + "");

        }
    }
}
