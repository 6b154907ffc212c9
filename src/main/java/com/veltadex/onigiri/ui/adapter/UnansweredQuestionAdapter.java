/*
 * Supplies QuestionHolder rows, inflated from the unanswered question layout, to the
 * QuestionAdapter base and sends bind calls that carry payloads to either a full or a partial
 * bind.
 */
package com.veltadex.onigiri.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fantuan.onigiri.R;
import com.veltadex.onigiri.api.model.mimir.QuestionResponse;
import com.veltadex.onigiri.ui.adapter2.QuestionHolder;

import java.util.List;

public class UnansweredQuestionAdapter extends QuestionAdapter<QuestionResponse, QuestionHolder> {
    private boolean showAnswer = false;

    @Override
    public QuestionHolder createItemViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return createHolder(inflater, parent);
    }

    public QuestionHolder createHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_unanswered_question, parent, false);
        // showAnswer is read when a holder is created, so a holder keeps the value it was built
        // with.
        return new QuestionHolder(view, showAnswer);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        bindViewHolderWithPayloads((QuestionHolder) holder, position, payloads);
    }

    /**
     * Empty payloads mean a full bind. Otherwise the item and its payloads go to bindWithPayloads for a
     * partial update.
     */
    @Override
    public void bindViewHolderWithPayloads(final QuestionHolder holder, final int position, List<Object> payloads) {
        if (payloads.isEmpty()) {
            bindViewHolder(holder, position);
        } else {
            holder.bindWithPayloads(items.get(position),payloads);
        }
    }

    /**
     * Nothing is notified here, so only holders created after the call use the new value.
     */
    public void setShowAnswer(boolean showAnswer) {
        this.showAnswer = showAnswer;
    }
}
