/*
 * Shows the user's groups as one flat list of Tagged entries, where each entry's kind picks its
 * view type. setGroups and appendGroups turn group responses into entries through addGroups, which
 * adds a section divider the first time a managed group and the first time a non-managed group
 * arrives. It keeps the two divider indices in fields, and bindHolder reads them to label each
 * divider and to hide the divider line of the last row above the second section. showPlaceholders
 * fills the list with placeholder rows and sets the loading flag, which setGroups clears.
 */
package com.veltadex.onigiri.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.fantuan.onigiri.R;
import com.veltadex.onigiri.api.model.mimir.GroupResponse;
import com.veltadex.onigiri.ui.adapter2.BaseViewHolder;
import com.veltadex.onigiri.ui.adapter2.FakeGroupViewHolder;
import com.veltadex.onigiri.ui.adapter2.GroupHolder;
import com.veltadex.onigiri.ui.adapter2.MyGroupDividerViewHolder;
import com.veltadex.onigiri.ui.group.GroupInfo;
import com.veltadex.onigiri.ui.group.Tagged;

import java.util.ArrayList;
import java.util.List;

// View types: 1 = section divider, 2 = group item, 3 = placeholder item
public class GroupAdapter extends RecyclerView.Adapter {
    private boolean loading;
    private ArrayList<Tagged> items = new ArrayList<>();

    /**
     * A null list adds nothing; only a full refresh still notifies, because setGroups has already
     * cleared the items. For example, appending a null list leaves the adapter and its views
     * untouched.
     */
    private void addGroups(List<GroupResponse> groups, boolean fullRefresh) {
        if (groups == null) {
            if (fullRefresh) {
                notifyDataSetChanged();
            }
            return;
        }
        // The inserted range counts the new dividers as well as the groups. For example, with 5
        // items present, adding one divider and 3 groups notifies a range of 4 starting at 5.
        int tempCount = items.size();
        for (GroupResponse grp : groups) {
            GroupInfo groupInfo = new GroupInfo();
            groupInfo.setGroup(grp);
            // Once both dividers exist, each later group is appended with no new divider. Groups
            // are placed in the order received, so a divider sits only before the first group of
            // its kind.
            if (managedHeaderPos == -1 || joinedHeaderPos == -1) {
                // A null flag counts as false, so that group goes under the joined divider.
                if (groupInfo.getGroup().getCurUserIsUpGuest() != null
                        && groupInfo.getGroup().getCurUserIsUpGuest()) {
                    if (managedHeaderPos == -1) {
                        Tagged divider = new Tagged(1, null);
                        // The divider's index is taken before the add, so it is the divider's own
                        // position in items.
                        managedHeaderPos = items.size();
                        items.add(divider);
                    }
                } else {
                    if (joinedHeaderPos == -1 && joinedHeaderPos == -1) {
                        Tagged divider = new Tagged(1, null);
                        joinedHeaderPos = items.size();
                        items.add(divider);
                    }
                }
            }
            Tagged tagged = new Tagged(2, groupInfo);
            items.add(tagged);
        }
        if (fullRefresh) {
            notifyDataSetChanged();
        } else {
            // Only the new tail is announced, so rows already on screen keep their state.
            notifyItemRangeInserted(tempCount, items.size() - tempCount);
        }
    }

    /**
     * A value of -1 means that section has no divider yet; otherwise the value is the divider's
     * index in items. Later adds only append, so the index stays valid until setGroups resets both
     * values.
     */
    private int managedHeaderPos = -1;
    private int joinedHeaderPos = -1;


    /**
     * Scans linearly and matches only group entries, so dividers and placeholders are skipped;
     * returns -1 when no group has that id.
     */
    public int indexOfGroup(long id) {
        for (int i = 0; i < items.size(); i++) {
            Tagged tagged = items.get(i);
            if (tagged.getKind() == 2 && ((GroupInfo) tagged.getPayload()).getGroupId() == id){
                return i;
            }
        }
        return -1;
    }

    public BaseViewHolder createHolder(ViewGroup parent, int type) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        BaseViewHolder holder;
        // Any view type other than 1 or 3 falls back to the group row layout.
        switch (type) {
            case 2:
                holder = new GroupHolder(inflater.inflate(R.layout.item_my_group, parent, false));
                break;
            case 1:
                holder = new MyGroupDividerViewHolder(inflater.inflate(R.layout.item_my_group_divider, parent, false));
                break;
            case 3:
                holder = new FakeGroupViewHolder(inflater.inflate(R.layout.item_fake_group_item, parent, false), R.drawable.fake_group_item);
                break;
            default:
                holder = new GroupHolder(inflater.inflate(R.layout.item_my_group, parent, false));
        }
        return holder;
    }

    /**
     * Divider and placeholder entries carry a null payload, so this returns null for them as well
     * as for positions past the end; a negative position throws.
     */
    public GroupInfo groupAt(int pos) {
        return pos < items.size() ? (GroupInfo) items.get(pos).getPayload() : null;
    }

    public void showPlaceholders() {
        items.clear();
        // Exactly 10 placeholder rows, each with a null payload, replace whatever was shown.
        for (int i = 0; i < 10; i++) {
            items.add(new Tagged(3, null));
        }
        loading = true;
        notifyDataSetChanged();
    }

    /**
     * The count travels as the change payload, so the bound row goes through
     * bindHolderWithPayloads and gets a partial update instead of a full rebind.
     */
    public void updateGroup(int pos, GroupInfo group, int count) {
        items.set(pos, new Tagged(2, group));
        notifyItemChanged(pos, count);
    }

    public void bindHolder(BaseViewHolder holder, int pos) {
        Tagged tagged = items.get(pos);
        if (tagged.getKind() == 2) {
            GroupInfo info = (GroupInfo) tagged.getPayload();
            GroupHolder groupHolder = (GroupHolder) holder;
            groupHolder.bind(info, -1);
            // The row just above the joined divider closes the managed section. For example, with
            // the managed divider at 0, groups at 1 to 3 and the joined divider at 4, the row at 3
            // hides its divider. When the joined divider is at 0, no position matches.
            if (joinedHeaderPos != -1 && pos == joinedHeaderPos - 1) {
                groupHolder.hideDivider();
            }
        } else if (tagged.getKind() == 1){
            // The label depends on which recorded index the position equals; a divider at neither
            // index is left unbound.
            if (pos == managedHeaderPos) {
                ((MyGroupDividerViewHolder)holder).bind("我管理的饭团", -1);
            } else if (pos == joinedHeaderPos) {
                ((MyGroupDividerViewHolder)holder).bind("我购买的饭团", -1);
            }
        }

    }

    public void bindHolderWithPayloads(BaseViewHolder holder, int pos, List<Object> payloads) {
        // An empty payload list means a full bind. A non-empty list updates only group rows; other
        // kinds are left as they are.
        if (payloads.isEmpty()) {
            bindHolder(holder, pos);
        } else {
            Tagged tagged = items.get(pos);
            int kind = tagged.getKind();
            if (kind == 2) {
                GroupInfo gInfo = (GroupInfo) tagged.getPayload();
                GroupHolder groupHolder = (GroupHolder) holder;
                groupHolder.bindWithPayloads(gInfo, payloads);
            }
        }
    }

    public void setGroups(List<GroupResponse> groups) {
        // Both divider indices go back to -1 so that the new list gets fresh dividers from index
        // 0.
        items.clear();
        loading = false;
        joinedHeaderPos = -1;
        managedHeaderPos = -1;
        addGroups(groups, true);
    }

    public void appendGroups(List<GroupResponse> groups) {
        addGroups(groups, false);
    }

    public boolean isLoading() {
        return loading;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getKind();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((BaseViewHolder) holder, position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        bindHolderWithPayloads((BaseViewHolder) holder,position,payloads);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

}
