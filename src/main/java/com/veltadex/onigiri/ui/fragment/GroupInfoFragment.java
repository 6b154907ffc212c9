/*
 * Shows a group's details in two sections: one for the leader (role 1) and one for everyone else,
 * where a guest (role 5) gets extra entries. readArguments takes the id and any cached GroupInfo,
 * then initViews starts loadGroupDetail and builds the rank section, hidden by default. Each
 * successful loadGroupDetail stores the response in groupDetail, caches it with GroupManager and
 * calls bindGroupInfo. bindGroupInfo starts the rank fetch and sets up the texts and click
 * handlers. onStart refetches on every start but the first and, while started, shows dialogs from
 * the default bus.
 */
package com.veltadex.onigiri.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fantuan.onigiri.R;
import com.veltadex.onigiri.api.model.mimir.GroupResponse;
import com.veltadex.onigiri.api.model.mimir.RankResponse;
import com.veltadex.onigiri.core.bus.RxBus;
import com.veltadex.onigiri.kotlin.groupinfo.GroupAnalyticsActivity;
import com.veltadex.onigiri.manager.GroupManager;
import com.veltadex.onigiri.ui.activity.BlockListActivity;
import com.veltadex.onigiri.ui.activity.EditGroupActivity;
import com.veltadex.onigiri.ui.activity.GroupQRCodeActivity;
import com.veltadex.onigiri.ui.activity.ReviewListActivity;
import com.veltadex.onigiri.ui.adapter.RankListAdapter;
import com.veltadex.onigiri.ui.group.GroupInfo;
import com.veltadex.onigiri.ui.helper.ApiErrorSubscriber;
import com.veltadex.onigiri.ui.helper.GuideHelper;
import com.veltadex.onigiri.util.MessageHelper;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class GroupInfoFragment extends BaseFragment {

    /**
     * Made once from the root view in onViewCreated; the rank alert click uses it.
     */
    GuideHelper popupHelper;

    private long groupId;
    /**
     * The cached group when one exists, otherwise null until the first fetch creates one.
     * bindGroupInfo and loadRankList need it non-null, which holds because only the fetch success
     * path calls them.
     */
    private GroupInfo groupDetail;
    RecyclerView rankList;
    RankListAdapter rankAdapter;
    /**
     * True between initViews and the next onStart, so that start does not repeat the fetch
     * initViews began.
     */
    private boolean firstLoad;

    public static GroupInfoFragment newInstance(long groupId) {
        GroupInfoFragment fragment = new GroupInfoFragment();
        Bundle args = new Bundle();
        args.putLong("group_id", groupId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_group_info_new;
    }

    private void readArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            groupId = arguments.getLong("group_id", 0);
            groupDetail = GroupManager.getInstance().getCachedGroupItem(groupId);
        }
    }

    @Override
    protected void initViews() {

        readArguments();
        // Without a cached group, the toolbar title is not set here.
        if (groupDetail != null) {
            setTitleById(R.id.toolbar, "饭团信息");
        }
        loadGroupDetail();
        setupRankList();
        firstLoad = true;
    }

    /**
     * Reads the member count from groupDetail when a cached group exists.
     */
    private void setupRankList() {
        rankList = (RecyclerView) findView(R.id.rank_list);
        rankList.setLayoutManager(new LinearLayoutManager(hostActivity));
        rankAdapter = new RankListAdapter(groupId);
        rankList.setAdapter(rankAdapter);
        TextView count = (TextView) findView(R.id.group_member_count);
        if (groupDetail != null) {
            // The member count comes only from the cache; without a cache this text is left unset
            // here.
            count.setText("查看全部" + groupDetail.getGroup().getFunsCount() + "名团友");
        }
        TextView time = (TextView) findView(R.id.rank_list_time);
        time.setText("本月排行榜");
        findView(R.id.rank_alert).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupHelper.with(new GuideHelper.HintGuide(getString(R.string.rank_alert_text))).setPersistent()
                        .setTargetView(v).nextStep();
            }
        });
        //隐藏列表
        findView(R.id.ranklist_layout).setVisibility(View.GONE);
        // The rank list starts hidden and the see-all entry visible; loadRankList swaps them only
        // when ranks arrive.
        findView(R.id.group_user_4_all).setVisibility(View.VISIBLE);
        findView(R.id.group_user_4_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GroupMemberListFragment.newInstance(groupId).notifyFragmentChange();
            }
        });
    }

    private void loadRankList() {
        TextView rankinfo = (TextView) findView(R.id.group_user_count);
        // The member count is shown at once from groupDetail, before the rank request returns.
        rankinfo.setText("当前共有" + groupDetail.getGroup().getFunsCount() + "名团友");
        addSubscription(GroupManager.getInstance().fetchGroupRank(groupId).observeOn(AndroidSchedulers.mainThread()).subscribe(new
                ApiErrorSubscriber() {
                    public void onSuccess(List<RankResponse> rankResponses) {
                        // An empty reply leaves the hidden list and the visible see-all entry as
                        // setupRankList left them.
                        if(rankResponses.size() != 0) {
                            findView(R.id.ranklist_layout).setVisibility(View.VISIBLE);
                            findView(R.id.group_user_4_all).setVisibility(View.GONE);
                            // The cast requires the emitted list to be an ArrayList.
                            rankAdapter.setItems((ArrayList<RankResponse>) rankResponses);
                        }
                    }

                    @Override
                    public void onNext(Object o) {
                        onSuccess((List<RankResponse>) o);
                    }
                }));
    }

    private void bindGroupInfo() {
        // Per the branches below, 1 is the leader and 5 a guest; any other value gets the plain
        // member section.
        int role = groupDetail.getRole();
        loadRankList();
        findView(R.id.group_member_count).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GroupMemberListFragment.newInstance(groupId).notifyFragmentChange();
            }
        });

        // Course groups keep the fee view's space but hide it.
        if (groupDetail.isCourse()) {
            findView(R.id.group_fee).setVisibility(View.INVISIBLE);
        } else {
            findView(R.id.group_fee).setVisibility(View.VISIBLE);
        }

        if (role == 1) { // 团长
            TextView textIncome = (TextView) findView(R.id.text_income);
            // Money is in hundredths: 12345 shows as 123.45元 through float division.
            textIncome.setText((float) groupDetail.getGroup().getStatistics().getLeaderMoney() /
                    100 + "元");
            findView(R.id.layout_4_leader).setVisibility(View.VISIBLE);
            findView(R.id.layout_4_user).setVisibility(View.GONE);

            // Limited-time free takes precedence. Otherwise a subscribed group shows the price per
            // year and any other group per month; a price of 9900 shows as 99.0.
            if (groupDetail.isLimitFree()) {
                TextView fee = (TextView) findView(R.id.group_fee);
                fee.setText("当前免费中");
            } else {
                if (groupDetail.isSubscribed()) {
                    TextView fee = (TextView) findView(R.id.group_fee);
                    fee.setText("当前价格 " + (float) groupDetail.getGroup().getPrice() / 100 +
                            "元/年");
                } else {
                    TextView fee = (TextView) findView(R.id.group_fee);
                    fee.setText("当前价格 " + (float) groupDetail.getGroup().getPrice() / 100 +
                            "元/月");
                }
            }


            findView(R.id.group_export_layout).setOnClickListener
                    (new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            GroupQRCodeActivity.start(hostActivity, groupId);
                        }
                    });

            findView(R.id.group_funs_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(GroupAnalyticsActivity.createIntent(hostActivity, groupId));
                }
            });

            findView(R.id.group_editinfo_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = EditGroupActivity.createIntent(hostActivity, groupId);
                    hostActivity.startActivity(intent);
                }
            });


            findView(R.id.group_income_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IncomeFragment.newInstance().notifyFragmentChange();
                }
            });

            findView(R.id.forbidden_user_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hostActivity.startActivity(BlockListActivity.createIntent(hostActivity,
                            groupId));
                }
            });

            findView(R.id.review4leader_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(ReviewListActivity.createIntent(hostActivity,
                            groupId));
                }
            });

            findView(R.id.send_bytime_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TimedShareListFragment.newInstance(groupId).launchInHost(hostActivity);
                }
            });
            TextView bytimeCount = (TextView) findView(R.id.text_bytimecount);
            // The count of timed shares, turned into text by concatenation with an empty string.
            bytimeCount.setText("" + groupDetail.getGroup().getPublishShareCount());
        } else { //普通用户
            findView(R.id.layout_4_user).setVisibility(View.VISIBLE);
            findView(R.id.layout_4_leader).setVisibility(View.GONE);
            // Guests lose the recharge entry and gain the review and timed-share entries.
            if (role == 5) { // 嘉宾
                findView(R.id.group_recharge_layout).setVisibility(View.GONE);
                findView(R.id.review4guest_layout).setVisibility(View.VISIBLE);
                findView(R.id.review4guest_layout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(ReviewListActivity.createIntent(hostActivity,
                                groupId));
                    }
                });
                findView(R.id.send_bytime_guest_layout).setVisibility(View.VISIBLE);
                findView(R.id.send_bytime_guest_layout).setOnClickListener(new View
                        .OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TimedShareListFragment.newInstance(groupId).launchInHost(hostActivity);
                    }
                });
                TextView bytimeCountGuest = (TextView) findView(R.id.text_bytimecount_guest);
                bytimeCountGuest.setText("" + groupDetail.getGroup().getPublishShareCount());
            }

            // Course groups also hide the recharge entry; its click handler below is still
            // attached to the hidden view.
            if (groupDetail.isCourse()) {
                findView(R.id.group_recharge_layout).setVisibility(View.GONE);
            }
            TextView rechargeCount = (TextView) findView(R.id.group_recharge_count);
            // Days come from GroupInfo, so 5 shows 5天后到期.
            rechargeCount.setText(groupDetail.getRemainingDays() + "天后到期");
            findView(R.id.group_recharge_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The static flag is set first, so it already holds when the back navigation
                    // runs.
                    ShareListFragment.pendingJoinOnStart = true;
                    getActivity().onBackPressed();
                }
            });

            findView(R.id.group_funs_export).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GroupQRCodeActivity.start(hostActivity, groupId);
                }
            });

        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Every emitted object is cast to DialogFragment and shown with an empty tag.
        addSubscription(MessageHelper.observeDialogMessages(RxBus.defaultBus).subscribe(new Action1() {
            @Override
            public void call(Object o) {
                DialogFragment fragment = (DialogFragment) o;
                fragment.show(getFragmentManager(), "");

            }
        }));
        // The first start after initViews is skipped, since that load is already under way; each
        // later start, such as after returning from an edit screen, refetches.
        if (!firstLoad) {
            loadGroupDetail();
        }
        firstLoad = false;
    }

    private void loadGroupDetail() {
        addSubscription(GroupManager.getInstance().getGroupResponse(groupId).observeOn(AndroidSchedulers.mainThread()).subscribe(new ApiErrorSubscriber() {
            public void onSuccess(GroupResponse group) {
                // Reuses the cached GroupInfo when there was one, so its other fields stay, and
                // only replaces the group response.
                if (groupDetail == null) {
                    groupDetail = new GroupInfo();
                }
                groupDetail.setGroup(group);
                // Caches the merged object, so a later open can show it from readArguments before
                // its own fetch returns.
                GroupManager.getInstance().cacheGroupItem(groupDetail);
                bindGroupInfo();
            }

            @Override
            public void onNext(Object o) {
                onSuccess((GroupResponse) o);
            }
        }));
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (popupHelper == null) {
            popupHelper = new GuideHelper(view);
        }
    }
}
