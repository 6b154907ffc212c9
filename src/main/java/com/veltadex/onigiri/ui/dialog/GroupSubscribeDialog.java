/*
 * Shows a group's four subscription plans of 30, 90, 180 and 360 days and reports the one the user
 * taps. initViews reads the arguments, wires the four price rows to one shared click listener,
 * binds -1 into every row and then starts loadCharge. The charge response rebinds the rows with
 * real prices and posts a GroupEvent on the default bus. A tap records the matching holder, hands
 * its days and price to the OnPriceSelectedListener, tracks an event named after the period and
 * after whether the user was a member before, and then dismisses. onDestroyView cancels a charge
 * request that is still in flight.
 */
package com.veltadex.onigiri.ui.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fantuan.onigiri.R;
import com.veltadex.onigiri.event.GroupEvent;
import com.veltadex.onigiri.account.AccountManager;
import com.veltadex.onigiri.api.ApiNetManager;
import com.veltadex.onigiri.api.api.mimir.GroupApi;
import com.veltadex.onigiri.api.model.mimir.GroupChargeResponse;
import com.veltadex.onigiri.core.bus.RxBus;
import com.veltadex.onigiri.manager.StatisticsManager;
import com.veltadex.onigiri.ui.helper.ApiErrorSubscriber;
import com.veltadex.onigiri.ui.view.groupform.PriceViewHolder;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public final class GroupSubscribeDialog extends BaseDialogFragment {
    /**
     * Zero when absent from the arguments, and zero makes loadCharge skip the request.
     */
    private long groupId;
    /**
     * Set by each tap: the prefix is renewal for earlier members and pay otherwise, and the suffix
     * is the chosen period.
     */
    private String trackingEvent;
    private String groupName;
    private int value;

    private PriceViewHolder monthHolder;
    private PriceViewHolder quarterHolder;
    private PriceViewHolder halfYearHolder;
    private PriceViewHolder yearHolder;

    /**
     * Points at one of the four holders after a tap and stays null until a recognised row is
     * clicked.
     */
    private PriceViewHolder selectedHolder;
    private OnPriceSelectedListener listener;

    private boolean isPreMember;

    /**
     * Kept so that onDestroyView can cancel it.
     */
    private Subscription chargeSubscription;

    /**
     * Packs all four values into the argument bundle so readArguments can get them back, including
     * after the fragment is recreated.
     */
    public static GroupSubscribeDialog newInstance(long groupId, String groupName, int value, boolean isPreMember) {
        GroupSubscribeDialog dialog = new GroupSubscribeDialog();
        Bundle args = new Bundle();
        args.putLong("group_id", groupId);
        args.putString("group_name", groupName);
        args.putInt("value", value);
        args.putBoolean("is_pre_member", isPreMember);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * Runs at the start of initViews. With no bundle every field keeps its Java default, so
     * groupId stays 0 and no charge is loaded.
     */
    private void readArguments() {
        Bundle args = getArguments();
        if (args != null) {
            groupId = args.getLong("group_id", 0);
            groupName = args.getString("group_name", "");
            value = args.getInt("value", 0);
            isPreMember = args.getBoolean("is_pre_member", false);
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // An id outside the four rows leaves selectedHolder and trackingEvent as an earlier
            // tap set them.
            switch (view.getId()) {
                case R.id.price_info_month:
                    selectedHolder = monthHolder;
                    if (isPreMember) {
                        trackingEvent = "club_renewal_month";
                    } else {
                        trackingEvent = "club_pay_month";
                    }
                    break;
                case R.id.price_info_quarter:
                    selectedHolder = quarterHolder;
                    if (isPreMember) {
                        trackingEvent = "club_renewal_quarter";
                    } else {
                        trackingEvent = "club_pay_quarter";
                    }
                    break;
                case R.id.price_info_half_year:
                    selectedHolder = halfYearHolder;
                    if (isPreMember) {
                        trackingEvent = "club_renewal_halfyear";
                    } else {
                        trackingEvent = "club_pay_halfyear";
                    }
                    break;
                case R.id.price_info_year:
                    selectedHolder = yearHolder;
                    if (isPreMember) {
                        trackingEvent = "club_renewal_wholeyear";
                    } else {
                        trackingEvent = "club_pay_wholeyear";
                    }
                    break;
            }
            // The listener is optional; without one the event is still tracked and the dialog
            // still closes.
            if (listener != null && selectedHolder != null) {
                listener.onPriceSelected(GroupSubscribeDialog.this,
                        selectedHolder.getDays(),
                        selectedHolder.getPriceCents());
            }
            StatisticsManager.getInstance().trackEvent(trackingEvent);
            dismiss();
        }
    };

    /**
     * The fourth argument of each bind is the period in days, so the month row carries 30 and the
     * year row 360.
     */
    private void bindPrices(final int month, final int quarter, final int halfYear, final int year) {
        monthHolder.bind(getString(R.string.pay_dialog_text_for_month),
                getString(R.string.pay_dialog_text_for_month_description),
                month,
                30);
        quarterHolder.bind(getString(R.string.pay_dialog_text_for_quarter),
                getString(R.string.pay_dialog_text_for_quarter_description),
                quarter,
                90);
        halfYearHolder.bind(getString(R.string.pay_dialog_text_for_half_year),
                getString(R.string.pay_dialog_text_for_half_year_description),
                halfYear,
                180);
        yearHolder.bind(getString(R.string.pay_dialog_text_for_year),
                getString(R.string.pay_dialog_text_for_year_description),
                year,
                360);
    }

    /**
     * Fetches the group's prices off the main thread and applies them on it. The 30-day price also
     * goes out on the bus as the GroupEvent index, so a month price of 1200 posts index 1200.
     */
    private void loadCharge() {
        if (groupId == 0) {
            return;
        }
        chargeSubscription = ApiNetManager
                .getInstance()
                .getApi(GroupApi.class)
                .getGroupCharge(AccountManager.getInstance().getAuthorization(),
                        groupId,
                        null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiErrorSubscriber() {
                    public void bindCharge(GroupChargeResponse charge) {
                        bindPrices(charge.get_30(),
                                charge.get_90(),
                                charge.get_180(),
                                charge.get_360());
                        GroupEvent event = new GroupEvent();
                        event.groupId = groupId;
                        event.index = charge.get_30();
                        RxBus.defaultBus.post(event);
                    }

                    @Override
                    public void onNext(Object o) {
                        bindCharge((GroupChargeResponse) o);
                    }
                });
    }

    public GroupSubscribeDialog setPriceListener(OnPriceSelectedListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void onDestroyView() {
        // Unsubscribing stops a late response from binding prices into holders whose views are
        // gone. Clearing the field makes a second call do nothing.
        if (chargeSubscription != null) {
            chargeSubscription.unsubscribe();
            chargeSubscription = null;
        }
        super.onDestroyView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_group_subscribe;
    }

    @Override
    protected void initViews() {
        readArguments();
        TextView groupNameView = (TextView) findView(R.id.group_name);
        groupNameView.setText(groupName);

        TextView payIntro = (TextView) findView(R.id.pay_intro);
        String payIntroStr = getContext().getString(R.string.group_subscribe_dialog_pay_intro);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(getContext().getResources().getColor(R.color.colorPrimary));
        // The span covers the final seven characters, so a 20-character intro is coloured from
        // index 13 to 20. An intro shorter than seven characters would give a negative start,
        // which setSpan rejects.
        SpannableStringBuilder builder = new SpannableStringBuilder(payIntroStr);
        // highlight the last 7 characters of the intro text
        builder.setSpan(colorSpan, payIntroStr.length() - 7, payIntroStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        payIntro.setText(builder);

        // Each row gets the shared listener on both the row and its holder, so either target leads
        // to the same switch.
        RelativeLayout priceMonth = (RelativeLayout) findView(R.id.price_info_month);
        priceMonth.setOnClickListener(clickListener);
        monthHolder = new PriceViewHolder(priceMonth);
        monthHolder.setPriceClickListener(clickListener);

        RelativeLayout priceQuarter = (RelativeLayout) findView(R.id.price_info_quarter);
        priceQuarter.setOnClickListener(clickListener);
        quarterHolder = new PriceViewHolder(priceQuarter);
        quarterHolder.setPriceClickListener(clickListener);

        RelativeLayout priceHalfYear = (RelativeLayout) findView(R.id.price_info_half_year);
        priceHalfYear.setOnClickListener(clickListener);
        halfYearHolder = new PriceViewHolder(priceHalfYear);
        halfYearHolder.setPriceClickListener(clickListener);

        RelativeLayout priceYear = (RelativeLayout) findView(R.id.price_info_year);
        yearHolder = new PriceViewHolder(priceYear);
        priceYear.setOnClickListener(clickListener);
        yearHolder.setPriceClickListener(clickListener);

        // Every row first gets -1 as its price; real prices replace these only if loadCharge gets
        // a response.
        bindPrices(-1, -1, -1, -1);
        loadCharge();

        // Cancel only dismisses, without calling the listener or tracking an event.
        findView(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Receives the dialog, the chosen period in days and that holder's price in cents.
     */
    public interface OnPriceSelectedListener {
        void onPriceSelected(DialogFragment dialog, int days, int value);
    }
}
