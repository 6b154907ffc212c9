package com.veltadex.onigiri.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.veltadex.onigiri.AppConstants;
import com.veltadex.onigiri.api.ApiNetManager;
import com.veltadex.onigiri.api.api.mimir.UserApi;
import com.veltadex.onigiri.api.api.ymir_api.AccountsApi;
import com.veltadex.onigiri.api.api.ymir_api.OauthApi;
import com.veltadex.onigiri.api.model.mimir.RechargeRequest;
import com.veltadex.onigiri.api.model.mimir.RechargeResponse;
import com.veltadex.onigiri.api.model.mimir.Success;
import com.veltadex.onigiri.api.model.mimir.UserCheckRequest;
import com.veltadex.onigiri.api.model.mimir.UserRequest;
import com.veltadex.onigiri.api.model.mimir.UserResponse;
import com.veltadex.onigiri.api.model.mimir.UserWithdrawalData;
import com.veltadex.onigiri.api.model.ymir_api.AccountCreate;
import com.veltadex.onigiri.api.model.ymir_api.AccountDetail;
import com.veltadex.onigiri.api.model.ymir_api.OAuthBind;
import com.veltadex.onigiri.api.model.ymir_api.PhoneRequest;
import com.veltadex.onigiri.api.model.ymir_api.TokenDetail;
import com.veltadex.onigiri.manager.PushNotificationManager;
import com.veltadex.onigiri.model.PayOrderRequest;
import com.veltadex.onigiri.model.PrepayResult;
import com.veltadex.onigiri.util.ApiClient;
import com.veltadex.onigiri.wechat.WeChatHelper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Login state of the app: holds the token and the current user, keeps both across restarts in
 * SharedPreferences, and wraps the account calls of AccountsApi, ymir OauthApi and UserApi. Every
 * Observable here runs its request on the io scheduler.
 */
public class AccountManager {

    public enum UserLevel {
        MEMBER, TOURIST, LEADER, GUEST
    }

    private static final String PREFS_NAME = "account";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_USER = "user";
    private static final String AUTHORIZATION = "Authorization";
    private static final String APPROACH_WEIXIN = "weixin";

    /**
     * ApiNetManager keeps the map it is given, so removing from it takes the header off again on
     * logout. Registered once per process for the projects whose callers pass a null Authorization.
     */
    private static final Map<String, String> DEFAULT_HEADERS = new ConcurrentHashMap<>();

    static {
        ApiNetManager.getInstance().addDefaultHeaders(ApiNetManager.PROJECT_MIMIR, DEFAULT_HEADERS);
    }

    private static volatile AccountManager instance;

    private final Gson gson = new Gson();
    private TokenDetail token;
    private UserResponse userInfo;
    private boolean restored;
    private String host;

    private AccountManager() {
    }

    public static AccountManager getInstance() {
        if (instance == null) {
            synchronized (AccountManager.class) {
                if (instance == null) {
                    instance = new AccountManager();
                }
            }
        }
        return instance;
    }

    /** Drops the singleton, so the next getInstance() reads the stored state again. */
    static synchronized void reset() {
        instance = null;
    }

    public synchronized TokenDetail getToken() {
        restore();
        return token;
    }

    public synchronized UserResponse getUserInfo() {
        restore();
        return userInfo;
    }

    /** The account id of the token; null when logged out. */
    public String getUid() {
        TokenDetail current = getToken();
        return current == null ? null : current.getAccountId();
    }

    /** The Authorization header value the APIs take, or null when logged out. */
    public String getAuthorization() {
        TokenDetail current = getToken();
        return current == null ? null : "Bearer " + current.getAccessToken();
    }

    public boolean isLoggedIn() {
        return getToken() != null;
    }

    public boolean isLeader() {
        UserResponse user = getUserInfo();
        return user != null && Boolean.TRUE.equals(user.getIsLeader());
    }

    public boolean isCurrentUser(String uid) {
        return uid != null && uid.equals(getUid());
    }

    /** Logs in with a WeChat authorization code; the caller fetches the user by the token's id. */
    public Observable<TokenDetail> loginWithWeixin(String code) {
        AccountCreate body = new AccountCreate();
        body.setAuthApproach(APPROACH_WEIXIN);
        body.setGrantType("authorization_code");
        body.setCode(code);
        return api(AccountsApi.class).postAccountsLogin(getAuthorization(), body)
                .doOnNext(saveToken())
                .subscribeOn(Schedulers.io());
    }

    /**
     * Logs in (or registers) with phone and verify code, or phone and password, then fetches the
     * user.
     */
    public Observable<UserResponse> loginWithPhone(PhoneRequest request) {
        return api(AccountsApi.class).postAccountsPhoneLogin(getAuthorization(), request)
                .doOnNext(saveToken())
                .flatMap(new Func1<TokenDetail, Observable<UserResponse>>() {
                    @Override
                    public Observable<UserResponse> call(TokenDetail tokenDetail) {
                        return fetchUserById(tokenDetail.getAccountId());
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    /** Sets a new password with phone and verify code. */
    public Observable<Void> resetPassword(PhoneRequest request) {
        return api(AccountsApi.class).postAccountsPhoneResetPassword(request)
                .subscribeOn(Schedulers.io());
    }

    /** Fetches a user from the server; the current user's record is kept. */
    public Observable<UserResponse> fetchUserById(String accountId) {
        return api(UserApi.class).getUser(getAuthorization(), accountId, null)
                .doOnNext(saveUser())
                .subscribeOn(Schedulers.io());
    }

    /** The kept record of the current user unless forced; others are always fetched. */
    public Observable<UserResponse> fetchUser(String uid, boolean force) {
        UserResponse cached = getUserInfo();
        if (!force && cached != null && isCurrentUser(uid)) {
            return Observable.just(cached);
        }
        return fetchUserById(uid);
    }

    public Observable<UserResponse> fetchCurrentUser(boolean force) {
        return fetchUser(getUid(), force);
    }

    /** The current user with the profile changes under review ("is_checking"). */
    public Observable<UserResponse> fetchUserStatus() {
        return api(UserApi.class).getUserCheck(getAuthorization(), getUid())
                .subscribeOn(Schedulers.io());
    }

    public Observable<UserResponse> updateUser(UserRequest request) {
        return api(UserApi.class).putUser(getAuthorization(), getUid(), request)
                .doOnNext(saveUser())
                .subscribeOn(Schedulers.io());
    }

    /** Submits nickname, title and avatar for review. */
    public Observable<Success> checkUser(UserCheckRequest request) {
        return api(UserApi.class).postUserCheck(getAuthorization(), request, getUid())
                .subscribeOn(Schedulers.io());
    }

    /** Binds a WeChat account to the current account by its authorization code. */
    public Observable<AccountDetail> bindWeixin(String code) {
        OAuthBind body = new OAuthBind();
        body.setAuthApproach(APPROACH_WEIXIN);
        body.setIdentity(code);
        return api(OauthApi.class).postOauthBind(getAuthorization(), APPROACH_WEIXIN, body)
                .subscribeOn(Schedulers.io());
    }

    public Observable<UserWithdrawalData> fetchWithdrawal() {
        return api(UserApi.class).getUserWithdrawal(getAuthorization(), getUid())
                .subscribeOn(Schedulers.io());
    }

    /**
     * Creates a recharge order of fee (in cents) and hands it to WeChat to pay; gives the prepay
     * id, which the payment's PayEvent carries as its order id.
     */
    public Observable<String> recharge(int fee) {
        RechargeRequest request = new RechargeRequest();
        request.setCharge(fee);
        request.setTradeType("APP");
        return api(UserApi.class).postUserPay(getAuthorization(), request, getUid())
                .flatMap(new Func1<RechargeResponse, Observable<PrepayResult>>() {
                    @Override
                    public Observable<PrepayResult> call(RechargeResponse response) {
                        PayOrderRequest order = new PayOrderRequest();
                        order.setNotifyUrl(response.getNotifyUrl());
                        order.setProductId(response.getProductId());
                        order.setOrderType(response.getOrderType());
                        order.setOutTradeNo(response.getOutTradeNo());
                        order.setTradeType("APP");
                        return new ApiClient<>(PrepayResult.class).authorization(getAuthorization())
                                .url(response.getApiUrl()).body(order).execute();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<PrepayResult, String>() {
                    @Override
                    public String call(PrepayResult prepay) {
                        return WeChatHelper.getInstance().sendPay(prepay.getPrepayId(), prepay.getSign(),
                                prepay.getNonceStr(), String.valueOf(prepay.getTimeStamp()));
                    }
                });
    }

    /** Forgets the login; pushes stop reaching this device for the account (its alias is bound at login). */
    public synchronized void logout() {
        restore();
        token = null;
        userInfo = null;
        DEFAULT_HEADERS.remove(AUTHORIZATION);
        PushNotificationManager.getInstance().unbindAlias();
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().remove(KEY_TOKEN).remove(KEY_USER).apply();
        }
    }

    /** The account projects are served from the API root: keeps ApiNetManager on that host. */
    public void setHost(String url) {
        if (url != null && !url.equals(host)) {
            host = url;
            ApiNetManager.getInstance().changeBaseUrl(url);
        }
    }

    private <T> T api(Class<T> cls) {
        return ApiNetManager.getInstance().getApi(cls);
    }

    private Action1<TokenDetail> saveToken() {
        return new Action1<TokenDetail>() {
            @Override
            public void call(TokenDetail tokenDetail) {
                synchronized (AccountManager.this) {
                    restore();
                    if (userInfo != null && !TextUtils.equals(userInfo.getUid(), tokenDetail.getAccountId())) {
                        userInfo = null;
                    }
                    token = tokenDetail;
                    DEFAULT_HEADERS.put(AUTHORIZATION, getAuthorization());
                    store();
                }
            }
        };
    }

    private Action1<UserResponse> saveUser() {
        return new Action1<UserResponse>() {
            @Override
            public void call(UserResponse user) {
                synchronized (AccountManager.this) {
                    if (isCurrentUser(user.getUid())) {
                        userInfo = user;
                        store();
                    }
                }
            }
        };
    }

    private SharedPreferences prefs() {
        Context context = AppConstants.applicationContext;
        return context == null ? null : context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** Reads the stored state once, as soon as the Application has set the context. */
    private void restore() {
        if (restored) {
            return;
        }
        SharedPreferences prefs = prefs();
        if (prefs == null) {
            return;
        }
        restored = true;
        if (token == null) {
            token = gson.fromJson(prefs.getString(KEY_TOKEN, null), TokenDetail.class);
            userInfo = token == null ? null : gson.fromJson(prefs.getString(KEY_USER, null), UserResponse.class);
        }
        if (token != null) {
            DEFAULT_HEADERS.put(AUTHORIZATION, "Bearer " + token.getAccessToken());
        } else {
            DEFAULT_HEADERS.remove(AUTHORIZATION);
        }
    }

    private void store() {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit()
                    .putString(KEY_TOKEN, gson.toJson(token))
                    .putString(KEY_USER, userInfo == null ? null : gson.toJson(userInfo))
                    .apply();
        }
    }
}
