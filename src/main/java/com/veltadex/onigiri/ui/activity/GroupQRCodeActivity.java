/*
 * Shows a group's share card, with the leader's avatar and nickname, the group name, the welcome
 * text and a QR code. From it the user can share the card to a WeChat chat or timeline, or save it
 * as a JPEG. onCreate reads the group id and calls loadGroup, whose result fills the card and
 * caches the group. For the leader a QR image is downloaded, and for others the QR URL value is
 * encoded into one. The first button tap renders the card view into a bitmap, which is kept in
 * qrBitmap and reused by every later share or save, and share replies are matched through
 * shareKey.
 */
package com.veltadex.onigiri.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fantuan.onigiri.R;
import com.veltadex.onigiri.api.model.mimir.GroupResponse;
import com.veltadex.onigiri.event.ShareEvent;
import com.veltadex.onigiri.manager.GroupManager;
import com.veltadex.onigiri.wechat.WeChatHelper;
import com.veltadex.onigiri.ui.group.GroupInfo;
import com.veltadex.onigiri.ui.helper.ApiErrorSubscriber;
import com.veltadex.onigiri.ui.helper.CircleImageTarget;
import com.veltadex.onigiri.util.QrCodeGenerator;
import com.veltadex.onigiri.util.ToastUtils;
import com.tbruyelle.rxpermissions.RxPermissions;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class GroupQRCodeActivity extends LifecycleActivity {

    /**
     * Root of the card layout; renderCard draws this view group into the stored bitmap, so the
     * card as it looks at the first render is what gets shared.
     */
    private ViewGroup cardHolder;
    private ImageView leaderAvatar;
    private TextView leaderNickname;
    private TextView groupNameView;
    private TextView groupSummaryView;
    private ImageView qrCodeView;

    private View wxFriendButton;
    private View wxTimelineButton;
    private View saveButton;

    private TextView shareContentText;
    private View divider;

    private long groupId;
    private String groupTitle;
    private String shareUrl;

    /**
     * Null until the first renderCard; after that it holds the whole rendered card, not the QR
     * code alone, and every share and save uses it.
     */
    private Bitmap qrBitmap;
    private int qrWidth = 640;

    /**
     * Transaction id returned by the last shareImage call; onEventReceived reports success only
     * for an event carrying this id.
     */
    private String shareKey;

    private boolean isShareable = false;

    /**
     * Returns src untouched when either target is 0 or when src already fits in both directions.
     * Otherwise it scales to exactly dstWidth by dstHeight and recycles src, so callers must use
     * only the returned bitmap. Example: 720x1280 targeted at 640x1137 is scaled and the original
     * recycled, while 600x800 targeted at 640x853 is returned as is.
     */
    private Bitmap scaleBitmap(Bitmap src, int dstWidth, int dstHeight) {
        if (dstWidth == 0 || dstHeight == 0) return src;
        if (src.getWidth() > dstWidth || src.getHeight() > dstHeight) {
            Bitmap result = Bitmap.createScaledBitmap(src, dstWidth, dstHeight, true);
            src.recycle();
            src = result;
        }
        return src;
    }

    private void readGroupId() {
        groupId = getIntent().getLongExtra("group_id", -1);
    }

    /**
     * Puts the id under "group_id", the key readGroupId reads; no other extras are passed.
     */
    public static void start(Context context, long groupId) {
        Intent intent = new Intent(context,  GroupQRCodeActivity.class);
        intent.putExtra("group_id", groupId);
        context.startActivity(intent);
    }

    private void showQrBitmap(Bitmap bitmap) {
        qrCodeView.setImageBitmap(bitmap);
        shareContentText.setText(R.string.group_qr_card_text);
    }

    private void bindGroup(GroupResponse group) {
        // The avatar and nickname are filled only when the response has a leader; otherwise the
        // avatar stays empty and the click listener keeps refusing to share.
        if (group.getLeader() != null) {
            Glide.with(this)
                    .load(group.getLeader().getAvatar().getLarge())
                    .asBitmap()
                    .into(new CircleImageTarget(leaderAvatar));
            leaderNickname.setText(group.getLeader().getNickname());
        }
        groupNameView.setText(group.getName());
        groupSummaryView.setText(group.getWelcome());

        divider.setVisibility(View.VISIBLE);

        // Listeners are attached only here, so the buttons do nothing until the group has loaded.
        wxFriendButton.setOnClickListener(clickListener);
        wxTimelineButton.setOnClickListener(clickListener);
        saveButton.setOnClickListener(clickListener);

        GroupInfo groupInfo = new GroupInfo();
        groupInfo.setGroup(group);
        GroupManager.getInstance().cacheGroupItem(groupInfo);

        // Applicants and expired users are marked not shareable; every other role is shareable.
        isShareable = !(groupInfo.getRole() == GroupInfo.ROLE_APPLICANT
                || groupInfo.getRole() == GroupInfo.ROLE_EXPIRED_USER);
    }

    private void bindQrCode(GroupInfo groupInfo) {
        // The same getQrCodeUrl value is downloaded as an image for the leader but encoded as text
        // for everyone else.
        if (groupInfo.getRole() == GroupInfo.ROLE_LEADER) {
            Glide.with(this)
                    .load(groupInfo.getQrCodeUrl())
                    .asBitmap()
                    .into(qrCodeView);
            shareContentText.setText(R.string.group_qr_card_text_for_leader);
        } else {
            shareUrl = groupInfo.getQrCodeUrl();
            Observable
                    .create(new Observable.OnSubscribe<Bitmap>() {
                        @Override
                        public void call(Subscriber<? super Bitmap> subscriber) {
                            // The encoding runs on the io scheduler, away from the main thread.
                            // The bitmap is square at share_group_qrcode_size and is handed back
                            // on the main thread to showQrBitmap, which also sets the non-leader
                            // text.
                            int qrSize = getResources().getDimensionPixelSize(R.dimen.share_group_qrcode_size);
                            subscriber.onNext(QrCodeGenerator.createQrBitmap(shareUrl, qrSize, qrSize));
                            subscriber.onCompleted();
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ApiErrorSubscriber<Bitmap>() {
                        @Override
                        public void onNext(Bitmap bitmap) {
                            showQrBitmap(bitmap);
                        }
                    });
        }
    }

    private void loadGroup() {
        GroupManager.getInstance()
                .fetchGroupItem(groupId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiErrorSubscriber<GroupInfo>() {
                    @Override
                    public void onNext(GroupInfo groupInfo) {
                        // groupTitle is kept for buildCardFileName, which names the file when the
                        // card is saved.
                        groupTitle = groupInfo.getName();
                        bindGroup(groupInfo.getGroup());
                        bindQrCode(groupInfo);
                    }
                });
    }

    /**
     * The argument only gates the write. qrBitmap is what gets compressed, and it is the same
     * bitmap renderCard emits.
     */
    private void saveToGallery(Bitmap bitmap) {
        try {
            if (bitmap != null) {
                // The file goes to Pictures/Onigiri under a name built from the group title; a
                // file of the same name is overwritten.
                File dir = getPicturesDir();
                File file = new File(dir, buildCardFileName());
                FileOutputStream fout = new FileOutputStream(file);
                qrBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fout);

                fout.flush();
                fout.close();

                // The media-scan broadcast makes the new file visible to gallery apps, and
                // insertImage also adds it to MediaStore. A FileNotFoundException from insertImage
                // is only logged, so the success toast still shows.
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri contentUri = Uri.fromFile(file);
                mediaScanIntent.setData(contentUri);
                sendBroadcast(mediaScanIntent);
                try {
                    MediaStore.Images.Media.insertImage(getContentResolver(),
                            file.getAbsolutePath(), file.getName(), null);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }

                ToastUtils.showToast("保存成功 " + file.getAbsolutePath());
            }
        } catch (IOException e) {
            e.printStackTrace();
            ToastUtils.showToast("保存失败");
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            // The card is captured from the screen, so sharing waits until both the avatar and the
            // QR code have drawables; until then a waiting toast is shown and nothing is rendered.
            if (leaderAvatar.getDrawable() == null) {
                ToastUtils.showToast("正在下载团长头像，请稍等");
            } else if (qrCodeView.getDrawable() == null) {
                ToastUtils.showToast("正在生成二维码，请稍等");
            } else {
                switch (v.getId()) {
                    // The two WeChat cases differ only in the boolean passed to shareImage; the
                    // returned key is kept for matching the later ShareEvent.
                    case R.id.wx_friend:
                        renderCard().subscribe(new ApiErrorSubscriber<Bitmap>() {
                            @Override
                            public void onNext(Bitmap bitmap) {
                                shareKey = WeChatHelper.getInstance().shareImage(bitmap, false);
                            }
                        });
                        break;
                    case R.id.wx_timeline:
                        renderCard().subscribe(new ApiErrorSubscriber<Bitmap>() {
                            @Override
                            public void onNext(Bitmap bitmap) {
                                shareKey = WeChatHelper.getInstance().shareImage(bitmap, true);
                            }
                        });
                        break;
                    case R.id.save_to_local:
                        // Saving first asks for WRITE_EXTERNAL_STORAGE. Only when it is granted is
                        // the card rendered and written; otherwise a toast asks for the
                        // permission.
                        new RxPermissions(GroupQRCodeActivity.this)
                                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Action1<Boolean>() {
                                    @Override
                                    public void call(Boolean granted) {
                                        if (granted) {
                                            renderCard().subscribe(new ApiErrorSubscriber<Bitmap>() {
                                                @Override
                                                public void onNext(Bitmap bitmap) {
                                                    saveToGallery(bitmap);
                                                }
                                            });
                                        } else {
                                            ToastUtils.showToast("保存失败，请授予访问媒体内容权限");
                                        }
                                    }
                                });
                        break;
                }
            }
        }
    };

    /**
     * The first call draws cardHolder at its measured size into an ARGB_8888 bitmap, scales it to
     * qrWidth and stores it in qrBitmap; later calls only emit the stored bitmap, so changes to
     * the card after the first render are not picked up. Example: a 720x1280 card gives a scale of
     * 640/720, about 0.889, and a height of (int)(0.889*1280) = 1137, so the stored bitmap is
     * 640x1137. Drawing happens on the subscribing thread, which is the main thread in every
     * caller here.
     */
    private Observable<Bitmap> renderCard() {
        return Observable
                .just(qrBitmap)
                .flatMap(new Func1<Bitmap, Observable<Bitmap>>() {
                    @Override
                    public Observable<Bitmap> call(Bitmap bitmap) {
                        Observable<Bitmap> observable;
                        if (bitmap != null) {
                            observable = Observable.just(bitmap);
                        } else {
                            Bitmap result = Bitmap.createBitmap(cardHolder.getMeasuredWidth(),
                                    cardHolder.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
                            Canvas canvas = new Canvas(result);
                            cardHolder.draw(canvas);

                            float scale = qrWidth * 1.0f / cardHolder.getMeasuredWidth();
                            qrBitmap = scaleBitmap(result, qrWidth, (int) (scale * cardHolder.getMeasuredHeight()));
                            observable = Observable.just(qrBitmap);
                        }
                        return observable;
                    }
                });
    }

    /**
     * Returns null when Pictures/Onigiri neither exists nor can be created.
     */
    private File getPicturesDir() {
        File directory = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "Onigiri");
        if (!directory.exists() && !directory.mkdirs()) {
            return null;
        }
        return directory;
    }

    /**
     * The title is URL-encoded for use as a file name, so "My Group" gives
     * "qrcard_group_My+Group.jpg". If UTF-8 is reported as unsupported, the group id is used
     * instead.
     */
    private String buildCardFileName() {
        String result;
        try {
            result = "qrcard_group_" + URLEncoder.encode(groupTitle, "UTF-8") + ".jpg";
        } catch (UnsupportedEncodingException ex) {
            ex.printStackTrace();
            result = "qrcard_group_" + groupId + ".jpg";
        }
        return result;
    }

    @Override
    protected void onEventReceived(Object o) {
        if (o instanceof ShareEvent) {
            ShareEvent shareEvent = (ShareEvent) o;
            // Only the reply to this screen's last share counts, and only code 24928 shows the
            // success toast; other codes and other events are ignored silently.
            if (TextUtils.equals(shareKey, shareEvent.getTransactionId())) {
                if (shareEvent.getCode() == 24928) {
                    ToastUtils.showToast("分享成功");
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_qrcode);
        setTitleText("分享饭团二维码");

        // groupId must be read before loadGroup fetches the group.
        readGroupId();

        cardHolder = (ViewGroup) findView(R.id.card_holder);
        leaderAvatar = (ImageView) findView(R.id.leader_avatar);
        leaderNickname = (TextView) findView(R.id.leader_nickname);
        groupNameView = (TextView) findView(R.id.group_name);
        groupSummaryView = (TextView) findView(R.id.group_summary);
        qrCodeView = (ImageView) findView(R.id.qrcode);

        wxFriendButton = findView(R.id.wx_friend);
        wxTimelineButton = findView(R.id.wx_timeline);
        saveButton = findView(R.id.save_to_local);

        shareContentText = (TextView) findView(R.id.share_content_text);
        divider = findView(R.id.divider);

        // The views must be looked up before loadGroup, because its callbacks write into them.
        loadGroup();

        subscribeTo(ShareEvent.class);
    }
}
