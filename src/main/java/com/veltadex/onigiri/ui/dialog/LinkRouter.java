/*
 * Shows a group member's profile card with avatar, nickname, rank crown and four statistics.
 * Callers attach it to views through openOnClick or bindClickViews, or call postShowDialog; each
 * of these only posts a show-dialog message on the default bus rather than showing the dialog
 * directly. initViews reads the group id and uid from the arguments, fetches the member statistics
 * off the main thread and binds them on it. Any count that is missing or out of range is written
 * as "--".
 */
package com.veltadex.onigiri.ui.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fantuan.onigiri.R;
import com.veltadex.onigiri.api.ApiNetManager;
import com.veltadex.onigiri.api.api.mimir.GroupApi;
import com.veltadex.onigiri.api.model.mimir.MemberStatisticsResponse;
import com.veltadex.onigiri.core.bus.RxBus;
import com.veltadex.onigiri.ui.helper.ApiErrorSubscriber;
import com.veltadex.onigiri.ui.helper.CircleImageTarget;
import com.veltadex.onigiri.util.MessageHelper;
import com.veltadex.onigiri.util.ToastUtils;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class LinkRouter extends BaseLayoutDialog {
    /**
     * Read from the arguments in initViews, where -1 marks a missing id.
     */
    private long groupId;
    private String uid;

    private ImageView crownView;
    private ImageView avatarView;
    private TextView nameView;
    private TextView infoView;
    private View closeView;
    private TextView daySubscribedView;
    private TextView dayLeftView;
    private TextView amountRewardedView;
    private TextView replyCountView;

    /**
     * Stores both keys that initViews reads back; a null uid makes initViews skip the request.
     */
    public static LinkRouter newInstance(long groupId, String uid) {
        LinkRouter router = new LinkRouter();
        Bundle args = new Bundle();
        args.putLong("GROUP_ID", groupId);
        args.putString("UID", uid);
        router.setArguments(args);
        return router;
    }

    /**
     * Builds one dialog up front and shares it across every view, so all the views post the same
     * instance. A null or empty views array returns before any dialog is made.
     */
    public static void openOnClick(final long groupId, final String uid, View... views) {
        if (views == null || views.length == 0) {
            return;
        }
        final LinkRouter dialog = new LinkRouter();
        Bundle args = new Bundle();
        args.putLong("GROUP_ID", groupId);
        args.putString("UID", uid);
        dialog.setArguments(args);
        for (View v : views) {
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RxBus.defaultBus.post(MessageHelper.obtainShowDialogMessage(dialog));
                }
            });
        }
    }

    /**
     * Works like openOnClick but posts this existing instance, so its arguments must already be
     * set or initViews only shows the invalid-parameter toast.
     */
    public void bindClickViews(View... views) {
        if (views == null || views.length == 0) {
            return;
        }
        for (View v : views) {
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RxBus.defaultBus.post(MessageHelper.obtainShowDialogMessage(LinkRouter.this));
                }
            });
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_group_member_info;
    }

    @Override
    protected void initViews() {
        crownView = (ImageView) findView(R.id.crown);
        avatarView = (ImageView) findView(R.id.avatar);
        nameView = (TextView) findView(R.id.name);
        infoView = (TextView) findView(R.id.info);
        closeView = findView(R.id.close);
        daySubscribedView = (TextView) findView(R.id.day_subscribed);
        dayLeftView = (TextView) findView(R.id.day_left);
        amountRewardedView = (TextView) findView(R.id.amount_rewarded);
        replyCountView = (TextView) findView(R.id.reply_count);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // Without arguments groupId stays 0 and uid stays null, so the uid check below still stops
        // the request.
        if (getArguments() != null) {
            groupId = getArguments().getLong("GROUP_ID", -1);
            uid = getArguments().getString("UID", null);
        }
        if (groupId == -1 || uid == null) {
            ToastUtils.showToast("参数不合法");
        } else {
            // Binding happens in doOnNext, which runs on the main thread after the first
            // observeOn. The final subscriber's bindStatistics is empty.
            ApiNetManager
                    .getInstance()
                    .getApi(GroupApi.class)
                    .getGroupGroupIdMemberUidStatistics(null, groupId, uid)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext(new Action1() {
                        public void bindStatistics(MemberStatisticsResponse statistics) {
                            Glide.with(LinkRouter.this)
                                    .load(statistics.getAvatar().getLarge())
                                    .asBitmap()
                                    .into(new CircleImageTarget(avatarView));
                            nameView.setText(statistics.getNickname());
                            // The recommender line is shown only when a recommender nickname is
                            // present; otherwise infoView keeps its layout visibility.
                            if (!TextUtils.isEmpty(statistics.getRecommendNickname())) {
                                infoView.setVisibility(View.VISIBLE);
                                infoView.setText(String.format("推荐者 %s", statistics.getRecommendNickname()));
                            }
                            // The crown is made visible first and hidden again by the default
                            // branch, so only gold, silver and bronze show an image.
                            crownView.setVisibility(View.VISIBLE);
                            switch (statistics.getRanking()) {
                                case "gold":
                                    crownView.setImageResource(R.drawable.crown_au);
                                    break;
                                case "silver":
                                    crownView.setImageResource(R.drawable.crown_ag);
                                    break;
                                case "bronze":
                                    crownView.setImageResource(R.drawable.crown_cu);
                                    break;
                                default:
                                    crownView.setVisibility(View.GONE);
                                    break;
                            }
                            daySubscribedView.setText(String.valueOf(statistics.getBuyDays()));
                            Integer dayLeft = statistics.getLeftDays();
                            // Zero or negative days left display as "--", so a member with 0 days
                            // left sees the same as one with no value.
                            if (dayLeft == null || dayLeft <= 0) {
                                dayLeftView.setText("--");
                            } else {
                                dayLeftView.setText(String.valueOf(dayLeft));
                            }
                            int amountReward;
                            // Any exception from the getter sets -1, which then shows "--" like
                            // any negative sum.
                            try {
                                amountReward = statistics.getShangSum();
                            } catch (Exception e) {
                                amountReward = -1;
                            }
                            if (amountReward < 0) {
                                amountRewardedView.setText("--");
                            } else {
                                amountRewardedView.setText(String.valueOf(amountReward));
                            }
                            Integer replyCount = statistics.getReplySum();
                            if (replyCount == null || replyCount < 0) {
                                replyCountView.setText("--");
                            } else {
                                replyCountView.setText(String.valueOf(replyCount));
                            }

                            // Runs last, so a guest's label replaces any recommender text and both
                            // day counts are overwritten with "--".
                            if ("guest".equals(statistics.getRole())) {
                                infoView.setVisibility(View.VISIBLE);
                                infoView.setText("饭团嘉宾");
                                daySubscribedView.setText("--");
                                dayLeftView.setText("--");
                            }
                        }

                        @Override
                        public void call(Object o) {
                            bindStatistics((MemberStatisticsResponse) o);
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ApiErrorSubscriber() {
                        public void bindStatistics(MemberStatisticsResponse statistics) {
                        }

                        @Override
                        public void onNext(Object o) {
                            bindStatistics((MemberStatisticsResponse) o);
                        }
                    });
        }
    }

    /**
     * Posts this instance on the default bus for whichever receiver shows dialogs. It is the same
     * message the click handlers send.
     */
    public void postShowDialog() {
        //noinspection unchecked
        RxBus.defaultBus.post(MessageHelper.obtainShowDialogMessage(this));
    }
}
