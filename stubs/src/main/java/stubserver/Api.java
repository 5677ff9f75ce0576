// 替代后端的业务部分：供本应用的测试和启动使用，依据应用中各调用方发送的参数和读取的 JSON 写成；数据全在内存里。
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;

/**
 * 每个动作（"Login/memberlogin" 等）读请求参数、改内存里的数据，回答 {"data":{...}} 里 data 的内容。
 * 成功 code "500"，拒绝时别的 code 加 message。列表、详情、计数、余额都从这些数据和请求算出。
 */
class Api {

    static class Upload {
        final String field;
        final String name;
        final byte[] bytes;

        Upload(String field, String name, byte[] bytes) {
            this.field = field;
            this.name = name;
            this.bytes = bytes;
        }
    }

    static class Req {
        final Map<String, String> p;
        final List<Upload> files;
        final String base;

        Req(Map<String, String> p, List<Upload> files, String base) {
            this.p = p;
            this.files = files;
            this.base = base;
        }

        String get(String k) {
            String v = p.get(k);
            return v == null ? "" : v.trim();
        }

        boolean has(String k) {
            return p.containsKey(k);
        }
    }

    /** 1x1 的 PNG，给种子数据里的图片路径用。 */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");
    private static final String SEED_PIC = "/xcy_web/Uploads/seed/";

    private final JsonObject seed;
    private final Map<String, JsonObject> versions = new LinkedHashMap<String, JsonObject>();
    private final Map<String, JsonObject> series = new LinkedHashMap<String, JsonObject>();
    private final Map<String, JsonObject> areas = new LinkedHashMap<String, JsonObject>();

    private final Map<String, JsonObject> users = new LinkedHashMap<String, JsonObject>();
    private final Map<String, JsonObject> sales = new LinkedHashMap<String, JsonObject>();
    private final Map<String, JsonObject> buys = new LinkedHashMap<String, JsonObject>();
    /** 报价（普通寻车）和竞价（竞价寻车），即 buyinfo_log。 */
    private final Map<String, JsonObject> offers = new LinkedHashMap<String, JsonObject>();
    private final Map<String, JsonObject> orders = new LinkedHashMap<String, JsonObject>();
    /** 支付单，按 order_no：充值、会员、定金、保证金。 */
    private final Map<String, JsonObject> payments = new LinkedHashMap<String, JsonObject>();
    private final Map<String, JsonObject> accounts = new LinkedHashMap<String, JsonObject>();
    private final List<JsonObject> withdrawals = new ArrayList<JsonObject>();
    private final List<JsonObject> moneyLog = new ArrayList<JsonObject>();
    private final List<JsonObject> feedback = new ArrayList<JsonObject>();
    private final List<JsonObject> complaints = new ArrayList<JsonObject>();
    private final List<JsonObject> ratings = new ArrayList<JsonObject>();
    private final List<JsonObject> pointOrders = new ArrayList<JsonObject>();
    private final List<JsonObject> shares = new ArrayList<JsonObject>();
    private final Set<String> favourites = new LinkedHashSet<String>();
    private final Set<String> follows = new LinkedHashSet<String>();
    private final Map<String, String> codes = new HashMap<String, String>();
    private final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
    private final Map<String, Integer> searches = new HashMap<String, Integer>();
    private final Map<String, Integer> counters = new HashMap<String, Integer>();
    private final Random random = new Random();

    Api() {
        InputStream in = Api.class.getResourceAsStream("/stubserver/seed.json");
        if (in == null) throw new IllegalStateException("stubserver/seed.json not on the class path");
        seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement b : seed.getAsJsonArray("brands")) {
            JsonObject brand = b.getAsJsonObject();
            for (JsonElement c : brand.getAsJsonArray("companies")) {
                for (JsonElement se : c.getAsJsonObject().getAsJsonArray("series")) {
                    JsonObject sr = se.getAsJsonObject();
                    sr.addProperty("brand_id", s(brand, "id"));
                    series.put(s(sr, "id"), sr);
                    for (JsonElement v : sr.getAsJsonArray("versions")) {
                        JsonObject ver = v.getAsJsonObject();
                        ver.addProperty("series_id", s(sr, "id"));
                        ver.addProperty("brand_id", s(brand, "id"));
                        ver.addProperty("brand_pic", s(brand, "pic"));
                        versions.put(s(ver, "id"), ver);
                    }
                }
            }
        }
        for (JsonElement a : seed.getAsJsonArray("areas")) {
            areas.put(s(a.getAsJsonObject(), "id"), a.getAsJsonObject());
        }
    }

    // ------------------------------------------------------------------ 分发

    JsonObject call(String action, Req r) {
        switch (action) {
            // 登录、注册、登录状态、客服
            case "Login/requestmsgcode": return requestCode(r);
            case "Login/is_code": return checkCode(r);
            case "Login/memberregister": return register(r);
            case "Login/findpassword": return findPassword(r);
            case "Login/memberlogin": return login(r);
            case "Login/resetpassword": return resetPassword(r);
            case "Login/is_login": return isLogin(r);
            case "Home/kefu_tel": return kefuTel();
            // 首页
            case "Ad/ad_lists": return adLists(r);
            case "Ad/info_lists": return infoLists(r);
            case "Home/guide": return guide();
            case "Ad/agreement": return agreement(r);
            case "Home/area_s": return areaList(r);
            // 车源、寻车
            case "Car/car_type": return carTypes();
            case "Car/car_brand": return carSeries(r);
            case "Car/car_version": return carVersions(r, false);
            case "Car/car_version_s": return carVersions(r, true);
            case "Car/saleinfo_bid": return publishSale(r);
            case "Car/saleinfo_lists": return saleLists(r);
            case "Car/saleinfo_details": return saleDetails(r);
            case "Car/cancel_sale": return cancelSale(r);
            case "Car/buyinfo": return publishBuy(r, "1");
            case "Car/buyinfo_bid": return publishBuy(r, "2");
            case "Car/buyinfo_lists": return buyLists(r);
            case "Car/buyinfo_details": return buyDetails(r);
            case "Car/change_final_price": return changeFinalPrice(r);
            case "Car/search": return search(r);
            case "Car/hot_search": return hotSearch();
            // 报价、竞价、成交
            case "Car/price": return quote(r);
            case "Car/bidding": return bid(r);
            case "Car/bid_detail": return offerList(r);
            case "Car/change_price": return changePrice(r);
            case "Car/cancel": return cancel(r);
            case "Car/confirm_biding": return confirmBid(r);
            case "Car/order": return orderCar(r);
            case "User/my_price": return myQuotes(r);
            case "User/my_biding": return myBids(r);
            case "User/biding_detail": return bidDetail(r);
            case "User/my_buyinfo": return myBuys(r);
            case "User/my_saleinfo": return mySales(r);
            // 订单及其步骤
            case "User/my_orders": return myOrders(r);
            case "User/order_details": return orderDetails(r);
            case "User/up_info": return upInfo(r);
            case "User/datum": return datum(r);
            case "User/up_fine": return upFine(r);
            case "User/send_car": return sendCar(r);
            case "User/upload_invoice": return uploadInvoice(r);
            case "User/sure_car": return sureCar(r);
            case "User/sure_invoice": return sureInvoice(r);
            case "User/rated": return rate(r);
            case "Home/adults": return complain(r);
            case "Home/options": return options();
            // 用户中心、钱包
            case "User/userinfo": return userInfo(r);
            case "User/updateinfo": return updateInfo(r);
            case "User/certification": return certify(r);
            case "User/certification_level": return certifyShop(r);
            case "User/edit_cartype": return editCarType(r);
            case "User/user_details": return userDetails(r);
            case "User/shop_detail": return shopDetail(r);
            case "User/recharge": return recharge(r);
            case "Home/payment": return payment(r);
            case "Home/yue_log": return moneyLog(r);
            case "Home/buyer_email": return accountList(r);
            case "Home/add_card": return addAccount(r);
            case "Home/del_card": return delAccount(r);
            case "Home/postal": return withdraw(r);
            case "Home/zhanghao": return platformAccounts();
            // 积分、会员、反馈、关注、收藏、分享
            case "Home/jifen_products": return pointProducts(r);
            case "User/sign": return signIn(r);
            case "Home/jifen_product_detail": return pointProduct(r);
            case "Home/jifen_order": return pointOrder(r);
            case "User/vip": return becomeVip(r);
            case "User/feedback": return addFeedback(r);
            case "User/collection_c": return follow(r);
            case "User/my_collection_c": return myFollows(r);
            case "User/collection": return favourite(r);
            case "User/my_collection": return myFavourites(r);
            case "Home/share": return share(r);
            // 上传
            case "User/imgupload": return upload(r);
            default: return null;
        }
    }

    // ------------------------------------------------------------------ 小工具

    static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static JsonObject ok(String message) {
        JsonObject d = new JsonObject();
        d.addProperty("code", "500");
        d.addProperty("message", message);
        return d;
    }

    private static JsonObject fail(String code, String message) {
        JsonObject d = new JsonObject();
        d.addProperty("code", code);
        d.addProperty("message", message);
        return d;
    }

    private static JsonObject noUser() {
        return fail("502", "请先登录");
    }

    private static double num(String v) {
        try {
            return Double.parseDouble(v.replace("万", "").replace("元", "").trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static int intOf(String v, int def) {
        try {
            return Integer.parseInt(v.trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    private static String money(double v) {
        return String.format(Locale.US, "%.2f", v);
    }

    private String newId(String table) {
        Integer n = counters.get(table);
        n = n == null ? 1 : n + 1;
        counters.put(table, n);
        return String.valueOf(n);
    }

    private String newOrderNo() {
        return "XCY" + new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date()) + newId("order_no");
    }

    private static long now() {
        return System.currentTimeMillis();
    }

    private static String date(long t) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date(t));
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    private static long closing(JsonObject o) {
        return Long.parseLong(s(o, "created")) + intOf(s(o, "validity"), 7) * 86400000L;
    }

    /** 剩余时间的文字，如 "2天3小时"；过了为 "已过期"。 */
    private static String leftText(long closing) {
        long left = (closing - now()) / 60000;
        if (left <= 0) return "已过期";
        long d = left / 1440, h = left % 1440 / 60, m = left % 60;
        return d > 0 ? d + "天" + h + "小时" : h + "小时" + m + "分钟";
    }

    private static long leftSeconds(long closing) {
        return Math.max(0, (closing - now()) / 1000);
    }

    private JsonArray page(List<JsonObject> items, Req r, int defSize) {
        int page = Math.max(1, intOf(r.get("page"), 1));
        int size = Math.max(1, intOf(r.get("pagesize"), defSize));
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * size; i < items.size() && i < page * size; i++) {
            out.add(items.get(i));
        }
        return out;
    }

    private static <T> List<T> newestFirst(List<T> list) {
        Collections.reverse(list);
        return list;
    }

    private static List<String> split(String v, String sep) {
        List<String> out = new ArrayList<String>();
        for (String part : v.split(sep)) {
            String t = part.trim();
            if (!t.isEmpty() && !t.equals("e")) out.add(t);
        }
        return out;
    }

    private static JsonArray array(List<String> items) {
        JsonArray a = new JsonArray();
        for (String i : items) a.add(i);
        return a;
    }

    private static String join(JsonArray a, String sep) {
        StringBuilder b = new StringBuilder();
        for (JsonElement e : a) {
            if (b.length() > 0) b.append(sep);
            b.append(e.getAsString());
        }
        return b.toString();
    }

    private String abs(Req r, String url) {
        return url.startsWith("/") ? r.base + url : url;
    }

    // ------------------------------------------------------------------ 地区、车型

    /** 地区参数可能是 "322" 或 "44,440,440111"，取最后一段。 */
    private static String areaId(String v) {
        List<String> parts = split(v, ",");
        return parts.isEmpty() ? "" : parts.get(parts.size() - 1);
    }

    private List<JsonObject> areaChain(String v) {
        List<JsonObject> chain = new ArrayList<JsonObject>();
        JsonObject a = areas.get(areaId(v));
        while (a != null && chain.size() < 5) {
            chain.add(0, a);
            a = areas.get(s(a, "pid"));
        }
        return chain;
    }

    /** 地区名；不认识的 id（比如用户手打的地址）原样返回。 */
    private String areaName(String v) {
        List<JsonObject> chain = areaChain(v);
        if (chain.isEmpty()) return v;
        StringBuilder b = new StringBuilder();
        for (JsonObject a : chain) b.append(s(a, "name"));
        return b.toString();
    }

    private boolean inArea(String recordArea, String filter) {
        String id = areaId(filter);
        if (id.isEmpty()) return true;
        for (JsonObject a : areaChain(recordArea)) {
            if (s(a, "id").equals(id)) return true;
        }
        return false;
    }

    /** 运费（元）：同城 0，同省 300，跨省 800；地区不明时 0。 */
    private double freight(String from, String to) {
        List<JsonObject> a = areaChain(from), b = areaChain(to);
        if (a.isEmpty() || b.isEmpty()) return 0;
        if (a.size() > 1 && b.size() > 1 && s(a.get(1), "id").equals(s(b.get(1), "id"))) return 0;
        if (s(a.get(0), "id").equals(s(b.get(0), "id"))) return 300;
        return 800;
    }

    private String typePic(String carId) {
        JsonObject v = versions.get(carId);
        return v != null ? s(v, "brand_pic") : SEED_PIC + "car.png";
    }

    /** 品牌/车系/车型 id 或 "品牌\t车系\t车型" 文字都可作筛选。 */
    private boolean carMatches(JsonObject rec, String filter) {
        if (filter.isEmpty()) return true;
        String carId = s(rec, "car_id");
        JsonObject v = versions.get(carId);
        if (filter.equals(carId)) return true;
        if (v != null && (filter.equals(s(v, "series_id")) || filter.equals(s(v, "brand_id")))) return true;
        String label = s(rec, "car_type") + "\t" + s(rec, "car_brand") + "\t" + s(rec, "car_version");
        return label.contains(filter);
    }

    private JsonObject carTypes() {
        TreeMap<String, JsonArray> groups = new TreeMap<String, JsonArray>();
        for (JsonElement b : seed.getAsJsonArray("brands")) {
            JsonObject brand = b.getAsJsonObject();
            JsonObject t = new JsonObject();
            t.addProperty("id", s(brand, "id"));
            t.addProperty("car_type", s(brand, "car_type"));
            t.addProperty("pic", s(brand, "pic"));
            t.addProperty("letters", s(brand, "letters"));
            if (!groups.containsKey(s(brand, "letters"))) groups.put(s(brand, "letters"), new JsonArray());
            groups.get(s(brand, "letters")).add(t);
        }
        JsonArray list = new JsonArray();
        for (Map.Entry<String, JsonArray> g : groups.entrySet()) {
            JsonObject o = new JsonObject();
            o.addProperty("letters", g.getKey());
            o.add("type", g.getValue());
            list.add(o);
        }
        JsonObject d = ok("成功");
        d.add("car_type", list);
        return d;
    }

    private JsonObject carSeries(Req r) {
        for (JsonElement b : seed.getAsJsonArray("brands")) {
            JsonObject brand = b.getAsJsonObject();
            if (!s(brand, "id").equals(r.get("id"))) continue;
            JsonArray list = new JsonArray();
            for (JsonElement c : brand.getAsJsonArray("companies")) {
                JsonObject company = new JsonObject();
                company.addProperty("company", s(c.getAsJsonObject(), "company"));
                JsonArray names = new JsonArray();
                for (JsonElement se : c.getAsJsonObject().getAsJsonArray("series")) {
                    JsonObject n = new JsonObject();
                    n.addProperty("id", s(se.getAsJsonObject(), "id"));
                    n.addProperty("car_brand", s(se.getAsJsonObject(), "car_brand"));
                    names.add(n);
                }
                company.add("car_brand", names);
                list.add(company);
            }
            JsonObject d = ok("成功");
            d.add("car_company", list);
            return d;
        }
        return fail("501", "没有该品牌");
    }

    /** 车型按年款分组；搜索用的 car_version_s 在每组上另带车系的 id 和名字（"全部"按钮用第一组的）。 */
    private JsonObject carVersions(Req r, boolean forSearch) {
        JsonObject sr = series.get(r.get("car_brand_id"));
        if (sr == null) return fail("501", "没有该车系");
        LinkedHashMap<String, JsonArray> groups = new LinkedHashMap<String, JsonArray>();
        for (JsonElement v : sr.getAsJsonArray("versions")) {
            JsonObject ver = v.getAsJsonObject();
            JsonObject c = new JsonObject();
            for (String k : new String[]{"id", "car_version", "price", "deposit", "reclaims"}) {
                c.addProperty(k, s(ver, k));
            }
            c.add("car_color", ver.getAsJsonArray("car_color").deepCopy());
            c.add("nei_color", ver.getAsJsonArray("nei_color").deepCopy());
            if (!groups.containsKey(s(ver, "years"))) groups.put(s(ver, "years"), new JsonArray());
            groups.get(s(ver, "years")).add(c);
        }
        JsonArray list = new JsonArray();
        for (Map.Entry<String, JsonArray> g : groups.entrySet()) {
            JsonObject o = new JsonObject();
            o.addProperty("years", g.getKey());
            if (forSearch) {
                o.addProperty("id", s(sr, "id"));
                o.addProperty("car_version", s(sr, "car_brand") + "(全部车型)");
            }
            o.add("contents", g.getValue());
            list.add(o);
        }
        JsonObject d = ok("成功");
        d.add("car_version", list);
        return d;
    }

    private JsonObject areaList(Req r) {
        JsonArray list = new JsonArray();
        for (JsonObject a : areas.values()) {
            if (r.has("pid") && !s(a, "pid").equals(r.get("pid"))) continue;
            list.add(a.deepCopy());
        }
        JsonObject d = ok("成功");
        d.add("areas", list);
        return d;
    }

    // ------------------------------------------------------------------ 用户

    private JsonObject me(Req r) {
        return users.get(r.get("user_id"));
    }

    private JsonObject userByMobile(String mobile) {
        for (JsonObject u : users.values()) {
            if (s(u, "mobile").equals(mobile)) return u;
        }
        return null;
    }

    private String shopName(JsonObject u) {
        return !s(u, "company").isEmpty() ? s(u, "company") : s(u, "nickname");
    }

    private JsonObject userInfoJson(JsonObject u) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"id", "nickname", "hx_name", "hx_password", "mobile", "headimage", "sex", "age",
                "status", "member_type", "address", "vip", "idcard", "truename", "id_picture", "id_picture2",
                "company", "company_type", "company_nature", "licence", "licence_pic"}) {
            o.addProperty(k, s(u, k));
        }
        o.addProperty("username", s(u, "mobile"));
        o.addProperty("password", "");
        o.addProperty("money", money(num(s(u, "money"))));
        o.addProperty("freeze_money", money(num(s(u, "freeze_money"))));
        o.addProperty("hx_kefu", s(seed, "hx_kefu"));
        o.addProperty("kefu_tel", s(seed, "kefu_tel"));
        return o;
    }

    private void addMoney(JsonObject u, double amount, String notes) {
        u.addProperty("money", money(num(s(u, "money")) + amount));
        JsonObject log = new JsonObject();
        log.addProperty("user_id", s(u, "id"));
        log.addProperty("notes", notes);
        log.addProperty("createtime", date(now()));
        log.addProperty("money", money(amount));
        moneyLog.add(log);
    }

    // ------------------------------------------------------------------ 登录、注册

    private JsonObject requestCode(Req r) {
        String tel = r.get("tel"), type = r.get("type");
        if (!tel.matches("1\\d{10}")) return fail("501", "手机号格式不正确");
        boolean known = userByMobile(tel) != null;
        if (type.equals("1") && known) return fail("501", "该手机号已注册");
        if (type.equals("2") && !known) return fail("501", "该手机号未注册");
        String code = String.format(Locale.US, "%06d", random.nextInt(1000000));
        codes.put(tel + "|" + type, code);
        StubServer.LAST_CODES.put(tel, code);
        System.out.println("[stubserver] SMS " + tel + " type " + type + " code " + code);
        return ok("验证码已发送");
    }

    private boolean codeMatches(String tel, String type, String code) {
        return !code.isEmpty() && code.equals(codes.get(tel + "|" + type));
    }

    private JsonObject checkCode(Req r) {
        return codeMatches(r.get("tel"), r.get("type"), r.get("code")) ? ok("验证码正确") : fail("501", "验证码错误");
    }

    private JsonObject register(Req r) {
        String tel = r.get("username"), pass = r.get("userpass");
        if (!codeMatches(tel, "1", r.get("validate_code"))) return fail("501", "验证码错误");
        if (userByMobile(tel) != null) return fail("501", "该手机号已注册");
        if (pass.length() < 6 || !pass.equals(r.get("repassword"))) return fail("501", "两次密码不一致");
        String id = newId("user");
        JsonObject u = new JsonObject();
        u.addProperty("id", id);
        u.addProperty("mobile", tel);
        u.addProperty("password", pass);
        u.addProperty("nickname", tel.substring(0, 3) + "****" + tel.substring(7));
        u.addProperty("hx_name", "xcy" + id);
        u.addProperty("hx_password", Long.toHexString(random.nextLong() | 0x1000000000L));
        u.addProperty("headimage", SEED_PIC + "avatar.png");
        u.addProperty("sex", "");
        u.addProperty("age", "");
        u.addProperty("status", "1");
        u.addProperty("member_type", "1");
        u.addProperty("vip", "0");
        u.addProperty("money", "0.00");
        u.addProperty("freeze_money", "0.00");
        u.addProperty("score", 0);
        u.addProperty("sign_day", 0);
        u.addProperty("device_id", "");
        users.put(id, u);
        codes.remove(tel + "|1");
        return ok("注册成功");
    }

    private JsonObject findPassword(Req r) {
        String tel = r.get("username");
        String pass = r.has("new_pass") ? r.get("new_pass") : r.get("userpass");
        JsonObject u = userByMobile(tel);
        if (u == null) return fail("501", "该手机号未注册");
        if (!codeMatches(tel, "2", r.get("validate_code"))) return fail("501", "验证码错误");
        if (pass.length() < 6 || !pass.equals(r.get("repassword"))) return fail("501", "两次密码不一致");
        u.addProperty("password", pass);
        codes.remove(tel + "|2");
        return ok("密码已重置");
    }

    private JsonObject login(Req r) {
        JsonObject u = userByMobile(r.get("username"));
        if (u == null || !s(u, "password").equals(r.get("userpass"))) return fail("501", "账号或密码错误");
        u.addProperty("device_id", r.get("device_id"));
        JsonObject d = ok("登录成功");
        d.add("user_info", userInfoJson(u));
        return d;
    }

    private JsonObject resetPassword(Req r) {
        JsonObject u = me(r);
        if (u == null) return noUser();
        if (!s(u, "password").equals(r.get("old_pass"))) return fail("501", "原密码错误");
        String pass = r.get("new_pass");
        if (!pass.equals(r.get("repassword"))) return fail("501", "两次密码不一致");
        u.addProperty("password", pass);
        return ok("修改成功");
    }

    /** Login/is_login 报告的最新版本号；1 与应用的 versionCode 相同（测试可调高，见 StubServer.setReportedVersion）。 */
    int reportedVersion = 1;

    /** 每 10 秒的轮询：device_id 回答登录时存下的那个；各计数从订单、寻车、竞价算出。 */
    private JsonObject isLogin(Req r) {
        JsonObject u = me(r);
        JsonObject d = u == null ? fail("502", "未登录") : ok("已登录");
        String id = u == null ? "" : s(u, "id");
        int isNew = 0, jingjia = 0, noPay = 0, send = 0, confirm = 0, rate = 0, weiquan = 0;
        if (u != null) {
            for (JsonObject b : buys.values()) {
                if (!s(b, "user_id").equals(id) || !s(b, "paid").equals("1")) continue;
                String st = buyStatus(b);
                if (s(b, "type").equals("1") && st.equals("1")) isNew++;
                if (s(b, "type").equals("2") && st.equals("1")) jingjia++;
            }
            for (JsonObject o : orders.values()) {
                String st = s(o, "status");
                boolean buyer = s(o, "buyer_id").equals(id), seller = s(o, "seller_id").equals(id);
                if (buyer && (st.equals("-2") || st.equals("1") || st.equals("2") || st.equals("3"))) noPay++;
                if (seller && (st.equals("1") || st.equals("4") || st.equals("5") || st.equals("6"))) send++;
                if (buyer && (st.equals("7") || st.equals("8"))) confirm++;
                if (buyer && st.equals("9")) rate++;
                if ((buyer || seller) && st.equals("11")) weiquan++;
            }
        }
        d.addProperty("version", reportedVersion);
        d.addProperty("is_login", u == null ? "0" : "1");
        d.addProperty("device_id", u == null ? "" : s(u, "device_id"));
        d.addProperty("is_new", isNew);
        d.addProperty("is_jingjia", jingjia);
        d.addProperty("is_nopayment", noPay);
        d.addProperty("is_sendgoods", send);
        d.addProperty("is_confirmgoods", confirm);
        d.addProperty("is_pingjia", rate);
        d.addProperty("is_weiquan", weiquan);
        return d;
    }

    private JsonObject kefuTel() {
        JsonObject d = ok("成功");
        d.addProperty("kefu_tel", s(seed, "kefu_tel"));
        return d;
    }

    // ------------------------------------------------------------------ 首页、页面

    private JsonObject adLists(Req r) {
        JsonArray list = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("banners")) {
            JsonObject o = new JsonObject();
            o.addProperty("ad_pic", s(e.getAsJsonObject(), "ad_pic"));
            o.addProperty("url", abs(r, s(e.getAsJsonObject(), "url")));
            list.add(o);
        }
        JsonObject d = ok("成功");
        d.add("ad_lists", list);
        return d;
    }

    private JsonObject infoLists(Req r) {
        JsonArray list = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("news")) {
            JsonObject o = new JsonObject();
            o.addProperty("name", s(e.getAsJsonObject(), "name"));
            o.addProperty("url", abs(r, s(e.getAsJsonObject(), "url")));
            list.add(o);
        }
        JsonObject d = ok("成功");
        d.add("result", list);
        return d;
    }

    /** 引导页：url 是图片的相对路径（app 在前面加 Constants.Image）。 */
    private JsonObject guide() {
        JsonObject d = ok("成功");
        d.add("result", seed.getAsJsonArray("guide").deepCopy());
        return d;
    }

    private JsonObject agreement(Req r) {
        String key = "agreement_" + r.get("type");
        if (!seed.getAsJsonObject("pages").has(key)) return fail("501", "没有该协议");
        JsonObject a = new JsonObject();
        a.addProperty("title", s(seed.getAsJsonObject("pages").getAsJsonObject(key), "title"));
        a.addProperty("url", r.base + "/xcy_web/page/" + key);
        JsonObject d = ok("成功");
        d.add("agreement", a);
        return d;
    }

    String page(String key) {
        JsonObject p = seed.getAsJsonObject("pages").getAsJsonObject(key);
        if (p == null) return null;
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + s(p, "title") + "</title></head><body><h3>"
                + s(p, "title") + "</h3><p>" + s(p, "body") + "</p></body></html>";
    }

    byte[] file(String path) {
        byte[] f = uploads.get(path);
        return f != null ? f : path.startsWith(SEED_PIC) ? PNG : null;
    }

    // ------------------------------------------------------------------ 车源

    private JsonObject publishSale(Req r) {
        JsonObject u = me(r);
        if (u == null) return noUser();
        if (r.get("car_version").isEmpty()) return fail("501", "请先选择车辆信息");
        if (num(r.get("final_price")) <= 0) return fail("501", "请输入报价");
        String id = newId("sale");
        JsonObject sale = new JsonObject();
        for (String k : new String[]{"car_type", "car_brand", "car_version", "car_id", "car_color", "nei_color", "price",
                "validity", "final_price", "areas", "pic1", "pic2", "pic3", "pic4", "notes", "get_time", "car_status",
                "reclaims", "production_date", "car_address", "youhui_type", "youhui", "jiapei", "jiapei_info", "b_jiapei",
                "b_jiapei_info"}) {
            sale.addProperty(k, r.get(k));
        }
        sale.addProperty("jiapei_price", num(r.get("jiapei_price")));
        sale.addProperty("b_jiapei_price", num(r.get("b_jiapei_price")));
        JsonObject ver = versions.get(r.get("car_id"));
        sale.addProperty("deposit", ver != null ? s(ver, "deposit") : "5000");
        sale.addProperty("id", id);
        sale.addProperty("user_id", s(u, "id"));
        sale.addProperty("type", "1");
        sale.addProperty("status", "1");
        sale.addProperty("created", String.valueOf(now()));
        sales.put(id, sale);
        // 买卖车源要交保证金：付清后这台车成为可在线购买的类型 "2"
        double amount = num(r.get("reclaims")) > 0 ? num(r.get("reclaims")) : ver != null ? num(s(ver, "reclaims")) : 2000;
        JsonObject pay = newPayment(u, amount, "sale", id, "车源保证金");
        JsonObject d = ok("发布成功");
        d.addProperty("order_no", s(pay, "order_no"));
        d.addProperty("order_price", money(amount));
        return d;
    }

    private boolean onSale(JsonObject sale) {
        return s(sale, "status").equals("1") && now() <= closing(sale);
    }

    private JsonObject saleItem(JsonObject sale) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"id", "type", "youhui_type", "youhui", "car_type", "car_brand", "car_version",
                "car_status", "car_color", "nei_color", "pic1", "areas", "price", "deposit", "user_id"}) {
            o.addProperty(k, s(sale, k));
        }
        o.addProperty("vip", s(users.get(s(sale, "user_id")), "vip"));
        o.addProperty("type_pic", typePic(s(sale, "car_id")));
        o.addProperty("final_price", num(s(sale, "final_price")));
        o.addProperty("jiapei_price", num(s(sale, "jiapei_price")));
        o.addProperty("b_jiapei_price", num(s(sale, "b_jiapei_price")));
        o.addProperty("closing_time", leftText(closing(sale)));
        o.addProperty("status", onSale(sale) ? "1" : "0");
        return o;
    }

    private List<JsonObject> saleRows(Req r, String keyword) {
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject sale : sales.values()) {
            if (!onSale(sale)) continue;
            if (!carMatches(sale, r.get("car_type"))) continue;
            String area = r.get("area_id");
            if (!area.isEmpty() && !inArea(s(sale, "car_address"), area) && !s(sale, "areas").contains(areaName(area))) continue;
            if (!keyword.isEmpty() && !(s(sale, "car_type") + s(sale, "car_brand") + s(sale, "car_version") + s(sale, "notes")).contains(keyword)) continue;
            rows.add(saleItem(sale));
        }
        return newestFirst(rows);
    }

    private JsonObject saleLists(Req r) {
        JsonObject d = ok("成功");
        d.add("lists", page(saleRows(r, ""), r, 10));
        return d;
    }

    private JsonObject saleDetails(Req r) {
        JsonObject sale = sales.get(r.get("saleinfo_id"));
        if (sale == null) return fail("501", "车源不存在");
        JsonObject seller = users.get(s(sale, "user_id"));
        JsonObject o = saleItem(sale);
        for (String k : new String[]{"jiapei_info", "b_jiapei_info", "notes", "get_time", "production_date", "reclaims", "car_address"}) {
            o.addProperty(k, s(sale, k));
        }
        o.addProperty("shop_id", s(seller, "id"));
        o.addProperty("mobile", s(seller, "mobile"));
        o.addProperty("hx_name", s(seller, "hx_name"));
        o.addProperty("nickname", s(seller, "nickname"));
        o.addProperty("headimage", s(seller, "headimage"));
        o.addProperty("closing_time", date(closing(sale)));
        List<String> pics = new ArrayList<String>();
        for (int i = 1; i <= 4; i++) {
            if (!s(sale, "pic" + i).isEmpty()) pics.add(s(sale, "pic" + i));
        }
        o.add("pics", array(pics));
        o.addProperty("is_collect", favourites.contains(r.get("user_id") + "|" + s(sale, "id")) ? "1" : "0");
        JsonObject d = ok("成功");
        d.add("details", o);
        return d;
    }

    private JsonObject cancelSale(Req r) {
        JsonObject sale = sales.get(r.get("saleinfo_id"));
        if (sale == null) return fail("501", "车源不存在");
        if (!s(sale, "user_id").equals(r.get("user_id"))) return fail("501", "只能取消自己发布的车源");
        if (!s(sale, "status").equals("1")) return fail("501", "该车源已取消");
        sale.addProperty("status", "0");
        return ok("取消发布成功");
    }

    private JsonObject mySales(Req r) {
        JsonObject u = me(r);
        if (u == null) return noUser();
        String kw = r.get("keyword");
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject sale : sales.values()) {
            if (!s(sale, "user_id").equals(s(u, "id")) || !s(sale, "status").equals("1")) continue;
            if (!kw.isEmpty() && !(s(sale, "car_type") + s(sale, "car_brand") + s(sale, "car_version") + s(sale, "notes")).contains(kw)) continue;
            rows.add(saleItem(sale));
        }
        JsonObject d = ok("成功");
        d.add("lists", page(newestFirst(rows), r, 15));
        return d;
    }

    // ------------------------------------------------------------------ 寻车

    private JsonObject publishBuy(Req r, String type) {
        JsonObject u = me(r);
        if (u == null) return noUser();
        if (r.get("car_version").isEmpty()) return fail("501", "请先选择车辆信息");
        if (r.get("license_address").isEmpty() || r.get("get_address").isEmpty()) return fail("501", "请选择地址");
        String id = newId("buy");
        JsonObject b = new JsonObject();
        for (String k : new String[]{"car_type", "car_brand", "car_version", "car_id", "car_color", "nei_color", "price",
                "license_address", "get_address", "validity", "info_type", "get_time", "notes", "final_price",
                "production_date", "reclaims", "invoice", "store_ticket", "invoice_time", "asking", "jiapei_info"}) {
            b.addProperty(k, r.get(k));
        }
        b.addProperty("id", id);
        b.addProperty("user_id", s(u, "id"));
        b.addProperty("type", type);
        b.addProperty("status", "0");
        b.addProperty("created", String.valueOf(now()));
        buys.put(id, b);
        if (type.equals("1")) {
            b.addProperty("paid", "1");
            b.addProperty("deposit", "0");
            return ok("发布成功");
        }
        // 竞价寻车先交定金，付清后才公开
        JsonObject ver = versions.get(r.get("car_id"));
        double amount = num(r.get("deposit")) > 0 ? num(r.get("deposit")) : ver != null ? num(s(ver, "deposit")) : 5000;
        b.addProperty("paid", "0");
        b.addProperty("deposit", money(amount));
        JsonObject pay = newPayment(u, amount, "buy", id, "竞价寻车定金");
        JsonObject d = ok("发布成功");
        d.addProperty("order_no", s(pay, "order_no"));
        d.addProperty("order_price", money(amount));
        return d;
    }

    /** 0 待报价/待竞价，1 报价中/竞价中，2 竞价成交，3 过期或已取消。 */
    private String buyStatus(JsonObject b) {
        String st = s(b, "status");
        if ((st.equals("0") || st.equals("1")) && now() > closing(b)) return "3";
        return st;
    }

    private boolean open(JsonObject b) {
        String st = buyStatus(b);
        return s(b, "paid").equals("1") && (st.equals("0") || st.equals("1"));
    }

    /** 有效的报价/竞价（已付定金、未撤回），竞价按 报价+运费 从低到高。 */
    private List<JsonObject> activeOffers(JsonObject b) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject o : offers.values()) {
            if (s(o, "buyinfo_id").equals(s(b, "id")) && (s(o, "status").equals("1") || s(o, "status").equals("2"))) list.add(o);
        }
        Collections.sort(list, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject c) {
                return Double.compare(total(a), total(c));
            }
        });
        return list;
    }

    private static double total(JsonObject offer) {
        return num(s(offer, "price")) + num(s(offer, "freight")) / 10000;
    }

    private JsonObject buyItem(JsonObject b) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"id", "type", "car_type", "car_brand", "car_version", "car_color", "nei_color",
                "price", "final_price", "info_type", "get_time", "notes", "production_date", "reclaims", "invoice",
                "store_ticket", "invoice_time", "asking"}) {
            o.addProperty(k, s(b, k));
        }
        JsonObject owner = users.get(s(b, "user_id"));
        List<JsonObject> chain = areaChain(s(b, "get_address"));
        o.addProperty("status", buyStatus(b));
        o.addProperty("jiapei_info", s(b, "jiapei_info").isEmpty() ? "无" : s(b, "jiapei_info"));
        o.addProperty("province", chain.size() > 0 ? s(chain.get(0), "name") : "");
        o.addProperty("city", chain.size() > 1 ? s(chain.get(1), "name") : "");
        o.addProperty("get_address", areaName(s(b, "get_address")));
        o.addProperty("license_address", areaName(s(b, "license_address")));
        o.addProperty("get_address_id", s(b, "get_address"));
        o.addProperty("type_pic", typePic(s(b, "car_id")));
        o.addProperty("vip", s(owner, "vip"));
        o.addProperty("deposit", s(b, "paid").equals("1") ? Math.round(num(s(b, "deposit"))) : 0L);
        List<JsonObject> active = activeOffers(b);
        o.addProperty("count", String.valueOf(active.size()));
        JsonObject low = active.isEmpty() ? null : active.get(0);
        o.addProperty("low_price", low == null ? "" : money(total(low)));
        o.addProperty("original_price", low == null ? "" : s(low, "price"));
        o.addProperty("freight", low == null ? "0.00" : s(low, "freight"));
        o.addProperty("closing_time", leftText(closing(b)));
        o.addProperty("closing_date", date(closing(b)));
        o.addProperty("member_id", s(b, "user_id"));
        return o;
    }

    private List<JsonObject> buyRows(Req r, String keyword) {
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject b : buys.values()) {
            if (!s(b, "paid").equals("1") || buyStatus(b).equals("3")) continue;
            if (!r.get("type").isEmpty() && !r.get("type").equals(s(b, "type"))) continue;
            if (!carMatches(b, r.get("car_type"))) continue;
            String area = r.get("area_id");
            if (!area.isEmpty() && !inArea(s(b, "get_address"), area) && !inArea(s(b, "license_address"), area)) continue;
            if (!keyword.isEmpty() && !(s(b, "car_type") + s(b, "car_brand") + s(b, "car_version") + s(b, "notes")).contains(keyword)) continue;
            rows.add(buyItem(b));
        }
        return newestFirst(rows);
    }

    private JsonObject buyLists(Req r) {
        JsonObject d = ok("成功");
        d.add("lists", page(buyRows(r, ""), r, 10));
        return d;
    }

    private JsonObject buyDetails(Req r) {
        JsonObject b = buys.get(r.get("buyinfo_id"));
        if (b == null) return fail("501", "寻车信息不存在");
        JsonObject owner = users.get(s(b, "user_id"));
        JsonObject o = buyItem(b);
        o.addProperty("nickname", s(owner, "nickname"));
        o.addProperty("headimage", s(owner, "headimage"));
        o.addProperty("hx_name", s(owner, "hx_name"));
        o.addProperty("mobile", s(owner, "mobile"));
        o.addProperty("address", s(owner, "address"));
        o.addProperty("member_type", s(owner, "member_type"));
        o.addProperty("kefu_tel", s(seed, "kefu_tel"));
        String st = buyStatus(b);
        o.addProperty("closing_time", st.equals("0") || st.equals("1") ? String.valueOf(leftSeconds(closing(b))) : "0");
        JsonObject d = ok("成功");
        d.add("buyinfo_details", o);
        return d;
    }

    private JsonObject myBuys(Req r) {
        JsonObject u = me(r);
        if (u == null) return noUser();
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject b : buys.values()) {
            if (!s(b, "user_id").equals(s(u, "id"))) continue;
            if (!r.get("type").isEmpty() && !r.get("type").equals(s(b, "type"))) continue;
            rows.add(buyItem(b));
        }
        JsonObject d = ok("成功");
        d.add("lists", page(newestFirst(rows), r, 20));
        return d;
    }

    private JsonObject changeFinalPrice(Req r) {
        JsonObject b = buys.get(r.get("id"));
        if (b == null) return fail("501", "寻车信息不存在");
        if (!s(b, "user_id").equals(r.get("userid"))) return fail("501", "只能修改自己的寻车");
        if (!open(b)) return fail("501", "该寻车已结束");
        if (num(r.get("final_price")) <= 0) return fail("501", "请输入正确的价格");
        b.addProperty("final_price", money(num(r.get("final_price"))));
        return ok("修改成功");
    }

    private JsonObject search(Req r) {
        String kw = r.get("keywords");
        if (!kw.isEmpty()) searches.put(kw, searches.containsKey(kw) ? searches.get(kw) + 1 : 1);
        Map<String, String> p = new HashMap<String, String>(r.p);
        p.remove("type");
        Req noType = new Req(p, r.files, r.base);
        JsonObject d = ok("成功");
        d.add("lists", page(r.get("type").equals("2") ? buyRows(noType, kw) : saleRows(noType, kw), r, 20));
        return d;
    }

    /** 热门 = 搜得最多的词；推荐 = 车源和寻车里出现最多的车型。 */
    private JsonObject hotSearch() {
        Map<String, Integer> used = new HashMap<String, Integer>();
        for (JsonObject sale : sales.values()) if (onSale(sale)) used.merge(s(sale, "car_version"), 1, Integer::sum);
        for (JsonObject b : buys.values()) if (open(b)) used.merge(s(b, "car_version"), 1, Integer::sum);
        JsonObject d = ok("成功");
        d.add("hot", top(searches, 8));
        d.add("recommend", top(used, 8));
        return d;
    }

    private static JsonArray top(final Map<String, Integer> counts, int n) {
        List<String> keys = new ArrayList<String>(counts.keySet());
        Collections.sort(keys, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                return counts.get(b) - counts.get(a);
            }
        });
        JsonArray out = new JsonArray();
        for (int i = 0; i < keys.size() && i < n; i++) {
            JsonObject o = new JsonObject();
            o.addProperty("car_version", keys.get(i));
            out.add(o);
        }
        return out;
    }

    // ------------------------------------------------------------------ 报价、竞价

    private JsonObject quote(Req r) {
        JsonObject u = me(r);
        if (u == null) return noUser();
        JsonObject b = buys.get(r.get("buyinfo_id"));
        if (b == null || !s(b, "type").equals("1")) return fail("501", "寻车信息不存在");
        if (!open(b)) return fail("501", "报价已结束");
        if (s(b, "user_id").equals(s(u, "id"))) return fail("501", "不能给自己的寻车报价");
        if (!s(u, "member_type").equals("2")) return fail("501", "请先进行商家认证");
        if (num(r.get("price")) <= 0) return fail("501", "请输入正确的报价");
        JsonObject o = myOffer(b, s(u, "id"));
        if (o == null) {
            o = newOffer(b, u, "1");
            o.addProperty("status", "1");
        }
        o.addProperty("price", money(num(r.get("price"))));
        o.addProperty("created", String.valueOf(now()));
        b.addProperty("status", "1");
        return ok("报价成功");
    }

    private JsonObject myOffer(JsonObject b, String userId) {
        for (JsonObject o : offers.values()) {
            if (s(o, "buyinfo_id").equals(s(b, "id")) && s(o, "user_id").equals(userId)
                    && !s(o, "status").equals("0")) return o;
        }
        return null;
    }

    private JsonObject newOffer(JsonObject b, JsonObject u, String kind) {
        String id = newId("offer");
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("buyinfo_id", s(b, "id"));
        o.addProperty("user_id", s(u, "id"));
        o.addProperty("kind", kind);
        o.addProperty("car_address", "");
        o.addProperty("freight", "0.00");
        o.addProperty("reclaims", "0");
        offers.put(id, o);
        return o;
    }

    private JsonObject bid(Req r) {
        JsonObject u = me(r);
        if (u == null) return noUser();
        JsonObject b = buys.get(r.get("buyinfo_id"));
        if (b == null || !s(b, "type").equals("2")) return fail("501", "寻车信息不存在");
        if (!open(b)) return fail("501", "竞价已结束");
        if (s(b, "user_id").equals(s(u, "id"))) return fail("501", "不能参与自己的竞价");
        if (!s(u, "member_type").equals("2")) return fail("501", "请先进行商家认证");
        if (num(r.get("price")) <= 0) return fail("501", "请输入正确的报价");
        JsonObject o = myOffer(b, s(u, "id"));
        if (o != null && !s(o, "status").equals("-1")) return fail("501", "您已参与该竞价，请修改报价");
        if (o == null) o = newOffer(b, u, "2");
        double amount = num(r.get("reclaims")) > 0 ? num(r.get("reclaims")) : num(s(b, "reclaims")) > 0 ? num(s(b, "reclaims")) : 2000;
        o.addProperty("status", "-1");
        o.addProperty("price", money(num(r.get("price"))));
        o.addProperty("car_address", r.get("car_address"));
        o.addProperty("freight", money(freight(r.get("car_address"), s(b, "get_address"))));
        o.addProperty("reclaims", money(amount));
        o.addProperty("created", String.valueOf(now()));
        JsonObject pay = newPayment(u, amount, "offer", s(o, "id"), "竞价保证金");
        JsonObject d = ok("竞价已提交");
        d.addProperty("order_no", s(pay, "order_no"));
        d.addProperty("order_price", money(amount));
        return d;
    }

    /** 某条寻车的报价/竞价列表（发布者看）。 */
    private JsonObject offerList(Req r) {
        JsonObject b = buys.get(r.get("buyinfo_id"));
        if (b == null) return fail("501", "寻车信息不存在");
        List<JsonObject> active = activeOffers(b);
        if (s(b, "type").equals("1")) newestFirst(active);
        JsonArray list = new JsonArray();
        for (int i = 0; i < active.size(); i++) {
            JsonObject o = active.get(i);
            JsonObject seller = users.get(s(o, "user_id"));
            JsonObject row = new JsonObject();
            row.addProperty("id", s(o, "id"));
            row.addProperty("member_id", s(o, "user_id"));
            row.addProperty("seller", shopName(seller));
            row.addProperty("creation_time", date(Long.parseLong(s(o, "created"))));
            row.addProperty("price", s(o, "price"));
            row.addProperty("freight", s(o, "freight"));
            row.addProperty("car_address", areaName(s(o, "car_address")));
            row.addProperty("get_address", areaName(s(b, "get_address")));
            row.addProperty("is_low", s(b, "type").equals("2") && i == 0 ? "1" : "0");
            row.addProperty("pic", s(seller, "headimage"));
            row.addProperty("reclaims", s(o, "reclaims"));
            row.addProperty("mobile", s(seller, "mobile"));
            row.addProperty("status", s(o, "status"));
            list.add(row);
        }
        JsonObject d = ok("成功");
        d.add("lists", list);
        return d;
    }

    /** 改报价：按 buyinfo_log_id（继续报价页）或 buyinfo_id + user_id（详情页）。 */
    private JsonObject changePrice(Req r) {
        JsonObject o = offers.get(r.get("buyinfo_log_id"));
        if (o == null && buys.containsKey(r.get("buyinfo_id"))) o = myOffer(buys.get(r.get("buyinfo_id")), r.get("user_id"));
        if (o == null || !s(o, "user_id").equals(r.get("user_id"))) return fail("501", "没有找到您的报价");
        JsonObject b = buys.get(s(o, "buyinfo_id"));
        if (!open(b) || !s(o, "status").equals("1")) return fail("501", "该竞价已结束");
        if (num(r.get("price")) <= 0) return fail("501", "请输入正确的报价");
        o.addProperty("price", money(num(r.get("price"))));
        if (!r.get("car_address").isEmpty()) {
            o.addProperty("car_address", r.get("car_address"));
            o.addProperty("freight", money(freight(r.get("car_address"), s(b, "get_address"))));
        }
        o.addProperty("created", String.valueOf(now()));
        return ok("修改报价成功");
    }

    /** type 1：发布者取消寻车（退定金和各家保证金）；type 2：商家撤回自己的竞价（退保证金）。 */
    private JsonObject cancel(Req r) {
        JsonObject b = buys.get(r.get("buyinfo_id"));
        if (b == null) return fail("501", "寻车信息不存在");
        if (r.get("type").equals("2")) {
            JsonObject o = myOffer(b, r.get("user_id"));
            if (o == null || !s(o, "status").equals("1") && !s(o, "status").equals("-1")) return fail("501", "没有可撤回的报价");
            boolean wasPaid = s(o, "status").equals("1");
            o.addProperty("status", "0");
            if (wasPaid) refund("offer", s(o, "id"), "撤回竞价退还保证金");
            if (activeOffers(b).isEmpty() && s(b, "status").equals("1")) b.addProperty("status", "0");
            return ok("已取消报价");
        }
        if (!s(b, "user_id").equals(r.get("user_id"))) return fail("501", "只能取消自己的寻车");
        if (!open(b) && !s(b, "paid").equals("0")) return fail("501", "该寻车已结束");
        if (s(b, "paid").equals("1")) refund("buy", s(b, "id"), "取消寻车退还定金");
        for (JsonObject o : offers.values()) {
            if (!s(o, "buyinfo_id").equals(s(b, "id"))) continue;
            if (s(o, "status").equals("1")) refund("offer", s(o, "id"), "寻车取消退还保证金");
            if (!s(o, "status").equals("0")) o.addProperty("status", "0");
        }
        b.addProperty("status", "3");
        return ok("取消成功");
    }

    /** 发布者同意某家竞价：生成订单（待卖家上传资料），其余竞价结束并退保证金。 */
    private JsonObject confirmBid(Req r) {
        JsonObject o = offers.get(r.get("id"));
        if (o == null || !s(o, "status").equals("1")) return fail("501", "该报价不存在或已失效");
        JsonObject b = buys.get(s(o, "buyinfo_id"));
        if (!open(b)) return fail("501", "该竞价已结束");
        for (JsonObject other : offers.values()) {
            if (!s(other, "buyinfo_id").equals(s(b, "id")) || other == o) continue;
            if (s(other, "status").equals("1")) refund("offer", s(other, "id"), "竞价未成交退还保证金");
            if (s(other, "status").equals("1") || s(other, "status").equals("-1")) other.addProperty("status", "2");
        }
        o.addProperty("status", "2");
        o.addProperty("accepted", "1");
        b.addProperty("status", "2");
        JsonObject order = newOrder(s(b, "user_id"), s(o, "user_id"), "1");
        for (String k : new String[]{"car_type", "car_brand", "car_version", "car_id", "car_color", "nei_color",
                "get_time", "production_date", "notes", "invoice", "store_ticket", "invoice_time", "jiapei_info"}) {
            order.addProperty(k, s(b, k));
        }
        order.addProperty("buyinfo_id", s(b, "id"));
        order.addProperty("offer_id", s(o, "id"));
        order.addProperty("license_address", s(b, "license_address"));
        order.addProperty("get_address", s(b, "get_address"));
        order.addProperty("pic", typePic(s(b, "car_id")));
        order.addProperty("g_price", s(b, "price"));
        order.addProperty("original_price", s(o, "price"));
        order.addProperty("freight", s(o, "freight"));
        order.addProperty("price", money(total(o)));
        order.addProperty("deposit", money(num(s(b, "deposit"))));
        order.addProperty("reclaims", s(o, "reclaims"));
        return ok("成交成功，请等待卖家上传资料");
    }

    private JsonObject myQuotes(Req r) {
        JsonObject u = me(r);
        if (u == null) return noUser();
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject o : offers.values()) {
            if (!s(o, "user_id").equals(s(u, "id")) || !s(o, "kind").equals("1") || s(o, "status").equals("0")) continue;
            JsonObject b = buys.get(s(o, "buyinfo_id"));
            JsonObject row = new JsonObject();
            row.addProperty("id", s(o, "id"));
            row.addProperty("buyinfo_id", s(b, "id"));
            row.addProperty("closing_time", leftText(closing(b)));
            row.addProperty("car_version", s(b, "car_version"));
            row.addProperty("price", s(o, "price"));
            row.addProperty("count", String.valueOf(activeOffers(b).size()));
            row.addProperty("type_pic", typePic(s(b, "car_id")));
            row.addProperty("status", open(b) ? "1" : "3");
            rows.add(row);
        }
        JsonObject d = ok("成功");
        d.add("lists", page(newestFirst(rows), r, 15));
        return d;
    }

    /** 竞价在商家一侧的状态：-1 保证金未付（待审核），1 竞价中，2 竞价结束，3 过期。 */
    private String bidStatus(JsonObject o, JsonObject b) {
        if (s(o, "status").equals("-1")) return "-1";
        String st = buyStatus(b);
        return st.equals("0") ? "1" : st;
    }

    private JsonObject bidRow(JsonObject o) {
        JsonObject b = buys.get(s(o, "buyinfo_id"));
        List<JsonObject> active = activeOffers(b);
        JsonObject low = active.isEmpty() ? null : active.get(0);
        JsonObject row = new JsonObject();
        row.addProperty("id", s(o, "id"));
        row.addProperty("buyinfo_id", s(b, "id"));
        row.addProperty("car_address", areaName(s(o, "car_address")));
        row.addProperty("car_address_id", s(o, "car_address"));
        row.addProperty("my_price", s(o, "price"));
        row.addProperty("status", bidStatus(o, b));
        row.addProperty("my_status", s(o, "status"));
        row.addProperty("car_version", s(b, "car_version"));
        row.addProperty("type_pic", typePic(s(b, "car_id")));
        row.addProperty("closing_time", leftText(closing(b)));
        row.addProperty("low_price", low == null ? "" : money(total(low)));
        row.addProperty("low_buyinfo_log", low == null ? "" : s(low, "id"));
        row.addProperty("is_low", low != null && low == o ? "领先" : "落后");
        row.addProperty("freight", s(o, "freight"));
        row.addProperty("price", s(b, "price"));
        return row;
    }

    private JsonObject myBids(Req r) {
        JsonObject u = me(r);
        if (u == null) return noUser();
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject o : offers.values()) {
            if (s(o, "user_id").equals(s(u, "id")) && s(o, "kind").equals("2") && !s(o, "status").equals("0")) rows.add(bidRow(o));
        }
        JsonObject d = ok("成功");
        d.add("lists", page(newestFirst(rows), r, 15));
        return d;
    }

    /** 我的一条竞价的详情，放在 data.info 下。 */
    private JsonObject bidDetail(Req r) {
        JsonObject o = offers.get(r.get("buyinfo_log_id"));
        if (o == null) return fail("501", "竞价不存在");
        JsonObject b = buys.get(s(o, "buyinfo_id"));
        JsonObject owner = users.get(s(b, "user_id"));
        JsonObject item = buyItem(b);
        JsonObject row = bidRow(o);
        JsonObject info = new JsonObject();
        for (String k : new String[]{"car_type", "car_brand", "car_version", "car_color", "nei_color", "count", "price",
                "get_address", "license_address", "get_time", "production_date", "notes", "invoice", "store_ticket",
                "invoice_time", "asking", "original_price", "low_price"}) {
            info.addProperty(k, s(item, k));
        }
        info.addProperty("low_buyinfo_log", s(row, "low_buyinfo_log"));
        info.addProperty("is_low", s(row, "is_low"));
        info.addProperty("my_price", s(o, "price"));
        info.addProperty("member_id", s(o, "user_id"));
        info.addProperty("freight", s(o, "freight"));
        info.addProperty("truename", !s(owner, "truename").isEmpty() ? s(owner, "truename") : s(owner, "nickname"));
        info.addProperty("address", s(owner, "address"));
        info.addProperty("headimage", s(owner, "headimage").replaceFirst("^/", ""));
        String st = s(row, "status");
        info.addProperty("status", st.equals("-1") ? "1" : st);
        info.addProperty("closing_time", String.valueOf(leftSeconds(closing(b))));
        JsonObject d = ok("成功");
        d.add("info", info);
        return d;
    }

    // ------------------------------------------------------------------ 订单

    private JsonObject newOrder(String buyerId, String sellerId, String status) {
        String id = newId("order");
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("order_no", newOrderNo());
        o.addProperty("buyer_id", buyerId);
        o.addProperty("seller_id", sellerId);
        o.addProperty("status", status);
        o.addProperty("fee", s(seed, "fee"));
        o.addProperty("created", String.valueOf(now()));
        o.add("pics", new JsonArray());
        orders.put(id, o);
        return o;
    }

    /** 买在售的买卖车源：订单先待付定金（-2），定金付清后为 1。 */
    private JsonObject orderCar(Req r) {
        JsonObject u = me(r);
        if (u == null) return noUser();
        JsonObject sale = sales.get(r.get("saleinfo_id"));
        if (sale == null || !onSale(sale)) return fail("501", "该车源已下架");
        if (!s(sale, "type").equals("2")) return fail("501", "该车源不支持在线购买");
        if (s(sale, "user_id").equals(s(u, "id"))) return fail("501", "不能购买自己的车源");
        if (r.get("license_address").isEmpty() || r.get("get_address").isEmpty()) return fail("501", "请选择地址");
        double deposit = num(r.get("deposit")) > 0 ? num(r.get("deposit")) : num(s(sale, "deposit"));
        JsonObject order = newOrder(s(u, "id"), s(sale, "user_id"), "-2");
        for (String k : new String[]{"car_type", "car_brand", "car_version", "car_id", "car_color", "nei_color",
                "production_date", "reclaims"}) {
            order.addProperty(k, s(sale, k));
        }
        for (String k : new String[]{"license_address", "get_address", "notes", "invoice", "store_ticket", "invoice_time", "get_time"}) {
            order.addProperty(k, r.get(k));
        }
        order.addProperty("saleinfo_id", s(sale, "id"));
        order.addProperty("jiapei_info", (s(sale, "jiapei_info") + " " + s(sale, "b_jiapei_info")).trim());
        order.addProperty("pic", !s(sale, "pic1").isEmpty() ? s(sale, "pic1") : typePic(s(sale, "car_id")));
        order.addProperty("g_price", s(sale, "price"));
        double extra = num(s(sale, "jiapei_price")) + num(s(sale, "b_jiapei_price"));
        double fr = freight(s(sale, "car_address"), r.get("get_address"));
        order.addProperty("original_price", money(num(s(sale, "final_price")) + extra / 10000));
        order.addProperty("freight", money(fr));
        order.addProperty("price", money(num(s(sale, "final_price")) + (extra + fr) / 10000));
        order.addProperty("deposit", money(deposit));
        JsonObject pay = newPayment(u, deposit, "order", s(order, "id"), "购车定金");
        JsonObject d = ok("下单成功");
        d.addProperty("order_no", s(pay, "order_no"));
        d.addProperty("order_price", money(deposit));
        return d;
    }

    private JsonObject orderInfo(JsonObject o, String userId) {
        JsonObject row = new JsonObject();
        for (String k : new String[]{"id", "seller_id", "buyer_id", "car_brand", "car_version", "status", "pic", "price",
                "g_price", "deposit", "notes", "fee"}) {
            row.addProperty(k, s(o, k));
        }
        row.addProperty("car_color", (s(o, "car_color") + " " + s(o, "nei_color")).trim());
        row.addProperty("get_address", areaName(s(o, "get_address")));
        row.addProperty("is_buyer", s(o, "buyer_id").equals(userId) ? "1" : "2");
        row.addProperty("pics", join(o.getAsJsonArray("pics"), "|"));
        row.addProperty("low_price", s(o, "price"));
        row.addProperty("seller_hx_name", s(users.get(s(o, "seller_id")), "hx_name"));
        return row;
    }

    /** status：0 全部，1 待付款，2 待发货，3 待收货，4 待评价，5 维权。 */
    private JsonObject myOrders(Req r) {
        JsonObject u = me(r);
        if (u == null) return noUser();
        String[][] tabs = {{}, {"-2", "1", "2", "3"}, {"4", "5", "6"}, {"7", "8"}, {"9"}, {"11"}};
        int tab = intOf(r.get("status"), 0);
        List<String> wanted = new ArrayList<String>();
        if (tab > 0 && tab < tabs.length) Collections.addAll(wanted, tabs[tab]);
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject o : orders.values()) {
            if (!s(o, "buyer_id").equals(s(u, "id")) && !s(o, "seller_id").equals(s(u, "id"))) continue;
            if (!wanted.isEmpty() && !wanted.contains(s(o, "status"))) continue;
            rows.add(orderInfo(o, s(u, "id")));
        }
        JsonObject d = ok("成功");
        d.add("orders", page(newestFirst(rows), r, 15));
        return d;
    }

    private static JsonArray list(JsonObject o, String k) {
        return o.has(k) ? o.getAsJsonArray(k).deepCopy() : new JsonArray();
    }

    private JsonObject orderDetails(Req r) {
        JsonObject o = orders.get(r.get("order_id"));
        if (o == null) return fail("501", "订单不存在");
        boolean buyer = s(o, "buyer_id").equals(r.get("user_id"));
        JsonObject other = users.get(s(o, buyer ? "seller_id" : "buyer_id"));
        JsonObject buyerUser = users.get(s(o, "buyer_id"));
        JsonObject d0 = new JsonObject();
        for (String k : new String[]{"order_no", "car_type", "car_version", "get_time", "production_date", "notes",
                "invoice", "freight", "g_price", "deposit", "original_price", "price", "status", "fee", "reclaims",
                "jiapei_info", "store_ticket", "pic", "pic1", "tel", "invoice_address", "pay_price", "pay_type", "pay_fee",
                "money", "getcar_mobile", "mail_pic"}) {
            d0.addProperty(k, s(o, k));
        }
        d0.addProperty("car_color", (s(o, "car_color") + " " + s(o, "nei_color")).trim());
        d0.addProperty("low_price", s(o, "price"));
        d0.addProperty("get_address", areaName(s(o, "get_address")));
        d0.addProperty("license_address", areaName(s(o, "license_address")));
        d0.addProperty("other_name", shopName(other));
        d0.addProperty("other_address", s(other, "address"));
        d0.addProperty("other_pic", s(other, "headimage"));
        d0.addProperty("getcar_name", !s(buyerUser, "truename").isEmpty() ? s(buyerUser, "truename") : s(buyerUser, "nickname"));
        for (String k : new String[]{"test_pic", "money_pic", "service_money_pic", "sendgood_pic", "invoice_pic", "pic2",
                "money1", "pic3", "gave_pic"}) {
            d0.add(k, list(o, k));
        }
        JsonObject d = ok("成功");
        d.add("order_details", d0);
        return d;
    }

    /** 卖家上传资料（开票信息、收款账户、车辆照片），订单 1 → 3（等买家付款）。 */
    private JsonObject upInfo(Req r) {
        JsonObject o = orders.get(r.get("order_id"));
        if (o == null) return fail("501", "订单不存在");
        if (!s(o, "seller_id").equals(r.get("user_id"))) return fail("501", "只有卖家可以上传资料");
        String st = s(o, "status");
        if (!st.equals("1") && !st.equals("2") && !st.equals("3")) return fail("501", "当前订单状态不能上传资料");
        List<String> pics = split(r.get("pic"), ",");
        o.addProperty("datum_invoice", r.get("name"));
        o.addProperty("tel", r.get("tel"));
        o.addProperty("datum_address", r.get("address"));
        o.add("datum_pic", array(pics));
        o.addProperty("pic1", pics.isEmpty() ? "" : pics.get(0));
        if (r.has("pic1")) o.add("pic2", array(split(r.get("pic1"), ",")));
        if (r.has("pic3")) o.add("pic3", array(split(r.get("pic3"), ",")));
        if (r.has("money")) o.addProperty("money", r.get("money"));
        if (r.has("money1")) o.add("money1", array(split(r.get("money1"), ",")));
        o.addProperty("status", "3");
        return ok("提交成功");
    }

    /** 卖家上传的开票资料。 */
    private JsonObject datum(Req r) {
        JsonObject o = orders.get(r.get("order_id"));
        if (o == null || !o.has("datum_pic")) return fail("501", "还没有开票资料");
        JsonObject datum = new JsonObject();
        datum.addProperty("invoice", s(o, "datum_invoice"));
        datum.addProperty("tel", s(o, "tel"));
        datum.addProperty("invoice_address", s(o, "datum_address"));
        datum.addProperty("pic", join(o.getAsJsonArray("datum_pic"), "|"));
        JsonObject d = ok("成功");
        d.add("datum", datum);
        return d;
    }

    /** 买家付尾款（足额或平台垫付）并上传证件和打款凭证，订单 3 → 6（待发货）。 */
    private JsonObject upFine(Req r) {
        JsonObject o = orders.get(r.get("order_id"));
        if (o == null) return fail("501", "订单不存在");
        if (!s(o, "buyer_id").equals(r.get("user_id"))) return fail("501", "只有买家可以付款");
        if (!s(o, "status").equals("3")) return fail("501", "当前订单状态不能付款");
        if (split(r.get("img"), ",").isEmpty()) return fail("501", "请上传付款凭证");
        o.addProperty("getcar_mobile", r.get("tel"));
        o.addProperty("invoice_address", r.get("address"));
        o.add("test_pic", array(split(r.get("pic"), ",")));
        o.add("money_pic", array(split(r.get("img"), ",")));
        o.addProperty("pay_type", r.get("type").equals("2") ? "2" : "1");
        o.addProperty("pay_price", r.get("price"));
        o.addProperty("pay_fee", r.get("type").equals("2") ? s(o, "fee") : "");
        o.addProperty("status", "6");
        return ok("提交成功，等待卖家发车");
    }

    private JsonObject sendCar(Req r) {
        JsonObject o = orders.get(r.get("order_id"));
        if (o == null) return fail("501", "订单不存在");
        if (!s(o, "status").equals("6")) return fail("501", "当前订单状态不能发车");
        o.addProperty("vin", r.get("vin"));
        o.add("sendgood_pic", array(split(r.get("pic"), ",")));
        o.addProperty("status", "7");
        return ok("已发车");
    }

    /** 卖家上传发票/运单照片；待发货的订单随之进入待收货。 */
    private JsonObject uploadInvoice(Req r) {
        JsonObject o = orders.get(r.get("order_id"));
        if (o == null) return fail("501", "订单不存在");
        String st = s(o, "status");
        if (!st.equals("6") && !st.equals("7") && !st.equals("8")) return fail("501", "当前订单状态不能上传运单");
        if (r.get("pic").isEmpty()) return fail("501", "请上传图片");
        o.addProperty("mail_pic", r.get("pic"));
        o.getAsJsonArray("pics").add(r.get("pic"));
        if (st.equals("6")) o.addProperty("status", "7");
        return ok("上传成功");
    }

    private JsonObject sureCar(Req r) {
        JsonObject o = orders.get(r.get("order_id"));
        if (o == null) return fail("501", "订单不存在");
        if (!s(o, "status").equals("7")) return fail("501", "当前订单状态不能确认收车");
        o.addProperty("status", "8");
        return ok("已确认收车");
    }

    private JsonObject sureInvoice(Req r) {
        JsonObject o = orders.get(r.get("order_id"));
        if (o == null) return fail("501", "订单不存在");
        if (!s(o, "status").equals("8")) return fail("501", "当前订单状态不能确认收票");
        if (!s(users.get(s(o, "buyer_id")), "password").equals(r.get("password"))) return fail("501", "密码错误");
        o.addProperty("status", "9");
        return ok("已确认收到发票");
    }

    private JsonObject rate(Req r) {
        JsonObject o = orders.get(r.get("order_id"));
        if (o == null) return fail("501", "订单不存在");
        if (!s(o, "buyer_id").equals(r.get("user_id"))) return fail("501", "只有买家可以评价");
        if (!s(o, "status").equals("9")) return fail("501", "当前订单不能评价");
        if (r.get("contents").isEmpty()) return fail("501", "请输入评价内容");
        JsonObject rt = new JsonObject();
        rt.addProperty("order_id", s(o, "id"));
        rt.addProperty("seller_id", s(o, "seller_id"));
        rt.addProperty("user_id", r.get("user_id"));
        rt.addProperty("contents", r.get("contents"));
        rt.addProperty("car_stars", intOf(r.get("car_stars"), 5));
        rt.addProperty("logistical_stars", intOf(r.get("logistical_stars"), 5));
        rt.addProperty("attitude_stars", intOf(r.get("attitude_stars"), 5));
        rt.addProperty("created", String.valueOf(now()));
        ratings.add(rt);
        o.addProperty("status", "10");
        return ok("评价成功");
    }

    /** 维权：记下问题，订单进入维权中（11）。 */
    private JsonObject complain(Req r) {
        JsonObject o = orders.get(r.get("order_id"));
        if (o == null) return fail("501", "订单不存在");
        String uid = r.get("user_id");
        if (!s(o, "buyer_id").equals(uid) && !s(o, "seller_id").equals(uid)) return fail("501", "不是您的订单");
        String st = s(o, "status");
        if (st.equals("11") || st.equals("-1") || st.equals("-2")) return fail("501", "当前订单不能维权");
        if (r.get("adults").isEmpty() || r.get("contents").isEmpty()) return fail("501", "请填写维权问题");
        JsonObject c = new JsonObject();
        c.addProperty("order_id", s(o, "id"));
        c.addProperty("user_id", uid);
        c.addProperty("adults", r.get("adults"));
        c.addProperty("contents", r.get("contents"));
        c.addProperty("before", st);
        c.addProperty("created", String.valueOf(now()));
        complaints.add(c);
        o.addProperty("status", "11");
        return ok("维权提交成功");
    }

    private JsonObject options() {
        JsonArray list = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("options")) {
            JsonObject o = new JsonObject();
            o.addProperty("name", e.getAsString());
            list.add(o);
        }
        JsonObject d = ok("成功");
        d.add("lists", list);
        return d;
    }

    // ------------------------------------------------------------------ 用户中心

    private JsonObject userInfo(Req r) {
        JsonObject u = me(r);
        if (u == null) return noUser();
        JsonObject d = ok("成功");
        d.add("userinfo", userInfoJson(u));
        return d;
    }

    private JsonObject updateInfo(Req r) {
        JsonObject u = me(r);
        if (u == null) return noUser();
        boolean any = false;
        for (String k : new String[]{"nickname", "address", "sex", "age"}) {
            if (r.has(k)) {
                if (k.equals("nickname") && r.get(k).isEmpty()) return fail("501", "昵称不能为空");
                u.addProperty(k, r.get(k));
                any = true;
            }
        }
        if (r.has("img")) {
            u.addProperty("headimage", r.get("img"));
            any = true;
        }
        return any ? ok("修改成功") : fail("501", "没有要修改的内容");
    }

    /** 实名认证：通过后 member_type 由 1 变 3（已实名的个人）。 */
    private JsonObject certify(Req r) {
        JsonObject u = me(r);
        if (u == null) return noUser();
        if (r.get("truename").isEmpty() || !r.get("idcard").matches("\\d{15}|\\d{17}[\\dXx]")) return fail("501", "身份证信息不正确");
        if (r.get("pic1").isEmpty() || r.get("pic2").isEmpty()) return fail("501", "请上传身份证正反面照片");
        for (String k : new String[]{"truename", "idcard", "address"}) u.addProperty(k, r.get(k));
        u.addProperty("id_picture", r.get("pic1"));
        u.addProperty("id_picture2", r.get("pic2"));
        if (s(u, "member_type").equals("1")) u.addProperty("member_type", "3");
        return ok("认证成功");
    }

    /** 商家认证：没有审核人，资料齐全即通过，member_type 变 2（重新登录后 app 才会知道）。 */
    private JsonObject certifyShop(Req r) {
        JsonObject u = me(r);
        if (u == null) return noUser();
        if (r.get("company_name").isEmpty() || r.get("licence_pic").isEmpty()) return fail("501", "请填写商家名称并上传执照");
        if (r.get("truename").isEmpty() || !r.get("idcard").matches("\\d{15}|\\d{17}[\\dXx]")) return fail("501", "身份证信息不正确");
        u.addProperty("company", r.get("company_name"));
        for (String k : new String[]{"company_nature", "company_type", "licence_pic", "truename", "idcard", "address"}) {
            u.addProperty(k, r.get(k));
        }
        u.addProperty("id_picture", r.get("pic1"));
        u.addProperty("id_picture2", r.get("pic2"));
        u.addProperty("member_type", "2");
        return ok("认证成功");
    }

    private JsonObject editCarType(Req r) {
        JsonObject u = me(r);
        if (u == null) return noUser();
        if (r.get("company_type").isEmpty()) return fail("501", "请选择品牌");
        u.addProperty("company_type", r.get("company_type"));
        return ok("修改成功");
    }

    private JsonObject userDetails(Req r) {
        JsonObject u = users.get(r.get("other_id"));
        if (u == null) return fail("501", "用户不存在");
        JsonObject o = new JsonObject();
        for (String k : new String[]{"company", "company_nature", "company_type", "address", "idcard", "licence", "licence_pic"}) {
            o.addProperty(k, s(u, k));
        }
        JsonObject d = ok("成功");
        d.add("user_info", o);
        return d;
    }

    /** 店铺页：商家资料、评分（评价的平均星数）、成交数、他的寻车和车源、评价。 */
    private JsonObject shopDetail(Req r) {
        JsonObject shop = users.get(r.get("shop_id"));
        if (shop == null) return fail("501", "商家不存在");
        String id = s(shop, "id");
        JsonObject o = new JsonObject();
        for (String k : new String[]{"company_type", "company_nature", "address", "idcard", "licence", "licence_pic", "headimage"}) {
            o.addProperty(k, s(shop, k));
        }
        o.addProperty("company", shopName(shop));
        o.addProperty("collect_status", follows.contains(r.get("user_id") + "|" + id) ? "1" : "0");
        int count = 0;
        for (JsonObject order : orders.values()) {
            if (s(order, "seller_id").equals(id) && !s(order, "status").startsWith("-")) count++;
        }
        o.addProperty("order_count", String.valueOf(count));
        int n = 0, car = 0, logistic = 0, attitude = 0;
        JsonArray comments = new JsonArray();
        for (JsonObject rt : ratings) {
            if (!s(rt, "seller_id").equals(id)) continue;
            n++;
            car += rt.get("car_stars").getAsInt();
            logistic += rt.get("logistical_stars").getAsInt();
            attitude += rt.get("attitude_stars").getAsInt();
            JsonObject buyer = users.get(s(rt, "user_id"));
            JsonObject c = new JsonObject();
            c.addProperty("contents", s(rt, "contents"));
            c.addProperty("nickname", s(buyer, "nickname"));
            c.addProperty("cteation_time", date(Long.parseLong(s(rt, "created"))));
            c.addProperty("headimage", s(buyer, "headimage"));
            comments.add(c);
        }
        o.addProperty("car_stars", String.valueOf(n == 0 ? 0 : Math.round((float) car / n)));
        o.addProperty("logistical_stars", String.valueOf(n == 0 ? 0 : Math.round((float) logistic / n)));
        o.addProperty("attitude_stars", String.valueOf(n == 0 ? 0 : Math.round((float) attitude / n)));
        JsonArray buyList = new JsonArray();
        for (JsonObject b : buys.values()) {
            if (s(b, "user_id").equals(id) && s(b, "paid").equals("1") && !buyStatus(b).equals("3")) buyList.add(buyItem(b));
        }
        JsonArray saleList = new JsonArray();
        for (JsonObject sale : sales.values()) {
            if (s(sale, "user_id").equals(id) && onSale(sale)) saleList.add(saleItem(sale));
        }
        o.add("buyinfo", buyList);
        o.add("saleinfo", saleList);
        o.add("pinglun", comments);
        JsonObject d = ok("成功");
        d.add("lists", o);
        return d;
    }

    // ------------------------------------------------------------------ 钱包、支付

    private JsonObject newPayment(JsonObject u, double amount, String kind, String ref, String notes) {
        JsonObject p = new JsonObject();
        p.addProperty("order_no", newOrderNo());
        p.addProperty("user_id", s(u, "id"));
        p.addProperty("amount", money(amount));
        p.addProperty("kind", kind);
        p.addProperty("ref", ref);
        p.addProperty("notes", notes);
        p.addProperty("paid", "0");
        payments.put(s(p, "order_no"), p);
        return p;
    }

    private JsonObject recharge(Req r) {
        JsonObject u = me(r);
        if (u == null) return noUser();
        double amount = num(r.get("money"));
        if (amount <= 0) return fail("501", "请输入充值金额");
        JsonObject pay = newPayment(u, amount, "recharge", "", "充值");
        JsonObject d = ok("成功");
        d.addProperty("order_no", s(pay, "order_no"));
        d.addProperty("order_price", money(amount));
        return d;
    }

    private JsonObject becomeVip(Req r) {
        JsonObject u = me(r);
        if (u == null) return noUser();
        if (s(u, "vip").equals("1")) return fail("501", "您已经是会员");
        double amount = num(s(seed, "vip_price"));
        JsonObject pay = newPayment(u, amount, "vip", "", "开通会员");
        JsonObject d = ok("成功");
        d.addProperty("order_no", s(pay, "order_no"));
        d.addProperty("order_price", money(amount));
        return d;
    }

    /**
     * type2=1 且余额够：从余额付清（500）。否则交给微信（type 2）或支付宝（type 1）：508 加支付参数，单子仍未付；
     * 只用余额而余额不足时 508 加提示。
     */
    private JsonObject payment(Req r) {
        JsonObject u = me(r);
        if (u == null) return noUser();
        JsonObject p = payments.get(r.get("order_no"));
        if (p == null || !s(p, "user_id").equals(s(u, "id"))) return fail("501", "订单不存在");
        if (!s(p, "paid").equals("0")) return fail("501", "该订单已支付");
        if (!payable(p)) return fail("501", "该订单已失效");
        double amount = num(s(p, "amount"));
        String type = r.get("type");
        if (r.get("type2").equals("1") && num(s(u, "money")) >= amount && !s(p, "kind").equals("recharge")) {
            addMoney(u, -amount, s(p, "notes"));
            settle(p, "balance");
            return ok("支付成功");
        }
        if (type.equals("2")) {
            JsonObject wx = new JsonObject();
            // appid, partnerid and sign are fixed and prepayid is this order number; WeChat Pay
            // itself needs a prepay id from its own order service and a valid signature, so only
            // the stub IWXAPI under setPaidForTest(true) reports this as paid.
            wx.addProperty("appid", "YOUR_WECHAT_APP_ID");
            wx.addProperty("partnerid", "stub");
            wx.addProperty("prepayid", s(p, "order_no"));
            wx.addProperty("noncestr", Long.toHexString(random.nextLong()));
            wx.addProperty("timestamp", String.valueOf(now() / 1000));
            wx.addProperty("package", "Sign=WXPay");
            wx.addProperty("sign", "stub");
            JsonObject d = fail("508", "请在微信中完成支付");
            d.addProperty("type", "2");
            d.add("wxpay_info", wx);
            return d;
        }
        if (type.equals("1")) {
            JsonObject d = fail("508", "请在支付宝中完成支付");
            d.addProperty("type", "1");
            // The Alipay order string has only three unsigned fields, while Alipay's mobile
            // payment also needs partner, seller and a signature; here the payment is settled
            // through payOutside instead.
            d.addProperty("alipay_info", "out_trade_no=\"" + s(p, "order_no") + "\"&total_fee=\"" + s(p, "amount")
                    + "\"&subject=\"" + s(p, "notes") + "\"");
            return d;
        }
        return fail("508", "余额不足，请选择其他支付方式");
    }

    /** 外部（微信、支付宝）付清：只由测试经 StubServer.confirmOutsidePayment 调用。 */
    boolean payOutside(String orderNo) {
        JsonObject p = payments.get(orderNo);
        if (p == null || !s(p, "paid").equals("0") || !payable(p)) return false;
        settle(p, "outside");
        return true;
    }

    /** 该用户最近生成的支付单号（充值、会员、定金、保证金），没有时为 null。 */
    String lastPayment(String userId) {
        String no = null;
        for (JsonObject p : payments.values()) {
            if (s(p, "user_id").equals(userId)) no = s(p, "order_no");
        }
        return no;
    }

    /** 支付单的对象还在等这笔钱：车源在售、寻车未取消、竞价未结束、订单待付定金。 */
    private boolean payable(JsonObject p) {
        String kind = s(p, "kind"), ref = s(p, "ref");
        if (kind.equals("sale")) return s(sales.get(ref), "status").equals("1");
        if (kind.equals("buy")) return s(buys.get(ref), "status").equals("0") && s(buys.get(ref), "paid").equals("0");
        if (kind.equals("offer")) return s(offers.get(ref), "status").equals("-1") && open(buys.get(s(offers.get(ref), "buyinfo_id")));
        if (kind.equals("order")) return s(orders.get(ref), "status").equals("-2");
        return true;
    }

    /** 支付单付清后的效果。 */
    private void settle(JsonObject p, String via) {
        p.addProperty("paid", "1");
        p.addProperty("via", via);
        JsonObject u = users.get(s(p, "user_id"));
        String kind = s(p, "kind"), ref = s(p, "ref");
        if (kind.equals("recharge")) {
            addMoney(u, num(s(p, "amount")), "充值");
        } else if (kind.equals("vip")) {
            u.addProperty("vip", "1");
        } else if (kind.equals("sale")) {
            sales.get(ref).addProperty("type", "2");
        } else if (kind.equals("buy")) {
            buys.get(ref).addProperty("paid", "1");
        } else if (kind.equals("offer")) {
            JsonObject o = offers.get(ref);
            o.addProperty("status", "1");
            JsonObject b = buys.get(s(o, "buyinfo_id"));
            if (s(b, "status").equals("0")) b.addProperty("status", "1");
        } else if (kind.equals("order")) {
            orders.get(ref).addProperty("status", "1");
        }
    }

    /** 退回某笔已付的定金/保证金到余额。 */
    private void refund(String kind, String ref, String notes) {
        for (JsonObject p : payments.values()) {
            if (s(p, "kind").equals(kind) && s(p, "ref").equals(ref) && s(p, "paid").equals("1")) {
                p.addProperty("paid", "refunded");
                addMoney(users.get(s(p, "user_id")), num(s(p, "amount")), notes);
            }
        }
    }

    private JsonObject moneyLog(Req r) {
        JsonObject u = me(r);
        if (u == null) return noUser();
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject l : moneyLog) {
            if (!s(l, "user_id").equals(s(u, "id"))) continue;
            JsonObject row = l.deepCopy();
            row.remove("user_id");
            rows.add(row);
        }
        JsonObject d = ok("成功");
        d.add("lists", page(newestFirst(rows), r, 1000));
        return d;
    }

    private JsonObject accountList(Req r) {
        JsonObject u = me(r);
        if (u == null) return noUser();
        JsonArray list = new JsonArray();
        for (JsonObject a : accounts.values()) {
            if (!s(a, "user_id").equals(s(u, "id"))) continue;
            JsonObject o = a.deepCopy();
            o.remove("user_id");
            list.add(o);
        }
        JsonObject d = ok("成功");
        d.add("lists", list);
        return d;
    }

    private JsonObject addAccount(Req r) {
        JsonObject u = me(r);
        if (u == null) return noUser();
        String type = r.get("type");
        if (!type.equals("1") && !type.equals("2")) return fail("501", "账户类型不正确");
        if (r.get("buyer_email").isEmpty() || r.get("card_name").isEmpty()) return fail("501", "请填写账户信息");
        if (type.equals("2") && r.get("card_address").isEmpty()) return fail("501", "请填写开户银行");
        String id = newId("account");
        JsonObject a = new JsonObject();
        a.addProperty("id", id);
        a.addProperty("user_id", s(u, "id"));
        a.addProperty("type", type);
        for (String k : new String[]{"buyer_email", "card_name", "card_address"}) a.addProperty(k, r.get(k));
        accounts.put(id, a);
        return ok("添加成功");
    }

    private JsonObject delAccount(Req r) {
        JsonObject a = accounts.get(r.get("id"));
        if (a == null || !s(a, "user_id").equals(r.get("user_id"))) return fail("501", "账户不存在");
        accounts.remove(r.get("id"));
        return ok("删除成功");
    }

    /** 提现：核对登录密码，从可用余额转入冻结资金，等平台打款。 */
    private JsonObject withdraw(Req r) {
        JsonObject u = me(r);
        if (u == null) return noUser();
        JsonObject a = accounts.get(r.get("id"));
        if (a == null || !s(a, "user_id").equals(s(u, "id"))) return fail("501", "请选择提现账户");
        if (!s(u, "password").equals(r.get("password"))) return fail("501", "密码错误");
        double amount = num(r.get("money"));
        if (amount <= 0) return fail("501", "请输入提现金额");
        if (amount > num(s(u, "money"))) return fail("501", "余额不足");
        addMoney(u, -amount, "提现");
        u.addProperty("freeze_money", money(num(s(u, "freeze_money")) + amount));
        JsonObject w = new JsonObject();
        w.addProperty("user_id", s(u, "id"));
        w.addProperty("account_id", s(a, "id"));
        w.addProperty("money", money(amount));
        w.addProperty("created", String.valueOf(now()));
        withdrawals.add(w);
        return ok("提现申请已提交");
    }

    private JsonObject platformAccounts() {
        JsonObject d = ok("成功");
        d.add("lists", seed.getAsJsonArray("platform_accounts").deepCopy());
        return d;
    }

    // ------------------------------------------------------------------ 积分、会员、反馈、关注、收藏、分享

    private JsonObject pointProducts(Req r) {
        JsonObject u = me(r);
        if (u == null) return noUser();
        JsonObject d = ok("成功");
        d.addProperty("score", u.get("score").getAsInt());
        d.addProperty("sign_day", u.get("sign_day").getAsInt());
        d.addProperty("is_sign", today().equals(s(u, "last_sign")) ? 1 : 0);
        d.add("lists", seed.getAsJsonArray("products").deepCopy());
        return d;
    }

    /** 积分商品详情（IntegralDetailActivity）：details{id,name,price,jifen,pic,content}。 */
    private JsonObject pointProduct(Req r) {
        for (JsonElement e : seed.getAsJsonArray("products")) {
            if (s(e.getAsJsonObject(), "id").equals(r.get("pro_id"))) {
                JsonObject d = ok("成功");
                d.add("details", e.getAsJsonObject().deepCopy());
                return d;
            }
        }
        return fail("501", "商品不存在");
    }

    /** 签到：每天一次；连续签到天数，昨天没签就从 1 算起。 */
    private JsonObject signIn(Req r) {
        JsonObject u = me(r);
        if (u == null) return noUser();
        if (today().equals(s(u, "last_sign"))) return fail("501", "今天已经签到过了");
        String yesterday = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(now() - 86400000L));
        int days = yesterday.equals(s(u, "last_sign")) ? u.get("sign_day").getAsInt() + 1 : 1;
        u.addProperty("sign_day", days);
        u.addProperty("last_sign", today());
        u.addProperty("score", u.get("score").getAsInt() + seed.get("sign_points").getAsInt());
        JsonObject d = ok("签到成功");
        d.addProperty("jifen", u.get("score").getAsInt());
        d.addProperty("sign_day", days);
        return d;
    }

    private JsonObject pointOrder(Req r) {
        JsonObject u = me(r);
        if (u == null) return noUser();
        JsonObject product = null;
        for (JsonElement e : seed.getAsJsonArray("products")) {
            if (s(e.getAsJsonObject(), "id").equals(r.get("pro_id"))) product = e.getAsJsonObject();
        }
        if (product == null) return fail("501", "商品不存在");
        if (r.get("name").isEmpty() || r.get("tel").isEmpty() || r.get("address").isEmpty()) return fail("501", "请填写收货信息");
        int cost = intOf(s(product, "jifen"), 0);
        if (u.get("score").getAsInt() < cost) return fail("501", "积分不足");
        u.addProperty("score", u.get("score").getAsInt() - cost);
        JsonObject po = new JsonObject();
        po.addProperty("user_id", s(u, "id"));
        for (String k : new String[]{"pro_id", "name", "tel", "address"}) po.addProperty(k, r.get(k));
        po.addProperty("jifen", cost);
        pointOrders.add(po);
        return ok("兑换成功");
    }

    private JsonObject addFeedback(Req r) {
        JsonObject u = me(r);
        if (u == null) return noUser();
        if (r.get("contents").isEmpty()) return fail("501", "请输入反馈内容");
        JsonObject f = new JsonObject();
        f.addProperty("user_id", s(u, "id"));
        for (String k : new String[]{"tel", "contents", "pic1", "pic2", "pic3"}) f.addProperty(k, r.get(k));
        f.addProperty("created", String.valueOf(now()));
        feedback.add(f);
        return ok("提交成功");
    }

    String feedbackOf(String userId) {
        JsonArray list = new JsonArray();
        for (JsonObject f : feedback) {
            if (s(f, "user_id").equals(userId)) list.add(f.deepCopy());
        }
        return list.toString();
    }

    String withdrawalsOf(String userId) {
        JsonArray list = new JsonArray();
        for (JsonObject w : withdrawals) {
            if (s(w, "user_id").equals(userId)) list.add(w.deepCopy());
        }
        return list.toString();
    }

    int sharesOf(String userId) {
        int n = 0;
        for (JsonObject sh : shares) {
            if (s(sh, "user_id").equals(userId)) n++;
        }
        return n;
    }

    /** 关注/取消关注店铺（saleinfo_id 传的是店铺即商家的用户 id）。 */
    private JsonObject follow(Req r) {
        JsonObject u = me(r);
        if (u == null) return noUser();
        String shop = r.get("saleinfo_id");
        if (!users.containsKey(shop)) return fail("501", "商家不存在");
        if (shop.equals(s(u, "id"))) return fail("501", "不能关注自己");
        String key = s(u, "id") + "|" + shop;
        if (follows.remove(key)) return ok("取消关注成功");
        follows.add(key);
        return ok("关注成功");
    }

    private JsonObject myFollows(Req r) {
        JsonObject u = me(r);
        if (u == null) return noUser();
        JsonArray list = new JsonArray();
        for (String key : follows) {
            if (!key.startsWith(s(u, "id") + "|")) continue;
            JsonObject shop = users.get(key.substring(key.indexOf('|') + 1));
            JsonObject o = new JsonObject();
            o.addProperty("id", s(shop, "id"));
            o.addProperty("company", shopName(shop));
            o.addProperty("address", s(shop, "address"));
            o.addProperty("headimage", s(shop, "headimage"));
            list.add(o);
        }
        JsonObject d = ok("成功");
        d.add("lists", list);
        return d;
    }

    private JsonObject favourite(Req r) {
        JsonObject u = me(r);
        if (u == null) return noUser();
        String sale = r.get("saleinfo_id");
        if (!sales.containsKey(sale)) return fail("501", "车源不存在");
        String key = s(u, "id") + "|" + sale;
        if (favourites.remove(key)) return ok("取消收藏成功");
        favourites.add(key);
        return ok("收藏成功");
    }

    private JsonObject myFavourites(Req r) {
        JsonObject u = me(r);
        if (u == null) return noUser();
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (String key : favourites) {
            if (key.startsWith(s(u, "id") + "|")) rows.add(saleItem(sales.get(key.substring(key.indexOf('|') + 1))));
        }
        JsonObject d = ok("成功");
        d.add("lists", array0(newestFirst(rows)));
        return d;
    }

    private static JsonArray array0(List<JsonObject> rows) {
        JsonArray a = new JsonArray();
        for (JsonObject o : rows) a.add(o);
        return a;
    }

    private JsonObject share(Req r) {
        JsonObject u = me(r);
        if (u == null) return noUser();
        JsonObject sh = new JsonObject();
        sh.addProperty("user_id", s(u, "id"));
        sh.addProperty("created", String.valueOf(now()));
        shares.add(sh);
        return ok("分享成功");
    }

    // ------------------------------------------------------------------ 上传

    /** 保存这次请求里的每个文件（字段 img 或 imageFile），pics 是它们在 Image 地址下的路径。 */
    private JsonObject upload(Req r) {
        if (r.files.isEmpty()) return fail("501", "没有上传文件");
        String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        List<String> pics = new ArrayList<String>();
        for (Upload f : r.files) {
            String ext = f.name.lastIndexOf('.') >= 0 ? f.name.substring(f.name.lastIndexOf('.')).toLowerCase() : ".jpg";
            if (!ext.matches("\\.[a-z0-9]{1,5}")) ext = ".jpg";
            String path = "/xcy_web/Uploads/" + day + "/" + newId("upload") + "_" + now() + ext;
            uploads.put(path, f.bytes);
            pics.add(path);
        }
        JsonObject d = ok("上传成功");
        d.add("pics", array(pics));
        return d;
    }
}
