/*
 * Backend stand-in: the app's own backend can't be had, so this small HTTP server on 127.0.0.1 speaks its protocol
 * (POST /api/<path> with {data, encryptKey, sign, seqId}: RSA/ECB/PKCS1Padding work key with this server's own
 * key pair, AES/CBC/PKCS5Padding JSON; replies {code, message, seqId, sign, data} signed with the uppercase MD5 of
 * plain reply + work key + SIGN_SALT) and answers every endpoint the app calls from the in-memory State, seeded from
 * stubs/server/seed.json. It also serves small pages and images under /wap/ for the URLs it hands out.
 * Sign-in and payment are plain stand-ins: the SMS code is printed, not sent; only the Shenhuo balance (pay_way "4",
 * or "6" password-free) moves money; other pay ways get a pay_config for the cashier and never complete.
 */
package stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.generators.ECKeyPairGenerator;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECKeyGenerationParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import stub.server.State.Fail;
import stub.server.State.Order;
import stub.server.State.User;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import static java.nio.charset.StandardCharsets.UTF_8;
import static stub.server.State.m;
import static stub.server.State.money;
import static stub.server.State.s;
import static stub.server.State.time;

public final class StubServer {

    /** The reply-sign salt this server uses; applyAppSettings() hands it to the app as shenhuo.signSalt. */
    public static final String SIGN_SALT = "shenhuo-stub-salt";
    private static final byte[] IV = "nl19H4mNYQwoi0Y0".getBytes(UTF_8);
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final String TIME = "yyyy-MM-dd HH:mm:ss";

    private final HttpServer http;
    private final ExecutorService pool;
    private final KeyPair keys;
    /**
     * Drawn anew at each start, so text getAesData encrypted under one server run can't be
     * decrypted by another.
     */
    private final String busKey = State.hex(16);  // AES key of getAesData
    private final State st;

    private StubServer(int port, Path seed) throws IOException, GeneralSecurityException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        String host = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        try {
            st = new State(JsonParser.parseString(Files.readString(seed).replace("\"/wap/", "\"" + host + "wap/")).getAsJsonObject(), host);
            KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
            g.initialize(2048);
            // A fresh RSA pair is made at each start, so the app must be given this instance's
            // public key, through applyAppSettings() or the value main() prints, before its
            // requests can be decrypted here.
            keys = g.generateKeyPair();
        } catch (IOException | GeneralSecurityException | RuntimeException e) {
            http.stop(0);
            throw e;
        }
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/api/", this::api);
        http.createContext("/wap/", this::wap);
        http.start();
    }

    /** Starts on 127.0.0.1:port (0 = a free port), seeded from -Dstub.server.seed or stubs/server/seed.json. */
    public static StubServer start(int port) {
        try {
            return new StubServer(port, seedPath());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Path seedPath() throws IOException {
        String p = System.getProperty("stub.server.seed");
        if (p != null) return Path.of(p);
        for (Path d = Path.of("").toAbsolutePath(); d != null; d = d.getParent())
            if (Files.isRegularFile(d.resolve("stubs/server/seed.json"))) return d.resolve("stubs/server/seed.json");
        throw new IOException("stubs/server/seed.json not found (set -Dstub.server.seed)");
    }

    public static void main(String[] args) {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("stub server at " + s.baseUrl());
        System.out.println("-Dshenhuo.baseUrl=" + s.baseUrl() + " -Dshenhuo.signSalt=" + SIGN_SALT);
        System.out.println("-Dshenhuo.serverPublicKey=" + s.publicKeyBase64());
    }

    public String baseUrl() {
        return st.host + "api/";
    }

    public String publicKeyBase64() {
        return Base64.getEncoder().encodeToString(keys.getPublic().getEncoded());
    }

    /** Points the app at this server: shenhuo.baseUrl, shenhuo.serverPublicKey, shenhuo.signSalt. */
    public void applyAppSettings() {
        System.setProperty("shenhuo.baseUrl", baseUrl());
        System.setProperty("shenhuo.serverPublicKey", publicKeyBase64());
        System.setProperty("shenhuo.signSalt", SIGN_SALT);
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The last SMS code "sent" to the phone, or null. */
    public String lastSmsCode(String phone) {
        synchronized (st) {
            return st.smsCodes.get(phone);
        }
    }

    /** A merchant scans a pay code (the payment_code from createPrepareOrderV1) and asks for an amount; returns out_order_no. */
    public String merchantCharge(String paymentCode, String amount, String subject) {
        synchronized (st) {
            for (Order o : st.orders.values())
                if ("paycode".equals(o.kind) && paymentCode.equals(s(o.info, "payment_code")) && "waiting".equals(st.expire(o).state)) {
                    o.amount = money(amount);
                    o.subject = subject;
                    o.state = "unpaid";
                    o.created = System.currentTimeMillis();
                    o.info.addProperty("out_order_no", st.newId("M"));
                    return s(o.info, "out_order_no");
                }
            throw new IllegalArgumentException("no waiting pay code " + paymentCode);
        }
    }

    /** The smart-sports site places an order for the user, as its page does before it asks the app to pay; returns trade_id. */
    public String sportsOrder(String phone, String amount) {
        synchronized (st) {
            return st.newOrder("sports", null, st.users.get(phone), money(amount), "智慧体育订单").id;
        }
    }

    // ---------------------------------------------------------------- protocol

    private void api(HttpExchange x) throws IOException {
        String seqId = "", workKey = null, plain = null;
        JsonObject reply = new JsonObject();
        try {
            JsonObject body = JsonParser.parseString(new String(x.getRequestBody().readAllBytes(), UTF_8)).getAsJsonObject();
            seqId = s(body, "seqId");
            JsonObject q;
            try {
                workKey = rsaDecrypt(s(body, "encryptKey"));
                if (!List.of(16, 24, 32).contains(workKey.length())) throw new GeneralSecurityException("work key");
                String data = s(body, "data");
                q = data.isEmpty() ? new JsonObject() : JsonParser.parseString(aes(Cipher.DECRYPT_MODE, workKey, data)).getAsJsonObject();
            } catch (GeneralSecurityException | RuntimeException e) {
                throw new Fail("1004", "请求解密失败");
            }
            String path = x.getRequestURI().getPath().substring("/api/".length());
            JsonObject result;
            synchronized (st) {
                result = call(path, q, x.getRequestHeaders().getFirst("Authori-zation"));
            }
            reply.addProperty("code", "0000");
            reply.addProperty("message", "成功");
            if (result != null) plain = GSON.toJson(result);
        } catch (Fail f) {
            reply.addProperty("code", f.code);
            reply.addProperty("message", f.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply.addProperty("code", "1001");
            reply.addProperty("message", "请求参数错误");
        }
        reply.addProperty("seqId", seqId);
        reply.addProperty("sign", "");
        if (plain != null) {
            try {
                reply.addProperty("data", aes(Cipher.ENCRYPT_MODE, workKey, plain));
                reply.addProperty("sign", sign(plain, workKey));
            } catch (GeneralSecurityException e) {
                throw new IllegalStateException(e);
            }
        }
        send(x, 200, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(UTF_8));
    }

    private String rsaDecrypt(String base64) throws GeneralSecurityException {
        byte[] in = Base64.getMimeDecoder().decode(base64);
        Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        c.init(Cipher.DECRYPT_MODE, keys.getPrivate());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < in.length; i += 256) out.writeBytes(c.doFinal(in, i, Math.min(256, in.length - i)));
        return out.toString(UTF_8);
    }

    /** AES/CBC/PKCS5Padding, key = the work key's UTF-8 bytes, fixed IV; Base64 out, MIME-tolerant Base64 in. */
    static String aes(int mode, String key, String text) throws GeneralSecurityException {
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(mode, new SecretKeySpec(key.getBytes(UTF_8), "AES"), new IvParameterSpec(IV));
        if (mode == Cipher.ENCRYPT_MODE) return Base64.getEncoder().encodeToString(c.doFinal(text.getBytes(UTF_8)));
        return new String(c.doFinal(Base64.getMimeDecoder().decode(text)), UTF_8);
    }

    /** Reply sign: uppercase hex MD5 of plain reply + work key + salt. */
    static String sign(String plain, String workKey) throws GeneralSecurityException {
        return HexFormat.of().withUpperCase().formatHex(MessageDigest.getInstance("MD5").digest((plain + workKey + SIGN_SALT).getBytes(UTF_8)));
    }

    private static void send(HttpExchange x, int status, String type, byte[] body) throws IOException {
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(status, body.length);
        x.getResponseBody().write(body);
        x.close();
    }

    // ---------------------------------------------------------------- /wap/ pages

    private void wap(HttpExchange x) throws IOException {
        String path = x.getRequestURI().getPath();
        Map<String, String> q = new HashMap<>();
        String raw = x.getRequestURI().getRawQuery();
        if (raw != null) for (String kv : raw.split("&")) {
            String[] p = kv.split("=", 2);
            q.put(URLDecoder.decode(p[0], UTF_8), p.length > 1 ? URLDecoder.decode(p[1], UTF_8) : "");
        }
        if (path.endsWith(".png")) {
            BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            Color c = Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.4f, 0.9f);
            for (int i = 0; i < 64 * 64; i++) img.setRGB(i % 64, i / 64, c.getRGB());
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            send(x, 200, "image/png", out.toByteArray());
            return;
        }
        String text = path.replace("&", "&amp;").replace("<", "&lt;");
        synchronized (st) {
            if (path.equals("/wap/sand/auth")) {         // identity compliance page: done once it is opened
                for (User u : st.users.values()) if (u.uid.equals(q.get("uid"))) u.identifyPass = "1";
                text = "身份合规校验已完成 <button onclick=\"SandApp.jsCallNativeCompleteAction()\">完成</button>";
            } else if (path.equals("/wap/merchant")) {   // a merchant scanning a pay code: ?code=&amount=&subject=
                try {
                    text = "out_order_no " + merchantCharge(q.getOrDefault("code", ""), q.getOrDefault("amount", ""), q.getOrDefault("subject", "商户消费"));
                } catch (RuntimeException e) {
                    text = e.getMessage();
                }
            }
        }
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + path.replace("<", "&lt;") + "</title></head><body><p>" + text + "</p></body></html>";
        send(x, 200, "text/html; charset=utf-8", html.getBytes(UTF_8));
    }

    // ---------------------------------------------------------------- endpoints

    /** One endpoint; null is the reply of the String endpoints (no data). */
    private JsonObject call(String path, JsonObject q, String token) {
        User u = st.byToken(token);
        return switch (path) {
            case "indexV2" -> home();
            case "getAppConfig" -> st.seed.getAsJsonObject("app_config");
            case "spreadConfig" -> obj("spread_list", arr(st.seed.get("spread")));
            case "benchmarkVersion" -> version(q);
            case "sendMsg" -> sendMsg(q, u);
            case "phoneLogin" -> phoneLogin(q);
            case "register" -> register(q);
            case "pwdLogin" -> pwdLogin(q);
            case "refreshToken" -> refreshToken(q);
            case "setLoginPwd" -> setLoginPwd(q, need(u));
            case "setPayPwd" -> setPayPwd(q, need(u));
            case "forgetLoginPwd" -> ticket(q, u, "2");
            case "forgetPayPwd" -> ticket(q, u, "4");
            case "updateLoginPwd" -> ticket(q, need(u), "1");
            case "updatePayPwd" -> ticket(q, need(u), "3");
            case "loginPwdConfirm" -> confirmPwd(q, false);
            case "loginPayConfirm" -> confirmPwd(q, true);
            case "logout" -> logout(token);
            case "logoff" -> logoff(q, need(u));
            case "getUserInfo" -> userInfo(need(u));
            case "userCertification" -> certify(q, need(u));
            case "getTradeList" -> page(need(u).trades, q);
            case "getLifeSandUserList" -> lifeUsers(need(u));
            case "getLifeSandToken" -> lifeToken(q, need(u));
            case "lifeSandOrderPay" -> lifePay(q, need(u));
            case "checkOpenPayCodeLimit" -> payCodeLimit(need(u));
            case "sandAuthWallet" -> obj("return_url", st.host + "wap/sand/auth?uid=" + need(u).uid);
            case "recharge" -> recharge(q, need(u));
            case "createPrepareOrderV1", "createPrepareOrder" -> payCode(need(u));
            case "getPrepareOrderQuery" -> payCodeQuery(q, need(u));
            case "payPrepareOrder" -> payCodePay(q, need(u));
            case "prepareOrderCancel" -> payCodeCancel(q, need(u));
            case "getLifeCardInfoQuery" -> cardQuery(q);
            case "bindLifeCard" -> bindCard(q, need(u));
            case "smallFreeSecretQuery" -> smallFree(need(u));
            case "smallFreeSecretSet" -> freeSet(q, need(u));
            case "channelFreeSecretQuery" -> channelFree(need(u));
            case "verifyUserAccount" -> verifyAccount(need(u));
            case "userBusCardCancelOperater" -> busSign(q, need(u));
            case "transitCatchUrl" -> obj("url", st.host + "wap/bus/help");
            case "busCodeApply" -> busCode(need(u));
            case "busCodeRecord" -> page(need(u).busRecords, q);
            case "openTrainCode" -> openTrainCode(q, need(u));
            case "openTrainCodeV2" -> openTrainCodeV2(need(u));
            case "setBusPayWay" -> setBusPayWay(q, need(u));
            case "getAesData" -> aesData(q);
            case "getAllMemberInterest" -> obj("level_list", st.seed.get("membership_levels"));
            case "getMemberExpireInterest" -> memberInfo(need(u));
            case "createMemberOrder" -> memberOrder(q, need(u));
            case "payMemberOrder" -> pay(need(u), st.order(u, s(q, "trade_id"), "member", "equity", "sports"), q);
            case "getCardCouponList" -> coupons(q, need(u));
            case "getBenefitPackageDetail" -> packageDetail(q, u);
            case "createBenefitOrder" -> equityOrder(q, need(u));
            case "getBenefitOrderList" -> page(equityOrders(need(u)), q);
            case "getBenefitOrderDetail" -> equityView(st.order(need(u), s(q, "trade_id"), "equity"), true);
            case "getVenueList" -> venueList(q);
            case "getVenueDetail" -> venueDetail(q);
            case "getVenueGroundDetail" -> groundDetail(q);
            case "getVenueGroundApplyConfig" -> venueApplyConfig(q);
            case "getVenueGroundBlockList" -> venueBlocks(q);
            case "getVenueOrderConfirm" -> venueConfirm(q, need(u));
            case "createVenueOrder" -> createVenueOrder(q, need(u));
            case "getVenueOrderList" -> page(venueOrders(need(u)), q);
            case "getVenueOrderDetail" -> venueOrderDetail(st.order(need(u), s(q, "trade_id"), "venue"));
            case "venueOrderPay" -> venuePay(q, need(u));
            case "cancelVenueOrder" -> cancelVenueOrder(q, need(u));
            case "applyVenueOrderRefund" -> venueRefund(q, need(u));
            case "getArenaDetail" -> arenaDetail(q);
            case "getArenaSiteApplyConfig" -> arenaApplyConfig(q);
            case "getArenaSiteOrderConfirm" -> arenaConfirm(q, need(u));
            case "createArenaSiteOrder" -> createArenaOrder(q, need(u));
            case "getArenaSiteOrderList" -> page(arenaOrders(need(u)), q);
            case "getArenaSiteOrderDetail" -> arenaOrderDetail(st.order(need(u), s(q, "trade_id"), "arena"));
            case "arenaSiteOrderRefund" -> arenaRefund(q, need(u));
            default -> throw new Fail("1003", "接口不存在");
        };
    }

    private static User need(User u) {
        if (u == null) throw new Fail("1002", "请先登录");
        return u;
    }

    // ---- shell

    private JsonObject home() {
        JsonObject h = st.seed.getAsJsonObject("home").deepCopy();
        JsonArray packages = new JsonArray();
        for (JsonElement e : st.seed.getAsJsonArray("equity_packages")) {
            JsonObject p = e.getAsJsonObject();
            packages.add(pick(p, "package_id", "package_name", "icon", "price", "market_price", "desc"));
        }
        h.add("package_list", packages);
        return h;
    }

    private JsonObject version(JsonObject q) {
        JsonObject v = st.seed.getAsJsonObject("version");
        String current = s(q, "version_no"), latest = s(v, "version_no");
        String sign = current.isEmpty() || compareVersions(current, latest) >= 0 ? "1" : v.get("force").getAsBoolean() ? "3" : "2";
        JsonObject r = pick(v, "version_no", "descption", "publish_url");
        r.addProperty("update_sign", sign);
        return r;
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int c = Integer.compare(i < x.length ? num(x[i]) : 0, i < y.length ? num(y[i]) : 0);
            if (c != 0) return c;
        }
        return 0;
    }

    private static int num(String s) {
        String d = s.replaceAll("\\D", "");
        return d.isEmpty() ? 0 : Integer.parseInt(d);
    }

    // ---- sign-in, passwords, account

    private JsonObject sendMsg(JsonObject q, User u) {
        String phone = s(q, "phone").isEmpty() && u != null ? u.phone : s(q, "phone");
        if (!phone.matches("1\\d{10}")) throw new Fail("1001", "手机号格式不正确");
        String type = s(q, "type");
        if ("1".equals(type) && st.users.containsKey(phone)) throw new Fail("1001", "该手机号已注册");
        if (!List.of("1", "2").contains(type) && !st.users.containsKey(phone)) throw new Fail("1001", "该手机号未注册");
        String code = String.format("%06d", State.RND.nextInt(1_000_000));
        st.smsCodes.put(phone, code);
        System.out.println("[stub-server] SMS code for " + phone + " (type " + type + "): " + code);
        return null;
    }

    private void checkCode(String phone, String code) {
        if (code.isEmpty() || !code.equals(st.smsCodes.get(phone))) throw new Fail("1001", "验证码错误");
        st.smsCodes.remove(phone);
    }

    private JsonObject phoneLogin(JsonObject q) {
        String phone = s(q, "phone");
        checkCode(phone, s(q, "code"));
        User u = st.users.get(phone);
        return login(u != null ? u : st.addUser(phone));
    }

    private JsonObject register(JsonObject q) {
        String phone = s(q, "phone");
        if (st.users.containsKey(phone)) throw new Fail("1001", "该手机号已注册");
        checkCode(phone, s(q, "code"));
        return login(st.addUser(phone));
    }

    private JsonObject pwdLogin(JsonObject q) {
        User u = st.users.get(s(q, "phone"));
        if (u == null || u.password == null || !u.password.equals(s(q, "password"))) throw new Fail("1001", "手机号或密码错误");
        return login(u);
    }

    private JsonObject refreshToken(JsonObject q) {
        String phone = st.refreshTokens.remove(s(q, "refresh_token"));
        if (phone == null || !st.users.containsKey(phone)) throw new Fail("1002", "请重新登录");
        return login(st.users.get(phone));
    }

    private JsonObject login(User u) {
        String access = State.hex(16), refresh = State.hex(16);
        st.tokens.put(access, u.phone);
        st.refreshTokens.put(refresh, u.phone);
        JsonObject r = obj("access_token", access, "refresh_token", refresh,
                "expires_time", time(System.currentTimeMillis() + 7 * 86400_000L, TIME));
        r.addProperty("pwd", u.password == null ? "1" : "0");
        return r;
    }

    private JsonObject setLoginPwd(JsonObject q, User u) {
        u.password = newLoginPwd(s(q, "password"), s(q, "re_password"));
        return null;
    }

    private JsonObject setPayPwd(JsonObject q, User u) {
        u.payPwd = newPayPwd(s(q, "paypwd"), s(q, "re_paypwd"));
        return null;
    }

    private static String newLoginPwd(String p, String again) {
        if (p.length() < 8 || p.length() > 20) throw new Fail("1001", "登录密码为8-20位字符");
        if (!again.isEmpty() && !again.equals(p)) throw new Fail("1001", "两次输入密码不一致");
        return p;
    }

    private static String newPayPwd(String p, String again) {
        if (!p.matches("\\d{6}")) throw new Fail("1001", "支付密码为6位数字");
        if (!again.isEmpty() && !again.equals(p)) throw new Fail("1001", "两次输入密码不一致");
        return p;
    }

    /** Step 1 of a forgotten or changed password: the SMS code (and, for a change, the old password) → a one-time ticket
     *  for loginPwdConfirm / loginPayConfirm. */
    private JsonObject ticket(JsonObject q, User u, String type) {
        String phone = s(q, "phone").isEmpty() && u != null ? u.phone : s(q, "phone");
        if (!st.users.containsKey(phone)) throw new Fail("1001", "该手机号未注册");
        if ("1".equals(type) && !s(q, "password").equals(u.password)) throw new Fail("1001", "原登录密码错误");
        if ("3".equals(type) && !s(q, "paypwd").equals(u.payPwd)) throw new Fail("1001", "原支付密码错误");
        checkCode(phone, s(q, "code"));
        String ticket = State.hex(16);
        st.tickets.put(ticket, new String[]{phone, type});
        return obj("token", ticket, "type", type);
    }

    private JsonObject confirmPwd(JsonObject q, boolean pay) {
        String[] t = st.tickets.get(s(q, "token"));
        if (t == null || pay != List.of("3", "4").contains(t[1])) throw new Fail("1001", "验证已失效，请重新验证");
        User u = st.users.get(t[0]);
        if (pay) u.payPwd = newPayPwd(s(q, "paypwd"), "");
        else u.password = newLoginPwd(s(q, "password"), "");
        st.tickets.remove(s(q, "token"));
        return null;
    }

    private JsonObject logout(String token) {
        if (token != null) st.tokens.remove(token);
        return null;
    }

    private JsonObject logoff(JsonObject q, User u) {
        if (u.payPwd != null && !u.payPwd.equals(s(q, "paypwd"))) throw new Fail("1001", "支付密码错误");
        if (q.has("code")) checkCode(u.phone, s(q, "code"));
        st.users.remove(u.phone);
        st.tokens.values().removeIf(u.phone::equals);
        st.refreshTokens.values().removeIf(u.phone::equals);
        return null;
    }

    private JsonObject userInfo(User u) {
        JsonObject r = obj("uid", u.uid, "account", "SH" + u.uid, "name", u.name, "card_no", u.cardNo, "phone", u.phone,
                "identify_pass", u.identifyPass, "user_key", u.userKey);
        JsonObject sh = obj("balance", m(u.balance), "pay", u.payPwd == null ? "0" : "1");
        sh.addProperty("open", Integer.parseInt(u.accountOpen));
        sh.addProperty("status", Integer.parseInt(u.accountStatus));
        r.add("sh_account", sh);
        r.add("car_code", obj("open", u.busOpen, "register", u.busUserId.isEmpty() ? "0" : "1", "bus_pay_way", u.busPayWay,
                "access_token", u.busToken, "expire_time", u.busExpire, "user_id", u.busUserId));
        boolean vip = isVip(u);
        JsonObject level = vip ? st.find(st.seed.getAsJsonArray("membership_levels"), "level_id", u.vipLevel) : null;
        JsonObject v = obj("level_name", s(level, "name"), "expire_time", vip ? u.vipExpire : "", "icon", s(level, "icon"));
        v.addProperty("isVip", vip);
        JsonArray names = new JsonArray();
        if (level != null) for (JsonElement i : level.getAsJsonArray("interest_list")) names.add(s(i.getAsJsonObject(), "name"));
        v.add("interest_list", names);
        r.add("vip_info", v);
        return r;
    }

    private JsonObject certify(JsonObject q, User u) {
        String name = s(q, "name"), card = s(q, "card_no").toUpperCase();
        if (name.isEmpty()) throw new Fail("1001", "请输入姓名");
        if (!card.matches("\\d{17}[\\dX]")) throw new Fail("1001", "身份证号不正确");
        u.name = name;
        u.cardNo = card;
        return null;
    }

    // ---- life services (web pages with a user key)

    private JsonObject lifeUsers(User u) {
        JsonArray list = new JsonArray();
        for (String p : u.lifePhones) list.add(obj("phone", p));
        return obj("list", list);
    }

    private JsonObject lifeToken(JsonObject q, User u) {
        String type = s(q, "type"), phone = s(q, "phone");
        if (!phone.isEmpty() && !u.lifePhones.contains(phone))
            throw new Fail("1001", "未查到该授权账号");
        String key = md5(u.userKey + "|" + type + "|" + s(q, "apply_id") + "|" + phone);
        return obj("use_key", key, "link_url", st.host + "wap/life/" + type);
    }

    private JsonObject lifePay(JsonObject q, User u) {
        String id = s(q, "trade_id");
        if (id.isEmpty()) throw new Fail("1001", "订单不存在");
        // An unknown trade id makes a new life order on the spot, for whatever pay_amount (or else
        // order_amount) the request carries.
        if (!st.orders.containsKey(id))   // an order of a life-service page: the page's amount is what is paid
            st.newOrder("life", id, u, money(s(q, "pay_amount").isEmpty() ? s(q, "order_amount") : s(q, "pay_amount")), "生活服务订单");
        JsonObject r = pay(u, st.order(u, id, "life"), q);
        r.addProperty("redirect_url", st.host + "wap/life/paid?trade_id=" + id);
        return r;
    }

    // ---- balance, recharge, pay code, cards

    private JsonObject payCodeLimit(User u) {
        return obj("use_auth_ocr", u.cardNo.isEmpty() ? "1" : "0", "use_sand_auth", "2".equals(u.identifyPass) ? "1" : "0");
    }

    private JsonObject recharge(JsonObject q, User u) {
        BigDecimal amount = money(s(q, "amount"));
        if (amount.signum() <= 0) throw new Fail("1001", "请输入充值金额");
        if (amount.compareTo(new BigDecimal("1000")) > 0) throw new Fail("1001", "单笔不超过1000元");
        Order o = st.newOrder("recharge", null, u, amount, "申活账户充值");
        o.payWay = s(q, "pay_way");
        JsonObject r = new JsonObject();
        r.add("pay_config", payConfig(o, o.payWay));
        r.addProperty("pay_type", num(o.payWay));
        return r;
    }

    /** What the cashier SDK gets for a third-party payment; nothing completes it here. */
    private JsonObject payConfig(Order o, String payWay) {
        long now = System.currentTimeMillis();
        JsonObject c = obj("accsplit_flag", "NO", "activity_no", "", "benefit_amount", "0.00", "clear_cycle", "0", "create_ip", "127.0.0.1",
                "create_time", time(now, "yyyyMMddHHmmss"), "expire_time", time(now + State.UNPAID_MILLIS, "yyyyMMddHHmmss"),
                "extend", "", "extend_params", "", "goods_name", o.subject, "jump_scheme", "", "limit_pay", "", "mer_key", "",
                "mer_no", "STUB0001", "mer_order_no", o.id, "merch_extend_params", "", "meta_option", "",
                "notify_url", st.host + "wap/notify", "order_amt", m(o.amount), "pay_extra", "", "product_code", payWay);
        c.addProperty("sign", "");
        c.addProperty("sign_type", "MD5");
        c.addProperty("store_id", "000000");
        c.addProperty("version", "10");
        return c;
    }

    private JsonObject payCode(User u) {
        Order o = st.newOrder("paycode", null, u, null, "");
        o.state = "waiting";
        o.info.addProperty("payment_code", "28" + String.format("%016d", Math.floorMod(State.RND.nextLong(), 10_000_000_000_000_000L)));
        o.info.addProperty("expire_time", 60);
        JsonObject r = obj("bank_order_no", o.id, "payment_code", s(o.info, "payment_code"));
        r.addProperty("expire_time", 60);
        return r;
    }

    private Order payCodeByOut(User u, String outOrderNo) {
        for (Order o : st.ordersOf(u, "paycode")) if (outOrderNo.equals(s(o.info, "out_order_no"))) return o;
        throw new Fail("1001", "订单不存在");
    }

    private JsonObject payCodeQuery(JsonObject q, User u) {
        Order o = st.order(u, s(q, "bank_order_no"), "paycode");
        String status = switch (o.state) {
            case "waiting" -> "1";
            case "unpaid" -> "0";
            case "paid" -> "2";
            case "cancelled" -> "3";
            default -> "-1";
        };
        JsonObject r = obj("bank_order_no", o.id, "out_order_no", s(o.info, "out_order_no"), "refund_amount", "0.00", "status", status,
                "subject", o.subject, "total_amount", o.amount == null ? "" : m(o.amount));
        r.addProperty("pay_type", 0);
        r.add("free_config", o.amount == null ? obj("status", "", "message", "") : freeConfig(u, o.amount));
        return r;
    }

    private JsonObject payCodePay(JsonObject q, User u) {
        Order o = payCodeByOut(u, s(q, "out_order_no"));
        try {
            JsonObject r = pay(u, o, q);
            r.addProperty("status", "0000");
            r.addProperty("msg", "支付成功");
            return r;
        } catch (Fail f) {
            return obj("status", "4006", "msg", f.getMessage(), "balance", m(u.balance), "serial_no", "");
        }
    }

    private JsonObject payCodeCancel(JsonObject q, User u) {
        Order o = payCodeByOut(u, s(q, "out_order_no"));
        if (List.of("waiting", "unpaid").contains(o.state)) o.state = "cancelled";
        return obj("out_order_no", s(o.info, "out_order_no"), "status", "3");
    }

    private JsonObject cardQuery(JsonObject q) {
        JsonObject c = st.cards.get(s(q, "card_no"));
        if (c == null) throw new Fail("1001", "卡号不存在");
        return obj("card_type", s(c, "card_type"), "status", c.has("bound_to") ? "已绑定" : "未绑定", "card_amount", s(c, "amount"), "card_no", s(c, "card_no"));
    }

    private JsonObject bindCard(JsonObject q, User u) {
        JsonObject c = null;
        for (JsonObject card : st.cards.values()) if (s(card, "card_pwd").equals(s(q, "card_pwd"))) c = card;
        if (c == null) throw new Fail("1001", "申活卡授权码错误");
        if (c.has("bound_to")) throw new Fail("1001", "该卡已绑定");
        c.addProperty("bound_to", u.phone);
        BigDecimal amount = money(s(c, "amount"));
        u.balance = u.balance.add(amount);
        st.addTrade(u, "充值", "申活卡绑定", amount, "4", st.newId("C"));
        return obj("bind_amount", m(amount));
    }

    /** Pays an unpaid order: "4" balance + pay password, "6" password-free balance, else a pay_config for the cashier. */
    private JsonObject pay(User u, Order o, JsonObject q) {
        if (!"unpaid".equals(o.state)) throw new Fail("1001", "订单已支付或已关闭");
        String way = s(q, "pay_way");
        JsonObject r = obj("serial_no", o.id);
        if ("4".equals(way)) {
            if (u.payPwd == null) throw new Fail("1001", "请先设置支付密码");
            if (!u.payPwd.equals(s(q, "pay_pwd"))) throw new Fail("1001", "支付密码错误");
            debit(u, o, way);
        } else if ("6".equals(way)) {
            JsonObject free = freeConfig(u, o.amount);
            if (!"200".equals(s(free, "status"))) throw new Fail("1001", s(free, "message"));
            debit(u, o, way);
            u.freeToday = u.freeToday.add(o.amount);
        } else {
            o.payWay = way;
            r.add("pay_config", payConfig(o, way));
        }
        r.addProperty("balance", m(u.balance));
        return r;
    }

    private void debit(User u, Order o, String way) {
        if (u.balance.compareTo(o.amount) < 0) throw new Fail("1001", "申活账户余额不足");
        u.balance = u.balance.subtract(o.amount);
        o.state = "paid";
        o.payWay = way;
        o.paidAt = System.currentTimeMillis();
        st.addTrade(u, "消费", o.subject, o.amount, way, o.id);
        if ("member".equals(o.kind)) {
            JsonObject level = st.find(st.seed.getAsJsonArray("membership_levels"), "level_id", s(o.info, "level_id"));
            Calendar c = Calendar.getInstance();
            if (isVip(u)) c.setTime(parse(u.vipExpire, TIME));
            c.add(Calendar.YEAR, 1);
            u.vipLevel = s(level, "level_id");
            u.vipExpire = time(c.getTimeInMillis(), TIME);
            for (JsonElement t : level.getAsJsonArray("coupons")) u.coupons.add(0, st.coupon(t.getAsJsonObject()));
        }
    }

    private void refund(User u, Order o, BigDecimal amount, String desc) {
        u.balance = u.balance.add(amount);
        st.addTrade(u, "退款", desc, amount, o.payWay, o.id);
    }

    // ---- password-free payment

    private void resetFreeDay(User u) {
        String today = time(System.currentTimeMillis(), "yyyy-MM-dd");
        if (!today.equals(u.freeDay)) {
            u.freeDay = today;
            u.freeToday = BigDecimal.ZERO.setScale(2);
        }
    }

    private JsonObject freeConfig(User u, BigDecimal amount) {
        resetFreeDay(u);
        if (!"open".equals(s(u.small, "status"))) return obj("status", "405", "message", "未开通小额免密");
        if (amount.compareTo(money(s(u.small, "order_limit"))) > 0) return obj("status", "406", "message", "超出单笔免密限额，请输入支付密码");
        if (u.freeToday.add(amount).compareTo(money(s(u.small, "daily_limit"))) > 0) return obj("status", "407", "message", "超出每日免密限额，请输入支付密码");
        return obj("status", "200", "message", "免密支付");
    }

    private JsonObject smallFree(User u) {
        resetFreeDay(u);
        JsonObject r = u.small.deepCopy();
        r.addProperty("today_trans_amount", m(u.freeToday));
        return r;
    }

    private JsonObject freeSet(JsonObject q, User u) {
        if (u.payPwd == null) throw new Fail("1001", "请先设置支付密码");
        if (!u.payPwd.equals(s(q, "pwd"))) throw new Fail("1001", "支付密码错误");
        String status = s(q, "status");
        if (!List.of("open", "close").contains(status)) throw new Fail("1001", "请求参数错误");
        JsonObject target = u.small;
        if ("channel".equals(s(q, "type"))) {
            JsonObject ch = st.find(st.seed.getAsJsonArray("channels"), "mid", s(q, "mid"));
            if (ch == null) throw new Fail("1001", "商户不存在");
            target = u.channels.computeIfAbsent(s(ch, "mid"), k -> obj("status", "close", "order_limit", "200.00", "daily_limit", "1000.00"));
        }
        target.addProperty("status", status);
        if (!s(q, "order_limit").isEmpty()) target.addProperty("order_limit", m(money(s(q, "order_limit"))));
        if (!s(q, "daily_limit").isEmpty()) target.addProperty("daily_limit", m(money(s(q, "daily_limit"))));
        JsonObject r = target.deepCopy();
        r.addProperty("today_trans_amount", target == u.small ? m(u.freeToday) : "0.00");
        return r;
    }

    private JsonObject channelFree(User u) {
        JsonArray list = new JsonArray();
        for (JsonElement e : st.seed.getAsJsonArray("channels")) {
            JsonObject ch = e.getAsJsonObject(), set = u.channels.get(s(ch, "mid"));
            JsonObject r = obj("user_id", u.uid, "account_no", "SH" + u.uid, "mid", s(ch, "mid"), "mid_name", s(ch, "mid_name"), "type", s(ch, "type"),
                    "status", set == null ? "close" : s(set, "status"), "order_limit", set == null ? "" : s(set, "order_limit"),
                    "daily_limit", set == null ? "" : s(set, "daily_limit"), "today_trans_amount", "0.00");
            list.add(r);
        }
        return obj("channel_list", list);
    }

    // ---- bus ride code

    private JsonObject verifyAccount(User u) {
        BigDecimal min = money(s(st.seed.getAsJsonObject("bus"), "min_balance"));
        int type = "2".equals(u.accountStatus) ? 2 : "4".equals(u.accountStatus) ? 4 : u.balance.compareTo(min) < 0 ? 3 : 1;
        String msg = switch (type) {
            case 2 -> "申活账户已冻结，请联系客服";
            case 4 -> "申活账户已注销";
            case 3 -> "申活账户余额不足" + m(min) + "元，请先充值";
            default -> "";
        };
        JsonObject r = obj("balance", m(u.balance), "msg", msg);
        r.addProperty("type", type);
        return r;
    }

    /** type "2" asks the signing state, "1" rescinds the ride code, "3" signs the pay way; status 0 = signed. */
    private JsonObject busSign(JsonObject q, User u) {
        switch (s(q, "type")) {
            case "1" -> {
                u.busPayWay = "0";
                u.busOpen = "0";
            }
            case "3" -> u.busPayWay = "1";
            default -> { }
        }
        JsonObject r = new JsonObject();
        r.addProperty("status", "1".equals(u.busPayWay) ? 0 : 1);
        return r;
    }

    private JsonObject busCode(User u) {
        if (!"1".equals(u.busOpen)) throw new Fail("1001", "请先开通乘车码");
        if (!"1".equals(u.busPayWay)) throw new Fail("1001", "请先签约支付方式");
        JsonObject bus = st.seed.getAsJsonObject("bus");
        long now = System.currentTimeMillis();
        String card = "3100" + String.format("%012d", Long.parseLong(u.uid));
        // the user's key pair for signing each code generation, on the SM2 curve: private key hex, public key hex (04 X Y)
        ECKeyPairGenerator sm2 = new ECKeyPairGenerator();
        sm2.init(new ECKeyGenerationParameters(new ECDomainParameters(GMNamedCurves.getByName("sm2p256v1")), State.RND));
        AsymmetricCipherKeyPair pair = sm2.generateKeyPair();
        String privateKey = ((ECPrivateKeyParameters) pair.getPrivate()).getD().toString(16);
        String publicKey = HexFormat.of().formatHex(((ECPublicKeyParameters) pair.getPublic()).getQ().getEncoded(false));
        // issuer_public_key carries this server's RSA request key, not a key of the SM2 pair
        // above.
        JsonObject bar = obj("bar_code_expired_time", s(bus, "code_seconds"), "card_type", "01",
                "issuer_card_auth_sign", md5(card + u.busUserId), "issuer_card_org_no", "SHSTUB", "issuer_code_no", "01",
                "issuer_public_key", publicKeyBase64(), "isuuer_private", "", "pay_account_no", "SH" + u.uid,
                "pay_max_amount", s(bus, "pay_max_amount"), "pay_sys_expired_time", time(now + 86400_000L, "yyyyMMddHHmmss"),
                "pay_user_public_key", publicKey, "trans_card_no", card, "version", "1");
        String payload = card + "|" + u.busUserId + "|" + time(now, "yyyyMMddHHmmss");
        JsonObject r = new JsonObject();
        r.add("bar_code", bar);
        r.addProperty("bar_code_data", payload + "|" + md5(payload + privateKey));
        r.addProperty("diff_sec", "0");
        r.addProperty("gen_times", s(bus, "gen_times"));
        r.addProperty("private_key", privateKey);
        return r;
    }

    private JsonObject openTrainCode(JsonObject q, User u) {
        u.busOpen = s(q, "open_status").isEmpty() ? "1" : s(q, "open_status");
        u.busToken = s(q, "access_token");
        u.busUserId = s(q, "customer_id");
        u.busExpire = s(q, "expire_time");
        return null;
    }

    private JsonObject openTrainCodeV2(User u) {
        if (u.cardNo.isEmpty()) throw new Fail("1001", "请先完成实名认证");
        if (u.payPwd == null) throw new Fail("1001", "请先设置支付密码");
        st.openBus(u);
        return null;
    }

    private JsonObject setBusPayWay(JsonObject q, User u) {
        u.busPayWay = s(q, "pay_way").isEmpty() ? "1" : s(q, "pay_way");
        return null;
    }

    private JsonObject aesData(JsonObject q) {
        try {
            // Any type other than "decrypt" encrypts, so an empty or unknown type encrypts the
            // string.
            String out = "decrypt".equals(s(q, "type")) ? aes(Cipher.DECRYPT_MODE, busKey, s(q, "string")) : aes(Cipher.ENCRYPT_MODE, busKey, s(q, "string"));
            return obj("string", out);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            throw new Fail("1001", "数据处理失败");
        }
    }

    // ---- membership and equity

    private static boolean isVip(User u) {
        return u.vipExpire != null && parse(u.vipExpire, TIME).getTime() > System.currentTimeMillis();
    }

    private JsonObject memberInfo(User u) {
        if (!isVip(u)) throw new Fail("1001", "您还不是会员");
        JsonObject level = st.find(st.seed.getAsJsonArray("membership_levels"), "level_id", u.vipLevel);
        JsonObject r = obj("level_name", s(level, "name"), "desc", s(level, "desc"), "expire_time", u.vipExpire, "icon", s(level, "icon"));
        r.addProperty("level_id", level.get("level_id").getAsInt());
        r.add("interest_list", level.get("interest_list"));
        return r;
    }

    private JsonObject memberOrder(JsonObject q, User u) {
        JsonObject level = st.find(st.seed.getAsJsonArray("membership_levels"), "level_id", s(q, "level_id"));
        if (level == null) throw new Fail("1001", "会员等级不存在");
        Order o = st.newOrder("member", null, u, money(s(level, "amount")), s(level, "name"));
        o.info.addProperty("level_id", s(level, "level_id"));
        return obj("trade_id", o.id);
    }

    private JsonObject coupons(JsonObject q, User u) {
        String want = s(q, "status");
        String now = time(System.currentTimeMillis(), TIME);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : u.coupons) {
            JsonObject r = c.deepCopy();
            if (r.get("status").getAsInt() == 0 && s(r, "end_time").compareTo(now) < 0) r.addProperty("status", 3);
            if (want.isEmpty() || s(r, "status").equals(want)) list.add(r);
        }
        return page(list, q);
    }

    private JsonObject pkg(String id) {
        JsonObject p = st.find(st.seed.getAsJsonArray("equity_packages"), "package_id", id);
        if (p == null) throw new Fail("1001", "礼包不存在");
        return p;
    }

    private int bought(User u, String packageId) {
        int n = 0;
        if (u != null) for (Order o : st.ordersOf(u, "equity")) if ("paid".equals(o.state) && packageId.equals(s(o.info, "package_id"))) n++;
        return n;
    }

    private JsonObject packageDetail(JsonObject q, User u) {
        JsonObject p = pkg(s(q, "package_id"));
        JsonObject info = pick(p, "package_id", "package_name", "image", "price", "market_price", "desc", "prompt", "detail", "limit_num");
        info.addProperty("buy_num", bought(u, s(p, "package_id")));
        JsonObject r = new JsonObject();
        r.add("package_info", info);
        r.add("package_items", p.get("items"));
        return r;
    }

    private JsonObject equityOrder(JsonObject q, User u) {
        JsonObject p = pkg(s(q, "package_id"));
        if (bought(u, s(p, "package_id")) >= p.get("limit_num").getAsInt()) throw new Fail("1001", "您已达到购买次数");
        Order o = st.newOrder("equity", null, u, money(s(p, "price")), s(p, "package_name"));
        o.info.addProperty("package_id", s(p, "package_id"));
        return obj("trade_id", o.id);
    }

    private List<JsonObject> equityOrders(User u) {
        List<JsonObject> list = new ArrayList<>();
        for (Order o : st.ordersOf(u, "equity")) list.add(equityView(o, false));
        return list;
    }

    private JsonObject equityView(Order o, boolean detail) {
        JsonObject p = pkg(s(o.info, "package_id"));
        String status = switch (o.state) {
            case "unpaid" -> "0";
            case "cancelled" -> "1";
            case "paid" -> "2";
            default -> "3";
        };
        JsonObject r = obj("trade_id", o.id, "subject", o.subject, "desc", s(p, "desc"), "image", s(p, "image"), "money", m(o.amount),
                "status", status, "refund_status", "refunded".equals(o.state) ? "1" : "", "create_time", time(o.created, TIME), "pay_time", o.paidAt == 0 ? "" : time(o.paidAt, TIME));
        if (detail) {
            r.addProperty("market_price", s(p, "market_price"));
            r.addProperty("pay_channel", !"paid".equals(o.state) ? "" : "4".equals(o.payWay) ? "0" : o.payWay); // the app's 0 is the Shenhuo wallet
            r.add("item_list", p.get("items"));
        }
        return r;
    }

    // ---- venues (channel "1": venue -> grounds) and arenas (channel "2": sport -> site -> fields)

    private JsonObject store(String id) {
        JsonObject s = st.find(st.seed.getAsJsonArray("stores"), "store_id", id);
        if (s == null) throw new Fail("1001", "场馆不存在");
        return s;
    }

    private JsonObject venue(JsonObject store, String venueId) {
        JsonObject v = store.has("venues") ? st.find(store.getAsJsonArray("venues"), "venue_id", venueId) : null;
        if (v == null) throw new Fail("1001", "场地不存在");
        return v;
    }

    /** The arena site and its store and sport, or a Fail. */
    private JsonObject[] site(String siteId) {
        for (JsonElement st1 : st.seed.getAsJsonArray("stores"))
            if (st1.getAsJsonObject().has("sports")) for (JsonElement sp : st1.getAsJsonObject().getAsJsonArray("sports")) {
                JsonObject site = st.find(sp.getAsJsonObject().getAsJsonArray("sites"), "site_id", siteId);
                if (site != null) return new JsonObject[]{site, st1.getAsJsonObject(), sp.getAsJsonObject()};
            }
        throw new Fail("1001", "场地不存在");
    }

    private JsonArray sportList(JsonObject store) {
        JsonArray a = new JsonArray();
        List<String> seen = new ArrayList<>();
        if (store.has("venues")) for (JsonElement v : store.getAsJsonArray("venues")) {
            String name = s(v.getAsJsonObject(), "sport_name");
            if (!seen.contains(name) && seen.add(name)) a.add(obj2("name", new JsonPrimitive(name), "type", v.getAsJsonObject().get("sports_type")));
        }
        if (store.has("sports")) for (JsonElement sp : store.getAsJsonArray("sports"))
            a.add(obj2("name", sp.getAsJsonObject().get("type_name"), "type", sp.getAsJsonObject().get("type")));
        return a;
    }

    private JsonArray names(JsonObject o, String key, String type) {
        JsonArray a = new JsonArray();
        if (o.has(key)) for (JsonElement e : o.getAsJsonArray(key)) a.add(obj("type", type, "name", e.getAsString()));
        return a;
    }

    private JsonObject venueList(JsonObject q) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : st.seed.getAsJsonArray("stores")) {
            JsonObject s = e.getAsJsonObject();
            JsonObject r = pick(s, "store_id", "store_name", "store_image", "address", "latitude", "longitude", "price_range", "price_unit", "distance", "channel_id");
            r.add("sport_list", sportList(s));
            list.add(r);
        }
        return page(list, q);
    }

    private JsonObject venueDetail(JsonObject q) {
        JsonObject s = store(s(q, "store_id"));
        JsonObject r = pick(s, "store_id", "store_name", "store_image", "price_range", "price_unit", "address", "distance", "latitude", "longitude", "phone");
        r.add("sport_list", sportList(s));
        JsonArray venues = new JsonArray();
        if (s.has("venues")) for (JsonElement v : s.getAsJsonArray("venues"))
            venues.add(pick(v.getAsJsonObject(), "venue_id", "venue_name", "venue_image", "sport_name"));
        r.add("venue_list", venues);
        return r;
    }

    private JsonObject groundDetail(JsonObject q) {
        JsonObject s = store(s(q, "store_id")), v = venue(s, s(q, "venue_id"));
        JsonObject r = pick(v, "venue_id", "venue_name", "venue_image", "plane_image", "province", "city", "district", "introduce", "work_time", "sport_name");
        for (String k : List.of("address", "phone", "price_range", "price_unit", "latitude", "longitude")) r.add(k, s.get(k));
        r.add("installation", names(s, "installation", "1"));
        r.add("service_list", names(v, "services", "2"));
        return r;
    }

    private JsonObject venueApplyConfig(JsonObject q) {
        JsonObject s = venueDetail(q);
        JsonArray dates = new JsonArray();
        Calendar c = Calendar.getInstance();
        for (int i = 0; i < 7; i++, c.add(Calendar.DAY_OF_MONTH, 1)) {
            long t = c.getTimeInMillis();
            dates.add(obj("date", time(t, "yyyy-MM-dd"), "week", "周" + "日一二三四五六".charAt(c.get(Calendar.DAY_OF_WEEK) - 1),
                    "date_str", time(t, "MM-dd"), "date_format", time(t, "MM月dd日")));
        }
        JsonObject r = pick(s, "store_id", "sport_list", "venue_list");
        r.add("date_list", dates);
        return r;
    }

    /** Hour rows of a site (venue or arena site) on a date: each row holds one cell per field, free or taken. */
    private List<List<JsonObject>> grid(String prefix, JsonObject site, String date) {
        if (parse(date, "yyyy-MM-dd") == null) throw new Fail("1001", "日期不正确");
        List<List<JsonObject>> rows = new ArrayList<>();
        for (int h = site.get("open").getAsInt(); h < site.get("close").getAsInt(); h++) {
            List<JsonObject> row = new ArrayList<>();
            for (JsonElement f : site.getAsJsonArray("fields")) row.add(cell(prefix, site, f.getAsJsonObject(), date, h));
            rows.add(row);
        }
        return rows;
    }

    private JsonObject cell(String prefix, JsonObject site, JsonObject field, String date, int hour) {
        String start = String.format("%02d:00", hour), key = prefix + "_" + s(field, "id") + "_" + date + "_" + start;
        boolean past = parse(date + " " + start, "yyyy-MM-dd HH:mm").getTime() < System.currentTimeMillis();
        JsonObject c = obj("field_id", s(field, "id"), "field_name", s(field, "name"), "price", s(site, "price"), "resource_id", key,
                "date", date, "start_time", start, "end_time", String.format("%02d:00", hour + 1));
        c.addProperty("free", !past && !st.slotTaken(key));
        return c;
    }

    /** The free slot a resource id (prefix_field_date_HH:00) names, or a Fail. */
    private JsonObject slot(String prefix, JsonObject site, String resourceId) {
        String[] p = resourceId.split("_");
        JsonObject field = p.length == 4 && p[0].equals(prefix) ? st.find(site.getAsJsonArray("fields"), "id", p[1]) : null;
        if (field == null || parse(p[2], "yyyy-MM-dd") == null || !p[3].matches("\\d\\d:00")) throw new Fail("1001", "场次不存在");
        int hour = Integer.parseInt(p[3].substring(0, 2));
        if (hour < site.get("open").getAsInt() || hour >= site.get("close").getAsInt()) throw new Fail("1001", "场次不存在");
        JsonObject c = cell(prefix, site, field, p[2], hour);
        if (!c.get("free").getAsBoolean()) throw new Fail("1001", "场次已被预订，请重新选择");
        return c;
    }

    private JsonObject venueBlocks(JsonObject q) {
        JsonObject v = venue(store(s(q, "store_id")), s(q, "venue_id"));
        JsonArray grounds = new JsonArray(), blocks = new JsonArray(), times = new JsonArray();
        for (JsonElement f : v.getAsJsonArray("fields"))
            grounds.add(obj2("ground_id", f.getAsJsonObject().get("id"), "ground_name", f.getAsJsonObject().get("name")));
        for (List<JsonObject> row : grid("v" + s(v, "venue_id"), v, s(q, "date"))) {
            JsonArray cells = new JsonArray();
            for (JsonObject c : row) {
                JsonObject i = obj("price", s(c, "price"), "ground_name", s(c, "field_name"), "start_time", s(c, "start_time"), "end_time", s(c, "end_time"));
                i.addProperty("ground_id", c.get("field_id").getAsInt());
                i.addProperty("status", c.get("free").getAsBoolean() ? 1 : 0);
                i.add("sports_type", v.get("sports_type"));
                cells.add(i);
            }
            JsonObject first = row.get(0);   // the app reads a venue block's start and end as epoch milliseconds
            JsonObject b = obj("start_time", millis(s(q, "date"), s(first, "start_time")), "end_time", millis(s(q, "date"), s(first, "end_time")),
                    "start_hour", s(first, "start_time").substring(0, 2), "end_hour", s(first, "end_time").substring(0, 2));
            b.addProperty("min_hour", 1);
            b.add("list", cells);
            blocks.add(b);
            times.add(s(first, "start_time"));
        }
        JsonObject r = new JsonObject();
        r.add("ground_list", grounds);
        r.add("block_list", blocks);
        r.add("time_list", times);
        return r;
    }

    private static String millis(String date, String hhmm) {
        return String.valueOf(parse(date + " " + hhmm, "yyyy-MM-dd HH:mm").getTime());
    }

    /** Venue sessions chosen as {ground_id | ground_name, date | date_format, start_time (epoch ms) | start_time_format}. */
    private List<JsonObject> venueSlots(JsonObject v, JsonObject q) {
        List<JsonObject> list = new ArrayList<>();
        if (!q.has("list") || !q.get("list").isJsonArray() || q.getAsJsonArray("list").isEmpty()) throw new Fail("1001", "请选择场次");
        for (JsonElement e : q.getAsJsonArray("list")) {
            JsonObject i = e.getAsJsonObject();
            String ground = s(i, "ground_id");
            if (ground.isEmpty()) ground = s(st.find(v.getAsJsonArray("fields"), "name", s(i, "ground_name")), "id");
            String date = s(i, "date").isEmpty() ? s(i, "date_format").isEmpty() ? s(q, "date") : s(i, "date_format") : s(i, "date");
            String start = s(i, "start_time").isEmpty() ? s(i, "start_time_format") : s(i, "start_time");
            if (start.matches("\\d{9,}")) {   // a session picked on the block grid: epoch milliseconds
                date = time(Long.parseLong(start), "yyyy-MM-dd");
                start = time(Long.parseLong(start), "HH:mm");
            }
            list.add(slot("v" + s(v, "venue_id"), v, "v" + s(v, "venue_id") + "_" + ground + "_" + date + "_" + start));
        }
        return list;
    }

    private JsonObject venueConfirm(JsonObject q, User u) {
        JsonObject s = store(s(q, "store_id")), v = venue(s, s(q, "venue_id"));
        BigDecimal total = BigDecimal.ZERO;
        JsonArray sessions = new JsonArray();
        for (JsonObject c : venueSlots(v, q)) {
            sessions.add(obj("ground_name", s(c, "field_name"), "date_format", s(c, "date"), "start_time_format", s(c, "start_time"),
                    "end_time_format", s(c, "end_time"), "price", s(c, "price")));
            total = total.add(money(s(c, "price")));
        }
        JsonObject venue = pick(v, "venue_id", "venue_name", "sport_name");
        venue.add("store_id", s.get("store_id"));
        venue.add("address", s.get("address"));
        venue.add("list", sessions);
        JsonObject r = obj("user_name", u.name, "user_phone", u.phone, "pay_amount", m(total));
        r.add("venue", venue);
        return r;
    }

    /** Makes a venue or arena order of the chosen slots. */
    private JsonObject bookingOrder(String kind, User u, JsonObject q, JsonObject store, List<JsonObject> slots, String siteName, String siteType) {
        if (s(q, "user_name").isEmpty()) throw new Fail("1001", "请输入预订人");
        BigDecimal total = BigDecimal.ZERO;
        JsonArray sessions = new JsonArray();
        for (JsonObject c : slots) {
            JsonObject sn = obj("key", s(c, "resource_id"), "field_id", s(c, "field_id"), "field_name", s(c, "field_name"), "site_name", siteName,
                    "site_type", siteType, "date", s(c, "date"), "start_time", s(c, "start_time"), "end_time", s(c, "end_time"),
                    "price", s(c, "price"), "order_id", st.newId("S"), "refund_status", "0");
            sessions.add(sn);
            total = total.add(money(s(c, "price")));
        }
        Order o = st.newOrder(kind, null, u, total, s(store, "store_name") + " " + siteName);
        o.info.add("store_id", store.get("store_id"));
        o.info.addProperty("venue_name", s(store, "store_name"));
        o.info.addProperty("address", s(store, "address"));
        o.info.addProperty("channel_id", s(store, "channel_id"));
        o.info.addProperty("site_name", siteName);
        o.info.addProperty("sport_name", siteType);
        o.info.addProperty("user_name", s(q, "user_name"));
        o.info.addProperty("user_phone", s(q, "user_phone").isEmpty() ? u.phone : s(q, "user_phone"));
        o.info.add("sessions", sessions);
        return obj("trade_id", o.id, "pay_amount", m(total));
    }

    private JsonObject createVenueOrder(JsonObject q, User u) {
        JsonObject s = store(s(q, "store_id")), v = venue(s, s(q, "venue_id"));
        return bookingOrder("venue", u, q, s, venueSlots(v, q), s(v, "venue_name"), s(v, "sport_name"));
    }

    private static String[] venueStatus(Order o) {
        return switch (o.state) {
            case "unpaid" -> new String[]{"1", "待支付"};
            case "paid" -> new String[]{"2", "已支付"};
            case "refunded" -> new String[]{"-1", "已退款"};
            default -> new String[]{"-2", "已取消"};
        };
    }

    private static int waitSeconds(Order o) {
        return "unpaid".equals(o.state) ? (int) Math.max(0, (o.created + State.UNPAID_MILLIS - System.currentTimeMillis()) / 1000) : 0;
    }

    private List<JsonObject> venueOrders(User u) {
        List<JsonObject> list = new ArrayList<>();
        for (Order o : st.ordersOf(u, "venue")) {
            JsonArray blocks = new JsonArray();
            for (JsonElement e : o.info.getAsJsonArray("sessions")) {
                JsonObject sn = e.getAsJsonObject();
                blocks.add(obj("ground_name", s(sn, "field_name"), "price", s(sn, "price"), "date", s(sn, "date"),
                        "time", s(sn, "start_time") + "-" + s(sn, "end_time"), "refund_status", s(sn, "refund_status")));
            }
            JsonObject d = obj("sku_name", s(o.info, "site_name"), "sports", s(o.info, "sport_name"), "time", "", "ground_name", "");
            d.add("block_list", blocks);
            String[] status = venueStatus(o);
            JsonObject r = obj("venue_name", s(o.info, "venue_name"), "trade_id", o.id, "pay_status", status[0], "status_title", status[1],
                    "total_amount", m(o.amount), "discount_price", "0.00", "pay_amount", m(o.amount));
            r.add("detail", arr(d));
            list.add(r);
        }
        return list;
    }

    private JsonObject venueOrderDetail(Order o) {
        String[] status = venueStatus(o);
        JsonObject pay = obj("pay_amount", m(o.amount), "pay_status", status[0], "status_title", status[1]);
        pay.addProperty("wait_pay_time", waitSeconds(o));
        JsonArray list = new JsonArray();
        for (JsonElement e : o.info.getAsJsonArray("sessions")) {
            JsonObject sn = e.getAsJsonObject();
            String t = s(sn, "start_time") + "-" + s(sn, "end_time");
            JsonObject r = obj("date", s(sn, "date"), "time", t, "ground_name", s(sn, "field_name"), "pay_amount", s(sn, "price"), "order_id", s(sn, "order_id"));
            if ("paid".equals(o.state) && "0".equals(s(sn, "refund_status")))
                r.add("qcode_info", obj("qcode_url", st.host + "wap/venue/entry/" + s(sn, "order_id"), "user_name", s(o.info, "user_name"),
                        "user_phone", s(o.info, "user_phone"), "date", s(sn, "date"), "time", t, "ground_name", s(sn, "field_name")));
            list.add(r);
        }
        JsonObject venue = obj("venue_name", s(o.info, "venue_name"), "address", s(o.info, "address"), "sport_name", s(o.info, "sport_name"));
        venue.add("list", list);
        JsonObject r = new JsonObject();
        r.add("pay_info", pay);
        r.add("venue_info", venue);
        r.add("user_info", obj("user_name", s(o.info, "user_name"), "user_phone", s(o.info, "user_phone")));
        return r;
    }

    private JsonObject venuePay(JsonObject q, User u) {
        Order o = st.order(u, s(q, "trade_id"), "venue", "arena");
        JsonObject r = pay(u, o, q);
        r.addProperty("channel_id", s(o.info, "channel_id"));
        return r;
    }

    private JsonObject cancelVenueOrder(JsonObject q, User u) {
        Order o = st.order(u, s(q, "trade_id"), "venue", "arena");
        if (!"unpaid".equals(o.state)) throw new Fail("1001", "订单不可取消");
        o.state = "cancelled";
        return null;
    }

    /** Refunds the chosen sessions ({order_id, ...}) of paid venue orders back to the balance. */
    private JsonObject venueRefund(JsonObject q, User u) {
        if (!q.has("list") || !q.get("list").isJsonArray() || q.getAsJsonArray("list").isEmpty()) throw new Fail("1001", "请选择退款场次");
        for (JsonElement e : q.getAsJsonArray("list")) {
            String id = s(e.getAsJsonObject(), "order_id");
            boolean found = false;
            for (Order o : st.ordersOf(u, "venue")) {
                if (!"paid".equals(o.state)) continue;
                boolean all = true;
                for (JsonElement x : o.info.getAsJsonArray("sessions")) {
                    JsonObject sn = x.getAsJsonObject();
                    if (id.equals(s(sn, "order_id")) && "0".equals(s(sn, "refund_status"))) {
                        sn.addProperty("refund_status", "1");
                        refund(u, o, money(s(sn, "price")), o.subject + " 退款");
                        found = true;
                    }
                    all &= "1".equals(s(sn, "refund_status"));
                }
                if (all) o.state = "refunded";
            }
            if (!found) throw new Fail("1001", "场次不可退款");
        }
        return null;
    }

    private JsonObject arenaDetail(JsonObject q) {
        JsonObject s = store(s(q, "store_id"));
        if (!s.has("sports")) throw new Fail("1001", "场馆不存在");
        JsonObject r = pick(s, "store_id", "store_name", "store_image", "address", "channel_id");
        r.add("installation", names(s, "installation", "1"));
        JsonArray sports = new JsonArray();
        for (JsonElement e : s.getAsJsonArray("sports")) {
            JsonObject sp = e.getAsJsonObject(), x = pick(sp, "type", "type_name");
            JsonArray sites = new JsonArray();
            for (JsonElement site : sp.getAsJsonArray("sites")) sites.add(pick(site.getAsJsonObject(), "site_id", "site_name"));
            x.add("site_list", sites);
            sports.add(x);
        }
        r.add("sport_list", sports);
        return r;
    }

    private JsonObject arenaApplyConfig(JsonObject q) {
        JsonObject site = site(s(q, "site_id"))[0];
        JsonArray fields = new JsonArray(), blocks = new JsonArray(), times = new JsonArray();
        for (JsonElement f : site.getAsJsonArray("fields")) {
            JsonObject h = obj("field_name", s(f.getAsJsonObject(), "name"), "price", "", "status", "1", "resource_id", "", "start_time", "", "end_time", "");
            h.add("field_id", f.getAsJsonObject().get("id"));
            fields.add(h);
        }
        for (List<JsonObject> row : grid("a" + s(site, "site_id"), site, s(q, "date"))) {
            JsonArray cells = new JsonArray();
            for (JsonObject c : row) {
                JsonObject i = pick(c, "field_name", "price", "resource_id", "start_time", "end_time");
                i.addProperty("field_id", c.get("field_id").getAsInt());
                i.addProperty("status", c.get("free").getAsBoolean() ? "1" : "0");
                cells.add(i);
            }
            JsonObject b = obj("start_time", s(row.get(0), "start_time"), "end_time", s(row.get(0), "end_time"));
            b.add("list", cells);
            blocks.add(b);
            times.add(s(row.get(0), "start_time"));
        }
        JsonObject r = new JsonObject();
        r.add("site_id", site.get("site_id"));
        r.add("time_list", times);
        r.add("field_list", fields);
        r.add("block_list", blocks);
        return r;
    }

    private List<JsonObject> arenaSlots(JsonObject site, JsonObject q, String listKey) {
        if (!q.has(listKey) || !q.get(listKey).isJsonArray() || q.getAsJsonArray(listKey).isEmpty()) throw new Fail("1001", "请选择场次");
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : q.getAsJsonArray(listKey)) list.add(slot("a" + s(site, "site_id"), site, s(e.getAsJsonObject(), "resource_id")));
        return list;
    }

    private JsonObject arenaConfirm(JsonObject q, User u) {
        JsonObject[] x = site(s(q, "site_id"));
        BigDecimal total = BigDecimal.ZERO;
        JsonArray fields = new JsonArray();
        for (JsonObject c : arenaSlots(x[0], q, "field_list")) {
            JsonObject f = pick(c, "date", "start_time", "end_time", "field_name", "price", "resource_id");
            f.addProperty("field_id", c.get("field_id").getAsInt());
            f.addProperty("site_name", s(x[0], "site_name"));
            f.addProperty("status", "1");
            fields.add(f);
            total = total.add(money(s(c, "price")));
        }
        JsonObject store = obj("store_id", s(x[1], "store_id"), "store_name", s(x[1], "store_name"), "address", s(x[1], "address"));
        store.add("field_list", fields);
        JsonObject r = obj("pay_amount", m(total), "user_name", u.name, "user_phone", u.phone);
        r.add("store", store);
        return r;
    }

    private JsonObject createArenaOrder(JsonObject q, User u) {
        JsonObject[] x = site(s(q, "site_id"));
        return bookingOrder("arena", u, q, x[1], arenaSlots(x[0], q, "list"), s(x[0], "site_name"), s(x[2], "type_name"));
    }

    private static String[] arenaStatus(Order o) {
        return switch (o.state) {
            case "unpaid" -> new String[]{"1", "待支付"};
            case "paid" -> new String[]{"4", "待使用"};
            case "refunded" -> new String[]{"6", "已退订"};
            default -> new String[]{"5", "已关闭"};
        };
    }

    private JsonArray arenaItems(Order o, boolean withStatus) {
        JsonArray a = new JsonArray();
        for (JsonElement e : o.info.getAsJsonArray("sessions")) {
            JsonObject sn = e.getAsJsonObject();
            JsonObject i = obj("venue_name", s(o.info, "venue_name"), "field_name", s(sn, "field_name"), "site_name", s(sn, "site_name"),
                    "site_type", s(sn, "site_type"), "scheduled_day", s(sn, "date"), "scheduled_time", s(sn, "start_time") + "-" + s(sn, "end_time"),
                    "pay_amount", s(sn, "price"));
            if (withStatus) i.addProperty("status", arenaStatus(o)[0]);
            else {
                i.addProperty("field_id", s(sn, "field_id"));
                i.addProperty("resource_id", s(sn, "key"));
            }
            a.add(i);
        }
        return a;
    }

    private List<JsonObject> arenaOrders(User u) {
        List<JsonObject> list = new ArrayList<>();
        for (Order o : st.ordersOf(u, "arena")) {
            String[] status = arenaStatus(o);
            JsonObject r = obj("trade_id", o.id, "venue_name", s(o.info, "venue_name"), "status", status[0], "status_title", status[1], "total_amount", m(o.amount));
            r.add("detail", arenaItems(o, true));
            list.add(r);
        }
        return list;
    }

    private JsonObject arenaOrderDetail(Order o) {
        String[] status = arenaStatus(o);
        JsonObject info = obj("status", status[0], "status_title", status[1], "trade_id", o.id, "user_name", s(o.info, "user_name"),
                "user_mobile", s(o.info, "user_phone"), "total_amount", m(o.amount));
        info.addProperty("wait_pay_time", waitSeconds(o));
        JsonObject site = obj("venue_name", s(o.info, "venue_name"), "address", s(o.info, "address"));
        site.add("item_list", arenaItems(o, false));
        JsonObject r = new JsonObject();
        r.add("order_info", info);
        r.add("site_info", site);
        return r;
    }

    private JsonObject arenaRefund(JsonObject q, User u) {
        Order o = st.order(u, s(q, "trade_id"), "arena");
        if (!"paid".equals(o.state)) throw new Fail("1001", "订单不可退订");
        o.state = "refunded";
        refund(u, o, o.amount, o.subject + " 退订");
        return null;
    }

    // ---------------------------------------------------------------- helpers

    /** {list, page_index, page_size, total} of one page (page_index from 1). */
    private static JsonObject page(List<JsonObject> all, JsonObject q) {
        int index = Math.max(1, s(q, "page_index").isEmpty() ? 1 : num(s(q, "page_index")));
        int size = Math.max(1, s(q, "page_size").isEmpty() ? 10 : num(s(q, "page_size")));
        JsonArray list = new JsonArray();
        for (int i = (index - 1) * size; i < Math.min(all.size(), index * size); i++) list.add(all.get(i));
        JsonObject r = new JsonObject();
        r.add("list", list);
        r.addProperty("page_index", index);
        r.addProperty("page_size", size);
        r.addProperty("total", all.size());
        return r;
    }

    private static JsonObject obj(String... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.addProperty(kv[i], kv[i + 1]);
        return o;
    }

    private static JsonObject obj2(String k1, JsonElement v1, String k2, JsonElement v2) {
        JsonObject o = new JsonObject();
        o.add(k1, v1);
        o.add(k2, v2);
        return o;
    }

    private static JsonObject obj(String k, JsonElement v) {
        JsonObject o = new JsonObject();
        o.add(k, v);
        return o;
    }

    private static JsonArray arr(JsonElement e) {
        JsonArray a = new JsonArray();
        a.add(e);
        return a;
    }

    private static JsonObject pick(JsonObject from, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) if (from.has(k)) o.add(k, from.get(k).deepCopy());
        return o;
    }

    private static java.util.Date parse(String s, String pattern) {
        try {
            SimpleDateFormat f = new SimpleDateFormat(pattern);
            f.setLenient(false);
            return f.parse(s);
        } catch (ParseException e) {
            return null;
        }
    }

    private static String md5(String s) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
