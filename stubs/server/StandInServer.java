// Stand-in for the game server and the cashier gateway that can't be had: one small server on 127.0.0.1, HTTPS on 443 with the
// certificate of stubs/server/stand-in.p12, which the JVMs that run the app trust, and plain HTTP on 80 for the cashier and the
// pages (stubs/hosts maps the hosts the app names here). It speaks GameDataApi's framing (gzip of the StringCipher text, key of
// DesDeclaration) and keeps accounts, codes, notices, gifts, balances and orders in memory.
package server;

import com.game.sdk.domain.DesDeclaration;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StandInServer {
    static final String P = "/sdk/cyfloatapi/phpservice.php";
    private static StandInServer running;
    private static final SecureRandom RANDOM = new SecureRandom();

    final HttpServer http;
    final HttpsServer https;
    private final char[] key = new DesDeclaration().getK();
    private final JSONObject seed;
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, String[]> codes = new LinkedHashMap<>(); // sessionid -> {target, code}
    private final Map<String, List<String>> giftCodes = new HashMap<>(); // gift id -> codes left
    private final Map<String, Map<String, String>> claimed = new HashMap<>(); // username -> gift id -> code
    private final Map<String, Set<String>> readNotices = new HashMap<>(); // userid -> notice ids
    /** Every role report, as received (the tests read the types). */
    public final List<JSONObject> roleReports = new ArrayList<>();
    /** The hybrid cashier's gateway, on the same server. */
    public final CashierGateway cashier = new CashierGateway();
    private int nextUserId = 10001;
    private int nextOrder = 1;

    static class Account {
        String userid, username, password, phone = "", email = "", icon = "", sign = "", memkey;
        boolean verified;
        int ptb, yxb;
        long loginTime;
        final List<JSONObject> recharges = new ArrayList<>();
        final List<JSONObject> payments = new ArrayList<>();
    }

    public StandInServer(int port, int tlsPort) throws IOException, JSONException {
        seed = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), StandardCharsets.UTF_8));
        JSONArray gifts = seed.getJSONArray("gifts");
        for (int i = 0; i < gifts.length(); i++) {
            JSONArray c = gifts.getJSONObject(i).getJSONArray("codes");
            List<String> left = new ArrayList<>();
            for (int j = 0; j < c.length(); j++) {
                left.add(c.getString(j));
            }
            giftCodes.put(gifts.getJSONObject(i).getString("id"), left);
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", tlsPort), 0);
        try {
            char[] pass = "stand-in".toCharArray();
            KeyStore store = KeyStore.getInstance("PKCS12");
            try (InputStream in = Files.newInputStream(Paths.get("stubs/server/stand-in.p12"))) {
                store.load(in, pass);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(store, pass);
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(kmf.getKeyManagers(), null, null);
            https.setHttpsConfigurator(new HttpsConfigurator(tls));
        } catch (Exception e) {
            throw new IOException(e);
        }
        Executor pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        });
        // The game's API and its icons answer over HTTPS only; the cashier and the plain pages over both.
        https.createContext("/sdk/", this::handleGame);
        https.createContext("/upload/", this::handleIcon);
        for (HttpServer server : new HttpServer[] {http, https}) {
            server.setExecutor(pool);
            server.createContext("/smc/", cashier::handle);
            server.createContext("/hybridpay.htm", cashier::handle);
            server.createContext("/log.htm", cashier::handle);
            server.createContext("/", this::handlePage);
        }
    }

    /** The running server, started on first use (tests and the start examples share it). */
    public static synchronized StandInServer start() throws IOException, JSONException {
        if (running == null) {
            running = new StandInServer(80, 443);
            running.http.start();
            running.https.start();
        }
        return running;
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("stand-in server on 127.0.0.1:80 and 443");
    }

    /** A test's own top-up: nothing over HTTP raises a balance. */
    public synchronized void credit(String username, int ptb, int yxb) {
        Account a = accounts.get(username);
        a.ptb += ptb;
        a.yxb += yxb;
        a.recharges.add(order(a, "测试充值", ptb + yxb, "1", "test"));
    }

    /** The SMS or mail code last issued for a phone number or address (what the user would receive). */
    public synchronized String codeSentTo(String target) {
        String code = null;
        for (String[] c : codes.values()) {
            if (c[0].equals(target)) {
                code = c[1];
            }
        }
        return code;
    }

    // ---- framing ----

    String encrypt(String json) {
        String b64 = Base64.getEncoder().encodeToString(json.getBytes(StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder("x");
        for (int i = 0; i < b64.length(); i++) {
            sb.append(b64.charAt(i) + key[i % key.length]).append(i < b64.length() - 1 ? "_" : "");
        }
        return sb.append("y").toString();
    }

    String decrypt(String text) {
        String[] parts = text.substring(1, text.length() - 1).split("_");
        StringBuilder b64 = new StringBuilder();
        for (int i = 0; i < parts.length; i++) {
            b64.append((char) (Integer.parseInt(parts[i]) - key[i % key.length]));
        }
        return new String(Base64.getDecoder().decode(b64.toString()), StandardCharsets.UTF_8);
    }

    static byte[] gunzip(InputStream in) throws IOException {
        return new GZIPInputStream(in).readAllBytes();
    }

    static byte[] gzip(byte[] data) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPOutputStream gz = new GZIPOutputStream(out)) {
            gz.write(data);
        }
        return out.toByteArray();
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private void handleGame(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            if (path.endsWith("user_upload_file.php")) {
                JSONObject res = upload(ex);
                send(ex, 200, "text/html", gzip(encrypt(res.toString()).getBytes(StandardCharsets.ISO_8859_1)));
                return;
            }
            if (path.startsWith("/sdk/cnbpay/order/")) {
                String id = path.substring("/sdk/cnbpay/order/".length());
                send(ex, 200, "text/html; charset=utf-8", ("<html><body>订单 " + id + "：未支付</body></html>").getBytes(StandardCharsets.UTF_8));
                return;
            }
            if ("GET".equals(ex.getRequestMethod())) {
                handlePage(ex);
                return;
            }
            JSONObject req = new JSONObject(decrypt(new String(gunzip(ex.getRequestBody()), StandardCharsets.ISO_8859_1)));
            JSONObject res;
            synchronized (this) {
                res = dispatch(path, req);
            }
            if (res == null) {
                send(ex, 404, "text/plain", new byte[0]);
                return;
            }
            send(ex, 200, "text/html", gzip(encrypt(res.toString()).getBytes(StandardCharsets.ISO_8859_1)));
        } catch (JSONException | RuntimeException e) {
            e.printStackTrace();
            send(ex, 400, "text/plain", new byte[0]);
        }
    }

    // ---- the pages the app's web screens open ----

    /** A link that calls the bridge CustomerServiceActivity registers as customerService. */
    static String serviceLink(String method, String arg, String label) {
        return "<p><a href=\"javascript:customerService." + method + "('" + arg + "')\">" + label + "</a></p>\n";
    }

    static String esc(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
    }

    /** A GET answers the page of its path (any query string), a POST to a top-up page its unpaid order; else 404. */
    private void handlePage(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String title;
        String body;
        try {
            JSONObject service = seed.getJSONObject("service");
            switch (path) {
                case "/sdk/cyfloatapi/customerService.html":
                    title = "客服中心";
                    String phone = service.getString("a");
                    String qq = service.getString("b");
                    String weChat = service.getString("f");
                    body = serviceLink("phone_alert", phone, "客服电话：" + phone)
                            + serviceLink("qq_alert", "mqqwpa://im/chat?chat_type=wpa&amp;uin=" + qq, "客服QQ：" + qq)
                            + serviceLink("wechat_alert", weChat, "客服微信：" + weChat)
                            + serviceLink("internet_alert", service.getString("g"), "在线客服")
                            + "<p>" + esc(service.getString("d")) + "</p>";
                    break;
                case "/sdk/pay_des.html":
                    title = "充值说明";
                    body = "<p>1. 在支付界面选择支付宝、微信或饭团，确认金额后支付。</p>\n"
                            + "<p>2. 饭团可在悬浮球的充值页购买，1元=" + service.getInt("c") + "通用饭团。</p>\n"
                            + "<p>3. 支付成功后道具自动发放；未到账请联系客服。</p>";
                    break;
                case "/apppay/pay2.php":
                case "/apppay/zypay.php":
                    title = path.endsWith("zypay.php") ? "专属饭团充值" : "通用饭团充值";
                    if ("POST".equals(ex.getRequestMethod())) {
                        Map<String, String> form = CashierGateway.parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                        body = "<p>订单未支付：" + esc(form.getOrDefault("username", "")) + " 充值 "
                                + esc(form.getOrDefault("amount", "")) + " 元。</p>";
                    } else {
                        String query = ex.getRequestURI().getRawQuery();
                        String username = esc(CashierGateway.parse(query == null ? "" : query).getOrDefault("username", ""));
                        body = "<form method=\"post\" action=\"" + path + "\">\n<p>账号：" + username
                                + "<input type=\"hidden\" name=\"username\" value=\"" + username + "\"></p>\n"
                                + "<p>金额（元）：<input type=\"number\" name=\"amount\" min=\"1\"></p>\n"
                                + "<p><input type=\"submit\" value=\"充值\"></p>\n</form>";
                    }
                    break;
                case "/bbs/forum.php":
                    title = "论坛";
                    body = "<p>" + esc(seed.getString("gameName")) + "玩家论坛</p>";
                    break;
                default:
                    send(ex, 404, "text/plain", new byte[0]);
                    return;
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        String html = "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head>\n<body><h3>"
                + title + "</h3>\n" + body + "\n</body></html>\n";
        send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    JSONObject dispatch(String path, JSONObject req) throws JSONException {
        switch (path) {
            case "/sdk/gamepay/getGameGold.php":
                return gold(req);
            case "/sdk/gamepay/gamePay.php":
            case "/sdk/ttbpay/ttbnew.php":
                return coinPay(req);
            case "/sdk/index/phpservice.php":
                return ok("无折扣").put("code", 0);
            case "/sdk/cnbpay/phpservice.php":
                return weChatPay(req.getJSONObject("pay"));
            case "/sdk/getKefu.php":
                return new JSONObject().put("data", seed.getJSONObject("service").toString());
            case "/sdk/logout.php":
                return logout(req.optJSONObject("logout"));
            case "/sdk/ad/adservice.php":
                roleReports.add(req.getJSONObject("getUserGameInfo"));
                return ok("上报成功");
            case P:
                String name = req.keys().next();
                return phpservice(name, req.getJSONObject(name));
            default:
                return null;
        }
    }

    private JSONObject phpservice(String name, JSONObject r) throws JSONException {
        switch (name) {
            case "userAndOneRegister":
                return register(r.getString("username"), r.getString("password"), "");
            case "mobileRegister":
                if (!checkCode(r, r.getString("mobile"))) {
                    return fail("验证码错误");
                }
                return register(r.getString("mobile"), r.getString("password"), r.getString("mobile"));
            case "userLogin":
                return userLogin(r);
            case "loginAccount":
                return loginAccount(r);
            case "smsLogin":
                return smsLogin(r);
            case "getMobileSms":
                return mobileSms(r);
            case "forgetPwd": {
                Account a = accounts.get(r.getString("username").toLowerCase());
                if (a == null) {
                    return fail("用户不存在");
                }
                return ok("查询成功").put("mobile", a.phone).put("email", a.email);
            }
            case "getUserPwd":
                return findPassword(r);
            case "userModifyPwd": {
                Account a = accounts.get(r.getString("username"));
                if (a == null || !a.password.equals(r.getString("oldPwd"))) {
                    return fail("原密码错误");
                }
                a.password = r.getString("newPwd");
                return ok("密码修改成功");
            }
            case "userBindMob":
                return bind(r, "mobile", "smscode");
            case "userBindEmail":
                return bind(r, "email", "emailcode");
            case "getEmailCode":
                return emailCode(r);
            case "verifyIdcard":
                return verify(r);
            case "validation": {
                Account a = byId(r.optString("userid"));
                return new JSONObject().put("frame", a != null && !a.verified ? 1 : 0).put("shut", 1);
            }
            case "redNotices":
                return ok("").put("redNoticesCount", unread(r.optString("userid")));
            case "popupNotice":
                return popupNotice();
            case "getLocationInfo":
                return ok("定位信息已上传");
            case "userNotice":
                return notices(r);
            case "userViewNotice":
                readSet(r.optString("userid")).add(r.getString("noticeid"));
                return ok("").put("redNoticesCount", unread(r.optString("userid")));
            case "userShare":
                return ok("").put("share", "true");
            case "shareLink":
                return ok("").put("share_url", "https://api.gamesdk.example/share/" + r.optString("userid"))
                        .put("tip", "复制链接分享给好友");
            case "userGif":
                return giftList(r.getString("username"));
            case "userGifDetail":
                return giftDetail(r.getString("username"), r.getString("giftInfoId"));
            case "userPickUpGif":
                return pickUpGift(r.getString("username"), r.getString("giftInfoId"));
            case "userRecharge":
                return records(r.getString("username"), "rechargesList", r.optInt("status"), r.optInt("page", 1), true);
            case "payRecords":
                return records(r.getString("username"), "records", r.optInt("type"), r.optInt("page", 1), false);
            case "getAlipayInfo":
                return alipayInfo();
            case "goAlipay":
                return goAlipay(r);
            default:
                return fail("未知请求");
        }
    }

    // ---- accounts ----

    static JSONObject ok(String msg) throws JSONException {
        return new JSONObject().put("code", 1).put("msg", msg);
    }

    static JSONObject fail(String msg) throws JSONException {
        return new JSONObject().put("code", 0).put("msg", msg);
    }

    static String random(int digits) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < digits; i++) {
            sb.append(RANDOM.nextInt(10));
        }
        return sb.toString();
    }

    private Account byId(String userid) {
        for (Account a : accounts.values()) {
            if (a.userid.equals(userid)) {
                return a;
            }
        }
        return null;
    }

    private JSONObject register(String username, String password, String phone) throws JSONException {
        if (!username.matches("[A-Za-z0-9]{6,24}") || password.length() < 6) {
            return fail("用户名或密码格式错误");
        }
        if (accounts.containsKey(username)) {
            return fail("用户名已存在");
        }
        Account a = new Account();
        a.userid = String.valueOf(nextUserId++);
        a.username = username;
        a.password = password;
        a.phone = phone;
        a.memkey = Long.toHexString(RANDOM.nextLong());
        accounts.put(username, a);
        JSONObject res = session(a, "注册成功");
        res.put("reg_time", res.remove("login_time"));
        res.remove("isok");
        return res;
    }

    private JSONObject session(Account a, String msg) throws JSONException {
        a.loginTime = System.currentTimeMillis() / 1000;
        a.sign = Long.toHexString(RANDOM.nextLong()) + Long.toHexString(RANDOM.nextLong());
        return ok(msg).put("username", a.username).put("userid", a.userid).put("sign", a.sign)
                .put("login_time", a.loginTime).put("memkey", a.memkey).put("mobile", a.phone).put("email", a.email)
                .put("gameName", seed.getString("gameName")).put("usericon", a.icon)
                .put("udtoken", Long.toHexString(RANDOM.nextLong())).put("choice", "0").put("isok", a.verified);
    }

    private JSONObject userLogin(JSONObject r) throws JSONException {
        Account a = accounts.get(r.getString("username"));
        if (a == null || !a.password.equals(r.getString("password"))) {
            return fail("用户名或密码错误");
        }
        return session(a, "登录成功");
    }

    /** The accounts behind an account name, phone or e-mail: by password, or by an SMS code to the phone. */
    private JSONObject loginAccount(JSONObject r) throws JSONException {
        String account = r.getString("account");
        boolean bySms = r.has("smscode");
        if (bySms && !checkCode(r, account)) {
            return fail("验证码错误");
        }
        JSONArray list = new JSONArray();
        for (Account a : accounts.values()) {
            boolean match = bySms ? account.equals(a.phone)
                    : (account.equals(a.username) || account.equals(a.phone) || account.equals(a.email))
                    && a.password.equals(r.optString("password"));
            if (match) {
                list.put(new JSONObject().put("username", a.username).put("password", a.password));
            }
        }
        if (list.length() == 0) {
            return new JSONObject().put("code", bySms ? -1 : 0).put("msg", bySms ? "该手机号未注册" : "账号或密码错误")
                    .put("userList", list);
        }
        return ok("").put("userList", list);
    }

    /** SMS login of a phone without an account registers one bound to it. */
    private JSONObject smsLogin(JSONObject r) throws JSONException {
        String mobile = r.getString("mobile");
        if (!checkCode(r, mobile)) {
            return fail("验证码错误");
        }
        for (Account a : accounts.values()) {
            if (mobile.equals(a.phone)) {
                return session(a, "登录成功").put("password", a.password);
            }
        }
        JSONObject reg = register("m" + mobile, random(8), mobile);
        Account a = accounts.get("m" + mobile);
        return session(a, reg.getString("msg")).put("password", a.password);
    }

    private JSONObject mobileSms(JSONObject r) throws JSONException {
        String mobile = r.optString("mobile");
        int op = r.optInt("operatetype");
        Account a = accounts.get(r.optString("username"));
        if ((op == 3 || op == 4) && a != null && mobile.isEmpty()) {
            mobile = a.phone;
        }
        if (!mobile.matches("1[0-9]{10}")) {
            return fail("手机号格式错误");
        }
        return issue(mobile).put("mobile", mobile);
    }

    private JSONObject emailCode(JSONObject r) throws JSONException {
        String email = r.optString("email");
        Account a = accounts.get(r.optString("username"));
        if (email.isEmpty() && a != null) {
            email = a.email;
        }
        if (!email.contains("@")) {
            return fail("邮箱格式错误");
        }
        JSONObject res = issue(email).put("email", email);
        return res.put("emailCode", res.remove("smscode"));
    }

    private JSONObject issue(String target) throws JSONException {
        String sessionid = Long.toHexString(RANDOM.nextLong());
        String code = random(6);
        codes.put(sessionid, new String[]{target, code});
        return ok("验证码已发送").put("sessionid", sessionid).put("smscode", code);
    }

    private boolean checkCode(JSONObject r, String target) {
        String[] c = codes.get(r.optString("sessionid"));
        String given = r.has("smscode") ? r.optString("smscode") : r.optString("emailcode");
        if (c == null || !c[1].equals(given) || (!target.isEmpty() && !c[0].equals(target))) {
            return false;
        }
        return true;
    }

    private JSONObject findPassword(JSONObject r) throws JSONException {
        Account a = accounts.get(r.getString("username").toLowerCase());
        if (a == null) {
            return fail("用户不存在");
        }
        if ("email".equals(r.optString("type"))) {
            if (a.email.isEmpty()) {
                return fail("未绑定邮箱");
            }
            return ok("重置邮件已发送").put("email", a.email);
        }
        if (a.phone.isEmpty() || !checkCode(r, a.phone)) {
            return fail("验证码错误");
        }
        a.password = r.getString("newpwd");
        return ok("密码重置成功");
    }

    private JSONObject bind(JSONObject r, String field, String codeField) throws JSONException {
        Account a = accounts.get(r.getString("username"));
        if (a == null || !a.password.equals(r.optString("userpwd"))) {
            return fail("密码错误");
        }
        boolean unbind = "1".equals(r.optString("unbund"));
        String target = unbind ? ("mobile".equals(field) ? a.phone : a.email) : r.optString(field);
        if (!checkCode(r, target)) {
            return fail("验证码错误");
        }
        if ("mobile".equals(field)) {
            a.phone = unbind ? "" : target;
        } else {
            a.email = unbind ? "" : target;
        }
        return ok(unbind ? "解绑成功" : "绑定成功");
    }

    private JSONObject verify(JSONObject r) throws JSONException {
        Account a = byId(r.optString("userid"));
        if (a == null || r.optString("realName").trim().isEmpty() || !r.optString("cardNo").matches("[0-9]{17}[0-9Xx]")) {
            return fail("实名信息有误").put("isok", false);
        }
        a.verified = true;
        return ok("实名认证成功").put("isok", true);
    }

    private JSONObject logout(JSONObject r) throws JSONException {
        Account a = r == null ? null : accounts.get(r.optString("username"));
        if (a != null) {
            a.sign = "";
        }
        return new JSONObject().put("a", 1).put("b", "退出成功");
    }

    // ---- notices and gifts ----

    private Set<String> readSet(String userid) {
        return readNotices.computeIfAbsent(userid, k -> new HashSet<>());
    }

    private int unread(String userid) throws JSONException {
        JSONArray all = seed.getJSONArray("notices");
        int n = 0;
        for (int i = 0; i < all.length(); i++) {
            n += readSet(userid).contains(all.getJSONObject(i).getString("id")) ? 0 : 1;
        }
        return n;
    }

    private JSONObject popupNotice() throws JSONException {
        JSONArray all = seed.getJSONArray("notices");
        for (int i = 0; i < all.length(); i++) {
            if ("1".equals(all.getJSONObject(i).getString("popup"))) {
                return ok("").put("noticesInfo", all.getJSONObject(i).toString());
            }
        }
        return ok("").put("noticesInfo", "");
    }

    private JSONObject notices(JSONObject r) throws JSONException {
        JSONArray all = seed.getJSONArray("notices");
        JSONArray list = new JSONArray();
        int page = Math.max(1, r.optInt("page", 1));
        for (int i = (page - 1) * 10; i < Math.min(all.length(), page * 10); i++) {
            JSONObject n = new JSONObject(all.getJSONObject(i).toString());
            list.put(n.put("read", readSet(r.optString("userid")).contains(n.getString("id")) ? "1" : "0"));
        }
        return ok("").put("noticesList", list);
    }

    private JSONObject gift(String id) throws JSONException {
        JSONArray all = seed.getJSONArray("gifts");
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getString("id").equals(id)) {
                JSONObject g = new JSONObject(all.getJSONObject(i).toString());
                g.put("total", String.valueOf(g.getJSONArray("codes").length())).put("gameid", "");
                g.remove("codes");
                return g;
            }
        }
        return null;
    }

    private Map<String, String> claimedBy(String username) {
        return claimed.computeIfAbsent(username, k -> new LinkedHashMap<>());
    }

    private JSONObject giftList(String username) throws JSONException {
        JSONArray gifts = new JSONArray();
        JSONArray log = new JSONArray();
        JSONArray all = seed.getJSONArray("gifts");
        for (int i = 0; i < all.length(); i++) {
            String id = all.getJSONObject(i).getString("id");
            String code = claimedBy(username).get(id);
            JSONObject g = gift(id).put("remainGif", String.valueOf(giftCodes.get(id).size()))
                    .put("showCode", code == null ? "0" : "1").put("activationCode", code == null ? "" : code);
            gifts.put(g);
            if (code != null) {
                log.put(new JSONObject().put("code", code).put("title", g.getString("title"))
                        .put("starttime", g.getString("starttime")).put("endtime", g.getString("endtime")));
            }
        }
        return ok("").put("gameName", seed.getString("gameName")).put("giftList", gifts).put("logList", log);
    }

    private JSONObject giftDetail(String username, String id) throws JSONException {
        JSONObject g = gift(id);
        if (g == null) {
            return fail("礼包不存在");
        }
        String code = claimedBy(username).get(id);
        return ok("").put("giftData", g).put("remainGif", String.valueOf(giftCodes.get(id).size()))
                .put("showCode", code == null ? "0" : "1").put("activationCode", code == null ? "" : code);
    }

    private JSONObject pickUpGift(String username, String id) throws JSONException {
        if (gift(id) == null) {
            return fail("礼包不存在");
        }
        if (claimedBy(username).containsKey(id)) {
            return fail("您已领取过该礼包");
        }
        if (giftCodes.get(id).isEmpty()) {
            return fail("礼包已领完");
        }
        String code = giftCodes.get(id).remove(0);
        claimedBy(username).put(id, code);
        return ok("领取成功").put("activationCode", code);
    }

    // ---- coins and orders ----

    private JSONObject order(Account a, String payname, int amount, String status, String game) {
        try {
            return new JSONObject().put("orderid", "YXF" + System.currentTimeMillis() + (nextOrder++))
                    .put("game_name", game).put("amount", String.valueOf(amount)).put("status", status)
                    .put("create_time", String.valueOf(System.currentTimeMillis() / 1000)).put("payname", payname);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private JSONObject gold(JSONObject r) throws JSONException {
        Account a = accounts.get(r.optString("b"));
        if (a == null) {
            return new JSONObject().put("a", 0).put("d", "用户不存在");
        }
        return new JSONObject().put("a", 1).put("b", a.ptb).put("c", a.yxb).put("d", "");
    }

    /** Platform-coin ("ptb") or game-currency ("yxb") payment against the balance. */
    private JSONObject coinPay(JSONObject r) throws JSONException {
        Account a = accounts.get(r.optString("f"));
        boolean ptb = "ptb".equals(r.optString("a"));
        int amount = r.optInt("b");
        if (a == null) {
            return new JSONObject().put("a", 0).put("c", "用户不存在");
        }
        if (amount <= 0 || (ptb ? a.ptb : a.yxb) < amount) {
            return new JSONObject().put("a", 0).put("c", "余额不足");
        }
        if (ptb) {
            a.ptb -= amount;
        } else {
            a.yxb -= amount;
        }
        JSONObject o = order(a, ptb ? "通用饭团" : "专用饭团", amount, "1", seed.getString("gameName"));
        a.payments.add(o);
        return new JSONObject().put("a", 1).put("b", o.getString("orderid")).put("c", "支付成功");
    }

    private JSONObject weChatPay(JSONObject r) throws JSONException {
        Account a = accounts.get(r.optString("username"));
        if (a == null) {
            return fail("用户不存在");
        }
        JSONObject o = order(a, "微信", r.optInt("amount"), "0", seed.getString("gameName"));
        a.recharges.add(o);
        return ok("https://api.gamesdk.example/sdk/cnbpay/order/" + o.getString("orderid"));
    }

    private JSONObject records(String username, String key, int status, int page, boolean recharge) throws JSONException {
        Account a = accounts.get(username);
        JSONArray list = new JSONArray();
        if (a != null) {
            List<JSONObject> matching = new ArrayList<>();
            for (JSONObject o : recharge ? a.recharges : a.payments) {
                if (o.getString("status").equals(String.valueOf(status))) {
                    matching.add(o);
                }
            }
            for (int i = (Math.max(1, page) - 1) * 10; i < Math.min(matching.size(), Math.max(1, page) * 10); i++) {
                list.put(matching.get(i));
            }
        }
        return ok("").put(key, list);
    }

    private String alipayKey;

    private JSONObject alipayInfo() throws JSONException {
        if (alipayKey == null) {
            try {
                KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
                gen.initialize(1024);
                alipayKey = Base64.getEncoder().encodeToString(gen.generateKeyPair().getPrivate().getEncoded());
            } catch (java.security.GeneralSecurityException e) {
                throw new IllegalStateException(e);
            }
        }
        return ok("").put("partner", "2088000000000000").put("seller_email", "pay@gamesdk.example")
                .put("private_key", alipayKey).put("token", Long.toHexString(RANDOM.nextLong()));
    }

    private JSONObject goAlipay(JSONObject r) throws JSONException {
        Account a = byId(r.optString("userid"));
        if (a == null) {
            return fail("用户不存在");
        }
        a.recharges.add(order(a, "支付宝", r.optInt("amount"), "0", seed.getString("gameName")).put("orderid", r.optString("orderid")));
        return ok("").put("pay", "true");
    }

    // ---- avatar ----

    private final Map<String, byte[]> icons = new HashMap<>();

    /** Multipart upload: fields username, userid, appid and the file uploadfile. */
    private JSONObject upload(HttpExchange ex) throws IOException, JSONException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
        byte[] body = ex.getRequestBody().readAllBytes();
        String text = new String(body, StandardCharsets.ISO_8859_1);
        Map<String, String> fields = new HashMap<>();
        byte[] file = null;
        for (String part : text.split(boundary)) {
            int head = part.indexOf("\r\n\r\n");
            int nameAt = part.indexOf("name=\"");
            if (head < 0 || nameAt < 0) {
                continue;
            }
            String name = part.substring(nameAt + 6, part.indexOf('"', nameAt + 6));
            String value = part.substring(head + 4, part.length() - 2);
            if ("uploadfile".equals(name)) {
                file = value.getBytes(StandardCharsets.ISO_8859_1);
            } else {
                fields.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
        Account a;
        synchronized (this) {
            a = byId(fields.getOrDefault("userid", ""));
            if (a == null || file == null) {
                return fail("上传失败");
            }
            icons.put(a.userid, file);
            a.icon = "https://api.sdk.example/upload/" + a.userid + ".png";
        }
        return ok("上传成功").put("userIcon", a.icon);
    }

    private void handleIcon(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/upload/".length()).replace(".png", "");
        byte[] png = icons.get(name);
        if (png == null) {
            send(ex, 404, "text/plain", new byte[0]);
        } else {
            send(ex, 200, "image/png", png);
        }
    }
}
