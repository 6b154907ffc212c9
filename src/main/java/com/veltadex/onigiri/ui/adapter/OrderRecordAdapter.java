/*
 * Lists order records grouped by month, with an optional income header at index 0, as a flat list
 * of Tagged entries. setUser inserts the header the first time and refreshes it after that.
 * replaceOrders and appendOrders both go through addOrders, which adds a month divider before the
 * first order of each month not yet seen. The dates list remembers those months across appends,
 * and replaceOrders clears it.
 */
package com.veltadex.onigiri.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fantuan.onigiri.R;
import com.veltadex.onigiri.api.model.mimir.OrderResponse;
import com.veltadex.onigiri.api.model.mimir.UserResponse;
import com.veltadex.onigiri.ui.adapter2.BaseViewHolder;
import com.veltadex.onigiri.ui.adapter2.DividerViewHolder;
import com.veltadex.onigiri.ui.adapter2.IncomeStatsHolder;
import com.veltadex.onigiri.ui.adapter2.OrderViewHolder;
import com.veltadex.onigiri.ui.group.Tagged;
import com.veltadex.onigiri.util.DateTimeUtils;

import java.util.ArrayList;
import java.util.List;

// View types: 1 = income header, 2 = order record, 3 = month divider
public class OrderRecordAdapter extends RecyclerView.Adapter {
    /**
     * Flat rows in display order: header (kind 1, null payload), month dividers (kind 3, month
     * string) and orders (kind 2, OrderResponse).
     */
    private ArrayList<Tagged> items = new ArrayList<>();
    //records the existed section
    private ArrayList<String> dates = new ArrayList<>();
    /**
     * The user whose income stats the header row shows; it is read at bind time, not copied into
     * the header entry.
     */
    private UserResponse user;

    /**
     * The month key is the first seven characters of the formatted date. splitDateTime must return at
     * least seven characters, or subSequence throws.
     */
    private CharSequence formatMonth(CharSequence time) {
        return DateTimeUtils.splitDateTime(time).subSequence(0, 7);
    }

    public BaseViewHolder createHolder(ViewGroup parent, int type) {
        View view;
        BaseViewHolder result;
        // Any view type other than 1, 2 or 3 falls back to the divider layout.
        switch (type) {
            case 1:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_income_header, parent, false);
                result = new IncomeStatsHolder(view);
                break;
            case 2:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_consumption_record, parent, false);
                result = new OrderViewHolder(view);
                break;
            case 3:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_consumption_record_divider, parent, false);
                result = new DividerViewHolder(view);
                break;
            default:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_consumption_record_divider, parent, false);
                result = new DividerViewHolder(view);
        }
        return result;
    }

    public void setUser(UserResponse user) {
        // The header entry is inserted only when no user was set before; otherwise the existing
        // row at 0 is rebound. Both paths end in a full refresh.
        boolean hasUser = this.user != null;
        this.user = user;
        if (hasUser){
            notifyItemChanged(0);
        }else {
            Tagged tagged = new Tagged(1, null);
            items.add(0,tagged);
        }
        notifyDataSetChanged();
    }

    public void bindHolder(BaseViewHolder holder, int pos) {
        // The type comes from the entry's kind, so each cast matches the holder that createHolder
        // built for that kind.
        int type = getItemViewType(pos);
        if (type == 1) {
            ((IncomeStatsHolder)holder).bind(user, -1);
        }
        if (type == 3) {
            ((DividerViewHolder)holder).bind((String)items.get(pos).getPayload(), -1);
        }
        if (type == 2) {
            ((OrderViewHolder)holder).bind((OrderResponse) items.get(pos).getPayload(), -1);
        }
    }

    /**
     * The header entry at index 0, if present, survives the refresh. dates is cleared so that every month gets its
     * divider again.
     */
    public void replaceOrders(List<OrderResponse> orders) {
        Tagged header = null;
        if (items.size() > 0 && items.get(0).getKind() == 1) {
            header = items.get(0);
        }
        items.clear();
        dates.clear();
        if (header != null) {
            items.add(header);
        }
        addOrders(orders, true);
    }

    public void appendOrders(List<OrderResponse> orders) {
        addOrders(orders, false);
    }

    public void addOrders(List<OrderResponse> orders,boolean fullFresh) {
        // Rows are only appended, so the new range starts at the old size.
        int tempCount = items.size();
        for (OrderResponse order : orders) {
            String formatTime = String.valueOf(formatMonth(order.getCreatedAt()));
            // A month seen earlier, in this batch or an earlier one, gets no second divider. For
            // example, three orders where the first two share a month give divider, order, order,
            // divider, order: five rows. An appended order from a month already shown goes at the
            // end with no divider of its own.
            if (!dates.contains(formatTime)) {
                items.add(new Tagged(3, formatTime));
                dates.add(formatTime);
            }
            items.add(new Tagged(2, order));
        }
        if (fullFresh) {
            notifyDataSetChanged();
        }else {
            // An empty list announces a range of 0 and changes nothing.
            notifyItemRangeInserted(tempCount, items.size() - tempCount);
        }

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
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }
}
