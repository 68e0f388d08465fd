/*
 * Replacement for the app's own API, the official translator, notices and text ads (part of the
 * replacement server, see ReplacementServer). State lives in memory until reset(): accounts by
 * e-mail or "areacode-phone", verification codes, tokens, word quotas per user and translator,
 * unpaid orders, reward keys and daily reward counts. App API answers are ApiResult JSON
 * (code 200 = success); request bodies are the Gson JSON of the app's request classes.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.ZoneId;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.UUID;

final class ApiHandlers {

    private static final long CODE_LIFETIME = 10 * 60 * 1000L;
    private static final int DAILY_REWARDS = 3;
    private static final long REWARD_WORDS = 1000;
    private static final List<String> NEEDS_USER = Arrays.asList("/user/getFreeTranswords", "/user/setUserName",
            "/order/generateAlipayOrderCode", "/order/pushGooglePayResultData", "/reward/getTodayFreeRewardCount",
            "/reward/generateRewardKey", "/reward/exchangeReward");
    /** id, translator, words, price (CNY), original price or null, recommend text or null. */
    private static final Object[][] GOODS = {
            {"baidu-100k", "Baidu", 100000L, 6.0, null, null},
            {"baidu-500k", "Baidu", 500000L, 25.0, 30.0, "推荐"},
            {"baidu-2m", "Baidu", 2000000L, 88.0, 120.0, null},
            {"google-100k", "Google", 100000L, 12.0, null, null},
            {"google-500k", "Google", 500000L, 50.0, 60.0, "推荐"},
    };

    private static final class User {
        String id, loginType, loginName, userName, password, token;
        long loginTime;
        LocalDate rewardDay;
        int rewardsToday;
        final Map<String, JSONObject> quotas = new HashMap<>();
    }

    private final Random random = new Random();
    private Map<String, User> users;
    private Map<String, User> usersById;
    private Map<String, String[]> codes;
    private Map<String, JSONObject> orders;
    private Map<String, String> rewardKeys;
    private int nextUserId;
    private int nextOrder;

    ApiHandlers() {
        reset();
    }

    synchronized void reset() {
        users = new HashMap<>();
        usersById = new HashMap<>();
        codes = new HashMap<>();
        orders = new HashMap<>();
        rewardKeys = new HashMap<>();
        nextUserId = 100001;
        nextOrder = 1;
    }

    synchronized String lastCode(String account) {
        String[] code = codes.get(account(account));
        return code == null ? null : code[0];
    }

    synchronized Object answer(String path, String params, String host) {
        Map<String, String> form = ReplacementServer.form(params);
        switch (path) {
            case "/AppTranslator/Translator": return officialTranslate(JSON.parseObject(form.get("RequestInfo")));
            case "/Notice/getNotices": return notices(form.get("havereadNotices"), host);
            case "/terms": return "<html><body><h3>Terms of use</h3><p>Stand-in terms page of the replacement server.</p></body></html>";
            case "/Notice/page": return "<html><body><h3>Notice " + form.get("id") + "</h3><p>Served by the replacement server.</p></body></html>";
            case "/about": return "<html><body><h3>About " + form.get("pn") + "</h3><p>Served by the replacement server.</p></body></html>";
            case "/Ads/getAds": return ads(form.get("showder"), form.get("adType"), host);
            case "/order/pay": return payPage(orders.get(form.get("orderCode")));
            case "/version/download/update.apk": return ("replacement update package, version " + latestVersion()).getBytes(StandardCharsets.UTF_8);
        }
        JSONObject req = params.startsWith("{") ? JSON.parseObject(params) : new JSONObject();
        User user = usersById.get(req.getString("userId"));
        if (user != null && (user.token == null || !user.token.equals(req.getString("token")))) {
            user = null;
        }
        if (user == null && NEEDS_USER.contains(path)) {
            return result(401, "未登录或登录已失效 (userId/token)", null, null);
        }
        String account = account(req.getString("loginName"));
        switch (path) {
            case "/user/checkUserExist": return ok(users.containsKey(account));
            case "/user/checkPwdExist": return ok(users.containsKey(account) && users.get(account).password != null);
            case "/user/requestEmailVercode": return sendCode(req.getString("emailAddress"));
            case "/user/requestSMSVercode":
                String area = req.getString("areaCode");
                String phone = req.getString("phone");
                return sendCode(area == null || phone == null || phone.isEmpty() ? null : area + "-" + phone);
            case "/user/login": return login(req, account);
            case "/user/setLoginPwd": return setPassword(req, account);
            case "/user/setUserName": return setUserName(user, req.getString("newUserName"));
            case "/user/getFreeTranswords": return ok(quota(user, req.getString("translator")));
            case "/goods/getRenewalGoodsList": return ok(goods(req.getString("translator")));
            case "/order/generateAlipayOrderCode": return order(user, req.getString("goodsId"), host);
            case "/order/pushGooglePayResultData":
                return result(500, "无法验证 Google Play 购买数据：替代服务器没有 Google Play 公钥，未入账", null, null);
            case "/reward/getTodayFreeRewardCount": return ok(rewardsLeft(user) + "/" + DAILY_REWARDS);
            case "/reward/generateRewardKey": return rewardKey(user);
            case "/reward/exchangeReward": return exchange(user, req.getString("rewardKey"), req.getString("translator"));
            case "/version/checkApkUpdate": return version(req, host);
            default: return null;
        }
    }

    private String sendCode(String name) {
        String account = account(name);
        if (account == null) {
            return result(500, "缺少邮箱或手机号", null, null);
        }
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(account, new String[] {code, String.valueOf(System.currentTimeMillis())});
        // The code is only printed to standard output and kept for lastCode. No e-mail or SMS is
        // sent, unlike the app's own service, which delivers the code to the address or phone.
        System.out.println("[stubserver] code for " + account + ": " + code);
        return result(200, "验证码已发送", null, null);
    }

    private boolean codeOk(String account, String code) {
        String[] issued = codes.get(account);
        return issued != null && issued[0].equals(code)
                && System.currentTimeMillis() - Long.parseLong(issued[1]) < CODE_LIFETIME;
    }

    private String login(JSONObject req, String account) {
        User user = users.get(account);
        String code = req.getString("vercode");
        String password = req.getString("loginPwd");
        if (account == null) {
            return result(500, "缺少账号", null, null);
        } else if (code != null && !code.isEmpty()) {
            if (!codeOk(account, code)) {
                return result(500, "验证码错误或已过期", null, null);
            }
            user = user != null ? user : register(account, req);
        } else if (password == null || user == null || !password.equals(user.password)) {
            return result(500, "账号或密码错误", null, null);
        }
        user.token = UUID.randomUUID().toString().replace("-", "");
        user.loginTime = System.currentTimeMillis();
        return result(200, "登录成功", userInfo(user), null);
    }

    private String setPassword(JSONObject req, String account) {
        String password = req.getString("loginPwd");
        if (account == null || password == null || password.isEmpty()) {
            return result(500, "缺少账号或密码", null, null);
        } else if (!codeOk(account, req.getString("vercode"))) {
            return result(500, "验证码错误或已过期", null, null);
        }
        User user = users.containsKey(account) ? users.get(account) : register(account, req);
        user.password = password;
        codes.remove(account);
        return result(200, "密码已设置", true, null);
    }

    /** A new account keyed by its normalized name; it keeps the login name and type as sent. */
    private User register(String account, JSONObject req) {
        User user = new User();
        user.id = String.valueOf(nextUserId++);
        user.loginName = req.getString("loginName").trim();
        user.loginType = req.getString("loginType") != null ? req.getString("loginType") : account.contains("@") ? "email" : "phone";
        users.put(account, user);
        usersById.put(user.id, user);
        return user;
    }

    private String setUserName(User user, String name) {
        if (name != null && (name.contains(";") || name.contains(",") || name.contains(" "))) {
            return result(500, "用户名不可用", null, null);
        }
        user.userName = name == null || name.isEmpty() ? null : name;
        return result(200, "success", userInfo(user), null);
    }

    private static JSONObject userInfo(User user) {
        JSONObject info = new JSONObject(true);
        info.put("userId", user.id);
        info.put("token", user.token);
        info.put("type", 0);
        info.put("proindate", 0);
        info.put("loginType", user.loginType);
        info.put("loginName", user.loginName);
        info.put("loginTime", user.loginTime);
        info.put("userName", user.userName);
        return info;
    }

    /** The user's quota for a translator (Baidu when none); the monthly words are given again each month. */
    private JSONObject quota(User user, String translator) {
        String name = translator == null || translator.isEmpty() ? "Baidu" : translator;
        JSONObject quota = user.quotas.computeIfAbsent(name, key -> new JSONObject(true));
        long given = quota.getLongValue("giveWordsTime");
        if (given == 0 || !YearMonth.from(Instant.ofEpochMilli(given).atZone(ZoneId.systemDefault())).equals(YearMonth.now())) {
            quota.put("userId", user.id);
            quota.put("translator", name);
            quota.put("freeWords", quota.getLongValue("freeWords"));
            quota.put("freeMonthlyWords", Long.getLong("stubserver.startWords", 5000));
            quota.put("giveWordsTime", System.currentTimeMillis());
        }
        return quota;
    }

    private static JSONArray goods(String translator) {
        JSONArray list = new JSONArray();
        for (Object[] g : GOODS) {
            if (translator == null || translator.isEmpty() || translator.equals(g[1])) {
                JSONObject product = new JSONObject(true);
                product.put("id", g[0]);
                product.put("translator", g[1]);
                product.put("words", g[2]);
                product.put("name", ((Long) g[2]) / 10000 + "万字 (" + g[1] + ")");
                product.put("priceUnit", "¥");
                product.put("price", g[3]);
                product.put("originalPrice", g[4]);
                product.put("recommend", g[5]);
                product.put("description", g[1] + " 翻译字数 " + g[2]);
                list.add(product);
            }
        }
        return list;
    }

    private String order(User user, String goodsId, String host) {
        JSONObject product = goods(null).stream().map(JSONObject.class::cast)
                .filter(g -> g.getString("id").equals(goodsId)).findFirst().orElse(null);
        if (product == null) {
            return result(500, "商品不存在: " + goodsId, null, null);
        }
        JSONObject order = new JSONObject(true);
        order.put("goodsId", goodsId);
        order.put("orderCode", String.format("L00%06d", nextOrder++));
        order.put("payUrl", "http://" + host + "/order/pay?orderCode=" + order.getString("orderCode"));
        orders.put(order.getString("orderCode"), order);
        order.put("userId", user.id);
        order.put("product", product);
        JSONObject extras = new JSONObject(true);
        extras.put("isNeedRemarkOrderCode", false);
        extras.put("payInstruct", "替代服务器：订单不会被支付");
        JSONObject body = new JSONObject(true);
        body.put("goodsId", goodsId);
        body.put("orderCode", order.getString("orderCode"));
        body.put("payUrl", order.getString("payUrl"));
        return result(200, "success", body, extras.toJSONString());
    }

    private static String payPage(JSONObject order) {
        if (order == null) {
            return null;
        }
        JSONObject product = order.getJSONObject("product");
        return "<html><body><h3>订单 " + order.getString("orderCode") + "</h3><p>" + product.getString("name") + " "
                + product.getString("priceUnit") + product.get("price") + "</p><p>状态: 未支付 (替代服务器不收款)</p></body></html>";
    }

    private int rewardsLeft(User user) {
        if (!LocalDate.now().equals(user.rewardDay)) {
            user.rewardDay = LocalDate.now();
            user.rewardsToday = 0;
        }
        return DAILY_REWARDS - user.rewardsToday;
    }

    private String rewardKey(User user) {
        if (rewardsLeft(user) <= 0) {
            return result(500, "今日免费次数已用完", null, null);
        }
        String key = UUID.randomUUID().toString();
        rewardKeys.put(key, user.id);
        return ok(key);
    }

    private String exchange(User user, String key, String translator) {
        if (key == null || !user.id.equals(rewardKeys.remove(key))) {
            return result(500, "奖励凭证无效或已使用", null, null);
        } else if (rewardsLeft(user) <= 0) {
            return result(500, "今日免费次数已用完", null, null);
        }
        user.rewardsToday++;
        JSONObject quota = quota(user, translator);
        quota.put("freeWords", quota.getLongValue("freeWords") + REWARD_WORDS);
        return result(200, "已获得 " + REWARD_WORDS + " 免费字数", rewardsLeft(user) + "/" + DAILY_REWARDS, null);
    }

    private static int latestVersion() {
        return Integer.getInteger("stubserver.latestVersionCode", 2);
    }

    private static String version(JSONObject req, String host) {
        int sent;
        try {
            sent = Integer.parseInt(req.getString("versionCode"));
        } catch (NumberFormatException e) {
            sent = 0;
        }
        if (sent >= latestVersion()) {
            return result(200, "已是最新版本", null, null);
        }
        JSONObject info = new JSONObject(true);
        info.put("code", latestVersion());
        info.put("name", latestVersion() + ".0");
        info.put("title", "发现新版本 " + latestVersion() + ".0");
        info.put("log", "替代服务器提供的更新包");
        info.put("btnUpdate", "更新");
        info.put("btnCancel", "取消");
        info.put("btnInstall", "安装");
        info.put("isAvailable", 1);
        info.put("isForceUpdate", Integer.getInteger("stubserver.forceUpdate", 0));
        info.put("flavor", req.getString("flavor"));
        info.put("releaseTime", LocalDate.now().toString());
        info.put("apkUrl", System.getProperty("stubserver.apkUrl", "http://" + host + "/version/download/update.apk"));
        return result(200, "success", info, null);
    }

    /** Form field RequestInfo = {"type":"translate","args":{userId, token, from, to, text, translator, ...}}. */
    private String officialTranslate(JSONObject request) {
        JSONObject args = request == null ? new JSONObject() : request.getJSONObject("args");
        User user = usersById.get(args.getString("userId"));
        String text = args.getString("text");
        JSONObject out = new JSONObject(true);
        out.put("returnTime", System.currentTimeMillis());
        if (!"translate".equals(request == null ? null : request.getString("type")) || text == null || text.isEmpty()) {
            out.put("message", "请求无效");
        } else if (user == null || user.token == null || !user.token.equals(args.getString("token"))) {
            out.put("message", "未登录或登录已失效 (userId/token)");
        } else {
            JSONObject quota = quota(user, args.getString("translator"));
            long monthly = quota.getLongValue("freeMonthlyWords");
            long free = quota.getLongValue("freeWords");
            if (monthly + free < text.length()) {
                out.put("message", "翻译字数不足，请前往词库商店获取");
            } else {
                quota.put("freeMonthlyWords", Math.max(0, monthly - text.length()));
                quota.put("freeWords", free - Math.max(0, text.length() - monthly));
                String from = Translations.code(args.getString("from"));
                if ("auto".equals(from)) {
                    from = Objects.requireNonNullElse(Translations.detect(text), "en");
                }
                JSONObject body = new JSONObject(true);
                body.put("from", from);
                body.put("trans", Translations.translate(text, from, Translations.code(args.getString("to"))));
                body.put("translator", quota.getString("translator"));
                out.put("success", true);
                out.put("code", 200);
                out.put("message", "success");
                out.put("body", body.toJSONString());
                return out.toJSONString();
            }
        }
        out.put("success", false);
        out.put("code", 500);
        return out.toJSONString();
    }

    /** A plain JSON array of {id, type ("web" or "text"), title, content, needAgree}, less the ids read. */
    private static String notices(String haveRead, String host) {
        List<String> read = haveRead == null ? null : JSON.parseArray(haveRead, String.class);
        JSONArray list = new JSONArray();
        String[][] notices = {
                {"notice-web-1", "web", "网页公告", "http://" + host + "/Notice/page?id=notice-web-1"},
                {"notice-text-1", "text", "文字公告", "<b>替代服务器</b>的文字公告。"},
        };
        for (String[] n : notices) {
            if (read == null || !read.contains(n[0])) {
                JSONObject notice = new JSONObject(true);
                notice.put("id", n[0]);
                notice.put("type", n[1]);
                notice.put("title", n[2]);
                notice.put("content", n[3]);
                notice.put("needAgree", Boolean.getBoolean("stubserver.noticeNeedAgree"));
                list.add(notice);
            }
        }
        return list.toJSONString();
    }

    /** A plain JSON array of ad configs; texts and urls are comma-separated and pair by position. */
    private static String ads(String showder, String adType, String host) {
        JSONArray list = new JSONArray();
        if ("text".equals(adType)) {
            JSONObject ad = new JSONObject(true);
            ad.put("createTime", System.currentTimeMillis());
            ad.put("intervalTime", 5000);
            ad.put("available", true);
            ad.put("random", false);
            ad.put("provider", "stubserver");
            ad.put("shower", showder);
            // The words store asks as "<package>.renewal" and opens app:// links; the main screen opens every link as a web page.
            boolean store = showder != null && showder.endsWith(".renewal");
            ad.put("texts", (store ? "文字广告一：打开应用" : "文字广告一：查看网页") + ",文字广告二：查看公告");
            ad.put("urls", (store ? "app://selfPackageName" : "http://" + host + "/Notice/page?id=ad-1") + ",http://" + host + "/Notice/page?id=ad-2");
            ad.put("weight", 1);
            list.add(ad);
        }
        return list.toJSONString();
    }

    /** Accounts are kept by trimmed, lower-case e-mail, or by "areacode-phone" without "+". */
    private static String account(String name) {
        if (name == null || name.trim().isEmpty()) {
            return null;
        }
        String account = name.trim().toLowerCase(Locale.ROOT);
        return account.contains("@") ? account : account.replace("+", "");
    }

    private static String ok(Object body) {
        return result(200, "success", body, null);
    }

    private static String result(int code, String message, Object body, String extras) {
        JSONObject result = new JSONObject(true);
        result.put("code", code);
        result.put("message", message);
        result.put("body", body);
        result.put("extras", extras);
        result.put("returnTime", System.currentTimeMillis());
        return result.toJSONString();
    }
}
