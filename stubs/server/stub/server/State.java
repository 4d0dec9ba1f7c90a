/*
 * Backend stand-in, state half: the app's own backend can't be had, so its stand-in (StubServer) keeps this
 * in-memory state (users, sessions, SMS codes, passwords, balance, life cards, orders and bookings, coupons,
 * password-free settings, bus code), seeded from one data file, stubs/server/seed.json.
 */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class State {

    /** A refused request: the reply carries this code (not "0000") and message. */
    static final class Fail extends RuntimeException {
        final String code;

        Fail(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    static final class User {
        String uid, phone, password, payPwd, name = "", cardNo = "", identifyPass = "1", accountStatus = "1", accountOpen = "1", userKey;
        BigDecimal balance = BigDecimal.ZERO.setScale(2);
        String busOpen = "0", busPayWay = "0", busToken = "", busUserId = "", busExpire = "";
        String vipLevel, vipExpire;
        final JsonObject small = new JsonObject();                      // small password-free setting
        final Map<String, JsonObject> channels = new LinkedHashMap<>(); // mid -> channel password-free setting
        String freeDay = "";
        BigDecimal freeToday = BigDecimal.ZERO.setScale(2);
        final List<JsonObject> trades = new ArrayList<>(), coupons = new ArrayList<>(), busRecords = new ArrayList<>();
        final List<String> lifePhones = new ArrayList<>();
    }

    /** Any order: recharge, pay code, member, equity, life, venue, arena. state: waiting/unpaid/paid/closed/cancelled/refunded. */
    static final class Order {
        String id, kind, phone, subject = "", payWay = "", state = "unpaid";
        BigDecimal amount;
        long created = System.currentTimeMillis(), paidAt;
        final JsonObject info = new JsonObject();
    }

    static final SecureRandom RND = new SecureRandom();
    static final long UNPAID_MILLIS = 15 * 60 * 1000L;

    final JsonObject seed;
    final String host;                                                  // "http://127.0.0.1:<port>/"
    final Map<String, User> users = new LinkedHashMap<>();             // phone -> user
    final Map<String, String> tokens = new HashMap<>();                // access token -> phone
    final Map<String, String> refreshTokens = new HashMap<>();         // refresh token -> phone
    final Map<String, String> smsCodes = new HashMap<>();              // phone -> last code sent
    final Map<String, String[]> tickets = new HashMap<>();             // reset ticket -> {phone, type}
    final Map<String, JsonObject> cards = new LinkedHashMap<>();       // card_no -> life card
    final Map<String, Order> orders = new LinkedHashMap<>();           // trade id -> order
    private long seq = 1000;

    State(JsonObject seed, String host) {
        this.seed = seed;
        this.host = host;
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject o = e.getAsJsonObject();
            User u = addUser(s(o, "phone"));
            u.password = o.has("password") ? s(o, "password") : null;
            u.payPwd = o.has("pay_password") ? s(o, "pay_password") : null;
            u.name = s(o, "name");
            u.cardNo = s(o, "card_no");
            if (o.has("balance")) u.balance = money(s(o, "balance"));
            if (o.has("identify_pass")) u.identifyPass = s(o, "identify_pass");
            if (o.has("account_status")) u.accountStatus = s(o, "account_status");
            if (o.has("account_open")) u.accountOpen = s(o, "account_open");
            if (o.has("bus_open")) u.busOpen = s(o, "bus_open");
            if (o.has("bus_pay_way")) u.busPayWay = s(o, "bus_pay_way");
            if ("1".equals(u.busOpen)) openBus(u);
            if (o.has("life_phones")) o.getAsJsonArray("life_phones").forEach(p -> u.lifePhones.add(p.getAsString()));
            if (o.has("trades")) o.getAsJsonArray("trades").forEach(t -> u.trades.add(0, trade(t.getAsJsonObject())));
            if (o.has("bus_records")) o.getAsJsonArray("bus_records").forEach(r -> u.busRecords.add(r.getAsJsonObject()));
            if (o.has("coupons")) o.getAsJsonArray("coupons").forEach(c -> u.coupons.add(coupon(c.getAsJsonObject())));
        }
        for (JsonElement e : seed.getAsJsonArray("life_cards")) cards.put(s(e.getAsJsonObject(), "card_no"), e.getAsJsonObject().deepCopy());
    }

    User addUser(String phone) {
        User u = new User();
        u.uid = String.valueOf(++seq);
        u.phone = phone;
        u.userKey = hex(16);
        JsonObject d = seed.getAsJsonObject("small_free_default");
        u.small.addProperty("status", "close");
        u.small.addProperty("order_limit", s(d, "order_limit"));
        u.small.addProperty("daily_limit", s(d, "daily_limit"));
        users.put(phone, u);
        return u;
    }

    void openBus(User u) {
        u.busOpen = "1";
        u.busUserId = "BU" + u.uid;
        u.busToken = hex(16);
        u.busExpire = time(System.currentTimeMillis() + 365L * 86400_000, "yyyy-MM-dd HH:mm:ss");
    }

    User byToken(String token) {
        String phone = token == null ? null : tokens.get(token);
        return phone == null ? null : users.get(phone);
    }

    String newId(String prefix) {
        return prefix + time(System.currentTimeMillis(), "yyyyMMddHHmmss") + (++seq);
    }

    /** A new unpaid order; id null = a new trade id. */
    Order newOrder(String kind, String id, User u, BigDecimal amount, String subject) {
        Order o = new Order();
        o.id = id != null ? id : newId(kind.substring(0, 1).toUpperCase());
        o.kind = kind;
        o.phone = u.phone;
        o.amount = amount;
        o.subject = subject;
        orders.put(o.id, o);
        return o;
    }

    /** The user's order of one of the kinds, after closing it if its time to pay has run out. */
    Order order(User u, String id, String... kinds) {
        Order o = orders.get(id);
        if (o == null || !o.phone.equals(u.phone) || !List.of(kinds).contains(o.kind)) throw new Fail("1001", "订单不存在");
        return expire(o);
    }

    Order expire(Order o) {
        long age = System.currentTimeMillis() - o.created;
        // A waiting pay code lives for its own expire_time in seconds (payCode() sets 60), counted
        // from created; merchantCharge() resets created when it turns the code into an unpaid
        // order.
        if ("waiting".equals(o.state) && age > o.info.get("expire_time").getAsLong() * 1000) o.state = "closed";
        if ("unpaid".equals(o.state) && age > UNPAID_MILLIS) o.state = "closed";
        return o;
    }

    List<Order> ordersOf(User u, String kind) {
        List<Order> list = new ArrayList<>();
        for (Order o : orders.values()) if (o.phone.equals(u.phone) && o.kind.equals(kind)) list.add(0, expire(o));
        return list;
    }

    /** A booking slot is taken while an unpaid or paid venue/arena order holds it and it isn't refunded. */
    boolean slotTaken(String key) {
        for (Order o : orders.values()) {
            if (!o.info.has("sessions") || !List.of("unpaid", "paid").contains(expire(o).state)) continue;
            for (JsonElement s : o.info.getAsJsonArray("sessions"))
                if (key.equals(s(s.getAsJsonObject(), "key")) && "0".equals(s(s.getAsJsonObject(), "refund_status"))) return true;
        }
        return false;
    }

    /** A balance record (income or expense) with the balance after it. */
    void addTrade(User u, String type, String desc, BigDecimal amount, String payWay, String orderNo) {
        JsonObject t = new JsonObject();
        t.addProperty("order_no", orderNo);
        t.addProperty("trade_type", type);
        t.addProperty("trade_desc", desc);
        t.addProperty("pay_amount", m(amount));
        t.addProperty("order_amount", m(amount));
        t.addProperty("balance", m(u.balance));
        t.addProperty("pay_type", payWay);
        t.addProperty("pay_type_title", "4".equals(payWay) || "6".equals(payWay) ? "申活账户" : "第三方支付");
        t.addProperty("create_time", time(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
        u.trades.add(0, trade(t));
    }

    /** Fills every field of a balance record, which the app parcels as non-null strings. */
    private static JsonObject trade(JsonObject t) {
        JsonObject r = t.deepCopy();
        for (String k : List.of("app_name", "balance", "create_time", "order_amount", "order_no", "pay_amount", "status", "trade_type",
                "trade_desc", "pay_type", "pay_type_title", "order_time", "deduct_price")) if (!r.has(k)) r.addProperty(k, "");
        if (s(r, "app_name").isEmpty()) r.addProperty("app_name", "申活");
        if (s(r, "status").isEmpty()) r.addProperty("status", "1");
        if (s(r, "order_amount").isEmpty()) r.addProperty("order_amount", s(r, "pay_amount"));
        if (s(r, "order_time").isEmpty()) r.addProperty("order_time", s(r, "create_time"));
        if (s(r, "deduct_price").isEmpty()) r.addProperty("deduct_price", "0.00");
        return r;
    }

    /** A coupon from a template {type, sku_name, spu_name, rules, logo, sale_amount, days}, valid from now. */
    JsonObject coupon(JsonObject t) {
        long now = System.currentTimeMillis();
        String code = String.valueOf(100000000000L + RND.nextInt(1_000_000_000));
        JsonObject c = new JsonObject();
        for (String k : List.of("sku_name", "spu_name", "rules", "logo", "sale_amount")) c.addProperty(k, s(t, k));
        c.addProperty("type", t.get("type").getAsInt());
        c.addProperty("status", 0);
        c.addProperty("start_time", time(now, "yyyy-MM-dd HH:mm:ss"));
        c.addProperty("end_time", time(now + t.get("days").getAsLong() * 86400_000, "yyyy-MM-dd HH:mm:ss"));
        JsonObject qr = new JsonObject();
        qr.addProperty("msg_code", t.get("type").getAsInt() == 2 ? host + "wap/coupon/" + code : code);
        qr.addProperty("code_url", host + "wap/coupon/" + code);
        qr.addProperty("expire_time", s(c, "end_time"));
        qr.addProperty("sku_name", s(c, "sku_name"));
        qr.addProperty("rules", s(c, "rules"));
        c.add("qrcode_info", qr);
        return c;
    }

    /** The seed's entry of a list whose field `key` equals value, or null. */
    JsonObject find(JsonArray list, String key, String value) {
        for (JsonElement e : list) if (s(e.getAsJsonObject(), key).equals(value)) return e.getAsJsonObject();
        return null;
    }

    static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static BigDecimal money(String s) {
        try {
            return new BigDecimal(s.trim()).setScale(2, RoundingMode.HALF_UP);
        } catch (RuntimeException e) {
            throw new Fail("1001", "金额不正确");
        }
    }

    static String m(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    static String time(long millis, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(millis));
    }

    static String hex(int bytes) {
        byte[] b = new byte[bytes];
        RND.nextBytes(b);
        return HexFormat.of().formatHex(b);
    }
}
