package com.veltadex.onigiri.stub;

import com.veltadex.onigiri.api.model.mimir.RechargeRequest;
import com.veltadex.onigiri.api.model.mimir.RechargeResponse;
import com.veltadex.onigiri.api.model.mimir.Success;
import com.veltadex.onigiri.api.model.mimir.UserAvatar;
import com.veltadex.onigiri.api.model.mimir.UserCheckRequest;
import com.veltadex.onigiri.api.model.mimir.UserRequest;
import com.veltadex.onigiri.api.model.mimir.UserResponse;
import com.veltadex.onigiri.api.model.mimir.UserStatistics;
import com.veltadex.onigiri.api.model.mimir.UserWithdrawalData;
import com.veltadex.onigiri.api.model.ymir_api.AccountCreate;
import com.veltadex.onigiri.api.model.ymir_api.AccountDetail;
import com.veltadex.onigiri.api.model.ymir_api.Approach;
import com.veltadex.onigiri.api.model.ymir_api.OAuthBind;
import com.veltadex.onigiri.api.model.ymir_api.PhoneRequest;
import com.veltadex.onigiri.api.model.ymir_api.TokenDetail;
import com.veltadex.onigiri.api.model.ymir_api.VerifyCodeCorrectRequest;
import com.veltadex.onigiri.api.model.ymir_api.VerifyCodeRequest;

import java.lang.reflect.Field;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

import okhttp3.mockwebserver.MockResponse;

/**
 * STAND-IN routes of the account projects (ymir accounts and oauth, mimir user) for StubServer:
 * in-memory accounts, a verify-code outbox that tests read instead of an SMS, WeChat codes that the
 * WeChat stand-in hands out, recharge orders. install() starts from empty state.
 */
public class AccountRoutes {

    /** Where the recharge response sends the prepay request (served by the pay stand-in). */
    public static final String PREPAY_PATH = "mimir/v1/weixin/prepay";

    private static final Pattern PHONE = Pattern.compile("^1[0-9]{10}$");
    private static final List<String> ACTIONS = Arrays.asList("signup", "bind", "reset");

    private static AccountRoutes current;

    private static class Account {
        final String id;
        final String created = now();
        final UserResponse user;
        final UserWithdrawalData withdrawal = new UserWithdrawalData();
        String phone;
        String password;
        String weixin;
        UserCheckRequest pending;

        Account(String id) {
            this.id = id;
            user = newUser(id);
            withdrawal.setDailyWithdrawal(200000);
            withdrawal.setDailyWithdrawalLeft(200000);
        }
    }

    private final StubServer server;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, String> outbox = new HashMap<>();
    private final Map<String, String> weixinCodes = new HashMap<>();
    private final Map<String, RechargeResponse> orders = new LinkedHashMap<>();
    private final Map<String, String> orderOwners = new HashMap<>();

    private AccountRoutes(StubServer server) {
        this.server = server;
    }

    public static synchronized void install(StubServer server) {
        final AccountRoutes r = new AccountRoutes(server);
        current = r;
        server.open("GET", "/ymir/v1/accounts/phone/([^/]+)/verify", c -> r.phoneRegistered(c.group(1)));
        server.open("POST", "/ymir/v1/accounts/phone/verify", c -> r.sendCode(c.body(VerifyCodeRequest.class)));
        server.open("POST", "/ymir/v1/accounts/phone/verify/correct", c -> r.checkCode(c.body(VerifyCodeCorrectRequest.class)));
        server.open("POST", "/ymir/v1/accounts/phone/login", c -> r.phoneLogin(c.body(PhoneRequest.class)));
        server.open("POST", "/ymir/v1/accounts/phone/reset_password", c -> r.resetPassword(c.body(PhoneRequest.class)));
        server.open("POST", "/ymir/v1/accounts/login", c -> r.weixinLogin(c.body(AccountCreate.class)));
        server.authorized("POST", "/ymir/v1/accounts/phone/bind", c -> r.bindPhone(c.uid, c.body(PhoneRequest.class)));
        server.authorized("POST", "/ymir/v1/oauth/bind/([^/]+)", c -> r.bindWeixin(c.uid, c.group(1), c.body(OAuthBind.class)));
        server.authorized("GET", "/mimir/v1/user/([^/]+)", c -> r.getUser(c.uid, c.group(1)));
        server.authorized("PUT", "/mimir/v1/user/([^/]+)", c -> r.updateUser(c.uid, c.group(1), c.body(UserRequest.class)));
        server.authorized("GET", "/mimir/v1/user/([^/]+)/check", c -> r.getCheck(c.uid, c.group(1)));
        server.authorized("POST", "/mimir/v1/user/([^/]+)/check", c -> r.postCheck(c.uid, c.group(1), c.body(UserCheckRequest.class)));
        server.authorized("GET", "/mimir/v1/user/([^/]+)/withdrawal", c -> r.withdrawal(c.uid, c.group(1)));
        server.authorized("POST", "/mimir/v1/user/([^/]+)/pay", c -> r.recharge(c, c.group(1), c.body(RechargeRequest.class)));
    }

    /** The last verify code the server "sent" to a phone, or null. */
    public static String lastCode(String phone) {
        synchronized (current) {
            return current.outbox.get(phone);
        }
    }

    /** A one-time WeChat authorization code for a new WeChat user. */
    public static String issueWeixinCode() {
        return issueWeixinCode("wx" + newId().substring(0, 16));
    }

    /** A one-time WeChat authorization code for the WeChat user openId. */
    public static String issueWeixinCode(String openId) {
        synchronized (current) {
            String code = UUID.randomUUID().toString();
            current.weixinCodes.put(code, openId);
            return code;
        }
    }

    /** The live record of a user (other areas may change it); a blank account is made for a new uid. */
    public static UserResponse user(String uid) {
        synchronized (current) {
            return current.account(uid).user;
        }
    }

    /** A recharge order by its out_trade_no, or null. */
    public static RechargeResponse order(String outTradeNo) {
        synchronized (current) {
            return current.orders.get(outTradeNo);
        }
    }

    /** The uid that made a recharge order, or null. */
    static String orderOwner(String outTradeNo) {
        synchronized (current) {
            return current.orderOwners.get(outTradeNo);
        }
    }

    /** The live withdrawal allowance of a user. */
    static UserWithdrawalData withdrawal(String uid) {
        synchronized (current) {
            return current.account(uid).withdrawal;
        }
    }

    private synchronized MockResponse phoneRegistered(String phone) {
        return byPhone(phone) != null ? StubServer.empty() : ymirError(400, 1005, "手机号未注册");
    }

    private synchronized MockResponse sendCode(VerifyCodeRequest body) {
        if (!validPhone(body.getPhone()) || empty(body.getCaptcha()) || empty(body.getCaptchaRand())
                || !ACTIONS.contains(body.getActionType())) {
            return ymirError(400, 1001, "参数错误");
        }
        boolean registered = byPhone(body.getPhone()) != null;
        if (registered && !"reset".equals(body.getActionType())) {
            return ymirError(400, 1004, "手机号已被注册");
        }
        if (!registered && "reset".equals(body.getActionType())) {
            return ymirError(400, 1005, "手机号未注册");
        }
        outbox.put(body.getPhone(), String.format(Locale.US, "%06d", random.nextInt(1000000)));
        return StubServer.empty();
    }

    private synchronized MockResponse checkCode(VerifyCodeCorrectRequest body) {
        if (!validPhone(body.getPhone()) || empty(body.getVerifyCode())) {
            return ymirError(400, 1001, "参数错误");
        }
        return codeMatches(body.getPhone(), body.getVerifyCode())
                ? StubServer.empty() : ymirError(400, 1002, "验证码错误");
    }

    /** A matching password logs in; else a matching code logs in, registering a new phone. */
    private synchronized MockResponse phoneLogin(PhoneRequest body) {
        if (!validPhone(body.getPhone()) || (empty(body.getVerifyCode()) && empty(body.getPassword()))) {
            return ymirError(400, 1001, "参数错误");
        }
        Account account = byPhone(body.getPhone());
        if (account != null && account.password != null && account.password.equals(body.getPassword())) {
            return StubServer.json(token(account));
        }
        if (empty(body.getVerifyCode())) {
            return ymirError(400, 1003, account == null ? "手机号未注册" : "手机号或密码错误");
        }
        if (!codeMatches(body.getPhone(), body.getVerifyCode())) {
            return ymirError(400, 1002, "验证码错误");
        }
        outbox.remove(body.getPhone());
        if (account == null) {
            account = add(new Account(newId()));
            account.phone = body.getPhone();
            account.user.setPhone(body.getPhone());
            account.password = empty(body.getPassword()) ? null : body.getPassword();
        }
        return StubServer.json(token(account));
    }

    private synchronized MockResponse resetPassword(PhoneRequest body) {
        if (!validPhone(body.getPhone()) || empty(body.getVerifyCode()) || empty(body.getPassword())) {
            return ymirError(400, 1001, "参数错误");
        }
        Account account = byPhone(body.getPhone());
        if (account == null) {
            return ymirError(400, 1005, "手机号未注册");
        }
        if (!codeMatches(body.getPhone(), body.getVerifyCode())) {
            return ymirError(400, 1002, "验证码错误");
        }
        outbox.remove(body.getPhone());
        account.password = body.getPassword();
        return StubServer.empty();
    }

    private synchronized MockResponse weixinLogin(AccountCreate body) {
        if (!"weixin".equals(body.getAuthApproach()) || empty(body.getCode())) {
            return ymirError(400, 1001, "参数错误");
        }
        String openId = weixinCodes.remove(body.getCode());
        if (openId == null) {
            return ymirError(400, 1006, "微信授权已失效，请重试");
        }
        Account account = byWeixin(openId);
        if (account == null) {
            account = add(new Account(newId()));
            account.weixin = openId;
            account.user.setWeixinId(openId);
        }
        return StubServer.json(token(account));
    }

    private synchronized MockResponse bindPhone(String uid, PhoneRequest body) {
        if (!validPhone(body.getPhone()) || empty(body.getVerifyCode())) {
            return ymirError(400, 1001, "参数错误");
        }
        if (!codeMatches(body.getPhone(), body.getVerifyCode())) {
            return ymirError(400, 1002, "验证码错误");
        }
        Account account = account(uid);
        Account owner = byPhone(body.getPhone());
        if (owner != null && owner != account) {
            return ymirError(400, 1004, "手机号已被注册");
        }
        outbox.remove(body.getPhone());
        account.phone = body.getPhone();
        account.user.setPhone(body.getPhone());
        if (!empty(body.getPassword())) {
            account.password = body.getPassword();
        }
        return StubServer.json(approach("phone", account.phone));
    }

    private synchronized MockResponse bindWeixin(String uid, String approach, OAuthBind body) {
        if (!"weixin".equals(approach) || empty(body.getIdentity())) {
            return ymirError(400, 1001, "参数错误");
        }
        String openId = weixinCodes.remove(body.getIdentity());
        if (openId == null) {
            return ymirError(400, 1006, "微信授权已失效，请重试");
        }
        Account account = account(uid);
        Account owner = byWeixin(openId);
        if (owner != null && owner != account) {
            return ymirError(400, 1007, "该微信已绑定其他账号");
        }
        account.weixin = openId;
        account.user.setWeixinId(openId);
        AccountDetail detail = new AccountDetail();
        detail.setId(account.id);
        detail.setDateCreated(account.created);
        List<Approach> approaches = new ArrayList<>();
        if (account.phone != null) {
            approaches.add(approach("phone", account.phone));
        }
        approaches.add(approach("weixin", openId));
        detail.setAuthentications(approaches);
        return StubServer.json(detail);
    }

    private synchronized MockResponse getUser(String caller, String uid) {
        Account account = uid.equals(caller) ? account(uid) : accounts.get(uid);
        return account == null ? StubServer.error(404, "not_found", "用户不存在") : StubServer.json(account.user);
    }

    private synchronized MockResponse updateUser(String caller, String uid, UserRequest body) {
        if (!uid.equals(caller)) {
            return StubServer.error(403, "permission_denied", "不能修改其他用户");
        }
        UserResponse user = account(uid).user;
        if (body.getNickname() != null) {
            if (body.getNickname().trim().isEmpty()) {
                return StubServer.error(400, "invalid_nickname", "昵称不能为空");
            }
            user.setNickname(body.getNickname());
        }
        if (body.getTitle() != null) {
            user.setTitle(body.getTitle());
        }
        if (body.getGender() != null) {
            user.setGender(body.getGender());
        }
        if (body.getIsWxPush() != null) {
            user.setIsWxPush(body.getIsWxPush());
        }
        return StubServer.json(user);
    }

    /** The user as the pending review would leave it. */
    private synchronized MockResponse getCheck(String caller, String uid) {
        if (!uid.equals(caller)) {
            return StubServer.error(403, "permission_denied", "不能查看其他用户");
        }
        Account account = account(uid);
        UserResponse user = StubServer.GSON.fromJson(StubServer.GSON.toJson(account.user), UserResponse.class);
        if (account.pending != null) {
            user.setIsChecking(true);
            user.setNickname(account.pending.getNickname());
            user.setTitle(account.pending.getTitle());
            user.setAvatarKey(account.pending.getAvatarKey());
            // the avatar is answered as its URLs
            user.setAvatar(new UserAvatar());
            user.getAvatar().setLarge(UploadRoutes.url(account.pending.getAvatarKey()));
            user.getAvatar().setNormal(user.getAvatar().getLarge());
            user.getAvatar().setSmall(user.getAvatar().getLarge());
        }
        return StubServer.json(user);
    }

    private synchronized MockResponse postCheck(String caller, String uid, UserCheckRequest body) {
        if (!uid.equals(caller)) {
            return StubServer.error(403, "permission_denied", "不能修改其他用户");
        }
        if (empty(body.getNickname())) {
            return StubServer.error(400, "invalid_nickname", "昵称不能为空");
        }
        account(uid).pending = body;
        Success success = new Success();
        success.setOk(true);
        return StubServer.json(success);
    }

    private synchronized MockResponse withdrawal(String caller, String uid) {
        if (!uid.equals(caller)) {
            return StubServer.error(403, "permission_denied", "不能查看其他用户");
        }
        return StubServer.json(account(uid).withdrawal);
    }

    private synchronized MockResponse recharge(StubServer.Call call, String uid, RechargeRequest body) {
        if (!uid.equals(call.uid)) {
            return StubServer.error(403, "permission_denied", "不能为其他用户充值");
        }
        if (body.getCharge() == null || body.getCharge() <= 0) {
            return StubServer.error(400, "invalid_charge", "充值金额不正确");
        }
        RechargeResponse order = new RechargeResponse();
        order.setOutTradeNo(newId());
        order.setCharge(body.getCharge());
        order.setProductId(body.getProductId());
        order.setOrderType("recharge");
        order.setApiUrl(server.url() + PREPAY_PATH);
        order.setNotifyUrl(server.url() + "mimir/v1/weixin/notify");
        orders.put(order.getOutTradeNo(), order);
        orderOwners.put(order.getOutTradeNo(), uid);
        return StubServer.json(order);
    }

    private Account account(String uid) {
        Account account = accounts.get(uid);
        return account != null ? account : add(new Account(uid));
    }

    private Account add(Account account) {
        accounts.put(account.id, account);
        return account;
    }

    private Account byPhone(String phone) {
        for (Account account : accounts.values()) {
            if (phone != null && phone.equals(account.phone)) {
                return account;
            }
        }
        return null;
    }

    private Account byWeixin(String openId) {
        for (Account account : accounts.values()) {
            if (openId.equals(account.weixin)) {
                return account;
            }
        }
        return null;
    }

    private boolean codeMatches(String phone, String code) {
        return code != null && code.equals(outbox.get(phone));
    }

    private TokenDetail token(Account account) {
        TokenDetail token = new TokenDetail();
        token.setAccessToken(server.issueToken(account.id));
        token.setAccountId(account.id);
        token.setExpiresIn(7200);
        token.setScopes(new ArrayList<>(Arrays.asList("user")));
        token.setTokenType("Bearer");
        return token;
    }

    private static Approach approach(String type, String identity) {
        Approach approach = new Approach();
        approach.setApproach(type);
        approach.setIdentity(identity);
        approach.setIsVerified(true);
        return approach;
    }

    /** A new user: every flag false (push on), every count 0. */
    private static UserResponse newUser(String uid) {
        UserResponse user = new UserResponse();
        UserStatistics statistics = new UserStatistics();
        try {
            for (Field field : UserResponse.class.getDeclaredFields()) {
                if (field.getType() == Boolean.class) {
                    field.setAccessible(true);
                    field.set(user, false);
                }
            }
            for (Field field : UserStatistics.class.getDeclaredFields()) {
                if (field.getType() == Integer.class) {
                    field.setAccessible(true);
                    field.set(statistics, 0);
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        user.setUid(uid);
        user.setNickname("用户" + uid.substring(0, 6));
        user.setTitle("");
        user.setAvatarKey("");
        user.setIsWxPush(true);
        user.setStatistics(statistics);
        user.setAvatar(new UserAvatar());
        user.setCreatedAt(now());
        return user;
    }

    /** The ymir error body: {error_code, message, text}. */
    static MockResponse ymirError(int status, int code, String message) {
        Map<String, Object> body = new HashMap<>();
        body.put("error_code", code);
        body.put("message", message);
        body.put("text", message);
        return StubServer.json(status, body);
    }

    private static String newId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static boolean validPhone(String phone) {
        return phone != null && PHONE.matcher(phone).matches();
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX", Locale.US).format(new Date());
    }
}
