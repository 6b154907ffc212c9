/*
 * Shows one share that is waiting for review. loadPendingShare reads a share id from the intent,
 * fetches the share through ShareManager and, on the main thread, binds it into the
 * share_detail_container view with a new ShareViewHolder. The holder fills in the author, the date
 * and the group source, then an optional question-and-answer block, then one media block chosen by
 * content type (image grid, link card, voice bubble or video thumbnail), and finally the tags. The
 * activity's shareId field is read later by the video click handler. VoiceHelper is a shared
 * instance that is paused on stop and released on destroy.
 */
package com.veltadex.onigiri.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fantuan.onigiri.R;
import com.google.android.flexbox.FlexboxLayout;
import com.veltadex.onigiri.api.model.mimir.GroupShareRepItem;
import com.veltadex.onigiri.api.model.mimir.QuestionResponse;
import com.veltadex.onigiri.api.model.mimir.RichQuestionContent;
import com.veltadex.onigiri.api.model.mimir.RichShareContent;
import com.veltadex.onigiri.api.model.mimir.SimpleUser;
import com.veltadex.onigiri.api.model.mimir.TagResponse;
import com.veltadex.onigiri.core.util.DensityUtils;
import com.veltadex.onigiri.core.util.HashUtils;
import com.veltadex.onigiri.manager.ShareManager;
import com.veltadex.onigiri.ui.adapter2.BaseViewHolder;
import com.veltadex.onigiri.ui.helper.ApiErrorSubscriber;
import com.veltadex.onigiri.ui.helper.CenteredImageSpan;
import com.veltadex.onigiri.ui.helper.CircleImageTarget;
import com.veltadex.onigiri.ui.helper.GuideHelper;
import com.veltadex.onigiri.ui.helper.LinkColorSpan;
import com.veltadex.onigiri.ui.helper.VoiceHelper;
import com.veltadex.onigiri.ui.view.AudioPlayerView;
import com.veltadex.onigiri.ui.view.GridImageGroup;
import com.veltadex.onigiri.util.DateTimeUtils;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func0;
import rx.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ReviewShareDetailActivity extends BaseToolbarActivity{
    /**
     * Set again on every loadPendingShare. The video thumbnail's click handler reads this field at
     * click time, so it always uses the id from the latest intent.
     */
    private int shareId;
    /**
     * The verified-icon click handler in bind reads this field when it is tapped, so it uses
     * whichever GuideHelper was created last.
     */
    private GuideHelper shareMenu;

    /**
     * The "SHARE_ID" key must match the one read in loadPendingShare.
     */
    public static Intent newIntent(Context context, int squareId) {
        // putExtra returns the same Intent, which lets the call chain. The squareId argument is
        // stored as the share id.
        return new Intent(context, ReviewShareDetailActivity.class).
                putExtra("SHARE_ID",squareId);
    }

    /**
     * Runs from onCreate and from onNewIntent. It reads the id from getIntent(), so onNewIntent
     * must call setIntent first. A missing extra gives -1, which is still passed to getShareRep.
     * Each call builds a new GuideHelper and a new holder over the same views.
     */
    private void loadPendingShare() {
        setTitleText("待审核话题");
        shareId = this.getIntent().getIntExtra("SHARE_ID",-1);
        shareMenu = new GuideHelper(this);
        // observeOn moves delivery to the main thread because binding touches views. Errors are
        // left to ApiErrorSubscriber.
        ShareManager.getInstance().getShareRep(shareId).observeOn(AndroidSchedulers.mainThread()).subscribe(new ApiErrorSubscriber(){
            public void bindItem(GroupShareRepItem item) {
                // A new holder is built for each emission. bind clears contentHolder and
                // tagContainer first, so binding again over the same views does not stack
                // children.
                ShareViewHolder shareViewHolder =
                        new ShareViewHolder(findView(R.id.share_detail_container));
                // bind never reads the position argument, so 0 is only a placeholder value.
                shareViewHolder.bind(item,0);
            }

            @Override
            public void onNext(Object o) {
                // The subscriber is raw, so the value arrives as Object. It must be a
                // GroupShareRepItem, or the cast throws ClassCastException.
                bindItem((GroupShareRepItem) o);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before loadPendingShare, because the holder looks up its views
        // inside share_detail_container.
        setContentView(R.layout.activity_review_share_detail);
        loadPendingShare();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The voice player is a shared singleton, so audio started from the voice bubble ends when
        // this screen is destroyed.
        VoiceHelper.getInstance().release();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without this, loadPendingShare would reload the share id from the old intent.
        setIntent(intent);
        loadPendingShare();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pausing in onStop stops the voice bubble's audio while the screen is not visible.
        VoiceHelper.getInstance().pause();
    }

    /**
     * Field initializers run in textual order after the BaseViewHolder constructor returns. This
     * means tagContainer, declared further down, is set before bind runs.
     */
    private class ShareViewHolder extends BaseViewHolder<GroupShareRepItem>{
        public ImageView avatar = (ImageView) findView(R.id.avatar);
        public TextView nameView = (TextView) findView(R.id.name);
        public ImageView verifiedIcon = (ImageView) findView(R.id.verified);
        public TextView titleView = (TextView) findView(R.id.title);
        public TextView timeView = (TextView) findView(R.id.time);
        public TextView contentView = (TextView) findView(R.id.content);
        public ViewGroup contentHolder = (ViewGroup) findView(R.id.contentHolder);
        public ViewGroup questionContainer = (ViewGroup) findView(R.id.questionContainer);
        public TextView questionView = (TextView) findView(R.id.question);
        public LinearLayout questionImageContainer = (LinearLayout) findView(R.id.questionImageContainer);
        public TextView sourceView = (TextView) findView(R.id.source);

        private ImageView createQuestionImageView() {
            ImageView imageView = new ImageView(context);
            // Each question thumbnail is a square whose side comes from a dimension resource. The
            // 10dp right margin spaces the thumbnails apart in the row.
            int size = context.getResources().getDimensionPixelSize(R.dimen.post_share_question_image_size);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.setMargins(0,0, DensityUtils.dpToPx(context, 10.0F),0);
            imageView.setLayoutParams(lp);
            return imageView;
        }

        private GridImageGroup createImageGroup(List<RichShareContent> content) {
            // This list is captured by the click listener, so the image browser gets every URL
            // plus the tapped index.
            final ArrayList<String> images = new ArrayList<>();
            for(RichShareContent i : content) {
                images.add(i.getImage());
            }
            GridImageGroup imageGroup = new GridImageGroup(itemView.getContext());
            imageGroup.setAdapter(new GridImageGroup.ImageLoader() {
                @Override
                public void load(Context context,
                                 ImageView imageView, Object imageUrl, int position) {
                    // imageUrl arrives as Object and String.valueOf turns it into the URL string
                    // Glide loads.
                    Glide.with(context).load(String.valueOf(imageUrl)).fitCenter().into(imageView);
                }
            });

            imageGroup.setOnItemClickListener(new GridImageGroup.ItemClickListener() {
                @Override
                public void onItemClick(Context context,
                                        ImageView imageView,
                                        Object content,
                                        int position) {
                    context.startActivity(ImageBrowserActivity.newIntent(context, images, position));
                }
            });

            // The grid is fixed at a 149×112 dp box, whatever the image count.
            int width = DensityUtils.dpToPx(context, 149.0F);
            int height = DensityUtils.dpToPx(context, 112.0F);
            imageGroup.setLayoutParams(new ViewGroup.LayoutParams(width, height));
            // Only the data is set here. bind calls loadImages 500 ms after adding the group.
            imageGroup.setDataList(images);
            return imageGroup;
        }

        private View createLinkView(final List<RichShareContent> links) {
            View view = null;
            // A null or empty list returns null, and the caller then adds nothing to
            // contentHolder.
            if(links != null && links.size() != 0) {
                // Only the first link is shown, even if the list has more.
                final RichShareContent link = links.get(0);
                // Inflating against contentHolder with attachToRoot false resolves the layout
                // params without attaching the view. The caller adds it.
                view = getLayoutInflater().inflate(R.layout.layout_link, contentHolder, false);
                TextView title = (TextView)view.findViewById(R.id.title);
                TextView summary = (TextView)view.findViewById(R.id.summary);
                ImageView image = (ImageView)view.findViewById(R.id.image);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Context context = v.getContext();
                        context.startActivity(BrowserActivity.createIntent(context, link.getLink()));
                    }
                });
                title.setText(link.getTitle());
                summary.setText(link.getSummary());
                // The default link cover is shown until the link image has loaded.
                Glide.with(itemView.getContext()).load(link.getImage())
                        .placeholder(R.drawable.default_link_cover).into(image);
            }
            return view;
        }

        private TextView createTagView() {
            // tagContainer is passed only so the inflated layout params fit a FlexboxLayout. bind
            // adds the view itself.
            return (TextView) LayoutInflater.from(context).inflate(R.layout.layout_tag, tagContainer, false);
        }

        public FlexboxLayout tagContainer = (FlexboxLayout) findView(R.id.tag_container);


        private View createAudioView(final List<RichShareContent> audio) {
            View view = null;
            // Only the first audio entry becomes a bubble, and a null or empty list yields null.
            if(audio != null && audio.size() != 0) {
                final RichShareContent content = audio.get(0);
                view = getLayoutInflater().inflate(R.layout.layout_audio_bubble, contentHolder, false);
                final AudioPlayerView playerView = (AudioPlayerView) view.findViewById(R.id.audio_bubble);
                // The displayed duration comes from the content model, not from the audio file.
                playerView.setDisplayDuration(content.getDuration());
                playerView.getControlButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (HashUtils.md5(content.getVoice()) == null) {
                            content.getVoice();
                        }
                        // Playback goes through the shared VoiceHelper, which this activity pauses
                        // in onStop and releases in onDestroy.
                        VoiceHelper.getInstance().playUrl(ReviewShareDetailActivity.this,
                                content.getVoice(),
                                playerView);
                    }
                });
            }
            return view;
        }

        private View createVideoView(final List<RichShareContent> video) {
            View view = null;
            // Only the first video entry is used, and a null or empty list yields null.
            if(video != null && video.size() != 0) {
                final RichShareContent content = video.get(0);
                view = getLayoutInflater().inflate(R.layout.layout_video, contentHolder, false);
                final ImageView thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
                ViewGroup.LayoutParams lp = thumbnail.getLayoutParams();
                // The width is fixed by a dimension resource and the height wraps the loaded
                // image.
                lp.width = context.getResources().getDimensionPixelSize(R.dimen.share_detail_video_width);
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                thumbnail.setLayoutParams(lp);
                final View cover = view.findViewById(R.id.cover);
                String image = content.getImage();
                if(TextUtils.isEmpty(image)) {
                    cover.setVisibility(View.GONE);
                    // no cover image: grab a frame from the video off the main thread
                    Observable.defer(new Func0<Observable<Bitmap>>() {
                        Observable<Bitmap> loadFrame() {
                            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                            try {
                                // The empty header map selects the setDataSource overload that
                                // takes a URL string.
                                retriever.setDataSource(content.getVideo(), new HashMap<String, String>());
                                return Observable.just(retriever.getFrameAtTime());
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                try {
                                    // The finally block runs even after the return above, so the
                                    // retriever is released whether extraction succeeded or
                                    // failed.
                                    retriever.release();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // This line is reached only when extraction threw. It emits null
                            // instead of an error.
                            return Observable.just((Bitmap) null);
                        }

                        @Override
                        public Observable<Bitmap> call() {
                            return loadFrame();
                        }
                    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Bitmap>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(Bitmap bitmap) {
                            // A null frame leaves the Glide placeholder in place and keeps the
                            // cover hidden.
                            if(bitmap != null){
                                thumbnail.setImageBitmap(bitmap);
                                cover.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                } else {
                    cover.setVisibility(View.VISIBLE);
                }
                // This runs in both branches. When the image is empty, Glide shows the video
                // placeholder.
                Glide.with(itemView.getContext()).load(image)
                        .fitCenter()
                        .placeholder(R.drawable.placeholder_video)
                        .into(thumbnail);

                view.findViewById(R.id.space).setVisibility(View.GONE);

                thumbnail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The activity's shareId travels with the parsed video URL to the player.
                        VideoPlayActivity.start(v.getContext(), shareId, Uri.parse(content.getVideo()));
                    }
                });


            }
            return view;
        }

        public ShareViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bind(final GroupShareRepItem item, final int position) {
            // A null item returns early and leaves every view as it was.
            if(item == null){
                return;
            }
            final SimpleUser author = item.getAuthor();

            // CircleImageTarget receives the large avatar as a bitmap. The code assumes the author
            // and avatar are non-null.
            Glide.with(itemView.getContext())
                    .load(author.getAvatar().getLarge())
                    .asBitmap()
                    .into(new CircleImageTarget(avatar));
            nameView.setText(author.getNickname());
            // The listener is always attached. The setClickable calls below decide whether it can
            // fire, based on the author's title authorization.
            verifiedIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareMenu.with(new GuideHelper.MemberAuthGuide(author.getTitle()))
                            .setTargetView(v)
                            .finish();
                }
            });
            if(author.getIsTitleAuthorization()){
                verifiedIcon.setVisibility(View.VISIBLE);
                verifiedIcon.setClickable(true);
            }else{
                verifiedIcon.setVisibility(View.GONE);
                verifiedIcon.setClickable(false);
            }
            titleView.setText(author.getTitle());

            CharSequence date = DateTimeUtils.formatDateDots(item.getCreatedAt());
            timeView.setText(date);
            // len marks where the group name starts, so both spans cover only the name. The prefix
            // is three characters plus a space, so len is 4. With a group name "Books", the spans
            // cover indices 4 to 9.
            SpannableStringBuilder sb = new SpannableStringBuilder("发表于 ");
            int len = sb.length();
            sb.append(item.getGroup().getName());
            ForegroundColorSpan fcs = new ForegroundColorSpan(
                    ContextCompat.getColor(ReviewShareDetailActivity.this, R.color.colorPrimary));
            LinkColorSpan clickSpan = new LinkColorSpan() {
                @Override
                public void onClick(View widget) {
                    // The group id is unboxed with longValue(), so it must not be null when the
                    // link is tapped.
                    startActivity(ShareListActivity.newIntent(ReviewShareDetailActivity.this, item.getGroupId().longValue()));
                }
            };
            sb.setSpan(fcs, len, sb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            sb.setSpan(clickSpan, len, sb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            sourceView.setText(sb, TextView.BufferType.SPANNABLE);
            // Without LinkMovementMethod the LinkColorSpan would receive no taps. Highlight color
            // 0 suppresses the tap highlight.
            sourceView.setMovementMethod(LinkMovementMethod.getInstance());
            sourceView.setHighlightColor(0);

            // Media from the previous bind is removed and the holder is hidden. Only a matching
            // content-type branch below shows it again.
            contentHolder.removeAllViews();
            contentHolder.setVisibility(View.GONE);
            final String contentType = item.getContentType();

            // Plain text is shown only when non-empty. The question branch below overrides both
            // the text and the visibility.
            contentView.setVisibility(TextUtils.isEmpty(item.getText()) ? View.GONE : View.VISIBLE);
            contentView.setText(item.getText());
            QuestionResponse question = item.getQuestion();
            // A question counts as present only when both the object and its id are non-null.
            if(question != null && question.getId() != null){
                questionContainer.setVisibility(View.VISIBLE);
                questionImageContainer.removeAllViews();
                // Four spaces are used: the image span replaces the first two with the question
                // icon, and the other two pad it from the author's name.
                SpannableStringBuilder s = new SpannableStringBuilder("    ");
                s.setSpan(new CenteredImageSpan(context, R.drawable.icon_prefix_question), 0, 2, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                // The code assumes the question has a non-null author.
                s.append(question.getAuthor().getNickname()).append("：");
                s.append(question.getTitle());
                questionView.setText(s, TextView.BufferType.SPANNABLE);

                final ArrayList<String> images = new ArrayList<>();
                if(question.getLinks() != null) {
                    for (RichQuestionContent i : question.getLinks()) {
                        images.add(i.getImage());
                    }
                }
                if(images.size() > 0){
                    questionImageContainer.setVisibility(View.VISIBLE);
                    // imageIndex is a final copy of i so the click listener can capture it. Each
                    // thumbnail opens the browser at its own position.
                    for(int i=0;i<images.size();i++) {
                        final String url = images.get(i);
                        final int imageIndex = i;
                        ImageView imageView = createQuestionImageView();
                        imageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                v.getContext().startActivity(
                                        ImageBrowserActivity.newIntent(v.getContext(), images, imageIndex));
                            }
                        });

                        // The view is added before Glide starts loading. The text_disable color
                        // fills it in the meantime.
                        questionImageContainer.addView(imageView);
                        Glide.with(context)
                                .load(url).placeholder(R.color.text_disable).centerCrop().into(imageView);
                    }
                } else {
                    questionImageContainer.setVisibility(View.GONE);
                }

                SpannableStringBuilder answer = new SpannableStringBuilder("    ");
                // The answer icon uses the same two-of-four-spaces pattern as the question prefix.
                answer.setSpan(new CenteredImageSpan(context, R.drawable.icon_prefix_answer), 0, 2, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                answer.append(item.getText());
                contentView.setText(answer, TextView.BufferType.SPANNABLE);
                // Here the text view is always shown, even when the text is empty, unlike the
                // plain-text case above.
                contentView.setVisibility(View.VISIBLE);
            } else {
                questionContainer.setVisibility(View.GONE);
            }

            // The four type checks are separate ifs, but the strings differ, so at most one branch
            // runs. An unknown type leaves the holder hidden and empty.
            if("image".equals(contentType)){
                contentHolder.setVisibility(View.VISIBLE);
                final GridImageGroup group = createImageGroup(item.getLinks());
                contentHolder.addView(group);
                // Image loading starts 500 ms after bind, through the item view's message queue.
                itemView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        group.loadImages();
                    }
                }, 500);
            }

            if("link".equals(contentType)){
                // The holder becomes visible before the link view is built, so an empty link list
                // leaves a visible but empty container.
                contentHolder.setVisibility(View.VISIBLE);
                View view = createLinkView(item.getLinks());
                if(view != null)
                    contentHolder.addView(view);
            }

            if("voice".equals(contentType)){
                contentHolder.setVisibility(View.VISIBLE);
                View view = createAudioView(item.getLinks());
                if(view != null)
                    contentHolder.addView(view);
            }

            if("video".equals(contentType)){
                contentHolder.setVisibility(View.VISIBLE);
                View view = createVideoView(item.getLinks());
                if(view != null)
                    contentHolder.addView(view);
            }

            List<TagResponse> tags = item.getTags();
            tagContainer.removeAllViews();
            // A null or empty tag list hides the container. Otherwise one inflated tag view is
            // added per tag, in list order.
            if(tags != null && tags.size() > 0) {
                tagContainer.setVisibility(View.VISIBLE);
                for(TagResponse i : tags) {
                    TextView tag = createTagView();
                    tag.setText(i.getName());
                    tagContainer.addView(tag);
                }
            } else {
                tagContainer.setVisibility(View.GONE);
            }
        }
    }
}
