/*
 * Plays one video full screen from a Uri passed in the launching Intent, with an optional share
 * id. On create, the activity treats any Uri whose scheme starts with "http" as remote and runs a
 * network check first; any other Uri plays at once. A VideoView listener shows a spinning loading
 * icon during buffering and sends player errors to handlePlayerError. On the first error of a
 * certain kind, that method fetches the share card again and plays the first video link found in
 * it. After that, errors show a dialog that offers to retry or exit. retryCount limits that
 * refetch to one attempt.
 */
package com.veltadex.onigiri.ui.activity;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.fantuan.onigiri.R;
import com.veltadex.onigiri.api.model.mimir.RichShareContent;
import com.veltadex.onigiri.api.model.mimir.ShareCard;
import com.veltadex.onigiri.core.util.NetworkUtils;
import com.veltadex.onigiri.manager.ShareManager;
import com.veltadex.onigiri.ui.dialog.VideoPlayConfirmDialog;
import com.veltadex.onigiri.ui.group.ApiError;
import com.veltadex.onigiri.ui.helper.ApiErrorSubscriber;
import com.veltadex.onigiri.ui.view.VideoControllerView;
import com.veltadex.onigiri.ui.view.VideoView;

import java.util.List;

public class VideoPlayActivity extends LifecycleActivity {

    private VideoView videoView;
    private ImageView loadingIcon;
    /**
     * Read from the Intent with 0 as the default, so the single-argument start leaves it 0 and no
     * share card can be fetched.
     */
    private int shareId;
    private Uri videoUri;
    private ObjectAnimator rotationAnimator;
    /**
     * Stays 0 until a share card has been handled or loadShareCard has been called with no share
     * id. handlePlayerError refetches only while it is 0.
     */
    private int retryCount;

    /**
     * Must run before any openVideo call, because it assigns videoView and loadingIcon, which
     * later steps use.
     */
    private void setupViews() {
        VideoControllerView controller = findView(R.id.video_controller);
        controller.setOnExitClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videoView.pause();
                finish();
            }
        });
        videoView = findView(R.id.video_texture);
        loadingIcon = findView(R.id.loading_icon);
        videoView.setController(controller);
        videoView.addListener(new VideoView.PlaybackAdapter() {
            @Override
            public void onBufferingStart() {
                showLoading();
            }

            @Override
            public void onPlaybackError(int code, int arg) {
                super.onPlaybackError(code, arg);
                handlePlayerError(code, arg);
            }

            @Override
            public void onBufferingEnd() {
                hideLoading();
            }
        });
    }

    /**
     * A failed request does not change retryCount, so showLoadError's retry button can call this
     * again without ending the one-time refetch.
     */
    private void loadShareCard(int shareId) {
        if (shareId > 0) {
            ShareManager.getInstance().getShareCard(shareId).subscribe(new ApiErrorSubscriber<ShareCard>() {
                @Override
                public void showError(ApiError error) {
                    showLoadError();
                }

                @Override
                public void onNext(ShareCard shareCard) {
                    handleShareCard(shareCard);
                }

                void handleShareCard(ShareCard shareCard) {
                    // Counted even when the card has no usable link, so a later player error goes
                    // to the retry dialog rather than another refetch.
                    retryCount++;
                    List<RichShareContent> contents = shareCard.getLinks();
                    if (contents != null && contents.size() > 0) {
                        // Only the first link is used; when the list is empty or the video URL is
                        // empty, nothing is opened.
                        RichShareContent content = contents.get(0);
                        String url = content.getVideo();
                        if (!TextUtils.isEmpty(url)) {
                            videoView.openVideo(Uri.parse(url));
                        }
                    }
                }
            });
        } else {
            // With no share id there is nothing to fetch, and raising the count sends every later
            // error straight to the dialog.
            retryCount++;
        }
    }

    /**
     * The Uri is put in the Intent as a Parcelable extra, and onCreate reads it back under the
     * same key.
     */
    public static void start(Context context, int shareId, Uri videoUri) {
        Intent intent = new Intent(context, VideoPlayActivity.class);
        intent.putExtra("shareId", shareId);
        intent.putExtra("videoUri", videoUri);
        context.startActivity(intent);
    }

    public static void start(Context context, Uri videoUri) {
        Intent intent = new Intent(context, VideoPlayActivity.class);
        intent.putExtra("videoUri", videoUri);
        context.startActivity(intent);
    }

    /**
     * The mobile-data check runs first, so on a metered connection the user must confirm before
     * playback. The no-network branch is reached only when the device is not on mobile data, and
     * both of its buttons close the activity.
     */
    private void checkNetworkAndPlay() {
        if (NetworkUtils.isMobileConnected(this)) {
            VideoPlayConfirmDialog dialog = VideoPlayConfirmDialog.newInstance("当前为非wifi网络，是否继续播放？");
            dialog.setPositiveListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showLoading();
                    videoView.openVideo(videoUri);
                }
            });
            dialog.setNegativeListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            dialog.show(getSupportFragmentManager(), "videoConfirm");
        } else if (!NetworkUtils.isNetworkAvailable(this)) {
            VideoPlayConfirmDialog dialog = VideoPlayConfirmDialog.newInstance(getString(R.string.error_internet_unconnected));
            dialog.setPositiveListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            dialog.setNegativeListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            dialog.show(getSupportFragmentManager(), "videoConfirm");
        } else {
            showLoading();
            videoView.openVideo(videoUri);
        }
    }

    /**
     * For example, with shareId 42 and retryCount 0, an error with what 1 and extra
     * Integer.MIN_VALUE calls loadShareCard(42). When that succeeds, retryCount becomes 1, so any
     * later error shows the dialog. The dialog is not shown while the activity is finishing.
     */
    private void handlePlayerError(int what, int extra) {
        // On the first error (1, Integer.MIN_VALUE) the video address is fetched again from the share card.
        if (retryCount == 0 && shareId > 0 && what == 1 && extra == Integer.MIN_VALUE) {
            loadShareCard(shareId);
        } else {
            if (!isFinishing()) {
                VideoPlayConfirmDialog dialog = VideoPlayConfirmDialog.newInstance("无法播放视频", "重试");
                dialog.setPositiveListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Retrying reopens the Uri from the Intent, not any URL taken from the
                        // share card.
                        videoView.openVideo(videoUri);
                    }
                });
                dialog.setNegativeListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                dialog.show(getSupportFragmentManager(), "videoConfirm");
            }
        }
    }

    /**
     * The visibility check means a repeated buffering start does not restart the animation. The
     * animator is created once and reused: one linear 0 to 360 degree turn every 600 ms, repeated
     * without end.
     */
    private void showLoading() {
        if (loadingIcon.getVisibility() != View.VISIBLE) {
            loadingIcon.setVisibility(View.VISIBLE);
            if (rotationAnimator == null) {
                rotationAnimator = ObjectAnimator.ofFloat(loadingIcon, "rotation",
                        0, 90, 180, 270, 360);
                rotationAnimator.setInterpolator(new LinearInterpolator());
                rotationAnimator.setRepeatCount(ValueAnimator.INFINITE);
                rotationAnimator.setDuration(600);
            }
            rotationAnimator.start();
        }
    }

    /**
     * Until showLoading has run once, rotationAnimator is null and the icon keeps the visibility
     * set in the layout.
     */
    private void hideLoading() {
        if (rotationAnimator != null) {
            rotationAnimator.cancel();
            loadingIcon.setVisibility(View.GONE);
        }
    }

    /**
     * For example, "http" and "https" count as remote and return false; "file", "content", a Uri
     * with no scheme, or a null videoUri return true.
     */
    private boolean isLocalVideo() {
        if (videoUri != null) {
            String scheme = videoUri.getScheme();
            if (scheme != null && scheme.startsWith("http")) {
                return false;
            }
        }
        return true;
    }

    /**
     * Shown only when the share-card request fails; retrying issues the same request again.
     */
    private void showLoadError() {
        VideoPlayConfirmDialog dialog = VideoPlayConfirmDialog.newInstance("获取视频信息失败", "重试");
        dialog.setPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadShareCard(shareId);
            }
        });
        dialog.setNegativeListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        dialog.show(getSupportFragmentManager(), "videoConfirm");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play);
        Intent intent = getIntent();
        shareId = intent.getIntExtra("shareId", 0);
        videoUri = intent.getParcelableExtra("videoUri");
        // The sensor chooses the orientation, and the screen stays on for as long as this window
        // is shown.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setupViews();
        // Local Uris skip the network check and the loading icon and open directly.
        if (!isLocalVideo()) {
            checkNetworkAndPlay();
        } else {
            videoView.openVideo(videoUri);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy, so LifecycleActivity's destroy event has already been posted
        // when the player is released.
        videoView.release();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with resumeIfPausedByHost in onResume.
        videoView.pauseForHost();
    }

    @Override
    protected void onResume() {
        super.onResume();
        videoView.resumeIfPausedByHost();
    }
}
