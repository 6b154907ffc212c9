/*
 * Screen for composing a group post in one of three roles (share, question, or answer to a
 * question), either as a new post or as an edit of a cached one. The static intent factories
 * encode role, mode and ids. onCreate parses them, builds the views, subscribes to audio-recorder
 * events and, in edit mode, fills the editor from the cached share or question. One attachment
 * kind at a time (images, link, audio or video) is tracked in contentType with its own fields, and
 * refreshAttachments redraws the preview from that state. Sending builds a request whose local
 * files become upload tasks, hands it to ShareManager or GroupManager and finishes at once, while
 * onStop saves or clears the unsent text as a draft.
 */
package com.veltadex.onigiri.ui.activity;

import android.Manifest;
import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fantuan.onigiri.R;
import com.veltadex.onigiri.event.TagActionEvent;
import com.veltadex.onigiri.api.ApiNetManager;
import com.veltadex.onigiri.api.api.varys.VarysApi;
import com.veltadex.onigiri.api.model.mimir.QuestionRequest;
import com.veltadex.onigiri.api.model.mimir.QuestionResponse;
import com.veltadex.onigiri.api.model.mimir.RichQuestionContent;
import com.veltadex.onigiri.api.model.mimir.RichShareContent;
import com.veltadex.onigiri.api.model.mimir.ShareCard;
import com.veltadex.onigiri.api.model.mimir.ShareRequest;
import com.veltadex.onigiri.api.model.mimir.ShareResponse;
import com.veltadex.onigiri.api.model.mimir.TagResponse;
import com.veltadex.onigiri.api.model.varys.Article;
import com.veltadex.onigiri.api.model.varys.WebPage;
import com.veltadex.onigiri.account.AccountManager;
import com.veltadex.onigiri.manager.AudioRecorder;
import com.veltadex.onigiri.manager.FlyingItemManager;
import com.veltadex.onigiri.manager.GroupManager;
import com.veltadex.onigiri.manager.QiniuUploader;
import com.veltadex.onigiri.manager.ShareManager;
import com.veltadex.onigiri.manager.StatisticsManager;
import com.veltadex.onigiri.manager.TagListBuilder;
import com.veltadex.onigiri.manager.TagManager;
import com.veltadex.onigiri.core.media.MediaManager;
import com.veltadex.onigiri.core.media.VideoTranscoder;
import com.veltadex.onigiri.core.util.DensityUtils;
import com.veltadex.onigiri.core.util.HashUtils;
import com.veltadex.onigiri.core.util.Logger;
import com.veltadex.onigiri.core.util.NetworkUtils;
import com.veltadex.onigiri.core.util.Preferences;
import com.veltadex.onigiri.model.GroupConfig;
import com.veltadex.onigiri.model.TagViewState;
import com.veltadex.onigiri.ui.group.GroupInfo;
import com.veltadex.onigiri.ui.dialog.AttachmentLimitDialog;
import com.veltadex.onigiri.ui.dialog.BottomListMenuDialog;
import com.veltadex.onigiri.ui.dialog.DeleteConfirmDialog;
import com.veltadex.onigiri.ui.dialog.InsertLinkDialog;
import com.veltadex.onigiri.ui.dialog.MobileNetworkAlertDialog;
import com.veltadex.onigiri.ui.dialog.OverwriteAudioDialog;
import com.veltadex.onigiri.ui.dialog.OverwriteAvatarDialog;
import com.veltadex.onigiri.ui.dialog.TagInputDialog;
import com.veltadex.onigiri.ui.dialog.TimePickerDialog;
import com.veltadex.onigiri.ui.dialog.WatchTimeHintDialog;
import com.veltadex.onigiri.ui.fragment.TimedShareListFragment;
import com.veltadex.onigiri.ui.helper.ApiErrorSubscriber;
import com.veltadex.onigiri.ui.helper.VoiceHelper;
import com.veltadex.onigiri.ui.view.AudioPlayerView;
import com.veltadex.onigiri.ui.view.GridImageGroup;
import com.veltadex.onigiri.ui.view.groupform.RecordViewHolder;
import com.veltadex.onigiri.util.DateTimeUtils;
import com.veltadex.onigiri.util.KeyboardUtils;
import com.veltadex.onigiri.util.TextHelper;
import com.veltadex.onigiri.util.UriUtils;
import com.veltadex.tagview.OnTagClickListener;
import com.veltadex.tagview.Tag;
import com.veltadex.tagview.TagView;
import com.tbruyelle.rxpermissions.RxPermissions;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * contentType decides which attachment field is meaningful: imageUris, linkContent, audioUri with
 * audioDuration, or videoUri. refreshAttachments and the publish methods read only the field that
 * matches the current type and ignore the others.
 */
public class PostShareActivity extends BaseToolbarActivity {

    /**
     * Request codes for startActivityForResult. onActivityResult treats image select and photo
     * crop as image results, and both capture codes as video results.
     */
    private static final int REQUEST_CODE_IMAGE_SELECT = 693;
    private static final int REQUEST_CODE_VIDEO_CAPTURE = 778;
    /**
     * Handled together with image select in onActivityResult, except that its images are appended
     * to the list instead of replacing it.
     */
    private static final int REQUEST_CODE_PHOTO_CROP = 354;
    /**
     * Used when an existing video is replaced from the camera. onActivityResult handles its result
     * exactly like REQUEST_CODE_VIDEO_CAPTURE.
     */
    private static final int REQUEST_CODE_PHOTO_CAPTURE = 128;
    /**
     * Image limits returned by maxImageCount: questions allow 3 and every other role allows 9. The
     * same limit decides whether the trailing add slot is kept in imageUris.
     */
    private static final int MAX_NORMAL_IMAGES = 9;
    private static final int MAX_QUESTION_IMAGES = 3;

    /**
     * Role of the post. It decides the title, the text limit, the visible actions, and whether
     * publishShare, publishQuestion or updateShare runs. parseIntent switches it to Answer when
     * the edited share carries a question.
     */
    private enum SendAs {
        Share,
        Question,
        Answer
    }

    /**
     * Create posts a new item and keeps a text draft between visits. Edit loads a cached share or
     * question and hides some scheduling and extra controls.
     */
    private enum PostMode {
        Create,
        Edit
    }

    /**
     * Attachment kind of the post; NONE means text only. The action buttons show
     * AttachmentLimitDialog for any kind other than the current non-NONE one, so only one kind is
     * active at a time.
     */
    private enum ContentType {
        NONE,
        IMAGE,
        LINK,
        AUDIO,
        VIDEO;

        /**
         * Maps the server's content type to a constant: "text" becomes NONE, "voice" becomes
         * AUDIO, and any other name is upper-cased, so "Image" gives IMAGE. An unknown name makes
         * valueOf throw IllegalArgumentException, which fillShareData catches and turns into NONE.
         */
        public static ContentType fromApiType(String name) {
            final String nameLower = name.toLowerCase();
            String nameInDb;

            if ("text".equals(nameLower)) nameInDb = "none";
            else if ("voice".equals(nameLower)) nameInDb = "audio";
            else {
                nameInDb = nameLower;
            }

            return ContentType.valueOf(nameInDb.toUpperCase());
        }

        /**
         * Inverse of fromApiType: NONE is sent as "text", AUDIO as "voice", and the remaining
         * constants as their lower-case names, for example VIDEO gives "video".
         */
        public String toApiType() {
            String nameInDb = name().toLowerCase();

            String nameLower;
            if ("none".equals(nameInDb)) nameLower = "text";
            else if ("audio".equals(nameInDb)) nameLower = "voice";
            else {
                nameLower = nameInDb;
            }

            return nameLower;
        }
    }

    /**
     * Tag picker views. tagAction toggles the visibility of tagView and flips the tagIcon arrow,
     * and tagContainer is hidden entirely for questions.
     */
    private TagView tagView;
    private ImageView tagIcon;
    private LinearLayout tagAction;
    private LinearLayout tagContainer;

    private EditText editText;
    private TextView sendView;
    private TextView textCount;
    private TextView questionContent;

    /**
     * Shown only for answers. Its checked state is saved to the group's config on publish and read
     * back as the default for the next answer.
     */
    private CheckBox notifySwitch;
    private ViewGroup notifyHolder;

    /**
     * attachmentHolder is emptied and refilled by refreshAttachments. actionButtons is the row
     * whose children showActions hides before showing the requested ones.
     */
    private ViewGroup attachmentHolder;
    private ViewGroup actionButtons;
    private ImageView imageAction;
    private ImageView audioAction;
    private ImageView linkAction;
    private ImageView videoAction;
    private RecordViewHolder recordView;
    /**
     * Panel opened by extraAction. It is hidden whenever the text field is tapped or focused and
     * whenever another attachment action runs.
     */
    private ViewGroup extraHolder;
    private ImageView extraAction;
    /**
     * Overlay shown while the record panel animates. Its empty click listener makes it consume
     * taps, so the controls underneath cannot be used mid-animation.
     */
    private View mask;

    /**
     * Shown once the scroll view has scrolled past the top of the text field, and hidden again
     * when scrolled back.
     */
    private View contentCover;

    /**
     * Scheduled-publish controls. The switch opens the time picker, and the selector shows the
     * chosen time and reopens the picker when tapped.
     */
    private ViewGroup appointmentHolder;
    private View appointmentHint;
    private View appointmentSelector;
    private TextView appointmentTimeView;
    private CheckBox appointmentSwitch;

    /**
     * Kept as a field so that onStart and onStop can detach and reattach the same instance.
     */
    private TextWatcher textWatcher;

    /**
     * groupId and questionId are -1 when absent. parseIntent may replace groupId with the group of
     * the cached share or question.
     */
    private long groupId;
    private SendAs sendAs = SendAs.Share;
    private PostMode mode = PostMode.Create;
    /**
     * Counted against the trimmed, newline-free text. setupViews lowers it to 120 for questions.
     */
    private int maxTextLength = 2000;
    private int questionId;
    /**
     * Recomputed on every edit by the text watcher. showSubmit refuses to send while it is true.
     */
    private boolean textTooLong = false;
    private ContentType contentType = ContentType.NONE;
    private QuestionResponse questionResponse;

    /**
     * Publish time as returned by the time picker. A non-null value means the post is scheduled,
     * and it is sent as publishedAt.
     */
    private String appointmentTime;
    private RichShareContent linkContent;
    /**
     * Duration in milliseconds. The server value in seconds is multiplied by 1000 when loading and
     * divided by 1000 for display and requests, so 12 seconds is stored as 12000.
     */
    private int audioDuration;
    private Uri audioUri;
    private List<Uri> imageUris = new ArrayList<>(); // the trailing Uri.EMPTY is the "add image" slot
    private Uri videoUri;
    /**
     * True when the video came from the picker instead of the camera, as set from
     * MediaSelectActivity.isFromCamera. It gates resampling before upload and stops the video
     * delete action from removing the file.
     */
    private boolean videoCompressed = false;
    /**
     * Set from the appointment edit intent. Edit mode then keeps the scheduling controls visible,
     * and showSubmit demands a chosen time.
     */
    private boolean isAppointmentShare = false;

    /**
     * Set just before finishing after a send. onStop then removes the stored draft instead of
     * saving the text.
     */
    private boolean savedDraft = false;
    private ShareCard shareCard;
    /**
     * Subscription of the last send. showSubmit refuses a new send while it is still active.
     */
    private Subscription requestSubscription;

    /**
     * Set by the recorder event handlers in subscribeRecorderEvents. While it is set, the record
     * button only shows a toast; onStart clears it.
     */
    private boolean permissionDenied = false;

    /**
     * Holds the tag states and the selected tags, keyed by position in the tag view. publishShare
     * and updateShare send the names of the selected tags.
     */
    private TagListBuilder tagSelection = new TagListBuilder();
    /**
     * Lets loadTags fetch the full share only once in edit mode when the cached card has no tags.
     */
    private boolean tagsPending = true;

    /**
     * Edits a cached share. groupId is not passed here; parseIntent takes it from the cached card.
     */
    public static Intent newEditShareIntent(Context context, int shareId) {
        Intent intent = new Intent(context, PostShareActivity.class);
        intent.putExtra("key_share_id", shareId);
        intent.putExtra("key_send_as", SendAs.Share.name());
        intent.putExtra("key_mode", PostMode.Edit.name());
        return intent;
    }

    /**
     * Same as newEditShareIntent, but flags the share as scheduled. The appointment controls then
     * stay visible and the stored publish time is loaded.
     */
    public static Intent newEditAppointmentIntent(Context context, int shareId, boolean isAppoinment) {
        Intent intent = new Intent(context, PostShareActivity.class);
        intent.putExtra("key_share_id", shareId);
        intent.putExtra("key_send_as", SendAs.Share.name());
        intent.putExtra("key_mode", PostMode.Edit.name());
        intent.putExtra("key_is_appointment_share", isAppoinment);
        return intent;
    }

    /**
     * Composes a new share in the given group. A saved draft for this group and role is restored
     * in setupViews.
     */
    public static Intent newCreateShareIntent(Context context, long groupId) {
        Intent intent = new Intent(context, PostShareActivity.class);
        intent.putExtra("key_group_id", groupId);
        intent.putExtra("key_send_as", SendAs.Share.name());
        intent.putExtra("key_mode", PostMode.Create.name());
        return intent;
    }

    /**
     * Edits a cached question. parseIntent takes its group from the cached question.
     */
    public static Intent newEditQuestionIntent(Context context, int questionId) {
        Intent intent = new Intent(context, PostShareActivity.class);
        intent.putExtra("key_question_id", questionId);
        intent.putExtra("key_send_as", SendAs.Question.name());
        intent.putExtra("key_mode", PostMode.Edit.name());
        return intent;
    }

    /**
     * Composes a new question, limited to 120 characters and 3 images.
     */
    public static Intent newCreateQuestionIntent(Context context, long groupId) {
        Intent intent = new Intent(context, PostShareActivity.class);
        intent.putExtra("key_group_id", groupId);
        intent.putExtra("key_send_as", SendAs.Question.name());
        intent.putExtra("key_mode", PostMode.Create.name());
        return intent;
    }

    /**
     * Answers the given question. The question is shown above the editor, and the draft key
     * includes its id, so drafts for different questions stay apart.
     */
    public static Intent newAnswerIntent(Context context, long groupId, int questionId) {
        Intent intent = new Intent(context, PostShareActivity.class);
        intent.putExtra("key_group_id", groupId);
        intent.putExtra("key_send_as", SendAs.Answer.name());
        intent.putExtra("key_question_id", questionId);
        intent.putExtra("key_mode", PostMode.Create.name());
        return intent;
    }

    /**
     * Binds views and wires their listeners according to mode and sendAs, so it must run after
     * parseIntent. It restores a draft in create mode, configures the question or answer header,
     * and sets up the send button, the attachment actions, the scroll cover and the tags.
     */
    private void setupViews() {
        editText = findView(R.id.edit_text);
        sendView = findView(R.id.send);

        attachmentHolder = findView(R.id.attachment_holder);

        imageAction = findView(R.id.action_image);
        linkAction = findView(R.id.action_link);
        audioAction = findView(R.id.action_audio);
        videoAction = findView(R.id.action_video);
        extraAction = findView(R.id.action_extra);

        extraHolder = findView(R.id.extra_holder);

        recordView = new RecordViewHolder(findViewById(R.id.record_view));

        mask = findView(R.id.mask);
        mask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // no op
            }
        });
        textCount = findView(R.id.textCount);
        ViewGroup questionContainer = findView(R.id.questionContainer);
        questionContainer.setVisibility(View.GONE);
        questionContent = findView(R.id.questionContent);

        notifyHolder = findView(R.id.notify_holder);
        notifySwitch = findView(R.id.notifySwitch);
        notifyHolder.setVisibility(View.GONE);


        appointmentHolder = findView(R.id.appointment_holder);
        appointmentSelector = findView(R.id.appointment_time_selector);
        appointmentTimeView = findView(R.id.appointment_time);
        appointmentSwitch = findView(R.id.appointment_switch);
        appointmentHint = findView(R.id.appointment_hint);
        // The scheduling row appears for new posts and for edits of a scheduled share. It is
        // hidden for every other edit.
        if (mode == PostMode.Edit && !isAppointmentShare) {
            appointmentHolder.setVisibility(View.GONE);
        } else {
            appointmentHolder.setVisibility(View.VISIBLE);
        }

        // Tapping the text field closes the record panel and the extra panel.
        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recordView.hide();
                extraHolder.setVisibility(View.GONE);
            }
        });

        // Focus gained by other means than a tap closes the same panels as the click handler
        // above.
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && recordView != null) {
                    recordView.hide();
                    extraHolder.setVisibility(View.GONE);
                }
            }
        });

        textWatcher = new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                // Length counts the text after trimming and removing newlines, so "  hi\nthere "
                // counts 7. Spaces inside the text still count.
                final String editable = s.toString();
                final String contentText = editable.trim().replaceAll("\n", "");
                int textLength = contentText.length();
                if (textCount != null) {
                    textCount.setText(TextHelper.formatProgress(textLength, maxTextLength), TextView.BufferType.SPANNABLE);
                }
                // Exceeding the limit does not disable send; showSubmit checks this flag and shows
                // an error instead.
                textTooLong = textLength > maxTextLength;
                if (sendView != null) {
                    // A text-only post needs at least one counted character. A post with an
                    // attachment can be sent with empty text.
                    if (contentType == ContentType.NONE) {
                        sendView.setEnabled(textLength > 0);
                    } else {
                        sendView.setEnabled(true);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Setting the default spacing and then the saved values again makes the view
                // re-apply its line spacing after every change.
                float spacingExtra = editText.getLineSpacingExtra();
                float spacingMultiplier = editText.getLineSpacingMultiplier();
                editText.setLineSpacing(0, 1.0f);
                editText.setLineSpacing(spacingExtra, spacingMultiplier);
            }
        };
        this.editText.addTextChangedListener(textWatcher);

        // The draft key is groupId, role name and questionId, the same triple that onStop writes
        // with. A missing draft returns null and leaves the field empty.
        if (mode == PostMode.Create) {
            String text = ShareManager.getInstance().getString(String.valueOf(groupId), sendAs.name(), String.valueOf(questionId));
            if (text != null) {
                editText.setText(text);
                editText.setSelection(text.length());
            }
        }

        // Edits keep the keyboard closed; new posts with an empty field get focus.
        if (mode != PostMode.Edit) {
            if (editText.getText().length() == 0) {
                editText.requestFocus();
            }
        }

        // Questions get a 120-character limit and their own hint text.
        if (sendAs == SendAs.Question) {
            maxTextLength = 120;
            editText.setHint(R.string.hint_post_question);
        }

        if (sendAs == SendAs.Answer) {
            maxTextLength = 2000;
            editText.setHint(R.string.hint_answer_question);
            // The question is taken from the cache first, and from the edited share's card second.
            if (questionId != -1) {
                questionContainer.setVisibility(View.VISIBLE);

                QuestionResponse question = ShareManager.getInstance().getCachedQuestion(questionId);
                if (question == null && shareCard != null) {
                    question = shareCard.getQuestion();
                }
                String nickname;
                // A missing author, or any null on the way to the nickname, makes the
                // NullPointerException path generate a nickname from the question id.
                try {
                    nickname = question.getAuthor().getNickname();
                } catch (NullPointerException e) {
                    nickname = TextHelper.randomNickname((long) questionId);
                }
                questionContent.setText(nickname + "：" + question.getTitle());

                LinearLayout imagesHolder = findView(R.id.questionImageContainer);
                imagesHolder.removeAllViews();
                // Each question link contributes its image URL. Tapping a thumbnail opens the
                // image browser on the full list at that thumbnail's index.
                if (question.getLinks() != null && question.getLinks().size() > 0) {
                    imagesHolder.setVisibility(View.VISIBLE);
                    final ArrayList<String> imageUrls = new ArrayList<>();
                    for (RichQuestionContent link : question.getLinks()) {
                        imageUrls.add(link.getImage());
                    }
                    for (int i = 0; i < imageUrls.size(); i++) {
                        // Copied into finals so that each click listener opens the browser at its
                        // own index.
                        final int index = i;
                        final String url = imageUrls.get(index);
                        ImageView imageView = new ImageView(this);
                        int dimen = getResources().getDimensionPixelSize(R.dimen.post_share_question_image_size);
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(dimen, dimen);
                        layoutParams.setMargins(0, 0, DensityUtils.dpToPx(this, 10), 0);
                        imageView.setLayoutParams(layoutParams);
                        imagesHolder.addView(imageView);

                        imageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startActivity(ImageBrowserActivity.newIntent(v.getContext(),
                                        imageUrls, index));
                            }
                        });
                        Glide.with(this)
                                .load(url)
                                .placeholder(R.color.text_disable)
                                .centerCrop()
                                .into(imageView);
                    }
                }
            }

            // The notify switch defaults to the group's stored answerNotifyAll, which publishShare
            // overwrites with the user's last choice.
            notifyHolder.setVisibility(View.VISIBLE);
            GroupConfig groupConfig = GroupManager.getInstance().getGroupConfig(groupId);
            notifySwitch.setChecked(groupConfig.answerNotifyAll);
        }

        textCount.setText(TextHelper.formatProgress(0, maxTextLength), TextView.BufferType.SPANNABLE);

        sendView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Starts from a single true. For a video post without Wi-Fi, the stream is
                // replaced by the mobile-network dialog's result, so showSubmit runs only if the
                // user confirms. Other posts pass the true straight through.
                Observable.just(true).compose(new Observable.Transformer<Boolean, Boolean>() {

                    @Override
                    public Observable<Boolean> call(Observable<Boolean> input) {
                        if (contentType == ContentType.VIDEO) {
                            if (!NetworkUtils.isWifiConnected(PostShareActivity.this)) {
                                return new MobileNetworkAlertDialog().showForResult(getSupportFragmentManager());
                            } else {
                                return input;
                            }
                        } else {
                            return input;
                        }
                    }
                }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean isOk) {
                        if (isOk == true) {
                            showSubmit();
                        }
                    }
                });
            }
        });

        setupAttachmentActions();

        contentCover = findView(R.id.contentScrollCover);

        NestedScrollView scrollView = findView(R.id.scrollView);
        // The two checks, each guarded by the current visibility, toggle the cover only when the
        // scroll crosses the text field's top edge, not on every scroll event.
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (v.getScrollY() <= editText.getTop() && contentCover.getVisibility() == View.VISIBLE) {
                    contentCover.setVisibility(View.GONE);
                }
                if (v.getScrollY() > editText.getTop() && contentCover.getVisibility() == View.GONE) {
                    contentCover.setVisibility(View.VISIBLE);
                }
            }
        });

        setupTagViews();
    }

    /**
     * Both fill methods run in edit mode, and each does nothing when its cached object is null.
     */
    private void fillEditDataIfNeeded() {
        if (mode == PostMode.Edit) {
            fillShareData();
            fillQuestionData();
        }
    }

    /**
     * Reads role, mode and ids from the intent, with defaults Share, Create and -1, then resolves
     * the cached objects. A cached share that carries a question forces Answer, and the group of
     * the cached share or question overrides the intent's groupId.
     */
    private void parseIntent(Intent intent) {
        groupId = intent.getLongExtra("key_group_id", -1);

        String sendAsName = intent.getStringExtra("key_send_as");
        // A missing extra defaults to Share; a name that matches no constant would make valueOf
        // throw.
        sendAsName = sendAsName == null ? SendAs.Share.name() : sendAsName;
        sendAs = SendAs.valueOf(sendAsName);

        String mode = intent.getStringExtra("key_mode");
        mode = mode == null ? PostMode.Create.name() : mode;
        this.mode = PostMode.valueOf(mode);

        questionId = intent.getIntExtra("key_question_id", -1);

        int shareId = intent.getIntExtra("key_share_id", -1);
        // The lookup runs even for -1; shareCard stays null when nothing is cached.
        shareCard = ShareManager.getInstance().getCachedShareCard(shareId);

        questionResponse = ShareManager.getInstance().getCachedQuestion(questionId);

        isAppointmentShare = intent.getBooleanExtra("key_is_appointment_share", false);

        // Any exception while reading the question id sets questionId to -1 and leaves sendAs
        // unchanged.
        if (shareCard != null) {
            if (shareCard.getQuestion() != null) {
                try {
                    questionId = shareCard.getQuestion().getId();
                    sendAs = SendAs.Answer;
                } catch (Exception e) {
                    questionId = -1;
                }
            }
            if (shareCard.getGroupId() != null) {
                groupId = shareCard.getGroupId();
            }
            // Only scheduled shares carry their publish time into the editor. A non-null
            // appointmentTime later puts the scheduling controls into their chosen state.
            if (isAppointmentShare) {
                appointmentTime = shareCard.getPublishedAt();
            }
        }

        // Checked last, so a cached question's group wins over both the intent and the share card.
        if (questionResponse != null && questionResponse.getGroupId() != null) {
            groupId = questionResponse.getGroupId();
        }
    }

    /**
     * Restores the text and attachment from shareCard. It writes into the views, so it runs after
     * setupViews.
     */
    private void fillShareData() {
        if (shareCard != null) {
            editText.setText(shareCard.getText());

            try {
                // An unrecognised server type falls back to text-only.
                contentType = ContentType.fromApiType(shareCard.getContentType());
            } catch (IllegalArgumentException e) {
                contentType = ContentType.NONE;
            }

            final List<RichShareContent> links = shareCard.getLinks();
            // With no links there is nothing to attach, so any declared attachment type is dropped
            // to NONE.
            if (links == null || links.size() == 0) {
                contentType = ContentType.NONE;
            }

            switch (contentType) {
                case IMAGE:
                    // Replaces the image list with the card's image URLs, then appends the
                    // Uri.EMPTY add slot when under the limit. For a share, 4 images give 5
                    // entries and 9 images give 9.
                    if (imageUris == null) {
                        imageUris = new ArrayList<>();
                    } else {
                        imageUris.clear();
                    }
                    for (RichShareContent link: links) {
                        imageUris.add(Uri.parse(link.getImage()));
                    }
                    if (imageUris.size() > 0 && imageUris.size() < maxImageCount()) {
                        imageUris.add(Uri.EMPTY);
                    }
                    updateActionState(R.id.action_image);
                    break;

                case LINK:
                    // Link, audio and video posts use only the first link.
                    linkContent = links.get(0);
                    updateActionState(R.id.action_link);
                    break;

                case AUDIO:
                    if (recordView != null) {
                        recordView.show();
                    }
                    RichShareContent link = links.get(0);
                    // The server duration is in seconds and is stored in milliseconds, so 15
                    // becomes 15000.
                    audioDuration = link.getDuration() * 1000;
                    audioUri = Uri.parse(link.getVoice());
                    updateActionState(R.id.action_audio);
                    // Marks the recorder view as holding a clip.
                    recordView.setRecorded(true);
                    break;

                case VIDEO:
                    RichShareContent videoLink = links.get(0);
                    videoUri = Uri.parse(videoLink.getVideo());
                    updateActionState(R.id.action_video);
                    break;

                case NONE:
                default:
                    break;

            }

            // Draws the preview for whatever type survived the checks above.
            refreshAttachments();
        }
    }

    /**
     * Question edits have only text and optional images. Any links make the post IMAGE, each
     * link's image becomes an entry, and the add slot follows the 3-image limit, so 2 images give
     * [a, b, EMPTY].
     */
    private void fillQuestionData() {
        if (questionResponse != null) {
            editText.setText(questionResponse.getTitle());
            List<RichQuestionContent> links = questionResponse.getLinks();
            if (links == null || links.size() == 0) {
                contentType = ContentType.NONE;
            } else {
                contentType = ContentType.IMAGE;
            }
            switch (contentType) {
                case IMAGE:
                    if (imageUris == null) {
                        imageUris = new ArrayList<>();
                    } else {
                        imageUris.clear();
                    }
                    for (RichQuestionContent link: links) {
                        imageUris.add(Uri.parse(link.getImage()));
                    }
                    if (imageUris.size() > 0 && imageUris.size() < maxImageCount()) {
                        imageUris.add(Uri.EMPTY);
                    }
                    updateActionState(R.id.action_image);
                    break;

                case NONE:
                default:
                    break;

            }

            refreshAttachments();
        }
    }

    /**
     * One listener serves all attachment buttons and switches on the view id. For image, audio and
     * link, choosing a kind other than the current non-NONE one only shows AttachmentLimitDialog,
     * which keeps one attachment kind per post.
     */
    private void setupAttachmentActions() {
        View.OnClickListener bottomListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final int viewId = v.getId();
                AttachmentLimitDialog dialog = new AttachmentLimitDialog();
                switch (viewId) {
                    case R.id.action_image:
                        if (contentType != ContentType.NONE && contentType != ContentType.IMAGE) {
                            dialog.show(getSupportFragmentManager(), "image");
                        } else {
                            // The selector receives the current list, including the add slot. Its
                            // result replaces imageUris in onActivityResult.
                            Intent intent = MediaSelectActivity.createIntent(PostShareActivity.this,
                                    maxImageCount(), new ArrayList<>(imageUris));
                            startActivityForResult(intent, REQUEST_CODE_IMAGE_SELECT);
                            recordView.hide();
                            extraHolder.setVisibility(View.GONE);
                        }
                        break;

                    case R.id.action_audio:
                        if (contentType != ContentType.NONE && contentType != ContentType.AUDIO) {
                            dialog.show(getSupportFragmentManager(), "audio");
                        } else {
                            extraHolder.setVisibility(View.GONE);
                            // The record panel opens 200 ms after the keyboard is asked to hide,
                            // so the two are not shown together.
                            KeyboardUtils.hideKeyboard(PostShareActivity.this);
                            v.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    recordView.show();
                                }
                            }, 200);
                        }
                        break;

                    case R.id.action_link:
                        if (contentType != ContentType.NONE && contentType != ContentType.LINK) {
                            dialog.show(getSupportFragmentManager(), "link");
                        } else {
                            InsertLinkDialog linkDialog = new InsertLinkDialog();
                            linkDialog.setListener(new InsertLinkDialog.LinkInsertListener() {
                                @Override
                                public void onLinkInserted(final String link) {
                                    // The entered URL is posted to the article endpoint. The
                                    // returned top image, title and content become the link card,
                                    // and only then does contentType switch to LINK and the
                                    // preview redraw.
                                    WebPage webPage = new WebPage();
                                    webPage.setUrl(link);
                                    ApiNetManager.getInstance().getApi(VarysApi.class)
                                            .postArticle(webPage)
                                            .subscribeOn(Schedulers.computation())
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(new ApiErrorSubscriber<Article>() {
                                                @Override
                                                public void onNext(Article article) {
                                                    linkContent = new RichShareContent();
                                                    linkContent.setImage(article.getTopImage());
                                                    linkContent.setTitle(article.getTitle());
                                                    linkContent.setSummary(article.getContent());
                                                    linkContent.setLink(link);
                                                    contentType = ContentType.LINK;
                                                    refreshAttachments();
                                                    updateActionState(R.id.action_link);
                                                }
                                            });
                                }
                            });
                            linkDialog.show(getSupportFragmentManager(), "link");
                            recordView.hide();
                            extraHolder.setVisibility(View.GONE);
                        }
                        break;

                    case R.id.action_video:
                        // The duration hint is shown only once: the preference is set right after
                        // the dialog is opened, before the user answers it.
                        if (!Preferences.getInstance().getBoolean("video_select_duration_hint", false)) {
                            new WatchTimeHintDialog().showForResult(getSupportFragmentManager())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Action1<Boolean>() {
                                        @Override
                                        public void call(Boolean isOk) {
                                            recordView.hide();
                                            extraHolder.setVisibility(View.GONE);
                                            // With a video already attached, the user confirms
                                            // replacement, the record permission is requested
                                            // through RecordActivity, and the camera opens with
                                            // REQUEST_CODE_PHOTO_CAPTURE. Otherwise the camera
                                            // opens directly with REQUEST_CODE_VIDEO_CAPTURE.
                                            if (contentType == ContentType.VIDEO) {
                                                OverwriteAvatarDialog dialog = new OverwriteAvatarDialog();
                                                dialog.setPositiveClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        RecordActivity.requestPermission(PostShareActivity.this).subscribe(new Action1<Boolean>() {
                                                            @Override
                                                            public void call(Boolean aBoolean) {
                                                                Intent intent = MediaSelectActivity.createCameraIntent(PostShareActivity.this);
                                                                startActivityForResult(intent, REQUEST_CODE_PHOTO_CAPTURE);
                                                            }
                                                        });


                                                    }
                                                });
                                                dialog.show(getSupportFragmentManager(), "video");
                                            } else {
                                                Intent intent = MediaSelectActivity.createCameraIntent(PostShareActivity.this);
                                                startActivityForResult(intent, REQUEST_CODE_VIDEO_CAPTURE);
                                            }
                                        }
                                    });
                            Preferences.getInstance().putBoolean("video_select_duration_hint", true);
                        } else {
                            // After the hint has been seen, the same one-kind rule as the other
                            // buttons applies before capturing.
                            if (contentType != ContentType.NONE && contentType != ContentType.VIDEO) {
                                dialog.show(getSupportFragmentManager(), "video");
                            } else {
                                recordView.hide();
                                extraHolder.setVisibility(View.GONE);
                                if (contentType == ContentType.VIDEO) {
                                    OverwriteAvatarDialog overwriteDialog = new OverwriteAvatarDialog();
                                    overwriteDialog.setPositiveClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            RecordActivity.requestPermission(PostShareActivity.this).subscribe(new Action1<Boolean>() {
                                                @Override
                                                public void call(Boolean aBoolean) {
                                                    Intent intent = MediaSelectActivity.createCameraIntent(PostShareActivity.this);
                                                    startActivityForResult(intent, REQUEST_CODE_PHOTO_CAPTURE);
                                                }
                                            });


                                        }
                                    });
                                    overwriteDialog.show(getSupportFragmentManager(), "video");
                                } else {
                                    Intent intent = MediaSelectActivity.createCameraIntent(PostShareActivity.this);
                                    startActivityForResult(intent, REQUEST_CODE_VIDEO_CAPTURE);
                                }
                            }
                        }
                        break;

                    // Like the audio button, the extra panel opens 200 ms after the keyboard is
                    // asked to hide.
                    case R.id.action_extra:
                        recordView.hide();
                        KeyboardUtils.hideKeyboard(PostShareActivity.this);
                        v.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                extraHolder.setVisibility(View.VISIBLE);
                            }
                        }, 200);
                        break;
                }
            }
        };

        imageAction.setOnClickListener(bottomListener);
        linkAction.setOnClickListener(bottomListener);
        audioAction.setOnClickListener(bottomListener);
        videoAction.setOnClickListener(bottomListener);
        extraAction.setOnClickListener(bottomListener);

        // The mask covers the screen for the length of each record-panel animation. When any
        // animation ends or is cancelled, the shared recorder is stopped as well.
        recordView.setAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                mask.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mask.setVisibility(View.GONE);
                stopAudioService();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                mask.setVisibility(View.GONE);
                stopAudioService();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        // A tap toggles recording. When a clip already exists, the overwrite dialog's answer is
        // zipped with true, so recording starts only on confirmation. Stopping does not update
        // state here; the clip arrives through the recorder's result stream in
        // subscribeRecorderEvents.
        recordView.recordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (permissionDenied) {
                    showToast(R.string.error_permission_denied);
                } else {
                    if (!recordView.isRecording()) {
                        Observable<Boolean> next = Observable.just(true);
                        if (contentType == ContentType.AUDIO) {
                            next = next.zipWith(new OverwriteAudioDialog().showForResult(getSupportFragmentManager()),
                                    new Func2<Boolean, Boolean, Boolean>() {
                                        @Override
                                        public Boolean call(Boolean a, Boolean b) {
                                            return a && b;
                                        }
                                    });
                        }
                        next.subscribe(new Action1<Boolean>() {
                            @Override
                            public void call(Boolean isOk) {
                                if (isOk) {
                                    requestRecordPermission();
                                }
                            }
                        });
                    } else {
                        recordView.stopRecording();
                    }
                }
            }
        });

        recordView.bind();

        actionButtons = findView(R.id.action_buttons);
        extraAction.setVisibility(View.VISIBLE);
        // Questions show only the image action and no extra panel.
        if (sendAs == SendAs.Question) {
            showActions(R.id.action_image);
            extraAction.setVisibility(View.GONE);
        }

        // Edits other than answers and scheduled shares also hide the extra panel.
        if (sendAs != SendAs.Answer && mode == PostMode.Edit && !isAppointmentShare) {
            extraAction.setVisibility(View.GONE);
        }

        // A scheduled share being edited cannot be unscheduled; its time can only be changed
        // through the selector.
        if (mode == PostMode.Edit && isAppointmentShare) {
            appointmentSwitch.setVisibility(View.GONE);
        }

        // Video is offered only when the account flag is exactly true and the post is not a
        // question. A null flag hides it.
        Boolean canPublishVideo = AccountManager.getInstance().getUserInfo().getCanPublishVideo();
        if (canPublishVideo != null && canPublishVideo && sendAs != SendAs.Question) {
            videoAction.setVisibility(View.VISIBLE);
        } else {
            videoAction.setVisibility(View.GONE);
        }

        // A publish time loaded in parseIntent puts the scheduling controls straight into their
        // chosen state, with the scheduled send label.
        if (appointmentTime != null) {
            appointmentHint.setVisibility(View.GONE);
            appointmentSwitch.setChecked(true);
            appointmentSelector.setVisibility(View.VISIBLE);
            appointmentTimeView.setText(DateTimeUtils.formatDateDots(appointmentTime));
            sendView.setText(R.string.post_share_appointment);
        }

        appointmentSelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker allows times from now up to 15 days ahead, for example from the 1st
                // of a month up to the 16th.
                Calendar c = Calendar.getInstance();
                long min = c.getTimeInMillis();
                c.add(Calendar.DAY_OF_YEAR, 15);
                long max = c.getTimeInMillis();
                TimePickerDialog dialog = TimePickerDialog.newInstance(min, max);
                dialog.setListener(new TimePickerDialog.OnTimeSelectedListener() {
                    @Override
                    public void onTimeSelected(String time, long timestamp) {
                        appointmentTime = time;
                        appointmentSelector.setVisibility(View.VISIBLE);
                        appointmentTimeView.setText(DateTimeUtils.formatDateDots(appointmentTime));
                        sendView.setText(R.string.post_share_appointment);
                    }

                    @Override
                    public void onCancelled() {
                    }
                });
                dialog.showDialog(PostShareActivity.this);
            }
        });

        appointmentSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking the switch opens the picker, and cancelling the picker unchecks the
                // switch, which re-enters this listener with false. Unchecking clears
                // appointmentTime and restores the normal send label, so showSubmit treats the
                // post as immediate.
                appointmentHint.setVisibility(isChecked ? View.GONE : View.VISIBLE);
                if (isChecked) {
                    Calendar c = Calendar.getInstance();
                    long min = c.getTimeInMillis();
                    c.add(Calendar.DAY_OF_YEAR, 15);
                    long max = c.getTimeInMillis();
                    TimePickerDialog dialog = TimePickerDialog.newInstance(min, max);
                    dialog.setListener(new TimePickerDialog.OnTimeSelectedListener() {
                        @Override
                        public void onTimeSelected(String time, long timestamp) {
                            appointmentTime = time;
                            appointmentSelector.setVisibility(View.VISIBLE);
                            appointmentTimeView.setText(DateTimeUtils.formatDateDots(appointmentTime));
                            sendView.setText(R.string.post_share_appointment);
                        }

                        @Override
                        public void onCancelled() {
                            appointmentSwitch.setChecked(false);
                        }
                    });
                    dialog.showDialog(PostShareActivity.this);
                } else {
                    appointmentTime = null;
                    appointmentSelector.setVisibility(View.GONE);
                    sendView.setText(R.string.dialog_send);
                }
            }
        });
    }

    /**
     * Recorder streams are observed on the main thread and registered with addSubscription. Errors
     * discard the recording and show a toast. A result is accepted only if the recorder did not
     * report silence; otherwise permissionDenied is set and the clip is discarded.
     */
    private void subscribeRecorderEvents() {
        addSubscription(AudioRecorder.getInstance().observeStart()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<AudioRecorder.RecordingStarted>() {
                    @Override
                    public void call(AudioRecorder.RecordingStarted event) {
                        permissionDenied = true;
                        cancelRecording();
                        showToast(R.string.error_permission_denied);
                    }
                }));
        addSubscription(AudioRecorder.getInstance().observeErrors()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        e.printStackTrace();
                        cancelRecording();
                        showToast(R.string.error_operation_failed);
                    }
                }));
        addSubscription(AudioRecorder.getInstance().observeResult()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<AudioRecorder.RecordingResult>() {
                    @Override
                    public void call(AudioRecorder.RecordingResult result) {
                        if (AudioRecorder.getInstance().isSilent()
                                || AudioRecorder.getInstance().isPcmSilent()) {
                            permissionDenied = true;
                            cancelRecording();
                            showToast(R.string.error_permission_denied);
                        } else {
                            // Accepting a clip switches the post to AUDIO, redraws the preview and
                            // greys the other attachment icons.
                            audioDuration = result.durationMillis;
                            audioUri = Uri.fromFile(new File(result.path));
                            contentType = ContentType.AUDIO;
                            refreshAttachments();
                            updateActionState(R.id.action_audio);
                            recordView.setRecorded(true);
                        }
                    }
                }));
    }

    /**
     * Tags are not loaded until the panel is first expanded, and they are reloaded on every
     * expansion.
     */
    private void setupTagViews() {
        tagContainer = (LinearLayout) findView(R.id.tag_container);
        tagView = (TagView) findView(R.id.tag_view);
        tagIcon = (ImageView) findView(R.id.tag_icon);
        tagAction = (LinearLayout) findView(R.id.tag_action);

        tagAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tagView.getVisibility() == View.GONE) {
                    tagView.setVisibility(View.VISIBLE);
                    tagIcon.setImageResource(R.drawable.arrow_blue_up);
                    loadTags();
                } else if (tagView.getVisibility() == View.VISIBLE) {
                    tagView.setVisibility(View.GONE);
                    tagIcon.setImageResource(R.drawable.arrow_blue_down);
                }
            }
        });

        tagView.setVisibility(View.GONE);
        tagSelection.setListener(new TagListBuilder.SelectionListener() {
            @Override
            public void onSelected(TagViewState tag) {
                // A state without a server tag is the add entry, which opens the new-tag dialog.
                // Selecting a real tag redraws the chips from tagSelection's states.
                if (tag.getTagResponse() == null) {
                    TagActionEvent actionEvent = new TagActionEvent();
                    actionEvent.action = "ADD_ACTION";
                    showAddTagDialog(actionEvent);
                } else {
                    tagView.clearTags();
                    for (TagViewState state : tagSelection.tagStates) {
                        tagView.addTag(state.getTagView());
                    }
                }
            }
        });

        if (sendAs == SendAs.Question) {
            tagContainer.setVisibility(View.GONE);
        } else {
            tagContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds up to two requests and merges them. In edit mode, when the cached card has no tags,
     * the full share is fetched once, guarded by tagsPending, and replaces shareCard. The group's
     * tags are always fetched and drawn through showTags, while the merged subscriber's onNext
     * ignores the values.
     */
    private void loadTags() {
        List<Observable<?>> list = new ArrayList<>();
        if (mode == PostMode.Edit) {
            if ((shareCard.getTags() == null || shareCard.getTags().size() == 0)
                    && tagsPending) {
                tagsPending = false;
                // Only positive ids are fetched from the server.
                if (shareCard.getId() > 0) {
                    list.add(ShareManager.getInstance().getShare(shareCard.getId())
                            .doOnNext(new Action1<ShareCard>() {
                                @Override
                                public void call(ShareCard shareCard) {
                                    PostShareActivity.this.shareCard = shareCard;
                                }
                            }));
                }
            }
        }
        list.add(TagManager.getInstance().getGroupTags(groupId)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Action1<List<TagResponse>>() {
                    @Override
                    public void call(List<TagResponse> tags) {
                        showTags(tags);
                    }
                }));
        Observable.merge(list)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiErrorSubscriber<Object>() {
                    @Override
                    public void onNext(Object o) {
                    }
                });

    }

    /**
     * On submit, the tag is created in the current group. The result is stored with setPendingTag
     * before the tags are reloaded, and showTags calls applyPendingSelection after setting the new
     * list.
     */
    private void showAddTagDialog(final TagActionEvent event) {
        final TagInputDialog dialog = TagInputDialog.newInstance("添加标签", event);
        dialog.setListener(new TagInputDialog.OnTagSubmitListener() {
            @Override
            public void onTagSubmitted(final TagInputDialog tagDialog, TagActionEvent event) {
                if (TextUtils.equals(event.action, "ADD_ACTION")) {
                    long groupId = PostShareActivity.this.groupId;
                    TagManager.getInstance().createTag(groupId, event.tag.getName())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new ApiErrorSubscriber<TagResponse>() {
                                @Override
                                public void onNext(TagResponse tag) {
                                    tagSelection.setPendingTag(tag);
                                    tagDialog.dismiss();
                                    loadTags();
                                }
                            });
                }
            }
        });
        dialog.show(getSupportFragmentManager(), "add_tag");
    }

    /**
     * Rebuilds tagSelection from the server list, applies any pending selection, redraws the chips
     * and routes taps to toggleTag by position. The cast requires the list to be an ArrayList.
     */
    private void showTags(List<TagResponse> result) {
        List<TagViewState> tagStates = tagSelection.setTags((ArrayList<TagResponse>) result);
        tagSelection.applyPendingSelection();

        tagView.clearTags();
        for (TagViewState state : tagStates) {
            tagView.addTag(state.getTagView());
        }
        tagView.setOnTagClickListener(new OnTagClickListener() {
            @Override
            public void onTagClick(int position, Tag tag) {
                tagSelection.toggleTag(position, tag);
            }
        });

        // In edit mode, each chip whose name matches one of the card's tags is toggled on. The
        // containsKey check skips positions that are already selected, so a repeated name or a
        // pending selection is not toggled back off.
        if (mode == PostMode.Edit) {
            if (shareCard != null) {
                List<TagResponse> defaultTagList = shareCard.getTags();
                if (defaultTagList != null && defaultTagList.size() > 0) {
                    for (TagResponse responseTag : defaultTagList) {
                        for (int i = 0; i < tagStates.size(); i++) {
                            TagViewState viewState = tagStates.get(i);
                            if (viewState.getTagResponse() != null
                                    && viewState.getTagResponse().getName().equals(responseTag.getName())
                                    && !tagSelection.selectedTags.containsKey(i)) {
                                tagSelection.toggleTag(i, (Tag) tagView.getTags().get(i));
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Pass -1 to clear the attachment state: all four icons return to full colour and send depends
     * on the text. Any other id greys the other icons and enables send, except that questions
     * still need text. Icons are only tinted, so their clicks stay active, and the click handler
     * shows AttachmentLimitDialog.
     */
    private void updateActionState(int checkedActionId) {
        final String contentText = editText.getText().toString().trim().replaceAll("\n", "");
        int textCount = contentText.length();
        if (checkedActionId == -1) {
            setIconEnabled(imageAction, true);
            setIconEnabled(linkAction, true);
            setIconEnabled(audioAction, true);
            setIconEnabled(videoAction, true);
            sendView.setEnabled(textCount != 0);
        } else {
            setIconEnabled(imageAction, imageAction.getId() == checkedActionId);
            setIconEnabled(linkAction, linkAction.getId() == checkedActionId);
            setIconEnabled(audioAction, audioAction.getId() == checkedActionId);
            setIconEnabled(videoAction, videoAction.getId() == checkedActionId);
            sendView.setEnabled(true);
            if (sendAs == SendAs.Question) {
                sendView.setEnabled(textCount > 0);
            }
        }
    }

    private void setIconEnabled(ImageView icon, boolean enabled) {
        if (icon != null) {
            // A fully transparent filter leaves the icon unchanged; disabled icons get the fixed
            // #d8d8d8 tint.
            icon.setColorFilter(enabled ? 0x00000000 : Color.parseColor("#d8d8d8"));
        }
    }

    /**
     * When RECORD_AUDIO is already granted, the stream is a plain true. Otherwise the permission
     * result is zipped in, so a denial yields false and recording never starts.
     */
    private void requestRecordPermission() {
        RxPermissions permissions = new RxPermissions(this);
        Observable<Boolean> next = Observable.just(true);
        if (!permissions.isGranted(Manifest.permission.RECORD_AUDIO)) {
            next = next.zipWith(permissions.request(new String[]{Manifest.permission.RECORD_AUDIO}),
                    new Func2<Boolean, Boolean, Boolean>() {
                        @Override
                        public Boolean call(Boolean a, Boolean b) {
                            return a && b;
                        }
                    });
        }
        next.subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean isOk) {
                if (isOk) {
                    recordView.startRecording();
                    AudioRecorder.getInstance().startRecordingToCache(PostShareActivity.this);
                }
            }
        });
    }

    /**
     * Stops the shared recorder. It is called whenever a record-panel animation ends or is
     * cancelled.
     */
    private void stopAudioService() {
        AudioRecorder.getInstance().stopRecording();
    }

    /**
     * Discards the recorder's clip and resets the record view. Only an AUDIO post drops back to
     * NONE, but the preview is redrawn and all icons are re-enabled in every case.
     */
    private void cancelRecording() {
        AudioRecorder.getInstance().discardRecording();
        recordView.stopRecording();
        recordView.setRecorded(false);
        if (contentType == ContentType.AUDIO) {
            contentType = ContentType.NONE;
        }
        refreshAttachments();
        updateActionState(-1);
    }

    /**
     * Redraws the single attachment preview from the current state, removing old views first, so
     * it must be called after every change to contentType or its data. Each branch reads only its
     * own field.
     */
    private void refreshAttachments() {
        attachmentHolder.removeAllViews();
        final ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (contentType == ContentType.IMAGE) {
            // An IMAGE post with no entries is demoted to NONE and nothing is drawn.
            if (imageUris == null || imageUris.size() == 0) {
                contentType = ContentType.NONE;
                updateActionState(-1);
                return;
            }
            GridImageGroup gridImageGroup = new GridImageGroup(this);
            int width = DensityUtils.dpToPx(this, 149);
            int height = DensityUtils.dpToPx(this, 112);
            layoutParams.width = width;
            layoutParams.height = height;
            gridImageGroup.setLayoutParams(layoutParams);
            gridImageGroup.setAdapter(new GridImageGroup.ImageLoader() {
                @Override
                public void load(Context context, ImageView imageView, Object data, int position) {
                    // The add slot shows the add icon. Uris with a scheme load by their string.
                    // Schemeless entries are looked up by their string in ShareManager's uri
                    // cache, the same cache the publish methods fill with upload key to local uri.
                    if (data.equals(Uri.EMPTY)) {
                        Glide.with(context)
                                .load(R.drawable.icon_add_image).centerCrop().into(imageView);
                    } else {
                        if (data instanceof Uri) {
                            if (((Uri) data).getScheme() != null) {
                                data = data.toString();
                            } else {
                                data = ShareManager.getInstance().getUri(data.toString());
                            }
                        }
                        Glide.with(context).load(data).centerCrop().into(imageView);
                    }
                }
            });
            gridImageGroup.setOnItemClickListener(new GridImageGroup.ItemClickListener() {
                @Override
                public void onItemClick(Context context, ImageView imageView, Object data, final int position) {
                    // New posts reopen the selector from any tile, passing the current images
                    // without the add slot. Edits reserve the selector for the add slot and offer
                    // deletion on an image tile.
                    if (mode == PostMode.Create) {
                        final ArrayList<Uri> oldUris = new ArrayList<>(imageUris);
                        oldUris.remove(Uri.EMPTY);
                        Intent intent = MediaSelectActivity.createIntent(PostShareActivity.this,
                                maxImageCount(), oldUris);
                        startActivityForResult(intent, REQUEST_CODE_IMAGE_SELECT);
                    } else if (mode == PostMode.Edit) {
                        Uri oldUri = imageUris.get(position);
                        if (Uri.EMPTY.equals(oldUri)) {
                            final ArrayList<Uri> oldUris = new ArrayList<>(imageUris);
                            oldUris.remove(Uri.EMPTY);
                            Intent intent = MediaSelectActivity.createIntent(PostShareActivity.this,
                                    maxImageCount(), oldUris);
                            startActivityForResult(intent, REQUEST_CODE_IMAGE_SELECT);
                        } else {
                            new BottomListMenuDialog.Builder()
                                    .addItem(getString(R.string.dialog_delete), ContextCompat.getColor(PostShareActivity.this, R.color.text_error),
                                            new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    // Removing by tile position works because the grid
                                                    // shows imageUris directly. [a, EMPTY] minus a
                                                    // leaves only the slot, so the list is cleared and
                                                    // the post becomes NONE. A full question [a, b, c]
                                                    // minus b becomes [a, c, EMPTY].
                                                    imageUris.remove(position);
                                                    if (imageUris.size() == 0
                                                            || (imageUris.size() == 1 && imageUris.contains(Uri.EMPTY))) {
                                                        imageUris.clear();
                                                        contentType = ContentType.NONE;
                                                        updateActionState(-1);
                                                    } else {
                                                        if (!imageUris.contains(Uri.EMPTY)) {
                                                            imageUris.add(Uri.EMPTY);
                                                        }
                                                    }
                                                    refreshAttachments();
                                                }
                                            })
                                    .build()
                                    .showDialog(PostShareActivity.this);
                        }
                    }
                }
            });
            // The grid displays imageUris itself, so tile positions match list indices.
            gridImageGroup.setDataList(imageUris);
            gridImageGroup.setSingleItemSizeRes(R.dimen.post_share_normal_image_size);
            gridImageGroup.setItemSizeRes(R.dimen.post_share_normal_image_size);
            gridImageGroup.setSingleScaleType(ImageView.ScaleType.CENTER_CROP);
            attachmentHolder.addView(gridImageGroup);
        }
        // Link preview card. Tapping it offers deletion, which clears linkContent and returns the
        // post to NONE.
        if (contentType == ContentType.LINK) {
            RelativeLayout relativeLayout = (RelativeLayout) LayoutInflater.from(this)
                    .inflate(R.layout.layout_link, attachmentHolder, false);
            relativeLayout.setLayoutParams(layoutParams);
            relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new BottomListMenuDialog.Builder()
                            .addItem(getString(R.string.dialog_delete),
                                    ContextCompat.getColor(PostShareActivity.this, R.color.dialog_button_delete),
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            linkContent = null;
                                            contentType = ContentType.NONE;
                                            refreshAttachments();
                                            updateActionState(-1);
                                        }
                                    })
                            .build()
                            .showDialog(PostShareActivity.this);
                }
            });

            ImageView imageView = (ImageView) relativeLayout.findViewById(R.id.image);
            Glide.with(this)
                    .load(linkContent.getImage())
                    .placeholder(R.drawable.default_link_cover)
                    .into(imageView);
            TextView titleView = (TextView) relativeLayout.findViewById(R.id.title);
            titleView.setText(linkContent.getTitle());
            TextView summaryView = (TextView) relativeLayout.findViewById(R.id.summary);
            summaryView.setText(linkContent.getSummary());
            attachmentHolder.addView(relativeLayout);
        }
        // Audio preview with a delete button and a play control. The displayed duration is in
        // whole seconds.
        if (contentType == ContentType.AUDIO) {
            View audioBubbleHolder = LayoutInflater.from(this)
                    .inflate(R.layout.layout_audio_bubble, attachmentHolder, false);
            TextView deleteView = (TextView) audioBubbleHolder.findViewById(R.id.delete);
            deleteView.setVisibility(View.VISIBLE);
            deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DeleteConfirmDialog dialog = new DeleteConfirmDialog();
                    dialog.setPositiveClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Deletion only resets the type and the recorder view. audioUri and
                            // audioDuration keep their old values until the next recording.
                            contentType = ContentType.NONE;
                            refreshAttachments();
                            updateActionState(-1);
                            recordView.setRecorded(false);
                        }
                    });
                    dialog.show(getSupportFragmentManager(), "delete");
                }
            });
            final AudioPlayerView audioBubble = (AudioPlayerView) audioBubbleHolder.findViewById(R.id.audio_bubble);
            audioBubble.setDisplayDuration(audioDuration / 1000);
            audioBubble.getControlButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // media that is not uploaded yet is played from its cached local path
                    String path;
                    if (audioUri.getScheme() != null) {
                        if ("file".equals(audioUri.getScheme())) {
                            path = audioUri.getPath();
                        } else if ("qiniu".equals(audioUri.getScheme())) {
                            Uri cachedUri = ShareManager.getInstance().getUri(audioUri.getHost());
                            path = cachedUri.getPath();
                        } else {
                            path = audioUri.toString();
                        }
                    } else {
                        path = ShareManager.getInstance().getUri(audioUri.toString()).getPath();
                    }
                    if (HashUtils.md5(path) == null) {
                    }
                    VoiceHelper.getInstance().playUrl(PostShareActivity.this, path, audioBubble);
                }
            });
            attachmentHolder.addView(audioBubbleHolder);
        }
        // Video preview with delete, thumbnail and playback.
        if (contentType == ContentType.VIDEO) {
            View videoHolder = LayoutInflater.from(this)
                    .inflate(R.layout.layout_video, attachmentHolder, false);
            View deleteView = videoHolder.findViewById(R.id.delete);
            deleteView.setVisibility(View.VISIBLE);
            deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DeleteConfirmDialog dialog = new DeleteConfirmDialog();
                    dialog.setPositiveClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            File cached = new File(videoUri.getPath());
                            // The file is removed only when it came from the camera
                            // (videoCompressed false); picker videos are left on disk.
                            if (cached.exists() && !videoCompressed) {
                                cached.delete();
                            }
                            videoUri = null;
                            contentType = ContentType.NONE;
                            refreshAttachments();
                            updateActionState(-1);
                        }
                    });
                    dialog.show(getSupportFragmentManager(), "delete");
                }
            });
            ImageView imageView = (ImageView) videoHolder.findViewById(R.id.thumbnail);
            // Local files get a fresh thumbnail of kind 1, the framework's MINI_KIND, cached under
            // the file path for the publish methods to reuse. Remote videos use the card's cover
            // image if it has one, else a bitmap cached under the video string, else one cached
            // under the resolved local path.
            if (UriUtils.isFileUri(videoUri)) {
                Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoUri.getPath(), 1);
                imageView.setImageBitmap(bitmap);
                ShareManager.getInstance().cacheBitmap(videoUri.getPath(), bitmap);
            } else if (shareCard != null && shareCard.getLinks().size() > 0) {
                if (TextUtils.isEmpty(shareCard.getLinks().get(0).getImage())) {
                    Bitmap bitmap = ShareManager.getInstance().getBitmap(shareCard.getLinks().get(0).getVideo());
                    if (bitmap != null) {
                        imageView.setImageBitmap(bitmap);
                    } else {
                        Uri cacheUri = ShareManager.getInstance().getUri(videoUri.toString());
                        if (cacheUri != null) {
                            bitmap = ShareManager.getInstance().getBitmap(cacheUri.getPath());
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                } else {
                    Glide.with(this).load(shareCard.getLinks().get(0).getImage()).into(imageView);
                }
            }
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Schemeless video values are resolved through the uri cache before playback.
                    Uri uri = videoUri;
                    if (uri.getScheme() == null) {
                        uri = ShareManager.getInstance().getUri(videoUri.toString());
                    }
                    VideoPlayActivity.start(PostShareActivity.this, uri);

                }
            });
            attachmentHolder.addView(videoHolder);
        }
    }

    /**
     * Used both as the selector limit and to decide whether the add slot is appended.
     */
    private int maxImageCount() {
        return sendAs == SendAs.Question ? MAX_QUESTION_IMAGES : MAX_NORMAL_IMAGES;
    }

    /**
     * Hides every child of the action row, then shows only the requested ids. Ids not matched in
     * the switch are ignored.
     */
    private void showActions(int... actionIds) {
        for (int i = 0; i < actionButtons.getChildCount(); i++) {
            actionButtons.getChildAt(i).setVisibility(View.GONE);
        }
        for (int id : actionIds) {
            switch (id) {
                case R.id.action_image:
                    imageAction.setVisibility(View.VISIBLE);
                    break;
                case R.id.action_link:
                    linkAction.setVisibility(View.VISIBLE);
                    break;
                case R.id.action_audio:
                    audioAction.setVisibility(View.VISIBLE);
                    break;
                case R.id.action_video:
                    videoAction.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    /**
     * Guards against sending twice, over-long text and a full schedule, then dispatches by mode
     * and role. It marks the draft as sent and finishes without waiting for the request.
     */
    private void showSubmit() {
        if (requestSubscription != null && !requestSubscription.isUnsubscribed()) {
            showToast(R.string.info_request_ongoing);
            return;
        }
        if (textTooLong) {
            showToast(R.string.error_text_size_exceed);
            return;
        }
        // Scheduling checks the cached group's publishShareCount. At 30 or more the send is
        // refused with a toast; below that, the cached count is raised by one before sending, so
        // 29 becomes 30 and the next scheduled send is refused. Without a cached group, no limit
        // is checked.
        if (appointmentTime != null) {
            GroupInfo groupInfo = GroupManager.getInstance().getCachedGroupItem(groupId);
            if (groupInfo != null) {
                Integer publishShareCount = groupInfo.getGroup().getPublishShareCount();
                publishShareCount = publishShareCount == null ? 0 : publishShareCount;
                if (publishShareCount >= 30) {
                    showToast("预约已满");
                    return;
                } else {
                    groupInfo.getGroup().setPublishShareCount(publishShareCount + 1);
                    GroupManager.getInstance().cacheGroupItem(groupInfo);
                }
            }
        }
        // A scheduled-share edit must keep a time. The switch is hidden in that case, but the
        // loaded publish time itself can be null.
        if (isAppointmentShare && appointmentTime == null) {
            showToast("没有选择预约时间");
            return;
        }
        KeyboardUtils.hideKeyboard(editText, this);
        KeyboardUtils.hideKeyboard(this);
        if (mode == PostMode.Create) {
            if (sendAs == SendAs.Share) {
                publishShare(false);
            }
            if (sendAs == SendAs.Question) {
                publishQuestion();
            }
            if (sendAs == SendAs.Answer) {
                publishShare(true);
            }
        } else if (mode == PostMode.Edit) {
            // Edited shares with a negative id go through publishShare, which takes targetId from
            // that id and the answer flag from the card's question. All other edited shares go
            // through updateShare.
            if (sendAs == SendAs.Share || sendAs == SendAs.Answer) {
                if (shareCard.getId() < 0) {
                    publishShare(shareCard.getQuestion() != null);
                } else {
                    updateShare();
                }
            }
            if (sendAs == SendAs.Question) {
                publishQuestion();
            }
        }
        // Marking the draft as sent makes onStop remove it instead of saving the text.
        savedDraft = true;
        setResult(Activity.RESULT_OK);
        // New scheduled posts open the group's scheduled-share list before this screen finishes.
        if (mode == PostMode.Create && appointmentTime != null) {
            TimedShareListFragment.newInstance(groupId).launchInHost(this);
        }
        finish();
    }

    /**
     * Builds a ShareRequest from the text, author, group, type, schedule, selected tag names and
     * one link per attachment. Local files are referenced by path in the links, and each is paired
     * with an upload task whose doOnNext writes the uploaded key back into the same link object.
     * The request and the tasks then go to sendGroupShare.
     */
    private void publishShare(boolean isAnswer) {
        int targetId = 0;
        ShareRequest request = new ShareRequest();
        request.setText(editText.getText().toString().trim());
        request.setUidAuthor(AccountManager.getInstance().getUid());
        request.setGroupId(groupId);
        request.setContentType(contentType.toApiType());
        request.setShareType("share");
        if (appointmentTime != null) {
            request.setPublishedAt(appointmentTime);
        }
        // Tags are sent by name and left out entirely when none are selected.
        List<String> tags = new ArrayList<>();
        for (TagResponse tag : tagSelection.selectedTags.values()) {
            tags.add(tag.getName());
        }
        if (tags.size() > 0) {
            request.setTags(tags);
        }
        final List<RichShareContent> links = new ArrayList<>();
        List<Observable<QiniuUploader.UploadResult>> uploadTasks = new ArrayList<>();
        if (contentType == ContentType.LINK) {
            links.add(linkContent);
        }
        if (contentType == ContentType.AUDIO) {
            RichShareContent link = new RichShareContent();
            // An audio link starts with the file path, or with the full uri when the uri already
            // uses the custom upload scheme.
            link.setVoice(audioUri.getPath());
            if ("qiniu".equals(audioUri.getScheme())) {
                link.setVoice(audioUri.toString());
            }
            link.setDuration(audioDuration / 1000);
            links.add(link);
            // For a local clip, the upload replaces the voice with the custom scheme plus key. It
            // also caches key to local uri, which the audio preview resolves by host.
            if (UriUtils.isFileUri(audioUri)) {
                Logger.logDebug(this, "file uri detected, prepare for upload");
                uploadTasks.add(QiniuUploader.getInstance()
                        .upload(audioUri.getPath(), QiniuUploader.MediaType.VOICE)
                        .doOnNext(new Action1<QiniuUploader.UploadResult>() {
                            @Override
                            public void call(QiniuUploader.UploadResult result) {
                                RichShareContent link = links.get(0);
                                link.setVoice("qiniu://" + result.getKey());
                                link.setDuration(audioDuration / 1000);
                                ShareManager.getInstance().cacheUri(result.getKey(), audioUri);
                            }
                        }));
            }
        }
        if (contentType == ContentType.IMAGE) {
            // Skipping the add slot keeps links aligned with imageUris, because that slot is
            // always last. Index i therefore names this image's link in the upload callback.
            for (int i = 0; i < imageUris.size(); i++) {
                final Uri uri = imageUris.get(i);
                if (uri.equals(Uri.EMPTY)) {
                    continue;
                }
                RichShareContent link = new RichShareContent();
                link.setImage(uri.toString());
                links.add(link);
                if (UriUtils.isFileUri(uri)) {
                    Logger.logDebug(this, "file uri detected, prepare for upload");
                    final int index = i;
                    uploadTasks.add(QiniuUploader.getInstance()
                            .upload(uri.getPath(), QiniuUploader.MediaType.IMAGE)
                            .doOnNext(new Action1<QiniuUploader.UploadResult>() {
                                @Override
                                public void call(QiniuUploader.UploadResult result) {
                                    RichShareContent link = links.get(index);
                                    link.setImage(result.getKey());
                                    ShareManager.getInstance().cacheUri(result.getKey(), uri);
                                }
                            }));
                }
            }
        }
        if (contentType == ContentType.VIDEO) {
            if (UriUtils.isFileUri(videoUri)) {
                // Picker videos that MediaManager reports as needing resampling are transcoded to
                // a new mp4 in the app's external media folder, named by the current time in
                // milliseconds. The source's cached thumbnail is stored again under the new path,
                // and the transcoded output is what gets uploaded.
                if (videoCompressed && MediaManager.getInstance().needResample(videoUri.getPath())) {
                    RichShareContent link = new RichShareContent();
                    File file = new File(getExternalFilesDir("media"), String.valueOf(System.currentTimeMillis()) + ".mp4");
                    ShareManager.getInstance().cacheBitmap(file.getAbsolutePath(), ShareManager.getInstance().getBitmap(videoUri.getPath()));

                    link.setVideo(file.getAbsolutePath());
                    links.add(link);
                    uploadTasks.add(VideoTranscoder.create(videoUri.getPath(), file.getAbsolutePath())
                            .transcodeAsync()
                            .subscribeOn(Schedulers.io())
                            .observeOn(Schedulers.computation())
                            .flatMap(new Func1<String, Observable<QiniuUploader.UploadResult>>() {
                                @Override
                                public Observable<QiniuUploader.UploadResult> call(String s) {
                                    return QiniuUploader.getInstance().upload(s, QiniuUploader.MediaType.VOICE);
                                }
                            })
                            .doOnNext(new Action1<QiniuUploader.UploadResult>() {
                                @Override
                                public void call(QiniuUploader.UploadResult result) {
                                    // Video is the only link, so the uploaded key goes into index
                                    // 0.
                                    RichShareContent link = links.get(0);
                                    link.setVideo(result.getKey());
                                    ShareManager.getInstance().cacheUri(result.getKey(), videoUri);
                                }
                            }));
                } else {
                    // Camera videos, and picker videos that need no resampling, are uploaded
                    // unchanged, and the thumbnail is cached again under the same path.
                    RichShareContent link = new RichShareContent();

                    link.setVideo(videoUri.getPath());
                    ShareManager.getInstance().cacheBitmap(videoUri.getPath(), ShareManager.getInstance().getBitmap(videoUri.getPath()));
                    links.add(link);
                    uploadTasks.add(QiniuUploader.getInstance()
                            .upload(videoUri.getPath(), QiniuUploader.MediaType.VOICE)
                            .doOnNext(new Action1<QiniuUploader.UploadResult>() {
                                @Override
                                public void call(QiniuUploader.UploadResult result) {
                                    RichShareContent link = links.get(0);
                                    link.setVideo(result.getKey());
                                    ShareManager.getInstance().cacheUri(result.getKey(), videoUri);
                                }
                            }));
                }
            } else {
                // A remote video is sent by its path, without an upload task.
                RichShareContent link = new RichShareContent();

                link.setVideo(videoUri.getPath());
                ShareManager.getInstance().cacheBitmap(videoUri.getPath(), ShareManager.getInstance().getBitmap(videoUri.getPath()));
                links.add(link);
            }
        }
        request.setLinks(links);
        // Answers attach the question id and send the inverted notify switch as
        // answerNotNotifyAll. The choice is also stored as the group's default for the next
        // answer.
        if (isAnswer) {
            request.setQuestionId(questionId);
            request.setAnswerNotNotifyAll(!notifySwitch.isChecked());
            GroupConfig groupConfig = GroupManager.getInstance().getGroupConfig(groupId);
            groupConfig.answerNotifyAll = notifySwitch.isChecked();
            GroupManager.getInstance().putGroupConfig(groupId, groupConfig);
        }
        // A cached card with a negative id passes that id as targetId; otherwise 0 is sent.
        if (shareCard != null) {
            if (shareCard.getId() < 0) {
                targetId = shareCard.getId();
            }
        }
        requestSubscription = ShareManager.getInstance()
                .sendGroupShare(groupId, targetId, request, uploadTasks)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiErrorSubscriber<ShareCard>() {
                    @Override
                    public void onNext(ShareCard shareCard) {
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        StatisticsManager.getInstance().trackEvent("topic_found_club");
                    }
                });
    }

    /**
     * Questions send the title, "text" or "image" as the type, and image links with the same
     * upload pairing as publishShare. For edits the cached question's id is passed, otherwise 0.
     */
    private void publishQuestion() {
        int flyingId = 0;
        QuestionRequest request = new QuestionRequest();
        request.setContentType("text");
        request.setTitle(editText.getText().toString().trim());
        final List<RichQuestionContent> links = new ArrayList<>();
        List<Observable<QiniuUploader.UploadResult>> uploadTasks = new ArrayList<>();
        if (contentType == ContentType.IMAGE) {
            request.setContentType("image");
            for (int i = 0; i < imageUris.size(); i++) {
                final Uri uri = imageUris.get(i);
                if (uri.equals(Uri.EMPTY)) {
                    continue;
                }
                RichQuestionContent link = new RichQuestionContent();
                link.setImage(uri.toString());
                links.add(link);
                if (UriUtils.isFileUri(uri)) {
                    final int index = i;
                    uploadTasks.add(QiniuUploader.getInstance()
                            .upload(uri.getPath(), QiniuUploader.MediaType.IMAGE)
                            .doOnNext(new Action1<QiniuUploader.UploadResult>() {
                                @Override
                                public void call(QiniuUploader.UploadResult result) {
                                    RichQuestionContent link = links.get(index);
                                    link.setImage(result.getKey());
                                    ShareManager.getInstance().cacheUri(result.getKey(), uri);
                                }
                            }));
                }
            }
        }
        request.setLinks(links);
        requestSubscription = GroupManager.getInstance().postGroupQuestion(
                groupId,
                questionResponse != null ? questionResponse.getId() : flyingId,
                request,
                uploadTasks)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiErrorSubscriber<QuestionResponse>() {
                    @Override
                    public void onNext(QuestionResponse questionResponse) {
                    }
                });
    }

    /**
     * Updates an existing share through ShareManager.sendShare, with the card's id as targetId and
     * the flying id found for it. It mirrors publishShare with two differences: audio is uploaded
     * only for "file" uris and otherwise sent as its full uri, and a remote video's stored path is
     * normalised before sending.
     */
    private void updateShare() {
        int flyingId = 0, targetId = 0;
        ShareRequest request = new ShareRequest();
        request.setText(editText.getText().toString().trim());
        request.setUidAuthor(AccountManager.getInstance().getUid());
        request.setGroupId(groupId);
        request.setContentType(contentType.toApiType());
        request.setShareType("share");
        if (appointmentTime != null) {
            request.setPublishedAt(appointmentTime);
        }
        List<String> tags = new ArrayList<>();
        for (TagResponse tag : tagSelection.selectedTags.values()) {
            tags.add(tag.getName());
        }
        if (tags.size() > 0) {
            request.setTags(tags);
        }
        final List<RichShareContent> links = new ArrayList<>();
        List<Observable<QiniuUploader.UploadResult>> uploadTasks = new ArrayList<>();
        if (contentType == ContentType.LINK) {
            links.add(linkContent);
        }
        if (contentType == ContentType.AUDIO) {
            if ("file".equals(audioUri.getScheme())) {
                Logger.logDebug(this, "file uri detected, prepare for upload");
                RichShareContent link = new RichShareContent();
                link.setVoice(audioUri.getPath());
                link.setDuration(audioDuration / 1000);
                links.add(link);
                uploadTasks.add(QiniuUploader.getInstance()
                        .upload(audioUri.getPath(), QiniuUploader.MediaType.VOICE)
                        .doOnNext(new Action1<QiniuUploader.UploadResult>() {
                            @Override
                            public void call(QiniuUploader.UploadResult result) {
                                RichShareContent link = links.get(0);
                                link.setVoice("qiniu://" + result.getKey());
                                link.setDuration(audioDuration / 1000);
                                ShareManager.getInstance().cacheUri(result.getKey(), audioUri);
                            }
                        }));
            } else {
                RichShareContent link = new RichShareContent();
                link.setVoice(audioUri.toString());
                link.setDuration(audioDuration / 1000);
                links.add(link);
            }
        }
        if (contentType == ContentType.IMAGE) {
            for (int i = 0; i < imageUris.size(); i++) {
                final Uri uri = imageUris.get(i);
                if (uri.equals(Uri.EMPTY)) {
                    continue;
                }
                RichShareContent link = new RichShareContent();
                link.setImage(uri.toString());
                links.add(link);
                if (UriUtils.isFileUri(uri)) {
                    Logger.logDebug(this, "file uri detected, prepare for upload");
                    final int index = i;
                    uploadTasks.add(QiniuUploader.getInstance()
                            .upload(uri.getPath(), QiniuUploader.MediaType.IMAGE)
                            .doOnNext(new Action1<QiniuUploader.UploadResult>() {
                                @Override
                                public void call(QiniuUploader.UploadResult result) {
                                    RichShareContent link = links.get(index);
                                    link.setImage(result.getKey());
                                    ShareManager.getInstance().cacheUri(result.getKey(), uri);
                                }
                            }));
                }
            }
        }
        if (contentType == ContentType.VIDEO) {
            if (UriUtils.isFileUri(videoUri)) {
                Logger.logDebug(this, "file uri detected, prepare for upload");
                if (videoCompressed && MediaManager.getInstance().needResample(videoUri.getPath())) {
                    RichShareContent link = new RichShareContent();
                    File file = new File(getExternalFilesDir("media"), String.valueOf(System.currentTimeMillis()) + ".mp4");
                    ShareManager.getInstance().cacheBitmap(file.getAbsolutePath(), ShareManager.getInstance().getBitmap(videoUri.getPath()));

                    link.setVideo(file.getAbsolutePath());
                    links.add(link);
                    uploadTasks.add(VideoTranscoder.create(videoUri.getPath(), file.getAbsolutePath())
                            .transcodeAsync()
                            .subscribeOn(Schedulers.io())
                            .observeOn(Schedulers.computation())
                            .flatMap(new Func1<String, Observable<QiniuUploader.UploadResult>>() {
                                @Override
                                public Observable<QiniuUploader.UploadResult> call(String s) {
                                    return QiniuUploader.getInstance().upload(s, QiniuUploader.MediaType.VOICE);
                                }
                            })
                            .doOnNext(new Action1<QiniuUploader.UploadResult>() {
                                @Override
                                public void call(QiniuUploader.UploadResult result) {
                                    RichShareContent link = links.get(0);
                                    link.setVideo(result.getKey());
                                    ShareManager.getInstance().cacheUri(result.getKey(), videoUri);
                                }
                            }));
                } else {
                    RichShareContent link = new RichShareContent();
                    link.setVideo(videoUri.getPath());
                    links.add(link);

                    ShareManager.getInstance().cacheBitmap(videoUri.getPath(), ShareManager.getInstance().getBitmap(videoUri.getPath()));
                    uploadTasks.add(QiniuUploader.getInstance()
                            .upload(videoUri.getPath(), QiniuUploader.MediaType.VOICE)
                            .doOnNext(new Action1<QiniuUploader.UploadResult>() {
                                @Override
                                public void call(QiniuUploader.UploadResult result) {
                                    RichShareContent link = links.get(0);
                                    link.setVideo(result.getKey());
                                    ShareManager.getInstance().cacheUri(result.getKey(), videoUri);
                                }
                            }));
                }
            } else {
                RichShareContent link = new RichShareContent();

                String videoUrl =  videoUri.toString();
                // A 29-character path with a leading slash loses the slash, giving 28 characters.
                // A 28-character path is used as is, and a path of any other length sends the full
                // uri string.
                if (videoUri.getPath().length() == 29 && videoUri.getPath().startsWith("/")) {
                    videoUrl = videoUri.getPath().substring(1, videoUri.getPath().length());
                } else if (videoUri.getPath().length() == 28) {
                    videoUrl = videoUri.getPath();
                }
                link.setVideo(videoUrl);
                links.add(link);
            }
        }
        request.setLinks(links);
        // questionId stays -1 for plain shares, and the field is then left out.
        if (questionId != -1) {
            request.setQuestionId(questionId);
        }
        flyingId = FlyingItemManager.getInstance().findFlyingId(groupId, shareCard.getId());
        targetId = shareCard.getId();
        requestSubscription = ShareManager.getInstance()
                .sendShare(groupId, flyingId, targetId, request, uploadTasks)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiErrorSubscriber<ShareResponse>() {
                    @Override
                    public void onNext(ShareResponse shareResponse) {
                    }
                });
    }

    /**
     * Only successful results are handled. Image results merge into imageUris and reset the add
     * slot; capture results replace the video.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_IMAGE_SELECT
                    || requestCode == REQUEST_CODE_PHOTO_CROP) {
                List<Uri> uris = MediaSelectActivity.getSelectedImages(data);
                // A selection replaces the list, while a crop result is appended. The add slot is
                // then removed and re-added only under the limit, so 3 question images leave [a,
                // b, c] and 2 give [a, b, EMPTY].
                if (requestCode == REQUEST_CODE_IMAGE_SELECT) {
                    imageUris.clear();
                }
                imageUris.addAll(uris);
                imageUris.remove(Uri.EMPTY);
                if (imageUris.size() == 0) {
                    contentType = ContentType.NONE;
                    updateActionState(-1);
                    refreshAttachments();
                } else {
                    if (imageUris.size() < maxImageCount()) {
                        imageUris.add(Uri.EMPTY);
                    }
                    contentType = ContentType.IMAGE;
                    updateActionState(R.id.action_image);
                    refreshAttachments();
                }
                // Questions also block the image button once the limit is reached, counting images
                // without the slot: [a, b, c] disables it and [a, b, EMPTY] enables it.
                if (sendAs == SendAs.Question) {
                    if (imageUris.size() - (imageUris.contains(Uri.EMPTY) ? 1 : 0) >= maxImageCount()) {
                        setIconEnabled(imageAction, false);
                        imageAction.setEnabled(false);
                    } else {
                        setIconEnabled(imageAction, true);
                        imageAction.setEnabled(true);
                    }
                }
            }
            if (requestCode == REQUEST_CODE_VIDEO_CAPTURE || requestCode == REQUEST_CODE_PHOTO_CAPTURE) {
                List<Uri> uris = MediaSelectActivity.getSelectedImages(data);
                if (uris != null && uris.size() > 0) {
                    // Non-camera videos are flagged compressed, which enables resampling before
                    // upload and keeps the delete action from removing their file.
                    videoCompressed = !MediaSelectActivity.isFromCamera(data);
                    videoUri = uris.get(0);
                    contentType = ContentType.VIDEO;
                    updateActionState(R.id.action_video);
                    refreshAttachments();
                }
            }
        }
    }

    /**
     * Order matters here. The intent is parsed first because the title and setupViews read mode,
     * sendAs and the cached objects, and the edit data is filled last because it writes into the
     * views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_share);
        parseIntent(getIntent());
        int title = R.string.title_post_share;
        if (sendAs == SendAs.Question) title = R.string.title_post_question;
        if (sendAs == SendAs.Answer) title = R.string.title_answer_question;
        if (mode == PostMode.Edit) {
            if (sendAs == SendAs.Share) title = R.string.title_edit_share;
            if (sendAs == SendAs.Question) title = R.string.title_edit_question;
        }
        setTitleRes(title);
        setupViews();
        subscribeRecorderEvents();
        fillEditDataIfNeeded();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the shared voice player used for the audio preview.
        VoiceHelper.getInstance().release();
    }

    /**
     * Reuses the existing views: only the parsed fields and, in edit mode, the loaded content
     * change.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        parseIntent(intent);
        fillEditDataIfNeeded();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Removing before adding keeps a single registration when onStart runs again after onStop.
        if (editText != null) {
            editText.removeTextChangedListener(textWatcher);
            editText.addTextChangedListener(textWatcher);
        }
        // Each return to the screen allows recording to be retried.
        permissionDenied = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The watcher stays detached until onStart, so text set while stopped does not update the
        // counter or the send button.
        editText.removeTextChangedListener(textWatcher);
        VoiceHelper.getInstance().pause();
        // Stopping discards any recording unless a clip is already attached; failures here are
        // ignored.
        try {
            if (contentType != ContentType.AUDIO) {
                cancelRecording();
            }
        } catch (Exception e) {
        }
        // Unsent text is saved as a draft under the same key that setupViews reads
        // back.
        if (mode == PostMode.Create && !savedDraft) {
            ShareManager.getInstance().putString(editText.getText().toString(), new String[]{String.valueOf(groupId), sendAs.name(), String.valueOf(questionId)});
        }
        // After a send, the stored draft for this key is removed in either mode.
        if (savedDraft) {
            ShareManager.getInstance().removeString(String.valueOf(groupId), sendAs.name(), String.valueOf(questionId));
        }
    }
}
