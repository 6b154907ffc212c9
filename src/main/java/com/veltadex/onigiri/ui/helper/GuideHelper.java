/*
 * Shows guide overlays over views on screen: a GuideItem subclass supplies a view and its
 * placement, GuideBuilder sets its options and target, and each GuideAction method writes anchor
 * and alignment values into the item and hands it back to the helper that created it. The helper
 * adds one GuideLayout to the parent group the first time it is needed. It then resolves the
 * target view, records the item under that target in pendingGuides, and passes the target's window
 * rectangle to the layout. When the target is not measured yet, it waits for a layout pass first.
 * Items with a store key are skipped once marked in Preferences, and dismissView removes the
 * pending items of a target.
 */
package com.veltadex.onigiri.ui.helper;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import com.fantuan.onigiri.R;
import com.veltadex.onigiri.core.util.Logger;
import com.veltadex.onigiri.core.util.Preferences;
import com.veltadex.onigiri.ui.fragment.MemberAuthInfoFragment;
import com.veltadex.onigiri.ui.view.BubbleView;
import com.veltadex.onigiri.ui.view.GuideLayout;
import com.veltadex.onigiri.ui.view.HintBubbleView;

import java.util.ArrayList;
import java.util.HashMap;

public class GuideHelper {
    private static final String TAG = GuideHelper.class.getSimpleName();

    private Context context;
    /**
     * Created on the first attach and reused for all later items of this helper.
     */
    private GuideLayout guideLayout;
    private GuideLayout.OnGuideClickListener guideClickListener;

    /**
     * Root for findViewById lookups of target ids: the content view for an Activity, the given
     * view otherwise. Its layout params are also copied onto the GuideLayout.
     */
    private View anchorView;
    /**
     * Group that receives the GuideLayout. It can be null when the View constructor finds no
     * suitable ancestor, and then attachGuide logs an error and does nothing.
     */
    private ViewGroup parentView;

    /**
     * Maps each target view to the items attached to it, so dismissView can remove them and a
     * deferred placement can tell whether its item was dismissed in the meantime.
     */
    private HashMap<View, ArrayList<GuideItem>> pendingGuides;

    public GuideHelper(@NonNull Activity activity) {
        context = activity;
        // Anchor and parent are the same group here, so target ids are searched across the whole
        // content area.
        parentView = (ViewGroup) activity.getWindow().findViewById(android.R.id.content);
        anchorView = parentView;
        pendingGuides = new HashMap<>();
    }

    /**
     * Target ids are looked up inside the given view, while the overlay goes into its nearest
     * ancestor group that is not a ViewPager.
     */
    public GuideHelper(@NonNull View view) {
        context = view.getContext();
        anchorView = view;
        parentView = findParentGroup(view);
        pendingGuides = new HashMap<>();
    }

    /**
     * Walks up the parent chain and returns the first ViewGroup that is not a ViewPager, skipping
     * pagers, whose children are treated as pages. It stops at the first parent that is not a
     * View, such as the window root, and then returns null.
     */
    private ViewGroup findParentGroup(View view) {
        for (ViewParent p = view.getParent(); p != null; p = p.getParent()) {
            if (p instanceof ViewGroup && !(p instanceof ViewPager)) {
                return (ViewGroup) p;
            }
            if (!(p instanceof View)) {
                break;
            }
        }
        return null;
    }

    /**
     * Places one item: creates the overlay on first use, resolves the target, registers the item
     * under it, then adds it to the layout either now or after the target's next layout pass. A
     * target id that resolves to no view leaves the item unregistered and unshown.
     */
    private void attachGuide(GuideItem guide) {
        if (parentView == null) {
            Logger.logError(TAG, "parentView is null, call with(Activity activity) or with(View view) first");
            return;
        }
        if (guideLayout == null) {
            guideLayout = new GuideLayout(context);
            // The overlay takes the anchor's layout params, so it follows the same size rules as
            // the anchor inside the parent.
            if (anchorView != null && anchorView.getLayoutParams() != null) {
                guideLayout.setLayoutParams(anchorView.getLayoutParams());
            }
            if (guideClickListener != null) {
                guideLayout.setOnGuideClickListener(guideClickListener);
            }
            parentView.addView(guideLayout);
        }

        final View target = guide.targetView == null ?
                anchorView.findViewById(guide.targetId) : guide.targetView;
        if (target == null) {
            return;
        }
        // Registered before placement, so a dismissView call that arrives while placement is
        // deferred removes it, and the deferred step below then finds nothing to add.
        ArrayList<GuideItem> myGuides = pendingGuides.get(target);
        if (myGuides == null) {
            myGuides = new ArrayList<GuideItem>();
            pendingGuides.put(target, myGuides);
        }
        myGuides.add(guide);
        final GuideItem thisGuide = guide;

        Rect rect = getRectInWindow(target);
        // A zero measured width or height means the target has not been laid out, so its rectangle
        // would be empty.
        boolean isMeasured = target.getMeasuredWidth() != 0 && target.getMeasuredHeight() != 0;
        if (isMeasured) {
            guideLayout.addItem(rect, guide);
        } else {
            // wait for the target to be laid out before placing the guide
            target.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            // Removed on the first callback so the item is added once, not on
                            // every later layout pass.
                            target.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            // The position is read again 200 ms after the layout pass rather than
                            // taken from the rectangle above, which was computed before the target
                            // was laid out.
                            target.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    ArrayList<GuideItem> current = pendingGuides.get(target);
                                    // Skips the item if dismissView ran during the wait and
                                    // removed it.
                                    if (current == null || !current.contains(thisGuide)) {
                                        return;
                                    }
                                    Rect currentRect = getRectInWindow(target);
                                    guideLayout.addItem(currentRect, thisGuide);
                                }
                            }, 200);
                        }
                    }
            );
        }
    }

    /**
     * Entry point for GuideAction: checks the store key, attaches the item when allowed, and
     * schedules an automatic dismissal when delayMillis is positive. The timer is set whenever
     * delayMillis is above zero and an overlay exists, even when this item itself was skipped. It
     * calls dismissView on the target, which removes every item registered there, not only this
     * one.
     */
    private void dispatch(GuideAction actions) {
        String storeKey = actions.guide.storeKey;
        boolean shouldShow = true;
        if (!TextUtils.isEmpty(storeKey)) {
            // guides with a store key are shown only until they are marked
            shouldShow = !Preferences.getInstance().getBoolean(storeKey, false);
        }
        if (shouldShow) {
            attachGuide(actions.guide);
        }

        final GuideItem guide = actions.guide;
        if (guide.delayMillis > 0 && guideLayout != null) {
            final View target = (guide.targetView == null) ?
                    anchorView.findViewById(guide.targetId) : guide.targetView;
            guideLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismissView(target);
                }
            }, guide.delayMillis);
        }
    }

    /**
     * Builds the view's measured box in window coordinates. For example, location (100, 300) with
     * a measured size of 200 by 50 gives Rect(100, 300, 300, 350). An unmeasured view yields a
     * zero-size rectangle at its location.
     */
    private Rect getRectInWindow(View view) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        Rect rect = new Rect();
        rect.set(location[0], location[1],
                location[0] + view.getMeasuredWidth(),
                location[1] + view.getMeasuredHeight());
        return rect;
    }

    /**
     * Starts a chain: links the item to this helper, which GuideAction needs in order to dispatch,
     * then returns a builder whose setTargetView or setTargetId yields the GuideAction that shows
     * the item.
     */
    public GuideBuilder with(@NonNull GuideItem guide) {
        guide.setHelper(this);
        return new GuideBuilder(guide);
    }

    /**
     * Resolves the id under the anchor, then removes every item registered on that view. Ids that
     * find no view are ignored.
     */
    public void dismissById(@IdRes int id) {
        if (anchorView != null) {
            View view = anchorView.findViewById(id);
            if (view != null) {
                dismissView(view);
            }
        }
    }

    /**
     * Removes each registered item of the view from the overlay and drops the view's entry.
     * Nothing happens before the overlay exists or when the view has no entry.
     */
    public void dismissView(View view) {
        ArrayList<GuideItem> guides = pendingGuides.get(view);
        if (guides != null && guideLayout != null) {
            for (GuideItem guide : guides) {
                guideLayout.removeItem(guide);
            }
            guides.clear();
            pendingGuides.remove(view);
        }
    }

    /**
     * Base for one guide: subclasses build the view in createView and position it in layoutGuide,
     * which receives a suggested rectangle, the target rectangle, the parent rectangle and an int
     * value. The public fields are filled by GuideBuilder and read by GuideHelper.
     */
    public static abstract class GuideItem {

        public int targetId;
        public View targetView;
        private GuideLayout.GuideLayoutParams layoutParams;

        public View.OnClickListener clickListener;
        public boolean cancelable;

        /**
         * Set by GuideBuilder.setPersistent and read back through isPersistent.
         */
        public boolean persistent;
        public String storeKey;

        /**
         * Auto-dismiss time in milliseconds. dispatch schedules it only when it is above zero, so
         * the default of -1 leaves the guide up until it is dismissed.
         */
        public int delayMillis = -1;

        /**
         * Set by GuideHelper.with. GuideAction dispatches through it, so an item must go through
         * with() before any GuideAction method is called.
         */
        public GuideHelper helper;

        public abstract View createView(Context context, GuideLayout guideLayout);

        public abstract Rect layoutGuide(Rect rect, Rect targetRect, Rect parent, int position);

        /**
         * The default does nothing and returns false. MessageBarGuide overrides it to run a hide
         * animation, remove its own view and return true.
         */
        public boolean dismiss(GuideLayout guideLayout) {
            return false;
        }

        /**
         * Records the store key as true in Preferences, which makes dispatch skip this item on
         * later runs. Items without a key record nothing.
         */
        public void markDismissed() {
            if (!TextUtils.isEmpty(storeKey)) {
                Preferences.getInstance().putBoolean(storeKey, true);
            }
        }

        /**
         * Empty hook; MessageBarGuide overrides it to start its slide-in animation.
         */
        public void show() {
        }

        /**
         * Sets the anchor field. GuideAction passes 1002, 1004 or 1005 here.
         */
        public void setAnchor(int anchor) {
            if (layoutParams == null) {
                layoutParams = new GuideLayout.GuideLayoutParams();
            }
            layoutParams.anchor = anchor;
        }

        /**
         * Sets the alignment field.
         */
        public void setAlignment(int alignment) {
            if (layoutParams == null) {
                layoutParams = new GuideLayout.GuideLayoutParams();
            }
            layoutParams.alignment = alignment;
        }

        public void setHelper(GuideHelper helper) {
            this.helper = helper;
        }

        /**
         * Created lazily. The same instance is shared by setAnchor, setAlignment and setMargins.
         */
        public GuideLayout.GuideLayoutParams getLayoutParams() {
            if (layoutParams == null) {
                layoutParams = new GuideLayout.GuideLayoutParams();
            }
            return layoutParams;
        }

        public boolean isPersistent() {
            return persistent;
        }
    }

    /**
     * Fluent setters for an item's options. The two target setters end the chain by returning a
     * GuideAction, so options must be set before the target.
     */
    public static class GuideBuilder {

        private GuideItem guide;

        public GuideBuilder(@NonNull GuideItem guide) {
            this.guide = guide;
        }

        public GuideBuilder setPersistent() {
            guide.persistent = true;
            return this;
        }

        public GuideBuilder setStoreKey(String key) {
            guide.storeKey = key;
            return this;
        }

        /**
         * Values of zero or below turn off the automatic dismissal in dispatch.
         */
        public GuideBuilder setDelay(int delayMillis) {
            guide.delayMillis = delayMillis;
            return this;
        }

        public GuideAction setTargetView(View target) {
            guide.targetView = target;
            return new GuideAction(guide);
        }

        /**
         * The id is looked up under the helper's anchor view at dispatch time, and again when the
         * delayed dismissal is scheduled.
         */
        public GuideAction setTargetId(@IdRes int id) {
            guide.targetId = id;
            return new GuideAction(guide);
        }
    }

    /**
     * Last step of a chain: each method writes an anchor and an alignment value into the item's
     * shared layout params and then dispatches it, so calling one of them is what shows the guide.
     * The no-argument forms pass 1 for dismiss and 32 for the other two.
     */
    public static class GuideAction {
        private GuideItem guide;

        public GuideAction(@NonNull GuideItem guide) {
            this.guide = guide;
        }

        private void dispatch() {
            guide.helper.dispatch(this);
        }

        public void dismiss() {
            dismissWithFlag(1);
        }

        public void dismissWithFlag(int alignment) {
            guide.setAnchor(1005);
            guide.setAlignment(alignment);
            dispatch();
        }

        public void nextStep() {
            nextStepWithFlag(32);
        }

        public void nextStepWithFlag(int alignment) {
            guide.setAnchor(1002);
            guide.setAlignment(alignment);
            dispatch();
        }

        public void finish() {
            finishWithFlag(32);
        }

        public void finishWithFlag(int alignment) {
            guide.setAnchor(1004);
            guide.setAlignment(alignment);
            dispatch();
        }
    }

    /**
     * Bar with a text message that slides in from above its own top edge when shown and slides
     * back up before it is removed. It fills whatever rectangle layoutGuide receives and ignores
     * the target and parent rectangles.
     */
    public static class MessageBarGuide extends GuideItem {
        private View barView;
        private TextView messageView;
        private CharSequence message;

        public MessageBarGuide(CharSequence message) {
            this.message = message;
        }

        /**
         * Moves the text view from minus its measured height to zero over 300 ms, so a measured
         * height of 120 gives a slide from -120 to 0. Before the text is measured its height is 0,
         * and no movement is visible.
         */
        private ObjectAnimator createShowAnimator() {
            int measuredHeight = messageView.getMeasuredHeight();
            ObjectAnimator animator = ObjectAnimator.ofFloat(messageView, "translationY",
                    -measuredHeight * 1.0f, 0f);
            // Auto-cancel stops any still-running animator on the same target and property, so a
            // show and a hide started in quick succession do not overlap.
            animator.setAutoCancel(true);
            animator.setDuration(300);
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            return animator;
        }

        private ObjectAnimator createHideAnimator() {
            int measuredHeight = messageView.getMeasuredHeight();
            ObjectAnimator animator = ObjectAnimator.ofFloat(messageView, "translationY",
                    0f, -measuredHeight * 1.0f);
            animator.setAutoCancel(true);
            animator.setDuration(300);
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            return animator;
        }

        @Override
        public Rect layoutGuide(Rect rect, Rect targetRect, Rect parent, int position) {
            barView.layout(rect.left, rect.top, rect.right, rect.bottom);
            return rect;
        }

        @Override
        public View createView(Context context, GuideLayout guideLayout) {
            // Inflated without attaching, so the overlay can place the view itself through
            // layoutGuide.
            barView = LayoutInflater.from(context)
                    .inflate(R.layout.layout_message_bar, guideLayout, false);
            messageView = (TextView) barView.findViewById(R.id.message_bar_text);
            messageView.setText(message);
            return barView;
        }

        @Override
        public boolean dismiss(final GuideLayout guideLayout) {
            // Returns true right away, while removal of the bar view waits for onAnimationEnd.
            ObjectAnimator animator = createHideAnimator();
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    guideLayout.removeView(MessageBarGuide.this.barView);
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }

                @Override
                public void onAnimationStart(Animator animation) {
                }
            });
            animator.start();
            return true;
        }

        @Override
        public void show() {
            super.show();
            createShowAnimator().start();
        }
    }

    /**
     * Reward label with an icon that stays still until markDismissed. It then spends 350 ms
     * drifting away, growing its icon, pulling the text and icon together and fading out, and
     * removes itself from the overlay at the end. Size and offset fields start in dp and are
     * converted to pixels in createView.
     */
    public static class RewardAnimGuide extends GuideItem {
        private TextView rewardView;
        private int offsetX = 5;
        private int offsetY = 40;

        private int iconSize = 21;
        private int iconMaxSize = 31;
        private int durationMillis = 350;

        private int padding = 2;
        private boolean iconOnRight = false;

        private Drawable iconDrawable;
        private ValueAnimator animator;

        private GuideLayout guideLayout;
        private int sizeDelta;

        public RewardAnimGuide() {

        }

        /**
         * With the icon on the right, offsetX turns negative, so the drift goes right instead of
         * left.
         */
        public RewardAnimGuide(int iconSize, boolean iconOnRight) {
            this.iconSize = iconSize;
            this.iconOnRight = iconOnRight;
            if (iconOnRight) {
                this.offsetX = -5;
            }
        }

        @Override
        public Rect layoutGuide(Rect rect, Rect targetRect, Rect parent, int i) {
            rewardView.layout(rect.left, rect.top, rect.right, rect.bottom);
            return rect;
        }

        @Override
        public View createView(Context context, GuideLayout guideLayout) {
            this.guideLayout = guideLayout;
            rewardView = (TextView) LayoutInflater.from(context)
                    .inflate(R.layout.guide_reward_anim, guideLayout, false);
            rewardView.setLayoutParams(getLayoutParams());

            // Overwrites the dp fields with pixel values. At density 3 with the defaults, offsetY
            // 40 becomes 120, iconSize 21 becomes 63, iconMaxSize 31 becomes 93 and sizeDelta
            // becomes 30.
            float density = context.getResources().getDisplayMetrics().density;
            offsetX = Math.round(offsetX * density);
            offsetY = Math.round(offsetY * density);
            iconSize = Math.round(iconSize * density);
            iconMaxSize = Math.round(iconMaxSize * density);
            sizeDelta = Math.round(iconMaxSize - iconSize);
            padding = Math.round(padding * density);

            iconDrawable = context.getResources().getDrawable(R.drawable.icon_reward_count);
            iconDrawable.setBounds(0, 0, iconSize, iconSize);

            if (iconOnRight) {
                rewardView.setCompoundDrawables(null, null, iconDrawable, null);
            } else {
                rewardView.setCompoundDrawables(iconDrawable, null, null, null);
            }

            // Runs from 0 to 1 linearly, and every frame derives translation, icon size, padding
            // and alpha from that value.
            animator = ValueAnimator.ofFloat(0, 1f);
            animator.setDuration(durationMillis);
            animator.setInterpolator(new LinearInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Traced at value 0.5 with density 3 and the defaults: translationY is -60,
                    // the icon is 63 + 15 = 78 px, padding is round(6 - 7.5) = -1 and alpha is
                    // 0.75. Alpha stays above 1 until the value passes one third.
                    float value = (Float) animation.getAnimatedValue();
                    rewardView.setTranslationX(-offsetX * value);
                    rewardView.setTranslationY(-offsetY * value);
                    int newSize = iconSize + Math.round(sizeDelta * value);
                    // The bounds are changed and the drawable is set again so the TextView picks
                    // up the new icon size.
                    iconDrawable.setBounds(0, 0, newSize, newSize);
                    if (iconOnRight) {
                        rewardView.setCompoundDrawables(null, null, iconDrawable, null);
                    } else {
                        rewardView.setCompoundDrawables(iconDrawable, null, null, null);
                    }
                    rewardView.setCompoundDrawablePadding(Math.round(padding - padding * 2.5f * value));
                    rewardView.setAlpha(1.5f * (1f - value));
                    // The last frame delivers exactly 1, and that is when the item removes itself
                    // through the overlay.
                    if (value == 1) {
                        RewardAnimGuide.this.guideLayout.removeItem(RewardAnimGuide.this);
                    }
                }
            });
            return rewardView;
        }

        /**
         * Starts the exit animation after recording the store key. If createView has not run, only
         * the key is recorded.
         */
        @Override
        public void markDismissed() {
            super.markDismissed();
            if (animator != null) {
                animator.start();
            }
        }
    }

    /**
     * Hint bubble with text, whose margins and optional view id come from the constructor and
     * whose arrow is set in layoutGuide. The margins live in the shared layout params, so they
     * apply whether they are set before or after createView.
     */
    public static class HintGuide extends GuideItem {
        private CharSequence hintText;
        private HintBubbleView hintView;
        private int viewId;

        public HintGuide(CharSequence hintText) {
            // -1 means no view id is assigned, and a single margin value applies to all four
            // sides.
            this(hintText, -1, 0);
        }

        public HintGuide(CharSequence hintText, @IdRes int viewId, int margin) {
            this(hintText, viewId, margin, margin, margin, margin);
        }

        public HintGuide(CharSequence hintText, @IdRes int viewId,
                         int marginLeft, int marginTop, int marginRight, int marginBottom) {
            this.hintText = hintText;
            this.viewId = viewId;
            setMargins(marginLeft, marginTop, marginRight, marginBottom);
        }

        /**
         * Moves a rectangle horizontally into the parent, keeping its width when it fits. With a
         * parent spanning 0..1080, -40..500 becomes 0..540 and 900..1200 becomes 780..1080. A
         * rectangle that overflows both sides takes the parent's span. The rectangle is changed in
         * place.
         */
        private void clampHorizontal(Rect rect, Rect parent) {
            if (rect.left < parent.left && rect.right > parent.right) {
                rect.left = parent.left;
                rect.right = parent.right;
            } else if (rect.left < parent.left) {
                int delta = parent.left - rect.left + rect.right;
                rect.left = parent.left;
                rect.right = Math.min(delta, parent.right);
            } else if (rect.right > parent.right) {
                int delta = rect.right - parent.right;
                int left = rect.left - delta;
                rect.right = parent.right;
                rect.left = Math.max(left, parent.left);
            }
        }

        @Override
        public Rect layoutGuide(Rect srcRect, Rect targetRect, Rect parent, int alignment) {
            switch (alignment) {
                case 1001:
                    hintView.setArrowPosition(3, targetRect.centerX());
                    break;
                case 1002:
                    clampHorizontal(srcRect, parent);
                    hintView.setArrowPosition(4, targetRect.centerX());
                    break;
                case 1003:
                    hintView.setArrowPosition(1, targetRect.centerX());
                    break;
                case 1004:
                    clampHorizontal(srcRect, parent);
                    hintView.setArrowPosition(2, targetRect.centerX());
                    break;
                default:
            }
            hintView.layout(srcRect.left, srcRect.top, srcRect.right, srcRect.bottom);
            return srcRect;
        }

        @Override
        public View createView(Context context, GuideLayout guideLayout) {
            hintView = new HintBubbleView(context);
            hintView.setLayoutParams(getLayoutParams());
            hintView.setHintText(hintText);

            guideLayout.getLayoutParams();
            // The default of -1 leaves the view without an id.
            if (viewId > -1) {
                hintView.setId(viewId);
            }
            return hintView;
        }

        /**
         * Writes into the same params object the view holds. Setting it again on an existing view
         * requests a new layout with the new margins.
         */
        public void setMargins(int marginLeft, int marginTop, int marginRight, int marginBottom) {
            GuideLayout.GuideLayoutParams params = getLayoutParams();
            params.marginLeft = marginLeft;
            params.marginTop = marginTop;
            params.marginRight = marginRight;
            params.marginBottom = marginBottom;
            if (hintView != null) {
                hintView.setLayoutParams(params);
            }
        }
    }

    /**
     * Bubble for a member verification message with an info link. It flips to the other side of
     * the target when it would leave the parent vertically, and turns its arrow to match. Unlike
     * HintGuide, it works on a copy of the suggested rectangle.
     */
    public static class MemberAuthGuide extends GuideItem {
        private CharSequence message;
        private BubbleView bubbleView;
        private GuideLayout guideLayout;
        private Context context;

        public MemberAuthGuide(CharSequence message) {
            this.message = message;
        }

        /**
         * The space after the placeholder keeps the icon apart from the message. The icon is a
         * square sized from member_auth_icon_size.
         */
        private CharSequence buildMessage(Context context, CharSequence message) {
            // the leading character is replaced by the member icon
            SpannableStringBuilder builder = new SpannableStringBuilder("I " + message);
            Drawable drawable = context.getResources().getDrawable(R.drawable.icon_member_auth);
            int size = context.getResources().getDimensionPixelSize(R.dimen.member_auth_icon_size);
            drawable.setBounds(0, 0, size, size);
            builder.setSpan(new CenteredImageSpan(drawable), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return builder;
        }

        /**
         * Same clamp as HintGuide.clampHorizontal: keeps the width when it fits, otherwise pins
         * the rectangle to the parent's edges.
         */
        private void clampHorizontal(Rect rect, Rect parent) {
            if (rect.left < parent.left && rect.right > parent.right) {
                rect.left = parent.left;
                rect.right = parent.right;
            } else if (rect.left < parent.left) {
                int delta = parent.left - rect.left + rect.right;
                rect.left = parent.left;
                rect.right = Math.min(delta, parent.right);
            } else if (rect.right > parent.right) {
                int delta = rect.right - parent.right;
                int left = rect.left - delta;
                rect.right = parent.right;
                rect.left = Math.max(left, parent.left);
            }
        }

        /**
         * For 1004, a bottom overflow moves the rectangle up; for 1002, a top overflow moves it
         * down. In both cases it moves by the target height plus its own height, which puts it on
         * the other side of the target. Example: with a target height of 100, a bubble at
         * 1800..2000 in a parent ending at 1920 moves by -300 to 1500..1700. Returns whether it
         * moved.
         */
        private boolean shiftVertically(Rect srcRect, Rect targetRect,
                                        Rect parent, int alignment) {
            boolean shouldShift = false;
            if (alignment == 1004) {
                if (srcRect.bottom > parent.bottom) {
                    srcRect.offset(0, -(targetRect.height() + srcRect.height()));
                    shouldShift = true;
                }
            } else if (alignment == 1002) {
                if (srcRect.top < parent.top) {
                    srcRect.offset(0, targetRect.height() + srcRect.height());
                    shouldShift = true;
                }
            }
            return shouldShift;
        }

        @Override
        public Rect layoutGuide(Rect srcRect, Rect targetRect, Rect parent, int alignment) {
            Logger.logInfo("bTest", "suggestRect=" + srcRect + "\n" +
                    "targetRect=" + targetRect + "\n" +
                    "containerRect=" + parent);
            boolean shouldShift = false;
            // Works on a copy, so the caller's suggested rectangle is left untouched.
            Rect rect = new Rect(srcRect);
            switch (alignment) {
                case 1002:
                    shouldShift = shiftVertically(rect, targetRect, parent, alignment);
                    clampHorizontal(rect, parent);
                    // A flipped bubble gets the arrow direction of the opposite case.
                    int direction = shouldShift ? 2 : 4;
                    bubbleView.setArrowPosition(direction, targetRect.centerX());
                    break;
                case 1001:
                    bubbleView.setArrowPosition(3, targetRect.centerX());
                    break;
                case 1004:
                    shouldShift = shiftVertically(rect, targetRect, parent, alignment);
                    clampHorizontal(rect, parent);
                    direction = shouldShift ? 4 : 2;
                    bubbleView.setArrowPosition(direction, targetRect.centerX());
                    break;
                case 1003:
                    bubbleView.setArrowPosition(1, targetRect.centerX());
                    break;
                default:
            }
            // Only the top edge moves: 10 px down normally, 10 px up when flipped, so the laid-out
            // view is 10 px shorter or taller than the returned rectangle.
            int yDelta = shouldShift ? -10 : 10;
            bubbleView.layout(rect.left, (yDelta + rect.top), rect.right, rect.bottom);
            return rect;
        }

        @Override
        public View createView(Context context, final GuideLayout guideLayout) {
            this.guideLayout = guideLayout;
            this.context = context;
            bubbleView = new BubbleView(context);
            // The content gets a fixed width from a dimension and wrap-content height, and is
            // wrapped inside the BubbleView.
            int bubbleWidth = context.getResources().getDimensionPixelSize(R.dimen.member_auth_bubble_width);
            View contentView = LayoutInflater.from(context)
                    .inflate(R.layout.layout_member_auth_bubble, guideLayout, false);
            TextView titleView = (TextView) contentView.findViewById(R.id.member_auth_title);
            View infoView = contentView.findViewById(R.id.member_auth_info);
            titleView.setText(buildMessage(context, message));

            // Opens the info screen with the context kept from createView and removes the bubble
            // straight from the overlay. Its pendingGuides entry stays.
            infoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MemberAuthInfoFragment.newInstance().launchInHost(MemberAuthGuide.this.context);
                    guideLayout.removeView(bubbleView);
                }
            });
            contentView.setLayoutParams(new ViewGroup.LayoutParams(bubbleWidth,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            bubbleView.setContentView(contentView);
            return bubbleView;
        }
    }
}
