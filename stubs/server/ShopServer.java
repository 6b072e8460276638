// Stand-in for the shop's backend (闽航汇): the real server can't be had, so this small NanoHTTPD + Gson server answers
// every route of MRetrofitInterface / MRetrofitDealerInterface from data kept in memory (seeded from seed.json beside it),
// serves its own images, and lets a test set server-side state (SMS codes, shipping, reviews, token expiry) by Java calls.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.function.IntBinaryOperator;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import fi.iki.elonen.NanoHTTPD;

/**
 * All shop state lives in the one Row db: each table is a list of Rows, next to plain sections
 * such as site, version, hot and privacy. Every route runs on the server's lock and returns data
 * that serve() wraps as {code, msg, data}. New ids of every table come from the one counter seq,
 * so an id is unique across tables.
 */
public class ShopServer {

    /** A stored row: a JSON object whose scalars are kept as strings. */
    public static class Row extends LinkedHashMap<String, Object> {
        /**
         * Takes alternating keys and values, so ("id", "7", "num", "2") puts two entries; an odd
         * count throws when it reads the value after the last key.
         */
        Row with(Object... kv) { for (int i = 0; i < kv.length; i += 2) put((String) kv[i], kv[i + 1]); return this; }
        /**
         * A missing key or a null value reads as "", so equals checks against "" also match rows
         * that lack the field.
         */
        String s(String k) { Object v = get(k); return v == null ? "" : String.valueOf(v); }
        /**
         * Goes through num(), so a missing or unparsable value counts as 0.
         */
        double d(String k) { return num(s(k)); }
        /**
         * The cast truncates, so "2.9" gives 2 and a missing value gives 0.
         */
        int i(String k) { return (int) d(k); }
        /**
         * A missing list is created and stored before it is returned, so callers can add to it at
         * once; a value that isn't a list throws ClassCastException here.
         */
        @SuppressWarnings("unchecked") <T> List<T> l(String k) { Object v = get(k); if (v == null) put(k, v = new ArrayList<>()); return (List<T>) v; }
    }

    /**
     * The code ends up in the reply's "code" field: fail() uses 1, user() uses -1 for no or
     * unknown token and -2 for an expired one.
     */
    static class Fail extends RuntimeException { final int code; Fail(int c, String m) { super(m); code = c; } }
    /**
     * Wraps a route result that serve() sends as it is, without the {code, msg, data} envelope;
     * only upload/image uses it.
     */
    static class Raw { final Object o; Raw(Object o) { this.o = o; } }
    interface Route { Object run(Req r) throws Exception; }

    /**
     * Inner class because all() parses JSON with the outer instance's gson; dealer is set when the
     * URI contains /dealer/ and makes ownOrder match on dealer_id instead of user_id.
     */
    class Req {
        final Map<String, List<String>> p; final Map<String, String> files; final boolean dealer;
        Req(Map<String, List<String>> p, Map<String, String> files, boolean dealer) { this.p = p; this.files = files; this.dealer = dealer; }
        /**
         * First value only, trimmed; a missing key or null value gives "", so routes test
         * isEmpty() and never null.
         */
        String p(String k) { List<String> v = p.get(k); return v == null || v.isEmpty() || v.get(0) == null ? "" : v.get(0).trim(); }
        /** every value of k and k[], JSON arrays inside a field opened up, empty values dropped */
        List<String> all(String k) {
            List<String> out = new ArrayList<>();
            for (String key : new String[]{k, k + "[]"})
                for (String v : p.getOrDefault(key, Collections.<String>emptyList())) {
                    // A value starting with "[" is parsed as a JSON array and run through conv, so
                    // "[6,7]" yields "6" and "7"; any other value is used as one trimmed string.
                    List<?> vs = v.trim().startsWith("[") ? (List<?>) conv(gson.fromJson(v, List.class)) : Collections.singletonList(v.trim());
                    // Example: cart_ids=5 together with cart_ids[]=[6,7] gives 5, 6, 7, in that
                    // order.
                    for (Object o : vs) if (o != null && !o.toString().isEmpty()) out.add(o.toString());
                }
            return out;
        }
    }

        /**
         * Milliseconds in a day; access tokens last 7 of them and refresh tokens 30.
         */
        static final long DAY = 86400000L;
    /**
     * The one server handed out by start(); main() builds its own without looking at it.
     */
    private static ShopServer running;

    /**
     * serializeNulls keeps null fields such as data and attr in the JSON; disableHtmlEscaping
     * keeps <, > and = literal in the detail HTML and the query-string URLs.
     */
    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    /**
     * Keyed by the path after "api/", for example "goods/list" or "dealer/order/index".
     */
    private final Map<String, Route> routes = new HashMap<>();
    /**
     * Token to a Row of user_id and exp in milliseconds; each access row also keeps its refresh
     * token under "refresh" so logout can drop both.
     */
    private final Map<String, Row> access = new HashMap<>(), refresh = new HashMap<>();
    /**
     * sms holds only the latest code sent to each mobile; regions maps ids from city2.json to
     * their names for address rows.
     */
    private final Map<String, String> sms = new HashMap<>(), regions = new HashMap<>();
    /**
     * Uploaded bytes keyed by their URL path with its leading "/", served by serve() before any
     * route is looked up.
     */
    private final Map<String, byte[]> stored = new HashMap<>();
    private final Random random = new Random();
    private final NanoHTTPD http;
    private String base;
    private Row db;
    /**
     * Set to 1000 by reset(), so the first id handed out after it is "1001".
     */
    private int seq;

    /** Starts (once per JVM) on a free port and points the app's base-URL setting at it. */
    public static synchronized ShopServer start() {
        // Port 0 lets the system pick a free port, and daemon threads keep the server from holding
        // the JVM open after the tests.
        if (running == null) start(0, true);
        return running;
    }

    private static ShopServer start(int port, boolean daemon) {
        ShopServer s = new ShopServer(port);
        try {
            s.http.start(NanoHTTPD.SOCKET_READ_TIMEOUT, daemon);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        // Built from the real listening port, which is only known once start() has returned.
        s.base = "http://localhost:" + s.http.getListeningPort() + "/";
        // Must follow setting base: reset() puts base into the seed text and into every image URL.
        s.reset();
        System.setProperty("minhanhui.base_url", s.base);
        return running = s;
    }

    public static void main(String[] args) {
        // Port from the first argument, else 8080; non-daemon threads keep the process alive after
        // main returns.
        System.out.println("stand-in shop server at " + start(args.length > 0 ? Integer.parseInt(args[0]) : 8080, false).baseUrl());
    }

    private ShopServer(int port) {
        // Bound to localhost only; every request goes through ShopServer.serve.
        http = new NanoHTTPD("localhost", port) {
            @Override
            public Response serve(IHTTPSession s) { return ShopServer.this.serve(s); }
        };
        routes();
        try {
            // Both this file and the seed are read by paths relative to the working directory, so
            // the server has to be started from the directory that holds src and stubs.
            walkRegions(conv(gson.fromJson(text("src/main/assets/city2.json"), Object.class)));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- Java calls for tests and the start (never reachable from the app) ----
    public String baseUrl() { return base; }
    /**
     * Null when no code was sent, or after register, bind-mobile or change-password has used it
     * up.
     */
    public synchronized String smsCode(String mobile) { return sms.get(mobile); }
    /** tokens of a stored user, as register answers them */
    public synchronized Map<String, Object> login(String mobile) { return issue(userByMobile(mobile)); }
    /**
     * Exp 0 makes the next call with this token answer -2 while the token stays known, so
     * user/access-token can still renew it with the refresh token.
     */
    public synchronized void expireAccessToken(String token) { Row a = access.get(token); if (a != null) a.put("exp", 0L); }
    public synchronized void setVersion(String version) { ((Row) db.get("version")).put("android_version", version); }
    /**
     * The list is new but its rows are the live ones, so changing a row changes the server's
     * state.
     */
    public synchronized List<Map<String, Object>> rows(String table) { return new ArrayList<Map<String, Object>>(t(table)); }

    public synchronized void shipOrder(String orderId) {
        Row o = byId("orders", orderId);
        // Only status 1 or 2 (已付款 or 确认支付 in status()) can move to shipped.
        if (o == null || !"12".contains(o.s("status"))) throw new IllegalStateException("order " + orderId + " can't ship");
        // Status 3 is 已发货; the buyer gets an order message (type 2).
        status(o, "3"); msg(o.s("user_id"), "2", "您的订单" + o.s("order_no") + "已发货");
    }

    /**
     * Status 1 makes the show appear in the public show/index list.
     */
    public synchronized void reviewShow(String showId, int status) { byId("shows", showId).put("review_status", String.valueOf(status)); }

    /** a TV asks to log in: returns the text of the QR code it shows */
    public synchronized String createTvLogin() {
        // 32 hex digits; the row's time in milliseconds lets tv/scan reject the code after ten
        // minutes.
        String token = UUID.randomUUID().toString().replace("-", "");
        t("tv").add(new Row().with("token", token, "status", "created", "user_id", "", "time", System.currentTimeMillis()));
        // The QR text is a JSON object such as {"token":"…","scene":"tv_login"}, which tv/scan and
        // tv/confirm expect back as the token field.
        return gson.toJson(new Row().with("token", token, "scene", "tv_login"));
    }

    /**
     * Answers created, scanned or confirmed, and "" for an unknown token; the tokens handed out on
     * confirm stay in the row and can be read through rows("tv").
     */
    public synchronized String tvStatus(String token) { Row s = find("tv", "token", token); return s == null ? "" : s.s("status"); }

    /** back to the seed data; tokens, codes and uploads are dropped */
    public synchronized void reset() {
        try {
            // The literal {base} in the seed text becomes this server's URL before parsing, so
            // seed links point at it.
            db = (Row) conv(gson.fromJson(text("stubs/server/seed.json").replace("{base}", base), Object.class));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        seq = 1000; access.clear(); refresh.clear(); sms.clear(); stored.clear();
        // Levels count parents, so a root category is 0 and its child 1.
        for (Row c : t("categories")) c.with("level", level(c), "img_url", base + "static/c" + c.s("id") + ".png", "big_img_url", base + "static/cb" + c.s("id") + ".png");
        for (Row g : t("goods")) {
            String id = g.s("id");
            // The goods password is "MH" plus the id padded to six digits, so goods 7 gets
            // MH000007; goods/pwd and pwd/parse look goods up by it.
            g.with("pic_url", base + "static/g" + id + ".png", "pwd", String.format("MH%06d", g.i("id")),
                    "detail", "<p>" + g.s("name") + "，精选用料，做工考究。</p><p><img src=\"" + base + "static/gd" + id + "_1.png\"/></p>");
            List<String> gallery = g.l("gallery"), imgs = g.l("detail_imgs");
            for (int i = 1; i <= 3; i++) gallery.add(base + "static/g" + id + "_" + i + ".png");
            for (int i = 1; i <= 2; i++) imgs.add(base + "static/gd" + id + "_" + i + ".png");
            int n = 0;
            // SKU hashes are the goods id, "-" and the SKU's index, so the second SKU of goods 7
            // is "7-1"; hashOf turns a seed's SKU index into this hash.
            for (Row k : skus(g)) k.put("hash", id + "-" + n++);
        }
        for (Row u : t("users")) u.put("avatar_url", base + "static/avatar" + u.s("id") + ".png");
        // Fills province, city and district names from the region ids.
        for (Row a : t("addresses")) names(a);
        for (Row c : t("carts")) c.put("hash", hashOf(c));
        // Seeded orders are only templates: the table is emptied and each one is built again by
        // makeOrder, so totals, details and order numbers come out as for a submitted order, with
        // new ids.
        List<Row> seeded = new ArrayList<>(t("orders"));
        t("orders").clear();
        for (Row s : seeded) {
            List<Row> lines = s.l("lines");
            for (Row l : lines) l.put("hash", hashOf(l));
            Row o = makeOrder(byId("users", s.s("user_id")), byId("addresses", s.s("address_id")), lines, "");
            if (s.containsKey("discount")) {
                // The discount counts tenths: 8.5 on a 199.00 order gives 199 × 8.5 / 10 = 169.15,
                // rounded to 169 and stored as "169.00".
                double now = Math.round(o.d("before_update_price") * s.d("discount") / 10);
                o.with("discount", s.d("discount"), "total_price", money(now), "after_update_price", money(now));
            }
            o.put("is_paid", s.s("is_paid"));
            // Orders that reached status 2 or later get a pay price and time, 4 or later also a
            // confirm time, before their status is set.
            if (s.i("status") >= 2) { o.put("pay_price", o.s("total_price")); stamp(o, "pay_time"); }
            if (s.i("status") >= 4) stamp(o, "confirm_time");
            status(o, s.s("status"));
        }
        // Seeded messages get fresh ids and the time of the reset.
        for (Row m : t("messages")) { m.with("id", nid(), "type_cn", typeCn(m.s("type"))); stamp(m, "created_at"); }
        for (Row h : t("history")) h.put("id", nid());
        // Each seeded show's images move into the show_imgs table with new ids and pictures
        // numbered from 1 per show; labels get ids that point at their image.
        for (Row s : t("shows")) {
            int k = 0;
            for (Row i : s.<Row>l("imgs")) {
                String id = nid();
                for (Row l : i.<Row>l("labels")) l.with("id", nid(), "show_img_id", id, "created_at", now());
                t("show_imgs").add(new Row().with("id", id, "dealer_id", s.s("dealer_id"), "show_id", s.s("id"), "pic_url", base + "static/show" + s.s("id") + "_" + ++k + ".png", "labels", i.get("labels")));
            }
            // Dropping imgs leaves show_imgs as the only place images live; showOut gathers them
            // by show_id.
            s.remove("imgs");
        }
    }

    // ---- HTTP ----
    private NanoHTTPD.Response serve(NanoHTTPD.IHTTPSession s) {
        String uri = s.getUri();
        try {
            // Any /static/ path gets a generated picture, whether or not the seed names it.
            if (uri.startsWith("/static/")) return png(tile(uri));
            // A request without the text parameter throws here and answers 500.
            if (uri.equals("/qrcode.png")) return png(qr(s.getParameters().get("text").get(0)));
            if (uri.equals("/site/privacy")) return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.OK, "text/html; charset=utf-8", privacy());
            // The body is the same kind of generated picture bytes as /static/, sent with the
            // package-archive type.
            if (uri.startsWith("/download/")) return bin("application/vnd.android.package-archive", tile(uri));
            // The type comes from the extension, so an upload stored as /uploads/…/1001.png is
            // sent as image/png.
            if (stored.containsKey(uri)) return bin("image/" + uri.substring(uri.lastIndexOf('.') + 1), stored.get(uri));
            Map<String, String> files = new HashMap<>();
            // NanoHTTPD keeps header names in lower case; adding a charset makes parseBody read
            // the form and multipart text as UTF-8, which the Chinese field values need.
            s.getHeaders().computeIfPresent("content-type", (k, v) -> v.contains("charset") ? v : v + "; charset=UTF-8");
            // For multipart bodies, files gets the temporary file path of each part under the
            // part's key.
            if (s.getMethod() == NanoHTTPD.Method.POST) s.parseBody(files);
            // NanoHTTPD keeps every part that has a Content-Type (OkHttp's text parts too) as a file named name, name2, name3...
            for (Map.Entry<String, List<String>> e : s.getParameters().entrySet()) {
                // k counts the values of this name that had a file part, so the k-th of them is
                // found under name, name2, name3 and so on; values without a file don't move the
                // count.
                int k = 0;
                for (ListIterator<String> it = e.getValue().listIterator(); it.hasNext(); ) {
                    String v = it.next(), key = k == 0 ? e.getKey() : e.getKey() + (k + 1);
                    if (!files.containsKey(key)) continue;
                    k++;
                    // Only a null value, which a text part kept as a file leaves, is replaced by
                    // the file's text; a real upload keeps its file name as the value, which
                    // upload/image reads as the original name.
                    if (v == null) it.set(files.get(key).isEmpty() ? "" : new String(Files.readAllBytes(Paths.get(files.get(key))), StandardCharsets.UTF_8));
                }
            }
            // Only the text after the first "api/" picks the route, so any prefix before it works,
            // for example /v1/api/goods/list.
            int i = uri.indexOf("api/");
            Route route = i < 0 ? null : routes.get(uri.substring(i + 4));
            if (route == null) return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.NOT_FOUND, "text/plain", "not found");
            // Dealer handling comes from the URI alone, so a path such as /api/dealer/order/index
            // switches ownOrder to dealer_id.
            Req r = new Req(s.getParameters(), files, uri.contains("/dealer/"));
            Object out;
            // One lock for every route and for the public test methods, since they all change the
            // shared db, token and code maps.
            synchronized (this) {
                try {
                    Object data = route.run(r);
                    out = data instanceof Raw ? ((Raw) data).o : new Row().with("code", 0, "msg", "ok", "data", data);
                } catch (Fail f) {
                    // A Fail still answers HTTP 200, with its code and message and null data.
                    out = new Row().with("code", f.code, "msg", f.getMessage(), "data", null);
                }
            }
            return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.OK, "application/json; charset=utf-8", gson.toJson(out));
        } catch (Exception e) {
            e.printStackTrace();
            return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.INTERNAL_ERROR, "text/plain", String.valueOf(e));
        }
    }

    private synchronized String privacy() { return "<html><head><meta charset=\"utf-8\"/><title>隐私条例</title></head><body>" + db.get("privacy") + "</body></html>"; }

    private void on(String path, Route r) { routes.put(path, r); }

    private void routes() {
        // catalogue
        on("index/index", r -> {
            List<Row> cats = new ArrayList<>();
            for (String root : new String[]{"1", "2"}) {
                Row c = byId("categories", root);
                cats.add(new Row().with("id", root, "parent_id", "0", "name", c.s("name"), "img_url", c.s("img_url"), "big_img_url", c.s("big_img_url"), "list", children(root)));
            }
            List<Row> goods = new ArrayList<>(t("goods"));
            // Top goods first; the sort is stable, so goods with the same is_top keep their seed
            // order.
            goods.sort(Comparator.comparingDouble(g -> -g.d("is_top")));
            return new Row().with("cat_list", cats, "sliders", t("banners"), "goods_list", items(goods));
        });
        // Filters by one cat_id only, taken from the first value.
        on("goods/list", r -> page(items(findGoods(r, Collections.singletonList(r.p("cat_id")))), r));
        // Every given category has to match (an AND), and the tags are the children of category 3
        // that hold at least one goods found; the break adds each tag once.
        Route goodsIndex = r -> {
            List<Row> found = findGoods(r, r.all("cat_id"));
            Row page = page(items(found), r);
            for (Row c : children("3"))
                for (Row g : found) if (inCat(g, c.s("id"))) { page.l("tags").add(new Row().with("id", c.s("id"), "name", c.s("name"), "parentId", "3")); break; }
            return page;
        };
        on("goods/index", goodsIndex);
        on("goods/search", goodsIndex);
        on("goods/detail", r -> detail(goods(r.p("goods_id"))));
        on("goods/pwd", r -> {
            // code() picks the part between the first two "~", so "复制~MH000007~打开" is looked up as
            // MH000007.
            Row g = find("goods", "pwd", code(r.p("pwd")));
            if (g == null) throw fail("口令无效");
            return detail(g);
        });
        on("goods/qrcode", r -> {
            // The link leads to the goods page, and the qrcode field points at this server's
            // /qrcode.png, which draws it.
            String url = base + "goods?goodsId=" + goods(r.p("goods_id")).s("id");
            return new Row().with("qrcode", qrUrl(url), "url", url);
        });
        // The flat list of all categories, each with the level set by reset().
        on("category/index", r -> t("categories"));
        // search
        on("search/related", r -> {
            String kw = r.p("keywords");
            List<String> out = new ArrayList<>();
            if (kw.isEmpty()) return out;
            // Up to ten goods names or aliases that contain the keyword come first; hot words that
            // contain it are added after them without that cap, and no text appears twice.
            for (Row g : t("goods")) for (String n : new String[]{g.s("name"), g.s("name_alias")}) if (n.contains(kw) && !out.contains(n) && out.size() < 10) out.add(n);
            for (Object h : db.l("hot")) if (h.toString().contains(kw) && !out.contains(h.toString())) out.add(h.toString());
            return out;
        });
        on("search/history", r -> {
            Row u = guest(r);
            List<Row> out = new ArrayList<>();
            // Guests get an empty list; for a user the newest search comes first, since ids only
            // grow.
            if (u != null) for (Row h : t("history")) if (h.s("user_id").equals(u.s("id"))) out.add(new Row().with("id", h.s("id"), "keywords", h.s("keywords")));
            out.sort(Comparator.comparingInt(h -> -h.i("id")));
            return out;
        });
        on("search/hot", r -> db.l("hot"));
        on("search/history-delete", r -> {
            Row u = user(r);
            String id = r.p("history_id");
            // An empty history_id clears all of the user's history; when nothing was removed the
            // call fails.
            if (!t("history").removeIf(h -> h.s("user_id").equals(u.s("id")) && (id.isEmpty() || h.s("id").equals(id)))) throw fail("记录不存在");
            return new Row();
        });
        on("pwd/parse", r -> {
            String code = code(r.p("pwd"));
            Row g = find("goods", "pwd", code), share = find("shares", "code", code);
            List<Row> items = new ArrayList<>();
            if (g != null) {
                items.add(new Row().with("goods_id", g.s("id"), "goods_name", g.s("name"), "goods_pic", g.s("pic_url"), "price", price(g), "num", "1", "max_num", stock(g), "attr", null));
            } else if (share != null) {
                // A share code needs a logged-in user: its lines are added to that user's own
                // cart.
                Row u = user(r);
                for (Row l : share.<Row>l("items")) {
                    Row gg = byId("goods", l.s("goods_id"));
                    // Lines whose goods is gone or out of stock are skipped.
                    if (gg == null || lineStock(gg, l.s("hash")) <= 0) continue;
                    Row line = line(u, gg, l.s("hash"));
                    // The quantity is capped by stock: 2 in the cart plus 3 shared with 4 in stock
                    // gives 4.
                    line.put("num", String.valueOf(Math.min(lineStock(gg, l.s("hash")), line.i("num") + l.i("num"))));
                    items.add(cartOut(line));
                }
            } else throw fail("口令无效");
            // The page size equals the item count (at least 1), so every item fits on page 1.
            return new Row().with("scene", g != null ? "goods" : "cart", "data", pageOf(items, 1, Math.max(1, items.size())));
        });
        // cart
        on("cart/add", r -> {
            Row u = user(r), g = goods(r.p("goods_id"));
            // Goods without SKUs always use the hash "", whatever attr_hash says.
            String h = skus(g).isEmpty() ? "" : r.p("attr_hash");
            if (!skus(g).isEmpty() && sku(g, h) == null) throw fail("请选择规格");
            Row line = find(u, g, h);
            // At least 1 is added to any quantity already in the cart: 2 there and num "0" gives
            // 3.
            int n = Math.max(1, (int) num(r.p("num"))) + (line == null ? 0 : line.i("num"));
            // The check uses the new total, so repeated adds can't go past the stock.
            if (n > lineStock(g, h)) throw fail("库存不足");
            line(u, g, h).put("num", String.valueOf(n));
            return new Row();
        });
        on("cart/edit", r -> {
            Row u = user(r);
            // carts is a JSON array of objects with cart_id, num and, when the SKU changes,
            // attr_hash; a missing field means an empty array.
            for (Object o : (List<?>) conv(gson.fromJson(r.p("carts").isEmpty() ? "[]" : r.p("carts"), List.class))) {
                Row e = (Row) o, c = ownCart(u, e.s("cart_id")), g = goods(c.s("goods_id"));
                String h = c.s("hash");
                if (e.get("attr_hash") != null) {
                    h = e.s("attr_hash");
                    if (!skus(g).isEmpty() && sku(g, h) == null) throw fail("请选择规格");
                }
                // The quantity is kept between 1 and the stock; with no stock at all the call
                // fails on the next line.
                int stock = lineStock(g, h), n = Math.min(stock, Math.max(1, e.i("num")));
                if (stock <= 0) throw fail("库存不足");
                Row other = find(u, g, h);
                // Moving a line to an SKU that is already in the cart merges the two: 1 and 2 with
                // stock 5 become one line of 3, and the other line is deleted.
                if (other != null && other != c) { n = Math.min(stock, n + other.i("num")); t("carts").remove(other); }
                c.with("hash", h, "num", String.valueOf(n));
            }
            return new Row();
        });
        on("cart/index", r -> {
            // Guests get an empty page; lines show newest first.
            Row u = guest(r);
            List<Row> out = new ArrayList<>();
            if (u != null) for (Row c : t("carts")) if (c.s("user_id").equals(u.s("id"))) out.add(c);
            out.sort(Comparator.comparingInt(c -> -c.i("id")));
            List<Row> items = new ArrayList<>();
            for (Row c : out) items.add(cartOut(c));
            return page(items, r);
        });
        on("cart/delete", r -> {
            Row u = user(r);
            // Lines are removed one by one, so an unknown id fails the call after the ids before
            // it are already gone.
            for (String id : r.all("cart_id")) t("carts").remove(ownCart(u, id));
            return new Row();
        });
        on("cart/pwd", r -> {
            Row u = user(r);
            List<Row> items = new ArrayList<>();
            for (String id : r.all("cart_ids")) { Row c = ownCart(u, id); items.add(new Row().with("goods_id", c.s("goods_id"), "hash", c.s("hash"), "num", c.s("num"))); }
            if (items.isEmpty()) throw fail("请选择商品");
            String code;
            // Draws codes until one is not yet in shares; pwd/parse later finds the share by this
            // code.
            do code = Long.toString(Math.abs(random.nextLong()), 36).toUpperCase().substring(0, 8); while (find("shares", "code", code) != null);
            t("shares").add(new Row().with("code", code, "user_id", u.s("id"), "items", items));
            return code;
        });
        // orders
        on("order/preview", r -> {
            Row u = user(r);
            double total = 0;
            List<Row> items = new ArrayList<>();
            // cartLines fails first when a line holds more than its stock, or when no line was
            // chosen.
            for (Row c : cartLines(u, r)) { Row it = cartOut(c); total += it.d("price") * it.d("num"); items.add(it); }
            return new Row().with("total_price", money(total), "goods_list", items);
        });
        on("order/submit", r -> {
            Row u = user(r), a = find("addresses", "id", r.p("address_id"));
            // The address has to exist and belong to the buyer.
            if (a == null || !a.s("user_id").equals(u.s("id"))) throw fail("请选择收货地址");
            List<Row> lines = cartLines(u, r);
            Row o = makeOrder(u, a, lines, r.p("remark"));
            // Only after the order is built are the stock lowered, sale_num raised and the cart
            // lines removed.
            for (Row l : lines) {
                Row g = goods(l.s("goods_id"));
                addStock(g, l.s("hash"), -l.i("num"));
                g.put("sale_num", String.valueOf(g.i("sale_num") + l.i("num")));
                t("carts").remove(l);
            }
            msg(u.s("id"), "2", "订单" + o.s("order_no") + "已提交，请尽快付款");
            // The dealer comes from the buyer's parent_dealer_id; a buyer without one gets no
            // dealer message.
            if (!o.s("dealer_id").isEmpty()) msg(o.s("dealer_id"), "2", "新订单" + o.s("order_no") + "待处理");
            return o;
        });
        Route orderList = r -> {
            Row u = r.dealer ? dealer(r) : user(r);
            String st = r.p("status"), kw = r.p("keywords");
            List<Row> out = new ArrayList<>();
            for (Row o : t("orders")) {
                // Each side only sees its own orders that it hasn't hidden; the dealer flag picks
                // the id field and the hidden flag.
                if (!o.s(r.dealer ? "dealer_id" : "user_id").equals(u.s("id")) || o.s(r.dealer ? "dealer_deleted" : "user_deleted").equals("1")) continue;
                // Status 7 is no status of its own: it selects orders with status 1 or 2.
                if (!st.isEmpty() && !(st.equals("7") ? "12".contains(o.s("status")) : st.equals(o.s("status")))) continue;
                if (!kw.isEmpty() && !matches(o, kw)) continue;
                out.add(o);
            }
            out.sort(Comparator.comparingInt(o -> -o.i("id")));
            return page(out, r);
        };
        on("order/index", orderList);
        on("dealer/order/index", orderList);
        on("order/detail", r -> ownOrder(r, user(r)));
        on("dealer/order/detail", r -> ownOrder(r, dealer(r)));
        on("order/confirm", r -> {
            // Only a shipped order (status 3) can be confirmed, which moves it to 4 (已完成).
            Row o = ownOrder(r, user(r));
            if (!o.s("status").equals("3")) throw fail("订单未发货");
            status(o, "4"); stamp(o, "confirm_time");
            msg(o.s("dealer_id"), "2", "订单" + o.s("order_no") + "已确认收货");
            return new Row();
        });
        Route delete = r -> {
            Row o = ownOrder(r, r.dealer ? dealer(r) : user(r));
            // An unpaid order (status 0) is cancelled: stock and sale_num are put back, it becomes
            // status 5 and is hidden for both sides, and the other side gets a message.
            if (o.s("status").equals("0")) {
                for (Row d : o.<Row>l("details")) {
                    Row g = byId("goods", d.s("goods_id"));
                    if (g == null) continue;
                    // Lines without an SKU carry a null attr and put the stock back on the goods
                    // itself.
                    addStock(g, d.get("attr") == null ? "" : ((Row) d.get("attr")).s("hash"), d.i("num"));
                    g.put("sale_num", String.valueOf(g.i("sale_num") - d.i("num")));
                }
                status(o, "5"); o.with("user_deleted", "1", "dealer_deleted", "1");
                msg(o.s(r.dealer ? "user_id" : "dealer_id"), "2", "订单" + o.s("order_no") + "已取消");
            } else if (o.s("status").equals("4")) o.put(r.dealer ? "dealer_deleted" : "user_deleted", "1");
            else throw fail("该订单当前不能删除");
            return new Row();
        };
        on("order/delete", delete);
        on("dealer/order/delete", delete);
        on("order/pay", r -> {
            // The path has no /dealer/, so a copy of the request with the dealer flag set makes
            // ownOrder match the order's dealer_id.
            Row o = ownOrder(new Req(r.p, r.files, true), dealer(r));
            // Only a finished order whose pay_status is still 0 can be marked as paid.
            if (!o.s("status").equals("4") || !o.s("pay_status").equals("0")) throw fail("当前不能支付尾款");
            o.put("pay_status", "1");
            return new Row();
        });
        on("order/user-pay", r -> {
            Row o = ownOrder(r, user(r));
            // The buyer's payment only sets is_paid; the status stays 0 until the dealer confirms
            // it through dealer/order/submit.
            if (!o.s("status").equals("0") || o.s("is_paid").equals("1")) throw fail("订单不可支付");
            o.put("is_paid", "1");
            msg(o.s("dealer_id"), "2", "订单" + o.s("order_no") + "买家已付款，请确认收款");
            return new Row();
        });
        on("dealer/order/submit", r -> {
            Row o = ownOrder(r, dealer(r));
            if (!o.s("status").equals("0")) throw fail("订单状态已改变");
            double paid = num(r.p("pay_price"));
            // Any positive amount is accepted, whatever the order's total.
            if (paid <= 0) throw fail("请输入收款金额");
            status(o, "2"); o.with("pay_price", money(paid), "is_paid", "1"); stamp(o, "pay_time");
            msg(o.s("user_id"), "2", "经销商已确认收款，订单" + o.s("order_no") + "待发货");
            return new Row();
        });
        on("dealer/order/modify-price", r -> {
            Row o = ownOrder(r, dealer(r));
            if (!o.s("status").equals("0")) throw fail("只能修改待支付订单的价格");
            double now = num(r.p("total_price")), ratio = now / o.d("before_update_price");
            // The new total has to lie between the floor of 70% of the original and the original:
            // for 199.00 that is 139 to 199.
            if (now <= 0 || now < Math.floor(o.d("before_update_price") * 0.7) || ratio > 1) throw fail("价格需在原价的7折到原价之间");
            // The discount is stored in tenths to one place: 150 out of 199 is 0.7537, rounded to
            // 75 and divided by 10 to give 7.5.
            o.with("total_price", money(now), "after_update_price", money(now), "discount", Math.round(ratio * 100) / 10.0);
            msg(o.s("user_id"), "2", "订单" + o.s("order_no") + "价格已修改为" + money(now));
            return new Row();
        });
        on("dealer/customer/orders", r -> {
            Row d = dealer(r), c = byId("users", r.p("user_id"));
            // Only customers who registered with this dealer's invitation code count as its
            // customers.
            if (c == null || !c.s("parent_dealer_id").equals(d.s("id"))) throw fail("不是您的客户");
            List<Row> out = new ArrayList<>();
            for (Row o : t("orders")) if (o.s("user_id").equals(c.s("id")) && o.s("dealer_id").equals(d.s("id")) && !o.s("dealer_deleted").equals("1")) out.add(o);
            out.sort(Comparator.comparingInt(o -> -o.i("id")));
            return page(out, r);
        });
        on("dealer/customer/index", r -> {
            Row d = dealer(r);
            String kw = r.p("keywords");
            List<Row> out = new ArrayList<>();
            for (Row u : t("users")) {
                // An empty keyword matches every customer, since every string contains "".
                if (!u.s("parent_dealer_id").equals(d.s("id")) || !(u.s("nickname").contains(kw) || u.s("mobile").contains(kw))) continue;
                Row a = null;
                // Takes the first address, then any default one after it, so A, B (default), C
                // gives B.
                for (Row x : t("addresses")) if (x.s("user_id").equals(u.s("id")) && (a == null || x.s("is_default").equals("1"))) a = x;
                out.add(new Row().with("user_id", u.s("id"), "nickname", u.s("nickname"), "mobile_phone", u.s("mobile"), "avatar_url", u.s("avatar_url"), "address", a == null ? "" : full(a)));
            }
            return page(out, r);
        });
        on("dealer/poster", r -> {
            // Points at the register page with this dealer's invitation code filled in.
            String url = base + "register?invitation_code=" + dealer(r).s("invitation_code");
            return new Row().with("qrcode", qrUrl(url), "url", url);
        });
        // addresses
        on("address/index", r -> {
            Row u = user(r);
            List<Row> out = new ArrayList<>();
            for (Row a : t("addresses")) if (a.s("user_id").equals(u.s("id")) && full(a).contains(r.p("keywords"))) out.add(a);
            // Default address first, then newest id; this order holds while ids stay under
            // 1000000.
            out.sort(Comparator.comparingInt(a -> -a.i("is_default") * 1000000 - a.i("id")));
            return page(out, r);
        });
        on("address/detail", r -> ownAddress(user(r), r.p("address_id")));
        on("address/save", r -> {
            Row u = user(r);
            String id = r.p("id");
            for (String k : new String[]{"name", "mobile", "province_id", "city_id", "district_id", "street"}) if (r.p(k).isEmpty()) throw fail("请填写完整的收货信息");
            // An empty id or "0" makes a new address; any other id has to be one of the user's
            // own.
            Row a = id.isEmpty() || id.equals("0") ? new Row().with("id", nid(), "user_id", u.s("id")) : ownAddress(u, id);
            boolean first = true;
            for (Row x : t("addresses")) if (x.s("user_id").equals(u.s("id")) && x != a) first = false;
            for (String k : new String[]{"name", "mobile", "province_id", "city_id", "district_id", "street"}) a.put(k, r.p(k));
            // The user's first address always becomes the default, whatever is_default says.
            a.put("is_default", first || r.p("is_default").equals("1") ? "1" : "0");
            names(a);
            if (!t("addresses").contains(a)) t("addresses").add(a);
            // makeDefault clears the flag on the user's other addresses.
            if (a.s("is_default").equals("1")) makeDefault(u, a);
            return new Row().with("id", a.s("id"));
        });
        on("address/delete", r -> {
            Row u = user(r), a = ownAddress(u, r.p("address_id"));
            t("addresses").remove(a);
            // Deleting the default makes the user's first remaining address the default.
            if (a.s("is_default").equals("1")) for (Row x : t("addresses")) if (x.s("user_id").equals(u.s("id"))) { makeDefault(u, x); break; }
            return new Row();
        });
        on("address/set-default", r -> { Row u = user(r); makeDefault(u, ownAddress(u, r.p("address_id"))); return new Row(); });
        // account
        on("sms/send", r -> {
            String mobile = r.p("mobile");
            // Mobiles have 11 digits starting with 1.
            if (!mobile.matches("1\\d{10}")) throw fail("手机号格式不正确");
            String code = String.format("%06d", random.nextInt(1000000));
            sms.put(mobile, code);
            // The code is printed so a person running the server can type it in; tests read it
            // through smsCode().
            System.out.println("[sms] code for " + mobile + " (type " + r.p("type") + "): " + code);
            return new Row();
        });
        on("user/register", r -> {
            String mobile = r.p("mobile"), pwd = r.p("password");
            checkCode(mobile, r.p("code"));
            if (pwd.isEmpty()) throw fail("请输入密码");
            Row u = userByMobile(mobile);
            // A known mobile with the right password acts as a login and issues new tokens.
            if (u != null) {
                if (!u.s("password").equals(pwd)) throw fail("该手机号已注册，密码不正确");
            } else {
                // A new user needs the code of an approved dealer, who becomes the user's parent
                // dealer and gets a system message (type 1).
                Row d = dealerByCode(r.p("invitation_code"));
                t("users").add(u = new Row().with("id", nid(), "mobile", mobile, "password", pwd, "nickname", r.p("nickname").isEmpty() ? mobile : r.p("nickname"),
                        "is_dealer", "0", "parent_dealer_id", d.s("id")));
                u.put("avatar_url", base + "static/avatar" + u.s("id") + ".png");
                msg(d.s("id"), "1", "新客户" + mobile + "已通过您的邀请码注册");
            }
            // Removing the code makes each SMS code work once.
            sms.remove(mobile);
            return issue(u);
        });
        on("user/register-dealer", r -> {
            String mobile = r.p("mobile"), pwd = r.p("password");
            checkCode(mobile, r.p("code"));
            if (pwd.isEmpty() || r.p("real_name").isEmpty()) throw fail("请填写完整资料");
            Row u = userByMobile(mobile), ref = dealerByCode(r.p("invitation_code"));
            // An existing account only becomes a dealer when the password matches.
            if (u != null && !u.s("password").equals(pwd)) throw fail("该手机号已注册，密码不正确");
            if (u == null) {
                t("users").add(u = new Row().with("id", nid(), "mobile", mobile, "password", pwd, "nickname", mobile, "parent_dealer_id", ref.s("id")));
                u.put("avatar_url", base + "static/avatar" + u.s("id") + ".png");
            }
            if (!u.s("is_dealer").equals("1")) {
                String code;
                // Invitation codes are MHH plus a number from 100 to 999, drawn again while taken.
                do code = "MHH" + (100 + random.nextInt(900)); while (find("users", "invitation_code", code) != null);
                // review_status 0 means dealer() keeps refusing this account until it is set to 1.
                u.with("is_dealer", "1", "real_name", r.p("real_name"), "tel", r.p("tel"), "email", r.p("email"), "address", r.p("address"),
                        "invitation_code", code, "review_status", "0");
            }
            sms.remove(mobile);
            return issue(u);
        });
        on("user/access-token", r -> {
            Row f = refresh.get(r.p("refresh_token"));
            // Renewal keeps the same refresh token, so its 30 days count from the first login.
            if (f == null || (long) f.d("exp") < System.currentTimeMillis()) throw fail("登录已失效，请重新登录");
            return grant(f.s("user_id"), r.p("refresh_token"));
        });
        on("user/logout", r -> {
            user(r);
            // user(r) has already checked the token, so the access row exists; its refresh token
            // goes with it.
            refresh.remove(access.remove(r.p("access_token")).s("refresh"));
            return new Row();
        });
        on("user/info", r -> {
            Row u = user(r), d = byId("users", u.s("parent_dealer_id"));
            // is_dealer is true only for approved dealers; users without a parent dealer get null.
            return new Row().with("is_dealer", approved(u), "parent_dealer", d == null ? null : new Row().with("name", d.s("real_name"), "tel", d.s("tel"), "invitation_code", d.s("invitation_code")));
        });
        on("user/basic-info", r -> {
            Row u = user(r);
            return new Row().with("nickname", u.s("nickname"), "mobile", u.s("mobile"), "avatar_url", u.s("avatar_url"));
        });
        on("dealer/info", r -> {
            Row u = dealer(r);
            int customers = 0;
            for (Row c : t("users")) if (c.s("parent_dealer_id").equals(u.s("id"))) customers++;
            // Counts every user whose parent dealer this is, with no paging.
            return new Row().with("invitation_code", u.s("invitation_code"), "customer_count", String.valueOf(customers));
        });
        on("user/nickname", r -> {
            if (r.p("nickname").isEmpty()) throw fail("昵称不能为空");
            user(r).put("nickname", r.p("nickname"));
            return new Row();
        });
        on("user/avatar", r -> {
            if (r.p("avatar_url").isEmpty()) throw fail("请上传头像");
            // Only the URL is stored; upload/image is the call that stores the picture itself.
            user(r).put("avatar_url", r.p("avatar_url"));
            return r.p("avatar_url");
        });
        on("user/bind-mobile", r -> {
            Row u = user(r), other = userByMobile(r.p("mobile"));
            // The code has to be the one sent to the new mobile.
            checkCode(r.p("mobile"), r.p("code"));
            if (other != null && other != u) throw fail("该手机号已被其他账号绑定");
            u.put("mobile", r.p("mobile"));
            sms.remove(r.p("mobile"));
            return r.p("mobile");
        });
        on("user/change-password", r -> {
            Row u = user(r);
            // Either the old password or an SMS code sent to the current mobile is needed.
            if (!r.p("old_password").isEmpty()) {
                if (!r.p("old_password").equals(u.s("password"))) throw fail("原密码不正确");
            } else checkCode(u.s("mobile"), r.p("code"));
            if (r.p("password").length() < 6) throw fail("新密码至少6位");
            u.put("password", r.p("password"));
            sms.remove(u.s("mobile"));
            return new Row();
        });
        on("upload/image", r -> {
            String tmp = r.files.get("file"), name = r.p("file");
            // This reply has the shape {state, url} without the usual envelope, which is why it is
            // wrapped in Raw.
            if (tmp == null) return new Raw(new Row().with("state", "未收到文件"));
            byte[] b = Files.readAllBytes(Paths.get(tmp));
            String ext = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1).toLowerCase() : "";
            // The URL is relative and dated, and an unknown extension falls back to jpg.
            String url = "uploads/" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + "/" + nid() + "." + (ext.matches("jpe?g|png|gif|webp") ? ext : "jpg");
            // Stored with a leading "/" so serve() finds it by the request path.
            stored.put("/" + url, b);
            return new Raw(new Row().with("state", "SUCCESS", "url", url));
        });
        // messages, help, site
        on("msg/index", r -> {
            Row u = user(r);
            List<Row> out = new ArrayList<>();
            for (Row m : t("messages")) if (m.s("user_id").equals(u.s("id")) && m.s("content").contains(r.p("keywords"))) out.add(m);
            out.sort(Comparator.comparingInt(m -> -m.i("id")));
            return page(out, r);
        });
        on("msg/read", r -> {
            Row u = user(r);
            // Every id has to be the user's; marking stops at the first one that isn't.
            for (String id : r.all("msg_id")) ownMsg(u, id).put("is_read", "1");
            return new Row();
        });
        on("msg/delete", r -> { t("messages").remove(ownMsg(user(r), r.p("msg_id"))); return new Row(); });
        // All help articles on one page.
        on("help/index", r -> pageOf(t("help"), 1, Math.max(1, t("help").size())));
        on("help/detail", r -> {
            Row h = byId("help", r.p("help_id"));
            if (h == null) throw fail("文章不存在");
            return h;
        });
        on("feedback/add", r -> {
            Row u = user(r);
            String content = r.p("content");
            // Content has to be 1 to 300 characters, with at most three pictures.
            if (content.isEmpty() || content.length() > 300) throw fail("请输入300字以内的反馈内容");
            List<String> pics = r.all("pic_list");
            if (pics.size() > 3) throw fail("最多上传3张图片");
            t("feedback").add(new Row().with("id", nid(), "user_id", u.s("id"), "mobile_phone", r.p("mobile_phone"), "content", content, "pic_list", pics));
            return new Row();
        });
        on("site/info", r -> db.get("site"));
        on("site/version", r -> db.get("version"));
        // TV login
        on("tv/scan", r -> {
            Row u = user(r), s = find("tv", "token", r.p("token"));
            // 600000 ms is the ten-minute life of a TV code; a code already confirmed can't be
            // scanned again.
            if (s == null || System.currentTimeMillis() - (long) s.d("time") > 600000 || s.s("status").equals("confirmed")) throw fail("二维码已失效");
            s.with("status", "scanned", "user_id", u.s("id"));
            return new Row();
        });
        on("tv/confirm", r -> {
            Row u = user(r), s = find("tv", "token", r.p("token"));
            // Only the user who scanned can confirm.
            if (s == null || !s.s("status").equals("scanned") || !s.s("user_id").equals(u.s("id"))) throw fail("请重新扫码");
            // The new tokens are stored on the session row for the TV side to pick up.
            s.with("status", "confirmed", "tokens", issue(u));
            return new Row();
        });
        // buyer shows
        Route shows = r -> {
            Row u = r.dealer ? dealer(r) : guest(r);
            String sid = r.p("show_id");
            List<Row> out = new ArrayList<>();
            for (Row s : t("shows")) {
                boolean own = u != null && s.s("dealer_id").equals(u.s("id"));
                // Dealers see all their own shows; everyone else sees approved shows (status 1)
                // and, only when asking for one show_id, a dealer's own unapproved show.
                if ((r.dealer ? own : s.s("review_status").equals("1") || own && !sid.isEmpty()) && (sid.isEmpty() || s.s("id").equals(sid))) out.add(showOut(s));
            }
            // Asking for a show that isn't visible to the caller fails instead of answering an
            // empty page.
            if (!sid.isEmpty() && out.isEmpty()) throw fail("该买家秀不存在");
            out.sort(Comparator.comparingInt(s -> -s.i("id")));
            return page(out, r);
        };
        on("show/index", shows);
        on("dealer/show/index", shows);
        on("dealer/show/add", r -> {
            Row d = dealer(r);
            List<Row> imgs = new ArrayList<>();
            for (String id : r.all("show_img_ids")) {
                Row i = ownImg(d, id);
                // An image can belong to one show only.
                if (!i.s("show_id").isEmpty()) throw fail("图片已被使用");
                imgs.add(i);
            }
            if (imgs.isEmpty()) throw fail("请选择图片");
            // A new show waits for review (status 0) and stays out of the public list until
            // reviewShow sets 1.
            Row s = new Row().with("id", nid(), "dealer_id", d.s("id"), "content", r.p("content"), "review_status", "0");
            t("shows").add(s);
            for (Row i : imgs) i.put("show_id", s.s("id"));
            return new Row().with("id", s.s("id"));
        });
        on("dealer/show/img-add", r -> {
            Row d = dealer(r);
            if (r.p("pic_url").isEmpty()) throw fail("请上传图片");
            Row i = new Row().with("id", nid(), "dealer_id", d.s("id"), "show_id", "", "pic_url", r.p("pic_url"), "labels", new ArrayList<Row>());
            t("show_imgs").add(i);
            // Answers a list holding the one new image.
            return Collections.singletonList(imgOut(i));
        });
        on("dealer/show/label-save", r -> {
            Row i = ownImg(dealer(r), r.p("show_img_id")), l = null;
            // A label_id that matches no label, an empty one included, makes a new label.
            for (Row x : i.<Row>l("labels")) if (x.s("id").equals(r.p("label_id"))) l = x;
            if (l == null) i.l("labels").add(l = new Row().with("id", nid(), "show_img_id", i.s("id"), "created_at", now()));
            // x and y go through num(), so "0.5" is kept as "0.5" and text that isn't a number
            // becomes "0.0".
            l.with("name", r.p("name"), "goods_id", r.p("goods_id"), "x", String.valueOf(num(r.p("x"))), "y", String.valueOf(num(r.p("y"))));
            return new Row().with("label_id", l.s("id"));
        });
        on("dealer/show/delete", r -> {
            Row d = dealer(r), s = byId("shows", r.p("show_id"));
            if (s == null || !s.s("dealer_id").equals(d.s("id"))) throw fail("买家秀不存在");
            t("shows").remove(s);
            // Deleting a show also deletes its images.
            t("show_imgs").removeIf(i -> i.s("show_id").equals(s.s("id")));
            return new Row();
        });
        on("dealer/show/img-delete", r -> { t("show_imgs").remove(ownImg(dealer(r), r.p("show_img_id"))); return new Row(); });
    }

    // ---- auth ----
    private Row user(Req r) {
        String t = r.p("access_token");
        Row a = access.get(t);
        // No token or an unknown one answers -1 and an expired one -2; after logout the token is
        // unknown, so it answers -1.
        if (a == null) throw new Fail(-1, t.isEmpty() ? "请先登录" : "登录已失效，请重新登录");
        if ((long) a.d("exp") < System.currentTimeMillis()) throw new Fail(-2, "access_token已过期");
        Row u = byId("users", a.s("user_id"));
        if (u == null) throw new Fail(-1, "用户不存在");
        return u;
    }

    /** the user, or null for a guest (no or unknown token); an expired token still answers -2 */
    private Row guest(Req r) {
        try {
            return user(r);
        } catch (Fail f) {
            if (f.code == -2) throw f;
            return null;
        }
    }

    private Row dealer(Req r) {
        Row u = user(r);
        // The message tells a dealer still under review apart from a user who isn't a dealer.
        if (!approved(u)) throw fail(u.s("is_dealer").equals("1") ? "经销商资料审核中" : "非经销商");
        return u;
    }

    private static boolean approved(Row u) { return u.s("is_dealer").equals("1") && u.s("review_status").equals("1"); }

    private Row issue(Row u) {
        String f = UUID.randomUUID().toString().replace("-", "");
        // Each login gets a new refresh token for 30 days.
        refresh.put(f, new Row().with("user_id", u.s("id"), "exp", System.currentTimeMillis() + 30 * DAY));
        return grant(u.s("id"), f);
    }

    private Row grant(String userId, String f) {
        String a = UUID.randomUUID().toString().replace("-", "");
        long exp = System.currentTimeMillis() + 7 * DAY;
        access.put(a, new Row().with("user_id", userId, "exp", exp, "refresh", f));
        // The expiry fields are Unix seconds, while the stored exp values are milliseconds.
        return new Row().with("access_token", a, "access_token_expires", String.valueOf(exp / 1000), "refresh_token", f,
                "refresh_token_expires", String.valueOf((long) refresh.get(f).d("exp") / 1000));
    }

    private void checkCode(String mobile, String code) {
        // An empty code never passes, even for a mobile with no code stored; the callers remove
        // the code only after success.
        if (code.isEmpty() || !code.equals(sms.get(mobile))) throw fail("验证码错误");
    }

    private Row userByMobile(String mobile) { return find("users", "mobile", mobile); }

    private Row dealerByCode(String code) {
        // Trimmed and upper-cased, so " mhh123" finds MHH123.
        Row d = find("users", "invitation_code", code.trim().toUpperCase());
        if (d == null || !approved(d)) throw fail("邀请码不存在");
        return d;
    }

    // ---- catalogue ----
    private List<Row> findGoods(Req r, List<String> cats) {
        String kw = r.p("keywords");
        // A min or max price of 0 or less, or one missing, sets no bound.
        double min = num(r.p("min_price")), max = num(r.p("max_price"));
        List<Row> out = new ArrayList<>();
        for (Row g : t("goods")) {
            boolean ok = kw.isEmpty() || g.s("name").contains(kw) || g.s("name_alias").contains(kw);
            // Category ids "", "0" and "-1" mean no filter; every other one has to hold the goods.
            for (String c : cats) if (!c.isEmpty() && !c.equals("0") && !c.equals("-1") && !inCat(g, c)) ok = false;
            double p = num(price(g));
            if (ok && !(min > 0 && p < min) && !(max > 0 && p > max)) out.add(g);
        }
        String sort = r.p("sort");
        // Sort 2 is by lowest price, 3 by sales, anything else top goods first; sort_type 1
        // reverses sorts 2 and 3.
        Comparator<Row> cmp = sort.equals("2") ? Comparator.comparingDouble(g -> num(price(g))) : sort.equals("3") ? Comparator.comparingDouble(g -> g.d("sale_num")) : null;
        out.sort(cmp == null ? Comparator.comparingDouble(g -> -g.d("is_top")) : r.p("sort_type").equals("1") ? cmp.reversed() : cmp);
        Row u = guest(r);
        if (u != null && !kw.isEmpty()) {
            // A logged-in search moves its keyword to the top of the history: the old entry goes
            // and a new one with a higher id is added.
            t("history").removeIf(h -> h.s("user_id").equals(u.s("id")) && h.s("keywords").equals(kw));
            t("history").add(new Row().with("id", nid(), "user_id", u.s("id"), "keywords", kw));
        }
        return out;
    }

    private boolean inCat(Row g, String cat) {
        for (Object c : g.l("cats"))
            for (Row x = byId("categories", c.toString()); x != null; x = byId("categories", x.s("parent_id"))) if (x.s("id").equals(cat)) return true;
        return false;
    }

    private List<Row> children(String parent) {
        List<Row> out = new ArrayList<>();
        for (Row c : t("categories")) if (c.s("parent_id").equals(parent)) out.add(c);
        return out;
    }

    /**
     * Recurses up to the root: a category whose parent has parent_id "0" is level 1.
     */
    private int level(Row c) { return c.s("parent_id").equals("0") ? 0 : 1 + level(byId("categories", c.s("parent_id"))); }

    private Row goods(String id) {
        Row g = byId("goods", id);
        if (g == null) throw fail("商品不存在");
        return g;
    }

    private static List<Row> skus(Row g) { return g.l("skus"); }

    private static Row sku(Row g, String hash) {
        for (Row k : skus(g)) if (k.s("hash").equals(hash)) return k;
        return null;
    }

    private static int lineStock(Row g, String hash) {
        Row k = sku(g, hash);
        // Goods without SKUs answer their own stock only for the hash ""; an unknown hash answers
        // 0.
        return k != null ? k.i("stock") : skus(g).isEmpty() && hash.isEmpty() ? g.i("stock") : 0;
    }

    private static int stock(Row g) {
        // The total over all SKUs, or the goods' own stock when it has none.
        int n = skus(g).isEmpty() ? g.i("stock") : 0;
        for (Row k : skus(g)) n += k.i("stock");
        return n;
    }

    private static void addStock(Row g, String hash, int n) {
        // The hash "" changes the goods' own stock; an unknown hash changes nothing.
        Row k = hash.isEmpty() ? g : sku(g, hash);
        if (k != null) k.put("stock", String.valueOf(k.i("stock") + n));
    }

    private static String price(Row g) {
        // The lowest SKU price, so SKUs at 99 and 129 give "99.00".
        double p = skus(g).isEmpty() ? g.d("price") : Double.MAX_VALUE;
        for (Row k : skus(g)) p = Math.min(p, k.d("price"));
        return money(p);
    }

    /**
     * Seed lines name their SKU by index, which is turned into the hash reset() gave that SKU; an
     * empty sku field means no SKU.
     */
    private String hashOf(Row line) { return line.s("sku").isEmpty() ? "" : skus(byId("goods", line.s("goods_id"))).get(line.i("sku")).s("hash"); }

    private static Row skuAttr(Row g, Row k) {
        List<Row> list = new ArrayList<>(), groups = g.l("groups");
        List<Object> v = k.l("v");
        // The i-th value of the SKU is paired with the i-th attribute group's name.
        for (int i = 0; i < v.size(); i++) list.add(new Row().with("attr_group_name", groups.get(i).s("name"), "name", v.get(i)));
        // num carries the SKU's stock.
        return new Row().with("hash", k.s("hash"), "price", money(k.d("price")), "num", k.s("stock"), "pic_url", g.s("pic_url"), "attr_list", list);
    }

    private static List<Row> items(List<Row> goods) {
        List<Row> out = new ArrayList<>();
        for (Row g : goods) out.add(item(g));
        return out;
    }

    private static Row item(Row g) {
        return new Row().with("id", g.s("id"), "name", g.s("name"), "is_top", g.s("is_top"), "is_new", g.s("is_new"), "price", price(g), "pic_url", g.s("pic_url"),
                "num", String.valueOf(stock(g)), "sale_num", g.s("sale_num"), "pwd", g.s("pwd"), "gallery", g.get("gallery"));
    }

    private static Row detail(Row g) {
        List<Row> attr = new ArrayList<>(), groups = new ArrayList<>();
        double min = Double.MAX_VALUE, max = 0;
        for (Row k : skus(g)) { attr.add(skuAttr(g, k)); min = Math.min(min, k.d("price")); max = Math.max(max, k.d("price")); }
        for (Row gr : g.<Row>l("groups")) {
            List<Row> values = new ArrayList<>();
            for (Object v : gr.l("values")) values.add(new Row().with("name", v));
            groups.add(new Row().with("attr_group_name", gr.s("name"), "attr_list", values));
        }
        // Goods without SKUs show their own price as both minimum and maximum.
        if (attr.isEmpty()) min = max = g.d("price");
        // sale_num is sent as a number here, unlike in item().
        return item(g).with("detail", g.s("detail"), "min_price", money(min), "max_price", money(max), "sale_num", g.i("sale_num"),
                "attr", attr, "attr_group_list", groups, "detail_imgs", g.get("detail_imgs"));
    }

    // ---- cart and orders ----
    private Row find(Row u, Row g, String hash) {
        // A cart line is one user, one goods and one SKU hash; cart/add and cart/edit keep it that
        // way by merging.
        for (Row c : t("carts")) if (c.s("user_id").equals(u.s("id")) && c.s("goods_id").equals(g.s("id")) && c.s("hash").equals(hash)) return c;
        return null;
    }

    /** the user's cart line of that goods and SKU, made empty when missing */
    private Row line(Row u, Row g, String hash) {
        Row c = find(u, g, hash);
        if (c == null) t("carts").add(c = new Row().with("id", nid(), "user_id", u.s("id"), "goods_id", g.s("id"), "hash", hash, "num", "0"));
        return c;
    }

    private Row ownCart(Row u, String id) {
        Row c = byId("carts", id);
        if (c == null || !c.s("user_id").equals(u.s("id"))) throw fail("购物车商品不存在");
        return c;
    }

    private List<Row> cartLines(Row u, Req r) {
        List<Row> lines = new ArrayList<>();
        for (String id : r.all("cart_ids")) {
            Row c = ownCart(u, id), g = goods(c.s("goods_id"));
            // Each line is checked against the current stock, so the whole order fails when one
            // line holds too many.
            if (lineStock(g, c.s("hash")) < c.i("num")) throw fail(g.s("name") + "库存不足");
            lines.add(c);
        }
        if (lines.isEmpty()) throw fail("请选择商品");
        return lines;
    }

    private Row cartOut(Row c) {
        Row g = byId("goods", c.s("goods_id"));
        String h = c.s("hash");
        Row k = g == null ? null : sku(g, h);
        // A line whose goods is gone shows empty names, price "0.00" and max_num 0.
        int max = g == null ? 0 : lineStock(g, h);
        return new Row().with("cart_id", c.s("id"), "goods_id", c.s("goods_id"), "goods_name", g == null ? "" : g.s("name"), "goods_pic", g == null ? "" : g.s("pic_url"),
                "price", k != null ? money(k.d("price")) : g == null ? "0.00" : money(g.d("price")), "num", c.s("num"), "max_num", max,
                "attr", k == null ? null : skuAttr(g, k));
    }

    private Row makeOrder(Row u, Row a, List<Row> lines, String remark) {
        String id = nid();
        double total = 0;
        List<Row> details = new ArrayList<>();
        for (Row l : lines) {
            Row g = goods(l.s("goods_id")), k = sku(g, l.s("hash"));
            // The price is read now, so later price changes don't touch existing orders.
            double p = k != null ? k.d("price") : g.d("price");
            total += p * l.i("num");
            details.add(new Row().with("id", nid(), "goods_id", g.s("id"), "goods_name", g.s("name"), "pic_url", g.s("pic_url"),
                    "num", l.s("num"), "price", money(p), "total_price", money(p * l.i("num")), "attr", k == null ? null : skuAttr(g, k)));
        }
        String t = money(total);
        // The order number is MH, the current date and the id; discount 10.0 means full price in
        // tenths.
        Row o = new Row().with("id", id, "order_no", "MH" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + id, "user_id", u.s("id"), "dealer_id", u.s("parent_dealer_id"),
                "name", a.s("name"), "mobile_phone", a.s("mobile"), "address", full(a), "remark", remark, "total_price", t, "before_update_price", t, "after_update_price", t,
                "discount", 10.0, "pay_price", "0.00", "is_paid", "0", "pay_status", "0", "user_deleted", "0", "dealer_deleted", "0");
        o.with("pay_time", "", "pay_time_cn", "", "confirm_time", "", "confirm_time_cn", "");
        stamp(o, "created_at"); status(o, "0");
        o.put("details", details);
        t("orders").add(o);
        return o;
    }

    private Row ownOrder(Req r, Row u) {
        Row o = byId("orders", r.p("order_id"));
        // The dealer flag picks which id has to match, so a buyer can't read another buyer's order
        // and a dealer only sees orders of its own customers.
        if (o == null || !o.s(r.dealer ? "dealer_id" : "user_id").equals(u.s("id"))) throw fail("订单不存在");
        return o;
    }

    private static void status(Row o, String s) {
        // The status is an index into the names, so "3" gives 已发货; a value outside 0 to 5 throws.
        o.with("status", s, "status_cn", new String[]{"待支付", "已付款", "确认支付", "已发货", "已完成", "已取消"}[Integer.parseInt(s)]);
    }

    private static boolean matches(Row o, String kw) {
        // A keyword matches the order number, the receiver's name or any goods name in it.
        if (o.s("order_no").contains(kw) || o.s("name").contains(kw)) return true;
        for (Row d : o.<Row>l("details")) if (d.s("goods_name").contains(kw)) return true;
        return false;
    }

    // ---- addresses, messages, shows ----
    private Row ownAddress(Row u, String id) {
        Row a = byId("addresses", id);
        if (a == null || !a.s("user_id").equals(u.s("id"))) throw fail("地址不存在");
        return a;
    }

    private void makeDefault(Row u, Row a) {
        for (Row x : t("addresses")) if (x.s("user_id").equals(u.s("id"))) x.put("is_default", x == a ? "1" : "0");
    }

    private void names(Row a) {
        for (String k : new String[]{"province", "city", "district"}) {
            // Both branches name the field district_id, province_id or city_id.
            String id = a.s(k.equals("district") ? "district_id" : k + "_id");
            // An id not found in city2.json shows as 地区 followed by the id.
            a.put(k, regions.containsKey(id) ? regions.get(id) : "地区" + id);
        }
    }

    private void walkRegions(Object o) {
        // Recurses through each region's "list", so every level of the region tree lands in one
        // map.
        if (o instanceof List) for (Object x : (List<?>) o) if (x instanceof Row) { regions.put(((Row) x).s("id"), ((Row) x).s("name")); walkRegions(((Row) x).get("list")); }
    }

    private static String full(Row a) { return a.s("province") + a.s("city") + a.s("district") + a.s("street"); }

    private void msg(String userId, String type, String content) {
        // An empty user id sends nothing, as for a buyer without a dealer.
        if (userId.isEmpty()) return;
        Row m = new Row().with("id", nid(), "user_id", userId, "type", type, "type_cn", typeCn(type), "content", content, "is_read", "0");
        stamp(m, "created_at");
        t("messages").add(m);
    }

    /**
     * Type 2 is order and 3 review; every other type, 1 included, is a system message.
     */
    private static String typeCn(String type) { return type.equals("2") ? "订单消息" : type.equals("3") ? "审核消息" : "系统消息"; }

    private Row ownMsg(Row u, String id) {
        Row m = byId("messages", id);
        if (m == null || !m.s("user_id").equals(u.s("id"))) throw fail("消息不存在");
        return m;
    }

    private Row ownImg(Row d, String id) {
        Row i = byId("show_imgs", id);
        if (i == null || !i.s("dealer_id").equals(d.s("id"))) throw fail("图片不存在");
        return i;
    }

    /**
     * The image id is sent twice, as id and as show_img_id.
     */
    private static Row imgOut(Row i) { return new Row().with("id", i.s("id"), "show_img_id", i.s("id"), "pic_url", i.s("pic_url"), "labels", i.get("labels")); }

    private Row showOut(Row s) {
        List<Row> imgs = new ArrayList<>();
        for (Row i : t("show_imgs")) if (i.s("show_id").equals(s.s("id"))) imgs.add(imgOut(i));
        return new Row().with("id", s.s("id"), "content", s.s("content"), "review_status", s.s("review_status"), "img_list", imgs);
    }

    // ---- store helpers ----
    private List<Row> t(String table) { return db.l(table); }

    private Row find(String table, String key, String value) {
        // The first matching row wins; the value "" also matches rows that lack the key.
        for (Row m : t(table)) if (m.s(key).equals(value)) return m;
        return null;
    }

    private Row byId(String table, String id) { return find(table, "id", id); }

    /**
     * One counter for all tables, so no two rows share an id.
     */
    private String nid() { return String.valueOf(++seq); }

    private static Fail fail(String msg) { return new Fail(1, msg); }

    private Row page(List<?> all, Req r) {
        int size = (int) num(r.p("limit"));
        // The page number is at least 1 and the size defaults to 10.
        return pageOf(all, Math.max(1, (int) num(r.p("page"))), size > 0 ? size : 10);
    }

    private static Row pageOf(List<?> all, int no, int size) {
        // 25 items in pages of 10: page 3 takes items 20 to 24, end_flag is true and page_count 3;
        // a page past the end gives no items.
        int from = Math.min(all.size(), (no - 1) * size), to = Math.min(all.size(), from + size);
        return new Row().with("tags", new ArrayList<Row>(), "items", new ArrayList<>(all.subList(from, to)), "end_flag", to >= all.size(), "total_count", String.valueOf(all.size()),
                "page_count", (all.size() + size - 1) / size, "page_no", no, "page_size", size);
    }

    private static String code(String text) {
        String[] parts = text.split("~");
        // Text without "~" is used whole.
        return (parts.length > 1 ? parts[1] : text).trim();
    }

    private static double num(String s) {
        try {
            // Empty or non-numeric text gives 0.
            return Double.parseDouble(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Always two decimals, so 169 is stored as "169.00".
     */
    private static String money(double d) { return String.format("%.2f", d); }

    /**
     * Unix seconds, as the app's time fields expect.
     */
    private static String now() { return String.valueOf(System.currentTimeMillis() / 1000); }

    private static void stamp(Row m, String field) {
        // Every timestamp has a _cn twin in readable local time.
        m.with(field, now(), field + "_cn", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
    }

    /** Gson's plain objects as rows: maps become Row, whole numbers become strings */
    static Object conv(Object o) {
        if (o instanceof Map) {
            Row m = new Row();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) m.put(String.valueOf(e.getKey()), conv(e.getValue()));
            return m;
        }
        if (o instanceof List) {
            List<Object> l = new ArrayList<>();
            for (Object x : (List<?>) o) l.add(conv(x));
            return l;
        }
        // Gson reads every JSON number as a Double: 3.0 becomes "3" and 2.5 stays "2.5"; booleans
        // and strings pass through as they are.
        if (o instanceof Double) return (Double) o == Math.rint((Double) o) ? String.valueOf(((Double) o).longValue()) : String.valueOf(o);
        return o;
    }

    private static String text(String file) throws IOException { return new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8); }

    // ---- images ----
    private String qrUrl(String text) throws IOException { return base + "qrcode.png?text=" + URLEncoder.encode(text, "UTF-8"); }

    private static byte[] qr(String text) throws Exception {
        // A 240 by 240 QR code drawn black on white.
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        return png(240, 240, (x, y) -> m.get(x, y) ? 0 : 0xFFFFFF);
    }

    /** a small striped picture whose colour comes from its name */
    private static byte[] tile(String name) throws IOException {
        // Each channel of c is 0x50 plus at most 0x7F, so at most 0xCF; adding 0x30 reaches at
        // most 0xFF and never carries into the next channel.
        int h = name.hashCode(), c = 0x505050 + (h & 0x7F7F7F), light = c + 0x303030;
        // Diagonal stripes 20 pixels wide in the two shades; paths containing banner are twice as
        // wide.
        return png(name.contains("banner") ? 320 : 160, 160, (x, y) -> (x + y) / 20 % 2 == 0 ? c : light);
    }

    private static byte[] png(int w, int h, IntBinaryOperator px) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream(), z = new ByteArrayOutputStream(), out = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            // Each scanline of PNG image data begins with a filter-type byte before its three
            // bytes per pixel.
            raw.write(0);
            for (int x = 0; x < w; x++) { int c = px.applyAsInt(x, y); raw.write(c >> 16 & 255); raw.write(c >> 8 & 255); raw.write(c & 255); }
        }
        // The image data is the zlib stream of all the scanlines together.
        try (DeflaterOutputStream d = new DeflaterOutputStream(z)) { d.write(raw.toByteArray()); }
        out.write(new byte[]{(byte) 137, 80, 78, 71, 13, 10, 26, 10});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put(new byte[]{8, 2, 0, 0, 0}).array());
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        CRC32 crc = new CRC32();
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        // As in the PNG standard, the CRC covers the chunk type and data but not the length.
        crc.update(t); crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array()); out.write(t); out.write(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    private static NanoHTTPD.Response png(byte[] b) { return bin("image/png", b); }

    private static NanoHTTPD.Response bin(String mime, byte[] b) {
        // A fixed-length reply, so the client gets the exact size of the body.
        return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.OK, mime, new ByteArrayInputStream(b), b.length);
    }
}
