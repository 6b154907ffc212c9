package com.veltadex.onigiri;

import android.app.Application;
import android.content.Intent;
import android.os.Message;

import com.veltadex.onigiri.account.AccountManager;
import com.veltadex.onigiri.core.bus.RxBus;
import com.veltadex.onigiri.core.hotfix.PatchManager;
import com.veltadex.onigiri.core.util.ChannelUtils;
import com.veltadex.onigiri.core.util.Preferences;
import com.veltadex.onigiri.manager.PushNotificationManager;
import com.veltadex.onigiri.manager.StatisticsManager;
import com.veltadex.onigiri.ui.activity.SplashActivity;
import com.veltadex.onigiri.wechat.WeChatHelper;
import com.tencent.tinker.loader.app.ApplicationLike;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * The Application: sets up what the rest of the app reads before any screen starts, and brings the user back to
 * log in when the server rejects the token.
 */
public class App extends Application {

    /** The TOKEN_ILLEGAL subscription on the app-wide bus; it ends with this Application. */
    private Subscription tokenSubscription;

    @Override
    public void onCreate() {
        super.onCreate();
        // the context and the channel come first: the managers below read them
        AppConstants.applicationContext = this;
        AppConstants.channel = ChannelUtils.getChannel(this, "QDDEV");
        Preferences.getInstance().init(this);
        WeChatHelper.getInstance().init(this);
        PushNotificationManager.getInstance().initPush(this);
        StatisticsManager.getInstance().init();
        PatchManager.getInstance().init(new ApplicationLike(this));

        // A rejected token (403) logs out once and opens the splash screen, which offers the login choices.
        tokenSubscription = RxBus.defaultBus.toObservable(Message.class)
                .filter(new Func1<Message, Boolean>() {
                    @Override
                    public Boolean call(Message message) {
                        return message.what == AppConstants.MessageType.TOKEN_ILLEGAL.ordinal();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Message>() {
                    @Override
                    public void call(Message message) {
                        if (AccountManager.getInstance().isLoggedIn()) {
                            AccountManager.getInstance().logout();
                            startActivity(new Intent(App.this, SplashActivity.class)
                                    .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK));
                        }
                    }
                });
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        tokenSubscription.unsubscribe();
    }
}
