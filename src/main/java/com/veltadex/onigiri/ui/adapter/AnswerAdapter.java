/*
 * Specialises QuestionAdapter for ShareDetail items, supplying answered-question rows as the
 * holders for its items.
 */
package com.veltadex.onigiri.ui.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.fantuan.onigiri.R;
import com.veltadex.onigiri.ui.adapter2.QuestionAnswerHolder;
import com.veltadex.onigiri.ui.group.ShareDetail;

public class AnswerAdapter extends QuestionAdapter<ShareDetail, QuestionAnswerHolder> {

    /**
     * Inflates item_answered_question with attachToRoot false, because RecyclerView attaches the
     * row view itself.
     */
    public QuestionAnswerHolder createAnsweredHolder(LayoutInflater inflater, ViewGroup viewGroup) {
        return new QuestionAnswerHolder(inflater.inflate(R.layout.item_answered_question, viewGroup, false));
    }

    @Override
    public QuestionAnswerHolder createItemViewHolder(LayoutInflater inflater, ViewGroup viewGroup) {
        return createAnsweredHolder(inflater, viewGroup);
    }
}
