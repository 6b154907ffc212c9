/*
 * Shows a group's summary text in a single TextView with no line limit.
 */
package com.veltadex.onigiri.ui.adapter2;

import android.view.View;
import android.widget.TextView;

import com.fantuan.onigiri.R;
import com.veltadex.onigiri.api.model.mimir.GroupResponse;

public class SummaryHolder extends BaseViewHolder<GroupResponse> {
    private TextView summaryText = (TextView) findView(R.id.share_text);

    public SummaryHolder(View itemView) {
        super(itemView);
        // Lifts any line cap set by the layout so the whole summary can show.
        this.summaryText.setMaxLines(Integer.MAX_VALUE);
    }

    @Override
    public void bind(GroupResponse itemValue, int position) {
        super.bind(itemValue, position);
        // A null group leaves the previous text in place.
        if (itemValue != null) {
            summaryText.setText(itemValue.getSummary());
        }
    }
}
