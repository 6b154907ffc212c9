package com.veltadex.onigiri.ui.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.fantuan.onigiri.R;
import com.veltadex.onigiri.ui.adapter2.BaseViewHolder;
import com.veltadex.onigiri.ui.adapter2.QuestionAnswerHolder;

public class AnswerAdapter extends QuestionAdapter {

    public QuestionAnswerHolder createAnsweredHolder(LayoutInflater inflater, ViewGroup viewGroup) {
        return new QuestionAnswerHolder(inflater.inflate(R.layout.item_answered_question, viewGroup, false));
    }

    /**
     * Only the item holder differs from QuestionAdapter: rows use the answered-question layout and
     * holder.
     */
    @Override
    public BaseViewHolder createItemViewHolder(LayoutInflater inflater, ViewGroup viewGroup) {
        return createAnsweredHolder(inflater, viewGroup);
    }
}
