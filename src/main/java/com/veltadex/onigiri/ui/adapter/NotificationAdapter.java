/*
 * Lists notifications, followed by an optional footer row whose tap posts a ClickEvent on the
 * default RxBus. Each notification row shows title, avatar, origin, a message with a colored
 * action prefix, relative time and a read or unread background. Tapping a row marks it clicked
 * both locally and through PushNotificationManager, then opens a screen chosen from the
 * destination type. Reply and question destinations first fetch the linked object and open the
 * screen when the response arrives on the main thread.
 */
package com.veltadex.onigiri.ui.adapter;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fantuan.onigiri.R;
import com.veltadex.onigiri.api.ApiNetManager;
import com.veltadex.onigiri.api.api.mimir.QuestionApi;
import com.veltadex.onigiri.api.model.mimir.NotificationResponse;
import com.veltadex.onigiri.api.model.mimir.QuestionResponse;
import com.veltadex.onigiri.api.model.mimir.ReplyWithParentResponse;
import com.veltadex.onigiri.core.bus.RxBus;
import com.veltadex.onigiri.manager.PushNotificationManager;
import com.veltadex.onigiri.manager.ShareManager;
import com.veltadex.onigiri.ui.activity.BillingActivity;
import com.veltadex.onigiri.ui.activity.MyQuestionActivity;
import com.veltadex.onigiri.ui.activity.ShareDetailActivity;
import com.veltadex.onigiri.ui.adapter2.BaseViewHolder;
import com.veltadex.onigiri.ui.helper.ApiErrorSubscriber;
import com.veltadex.onigiri.ui.helper.CircleImageTarget;
import com.veltadex.onigiri.util.DateTimeUtils;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class NotificationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type of each notification row.
     */
    private static final int NORMAL_ITEM = 0;
    /**
     * View type of the trailing footer row.
     */
    private static final int FOOTER_ITEM = 1;

    private List<NotificationResponse> notifications = new ArrayList<>();
    /**
     * Starts true, so an empty adapter still has one item: the footer.
     */
    private boolean hasFooter = true;

    /**
     * Returns the last notification in the list, or null when there is none.
     */
    public NotificationResponse lastNotification() {
        if (notifications == null || notifications.isEmpty()) {
            return null;
        } else {
            return notifications.get(notifications.size() - 1);
        }
    }

    public void setNotifications(List<NotificationResponse> notifications) {
        this.notifications.clear();
        this.notifications.addAll(notifications);
        notifyDataSetChanged();
    }

    public void setFooterShown(boolean shown) {
        boolean hadFooter = this.hasFooter;
        // Nothing is notified when the footer state does not change.
        this.hasFooter = shown;
        // The footer's position is the notification count, whether it comes or goes.
        if (hadFooter && !shown) {
            notifyItemRemoved(notifications.size());
        } else if (shown && !hadFooter) {
            notifyItemInserted(notifications.size());
        }
    }

    /**
     * The parameter shadows the field, so the count on the notify line is the size of the incoming
     * list. For example, with 20 items present and 10 appended, the insert is at 20 with a count
     * of 10, and the footer moves to 30.
     */
    public void appendNotifications(List<NotificationResponse> notifications) {
        int position = this.notifications.size();
        this.notifications.addAll(notifications);
        notifyItemRangeInserted(position, notifications.size());
    }

    @Override
    public int getItemCount() {
        return notifications.size() + (hasFooter ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // The footer is always the last position. For example, with 5 notifications and a footer
        // the count is 6, and position 5 is the footer.
        if (hasFooter && position == getItemCount() - 1) {
            return FOOTER_ITEM;
        }

        return NORMAL_ITEM;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Holder class, not view type, decides the binding, so each holder gets only its own kind
        // of bind.
        if (holder instanceof NotificationViewHolder) {
            ((NotificationViewHolder) holder).bind(notifications.get(position));
        }
        if (holder instanceof FooterViewHolder) {
            ((FooterViewHolder) holder).bindClick();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        if (viewType == NORMAL_ITEM) {
            return new NotificationViewHolder(inflater.inflate(R.layout.item_notification, parent, false));
        } else if (viewType == FOOTER_ITEM) {
            return new FooterViewHolder(inflater.inflate(R.layout.footer_notification, parent, false));
        }

        // getItemViewType returns only NORMAL_ITEM or FOOTER_ITEM, so this adapter's own types
        // never reach this return.
        return null;
    }

    private class FooterViewHolder extends BaseViewHolder<Object> {
        public FooterViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * The listener is set again on each bind; it carries no per-item state.
         */
        public void bindClick(){
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    RxBus.defaultBus.post(new ClickEvent());
                }
            });
        }
    }

    private class NotificationViewHolder extends BaseViewHolder<Object> {
        public ImageView avatar = (ImageView) findView(R.id.avatar);
        public TextView titleView = (TextView) findView(R.id.name);
        public TextView originView = (TextView) findView(R.id.source);
        public TextView messageView = (TextView) findView(R.id.message);
        public TextView timeView = (TextView) findView(R.id.time);

        public NotificationViewHolder(View view) {
            super(view);
        }

        /**
         * Builds the message with an optional action prefix. Only the prefix is colored; the
         * span's end is exclusive, so the appended message stays in the default color.
         */
        private Spannable buildMessage(NotificationResponse notification) {
            int color = ContextCompat.getColor(context, R.color.text_secondary);
            ForegroundColorSpan actionColor = new ForegroundColorSpan(color);

            // -1 marks "no prefix", which covers a null activity or any value outside the four
            // cases.
            int actionStr = -1;
            if (notification.getActivity() != null) {
                switch (notification.getActivity()) {
                    case "comment":
                        actionStr = R.string.notification_action_comment;
                        break;
                    case "ask":
                        actionStr = R.string.notification_action_ask;
                        break;
                    case "answer":
                        actionStr = R.string.notification_action_answer;
                        break;
                    case "reply":
                        actionStr = R.string.notification_action_reply;
                        break;

                }
            }
            SpannableStringBuilder builder = new SpannableStringBuilder();
            if (actionStr != -1) {
                builder.append(context.getString(actionStr));
                builder.setSpan(actionColor, 0, builder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            int lengthBefore = builder.length();
            builder.append(notification.getMessage());

            if ("null".equals(notification.getDestination())) {
            }
            return builder;
        }

        public void bind(final NotificationResponse notification) {
            titleView.setText(notification.getTitle());
            Glide.with(itemView.getContext()).load(notification.getAvatar().getNormal())
                    .asBitmap().into(
                    new CircleImageTarget(avatar));
            String origin = notification.getOrigin();
            // An empty or null origin hides its view, so the row takes no space for it.
            if (TextUtils.isEmpty(origin)) {
                originView.setVisibility(View.GONE);
            } else {
                originView.setVisibility(View.VISIBLE);
                originView.setText(origin);
            }
            messageView.setText(buildMessage(notification), TextView.BufferType.SPANNABLE);
            timeView.setText(DateTimeUtils.formatRelativeTime(notification.getCreatedAt()));
            // Clicked notifications use the normal list background; the others use the unread
            // background.
            if (notification.getClicked()) {
                itemView.setBackgroundResource(R.drawable.selector_common_list_item);
            } else {
                itemView.setBackgroundResource(R.drawable.selector_item_unread_notification);
            }

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at click time, so the flag goes to the item now in this
                    // row even if rows moved after binding. Rebinding the row switches it to the
                    // clicked background at once, before the server call returns.
                    notifications.get(getAdapterPosition()).setClicked(true);
                    notifyItemChanged(getAdapterPosition());
                    // The server response is received but not used.
                    PushNotificationManager.getInstance().markNotificationClicked(String.valueOf(notification.getId()))
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new ApiErrorSubscriber() {
                                public void handleResponse(NotificationResponse notificationResponse) {

                                }

                                @Override
                                public void onNext(Object o) {
                                    // onNext hands an untyped object on, so it is cast to the
                                    // expected response type here.
                                    handleResponse((NotificationResponse) o);
                                }
                            });
                    String dstType = notification.getDestination();
                    String dstId = notification.getDestinationId();
                    int id;
                    // A null or non-numeric destination id turns into -1 and is still passed to
                    // the chosen screen.
                    try {
                        id = Integer.parseInt(dstId);
                    } catch (Exception e) {
                        id = -1;
                    }

                    Intent intent = null;
                    // Three destination types map straight to an intent. The income screen always
                    // gets 1 and ignores the id.
                    switch (dstType) {
                        case "group_questions":
                            intent = MyQuestionActivity.createIntent(view.getContext(), id);
                            break;
                        case "share":
                            intent = ShareDetailActivity.createIntent(view.getContext(), id);
                            break;
                        case "income":
                            intent = BillingActivity.createIntent(view.getContext(), 1);
                            break;
                    }
                    // Other types leave intent null, and only reply and question go on to a
                    // network lookup; any further type does nothing after the mark-clicked call.
                    if (intent != null) {
                        view.getContext().startActivity(intent);
                    } else if ("reply".equals(dstType)) {
                        // 获取到reply所属的share的id
                        ShareManager.getInstance().getReply(id).observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new ApiErrorSubscriber() {
                                    public void handleResponse(ReplyWithParentResponse replyWithParentResponse) {
                                        // Opens the share detail for the reply's parent, anchored
                                        // at the reply by its id.
                                        NotificationViewHolder.this.context.startActivity(ShareDetailActivity.createReplyIntent(NotificationViewHolder.this.context, replyWithParentResponse.getParentId(), ShareDetailActivity.AnchorType.Reply, replyWithParentResponse.getId()));
                                    }

                                    @Override
                                    public void onNext(Object o) {
                                        handleResponse((ReplyWithParentResponse) o);
                                    }
                                });
                    } else if ("question".equals(dstType)) {
                        // The question is fetched on the io scheduler. Its group id and question
                        // id then open the question screen.
                        ApiNetManager.getInstance().getApi(QuestionApi.class)
                                .getQuestion(null,id)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new ApiErrorSubscriber() {
                                    public void handleResponse(QuestionResponse questionResponse) {
                                        NotificationViewHolder.this.context.startActivity(MyQuestionActivity.createIntent(NotificationViewHolder.this.context,questionResponse.getGroupId(),questionResponse.getId()));
                                    }

                                    @Override
                                    public void onNext(Object o) {
                                        handleResponse((QuestionResponse) o);
                                    }
                                });

                    }
                }
            });

        }
    }

    /**
     * Marker event with no fields, posted when the footer is tapped.
     */
    public static class ClickEvent {}
}
