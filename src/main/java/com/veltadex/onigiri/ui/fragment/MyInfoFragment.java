/*
 * Shows the signed-in user's profile page, with a menu of rows, counters, an avatar, a name, a
 * title and a verified badge. initViews wires the toolbar and click handlers and sets
 * needsRefresh. onStart rebuilds the menu rows. onResume fetches the user, then fills those rows,
 * and it also subscribes to the group-application status. The rows built by buildMenu (incomeItem,
 * rechargeItem, createGroupItem) are shared with bindUserInfo and the status subscriber, so the
 * menu must exist before either callback runs. groupStatus caches the last delivered status for
 * the create-group row's click handler.
 */
package com.veltadex.onigiri.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.fantuan.onigiri.R;
import com.veltadex.onigiri.api.model.mimir.UserResponse;
import com.veltadex.onigiri.core.ApiErrorHandler;
import com.veltadex.onigiri.core.util.Logger;
import com.veltadex.onigiri.manager.GroupManager;
import com.veltadex.onigiri.manager.PushNotificationManager;
import com.veltadex.onigiri.manager.StatisticsManager;
import com.veltadex.onigiri.account.AccountManager;
import com.veltadex.onigiri.ui.activity.BillingActivity;
import com.veltadex.onigiri.ui.activity.CollectionActivity;
import com.veltadex.onigiri.ui.activity.CreateGroupActivity;
import com.veltadex.onigiri.ui.activity.EditUserInfoActivity;
import com.veltadex.onigiri.ui.helper.ApiErrorSubscriber;
import com.veltadex.onigiri.ui.helper.CircleImageTarget;
import com.veltadex.onigiri.ui.helper.GuideHelper;
import com.veltadex.onigiri.ui.view.MyInfoEditItem;
import com.veltadex.onigiri.util.PriceFormatter;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 我的
 */
public class MyInfoFragment extends BaseFragment
{
    /**
     * Parent of every menu row; buildMenu empties it before adding rows, so it only ever holds the
     * current set.
     */
    private LinearLayout editItemContainer;
    /**
     * Created by buildMenu; bindUserInfo writes the balance into it, and hideDays hides its top
     * stroke.
     */
    private MyInfoEditItem rechargeItem;
    /**
     * Created by buildMenu; bindUserInfo writes the accumulated income into it.
     */
    private MyInfoEditItem incomeItem;
    /**
     * Null whenever the user's lead count is non-zero, so the status subscriber must null-check it
     * before labelling it.
     */
    private MyInfoEditItem createGroupItem;
    /**
     * Visible and clickable only while the user has title authorization, as set in bindUserInfo.
     */
    private View verifiedView;
    /**
     * Set true in initViews and cleared by the first onResume, so only that resume forces a fetch.
     */
    private boolean needsRefresh;
    /**
     * Created in setupViews and used by the badge click to show a guide anchored on the tapped
     * view.
     */
    private GuideHelper tipHelper;

    /**
     * 创建饭团的申请状态
     */
    private GroupManager.ApplicationStatus groupStatus = GroupManager.ApplicationStatus.Undefined;

    /**
     * Does nothing when the uid is null or empty. Otherwise it passes force to fetchUser and moves
     * the result to the main thread, because the callback touches views. Errors go to the handler
     * from ApiErrorHandler.create().
     */
    private void fetchUserInfo(boolean force)
    {
        String uid = AccountManager.getInstance().getUid();
        if (!TextUtils.isEmpty(uid))
        {
            AccountManager.getInstance().fetchUser(uid, force)
                           .observeOn(AndroidSchedulers.mainThread())
                           .subscribe(new Action1<UserResponse>()
                           {
                               @Override
                               public void call(UserResponse response)
                               {
                                   // Reads the user back from AccountManager rather than from the
                                   // response argument.
                                   bindUserInfo();
                                   PushNotificationManager.getInstance().refreshUnreadCount();
                               }
                           }, ApiErrorHandler.create());
        }
    }


    public static MyInfoFragment newInstance()
    {
        MyInfoFragment fragment = new MyInfoFragment();
        return fragment;
    }

    /**
     * A null navigation icon removes the back arrow, because this page is a top-level tab.
     */
    private void setupToolbar()
    {
        Toolbar toolbar = (Toolbar) findView(R.id.toolbar);
        toolbar.setNavigationIcon(null);
        setTitle("我的");
    }


    private void setupViews()
    {
        editItemContainer = (LinearLayout) findView(R.id.edititem_container);
        findView(R.id.to_editor).setOnClickListener(
                new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        openEditUserInfo();
                    }


                }

        );
        tipHelper = new GuideHelper(getActivity());
        verifiedView = findView(R.id.verified);
        verifiedView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The guide text is built from the current user's title at tap time, so it
                // reflects the latest fetched info.
                tipHelper.with(new GuideHelper.MemberAuthGuide(
                        AccountManager.getInstance().getUserInfo().getTitle()))
                         .setPersistent()
                         .setTargetView(view)
                         .finish();
            }
        });


    }

    private void openEditUserInfo()
    {
        startActivity(EditUserInfoActivity.newIntent(getActivity()));
    }

    /**
     * Runs on every onStart. Clearing the container and nulling createGroupItem first keeps rows
     * from duplicating and drops a create-group row that no longer applies.
     */
    private void buildMenu()
    {
        editItemContainer.removeAllViews();
        createGroupItem = null;

        // All three params share the item height. lpTop adds a top margin and lpBottom a bottom
        // margin, both the same dimension, which splits the rows into visual groups.
        LinearLayout.LayoutParams lpNocline = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, getResources()
                        .getDimensionPixelSize(R.dimen.myinfo_item_height)
        );
        LinearLayout.LayoutParams lpTop = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, getResources()
                        .getDimensionPixelSize(R.dimen.myinfo_item_height)
        );
        LinearLayout.LayoutParams lpBottom = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, getResources()
                        .getDimensionPixelSize(R.dimen.myinfo_item_height)
        );
        lpTop.setMargins(0, getResources().getDimensionPixelSize(R.dimen.myinfo_item_margintop), 0, 0);
        lpBottom.setMargins(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.myinfo_item_margintop));
        MyInfoEditItem collection = new MyInfoEditItem(hostActivity);
        collection.setName("收藏")
                  .setLayoutParams(lpBottom)
                  .setBottomStrokeVisible(true)
                  .getView()
                  .setOnClickListener(new View.OnClickListener()
                  {
                      @Override
                      public void onClick(View v)
                      {
                          startActivity(new Intent(hostActivity, CollectionActivity.class));
                      }
                  });
        incomeItem = new MyInfoEditItem(hostActivity);
        incomeItem.setName("收入")
                  .setLayoutParams(lpNocline)
                  .setBottomLineVisibility(View.VISIBLE)
                  .setTopStrokeVisible(true)
                  .getView()
                  .setOnClickListener(new View.OnClickListener()
                  {
                      @Override
                      public void onClick(View v)
                      {
                          // BillingActivity is opened with 1 here, 4 for recharge and 2 for the
                          // bill row. The income and recharge taps also record a statistics event.
                          startActivity(BillingActivity.createIntent(getActivity(), 1));
                          StatisticsManager.getInstance().trackEvent("income_enter_check");
                      }
                  });
        rechargeItem = new MyInfoEditItem(hostActivity);
        rechargeItem.setName("充值")
                    .setLayoutParams(lpNocline)
                    .setBottomLineVisibility(View.VISIBLE)
                    .getView()
                    .setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            startActivity(BillingActivity.createIntent(getActivity(), 4));
                            StatisticsManager.getInstance().trackEvent("recharge_from_mine");
                        }
                    });
        MyInfoEditItem consumption = new MyInfoEditItem(hostActivity);
        consumption.setName("账单")
                   .setBottomLineVisibility(View.GONE)
                   .setLayoutParams(lpNocline)
                   .setBottomStrokeVisible(true)
                   .getView()
                   .setOnClickListener(new View.OnClickListener()
                   {
                       @Override
                       public void onClick(View v)
                       {
                           startActivity(BillingActivity.createIntent(getActivity(), 2));
                       }
                   });

        // 如果没建过群
        if (AccountManager.getInstance().getUserInfo().getStatistics().getLeadCount() == 0)
        {
            // Only users whose lead count is exactly 0 get this row.
            createGroupItem = new MyInfoEditItem(hostActivity);
            createGroupItem.setName("创建我的饭团")
                           .setLayoutParams(lpTop)
                           .setBottomLineVisibility(View.GONE)
                           .setTopStrokeVisible(true)
                           .setBottomStrokeVisible(true)
                           .getView()
                           .setOnClickListener(new View.OnClickListener()
                           {
                               @Override
                               public void onClick(View v)
                               {
                                   // Pending opens the create screen with the true flag, and
                                   // Default or Refused open it plainly. Any other status,
                                   // including the initial Undefined before the subscriber
                                   // delivers, makes the tap do nothing.
                                   switch (groupStatus)
                                   {
                                       case Pending:
                                           startActivity(CreateGroupActivity.createIntent(getContext(), true));
                                           break;
                                       case Default:
                                       case Refused:
                                           startActivity(CreateGroupActivity.createIntent(getContext()));
                                           break;
                                   }
                               }
                           });
        }


        MyInfoEditItem setting = new MyInfoEditItem(hostActivity);
        setting.setName("设置")
               .setLayoutParams(lpTop)
               .setBottomLineVisibility(View.GONE)
               .setTopStrokeVisible(true)
               .setBottomStrokeVisible(true)
               .getView()
               .setOnClickListener(new View.OnClickListener()
               {
                   @Override
                   public void onClick(View v)
                   {
                       SettingFragment.newInstance().launchInHost(getContext());
                   }
               });

        // Insertion order is on-screen order: collection, income, recharge, bill, then
        // create-group if present, then settings.
        editItemContainer.addView(collection.getView());
        editItemContainer.addView(incomeItem.getView());
        editItemContainer.addView(rechargeItem.getView());
        editItemContainer.addView(consumption.getView());
        if (createGroupItem != null)
        {
            editItemContainer.addView(createGroupItem.getView());
        }
        editItemContainer.addView(setting.getView());

    }


    /**
     * Requires buildMenu to have run, since it writes into incomeItem and rechargeItem. The
     * amounts pass through PriceFormatter and are wrapped in fixed prefix and suffix text.
     */
    private void bindUserInfo()
    {

        UserResponse user = AccountManager.getInstance().getUserInfo();
        incomeItem.setValue("累计" + PriceFormatter.formatPrice(user.getStatistics().getIncome()) + "饭票");
        rechargeItem.setValue("余额" + PriceFormatter.formatPrice(user.getStatistics().getCoin()) + "饭票");
        Logger.logInfo(MyInfoFragment.this, "leftIcon=" + user.getStatistics().getCoin());
        // Visibility and clickability change together, so a hidden badge can never open the guide.
        if (user.getIsTitleAuthorization())
        {
            verifiedView.setVisibility(View.VISIBLE);
            verifiedView.setClickable(true);
        }
        else
        {
            verifiedView.setVisibility(View.GONE);
            verifiedView.setClickable(false);
        }



        // The numeric counters are turned into strings by concatenating them with an empty string.
        setTextById(R.id.tv_logindays, user.getStatistics().getLoginDays() + "");
        setTextById(R.id.tv_continue_days, user.getStatistics().getSeriateLoginDays() + "");
        setTextById(R.id.tv_discussion, user.getStatistics().getReplyCount() + "");
        setTextById(R.id.tv_my_name, user.getNickname());
        setTextById(R.id.tv_my_title, user.getTitle());
        // Loads the large avatar as a bitmap with a placeholder and no animation, into a
        // CircleImageTarget wrapping the avatar view.
        Glide.with(getActivity())
         .load(user.getAvatar().getLarge())
         .asBitmap()
         .placeholder(R.drawable.default_avatar)
         .dontAnimate()
         .into(new CircleImageTarget((ImageView) findView(R.id.iv_my_avatar)));
        // Runs after every bind, so the day counters filled just above stay hidden.
        hideDays();


    }

    private void hideDays()
    {
        AccountManager.getInstance().getUserInfo();
        // Hiding the days block also hides the recharge row's top stroke.
        findView(R.id.show_days).setVisibility(View.GONE);
        rechargeItem.setTopStrokeVisible(false);
    }

    /**
     * 取得创建团的申请状态
     */
    private void subscribeGroupStatus()
    {
        // Each call opens a new subscription, and it is called from both onResume and
        // onHiddenChanged. Every delivered status is cached before the row is touched, so the
        // click handler sees it even when no row exists.
        GroupManager.getInstance()
                    .getApplicationStatus()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ApiErrorSubscriber<GroupManager.ApplicationStatus>()
                    {
                        @Override
                        public void onNext(GroupManager.ApplicationStatus status)
                        {
                            groupStatus = status;
                            if (createGroupItem != null)
                            {
                                // 如果审批中，显示对应的文字
                                if (groupStatus == GroupManager.ApplicationStatus.Pending)
                                {
                                    createGroupItem.setValue("审核中")
                                                   .setValueColor(
                                                           ContextCompat.getColor(hostActivity, R.color.text_secondary));
                                }
                                // 如果被拒绝，显示对应的文字
                                else if (groupStatus == GroupManager.ApplicationStatus.Refused)
                                {
                                    createGroupItem.setValue("未通过")
                                                   .setValueColor(
                                                           ContextCompat.getColor(hostActivity, R.color.text_error));
                                }
                                // 其他状态不显示文字
                                else
                                {
                                    // Only the text is cleared, and the last value colour stays on
                                    // the row.
                                    createGroupItem.setValue("");
                                }
                            }
                        }
                    });
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.fragment_myinfo;
    }

    @Override
    protected void initViews()
    {
        // needsRefresh is set after the views exist, so the next onResume forces a fresh fetch.
        setupToolbar();
        setupViews();
        needsRefresh = true;

    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onHiddenChanged(boolean hidden)
    {
        super.onHiddenChanged(hidden);
        if (!hidden)
        {
            // Hide and show transitions do not trigger onResume, so the status is refreshed here
            // when the page becomes visible again.
            subscribeGroupStatus();
        }

    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Forced only on the first resume after initViews. Later resumes pass false.
        fetchUserInfo(needsRefresh);
        needsRefresh = false;

        subscribeGroupStatus();
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // onStart precedes onResume, so the rows exist before fetchUserInfo's callback binds
        // values into them.
        buildMenu();
    }

}
