/*
 * Drives the fee section of a group form: a price input, the season, half-year and year prices
 * derived from it, and an optional limited-free period. setGroup must run before bind, because
 * bind reads the group and the fee type that setGroup derives from it. Without a group the price
 * is left blank and the limited-free block is hidden. Each price edit re-runs updatePrices, which
 * clamps or truncates the input and writes the derived prices, and then pushes to enabledSubject.
 * The form reads the result back through getPriceFen, getLimitDays and isPriceEditable.
 */
package com.veltadex.onigiri.ui.view.groupform;

import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.fantuan.onigiri.R;
import com.veltadex.onigiri.api.model.mimir.GroupResponse;
import com.veltadex.onigiri.core.bus.RxBus;
import com.veltadex.onigiri.ui.dialog.LimitedTimePickerDialog;
import com.veltadex.onigiri.ui.helper.GuideHelper;
import com.veltadex.onigiri.util.KeyboardUtils;
import com.veltadex.onigiri.util.MessageHelper;
import com.veltadex.onigiri.util.ToastUtils;

import java.text.DecimalFormat;

import rx.Observable;
import rx.subjects.PublishSubject;

public class GroupFeeHolder extends FormHolder {

    private enum FeeType {
        Normal, Course, Annual
    }

    /**
     * Stays Normal unless setGroup finds a course price type or subscribe type 1.
     */
    private FeeType feeType = FeeType.Normal;
    private boolean limitedFree = false;
    /**
     * Whole months of the free period. getLimitDays turns it into days as months times 30.
     */
    private int limitMonths = 1;

    private PublishSubject<Boolean> enabledSubject = PublishSubject.create();

    /**
     * Always shows two decimals, e.g. 12.5 is shown as 12.50.
     */
    private DecimalFormat priceFormat = new DecimalFormat("0.00");

    private TextView priceHint;
    private EditText priceInput;
    private TextView monthPrice, seasonPrice, halfYearPrice, yearPrice, feeDescription;
    private ViewGroup feeContainer;
    private ViewGroup limitedFreeContainer;
    private CheckBox limitedFreeSwitch;
    private ViewGroup limitedFreeRangeContainer;
    private TextView limitedFreeRange;
    private View limitedFreeHint;

    private GuideHelper tipPopup;
    private GroupResponse group;

    public GroupFeeHolder(@NonNull View root) {
        super(root);
        priceInput = findView(R.id.price);
        priceHint = findView(R.id.hint_price);
        monthPrice = findView(R.id.price_month);
        seasonPrice = findView(R.id.price_season);
        halfYearPrice = findView(R.id.price_half_year);
        yearPrice = findView(R.id.price_year);
        feeDescription = findView(R.id.price_description);
        feeContainer = findView(R.id.show_fee);
        limitedFreeContainer = findView(R.id.limited_free_container);
        limitedFreeSwitch = findView(R.id.limited_free_switch);
        limitedFreeRangeContainer = findView(R.id.limited_free_time_range_container);
        limitedFreeRange = findView(R.id.limited_free_time_range);
        limitedFreeHint = findView(R.id.limited_free_hint);
    }

    @Override
    public void bind() {
        priceInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // When updatePrices rewrites the field with setText, this watcher fires again for
                // the new text before the outer call returns.
                updatePrices();
                // Pushes true while the price field is empty and false otherwise.
                enabledSubject.onNext(s.length() == 0);
            }
        });
        if (group != null) {
            // The group price is in hundredths, so 1250 becomes 12.50. The cursor is then moved to
            // the end.
            priceInput.setText(priceFormat.format((double) group.getPrice() / 100));
            priceInput.setSelection(priceInput.getText().length());
            priceHint.setText(getFeeHintText());
            priceInput.setHint(getPriceHintText());
            // Course and annual fees hide the derived-price container and show their own
            // description. Normal fees keep both as laid out.
            if (feeType == FeeType.Course) {
                feeDescription.setText(R.string.create_group_course_fee_des);
                feeContainer.setVisibility(View.GONE);
            } else if (feeType == FeeType.Annual) {
                feeContainer.setVisibility(View.GONE);
                feeDescription.setText(R.string.create_group_annual_fee_des);
            }
            // Course fees never offer a limited-free period, so none of the listeners below are
            // attached for them.
            if (feeType != FeeType.Course) {
                limitedFreeContainer.setVisibility(View.VISIBLE);
                findView(R.id.limited_free_hint).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new GuideHelper(v)
                                .with(new GuideHelper.HintGuide(context.getString(R.string.create_group_limited_free_des)))
                                .setTargetId(R.id.limited_free_hint)
                                .nextStep();
                    }
                });
                limitedFreeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Turning limited-free on locks the price input and greys it. The hint
                        // comes from getFeeHintText, which reads limitedFree, so the field must be
                        // set first.
                        limitedFree = isChecked;
                        limitedFreeRangeContainer.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                        priceHint.setText(getFeeHintText());
                        priceInput.setEnabled(!isChecked);
                        priceInput.setTextColor(ContextCompat.getColor(context,
                                isChecked ? R.color.text_secondary : R.color.text_content));
                        // The range label is refreshed on every toggle, so it shows limitMonths
                        // even before any pick.
                        limitedFreeRange.setText(String.format("%s个月", limitMonths));
                        if (isChecked) {
                            KeyboardUtils.hideKeyboard(context, priceInput);
                        }
                    }
                });
                limitedFreeHint.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Does nothing until setTipPopup has supplied a popup.
                        if (tipPopup != null) {
                            tipPopup.with(new GuideHelper.HintGuide(context.getString(R.string.create_group_limited_free_des)))
                                    .setPersistent()
                                    .setTargetView(limitedFreeHint)
                                    .nextStep();
                        }
                    }
                });
                limitedFreeRangeContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog is not shown here: it is posted on the bus for another
                        // component to display. A pick updates limitMonths and the label.
                        LimitedTimePickerDialog dialog = LimitedTimePickerDialog.newInstance();
                        dialog.setListener(new LimitedTimePickerDialog.TimePickerListener() {

                            @Override
                            public void onSelect(int months) {
                                limitMonths = months;
                                limitedFreeRange.setText(String.format("%s个月", limitMonths));
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
                        RxBus.defaultBus.post(MessageHelper.obtainShowDialogMessage(dialog));
                    }
                });
                // Applies the state read by setGroup. The listener above runs only if this call
                // changes the box's checked state.
                limitedFreeSwitch.setChecked(limitedFree);
            }
        } else {
            limitedFreeContainer.setVisibility(View.GONE);
        }
    }

    // Prices are handled in hundredths of the displayed unit
    private void updatePrices() {
        String priceText = priceInput.getText().toString();
        if (priceText.length() == 0) {
            monthPrice.setText(null);
            seasonPrice.setText(null);
            halfYearPrice.setText(null);
            yearPrice.setText(null);
        } else {
            // split drops trailing empty strings, so "12." gives one part and a lone dot gives
            // none. The length checks below cover both cases.
            String[] numParts = priceText.split("\\.");
            if (numParts.length < 2 || numParts[1].length() <= 2) {

                // Example: "12.5" splits into 12 and 5. The single decimal digit is padded to 50,
                // giving 1200 + 50 = 1250.
                int price = numParts.length == 0 || numParts[0].length() == 0
                        ? 0 : Integer.parseInt(numParts[0]) * 100;
                if (numParts.length > 1) {
                    String partStr = numParts[1].length() == 1 ? numParts[1] + "0" : numParts[1];
                    price += Integer.parseInt(partStr);
                }
                // Normal (monthly) fees are capped at 10000 hundredths and other types at 1000000.
                // The field is rewritten to the cap, which re-enters the watcher with the new
                // text.
                if (price > 10000 && feeType == FeeType.Normal) {
                    ToastUtils.showToast("包月最高价格是100饭票");
                    price = 10000;
                    String limitPrice = "100";
                    priceInput.setText(limitPrice);
                    priceInput.setSelection(limitPrice.length());
                }
                if (price > 1000000 && feeType != FeeType.Normal) {
                    ToastUtils.showToast(feeType == FeeType.Course ? "课程饭团最高价格是10000饭票" : "包年饭团最高价格是10000饭票");
                    price = 1000000;
                    String limitPrice = "10000";
                    priceInput.setText(limitPrice);
                    priceInput.setSelection(limitPrice.length());
                }
                // Longer periods are discounted. For 1250 the month shows 12.50, the season
                // 12.5*3*0.9 = 33.75, the half year 12.5*6*0.8 = 60.00 and the year 12.5*12*0.7 =
                // 105.00.
                monthPrice.setText(priceFormat.format(price / 100f));
                seasonPrice.setText(priceFormat.format(price / 100f * 3 * 0.9));
                halfYearPrice.setText(priceFormat.format(price / 100f * 6 * 0.8));
                yearPrice.setText(priceFormat.format(price / 100f * 12 * 0.7));
            } else {
                // With more than two decimals the last character is dropped, which undoes a third
                // decimal digit typed at the end.
                ToastUtils.showToast("价格最多两位小数");
                priceText = priceText.substring(0, priceText.length() - 1);
                priceInput.setText(priceText);
                priceInput.setSelection(priceText.length());
            }
        }
    }

    /**
     * The limited-free hint wins over every fee type.
     */
    private String getFeeHintText() {
        if (limitedFree) {
            return "当前免费中，更改团费请先关闭限免";
        }
        switch (feeType) {
            case Course:
                return "请设定价格";
            case Annual:
                return "请设定包年价格";
            default:
                return "请设定包月团费（饭票）";
        }
    }

    private String getPriceHintText() {
        switch (feeType) {
            case Course:
                return "请填写价格数字";
            case Annual:
                return "请填写1-10000的数字";
            default:
                return "请填写1-100的数字";
        }
    }

    public void setGroup(GroupResponse group) {
        this.group = group;
        // Course is checked first, so a course group is never Annual. A group that is neither
        // keeps Normal.
        if ("course".equals(this.group.getPriceType())) {
            feeType = FeeType.Course;
        } else if (group.getSubscribeType() != null && 1 == group.getSubscribeType()) {
            feeType = FeeType.Annual;
        }
        // A limited-free group takes its months from limitDays divided by 30 with integer
        // division, e.g. 45 days gives 1 and 60 gives 2. A null value falls back to 1.
        limitedFree = "limit_free".equals(this.group.getPriceType());
        if (limitedFree) {
            if (this.group.getLimitDays() == null) {
                limitMonths = 1;
            } else {
                limitMonths = this.group.getLimitDays() / 30;
            }
        }
    }

    public void setTipPopup(GuideHelper tipPopup) {
        this.tipPopup = tipPopup;
    }

    /**
     * False while limited-free is on, matching the disabled price input.
     */
    public boolean isPriceEditable() {
        return !limitedFree;
    }

    /**
     * Parses the field the same way as updatePrices: "7.05" gives 705 and "7.5" gives 750. Any
     * parse failure, such as an empty field or a lone dot, returns 0.
     */
    public int getPriceFen() {
        try {
            String priceStr = priceInput.getText().toString();
            String[] priceParts = priceStr.split("\\.");
            int price = Integer.parseInt(priceParts[0]) * 100;
            if (priceParts.length > 1) {
                String partStr = priceParts[1].length() == 1 ? priceParts[1] + "0" : priceParts[1];
                price += Integer.parseInt(partStr);
            }
            return price;
        } catch (Exception e) {
            return 0;
        }
    }

    public int getLimitDays() {
        // Returns -1 when limited-free is off. Otherwise it returns months times 30, e.g. 2 months
        // gives 60.
        return limitedFree ? limitMonths * 30 : -1;
    }

    public Observable<Boolean> enabledObservable() {
        return enabledSubject.asObservable();
    }

}
