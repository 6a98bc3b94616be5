// Stand-in for the Reading Journey app's backend server: every endpoint of MINOBEXService (plus
// /forgetPassword.do), answered from in-memory state and the catalogue. Not the real service.
package backend;

import backend.Catalogue.Book;
import backend.Catalogue.Clip;
import backend.Catalogue.Journey;
import backend.Catalogue.Product;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.Predicate;

final class Api {
    static final long DAY = 86_400_000L;
    /** An unpaid order is cancelled this long after it was made. */
    static final long PAY_WINDOW = 30 * 60_000L;
    static final long CODE_LIFE = 10 * 60_000L;

    /** An error answer: success=false with this errorCode and info. */
    static final class ApiError extends RuntimeException {
        final int code;

        ApiError(int code, String info) {
            super(info);
            this.code = code;
        }
    }

    interface Handler {
        Object handle(Req r);
    }

    /** One request: its parameters (query and form) and the base URL the client reached us at. */
    final class Req {
        final String base;
        final Map<String, String> p;

        Req(String base, Map<String, String> p) {
            this.base = base;
            this.p = p;
        }

        String s(String k) {
            String v = p.get(k);
            return v == null ? "" : v.trim();
        }

        String need(String k) {
            String v = s(k);
            if (v.isEmpty()) throw new ApiError(300, "缺少参数：" + k);
            return v;
        }

        long l(String k) {
            try {
                return Long.parseLong(need(k));
            } catch (NumberFormatException e) {
                throw new ApiError(300, "参数格式错误：" + k);
            }
        }

        int i(String k) {
            return (int) l(k);
        }

        int i(String k, int def) {
            return s(k).isEmpty() ? def : i(k);
        }

        String mobile(String k) {
            String m = need(k).replaceAll("\\s", "");
            if (!m.matches("\\d{11}")) throw new ApiError(300, "手机号格式不正确");
            return m;
        }

        User userOrNull() {
            String id = tokens.get(s("accessToken"));
            return id == null ? null : users.get(id);
        }

        User user() {
            User u = userOrNull();
            if (u == null) throw new ApiError(401, "请先登录");
            return u;
        }

        /** Catalogue paths ("/files/...") become URLs on this server; other values pass unchanged. */
        String abs(String url) {
            return url != null && url.startsWith("/") ? base + url : url;
        }
    }

    static final class User {
        String id, mobile, password, nickname, avatarUrl;
        long birthday;
        final LinkedHashSet<String> favJourneys = new LinkedHashSet<>();
        final Set<Integer> favBooks = new HashSet<>();
        /** productId -> {buyTime, expireTime}; expireTime 0 = never. */
        final Map<Integer, long[]> bought = new HashMap<>();
        final Map<String, Progress> progress = new HashMap<>();
        /** The last dubbing evaluated per journey book (preSubmit), used by the submit. */
        final Map<String, JsonObject> pending = new HashMap<>();
        final List<Dubbing> dubbings = new ArrayList<>();
        final List<Message> messages = new ArrayList<>();
        final List<Record> records = new ArrayList<>();
        final Set<String> studyDays = new HashSet<>();
    }

    static final class Progress {
        final Map<String, Integer> states;
        long learningTime, finishTime;
        int dubbingStar, rightAnswerCount;

        Progress(Map<String, Integer> states) {
            this.states = states;
        }
    }

    static final class Order {
        long id, createdAt;
        int productId;
        String number, userId, payType, status = "unpaid";
        boolean deleted;
    }

    static final class Dubbing {
        String id, journeyId, videoUrl;
        JsonObject answers;
        int star;
        long updateTime;
    }

    static final class Message {
        int id;
        long time;
        String feedback, reply;
        List<String> imgUrls;
        boolean read;
    }

    static final class Record {
        String code;
        long time;
        int productId;
    }

    static final class Sms {
        final String code;
        final long expires;

        Sms(String code, long expires) {
            this.code = code;
            this.expires = expires;
        }
    }

    private final Catalogue cat;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom rnd = new SecureRandom();
    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, User> users = new HashMap<>();
    private final Map<String, User> byMobile = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, Sms> sms = new HashMap<>();
    private final Map<String, String> lastSms = new HashMap<>();
    private final Map<String, String> mobileTokens = new HashMap<>();
    private final Map<Long, Order> orders = new LinkedHashMap<>();
    private final Map<String, String> usedCodes = new HashMap<>();
    private long nextUser = 1000, nextOrder = 10000, nextDubbing = 1;
    private int nextMessage = 1;

    Api(Catalogue cat) {
        this.cat = cat;
        accountRoutes();
        catalogueRoutes();
        studyRoutes();
        orderRoutes();
    }

    /** The JSON answer for a path, or null when the path is not one of the endpoints. */
    synchronized String call(String method, String path, Map<String, String> params, String base) {
        Handler h = routes.getOrDefault(method + " " + path, routes.get(path));
        if (h == null) return null;
        try {
            return envelope(true, 0, "", h.handle(new Req(base, params)));
        } catch (ApiError e) {
            return envelope(false, e.code, e.getMessage(), null);
        }
    }

    String envelope(boolean ok, int code, String info, Object data) {
        return gson.toJson(m("success", ok, "errorCode", code, "sysTime", now() / 1000, "info", info, "data", data));
    }

    /** Test hook: the order becomes paid and its products bought, as if the payment went through. */
    synchronized void markPaid(long orderId) {
        Order o = orders.get(orderId);
        if (o == null) throw new IllegalArgumentException("no order " + orderId);
        if (!"paid".equals(o.status)) {
            o.status = "paid";
            grant(users.get(o.userId), cat.product(o.productId), now());
        }
    }

    /** Test hook: the last SMS code sent to this phone, or null. */
    synchronized String lastSmsCode(String mobile) {
        return lastSms.get(mobile);
    }

    private void on(String path, Handler h) {
        routes.put(path, h);
    }

    // ---- account -------------------------------------------------------------------------------

    private void accountRoutes() {
        on("/captcha/register.do", r -> {
            String mob = r.mobile("mobile");
            notRegistered(mob);
            return sendSms("register", mob);
        });
        on("/captcha/forgetPassword.do", r -> sendSms("forgetPassword", registered(r.mobile("mobile")).mobile));
        on("/register.do", r -> {
            String mob = r.mobile("mobile");
            notRegistered(mob);
            String pwd = r.need("password");
            checkSms("register", mob, r.need("smsCode"));
            User u = new User();
            u.id = "u" + (++nextUser);
            u.mobile = mob;
            u.password = pwd;
            u.nickname = "读者" + mob.substring(7);
            users.put(u.id, u);
            byMobile.put(mob, u);
            return m("accessToken", newToken(u));
        });
        on("/login.do", r -> {
            User u = registered(r.mobile("mobile"));
            if (!u.password.equals(r.need("password"))) throw new ApiError(301, "密码错误");
            return m("accessToken", newToken(u));
        });
        on("/forgetPassword.do", r -> {
            User u = registered(r.mobile("mobile"));
            String pwd = r.need("password");
            checkSms("forgetPassword", u.mobile, r.need("smsCode"));
            u.password = pwd;
            return "密码已重置";
        });
        on("/logout.do", r -> {
            r.user();
            tokens.remove(r.s("accessToken"));
            return "已退出登录";
        });
        on("/user/profile.do", r -> m("userProfile", profile(r, r.user())));
        on("/user/info.do", r -> gson.toJson(profile(r, r.user())));
        on("/user/changeInfo.do", r -> {
            User u = r.user();
            if (!r.s("nickname").isEmpty()) u.nickname = r.s("nickname");
            if (!r.s("avatarUrl").isEmpty()) u.avatarUrl = avatar(r.s("avatarUrl"));
            if (!r.s("birthday").isEmpty()) u.birthday = r.l("birthday");
            return u.nickname;
        });
        on("/user/changeAvatar.do", r -> {
            User u = r.user();
            u.avatarUrl = avatar(r.need("avatarUrl"));
            return m("avatarUrl", r.abs(u.avatarUrl));
        });
        on("/user/changePassword.do", r -> {
            User u = r.user();
            if (!r.s("currentPassword").isEmpty()) {
                if (!u.password.equals(r.s("currentPassword"))) throw new ApiError(301, "原密码错误");
                u.password = r.need("newPassword");
            } else {
                String pwd = r.need("password");
                checkSms("changePassword", u.mobile, r.need("smsCode"));
                u.password = pwd;
            }
            return "密码已修改";
        });
        on("/captcha/changePassword.do", r -> sendSms("changePassword", own(r.user(), r.mobile("mobile"))));
        on("/captcha/changeMobile/old.do", r -> sendSms("changeMobileOld", own(r.user(), r.mobile("mobile"))));
        on("/captcha/changeMobile/old/validate.do", r -> {
            User u = r.user();
            checkSms("changeMobileOld", u.mobile, r.need("smsCode"));
            String t = randomToken();
            mobileTokens.put(t, u.id);
            return m("token", t);
        });
        on("/captcha/changeMobile/new.do", r -> {
            User u = r.user();
            String mob = r.mobile("mobile");
            if (!u.id.equals(mobileTokens.get(r.s("token")))) throw new ApiError(306, "请先验证原手机号");
            notRegistered(mob);
            return sendSms("changeMobileNew", mob);
        });
        on("/user/changeMobile.do", r -> {
            User u = r.user();
            String mob = r.mobile("mobile");
            notRegistered(mob);
            checkSms("changeMobileNew", mob, r.need("smsCode"));
            byMobile.remove(u.mobile);
            u.mobile = mob;
            byMobile.put(mob, u);
            mobileTokens.values().removeIf(u.id::equals);
            return mask(mob);
        });
        on("/user/feedback.do", r -> {
            User u = r.user();
            String content = r.need("content");
            Message x = new Message();
            x.id = nextMessage++;
            x.time = now();
            x.feedback = content;
            x.imgUrls = split(r.s("imgUrls"));
            String quote = content.length() > 30 ? content.substring(0, 30) + "…" : content;
            x.reply = "您好，我们已收到您的反馈：“" + quote + "”"
                    + (x.imgUrls.isEmpty() ? "" : "（附图 " + x.imgUrls.size() + " 张）")
                    + "。感谢您的支持，我们会尽快处理。";
            u.messages.add(0, x);
            return m("messageId", x.id);
        });
        on("/message/list.do", r -> {
            User u = r.user();
            return m("messages", page(map(u.messages, x -> m("id", x.id, "name", "意见反馈回复",
                    "content", x.reply, "time", x.time, "haveRead", x.read)), r.i("pageNum", 0), false));
        });
        on("/message/show.do", r -> {
            int id = r.i("id");
            Message x = first(r.user().messages, y -> y.id == id);
            if (x == null) throw new ApiError(404, "消息不存在");
            x.read = true;
            return m("feedback", m("time", x.time, "content", x.feedback, "imgUrls", x.imgUrls),
                    "reply", m("time", x.time, "content", x.reply, "imgUrls", List.of()));
        });
        on("/activation/activate.do", r -> {
            User u = r.user();
            String code = r.need("activationCode");
            Catalogue.Code c = first(cat.activationCodes, x -> x.code.equalsIgnoreCase(code));
            if (c == null) throw new ApiError(309, "激活码无效");
            if (usedCodes.containsKey(c.code)) throw new ApiError(311, "激活码已被使用");
            usedCodes.put(c.code, u.id);
            Record rec = new Record();
            rec.code = c.code;
            rec.time = now();
            rec.productId = c.productId;
            u.records.add(0, rec);
            grant(u, cat.product(c.productId), rec.time);
            return "已激活：" + cat.product(c.productId).name;
        });
        on("/activation/record.do", r -> records(r, r.user()));
        on("GET /activation/record.do", r -> gson.toJson(records(r, r.user())));
    }

    private Map<String, Object> profile(Req r, User u) {
        int read = 0, words = 0, stars = 0;
        for (Map.Entry<String, Progress> e : u.progress.entrySet()) {
            if (e.getValue().finishTime > 0) {
                read++;
                words += cat.journey(e.getKey()).wordCount;
            }
            stars += e.getValue().dubbingStar;
        }
        return m("id", u.id, "mobile", u.mobile, "nickname", u.nickname, "avatarUrl", r.abs(u.avatarUrl),
                "countLearnedDay", u.studyDays.size(), "countDubbing", u.dubbings.size(), "countRead", read,
                "countWord", words, "star", stars, "hasUnread", first(u.messages, x -> !x.read) != null);
    }

    /** A preset avatar name ("blue") stands for /files/avatar/blue.png; a URL or path is kept. */
    private static String avatar(String v) {
        return v.contains("/") ? v : "/files/avatar/" + v + ".png";
    }

    private Map<String, Object> records(Req r, User u) {
        return m("records", map(u.records, x -> {
            Product p = cat.product(x.productId);
            return m("activeCode", x.code, "activeTime", x.time, "name", p.name,
                    "coverThumbnailUrl", r.abs(p.coverUrl), "coverThumbnailUrl1", r.abs(p.thumbUrl));
        }));
    }

    private String sendSms(String purpose, String mobile) {
        String code = String.format("%06d", rnd.nextInt(1_000_000));
        sms.put(purpose + ":" + mobile, new Sms(code, now() + CODE_LIFE));
        lastSms.put(mobile, code);
        // The code is only printed to standard output and kept for lastSmsCode; no text message
        // goes out, whereas a real captcha endpoint delivers the code by SMS.
        System.out.println("SMS to " + mobile + ": " + code);
        return "验证码已发送至 " + mask(mobile);
    }

    private void checkSms(String purpose, String mobile, String code) {
        Sms s = sms.get(purpose + ":" + mobile);
        if (s == null || s.expires < now() || !s.code.equals(code)) throw new ApiError(304, "验证码错误或已过期");
        sms.remove(purpose + ":" + mobile);
    }

    private User registered(String mobile) {
        User u = byMobile.get(mobile);
        if (u == null) throw new ApiError(302, "该手机号未注册");
        return u;
    }

    private void notRegistered(String mobile) {
        if (byMobile.containsKey(mobile)) throw new ApiError(303, "该手机号已注册");
    }

    private static String own(User u, String mobile) {
        if (!u.mobile.equals(mobile)) throw new ApiError(305, "手机号与当前账号不一致");
        return mobile;
    }

    private String newToken(User u) {
        String t = randomToken();
        tokens.put(t, u.id);
        return t;
    }

    // ---- catalogue: config, ads, home, search, library, products, textbooks, favourites --------

    private void catalogueRoutes() {
        on("/checkVersion.do", this::checkVersion);
        on("/config.do", r -> m("helpPageUrl", r.abs(cat.config.helpPageUrl), "aboutMeUrl", r.abs(cat.config.aboutMeUrl),
                "customerProtocolUrl", r.abs(cat.config.customerProtocolUrl),
                "privacyPolicyUrl", r.abs(cat.config.privacyPolicyUrl)));
        on("/config/oss.do", r -> m("uploadUrl", r.base + "/upload/", "fileUrlPrefix", r.base + "/files/"));
        on("/advertisement/maintrance.do", r -> m("imgUrl", r.abs(cat.splash.imgUrl), "linkUrl", r.abs(cat.splash.linkUrl)));
        on("/advertisement/popup.do", r -> m("popup", map(cat.popups,
                a -> m("id", a.id, "imgUrl", r.abs(a.imgUrl), "linkUrl", r.abs(a.linkUrl)))));
        on("/home/index.do", r -> {
            User u = r.userOrNull();
            List<Object> books = new ArrayList<>();
            int bought = 0;
            for (Book b : cat.books) {
                boolean has = owns(u, cat.product(b.productId));
                if (has) bought++;
                List<String> ids = new ArrayList<>();
                for (Catalogue.Unit x : b.units) ids.add(x.journeyId);
                for (Catalogue.Unit x : b.online) ids.add(x.journeyId);
                books.add(m("id", b.id, "productId", b.productId, "name", b.name, "coverUrl", r.abs(b.coverUrl),
                        "coverUrl1", r.abs(b.coverUrl1), "tags", b.tags, "level", b.level, "hasBought", has,
                        "countReadJourneyBook", countFinished(u, ids), "totalJourneyBook", ids.size()));
            }
            return m("ads", map(cat.banners, a -> m("imgUrl", r.abs(a.imgUrl), "jumpUrl", r.abs(a.linkUrl), "title", a.title)),
                    "books", books, "bookBoughtCount", bought, "bookTotal", cat.books.size());
        });
        on("/journey/recommend.do", r -> {
            User u = r.userOrNull();
            return m("journeyBooks", map(filter(cat.journeys, j -> j.recommend), j -> bookBean(r, u, j)));
        });
        on("/journey/search.do", r -> {
            User u = r.userOrNull();
            String q = r.s("name").toLowerCase(Locale.ROOT);
            List<Journey> hits = filter(cat.journeys, j -> j.ename.toLowerCase(Locale.ROOT).contains(q)
                    || j.cname.toLowerCase(Locale.ROOT).contains(q));
            return m("journeyBooks", page(map(hits, j -> bookBean(r, u, j)), r.i("pageNum", 0), true));
        });
        on("/journey/list2.do", r -> {
            User u = r.userOrNull();
            int level = r.i("levelId", 0);
            Set<Integer> topics = new HashSet<>();
            try {
                for (String t : split(r.s("topicIds"))) topics.add(Integer.parseInt(t));
            } catch (NumberFormatException e) {
                throw new ApiError(300, "参数格式错误：topicIds");
            }
            List<Journey> hits = filter(cat.journeys, j -> (level == 0 || j.levelId == level)
                    && (topics.isEmpty() || !Collections.disjoint(topics, j.topicIds)));
            return m("levels", map(cat.levels, n -> m("id", n.id, "name", n.name)),
                    "topics", map(cat.topics, n -> m("id", n.id, "name", n.name)),
                    "journeyBooks", page(map(hits, j -> bookBean(r, u, j)), r.i("pageNum", 0), true));
        });
        on("/product/show.do", r -> {
            User u = r.userOrNull();
            Product p = product(r.i("id"));
            List<String> ids = cat.journeysOf(p);
            return m("name", p.name, "journeyBooks", map(ids, id -> bookBean(r, u, cat.journey(id))),
                    "validity", p.validity, "journeyBookTotal", ids.size(), "price", p.price);
        });
        on("/journey/buy.do", r -> {
            User u = r.userOrNull();
            Journey j = journey(r.need("id"));
            Product cur = cat.productFor(j.id);
            Product pack = cur == null ? null : cat.packageHolding(cur);
            if (pack != null && !pack.online) pack = null;
            List<Object> others = new ArrayList<>();
            double sum = cur == null ? 0 : cur.price;
            if (pack != null) {
                for (Product q : cat.members(pack)) {
                    if (q.id == cur.id) continue;
                    others.add(productBean(r, u, q));
                    sum += q.price;
                }
            }
            return m("journeyBook", bookBean(r, u, j), "currentProduct", cur == null ? null : productBean(r, u, cur),
                    "productOnline", cur != null && cur.online, "products", others,
                    "reducedPrice", pack == null ? 0 : round2(sum - pack.price),
                    "packageProductPrice", pack == null ? 0 : pack.price, "packageProductId", pack == null ? 0 : pack.id);
        });
        on("/book/show.do", r -> {
            User u = r.userOrNull();
            Book b = textbook(r.i("id"));
            return m("imgUrl", r.abs(b.imgUrl), "name", b.name, "desc", b.desc,
                    "isFavorited", u != null && u.favBooks.contains(b.id),
                    "offlineJourneyBook", units(u, b.units), "onlineJourneyBook", units(u, b.online));
        });
        on("/book/favorite.do", r -> {
            User u = r.user();
            Book b = textbook(r.i("id"));
            boolean cancel = Boolean.parseBoolean(r.s("isCancel"));
            if (cancel) u.favBooks.remove(b.id);
            else u.favBooks.add(b.id);
            return b.name + (cancel ? " 已取消收藏" : " 已收藏");
        });
        on("/journey/favorite.do", r -> {
            User u = r.user();
            List<String> ids = split(r.need("ids"));
            for (String id : ids) journey(id);
            boolean cancel = Boolean.parseBoolean(r.s("isCancel"));
            for (String id : ids) {
                u.favJourneys.remove(id);
                if (!cancel) u.favJourneys.add(id);
            }
            return (cancel ? "已取消收藏 " : "已收藏 ") + ids.size() + " 本";
        });
        on("/journey/cancelFavorite.do", r -> {
            User u = r.user();
            Journey j = journey(r.need("id"));
            u.favJourneys.remove(j.id);
            return "已取消收藏 1 本";
        });
        on("/bookshelf/favorite.do", r -> {
            User u = r.user();
            List<Journey> js = new ArrayList<>();
            for (String id : u.favJourneys) js.add(0, cat.journey(id));
            return shelf(r, u, js);
        });
        on("/bookshelf/reading.do", r -> {
            User u = r.user();
            List<Journey> js = studied(u, false);
            js.sort(Comparator.comparingLong((Journey j) -> u.progress.get(j.id).learningTime).reversed());
            return shelf(r, u, js);
        });
        on("/bookshelf/haveRead.do", r -> {
            User u = r.user();
            List<Journey> js = studied(u, true);
            js.sort(Comparator.comparingLong((Journey j) -> u.progress.get(j.id).finishTime).reversed());
            return shelf(r, u, js);
        });
        on("/bookshelf/bought.do", r -> {
            User u = r.user();
            List<Integer> ids = new ArrayList<>(u.bought.keySet());
            ids.sort(Comparator.comparingLong((Integer id) -> u.bought.get(id)[0]).reversed());
            return page(map(ids, id -> productBean(r, u, cat.product(id))), r.i("pageNum", 0), false);
        });
    }

    private Object checkVersion(Req r) {
        String client = r.s("version");
        Catalogue.Version newest = cat.versions.get(0);
        boolean force = false;
        for (Catalogue.Version v : cat.versions) {
            if (compareVersions(v.version, newest.version) > 0) newest = v;
            if (v.force && compareVersions(v.version, client) > 0) force = true;
        }
        boolean need = compareVersions(newest.version, client) > 0;
        return m("needUpdate", need, "forceUpdate", need && force, "description", newest.description,
                "androidUpdateUrl", r.abs(newest.url));
    }

    /** Compares dotted versions part by part as numbers ("1.3.01" equals "1.3.1"). */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\D+"), y = b.split("\\D+");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length && !x[i].isEmpty() ? Long.parseLong(x[i]) : 0;
            long q = i < y.length && !y[i].isEmpty() ? Long.parseLong(y[i]) : 0;
            if (p != q) return Long.compare(p, q);
        }
        return 0;
    }

    private List<Object> units(User u, List<Catalogue.Unit> list) {
        return map(list, x -> {
            Journey j = cat.journey(x.journeyId);
            return m("id", j.id, "name", j.ename, "unitName", x.unitName, "isBought", hasBought(u, j.id),
                    "isFree", j.free, "isFinished", finished(u, j));
        });
    }

    private Map<String, Object> shelf(Req r, User u, List<Journey> js) {
        return m("journeyBooks", page(map(js, j -> bookBean(r, u, j)), r.i("pageNum", 0), true));
    }

    private List<Journey> studied(User u, boolean done) {
        return filter(cat.journeys, j -> u.progress.containsKey(j.id) && finished(u, j) == done);
    }

    // ---- study: modules, dubbing -----------------------------------------------------------------

    private void studyRoutes() {
        on("/journey/detail.do", r -> {
            User u = r.user();
            Journey j = journey(r.need("id"));
            access(u, j);
            List<Object> mods = new ArrayList<>();
            states(u, j).forEach((type, state) -> mods.add(m("type", type, "state", state)));
            return m("favorited", u.favJourneys.contains(j.id), "moduleStatus", mods, "journeyBook", bookBean(r, u, j),
                    "practiceEntrance", r.abs(cat.config.practiceEntrance.replace("{id}", j.id)),
                    "readingEntrance", r.abs(cat.config.readingEntrance.replace("{id}", j.id)));
        });
        on("/journey/study/dubbing.do", r -> {
            Journey j = journey(r.need("id"));
            access(r.user(), j);
            Clip c = clip(j);
            return m("ename", j.ename, "cname", j.cname, "coverUrl", r.abs(c.coverUrl), "videoUrl", r.abs(c.videoUrl),
                    "audioUrl", r.abs(c.audioUrl), "sentences", map(c.sentences, s -> m("englishText", s.en, "chineseText", s.cn)));
        });
        on("/journey/study/dubbing/questions.do", r -> {
            Journey j = journey(r.need("id"));
            access(r.user(), j);
            Clip c = clip(j);
            List<Object> sentences = new ArrayList<>();
            for (int i = 0; i < c.sentences.size(); i++) {
                Catalogue.Sentence s = c.sentences.get(i);
                sentences.add(m("rank", i + 1, "englishText", s.en, "chineseText", s.cn,
                        "voiceStart", clock(s.start), "voiceEnd", clock(s.end)));
            }
            return m("videoUrl", r.abs(c.videoUrl), "coverUrl", r.abs(c.coverUrl), "sentences", sentences);
        });
        on("/journey/study/dubbing/preSubmit.do", r -> {
            User u = r.user();
            Journey j = journey(r.need("id"));
            access(u, j);
            Clip c = clip(j);
            JsonObject data = json(r.need("data"));
            u.pending.put(j.id, data);
            return evaluate(r, c, data, c.videoUrl);
        });
        on("/journey/study/submit.do", this::submit);
        on("/user/dubbing.do", r -> String.valueOf(r.user().dubbings.size()));
        on("/user/dubbing/list.do", r -> {
            User u = r.user();
            return m("dubbingList", page(map(u.dubbings, d -> {
                Journey j = cat.journey(d.journeyId);
                return m("id", d.id, "ename", j.ename, "levelDesc", levelDesc(j), "coverThumbnailUrl", r.abs(j.coverUrl),
                        "star", d.star, "updateTime", d.updateTime);
            }), r.i("pageNum", 0), false));
        });
        on("/user/dubbing/delete.do", r -> {
            User u = r.user();
            List<String> ids = split(r.need("ids"));
            int before = u.dubbings.size();
            u.dubbings.removeIf(d -> ids.contains(d.id));
            return "已删除 " + (before - u.dubbings.size()) + " 个配音";
        });
        on("/user/dubbing/detail.do", r -> {
            User u = r.user();
            String id = r.need("id");
            Dubbing d = first(u.dubbings, x -> x.id.equals(id));
            if (d == null) throw new ApiError(404, "配音不存在");
            Journey j = cat.journey(d.journeyId);
            Product p = cat.productFor(j.id);
            return m("dubbing", evaluate(r, clip(j), d.answers, d.videoUrl),
                    "hasExpired", !j.free && !hasBought(u, j.id), "productOnline", j.free || p != null && p.online,
                    "shareInfo", share(r, u, j, d), "journeyBookId", j.id);
        });
    }

    /**
     * A module is finished: it becomes state 2 and the next one 1. For DUBBING the recording is
     * saved as a dubbing of the user (data: the preSubmit answers and "videoUrl", the uploaded
     * video); its share info is the answer.
     */
    private Object submit(Req r) {
        User u = r.user();
        Journey j = journey(r.need("id"));
        access(u, j);
        String module = r.need("module");
        List<String> mods = cat.modules(j);
        int i = mods.indexOf(module);
        if (i < 0) throw new ApiError(300, "该绘本没有模块：" + module);
        JsonObject data = r.s("data").isEmpty() ? new JsonObject() : json(r.s("data"));
        Progress pr = u.progress.computeIfAbsent(j.id, k -> new Progress(initialStates(j)));
        long t = now();
        pr.states.put(module, 2);
        if (i + 1 < mods.size() && pr.states.get(mods.get(i + 1)) == 0) pr.states.put(mods.get(i + 1), 1);
        pr.learningTime = t;
        if (pr.finishTime == 0 && !pr.states.containsValue(0) && !pr.states.containsValue(1)) pr.finishTime = t;
        u.studyDays.add(LocalDate.now().toString());
        if ("PRACTICE".equals(module) && data.has("rightAnswerCount")) {
            pr.rightAnswerCount = data.get("rightAnswerCount").getAsInt();
        }
        if (!"DUBBING".equals(module)) return m("module", module, "state", 2);
        Clip c = clip(j);
        Dubbing d = new Dubbing();
        d.id = "d" + (nextDubbing++);
        d.journeyId = j.id;
        d.answers = data.has("answers") ? data : u.pending.getOrDefault(j.id, data);
        d.videoUrl = data.has("videoUrl") ? data.get("videoUrl").getAsString() : c.videoUrl;
        d.star = (Integer) evaluate(r, c, d.answers, d.videoUrl).get("star");
        d.updateTime = t;
        u.dubbings.add(0, d);
        pr.dubbingStar = Math.max(pr.dubbingStar, d.star);
        return m("extras", m("shareInfo", share(r, u, j, d), "cname", j.cname, "coverUrl", r.abs(c.coverUrl), "ename", j.ename));
    }

    /**
     * Scores a dubbing from the client's answers ({answers: [{oralScoreDetails: {standardScore,
     * fluency, integrity, pronunciation}}]}, scores 0-100, one answer per sentence): stars are the
     * average over 20, and sentences under 60 are the ones to improve.
     */
    private Map<String, Object> evaluate(Req r, Clip c, JsonObject data, String video) {
        JsonArray answers = data.has("answers") && data.get("answers").isJsonArray() ? data.getAsJsonArray("answers") : new JsonArray();
        double std = 0, flu = 0, itg = 0, pro = 0;
        List<Object> improve = new ArrayList<>();
        for (int i = 0; i < answers.size(); i++) {
            JsonObject a = answers.get(i).isJsonObject() ? answers.get(i).getAsJsonObject() : new JsonObject();
            JsonObject o = a.has("oralScoreDetails") && a.get("oralScoreDetails").isJsonObject() ? a.getAsJsonObject("oralScoreDetails") : a;
            double s = num(o, "standardScore");
            std += s;
            flu += num(o, "fluency");
            itg += num(o, "integrity");
            pro += num(o, "pronunciation");
            if (s < 60 && i < c.sentences.size()) {
                improve.add(m("enText", c.sentences.get(i).en, "cnText", c.sentences.get(i).cn, "star", stars(s)));
            }
        }
        int n = Math.max(1, answers.size());
        return m("coverUrl", r.abs(c.coverUrl), "videoUrl", r.abs(video), "star", stars(std / n),
                "resultMap", m("fluency", stars(flu / n), "integrity", stars(itg / n), "pronunciation", stars(pro / n)),
                "toImproveList", improve);
    }

    private Map<String, Object> share(Req r, User u, Journey j, Dubbing d) {
        return m("shareTitle", u.nickname + "的配音作品《" + j.ename + "》", "shareContent",
                "获得 " + d.star + " 颗星，快来听听吧！", "shareUrl", r.abs(d.videoUrl));
    }

    private Map<String, Integer> initialStates(Journey j) {
        Map<String, Integer> s = new LinkedHashMap<>();
        for (String mod : cat.modules(j)) s.put(mod, s.isEmpty() ? 1 : 0);
        return s;
    }

    private Map<String, Integer> states(User u, Journey j) {
        Progress pr = u == null ? null : u.progress.get(j.id);
        return pr == null ? initialStates(j) : pr.states;
    }

    private void access(User u, Journey j) {
        if (!j.free && !hasBought(u, j.id)) throw new ApiError(310, "请先购买该绘本");
    }

    private Clip clip(Journey j) {
        if (j.clip == null) throw new ApiError(404, "该绘本没有配音");
        return cat.clips.get(j.clip);
    }

    // ---- orders ----------------------------------------------------------------------------------

    private void orderRoutes() {
        on("/order/confirmation.do", r -> cat.orderNotice);
        on("/order/confirm.do", r -> {
            User u = r.user();
            Order o;
            if (!r.s("orderId").isEmpty() && r.l("orderId") > 0) {
                o = order(u, r.l("orderId"));
                if (!"unpaid".equals(status(o))) throw new ApiError(405, "订单不是待支付状态");
            } else {
                Product p = product(r.i("productId"));
                if (!p.online) throw new ApiError(405, "商品已下架");
                o = new Order();
                o.id = ++nextOrder;
                o.userId = u.id;
                o.productId = p.id;
                o.createdAt = now();
                o.number = "RJ" + new SimpleDateFormat("yyyyMMdd").format(new Date(o.createdAt)) + o.id;
                orders.put(o.id, o);
            }
            Product p = cat.product(o.productId);
            double total = total(p);
            return m("orderId", o.id, "products", map(cat.members(p), q -> productBean(r, u, q)),
                    "totalPrice", total, "reducedPrice", round2(total - p.price), "finalPrice", p.price);
        });
        on("/order/pay.do", r -> {
            Order o = order(r.user(), r.l("orderId"));
            String type = r.need("payType");
            if (!type.equals("wechatPay") && !type.equals("aliPay")) throw new ApiError(300, "不支持的支付方式");
            if (!"unpaid".equals(status(o))) throw new ApiError(405, "订单不是待支付状态");
            o.payType = type;
            Product p = cat.product(o.productId);
            String nonce = randomToken().substring(0, 16), time = String.valueOf(now() / 1000), prepay = "prepay-" + o.number;
            // Neither payment answer can start a real payment: the WeChat fields hold a fixed
            // appid and partnerid and a SHA-256 of prepayid, nonce and timestamp in place of a
            // merchant signature, and the Alipay orderInfo is an unsigned string of three fields
            // without the app_id, biz_content and sign a real Alipay order string carries. Here an
            // order becomes paid only through markPaid.
            return m("wechatPay", m("appid", "rj-stand-in", "partnerid", "rj-stand-in", "prepayid", prepay,
                            "packageStr", "Sign=WXPay", "noncestr", nonce, "timestamp", time, "sign", sha256(prepay + nonce + time)),
                    "aliPay", m("orderInfo", "out_trade_no=" + o.number + "&total_amount="
                            + String.format(Locale.ROOT, "%.2f", p.price) + "&subject=" + p.name));
        });
        on("/order/pay/confirm.do", r -> m("hasPaid", "paid".equals(status(order(r.user(), r.l("orderId"))))));
        on("/order/cancel.do", r -> {
            Order o = order(r.user(), r.l("orderId"));
            if (!"unpaid".equals(status(o))) throw new ApiError(405, "订单不能取消");
            o.status = "canceled";
            return "订单已取消";
        });
        on("/order/delete.do", r -> {
            Order o = order(r.user(), r.l("orderId"));
            if ("unpaid".equals(status(o))) throw new ApiError(405, "请先取消订单");
            o.deleted = true;
            return "订单已删除";
        });
        on("/order/show.do", r -> {
            User u = r.user();
            Order o = order(u, r.l("orderId"));
            String st = status(o);
            Product p = cat.product(o.productId);
            boolean owns = owns(u, p);
            double total = total(p);
            return m("orderNumber", o.number, "orderStatus", st, "canCancel", "unpaid".equals(st), "hasBought", owns,
                    "productOnline", p.online, "productId", p.id, "productExpired", "paid".equals(st) && !owns,
                    "products", map(cat.members(p), q -> productBean(r, u, q)), "originalPrice", total,
                    "orderPrice", p.price, "reducedPrice", round2(total - p.price), "bookingTime", o.createdAt,
                    "payExpireTime", o.createdAt + PAY_WINDOW);
        });
        on("/order/list.do", r -> {
            User u = r.user();
            List<Order> mine = filter(new ArrayList<>(orders.values()), o -> o.userId.equals(u.id) && !o.deleted);
            Collections.reverse(mine);
            return m("orders", page(map(mine, o -> {
                Product p = cat.product(o.productId);
                return m("orderId", o.id, "orderNumber", o.number, "orderStatus", status(o), "orderPrice", p.price,
                        "bookingTime", o.createdAt, "products", map(cat.members(p), q -> productBean(r, u, q)));
            }), r.i("pageNum", 0), false));
        });
    }

    private Order order(User u, long id) {
        Order o = orders.get(id);
        if (o == null || !o.userId.equals(u.id) || o.deleted) throw new ApiError(404, "订单不存在");
        return o;
    }

    /** The order's status; an unpaid order past its pay window is cancelled. */
    private static String status(Order o) {
        if ("unpaid".equals(o.status) && now() > o.createdAt + PAY_WINDOW) o.status = "canceled";
        return o.status;
    }

    private double total(Product p) {
        double t = 0;
        for (Product q : cat.members(p)) t += q.price;
        return t;
    }

    /** Buying p (or its package members) from time t; buying again extends a running validity. */
    private void grant(User u, Product p, long t) {
        for (Product q : cat.members(p)) {
            long[] old = u.bought.get(q.id);
            boolean running = valid(old);
            long expire = q.validity == 0 || running && old[1] == 0 ? 0
                    : (running ? old[1] : t) + q.validity * DAY;
            u.bought.put(q.id, new long[]{t, expire});
        }
    }

    // ---- shared views and helpers ----------------------------------------------------------------

    /** A journey book as BookContentBean, with the user's state when logged in. */
    private Map<String, Object> bookBean(Req r, User u, Journey j) {
        Progress pr = u == null ? null : u.progress.get(j.id);
        String current = null;
        if (pr != null) for (Map.Entry<String, Integer> e : pr.states.entrySet()) if (e.getValue() == 1 && current == null) current = e.getKey();
        return m("id", j.id, "ename", j.ename, "cname", j.cname, "level", cat.levelName(j.levelId), "levelDesc", levelDesc(j),
                "tags", j.tags, "coverThumbnailUrl", r.abs(j.coverUrl), "isFree", j.free, "isFinished", finished(u, j),
                "hasBought", hasBought(u, j.id), "recommendTime", j.recommendTime, "wordCount", j.wordCount,
                "briefVideo", r.abs(j.briefVideo), "learningTime", pr == null ? 0L : pr.learningTime, "moduleName", current,
                "finishTime", pr == null ? 0L : pr.finishTime, "dubbingStar", pr == null ? 0 : pr.dubbingStar,
                "questionTotal", j.questionTotal, "rightAnswerCount", pr == null ? 0 : pr.rightAnswerCount);
    }

    /** A product as ProductBean, with the user's purchase when there is one. */
    private Map<String, Object> productBean(Req r, User u, Product p) {
        long[] b = u == null ? null : u.bought.get(p.id);
        List<String> ids = cat.journeysOf(p);
        return m("id", p.id, "name", p.name, "coverThumbnailUrl", r.abs(p.coverUrl), "coverThumbnailUrl1", r.abs(p.thumbUrl),
                "price", p.price, "validity", p.validity, "journeyBookTotal", ids.size(), "bookTotal", ids.size(),
                "readBookCount", countFinished(u, ids), "buyTime", b == null ? 0L : b[0], "expireTime", b == null ? 0L : b[1],
                "hasExpired", b != null && !valid(b), "online", p.online);
    }

    private String levelDesc(Journey j) {
        return cat.levelName(j.levelId) + " · " + j.cname;
    }

    private boolean finished(User u, Journey j) {
        Progress pr = u == null ? null : u.progress.get(j.id);
        return pr != null && pr.finishTime > 0;
    }

    private int countFinished(User u, List<String> ids) {
        int n = 0;
        for (String id : ids) if (finished(u, cat.journey(id))) n++;
        return n;
    }

    private static boolean valid(long[] b) {
        return b != null && (b[1] == 0 || b[1] > now());
    }

    private boolean hasBought(User u, String journeyId) {
        if (u == null) return false;
        for (Map.Entry<Integer, long[]> e : u.bought.entrySet()) {
            if (valid(e.getValue()) && cat.product(e.getKey()).journeyIds.contains(journeyId)) return true;
        }
        return false;
    }

    /** The user holds a running purchase of p (of every member, for a package). */
    private boolean owns(User u, Product p) {
        if (u == null) return false;
        for (Product q : cat.members(p)) if (!valid(u.bought.get(q.id))) return false;
        return true;
    }

    private Journey journey(String id) {
        Journey j = cat.journey(id);
        if (j == null) throw new ApiError(404, "绘本不存在");
        return j;
    }

    private Product product(int id) {
        Product p = cat.product(id);
        if (p == null) throw new ApiError(404, "商品不存在");
        return p;
    }

    private Book textbook(int id) {
        Book b = cat.book(id);
        if (b == null) throw new ApiError(404, "教材不存在");
        return b;
    }

    /** Page pageNum (0-based) of the list: content, first, last, and totalElements when asked. */
    private Map<String, Object> page(List<?> all, int pageNum, boolean withTotal) {
        int n = Math.max(0, pageNum), from = Math.min(all.size(), n * cat.pageSize), to = Math.min(all.size(), from + cat.pageSize);
        Map<String, Object> m = m("content", new ArrayList<>(all.subList(from, to)), "first", n == 0, "last", to >= all.size());
        if (withTotal) m.put("totalElements", all.size());
        return m;
    }

    private static JsonObject json(String s) {
        try {
            JsonElement e = new JsonParser().parse(s);
            if (e.isJsonObject()) return e.getAsJsonObject();
        } catch (RuntimeException ignored) {
            // reported below
        }
        throw new ApiError(300, "data 不是 JSON 对象");
    }

    private static double num(JsonObject o, String k) {
        JsonElement e = o.get(k);
        try {
            return e != null && e.isJsonPrimitive() ? e.getAsDouble() : 0;
        } catch (NumberFormatException ex) {
            return 0;
        }
    }

    static int stars(double score) {
        return (int) Math.max(0, Math.min(5, Math.round(score / 20)));
    }

    /** Milliseconds as "HH:mm:ss,SSS", the form the recording screen parses. */
    static String clock(int ms) {
        return String.format(Locale.ROOT, "%02d:%02d:%02d,%03d", ms / 3_600_000, ms / 60_000 % 60, ms / 1000 % 60, ms % 1000);
    }

    private static double round2(double x) {
        return Math.round(x * 100) / 100.0;
    }

    private static String mask(String mobile) {
        return mobile.substring(0, 3) + "****" + mobile.substring(7);
    }

    private static String randomToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static String sha256(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static long now() {
        return System.currentTimeMillis();
    }

    static List<String> split(String csv) {
        List<String> out = new ArrayList<>();
        for (String s : csv.split(",")) if (!s.isBlank()) out.add(s.trim());
        return out;
    }

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static <T> List<Object> map(List<T> list, Function<T, Object> f) {
        List<Object> out = new ArrayList<>();
        for (T t : list) out.add(f.apply(t));
        return out;
    }

    static <T> List<T> filter(List<T> list, Predicate<T> p) {
        List<T> out = new ArrayList<>();
        for (T t : list) if (p.test(t)) out.add(t);
        return out;
    }

    static <T> T first(List<T> list, Predicate<T> p) {
        for (T t : list) if (p.test(t)) return t;
        return null;
    }
}
