/*
 * Builds a developer test screen whose views launch activities, swap fragments, show dialogs, play
 * guides and start media work. onResume calls bindClickListeners, which wires the views again on
 * each resume. Buttons that need a result start MediaSelectActivity with request codes 11 to 16.
 * onActivityResult sends the returned URIs to selectedUris and the result views, or to
 * transcodeVideo. The base URL radio group changes ApiNetManager, AccountManager and ApiConfig
 * together, so the API client, the account manager and the environment tag all point at the chosen
 * host.
 */
package com.veltadex.onigiri.ui.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.support.annotation.IdRes;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fantuan.onigiri.R;
import com.veltadex.onigiri.api.ApiNetManager;
import com.veltadex.onigiri.core.media.MediaManager;
import com.veltadex.onigiri.core.media.VideoTranscoder;
import com.veltadex.onigiri.core.util.Logger;
import com.veltadex.onigiri.account.AccountManager;
import com.veltadex.onigiri.media.MediaLoader;
import com.veltadex.onigiri.ui.activity.CreateGroupActivity;
import com.veltadex.onigiri.ui.activity.ImageBrowserActivity;
import com.veltadex.onigiri.ui.activity.InvitationActivity;
import com.veltadex.onigiri.ui.activity.MediaSelectActivity;
import com.veltadex.onigiri.ui.activity.NotificationActivity;
import com.veltadex.onigiri.ui.activity.PostShareActivity;
import com.veltadex.onigiri.ui.activity.RecordActivity;
import com.veltadex.onigiri.ui.activity.ShareDetailActivity;
import com.veltadex.onigiri.ui.activity.SplashActivity;
import com.veltadex.onigiri.ui.activity.TagActivity;
import com.veltadex.onigiri.ui.activity.VideoPlayActivity;
import com.veltadex.onigiri.ui.dialog.BottomListMenuDialog;
import com.veltadex.onigiri.ui.dialog.LinkRouter;
import com.veltadex.onigiri.ui.dialog.SimpleConfirmDialog;
import com.veltadex.onigiri.ui.helper.GuideHelper;
import com.veltadex.onigiri.util.ApiConfig;
import com.veltadex.onigiri.util.GsonHelper;
import com.veltadex.onigiri.util.ToastUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 测试页, 各种新功能的入口
 */
public class TestFragment extends BaseFragment implements View.OnClickListener {

  /**
   * Shows the last media selection as text, written by onActivityResult for request codes 11 to
   * 15.
   */
  private TextView mediaSelectResultView;
  private ImageView avatarView;
  /**
   * Hosts shown in the radio group, in this order; the checked-change listener maps a button's
   * index here to both the URL and the DEBUG/environment settings, so reordering entries changes
   * which host gets which environment.
   */
  private final String[] baseUrls = new String[]{
      "http://api-main.example",
      "http://api-prod.example",
      "http://api-test.example",
      "http://api-test01.example",
      "http://api-test02.example",
      "http://api-test03.example"
  };
  /**
   * URIs from the most recent result with codes 11 to 15; cleared and refilled on each such
   * result, and passed as an argument to the image and mixed pickers.
   */
  private ArrayList<Uri> selectedUris = new ArrayList<>();
  private GuideHelper guideHelper;
  private RadioGroup baseUrlGroup;

  /**
   * Starts VideoTranscoder on a new thread so start() runs off the main thread; the output path is
   * fixed in the external storage root, and an IOException is only printed, so the caller gets no
   * result either way.
   */
  private void transcodeVideo(final String inputPath) {
    // 编码新开线程
    new Thread(new Runnable() {
      @Override
      public void run() {
        // 输出文件
        File outputFile = new File(Environment.getExternalStorageDirectory(), "ft-transcode-test.mp4");
        VideoTranscoder transcoder = VideoTranscoder.create(inputPath, outputFile.getAbsolutePath());

        try {
          // 开始编码
          transcoder.start();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }).start();
  }

  public static TestFragment newInstance() {
    return new TestFragment();
  }

  /**
   * Runs from onResume, so it runs on every resume; listeners are simply reassigned, and the radio
   * group is emptied before buttons are added so repeated calls don't stack duplicate hosts.
   */
  private void bindClickListeners() {
    this.findView(R.id.to_sharelist).setOnClickListener(this);
    this.findView(R.id.to_userinfo).setOnClickListener(this);
    this.findView(R.id.to_creategroup).setOnClickListener(this);
    this.findView(R.id.to_postshare).setOnClickListener(this);
    this.findView(R.id.login).setOnClickListener(this);
    this.findView(R.id.sharing).setOnClickListener(this);
    this.findView(R.id.dialog).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View dialogView) {
        (new BottomListMenuDialog.Builder()).addItem("赞同", new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            TestFragment.this.showToast("赞同");
          }
        }).addItem("举报", new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            TestFragment.this.showToast("举报");
          }
        }).addSection().addItem("删除", Color.parseColor("#f85f48"), new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            TestFragment.this.showToast("删除");
          }
        }).build().showDialog(TestFragment.this.getActivity());
      }
    });
    final EditText shareIdInput = (EditText) this.findView(R.id.shareId);
    this.findView(R.id.shareDetail).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        String shareId = shareIdInput.getText().toString();
        // An empty field opens share 403; any other text goes through Integer.parseInt.
        TestFragment.this.startActivity(ShareDetailActivity.createIntent(TestFragment.this.getContext(), TextUtils.isEmpty(shareId) ? 403 : Integer.parseInt(shareId)));
      }
    });
    this.findView(R.id.print_msg).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        TestFragment.this.printAccountInfo();
      }
    });
    this.findView(R.id.image_select).setOnClickListener(this);
    this.findView(R.id.avatar_select).setOnClickListener(this);
    this.findView(R.id.video_select).setOnClickListener(this);
    this.findView(R.id.mix_select).setOnClickListener(this);
    this.findView(R.id.exit).setOnClickListener(this);
    mediaSelectResultView = (TextView) this.findView(R.id.media_select_result);
    avatarView = (ImageView) this.findView(R.id.avatar);
    // 初始化组件
    this.baseUrlGroup = (RadioGroup) this.findView(R.id.baseUrlContainer);
    this.baseUrlGroup.removeAllViews();
    // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so each host button spans the group's width.
    RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(-1, -2);
    for (String url : baseUrls) {
      RadioButton button = new RadioButton(this.getContext());
      button.setText(url);
      this.baseUrlGroup.addView(button, params);
    }

    // 设置组件选中监听[切换域名]
    this.baseUrlGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        // 获取选择的项
        if (checkedId == -1) {
          return;
        }
        RadioButton button = (RadioButton) group.findViewById(checkedId);
        if (button.isChecked()) {
          // Children are added in baseUrls order right after removeAllViews, so the child index
          // equals the array index; the bounds check returns early for anything outside the array.
          int index = group.indexOfChild(button);
          if (index == -1 || index >= TestFragment.this.baseUrls.length) {
            return;
          }
          String url = TestFragment.this.baseUrls[index];
          Logger.logDebug(TestFragment.this, "switch base url to " + url);
          // !!!注意API域名的变化!!!
          // 首先, 修改请求的API域名
          ApiNetManager.DEBUG = index != 0;
          // Order matters: the API client's base URL changes before AccountManager's host, so both
          // end up on the same URL.
          ApiNetManager.getInstance().changeBaseUrl(url);
          // 其次, 同步修改账户管理的域名
          AccountManager.getInstance().setHost(url);
          // 最后, 修改环境标识
          if (index == 2) {
            ApiConfig.environment = "test";
          } else if (index > 2) {
            ApiConfig.environment = "test0" + (index - 2);
          }
        }
      }
    });
    this.findView(R.id.sendQuestion).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        TestFragment.this.startActivity(PostShareActivity.newCreateQuestionIntent(TestFragment.this.getContext(), 7L));
      }
    });
    final EditText questionIdInput = (EditText) this.findView(R.id.questionId);
    this.findView(R.id.sendAnswer).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Non-numeric text throws NumberFormatException, which is swallowed, so nothing opens.
        try {
          TestFragment.this.startActivity(PostShareActivity.newAnswerIntent(TestFragment.this.getContext(), 10L, Integer.valueOf(questionIdInput.getText().toString()).intValue()));
        } catch (NumberFormatException e) {
        }
      }
    });
    this.findView(R.id.notification).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        TestFragment.this.startActivity(new Intent(TestFragment.this.getActivity(), NotificationActivity.class));
      }
    });
    this.findView(R.id.editGroupInfo).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
      }
    });
    final EditText inviteGroupIdInput = (EditText) this.findView(R.id.invite_group_id);
    this.findView(R.id.invite).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        try {
          // Same pattern as the answer button: a group id that isn't a number leaves the tap with
          // no effect.
          TestFragment.this.startActivity(InvitationActivity.createIntent(TestFragment.this.getContext(), Integer.valueOf(inviteGroupIdInput.getText().toString()).intValue()));
        } catch (NumberFormatException e) {
        }
      }
    });
    this.findView(R.id.recordActivity).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        TestFragment.this.startActivity(new Intent(TestFragment.this.getContext(), RecordActivity.class));
      }
    });
    this.findView(R.id.video_play_test).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        VideoPlayActivity.start(TestFragment.this.getActivity(), Uri.parse("http://video.example/lilqNuQx3wdJcA4BfEqPjEvJOts8?e=1504610550&token=YOUR_ACCESS_KEY:YOUR_SIGNATURE"));
      }
    });
    // Fixed paths under the "dbtest" folder in external storage; outputFile's path is both the
    // transcode target and the key passed to getProgress.
    final File testDir = new File(Environment.getExternalStorageDirectory(), "dbtest");
    final File inputFile = new File(testDir, "Xperia_dogsea_FHD.mp4");
    final File outputFile = new File(testDir, "output.mp4");
    this.findView(R.id.encodeVideo).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // 每秒打印一次转码进度
        final Subscription progressSubscription = Observable.interval(1L, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
          @Override
          public void call(Long tick) {
            System.out.println(MediaManager.getInstance().getProgress(outputFile.getAbsolutePath()));
          }
        });
        // The transcode call runs inside create, so it executes on the computation scheduler
        // chosen by subscribeOn; it emits no items, only onCompleted or onError.
        Observable.create(new Observable.OnSubscribe<Object>() {
          @Override
          public void call(Subscriber<? super Object> subscriber) {
            try {
              MediaManager.getInstance().transcode(inputFile.getAbsolutePath(), outputFile.getAbsolutePath());
              subscriber.onCompleted();
            } catch (Exception e) {
              subscriber.onError(e);
            }

          }
        }).subscribeOn(Schedulers.computation()).doOnTerminate(new Action0() {
          @Override
          public void call() {
            if (progressSubscription != null) {
              progressSubscription.unsubscribe();
            }

          }
        }).subscribe(new Subscriber<Object>() {
          @Override
          public void onCompleted() {
            System.out.println("TestFragment.onCompleted");
          }

          @Override
          public void onError(Throwable e) {
            System.out.println("TestFragment.onError");
            e.printStackTrace();
          }

          @Override
          public void onNext(Object result) {
          }
        });
      }
    });
    // Guides for the reward and bubble buttons below are all built on this helper, anchored to the
    // fragment's root view.
    this.guideHelper = new GuideHelper(this.rootView);
    TextView rewardShareListView = (TextView) this.findView(R.id.reward_share_list);
    Drawable rewardDrawable = this.getResources().getDrawable(R.drawable.icon_action_reward);
    // setCompoundDrawables draws with the drawable's current bounds, unlike the intrinsic-bounds
    // variant, so the 63x63 box must be set first or the icon has no size.
    rewardDrawable.setBounds(0, 0, 63, 63);
    rewardShareListView.setCompoundDrawables(rewardDrawable, (Drawable) null, (Drawable) null, (Drawable) null);
    rewardShareListView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        TestFragment.this.guideHelper.with(new GuideHelper.RewardAnimGuide()).setTargetId(R.id.reward_share_list).dismiss();
      }
    });
    ImageView rewardReplyView = (ImageView) this.findView(R.id.reward_reply);
    rewardReplyView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        TestFragment.this.guideHelper.with(new GuideHelper.RewardAnimGuide(18, true)).setTargetId(R.id.reward_reply).dismissWithFlag(4);
      }
    });
    TextView rewardShareDetailView = (TextView) this.findView(R.id.reward_share_detail);
    rewardShareDetailView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        TestFragment.this.guideHelper.with(new GuideHelper.RewardAnimGuide()).setTargetId(R.id.reward_share_detail).dismissWithFlag(1);
      }
    });
    Button rewardAnimButton = (Button) this.findView(R.id.reward_anim);
    rewardAnimButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Replays the three separate reward guides from the views above in one tap, with the same
        // arguments each of those uses.
        TestFragment.this.guideHelper.with(new GuideHelper.RewardAnimGuide()).setTargetId(R.id.reward_share_list).dismiss();
        TestFragment.this.guideHelper.with(new GuideHelper.RewardAnimGuide()).setTargetId(R.id.reward_share_detail).dismissWithFlag(1);
        TestFragment.this.guideHelper.with(new GuideHelper.RewardAnimGuide(18, true)).setTargetId(R.id.reward_reply).dismissWithFlag(4);
      }
    });
    final Button bubbleButton = (Button) this.findView(R.id.bubble_btn);
    bubbleButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Shows a hint bubble on bubble_target_2, not on the button that was tapped.
        TestFragment.this.guideHelper.with(new GuideHelper.HintGuide("这是一个提示这是一个提示")).setTargetId(R.id.bubble_target_2).nextStepWithFlag(32);
      }
    });
    this.bindTagViews();
    // 跳转图片浏览组件
    this.findView(R.id.image_test).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        ArrayList<String> imageUrls = new ArrayList<>();
        imageUrls.add("http://image.example/FsedLsRBkVTB6KQXEaV5QzZp76q4");
        TestFragment.this.startActivity(ImageBrowserActivity.newIntent(TestFragment.this.getContext(), imageUrls, 0));
      }
    });
    this.findView(R.id.image_crop).setOnClickListener(this);
    this.findView(R.id.video_transcode).setOnClickListener(this);
    this.findView(R.id.manage_guest).setOnClickListener(this);
    this.findView(R.id.manage_guest).setOnClickListener(this);
    this.findView(R.id.review_dialog).setOnClickListener(this);
    this.findView(R.id.reply_locate_test).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        startActivity(ShareDetailActivity.createReplyIntent(view.getContext(), 11898, ShareDetailActivity.AnchorType.Reply, 12194));
      }
    });
    this.findView(R.id.member_card).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        LinkRouter.newInstance(10L, "c28a912ed7e711e6a44e021a3f8deccc")
            .show(TestFragment.this.getChildFragmentManager(), "");
      }
    });
    final EditText mimirVersionInput = (EditText) this.findView(R.id.mimir_version);
    this.findView(R.id.mimir_version_interceptor).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        try {
          // A version of 3 becomes the path "/mimir/v3"; any parse or interception exception is
          // swallowed, leaving the previous override in place.
          int version = Integer.parseInt(mimirVersionInput.getText().toString());
          ApiNetManager.getInstance().interceptProjectBaseUrl(ApiNetManager.PROJECT_MIMIR, String.format(Locale.getDefault(), "/mimir/v%d", version));
        } catch (Exception e) {
        }
      }
    });
    this.findView(R.id.to_dev_mode_setting).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        startActivity(new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS));
      }
    });
  }

  /**
   * Both buttons use 465L, so the tag page and group info show the same id.
   */
  private void bindTagViews() {
    this.findView(R.id.to_tag).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // 跳转标签页
        TestFragment.this.startActivity(TagActivity.newIntent(TestFragment.this.hostActivity, 465L));
      }
    });
    this.findView(R.id.to_groupinfo).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        GroupInfoFragment.newInstance(465L).notifyFragmentChange();
      }
    });
  }

  /**
   * Serializes the current user and token with GsonHelper and prints both to standard output.
   */
  private void printAccountInfo() {
    System.out.println("UserInfo == >" + GsonHelper.toJson(AccountManager.getInstance().getUserInfo()));
    System.out.println("TokenInfo == >" + GsonHelper.toJson(AccountManager.getInstance().getToken()));
  }

  @Override
  protected int getLayoutId() {
    return R.layout.fragment_test;
  }

  /**
   * Left empty; views are wired in onResume through bindClickListeners.
   */
  @Override
  protected void initViews() {
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // 获取选择的媒体资源结果
    if (resultCode == -1) {
      // Codes 11 to 15 come from the image, avatar, crop and mixed pickers, which all return their
      // selection the same way.
      if (requestCode >= 11 && requestCode <= 15) {
        List<Uri> uris = MediaSelectActivity.getSelectedImages(data);
        boolean fromCamera = MediaSelectActivity.isFromCamera(data);
        this.selectedUris.clear();
        this.selectedUris.addAll(uris);
        String result = "From camera=" + fromCamera + "\n";

        Uri uri;
        // The update clause appends each URI after the body reads it, so two URIs yield "From
        // camera=false\n" followed by one line per URI, three lines in all.
        for (Iterator iterator = uris.iterator(); iterator.hasNext(); result = result + uri.toString() + "\n") {
          uri = (Uri) iterator.next();
        }

        this.mediaSelectResultView.setText(result);
        // Only the crop result (14) previews its first URI in selected_image; the size check skips
        // an empty result.
        if (requestCode == 14 && uris.size() > 0) {
          ImageView selectedImage = (ImageView) this.findView(R.id.selected_image);
          selectedImage.setImageURI((Uri) uris.get(0));
        }
      }

      // 16 comes from the camera intent started by video_transcode; only the first URI's path is
      // transcoded, and an empty list does nothing.
      if (requestCode == 16) {
        List<Uri> videoUris = MediaSelectActivity.getSelectedImages(data);
        if (videoUris.size() > 0) {
          this.transcodeVideo(((Uri) videoUris.get(0)).getPath());
          return;
        }
      }

    }
  }

  @Override
  public void onClick(View view) {
    // Handles every view registered with this fragment as its listener; views with their own
    // anonymous listeners never reach here.
    switch (view.getId()) {
      case R.id.exit:
        // Logs out first, then opens the splash screen.
        AccountManager.getInstance().logout();
        this.startActivity(new Intent(this.getActivity(), SplashActivity.class));
        break;
      case R.id.to_sharelist:
        ShareListFragment.newInstance(-1L).notifyFragmentChange();
        break;
      case R.id.to_userinfo:
        MyInfoFragment.newInstance().notifyFragmentChange();
        break;
      case R.id.to_creategroup:
        this.startActivity(CreateGroupActivity.createIntent(this.getContext()));
        break;
      case R.id.to_postshare:
        this.startActivity(new Intent(this.getActivity(), PostShareActivity.class));
        break;
      case R.id.login:
        LoginFragment.newInstance().notifyFragmentChange();
        break;
      case R.id.sharing:
        TestSharingFragment.newInstance().notifyFragmentChange();
        break;
      case R.id.manage_guest:
        GroupGuestFragment.newInstance(61L).notifyFragmentChange();
        break;
      case R.id.review_dialog:
        // The positive button only shows a toast; the dialog is attached to the fragment manager
        // under the tag "reviewDialog".
        SimpleConfirmDialog dialog = SimpleConfirmDialog.newInstance("话题含有敏感词", "您刚刚发布的话题因含有敏感词，现在为审核中状态，在饭团中暂不可见。");
        dialog.setPositiveClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            ToastUtils.showToast("去审核列表");
          }
        });
        dialog.show(getFragmentManager(), "reviewDialog");
        break;
      case R.id.image_crop:
        // Request codes passed here must stay within the ranges onActivityResult checks: 11 to 15
        // for selections, 16 for transcoding.
        startActivityForResult(MediaSelectActivity.createCropIntent(getActivity()), 14);
        break;
      case R.id.video_transcode:
        startActivityForResult(MediaSelectActivity.createCameraIntent(getContext()), 16);
        break;
      // 图片选择
      case R.id.image_select:
        startActivityForResult(MediaSelectActivity.createIntent(getContext(), 9, selectedUris), 11);
        break;
      // 头像选择
      case R.id.avatar_select:
        startActivityForResult(MediaSelectActivity.createIntent(getContext()), 12);
        break;
      // 混合选择
      case R.id.mix_select:
        // TYPE_IMAGE | TYPE_VIDEO combines both media types as a bitmask, and the current
        // selection is passed in as with image_select.
        startActivityForResult(MediaSelectActivity.createIntent(getContext(), MediaLoader.TYPE_IMAGE | MediaLoader.TYPE_VIDEO, 5, 2, false, -1.0F, selectedUris), 15);
        break;
      default:
        break;
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public void onResume() {
    super.onResume();
    // Rewires all views on each resume, including rebuilding the host radio buttons.
    this.bindClickListeners();
  }

}
