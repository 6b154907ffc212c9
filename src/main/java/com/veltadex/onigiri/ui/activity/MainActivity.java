/*
 * Hosts the app's four bottom-tab fragments and starts an update check and a user refresh when
 * created. A RadioGroup's checked id is mapped through tabIds to an index from 0 to 3. selectTab
 * hides the current fragment and shows or adds the chosen one in one transaction, finding each by
 * its tab title used as tag, so fragments are kept rather than rebuilt. The starting tab comes
 * from the intent's "index" extra in onCreate and again in onNewIntent. checkForUpdate chains
 * fetching update info, a dialog, a download with progress notifications and, on completion,
 * launching the package installer.
 */
package com.veltadex.onigiri.ui.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.FileProvider;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.fantuan.onigiri.R;
import com.veltadex.onigiri.api.model.mimir.UserResponse;
import com.veltadex.onigiri.manager.GroupManager;
import com.veltadex.onigiri.manager.PushNotificationManager;
import com.veltadex.onigiri.account.AccountManager;
import com.veltadex.onigiri.core.hotfix.PatchManager;
import com.veltadex.onigiri.update.UpdateDialogFragment;
import com.veltadex.onigiri.update.UpdateDownloader;
import com.veltadex.onigiri.update.UpdateInfo;
import com.veltadex.onigiri.ui.fragment.BaseFragment;
import com.veltadex.onigiri.ui.fragment.DiscoveryFragment;
import com.veltadex.onigiri.ui.fragment.GroupTabFragment;
import com.veltadex.onigiri.ui.fragment.MyInfoFragment;
import com.veltadex.onigiri.ui.fragment.MyShareFragment;
import com.veltadex.onigiri.ui.helper.ApiErrorSubscriber;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

public class MainActivity extends BaseToolbarActivity {

    /**
     * A position in this list is the tab index used by createTabFragment and getTabTitle, so the
     * order must match their switch cases.
     */
    private ArrayList<Integer> tabIds = new ArrayList<>();
    /**
     * -1 means no tab is shown yet, so the first selectTab hides nothing.
     */
    private int                currentTab = -1;
    private RadioGroup         navGroup;
    /**
     * Keeps selectTab from being re-entered while a switch is being built.
     */
    private boolean            switching = false;
    /**
     * Held so onDestroy can stop a pending check or download.
     */
    private Subscription       updateSubscription;


    private void initTabIds() {
        // Cleared first so that onNewIntent, which calls this again, doesn't append duplicate ids.
        tabIds.clear();
        tabIds.add(R.id.bottom_nav_onigiri);
        tabIds.add(R.id.bottom_nav_recommend);
        tabIds.add(R.id.bottom_nav_discovery);
        tabIds.add(R.id.bottom_nav_profile);
    }

    private void selectTab(int tabIndex) {
        // Reselecting the tab already shown does nothing.
        if (tabIndex == currentTab || switching) {
            return;
        }

        switching = true;

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (currentTab != -1) {
            hideTabFragment(currentTab, fragmentManager, transaction);
        }
        showTabFragment(tabIndex, fragmentManager, transaction);
        // Hide and show are applied together in one commit.
        transaction.commit();

        currentTab = tabIndex;
        switching = false;
    }

    private void showTabFragment(int tabIndex, FragmentManager manager, FragmentTransaction transaction) {
        // The tab title is the fragment tag, so a fragment already in the manager is shown again
        // instead of a second one being added.
        Fragment fragment = manager.findFragmentByTag(getTabTitle(tabIndex));
        if (fragment == null || !fragment.isAdded()) {
            fragment = createTabFragment(tabIndex);
            transaction.add(R.id.fragment_container, fragment, getTabTitle(tabIndex));
        } else {
            transaction.show(fragment);
        }
    }

    /**
     * index must be 0 to 3 because it indexes tabIds. Checking the radio button fires the listener
     * from setupBottomNav, which does the actual switch, and checking the button that is already
     * checked raises no change.
     */
    private void selectTabFromIntent(Intent intent) {
        int defaultTab = 0;
        if (intent != null) {
            defaultTab = intent.getIntExtra("index", 0);
        }
        navGroup.check(tabIds.get(defaultTab));
    }

    private boolean installApkFromUri(Uri uri) {
        boolean isSuccess = false;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");

        // From N, the grant flags on the intent itself give the installer access to the content
        // uri; before N, write permission is granted to each package that can handle the intent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION); // 赋予写权限
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        } else {
            List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo resolveInfo : resInfoList) {
                String packageName = resolveInfo.activityInfo.packageName;
                grantUriPermission(packageName, uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
        }

        // Starts only when some app resolves the intent; otherwise a toast is shown and false
        // returned.
        if (canHandleIntent(intent)) {
            startActivity(intent);
            isSuccess = true;
        } else {
            Toast.makeText(this, "未找软件包安装程序", Toast.LENGTH_SHORT).show();
        }
        return isSuccess;
    }

    private boolean installApkFromFile(File file) {
        boolean isSuccess = false;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri apkUri = FileProvider.getUriForFile(this, "com.fantuan.onigiri.fileprovider", UpdateDownloader.getApkFile());
            isSuccess = installApkFromUri(apkUri);
        } else {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            if (canHandleIntent(intent)) {
                startActivity(intent);
                isSuccess = true;
            } else {
                Toast.makeText(this, "未找软件包安装程序", Toast.LENGTH_SHORT).show();
            }
        }
        return isSuccess;
    }

    /**
     * Indexes outside 1 to 3 fall through to the group tab, as getTabTitle's default does.
     */
    private BaseFragment createTabFragment(int tabIndex) {
        BaseFragment fragment;

        switch (tabIndex) {
            case 1:
                fragment = MyShareFragment.newInstance();
                break;
            case 2:
                fragment = DiscoveryFragment.newInstance();
                break;
            case 3:
                fragment = MyInfoFragment.newInstance();
                break;
            case 0:
            default:
                fragment = GroupTabFragment.newInstance();
                break;
        }

        return fragment;
    }

    private void setupBottomNav() {
        navGroup = (RadioGroup) findView(R.id.bottom_nav_group);
        navGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // indexOf gives -1 for an id not in tabIds.
                int tab = tabIds.indexOf(checkedId);
                selectTab(tab);
            }
        });
    }

    private void hideTabFragment(int tabIndex, FragmentManager manager, FragmentTransaction transaction) {
        Fragment fragment = manager.findFragmentByTag(getTabTitle(tabIndex));
        if (fragment != null) {
            transaction.hide(fragment);
        }
    }

    private boolean canHandleIntent(Intent intent) {
        // Any resolving activity counts; a null or empty list means no handler.
        List<ResolveInfo> resolveInfos = getPackageManager().queryIntentActivities(intent, 0);
        if (resolveInfos == null || resolveInfos.size() <= 0) {
            return false;
        }

        return true;
    }

    private void checkForUpdate() {
        // The steps stop the chain by returning an error observable, either when no newer version
        // exists or when the user declines in the dialog; both end in onError.
        updateSubscription = UpdateDownloader.fetchUpdateInfo()/// 检查更新
                .flatMap(new Func1<UpdateInfo, Observable<UpdateInfo>>() {
                    @Override
                    public Observable<UpdateInfo> call(UpdateInfo response) {
                        // Forced update when the least supported version is above 13000
                        if (13000 < response.getLeastVersion()) {
                            response.setForce(true);
                            return Observable.just(response);
                        } else if (13000 < response.getVersion()) {
                            return Observable.just(response);
                        } else {
                            return Observable.error(new Throwable("检查更新结果：不用更新"));
                        }
                    }
                })
                .flatMap(new Func1<UpdateInfo, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(UpdateInfo response) {
                        // showForResult emits the user's choice; only true goes on to the
                        // download.
                        return UpdateDialogFragment.newInstance(
                                String.valueOf(response.getVersionName()),
                                response.getDesc(),
                                response.isForce()
                        ).showForResult(getSupportFragmentManager());
                    }
                })
                .flatMap(new Func1<Boolean, Observable<UpdateDownloader.DownloadProgress>>() {
                    @Override
                    public Observable<UpdateDownloader.DownloadProgress> call(Boolean response) {
                        if (response) {
                            // A 0 of 0 progress notification is shown before the download starts.
                            PushNotificationManager.getInstance().showUpdateProgress(
                                    MainActivity.this, "准备更新饭团", 0, 0);
                            // downloadWithPermission emits DownloadProgress items until
                            // completion.
                            return UpdateDownloader.downloadWithPermission(
                                    MainActivity.this,
                                    UpdateDownloader.getApkUrl(), UpdateDownloader.getApkFile().getAbsolutePath()
                            );
                        } else {
                            return Observable.error(new Throwable());
                        }
                    }
                })
                .throttleFirst(1000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<UpdateDownloader.DownloadProgress>() {
                    @Override
                    public void onCompleted() {
                        // A final 100 of 100 is shown before the notification is cancelled.
                        PushNotificationManager.getInstance().showUpdateProgress(MainActivity.this, "下载完成", 100, 100);
                        PushNotificationManager.getInstance().cancelUpdateProgress(MainActivity.this);
                        // The process is killed only when an installer was started; if none exists
                        // the app keeps running.
                        if (installApkFromFile(UpdateDownloader.getApkFile())) {
                            android.os.Process.killProcess(android.os.Process.myPid());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The no-update and declined paths arrive here, as do download failures.
                        PushNotificationManager.getInstance().cancelUpdateProgress(MainActivity.this);
                    }

                    @Override
                    public void onNext(UpdateDownloader.DownloadProgress downloadProgress) {
                        // throttleFirst lets at most one progress item per second through, so the
                        // notification isn't redrawn for every chunk; completion and errors are
                        // not throttled.
                        PushNotificationManager.getInstance().showUpdateProgress(MainActivity.this,
                                "饭团正在更新",
                                downloadProgress.downloadedBytes,
                                downloadProgress.totalBytes);
                    }
                });
    }

    private void refreshCurrentUser() {
        // The user is not used here; errors are left to ApiErrorSubscriber.
        AccountManager.getInstance()
                .fetchCurrentUser(true)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiErrorSubscriber<UserResponse>() {
                    @Override
                    public void onNext(UserResponse user) {
                    }
                });
    }

    /**
     * Titles double as fragment tags, so each tab's title must be distinct.
     */
    private String getTabTitle(int tabIndex) {
        String title;
        switch (tabIndex) {
            case 1:
                title = getString(R.string.bottom_nav_recommend);
                break;
            case 2:
                title = getString(R.string.bottom_nav_discovery);
                break;
            case 3:
                title = getString(R.string.bottom_nav_profile);
                break;
            case 0:
            default:
                title = getString(R.string.bottom_nav_onigiri);
                break;
        }
        return title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        PatchManager.getInstance().checkAndApplyPatch();
        // initTabIds and setupBottomNav must come before selectTabFromIntent, since the lookup
        // needs tabIds and the check needs the listener.
        initTabIds();
        setupBottomNav();
        selectTabFromIntent(getIntent());
        checkForUpdate();
        refreshCurrentUser();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The progress notification is also cleared only while the update flow is still running.
        if (updateSubscription != null && !updateSubscription.isUnsubscribed()) {
            updateSubscription.unsubscribe();
            PushNotificationManager.getInstance().cancelUpdateProgress(this);
        }

        // Group counts and configs are saved on every destroy, including one caused by a
        // configuration change.
        GroupManager.getInstance().saveUnansweredCounts();
        GroupManager.getInstance().saveGroupConfigs();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        initTabIds();
        // Switches to the tab the new intent names; getIntent() still returns the original intent.
        selectTabFromIntent(intent);
    }
}
