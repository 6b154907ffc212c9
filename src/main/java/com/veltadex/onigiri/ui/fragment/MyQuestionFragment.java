/*
 * Hosts a two-tab screen for one group's questions. Tab 0 lists unanswered questions for the group
 * and question id, and tab 1 lists the group's answers. newInstance stores both ids in the
 * arguments, and initViews reads them back into fields that createFragment later uses. The ask
 * button starts question creation for the group with request code 10086.
 */
package com.veltadex.onigiri.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.fantuan.onigiri.R;
import com.veltadex.onigiri.ui.activity.PostShareActivity;

/**
 * 我的问题列表（包括未答的和已答的)
 */
public class MyQuestionFragment extends TabParentFragment
{

    /**
     * 饭团ID
     */
    private long groupId;
    /**
     * 问题ID
     */
    private int questionId = -1;

    /**
     * Both ids travel in the argument bundle, so they are still available when the system
     * recreates the fragment.
     */
    public static MyQuestionFragment newInstance(long groupId, int questionId)
    {
        Bundle args = new Bundle();
        args.putLong("group_id", groupId);
        args.putInt("question_id", questionId);
        MyQuestionFragment fragment = new MyQuestionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void setupToolbar()
    {
        ((TextView) findView(R.id.toolbar_title)).setText("全部问题");
        View back = findView(R.id.toolbar_arrow);
        back.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Skips the back press when the fragment is detached or its activity is already
                // finishing.
                if (getActivity() != null && !getActivity().isFinishing())
                {
                    getActivity().onBackPressed();
                }
            }
        });
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.fragment_my_question;
    }

    @Override
    protected void initViews()
    {
        super.initViews();
        Bundle bundle = getArguments();
        if (bundle != null)
        {
            // A missing key yields -1. If there is no bundle at all, groupId stays 0 and
            // questionId stays -1.
            groupId = bundle.getLong("group_id", -1);
            questionId = bundle.getInt("question_id", -1);
        }
        setupToolbar();
        findView(R.id.ask_question_btn).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                startActivityForResult(PostShareActivity.newCreateQuestionIntent(getContext(), groupId), 10086);
            }
        });
    }

    @Override
    protected String getTabTitle(int position)
    {
        // Every position other than 0 gets the answered title.
        return position == 0 ? "未答": "已答";
    }

    @Override
    protected Fragment createFragment(int position)
    {
        // Only the unanswered tab receives questionId. The answers tab is given just the group.
        return position == 0 ? QuestionListFragment.newInstance(groupId, questionId) :
               GroupAnswersFragment.newInstance(groupId);
    }

    @Override
    protected int getPageCount()
    {
        return 2;
    }
}
