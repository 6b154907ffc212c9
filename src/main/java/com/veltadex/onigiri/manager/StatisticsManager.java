/*
 * Wraps AnalyticsAgent for session, page and event tracking. Session calls pass the caller's
 * Context straight through. Page calls first look up a title for the screen class, and events use
 * the application context stored in AppConstants. The title map is filled once in the private
 * constructor, so the instance from getInstance can answer lookups at once, while agent
 * configuration happens only in init.
 */
package com.veltadex.onigiri.manager;

import android.content.Context;

import analytics.agent.AnalyticsAgent;
import com.veltadex.onigiri.AppConstants;
import com.veltadex.onigiri.ui.activity.AboutActivity;
import com.veltadex.onigiri.ui.activity.AccountActivity;
import com.veltadex.onigiri.ui.activity.BillingActivity;
import com.veltadex.onigiri.ui.activity.BrowserActivity;
import com.veltadex.onigiri.ui.activity.CreateGroupActivity;
import com.veltadex.onigiri.ui.activity.EditUserInfoActivity;
import com.veltadex.onigiri.ui.activity.ImageBrowserActivity;
import com.veltadex.onigiri.ui.activity.ImageCropActivity;
import com.veltadex.onigiri.ui.activity.MainActivity;
import com.veltadex.onigiri.ui.activity.MediaSelectActivity;
import com.veltadex.onigiri.ui.activity.PostShareActivity;
import com.veltadex.onigiri.ui.activity.ShareDetailActivity;
import com.veltadex.onigiri.ui.activity.ShareListActivity;
import com.veltadex.onigiri.ui.activity.SplashActivity;
import com.veltadex.onigiri.ui.fragment.BindWeChatFragment;
import com.veltadex.onigiri.ui.fragment.ChargeFragment;
import com.veltadex.onigiri.ui.fragment.ConsumptionFragment;
import com.veltadex.onigiri.ui.fragment.DrawOutFragment;
import com.veltadex.onigiri.ui.fragment.DrawOutResultFragment;
import com.veltadex.onigiri.ui.fragment.GroupInfoFragment;
import com.veltadex.onigiri.ui.fragment.IncomeFragment;
import com.veltadex.onigiri.ui.fragment.LeaderApplyResultFragment;
import com.veltadex.onigiri.ui.fragment.LoginFragment;
import com.veltadex.onigiri.ui.fragment.LoginMobileFragment;
import com.veltadex.onigiri.ui.fragment.MyGroupFragment;
import com.veltadex.onigiri.ui.fragment.MyInfoFragment;
import com.veltadex.onigiri.ui.fragment.PhoneVerifyFragment;
import com.veltadex.onigiri.ui.fragment.SetPasswordFragment;
import com.veltadex.onigiri.ui.fragment.ShareFeedFragment;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps screen classes to titles for page tracking and passes session, page and event calls on to
 * AnalyticsAgent. Screens missing from pageTitles are not reported as pages.
 */
public class StatisticsManager {

    /**
     * Holder idiom: the instance is created when getInstance first reads this class, and JVM class
     * initialization makes that thread-safe.
     */
    private static class InstanceHolder {
        public static final StatisticsManager instance = new StatisticsManager();
    }

    public static StatisticsManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Keyed by Class object, so a lookup matches only the exact class: a subclass of a listed
     * screen gets no title and is skipped.
     */
    private Map<Class, String> pageTitles;

    private StatisticsManager() {
        initPageTitles();
    }

    /**
     * Each activity and fragment maps to a display title. If a class were put twice, the later
     * title would replace the earlier one.
     */
    private void initPageTitles() {
        pageTitles = new HashMap<>();
        pageTitles.put(AboutActivity.class, "关于");
        pageTitles.put(AccountActivity.class, "账户相关页");
        pageTitles.put(BillingActivity.class, "账单");
        pageTitles.put(BrowserActivity.class, "浏览器");
        pageTitles.put(CreateGroupActivity.class, "创建饭团");
        pageTitles.put(EditUserInfoActivity.class, "编辑用户信息");
        pageTitles.put(ImageBrowserActivity.class, "浏览图片");
        pageTitles.put(ImageCropActivity.class, "裁剪图片");
        pageTitles.put(MediaSelectActivity.class, "选择图片");
        pageTitles.put(MainActivity.class, "主页");
        pageTitles.put(PostShareActivity.class, "发布话题");
        pageTitles.put(ShareDetailActivity.class, "话题详情");
        pageTitles.put(ShareListActivity.class, "话题列表");
        pageTitles.put(SplashActivity.class, "欢迎页");
        pageTitles.put(BindWeChatFragment.class, "绑定微信");
        pageTitles.put(ChargeFragment.class, "充值");
        pageTitles.put(ConsumptionFragment.class, "消费记录");
        pageTitles.put(DrawOutFragment.class, "提现");
        pageTitles.put(DrawOutResultFragment.class, "提现结果");
        pageTitles.put(GroupInfoFragment.class, "饭团信息");
        pageTitles.put(IncomeFragment.class, "收入");
        pageTitles.put(LeaderApplyResultFragment.class, "申请团长结果");
        pageTitles.put(LoginFragment.class, "登录");
        pageTitles.put(LoginMobileFragment.class, "手机登录");
        pageTitles.put(MyInfoFragment.class, "个人信息");
        pageTitles.put(MyGroupFragment.class, "我的饭团");
        pageTitles.put(ShareFeedFragment.class, "我的话题");
        pageTitles.put(SetPasswordFragment.class, "设置密码");
        pageTitles.put(PhoneVerifyFragment.class, "验证手机号");
    }

    public void resumeSession(Context context) {
        // Passes the caller's context to AnalyticsAgent.onResume; pauseSession is the matching
        // call.
        AnalyticsAgent.onResume(context);
    }

    public void startPage(Class theClass) {
        // A class with no title returns null here, and then nothing is sent.
        String name = pageTitles.get(theClass);
        if (name != null) {
            // The title string, not the class, is what the agent receives, so two screens with the
            // same title would be counted as one page.
            AnalyticsAgent.onPageStart(name);
        }
    }

    public void trackEvent(String eventName) {
        // Uses the stored application context instead of a caller's, so it can be called where no
        // Context is at hand, as long as AppConstants.applicationContext is already set.
        AnalyticsAgent.onEvent(AppConstants.applicationContext, eventName);
    }

    /**
     * Reads AppConstants.channel and applicationContext when called, so both must be assigned before init
     * runs.
     */
    public void init() {
        String channel = AppConstants.channel;
        // Agent logging and crash reporting are switched off around start; the channel read just
        // above is passed into the start config.
        AnalyticsAgent.setLogEnabled(false);
        // The config bundles the application context, the app key and the channel.
        AnalyticsAgent.start(new AnalyticsAgent.Config(AppConstants.applicationContext, "YOUR_APP_KEY", channel));
        AnalyticsAgent.setCrashReportEnabled(false);
    }

    public void pauseSession(Context context) {
        // Counterpart of resumeSession; it passes the same kind of caller context to
        // AnalyticsAgent.onPause.
        AnalyticsAgent.onPause(context);
    }

    public void endPage(Class theClass) {
        // Uses the same lookup as startPage, so any class that is skipped on start is also skipped
        // on end, and the start and end calls stay paired.
        String name = pageTitles.get(theClass);
        if (name != null) {
            AnalyticsAgent.onPageEnd(name);
        }
    }
}
