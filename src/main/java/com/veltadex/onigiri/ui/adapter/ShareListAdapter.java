/*
 * Backs a list of shares in which every row is a Tagged pair: a kind, used directly as the
 * RecyclerView view type, and a payload that is a ShareDetail for share rows and null for the
 * header and placeholder rows this adapter creates. Incoming ShareItem, GroupShareItem and
 * ShareCard data is wrapped into ShareDetail, stamped with the current GroupInfo when one is set,
 * and tagged by content type through wrapItem. createItemHolder picks a layout and holder per kind
 * and bindItemHolder fully binds a row. The update methods send integer payloads so
 * ShareCardHolder and PreviewBlock rows can redraw part of a row, and the DataList methods expose
 * the same list by index.
 */
package com.veltadex.onigiri.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fantuan.onigiri.R;
import com.veltadex.onigiri.api.model.mimir.AwardResponse;
import com.veltadex.onigiri.api.model.mimir.GroupShareItem;
import com.veltadex.onigiri.api.model.mimir.ReplyResponse;
import com.veltadex.onigiri.api.model.mimir.ShareCard;
import com.veltadex.onigiri.api.model.mimir.ShareItem;
import com.veltadex.onigiri.api.model.mimir.ShareStatistics;
import com.veltadex.onigiri.core.util.Logger;
import com.veltadex.onigiri.ui.adapter2.AudioBubbleHolder;
import com.veltadex.onigiri.ui.adapter2.BaseViewHolder;
import com.veltadex.onigiri.ui.adapter2.CompactHolder;
import com.veltadex.onigiri.ui.adapter2.FakeGroupViewHolder;
import com.veltadex.onigiri.ui.adapter2.MyGroupDividerViewHolder;
import com.veltadex.onigiri.ui.adapter2.PreviewBlock;
import com.veltadex.onigiri.ui.adapter2.ShareCardHolder;
import com.veltadex.onigiri.ui.adapter2.ShareLinkHolder;
import com.veltadex.onigiri.ui.adapter2.SummaryHolder;
import com.veltadex.onigiri.ui.adapter2.TopicImageHolder;
import com.veltadex.onigiri.ui.adapter2.VideoHolder;
import com.veltadex.onigiri.ui.group.GroupInfo;
import com.veltadex.onigiri.ui.group.ShareDetail;
import com.veltadex.onigiri.ui.group.Tagged;

import java.util.ArrayList;
import java.util.List;

public class ShareListAdapter extends RecyclerView.Adapter implements DataList {

    /**
     * Rows in display order; in topic mode setItems puts a kind-1 header at index 0, so share
     * indices are offset by one there.
     */
    private List<Tagged> items = new ArrayList<>();

    /**
     * Taken from the first parent passed to createItemHolder and reused for all later inflation.
     */
    private Context context;
    /**
     * Current group data; when set, wrapItem and the build methods stamp it onto each ShareDetail,
     * and header and summary rows bind from it.
     */
    private GroupInfo config;

    /**
     * Replaced by both constructors; the no-argument one uses topic mode.
     */
    private int listMode = -1;
    /**
     * Value reported by size(), separate from getItemCount: it starts at 1, becomes 2 once a top
     * item passes through setItems, replaceGroupItems or appendShareItems, and is reset only by
     * refreshListMode, to 1 in topic mode or 0 otherwise.
     */
    private int itemCount = 1;

    public ShareListAdapter() {
        listMode = ShareCardHolder.DISPLAY_MODE_TOPIC;
    }

    public ShareListAdapter(int listMode) {
        this.listMode = listMode;
    }

    /**
     * Maps a content type to a view type: image 3, link 4, text 5, voice 6, video 9; any other
     * value, including null, falls back to 5.
     */
    private int typeToViewType (String type) {

        int viewtype = 5;
        if ("text".equals(type)) {
            viewtype = 5;
        } else if ("image".equals(type)) {
            viewtype = 3;
        }else if ("link".equals(type)) {
            viewtype = 4;
        } else if ("voice".equals(type)) {
            viewtype = 6;
        }else if ("video".equals(type)) {
            viewtype = 9;
        }
        return viewtype;
    }

    /**
     * Mutates the passed ShareDetail by setting its group source when config is present, so the
     * caller and the list hold the same object.
     */
    private Tagged wrapItem(ShareDetail shareDetail) {
        int viewType = typeToViewType(shareDetail.getContentType());

        if (config != null) {
            shareDetail.setGroupSource(config);
        }

        return new Tagged(viewType, shareDetail);
    }

    @Override
    public int size() {
        return itemCount;
    }

    /**
     * Kinds 3 to 6 and 9 get holders built with listMode; an unknown kind falls back to the text
     * layout with a CompactHolder built without it.
     */
    public BaseViewHolder createItemHolder (ViewGroup parent, int viewType) {

        if (context == null)
            context = parent.getContext();
        BaseViewHolder holder;
        switch (viewType) {

            case 1:
                View previewBlock = LayoutInflater.from(context)
                        .inflate(R.layout.item_share_list_header, parent, false);
                holder = new PreviewBlock(previewBlock);
                break;
            case 2:
                View dividerView = LayoutInflater.from(context)
                        .inflate(R.layout.item_share_list_divider_info, parent, false);
                holder = new MyGroupDividerViewHolder(dividerView);
                break;
            case 3:
                View imageList = LayoutInflater.from(context)
                        .inflate(R.layout.item_share_list_image, parent, false);
                holder = new TopicImageHolder(imageList, listMode);
                break;
            case 4:
                View linkList = LayoutInflater.from(context)
                        .inflate(R.layout.item_share_list_link, parent, false);
                holder = new ShareLinkHolder(linkList, listMode);
                break;
            case 5:
                View textView = LayoutInflater.from(context)
                        .inflate(R.layout.item_share_list_text, parent, false);
                holder = new CompactHolder(textView, listMode);
                break;
            case 6:
                View audio = LayoutInflater.from(context)
                        .inflate(R.layout.item_share_list_audio, parent, false);
                holder = new AudioBubbleHolder(audio, listMode);
                break;
            case 7:
                View summary = LayoutInflater.from(context)
                        .inflate(R.layout.item_share_list_welcome, parent, false);
                holder = new SummaryHolder(summary);
                break;
            case 8:
                View mask = LayoutInflater.from(context)
                        .inflate(R.layout.item_fake_share_item, parent, false);
                // Placeholder rows show a fixed drawable and bind no data.
                holder = new FakeGroupViewHolder(mask, R.drawable.fake_share_item);
                break;
            case 9:
                View video = LayoutInflater.from(context)
                        .inflate(R.layout.item_share_list_video, parent, false);
                holder = new VideoHolder(video, listMode);
                break;
            default:
                View emptyView = LayoutInflater.from(context)
                        .inflate(R.layout.item_share_list_text, parent, false);
                holder = new CompactHolder(emptyView);
                break;
        }
        return holder;
    }

    /**
     * The three build methods differ only in the source type handed to ShareDetail; each stamps
     * config, and the result still needs wrapItem to become a row.
     */
    public ShareDetail buildGroupDetail(GroupShareItem groupShareItem) {
        ShareDetail detail = new ShareDetail(groupShareItem);
        if (config != null) {
            detail.setGroupSource(config);
        }
        return detail;
    }

    public ShareDetail buildCardDetail(ShareCard card) {
        ShareDetail detail = new ShareDetail(card);
        if (config != null) {
            detail.setGroupSource(config);
        }

        return detail;
    }

    public ShareDetail buildShareDetail(ShareItem shareItem) {
        ShareDetail detail = new ShareDetail(shareItem);
        if (config != null) {
            detail.setGroupSource(config);
        }

        return detail;
    }

    @Override
    public void removeAt(int index) {
        // Logs before the bounds check, so out-of-range requests are still recorded and then
        // ignored.
        Logger.logInfo("flyTest", "removeDataItem index=" + index + " data.size=" + items.size() );
        if (index >=0 && index < items.size()) {
            items.remove(index);
            notifyItemRemoved(index);
        }
    }

    @Override
    public void removeRange(int index, int length) {
        if (index >=0 && index < items.size()) {
            notifyItemChanged(index, length);
        }
    }

    /**
     * On an empty list the indices are ignored and the share becomes the only row, with a full
     * redraw. Otherwise both indices must be in range, since nothing checks them. A move removes
     * at fromIndex first, so toIndex counts positions after the removal: moving 5 to 2 leaves the
     * share at index 2. The row at toIndex then gets a change notice carrying operation.
     */
    public void updateItem(int fromIndex, int toIndex, ShareDetail share, int operation) {
        if (items.size() == 0) {
            items.add(wrapItem(share));
            notifyDataSetChanged();
        } else {
            if (fromIndex != toIndex) {
                items.remove(fromIndex);
                items.add(toIndex, wrapItem(share));
                notifyItemMoved(fromIndex, toIndex);
            } else {
                // Same index: the row is swapped in place and only the change notice below is
                // sent.
                items.set(toIndex, wrapItem(share));
            }
            notifyItemChanged(toIndex, operation);
        }
    }

    @Override
    public void changeItem(int fromIndex, int toIndex, Object item, int operation) {
        updateItem(fromIndex, toIndex, (ShareDetail)item, operation);
    }

    /**
     * The index must point at a share row: header and placeholder rows have a null payload, and
     * items.get throws for indices outside the list.
     */
    public void addAward(int fromIndex, AwardResponse award) {
        Tagged v = items.get(fromIndex);
        if (v != null) {
            ShareDetail data = (ShareDetail)v.getPayload();
            data.addAwardResponse(award);
            // Sent as a payload, so a ShareCardHolder receives it through bindWithPayloads instead
            // of a full bind.
            notifyItemChanged(fromIndex, 260);
        }

    }

    public void addReply(int toIndex, ReplyResponse reply) {
        Tagged v = items.get(toIndex);
        if (v != null) {
            ShareDetail data = (ShareDetail)v.getPayload();
            data.addReply(reply);
            // Uses the same payload value as updateReplyCount.
            notifyItemChanged(toIndex, 262);
        }

    }

    /**
     * Copies the award statistics and award list from the fresh card, then gives the stored card a
     * new ShareStatistics and copies six counters into it. If the fresh card has no statistics,
     * the stored card is left with an empty object. Replies are replaced only for the owner.
     */
    public void updateCard (int targetIndex, ShareCard data, boolean isOwner) {
        Tagged v = items.get(targetIndex);
        if (v != null) {
            ShareDetail shareDetail = (ShareDetail)v.getPayload();
            ShareCard card = shareDetail.getCard();
            shareDetail.copyAwardStatistics(data);
            shareDetail.setAwardList(data.getAwards());
            card.setStatistics(new ShareStatistics());
            if (data.getStatistics() != null) {
                ShareStatistics statistics = data.getStatistics();
                ShareStatistics st = card.getStatistics();
                st.setReplyCount(statistics.getReplyCount());
                st.setViewCount(statistics.getViewCount());
                st.setViewTimes(statistics.getViewTimes());
                st.setRewardCount(statistics.getRewardCount());
                st.setRewardTimes(statistics.getRewardTimes());
                st.setRewardMemberCount(statistics.getRewardMemberCount());
            }

            if (isOwner) {
                shareDetail.setReplyList(data.getReplies());
            }

            notifyItemChanged(targetIndex, 264);
        }
    }

    public void insertItem (int index, ShareDetail shareItem) {

        // No bounds check: index must lie between 0 and the current size or List.add throws.
        items.add(index, wrapItem(shareItem));
        notifyItemInserted(index);
    }

    public void replaceItem (int index, ShareDetail item, int operation) {
        // Out-of-range indices are ignored, and no notice is sent.
        if (index >=0 && index < items.size()) {
            items.set(index, wrapItem(item));
            notifyItemChanged(index, operation);
        }
    }

    @Override
    public void insertItem(int index, Object item) {
        insertItem(index, (ShareDetail) item);
    }

    @Override
    public void setItem(int index, Object item, int operation) {
        replaceItem(index, (ShareDetail)item, operation);
    }

    /**
     * Chooses the bind by view type. The header binds from config, and the summary row binds from
     * config.getGroup(), so config must be set before such a row exists. Placeholders bind
     * nothing, and every other kind is cast to ShareCardHolder and bound with its ShareDetail
     * payload.
     */
    public void bindItemHolder (BaseViewHolder holder, int position) {

        int viewtype = getItemViewType(position);
        if (viewtype == 1) {
            ((PreviewBlock)holder).bind(config, -1);
        } else if (viewtype == 2) {
            ((MyGroupDividerViewHolder)holder).bind("", -1);
        } else if (viewtype == 7){
            ((SummaryHolder)holder).bind(config.getGroup(), -1);
        } else if (viewtype == 8) {
            // placeholder items have nothing to bind
        } else {
            ShareDetail shareDetail = (ShareDetail)items.get(position).getPayload();
            ((ShareCardHolder)holder).bind(shareDetail, -1);
        }


    }

    public void bindItemHolderWithPayloads (BaseViewHolder holder, int position, List<Object> payloads) {

        // An empty payload list means a full rebind; otherwise only ShareCardHolder and
        // PreviewBlock rows take the partial update and other holders are left as they are.
        if (payloads.isEmpty()) {
            bindItemHolder(holder, position);
        } else {
            if (holder instanceof ShareCardHolder) {
                ShareDetail item = (ShareDetail)items.get(position).getPayload();

                ((ShareCardHolder)holder).bindWithPayloads(item, payloads);
            }
            if (holder instanceof PreviewBlock) {
                ((PreviewBlock)holder).bindWithPayloads(config, payloads);
            }
        }


    }

    /**
     * Each call announces one insertion at the new last index.
     */
    public void appendItem(ShareDetail item) {

        items.add(wrapItem(item));
        notifyItemInserted(items.size() - 1);
    }

    @Override
    public void setItems(List arrayList) {
        this.items.clear();
        // Only topic mode gets the kind-1 header row; in other modes shares start at index 0.
        if (listMode == ShareCardHolder.DISPLAY_MODE_TOPIC) {
            // 插入头部内容
            items.add(new Tagged(1, null));
        }
        if (arrayList != null) {
            // The raw list is read as ShareDetail elements, so any other element type fails with a
            // ClassCastException.
            for (ShareDetail item : (List<ShareDetail>) arrayList) {
                // A top item lifts itemCount to 2, and nothing in this loop lowers it again.
                if (item.isTop()) {
                    itemCount = 2;
                }
                this.items.add(wrapItem(item));
            }
        }
        notifyDataSetChanged();
    }

    public void setGroupInfo(@NonNull GroupInfo groupInfo) {
        // config is set before setItems so that wrapItem stamps the new group onto every wrapped
        // share.
        this.config = groupInfo;
        setItems(groupInfo.getShareItems());
    }

    @Override
    public Object getItem(int position) {
        return getShareItem(position);
    }

    public void refreshListMode() {
        itemCount =  computeListMode();
    }

    public void updateReplyCount(int index, int count) {
        Tagged v = items.get(index);
        if (v != null) {
            ShareDetail data = (ShareDetail)v.getPayload();
            data.getStatistics().setReplyCount(count);
            notifyItemChanged(index, 262);
        }
    }

    public void refreshItem(int index, ShareDetail item) {
        if (index >=0 && index < items.size()) {
            items.set(index, wrapItem(item));
        }
        notifyItemChanged(index);
    }

    /**
     * Only row 0 is notified, with payload 513, and the rows are left as they are; a PreviewBlock
     * there receives config again through bindWithPayloads.
     */
    public void updateGroupInfo(@NonNull GroupInfo groupInfo) {
        this.config = groupInfo;
        notifyItemChanged(0, 513);
    }

    @Override
    public void addItems(List list) {
        int start = items.size();
        for (ShareDetail item : (List<ShareDetail>) list) {
            items.add(wrapItem(item));
        }
        // Inserted rows start at the previous size: 4 rows plus 3 new ones announce positions 4 to
        // 6.
        notifyItemRangeInserted(start, list.size());
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getKind();
    }

    public int computeListMode() {
        return listMode == ShareCardHolder.DISPLAY_MODE_TOPIC ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemHolder((BaseViewHolder) holder, position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        bindItemHolderWithPayloads((BaseViewHolder) holder, position, payloads);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    /**
     * Returns null for out-of-range indices and for header or placeholder rows, whose payload is
     * null.
     */
    public ShareDetail getShareItem(int index) {

        if (index >=0 && index < items.size()) {

            return (ShareDetail)items.get(index).getPayload();
        }
        return null;
    }

    /**
     * Keeps the existing row 0 only when it is a kind-1 header and drops every other row,
     * placeholders from fillFakeItems included. Each share goes through appendItem, which sends
     * its own insert notice before the final full redraw.
     */
    public void replaceGroupItems(List<GroupShareItem> groupShareItems) {

        Tagged previewBlock = null;
        if (items.size() > 0) {
            previewBlock = items.get(0);
        }
        this.items.clear();

        if (previewBlock != null && previewBlock.getKind() == 1) {
            // 插入头部内容
            items.add(previewBlock);
        }

        if (groupShareItems != null) {
            for (GroupShareItem groupShareItem : groupShareItems) {
                if (groupShareItem.getIsTop() != null && groupShareItem.getIsTop()) {
                    itemCount = 2;
                }
                appendItem(buildGroupDetail(groupShareItem));
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Replaces everything, the header included, with ten kind-8 placeholder rows.
     */
    public void fillFakeItems() {
        items.clear();
        for (int i = 0; i < 10; i++) {
            items.add(new Tagged(8, null));
        }
        notifyDataSetChanged();
    }

    /**
     * Unlike appendShareItems, this leaves itemCount unchanged for top items.
     */
    public void appendGroupItems(List<GroupShareItem> groupShareItems) {
        if (groupShareItems != null) {
            int start = items.size();
            for (GroupShareItem groupShareItem : groupShareItems) {
                items.add(wrapItem(buildGroupDetail(groupShareItem)));
            }
            notifyItemRangeInserted(start, groupShareItems.size());
        }
    }

    /**
     * Null input is ignored; otherwise rows are appended after the current last row and announced
     * as one range.
     */
    public void appendShareItems(List<ShareItem> shareItems) {
        if (shareItems != null) {
            int start = items.size();
            for (ShareItem shareItem : shareItems) {
                if (shareItem.getIsTop() != null && shareItem.getIsTop()) {
                    itemCount = 2;
                }
                items.add(wrapItem(buildShareDetail(shareItem)));
            }
            notifyItemRangeInserted(start, shareItems.size());
        }
    }
}
