// Part of the stand-in API server (see ApiServer): the wallet. Recharge: payment types with their price options,
// orders made from an option, the order strings the Alipay and WeChat clients would take, and order records. No
// payment reaches this server (the billing stand-ins never pay), so orders stay unpaid (status 0). Cash-out: the
// Alipay account a user binds and exchanges of coupons for cash at CASH_RATIO fen a coupon; an exchange takes the
// coupons at once and stays "processing" (status 1). A user's money (User.money) is its coupons' worth in fen.
// Times are milliseconds.
package server;

import java.math.BigDecimal;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class WalletPaths {
    /** Fen one coupon is worth (BankInfo.cash_ratio). */
    public static final int CASH_RATIO = 10;
    /** Cash-out without a bound Alipay account. */
    public static final int NO_ALIPAY = 1501;
    /** The coupons don't cover the cash-out. */
    public static final int NO_COUPONS = 1502;
    /** No such order of the caller's. */
    public static final int NO_ORDER = 1503;

    private final ApiServer api;
    private final List<Map<String, Object>> types = new ArrayList<Map<String, Object>>();
    /** Orders and exchanges, newest first; each carries its uid. */
    private final List<Map<String, Object>> orders = new ArrayList<Map<String, Object>>();
    private final List<Map<String, Object>> exchanges = new ArrayList<Map<String, Object>>();
    /** Bound Alipay account by uid: card_holder, card_number. */
    private final Map<String, Map<String, Object>> banks = new HashMap<String, Map<String, Object>>();

    public WalletPaths(final ApiServer api) {
        this.api = api;
        for (String[] t : new String[][]{{"alipay", "支付宝"}, {"weixinpay", "微信支付"}}) {
            Map<String, Object> type = new LinkedHashMap<String, Object>();
            type.put("identifier", t[0]);
            type.put("payment_name", t[1]);
            List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
            for (int[] p : new int[][]{{6, 0}, {30, 20}, {98, 100}}) {
                Map<String, Object> o = new LinkedHashMap<String, Object>();
                o.put("id", String.valueOf(types.size() * 3 + items.size() + 1));
                o.put("price", String.valueOf(p[0]));
                o.put("product_desc", (p[0] * 10 + p[1]) + "玩潮币");
                o.put("coins", p[0] * 10 + p[1]);
                o.put("bonus", p[1]);
                items.add(o);
            }
            type.put("items", items);
            types.add(type);
        }
        api.on("/order/get_price_option", c -> types);
        api.on("/order/create_order", this::createOrder);
        api.on("/order/record", c -> c.page(orders(c.caller().uid())));
        api.on("/order/detail", c -> order(c, c.get("order_no")));
        api.on("/order/return_alipay_info", this::alipayInfo);
        api.on("/order/get_weixin_order_info", this::weixinInfo);
        api.on("/user/get_bank_info", c -> {
            Map<String, Object> bank = new LinkedHashMap<String, Object>();
            synchronized (this) {
                Map<String, Object> bound = banks.get(c.caller().uid());
                if (bound != null) {
                    bank.putAll(bound);
                }
            }
            bank.put("cash_ratio", String.valueOf(CASH_RATIO));
            return bank;
        });
        api.on("/user/add_bank_info", c -> {
            Map<String, Object> bank = new LinkedHashMap<String, Object>();
            bank.put("card_holder", c.need("card_holder"));
            bank.put("card_number", c.need("card_number"));
            synchronized (this) {
                banks.put(c.caller().uid(), bank);
            }
            return null;
        });
        api.on("/user/exchange_yb", this::exchange);
        api.on("/user/exchange_record", c -> c.page(mine(exchanges, c.caller().uid())));
        api.on("/user/exchange_detail", c -> {
            for (Map<String, Object> e : mine(exchanges, c.caller().uid())) {
                if (e.get("order_no").equals(c.get("order_no"))) {
                    return e;
                }
            }
            throw new ApiServer.Failure(NO_ORDER, "no such exchange");
        });
    }

    /** A user's money: its coupons' worth in fen. */
    public static long money(Store.Account a) {
        return coupons(a) * CASH_RATIO;
    }

    private static long coupons(Store.Account a) {
        return a.get("coupon") == null ? 0 : new BigDecimal(a.str("coupon")).longValue();
    }

    /** A user's orders, newest first. */
    public List<Map<String, Object>> orders(String uid) {
        return mine(orders, uid);
    }

    private synchronized List<Map<String, Object>> mine(List<Map<String, Object>> all, String uid) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> m : all) {
            if (uid.equals(m.get("uid"))) {
                list.add(m);
            }
        }
        return list;
    }

    private Map<String, Object> order(ApiServer.Call c, String orderNo) throws ApiServer.Failure {
        for (Map<String, Object> o : orders(c.caller().uid())) {
            if (o.get("order_no").equals(orderNo)) {
                return o;
            }
        }
        throw new ApiServer.Failure(NO_ORDER, "no such order");
    }

    private Object createOrder(ApiServer.Call c) throws ApiServer.Failure {
        Store.Account a = c.caller();
        String itemId = c.need("item_id");
        for (Map<String, Object> type : types) {
            for (Object item : (List<?>) type.get("items")) {
                Map<?, ?> o = (Map<?, ?>) item;
                if (itemId.equals(o.get("id"))) {
                    long now = System.currentTimeMillis();
                    Map<String, Object> order = new LinkedHashMap<String, Object>();
                    order.put("order_no", now / 1000 + api.store.nextId());
                    order.put("order_amount", o.get("price"));
                    order.put("get_number", String.valueOf(o.get("coins")));
                    order.put("additional_yb", String.valueOf(o.get("bonus")));
                    order.put("payment_type", type.get("payment_name"));
                    // not paid: the order's own time, which OrderDetailActivity shows as 订单时间
                    order.put("payment_time", String.valueOf(now));
                    order.put("status", "0");
                    order.put("add_time", String.valueOf(now));
                    order.put("uid", a.uid());
                    synchronized (this) {
                        orders.add(0, order);
                    }
                    return order;
                }
            }
        }
        throw new ApiServer.Failure(ApiServer.BAD_PARAM, "no such price option");
    }

    /** The order string the Alipay client takes: the app's fields in its order, signed here. */
    private Object alipayInfo(ApiServer.Call c) throws ApiServer.Failure {
        Map<String, Object> order = order(c, c.need("out_trade_no"));
        if (!order.get("order_amount").equals(c.need("total_fee"))) {
            throw new ApiServer.Failure(ApiServer.BAD_PARAM, "total_fee is not the order's amount");
        }
        StringBuilder s = new StringBuilder();
        for (String f : new String[]{"partner", "seller_id", "out_trade_no", "subject", "body", "total_fee",
                "notify_url", "service", "payment_type", "_input_charset", "it_b_pay"}) {
            s.append(s.length() > 0 ? "&" : "").append(f).append("=\"").append(c.need(f)).append('"');
        }
        return s + "&sign=\"" + digest("SHA-1", s.toString()) + "\"&sign_type=\"RSA\"";
    }

    /** The fields a WeChat pay request takes for the order, with a prepay id and sign made here. */
    private Object weixinInfo(ApiServer.Call c) throws ApiServer.Failure {
        Map<String, Object> order = order(c, c.need("order_no"));
        Map<String, Object> info = new LinkedHashMap<String, Object>();
        info.put("appid", "wx_standin");
        info.put("partnerid", "1000000001");
        info.put("prepayid", "wx" + order.get("order_no"));
        info.put("noncestr", api.store.digits(16));
        info.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        info.put("sign", digest("MD5", info.toString()).toUpperCase());
        return info;
    }

    private Object exchange(ApiServer.Call c) throws ApiServer.Failure {
        Store.Account a = c.caller();
        long fen;
        try {
            fen = Long.parseLong(c.need("exchange_num"));
        } catch (NumberFormatException e) {
            fen = 0;
        }
        long take = fen / CASH_RATIO;
        if (take <= 0) {
            throw new ApiServer.Failure(ApiServer.BAD_PARAM, "bad exchange_num");
        }
        synchronized (this) {
            Map<String, Object> bank = banks.get(a.uid());
            if (bank == null) {
                throw new ApiServer.Failure(NO_ALIPAY, "no Alipay account bound");
            }
            if (coupons(a) < take) {
                throw new ApiServer.Failure(NO_COUPONS, "not enough coupons");
            }
            a.put("coupon", String.valueOf(coupons(a) - take));
            Map<String, Object> e = new LinkedHashMap<String, Object>(bank);
            e.put("order_no", "E" + System.currentTimeMillis() / 1000 + api.store.nextId());
            e.put("add_time", String.valueOf(System.currentTimeMillis()));
            e.put("update_time", "0");
            e.put("remark", "提现到支付宝");
            e.put("status", "1");
            e.put("mobile", a.get("mobile"));
            e.put("yb", String.valueOf(take));
            e.put("change_money", new BigDecimal(fen).movePointLeft(2).stripTrailingZeros().toPlainString());
            e.put("uid", a.uid());
            exchanges.add(0, e);
        }
        return null;
    }

    private static String digest(String algorithm, String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance(algorithm).digest(text.getBytes("UTF-8"))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
