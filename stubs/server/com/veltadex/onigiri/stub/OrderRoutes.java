package com.veltadex.onigiri.stub;

import com.veltadex.onigiri.api.model.mimir.OrderRequest;
import com.veltadex.onigiri.api.model.mimir.OrderResponse;
import com.veltadex.onigiri.api.model.mimir.RechargeResponse;
import com.veltadex.onigiri.api.model.mimir.UserStatistics;
import com.veltadex.onigiri.api.model.mimir.UserWithdrawalData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import okhttp3.mockwebserver.MockResponse;

/**
 * STAND-IN routes of the money (mimir OrderApi and the WeChat prepay step) for StubServer: each user's
 * orders, newest first; paying a group or a reward records the payer's spending and the payee's
 * income, in the group it was paid in (pay(), paid()); a withdrawal takes from the income left
 * within the daily allowance. A recharge order (AccountRoutes) gets a prepay id here; the coins
 * arrive only when WeChat's server reports the order paid, which notifyPaid() stands in for.
 * install() starts from empty state.
 */
public class OrderRoutes {

    private static OrderRoutes current;

    private final List<OrderResponse> orders = new ArrayList<>();
    /** prepay id -> out_trade_no of the recharge order. */
    private final Map<String, String> prepays = new LinkedHashMap<>();
    private final List<String> paid = new ArrayList<>();
    /** order id -> the group it was paid in. */
    private final Map<Integer, Long> groupOf = new HashMap<>();
    private int nextId = 1;

    public static synchronized void install(StubServer server) {
        final OrderRoutes r = new OrderRoutes();
        current = r;
        String u = "/mimir/v1/user/([^/]+)";
        server.authorized("GET", u + "/orders", c -> r.list(c.uid, c.group(1), c));
        server.authorized("GET", u + "/orders/income", c -> r.income(c.uid, c.group(1), c));
        server.authorized("POST", u + "/orders", c -> r.withdraw(c.uid, c.group(1), c.body(OrderRequest.class)));
        server.authorized("POST", "/" + AccountRoutes.PREPAY_PATH, c -> r.prepay(c.uid, c.body(Map.class)));
    }

    /**
     * payer paid charge cents (already taken from their coins) to payee for reason ("subscribe",
     * "award") in the group.
     */
    static void pay(String payer, String payee, int charge, String reason, long groupId) {
        if (charge <= 0) {
            return;
        }
        synchronized (current) {
            current.groupOf.put(current.record(payer, charge, "out", reason).getId(), groupId);
            current.groupOf.put(current.record(payee, charge, "in", reason).getId(), groupId);
        }
        UserStatistics statistics = AccountRoutes.user(payee).getStatistics();
        synchronized (statistics) {
            statistics.setIncome(statistics.getIncome() + charge);
            statistics.setMoney(statistics.getMoney() + charge);
            statistics.setMoneyLeft(statistics.getMoneyLeft() + charge);
        }
    }

    /** The cents uid (anyone, when null) paid ("out") or was paid ("in") in the group for reason (any, when null). */
    static int paid(long groupId, String uid, String flow, String reason) {
        synchronized (current) {
            int sum = 0;
            for (OrderResponse order : current.orders) {
                if (Long.valueOf(groupId).equals(current.groupOf.get(order.getId())) && flow.equals(order.getFlow())
                        && (uid == null || uid.equals(order.getUidOwner()))
                        && (reason == null || reason.equals(order.getReason()))) {
                    sum += order.getCharge();
                }
            }
            return sum;
        }
    }

    /** Stands in for WeChat's server reporting the prepaid order paid: its coins reach the user. */
    public static void notifyPaid(String prepayId) {
        RechargeResponse order;
        String uid;
        synchronized (current) {
            String outTradeNo = current.prepays.get(prepayId);
            if (outTradeNo == null || current.paid.contains(outTradeNo)) {
                return;
            }
            current.paid.add(outTradeNo);
            order = AccountRoutes.order(outTradeNo);
            uid = AccountRoutes.orderOwner(outTradeNo);
            current.record(uid, order.getCharge(), "in", "recharge");
        }
        UserStatistics statistics = AccountRoutes.user(uid).getStatistics();
        synchronized (statistics) {
            statistics.setCoin(statistics.getCoin() + order.getCharge());
        }
    }

    /** The prepay ids handed out, oldest first. */
    public static List<String> prepayIds() {
        synchronized (current) {
            return new ArrayList<>(current.prepays.keySet());
        }
    }

    /** uid's orders as the server holds them, newest first. */
    public static List<OrderResponse> orders(String uid) {
        synchronized (current) {
            return current.of(uid, null, null);
        }
    }

    private OrderResponse record(String uid, int charge, String flow, String reason) {
        OrderResponse order = new OrderResponse();
        order.setId(nextId++);
        order.setUidOwner(uid);
        order.setCharge(charge);
        order.setFlow(flow);
        order.setReason(reason);
        order.setStatus("success");
        order.setClient("android");
        order.setMessage("");
        order.setCreatedAt(GroupRoutes.date(System.currentTimeMillis()));
        order.setModifiedAt(order.getCreatedAt());
        orders.add(order);
        return order;
    }

    private List<OrderResponse> of(String uid, String flow, List<String> reasons) {
        List<OrderResponse> list = new ArrayList<>();
        for (OrderResponse order : orders) {
            if (order.getUidOwner().equals(uid) && (flow == null || flow.equals(order.getFlow()))
                    && (reasons == null || reasons.isEmpty() || reasons.contains(order.getReason()))) {
                list.add(0, order);
            }
        }
        return list;
    }

    private static MockResponse notYours() {
        return StubServer.error(403, "permission_denied", "不能查看其他用户");
    }

    /** Spending and income by flow and reasons (repeated or comma-separated). */
    private synchronized MockResponse list(String caller, String uid, StubServer.Call c) {
        if (!uid.equals(caller)) {
            return notYours();
        }
        List<String> reasons = new ArrayList<>();
        for (String reason : c.request.getRequestUrl().queryParameterValues("reason")) {
            reasons.addAll(Arrays.asList(reason.split(",")));
        }
        return GroupRoutes.page(of(uid, c.query("flow"), reasons), c, 20);
    }

    private synchronized MockResponse income(String caller, String uid, StubServer.Call c) {
        if (!uid.equals(caller)) {
            return notYours();
        }
        return GroupRoutes.page(of(uid, "in", Arrays.asList("subscribe", "award")), c, 20);
    }

    /** A withdrawal ("out", "pop") of income left, within the daily allowance left. */
    private MockResponse withdraw(String caller, String uid, OrderRequest request) {
        if (!uid.equals(caller)) {
            return StubServer.error(403, "permission_denied", "不能为其他用户提现");
        }
        int charge = request.getCharge() == null ? 0 : request.getCharge();
        if (!"out".equals(request.getFlow()) || !"pop".equals(request.getReason()) || charge <= 0) {
            return StubServer.error(400, "invalid_order", "订单信息不正确");
        }
        if (AccountRoutes.user(uid).getWeixinId() == null || AccountRoutes.user(uid).getWeixinId().isEmpty()) {
            return StubServer.error(400, "weixin_unbound", "请先绑定微信");
        }
        UserStatistics statistics = AccountRoutes.user(uid).getStatistics();
        UserWithdrawalData allowance = AccountRoutes.withdrawal(uid);
        synchronized (statistics) {
            if (charge > statistics.getMoneyLeft()) {
                return StubServer.error(400, "poor_wallet", "余额不足");
            }
            if (charge > allowance.getDailyWithdrawalLeft()) {
                return StubServer.error(400, "daily_limit_exceeded", "超过每日提现限额");
            }
            statistics.setMoneyLeft(statistics.getMoneyLeft() - charge);
            statistics.setPayout(statistics.getPayout() + charge);
            allowance.setDailyWithdrawalLeft(allowance.getDailyWithdrawalLeft() - charge);
        }
        synchronized (this) {
            record(uid, charge, "out", "pop");
        }
        return StubServer.json(GroupRoutes.ok(true));
    }

    /** The prepay step of a recharge order made by AccountRoutes. */
    private synchronized MockResponse prepay(String uid, Map<?, ?> body) {
        Object outTradeNo = body.get("out_trade_no");
        RechargeResponse order = outTradeNo == null ? null : AccountRoutes.order(String.valueOf(outTradeNo));
        if (order == null || !uid.equals(AccountRoutes.orderOwner(order.getOutTradeNo()))) {
            return StubServer.error(404, "order_not_found", "订单不存在");
        }
        String prepayId = "wx" + UUID.randomUUID().toString().replace("-", "").substring(0, 20);
        prepays.put(prepayId, order.getOutTradeNo());
        Map<String, Object> result = new HashMap<>();
        result.put("prepay_id", prepayId);
        result.put("nonce_str", UUID.randomUUID().toString().substring(0, 16));
        result.put("sign", UUID.randomUUID().toString().replace("-", "").toUpperCase());
        result.put("time_stamp", (int) (System.currentTimeMillis() / 1000));
        return StubServer.json(result);
    }
}
