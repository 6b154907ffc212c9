/*
 * Lets the user edit their nickname, title and avatar. initViews sets the title and fetches the
 * user status. When the status arrives, the handler looks up the views, adds the length-trimming
 * watchers and click handlers, then fills the fields. Tapping the avatar opens MediaSelectActivity
 * with request code 10086; onActivityResult stores the picked URI and starts an upload whose key
 * lands in uploadedAvatarPath. submit checks the input, asks for confirmation unless the user is
 * whitelisted, sends a UserCheckRequest through AccountManager.checkUser, and on success shows a
 * toast and goes back. onResume rebinds once user info has loaded, keeping any text being edited.
 */
package com.veltadex.onigiri.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.fantuan.onigiri.R;
import com.veltadex.onigiri.api.model.mimir.Success;
import com.veltadex.onigiri.api.model.mimir.UserCheckRequest;
import com.veltadex.onigiri.api.model.mimir.UserResponse;
import com.veltadex.onigiri.core.util.Logger;
import com.veltadex.onigiri.manager.QiniuUploader;
import com.veltadex.onigiri.account.AccountManager;
import com.veltadex.onigiri.ui.activity.MediaSelectActivity;
import com.veltadex.onigiri.ui.dialog.JoinConfirmDialog;
import com.veltadex.onigiri.ui.helper.ApiErrorSubscriber;
import com.veltadex.onigiri.ui.helper.CircleImageTarget;
import com.veltadex.onigiri.util.GsonHelper;
import com.veltadex.onigiri.util.TextHelper;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class MyInfoEditFragment extends BaseFragment {

    protected ImageView avatarView;
    protected EditText nicknameInput;
    protected EditText titleInput;
    protected View messageBar;
    /**
     * Both limits are measured with TextHelper.getHalfVisualLength, not with String.length().
     */
    private final int nicknameMaxLength = 10;
    private final int titleMaxLength = 15;
    /**
     * Set when an image is picked and cleared if its upload fails. A non-null avatarUri with a
     * null uploadedAvatarPath means an upload is still running.
     */
    protected Uri avatarUri;
    /**
     * The key from the upload result. submit prefers it over the existing avatar key.
     */
    protected String uploadedAvatarPath;
    /**
     * Stays null until the status fetch succeeds. onResume checks it before touching any view
     * fields.
     */
    private UserResponse userInfo = null;


    public static MyInfoEditFragment newInstance() {
        return new MyInfoEditFragment();
    }
    private View.OnClickListener avatarClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.iv_my_avatar:
                    // The request code must match the case in onActivityResult.
                    startActivityForResult(MediaSelectActivity.createIntent(getContext()), 10086);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_myinfo_edit;
    }

    @Override
    protected void initViews() {
        // Views are looked up only when the fetch returns, so the input fields stay null until
        // then.
        loadUserInfo();
    }

    private void uploadAvatar(Uri uri) {
        // On error the picked avatar is dropped, so saving keeps the existing one. Until a result
        // arrives uploadedAvatarPath stays null, and submit refuses to save while a picked avatar
        // is pending.
        QiniuUploader.getInstance()
                .upload(uri.getPath(), QiniuUploader.MediaType.IMAGE)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        avatarUri = null;
                    }

                    @Override
                    public void onNext(Object o) {
                        // The raw Subscriber delivers Object, so the upload result is cast here.
                        QiniuUploader.UploadResult result = (QiniuUploader.UploadResult) o;
                        uploadedAvatarPath = result.getKey();
                    }
                });
    }

    private void loadUserInfo() {
        //设置标题名字
        setTitle("个人信息");
        // Results are delivered on the main thread because the handler touches views. Failures go
        // to ApiErrorSubscriber's error handling.
        AccountManager.getInstance()
                .fetchUserStatus()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiErrorSubscriber() {
                    public void handleUser(UserResponse user) {
                        userInfo = user;

                        nicknameInput = findView(R.id.et_myname);
                        avatarView = findView(R.id.iv_my_avatar);
                        titleInput = findView(R.id.et_title);
                        messageBar = findView(R.id.message_bar);
                        // The banner is visible only while getIsChecking() is true.
                        messageBar.setVisibility(user.getIsChecking() ? View.VISIBLE : View.GONE);
                        nicknameInput.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                                // Characters are removed from the end one at a time. For example,
                                // a nickname measuring 12 loses trailing characters until it
                                // measures 10 or less. setText fires this watcher again, but the
                                // text is now within the limit, so the second pass does nothing.
                                // The cursor is then moved to the end.
                                if (TextHelper.getHalfVisualLength(s) > nicknameMaxLength) {
                                    while (TextHelper.getHalfVisualLength(s) > nicknameMaxLength) {
                                        s.delete(s.length() - 1, s.length());
                                    }
                                    nicknameInput.setText(s);
                                    nicknameInput.setSelection(s.length());
                                }
                            }
                        });
                        titleInput.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                                // Same trimming as the nickname, with a limit of 15.
                                if (TextHelper.getHalfVisualLength(s) > titleMaxLength) {
                                    while (TextHelper.getHalfVisualLength(s) > titleMaxLength) {
                                        s.delete(s.length() - 1, s.length());
                                    }
                                    titleInput.setText(s);
                                    titleInput.setSelection(s.length());
                                }
                            }
                        });
                        avatarView.setOnClickListener(avatarClickListener);

                        // The save button is wired only after the user data has arrived, so submit
                        // can rely on userInfo being set.
                        findView(R.id.submit_save).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                submit();
                            }
                        });

                        // Bound after the watchers are added, so server values longer than the
                        // limits are trimmed as they are filled in.
                        bindUserInfo();
                    }

                    @Override
                    public void onNext(Object o) {
                        handleUser((UserResponse) o);
                    }
                });
    }

    //绑定用户信息
    private void bindUserInfo() {
        if (userInfo != null) {
            nicknameInput.setText(userInfo.getNickname());
            nicknameInput.setSelection(nicknameInput.getText().length());
            titleInput.setText(userInfo.getTitle());
            // 头衔已授权时输入框不可编辑
            if (userInfo.getIsTitleAuthorization() != null && userInfo.getIsTitleAuthorization()) {
                titleInput.setEnabled(false);
                titleInput.setTextColor(ContextCompat.getColor(getContext(), R.color.text_secondary));
            } else {
                titleInput.setEnabled(true);
            }
            // Shows the server avatar unless a local image has been picked, with the default
            // drawable as placeholder while it loads.
            if (avatarUri == null) {
                String imgUrl = "";
                if (userInfo.getAvatar() != null){
                    imgUrl = userInfo.getAvatar().getLarge();
                }
                Glide.with(getActivity())
                        .load(imgUrl)
                        .asBitmap()
                        .placeholder(R.drawable.default_avatar)
                        .dontAnimate()
                        .into(new CircleImageTarget(avatarView));
            } else {
                // A picked image is shown from its local path right away, before its upload
                // finishes.
                Glide.with(getActivity())
                        .load(avatarUri.getPath())
                        .asBitmap()
                        .dontAnimate()
                        .into(new CircleImageTarget(avatarView));
            }
        } else {
            avatarView.setImageResource(R.drawable.default_avatar);
        }
    }


    //提交用户信息
    private void submit() {

        // Only an empty nickname is rejected here; the watchers already enforce the upper length.
        if (nicknameInput.getText().length() < 1) {
            showToast("输入内容错误");
        } else {
            // Saving is blocked while a picked avatar is still uploading. After a failed upload
            // avatarUri is null, so saving goes ahead with the old avatar key.
            if (avatarUri != null && uploadedAvatarPath == null) {
                showToast("头像正在上传~请稍后~");
            } else {
                // Whitelisted users skip the dialog. For everyone else, JoinConfirmDialog's
                // Boolean result decides whether saving continues.
                Observable
                        .just(userInfo.getIsInWhitelist())
                        .flatMap(new Func1() {
                            public Observable<Boolean> call(Boolean isInWhitelist) {
                                //在白名单中不需要检查
                                if (!isInWhitelist) {
                                    return new JoinConfirmDialog().showForResult(getChildFragmentManager());
                                } else {
                                    return Observable.just(true);
                                }
                            }

                            @Override
                            public Object call(Object o) {
                                return call((Boolean) o);
                            }
                        })
                        .filter(new Func1() {
                            // Only true passes, so a false result from the dialog ends the chain
                            // without saving.
                            public Boolean call(Boolean canceled) {
                                return canceled;
                            }

                            @Override
                            public Object call(Object o) {
                                return call((Boolean) o);
                            }
                        })
                        .subscribe(new Action1() {
                            public void call(Boolean confirmed) {
                                // The nickname is trimmed but the title is sent as typed.
                                final String nickname = nicknameInput.getText().toString().trim();
                                final String title = titleInput.getText().toString();
                                // The request is built from AccountManager's current user info,
                                // not from the userInfo field fetched at load.
                                Observable.just(AccountManager.getInstance().getUserInfo())
                                        .flatMap(new Func1() {
                                            public Observable<Success> call(UserResponse user) {
                                                UserCheckRequest request = new UserCheckRequest();

                                                request.setNickname(nickname);

                                                if (!TextUtils.isEmpty(title)) {
                                                    request.setTitle(title);
                                                } else {
                                                    request.setTitle("");
                                                }
                                                // 如果开启头衔权限，调用时，title字段为null
                                                if (null != user.getIsTitleAuthorization() && user.getIsTitleAuthorization()) {
                                                    request.setTitle(null);
                                                }
                                                String avatarKey = user.getAvatarKey().replace("qiniu://", "");
                                                request.setAvatarKey(uploadedAvatarPath != null ? uploadedAvatarPath : avatarKey);
                                                Logger.logInfo(MyInfoEditFragment.this, "request body " + GsonHelper.toJson(request));
                                                return AccountManager.getInstance().checkUser(request);
                                            }

                                            @Override
                                            public Object call(Object o) {
                                                return call((UserResponse) o);
                                            }
                                        })
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new ApiErrorSubscriber() {
                                            public void handleSuccess(Success success) {
                                                onSaveSuccess();
                                            }

                                            @Override
                                            public void onNext(Object o) {
                                                handleSuccess((Success) o);
                                            }
                                        });
                            }

                            @Override
                            public void call(Object o) {
                                call((Boolean) o);
                            }
                        });
            }
        }
    }


    /**
     * Protected so subclasses can change what happens after a save.
     */
    protected void onSaveSuccess() {
        showToast("提交成功");
        getActivity().onBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker leaves the avatar unchanged.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case 10086:
                List<Uri> images = MediaSelectActivity.getSelectedImages(data);
                // Only the first selected image is used, and an empty selection is ignored.
                if (images.size() > 0) {
                    Uri uri = images.get(0);
                    // avatarUri is set before the upload starts, so submit waits for
                    // uploadedAvatarPath.
                    avatarUri = uri;
                    uploadAvatar(uri);
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebinds on return, for example from the picker, to show the picked avatar. It is skipped
        // until the first fetch has completed. Text being edited is kept.
        if (userInfo != null) {
            String nickname = nicknameInput.getText().toString();
            String title = titleInput.getText().toString();
            bindUserInfo();
            // Restoring the text triggers the length watchers again, which trim any value that is
            // over the limit.
            nicknameInput.setText(nickname);
            nicknameInput.setSelection(nicknameInput.getText().length());
            titleInput.setText(title);
        }
    }
}
