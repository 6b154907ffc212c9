/*
 * Offers the purchase options for one group in a dialog that never acts on a choice itself and
 * instead reports it through PurchaseListener. onCreateView inflates the layout, reads the group
 * id and calls bindViews, which loads the group's info first and only then requests its charge, so
 * the price rows depend on both responses. The charge response decides the rows: a single 30-day
 * row for a course group, a single annual row for a subscribed group, or four rows of 30, 90, 180
 * and 360 days otherwise. A limit-free group also gets a free join button that reports 30 days at
 * price 0.
 */
package com.veltadex.onigiri.ui.dialog;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fantuan.onigiri.R;
import com.veltadex.onigiri.account.AccountManager;
import com.veltadex.onigiri.api.ApiNetManager;
import com.veltadex.onigiri.api.api.mimir.GroupApi;
import com.veltadex.onigiri.api.model.mimir.GroupChargeResponse;
import com.veltadex.onigiri.manager.GroupManager;
import com.veltadex.onigiri.ui.group.GroupInfo;
import com.veltadex.onigiri.ui.helper.ApiErrorSubscriber;
import com.veltadex.onigiri.ui.view.groupform.PriceViewHolder;
import com.veltadex.onigiri.util.DateTimeUtils;

import java.util.Calendar;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PurchaseDialog extends DialogFragment {
    /**
     * -1 when the arguments or the key are missing.
     */
    private long groupId;
    /**
     * Set in onCreateView before bindViews runs; findView returns null while it is unset.
     */
    private View rootView;
    private PurchaseListener listener;

    public static PurchaseDialog newInstance(long groupId) {
        Bundle args = new Bundle();
        args.putLong("GROUP_ID", groupId);
        PurchaseDialog dialog = new PurchaseDialog();
        dialog.setArguments(args);
        return dialog;
    }

    private void readArguments() {
        if (getArguments() != null) {
            groupId = getArguments().getLong("GROUP_ID", -1);
        } else {
            groupId = -1;
        }
    }

    /**
     * The inflater is kept for the async callbacks, which inflate price rows long after
     * onCreateView has returned.
     */
    private void bindViews(final LayoutInflater inflater) {
        // Cancel only reports onClose; closing the dialog is left to the listener.
        findView(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onClose(PurchaseDialog.this);
                }
            }
        });

        // The charge request starts from inside this subscriber, so no prices load unless the
        // group fetch delivers a group. A null group stops here.
        GroupManager
                .getInstance()
                .fetchGroupItem(groupId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiErrorSubscriber() {
                    public void bindGroup(final GroupInfo groupInfo) {
                        if (groupInfo == null) {
                            return;
                        }
                        final ViewGroup priceContainer = (ViewGroup) findView(R.id.price_container);
                        final ViewGroup freeContainer = (ViewGroup) findView(R.id.free_container);
                        // Limit-free groups swap the price area for the free area, and the charge
                        // request below still runs for them.
                        if (groupInfo.isLimitFree()) {
                            priceContainer.setVisibility(View.GONE);
                            freeContainer.setVisibility(View.VISIBLE);
                            findView(R.id.join_free).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (listener != null) {
                                        // A free join reports a 30-day period at price 0.
                                        listener.onPurchase(PurchaseDialog.this, groupInfo, 30, 0);
                                    }
                                }
                            });
                        }
                        ApiNetManager
                                .getInstance()
                                .getApi(GroupApi.class)
                                .getGroupCharge(AccountManager.getInstance().getAuthorization(), groupId, null)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new ApiErrorSubscriber() {
                                    public void bindCharge(final GroupChargeResponse response) {
                                        LinearLayout priceList = (LinearLayout) findView(R.id.price_list);
                                        TextView payIntro = (TextView) findView(R.id.pay_intro);
                                        // Clearing first keeps a repeated response from stacking a
                                        // second set of rows.
                                        priceList.removeAllViews();
                                        // A free-read count other than 0 selects
                                        // share_detail_free_read_zero for the intro, and exactly 0
                                        // selects share_detail_free_read_unset.
                                        boolean hasFreeChance = groupInfo.getGroup().getFreeReadCount() != 0;
                                        // The three branches are exclusive and checked in this
                                        // order, so a course group that is also subscribed still
                                        // gets only the single 30-day row.
                                        if (groupInfo.isCourse()) {
                                            Calendar calendar = Calendar.getInstance();
                                            // The end date is parsed by
                                            // DateTimeUtils.parseDateTime and read back through a
                                            // Calendar, whose months count from 0, hence the +1
                                            // below. A March end gives MONTH 2 and prints 3, with
                                            // no zero padding.
                                            calendar.setTime(DateTimeUtils.parseDateTime(groupInfo.getGroup().getEndAt()));
                                            StringBuilder builder = new StringBuilder(getString(hasFreeChance ? R.string.share_detail_free_read_zero : R.string.share_detail_free_read_unset));
                                            builder.append("本饭团为限时饭团，有效期至")
                                                    .append(calendar.get(Calendar.YEAR))
                                                    .append(".")
                                                    .append(calendar.get(Calendar.MONTH) + 1)
                                                    .append(".")
                                                    .append(calendar.get(Calendar.DAY_OF_MONTH));
                                            payIntro.setText(builder);
                                            // 显示固定时长的按钮
                                            View priceView = inflater.inflate(R.layout.layout_pay_price_item, priceList, false);
                                            // Rows are inflated with attachToRoot false and added
                                            // by hand, so the returned view is the row itself
                                            // rather than the list.
                                            priceList.addView(priceView);
                                            PriceViewHolder priceViewHolder = new PriceViewHolder(priceView);
                                            // bindJoin receives only the 30-day price, and the
                                            // click reports that same price with 30 days.
                                            priceViewHolder.bindJoin(response.get_30());
                                            priceViewHolder.setPriceClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    if (listener != null) {
                                                        listener.onPurchase(PurchaseDialog.this, groupInfo, 30, response.get_30());
                                                    }
                                                }
                                            });
                                        } else if (groupInfo.isSubscribed()) {
                                            // Subscribed groups see only the 360-day price.
                                            payIntro.setText(
                                                    new StringBuilder()
                                                            .append(getString(hasFreeChance ? R.string.share_detail_free_read_zero : R.string.share_detail_free_read_unset))
                                                            .append("本饭团只支持包年购买。")
                                                            .toString()
                                            );
                                            View priceView = inflater.inflate(R.layout.layout_pay_price_item, priceList, false);
                                            priceList.addView(priceView);
                                            PriceViewHolder priceViewHolder = new PriceViewHolder(priceView);
                                            priceViewHolder.bindAnnual(response.get_360());
                                            priceViewHolder.setPriceClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    if (listener != null) {
                                                        listener.onPurchase(PurchaseDialog.this, groupInfo, 360, response.get_360());
                                                    }
                                                }
                                            });
                                        } else {
                                            // Otherwise four rows are built in ascending period.
                                            // Each click reports its own days and the price from
                                            // the matching charge field, so the third row reports
                                            // 180 with get_180.
                                            payIntro.setText(getString(hasFreeChance ? R.string.share_detail_free_read_zero : R.string.share_detail_free_read_unset));
                                            View priceView = inflater.inflate(R.layout.layout_pay_price_item, priceList, false);
                                            priceList.addView(priceView);
                                            PriceViewHolder priceViewHolder = new PriceViewHolder(priceView);
                                            priceViewHolder.bind(getString(R.string.pay_dialog_text_for_month),
                                                    getString(R.string.pay_dialog_text_for_month_description),
                                                    response.get_30(),
                                                    30);
                                            priceViewHolder.setPriceClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    if (listener != null) {
                                                        listener.onPurchase(PurchaseDialog.this, groupInfo, 30, response.get_30());
                                                    }
                                                }
                                            });

                                            priceView = inflater.inflate(R.layout.layout_pay_price_item, priceList, false);
                                            priceList.addView(priceView);
                                            priceViewHolder = new PriceViewHolder(priceView);
                                            priceViewHolder.bind(getString(R.string.pay_dialog_text_for_quarter),
                                                    getString(R.string.pay_dialog_text_for_quarter_description),
                                                    response.get_90(),
                                                    90);
                                            priceViewHolder.setPriceClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    if (listener != null) {
                                                        listener.onPurchase(PurchaseDialog.this, groupInfo, 90, response.get_90());
                                                    }
                                                }
                                            });

                                            priceView = inflater.inflate(R.layout.layout_pay_price_item, priceList, false);
                                            priceList.addView(priceView);
                                            priceViewHolder = new PriceViewHolder(priceView);
                                            priceViewHolder.bind(getString(R.string.pay_dialog_text_for_half_year),
                                                    getString(R.string.pay_dialog_text_for_half_year_description),
                                                    response.get_180(),
                                                    180);
                                            priceViewHolder.setPriceClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    if (listener != null) {
                                                        listener.onPurchase(PurchaseDialog.this, groupInfo, 180, response.get_180());
                                                    }
                                                }
                                            });

                                            priceView = inflater.inflate(R.layout.layout_pay_price_item, priceList, false);
                                            priceList.addView(priceView);
                                            priceViewHolder = new PriceViewHolder(priceView);
                                            priceViewHolder.bind(getString(R.string.pay_dialog_text_for_year),
                                                    getString(R.string.pay_dialog_text_for_year_description),
                                                    response.get_360(),
                                                    360);
                                            priceViewHolder.setPriceClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    if (listener != null) {
                                                        listener.onPurchase(PurchaseDialog.this, groupInfo, 360, response.get_360());
                                                    }
                                                }
                                            });
                                        }
                                    }

                                    @Override
                                    public void onNext(Object o) {
                                        bindCharge((GroupChargeResponse) o);
                                    }
                                });
                    }

                    @Override
                    public void onNext(Object o) {
                        bindGroup((GroupInfo) o);
                    }
                });
    }

    /**
     * Unchecked cast to whatever view type the caller assigns to; a mismatched target type fails
     * with ClassCastException at the call site.
     */
    protected <T extends View> T findView(@IdRes int id) {
        return rootView == null ? null : (T) rootView.findViewById(id);
    }

    public void setPurchaseListener(PurchaseListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // requestFeature must run before the dialog's content is set, which is why the title is
        // removed here before the layout is inflated and returned.
        if (getDialog().getWindow() != null) {
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
        rootView = inflater.inflate(R.layout.dialog_group_subscribe_in_detail, container, false);
        // readArguments must come before bindViews, since bindViews uses groupId in both requests.
        readArguments();
        bindViews(inflater);
        return rootView;
    }

    /**
     * price is the charge value of the chosen period, or 0 for a free join; onClose fires only
     * from the cancel button.
     */
    public interface PurchaseListener {
        void onPurchase(DialogFragment dialog, GroupInfo groupInfo, int days, int price);

        void onClose(DialogFragment dialog);
    }
}
