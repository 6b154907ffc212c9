/*
 * Provides a base activity that sets up an optional toolbar and listens for app-wide bus messages.
 * While resumed, it starts activities and swaps fragments when other code posts CHANGE_ACTIVITY or
 * CHANGE_FRAGMENT messages on the default bus. While started, it offers to open a link found on
 * the clipboard and shows a notice for review events on the shared bus. Each subscription is
 * created in one lifecycle callback and ended in the matching one: onResume with onPause, onStart
 * with onStop, and onCreate with onDestroy. The activity also forwards pause and resume to
 * statistics and Glide, and provides toast and view-lookup helpers.
 */
package com.veltadex.onigiri.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.IdRes;
import android.support.annotation.StringRes;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.fantuan.onigiri.R;
import com.veltadex.onigiri.AppConstants;
import com.veltadex.onigiri.core.bus.RxBus;
import com.veltadex.onigiri.core.navigation.FragmentNavigator;
import com.veltadex.onigiri.event.ReviewEvent;
import com.veltadex.onigiri.manager.ClipboardLinkParser;
import com.veltadex.onigiri.manager.StatisticsManager;
import com.veltadex.onigiri.ui.dialog.OpenLinkConfirmDialog;
import com.veltadex.onigiri.ui.dialog.SimpleConfirmDialog;
import com.veltadex.onigiri.ui.fragment.BaseFragment;

import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

@SuppressWarnings("Convert2Lambda")
public abstract class BaseToolbarActivity extends AppCompatActivity {

    /**
     * Created in onCreate and unsubscribed in onDestroy, so addSubscription works only after
     * super.onCreate has run.
     */
    private CompositeSubscription lifecycleSubscriptions;
    protected TextView titleView;
    protected Toolbar toolbar;
    /**
     * Recreated in every onResume and unsubscribed in onPause, so activity-change messages are
     * handled only while this activity is in the foreground.
     */
    private Subscription messageSubscription;
    private FragmentNavigator fragmentSwitcher;
    private Subscription fragmentSubscription;
    /**
     * Lives from onStart to onStop; a new composite is built on each start and set to null on
     * stop.
     */
    private CompositeSubscription reviewSubscription;
    /**
     * Zero means no fragment container, and fragment-change messages are then dropped.
     */
    private int containerId = 0;

    /**
     * A message whose what equals CHANGE_ACTIVITY's ordinal must carry an Intent in obj, because
     * the map step casts it without checking. The new activity slides in from the bottom, and 0
     * means no exit animation for this one.
     */
    private void subscribeChangeActivity() {
        messageSubscription = RxBus.defaultBus.toObservable(Message.class)
                .filter(new Func1<Message, Boolean>() {
                    @Override
                    public Boolean call(Message message) {
                        return message.what == AppConstants.MessageType.CHANGE_ACTIVITY.ordinal();
                    }
                })
                .map(new Func1<Message, Intent>() {
                    @Override
                    public Intent call(Message message) {
                        return (Intent) message.obj;
                    }
                })
                .subscribe(new Action1<Intent>() {
                    @Override
                    public void call(Intent intent) {
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_bottom, 0);
                    }
                });
    }

    private void subscribeChangeFragment() {
        // This guard keeps a second live subscription from being created while one is active;
        // after onPause unsubscribes it, the next onResume builds a new one.
        if (fragmentSubscription == null || fragmentSubscription.isUnsubscribed()) {
            fragmentSubscription = RxBus.defaultBus.toObservable(Message.class)
                    .filter(new Func1<Message, Boolean>() {
                        @Override
                        public Boolean call(Message message) {
                            return message.what == AppConstants.MessageType.CHANGE_FRAGMENT.ordinal();
                        }
                    })
                    .map(new Func1<Message, BaseFragment>() {
                        @Override
                        public BaseFragment call(Message message) {
                            return (BaseFragment) message.obj;
                        }
                    })
                    .subscribe(new Action1<BaseFragment>() {
                        @Override
                        public void call(BaseFragment baseFragment) {
                            // The message is ignored unless setContainerId (or a container id set
                            // before onCreate) has given this activity a navigator to show the
                            // fragment in.
                            if (getContainerId() == 0 || fragmentSwitcher == null) {
                                return;
                            }
                            fragmentSwitcher.showFragment(baseFragment);
                        }
                    });
        }
    }

    /**
     * The parser returns null when the clipboard holds nothing usable, and then no dialog appears.
     * The clipboard is cleared only when the user confirms, so a declined link stays on the
     * clipboard.
     */
    private void offerClipboardLink() {
        final Intent intent = ClipboardLinkParser.getInstance().parseClipboardIntent(this);
        if (intent != null) {
            final OpenLinkConfirmDialog dialog = new OpenLinkConfirmDialog();
            dialog.showForResult(getSupportFragmentManager())
                    .subscribe(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean confirmed) {
                            if (confirmed) {
                                ClipboardLinkParser.getInstance().clearClipboard(BaseToolbarActivity.this);
                                startActivity(intent);
                            }
                        }
                    });
        }
    }

    /**
     * Only events with a positive groupId show the dialog; its extra button opens the review list
     * for that group.
     */
    private void subscribeReviewNotice() {
        reviewSubscription = new CompositeSubscription();
        Subscription subscription = RxBus.sharedBus.toObservable(ReviewEvent.class)
                .subscribe(new Action1<ReviewEvent>() {
                    @Override
                    public void call(ReviewEvent reviewEvent) {
                        final long groupId = reviewEvent.groupId;
                        if (groupId > 0) {
                            SimpleConfirmDialog dialog = SimpleConfirmDialog.newInstance(
                                    "话题审核中",
                                    "您刚刚发布的话题目前处于审核中，审核通过后自动发布，谢谢您的理解");
                            dialog.setExtraText("查看");
                            dialog.setPositiveClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    startActivity(ReviewListActivity.createIntent(BaseToolbarActivity.this, groupId));
                                }
                            });
                            dialog.show(getSupportFragmentManager(), "reviewShare");
                            // Posts null on the shared bus once the dialog has been shown for this
                            // event.
                            RxBus.sharedBus.post(null);
                        }
                    }
                });
        //noinspection ConstantConditions
        reviewSubscription.add(subscription);
    }

    /**
     * Setting the field to null after unsubscribing lets the next onStart build a fresh composite.
     */
    private void unsubscribeReviewNotice() {
        if (reviewSubscription != null && !reviewSubscription.isUnsubscribed()) {
            reviewSubscription.unsubscribe();
        }
        reviewSubscription = null;
    }

    /**
     * The navigator is built right away, so a fragment-change message that arrives later can be
     * shown in this container.
     */
    public void setContainerId(@IdRes int containerId) {
        this.containerId = containerId;
        fragmentSwitcher = new FragmentNavigator(this, containerId);
    }

    @IdRes
    public int getContainerId() {
        return containerId;
    }

    /**
     * The cast is unchecked, so a view of the wrong type fails with ClassCastException where the
     * caller assigns the result, not here.
     */
    public <T extends View> T findView(@IdRes int id) {
        //noinspection unchecked
        return (T) findViewById(id);
    }

    /**
     * When the layout has no toolbar, initToolbar leaves the field null, so every later call looks
     * the view up again.
     */
    protected void ensureToolbar() {
        if (toolbar == null) {
            initToolbar();
        }
    }

    /**
     * Does nothing when the layout lacks R.id.toolbar or R.id.toolbar_title.
     */
    public void setTitleRes(@StringRes int titleRes) {
        ensureToolbar();
        if (titleView != null) {
            titleView.setText(titleRes);
        }
    }

    public void setTitleText(String text) {
        ensureToolbar();
        if (titleView != null) {
            titleView.setText(text);
        }
    }

    protected void initToolbar() {
        toolbar = findView(R.id.toolbar);
        if (toolbar == null) {
            return;
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNavigationClick(v);
            }
        });
        titleView = findView(R.id.toolbar_title);
    }

    /**
     * By default the navigation icon closes the activity; subclasses override this for other
     * behavior.
     */
    protected void onNavigationClick(View view) {
        finish();
    }

    public void addSubscription(Subscription subscription) {
        lifecycleSubscriptions.add(subscription);
    }

    public void showToast(@StringRes int msgResId) {
        showToast(msgResId, Toast.LENGTH_SHORT);
    }

    public void showToast(@StringRes int msgResId, int length) {
        Toast.makeText(this, msgResId, length).show();
    }

    public void showToast(String msg) {
        showToast(msg, Toast.LENGTH_SHORT);
    }

    /**
     * A null or empty message shows no toast.
     */
    public void showToast(String msg, int length) {
        if (!TextUtils.isEmpty(msg)) {
            Toast.makeText(this, msg, length).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lifecycleSubscriptions = new CompositeSubscription();
        // Covers subclasses that set containerId before calling super.onCreate; otherwise the
        // navigator is created later by setContainerId.
        if (getContainerId() != 0) {
            fragmentSwitcher = new FragmentNavigator(this, getContainerId());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (lifecycleSubscriptions != null) {
            lifecycleSubscriptions.unsubscribe();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Both bus subscriptions end here and are rebuilt in onResume. The statistics page that
        // ends here is the one startPage opened in the matching onResume.
        if (messageSubscription != null) {
            messageSubscription.unsubscribe();
        }
        if (fragmentSubscription != null) {
            fragmentSubscription.unsubscribe();
        }
        StatisticsManager.getInstance().pauseSession(this);
        StatisticsManager.getInstance().endPage(getClass());
        Glide.with(this).pauseRequests();
    }

    @Override
    protected void onResume() {
        super.onResume();
        subscribeChangeActivity();
        subscribeChangeFragment();
        StatisticsManager.getInstance().resumeSession(this);
        StatisticsManager.getInstance().startPage(getClass());
        Glide.with(this).resumeRequests();
    }

    @Override
    protected void onStart() {
        super.onStart();
        Glide.with(this).onStart();
        // SplashActivity does not get the clipboard-link prompt; every other subclass checks the
        // clipboard each time it starts.
        if (!(this instanceof SplashActivity)) {
            offerClipboardLink();
        }
        subscribeReviewNotice();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Glide.with(this).onStop();
        // Pairs with subscribeReviewNotice in onStart, so review events are not shown while the
        // activity is stopped.
        unsubscribeReviewNotice();
    }
}
