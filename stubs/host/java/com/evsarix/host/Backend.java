/*
 * Runs a JDK HttpServer on a free loopback port whose one context, "/", passes every request to
 * handle. handle parses the request into a Call and looks up an Answer, first by "METHOD route"
 * and then by the route alone. It writes the reply as JSON: 404 when no answer is found or the
 * answer returns null, a Refusal's own status, or 500 for any other exception. The constructor
 * registers all routes before start() starts the server, and on() can add or replace routes
 * afterwards. Every answer runs while holding the Backend's lock, so the shared maps of users,
 * tokens, passcodes and downloads change one call at a time.
 */
package com.evsarix.host;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.function.IntFunction;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.evsarix.android.agremote.Config;
import com.evsarix.evsarix.framework.EvsarixConstant;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the platform backend that the library com.evsarix.evsarix.framework calls, which no registry
 * serves: its service, trailer, app-store, search, TV-shop and AllPay payment hosts, served by one HTTP server on
 * loopback under base/service/, base/trailer/, base/appstore/, base/search/, base/shop/ and base/allpay/ (see
 * Shop for the last two). It answers in the shapes the library's handlers parse, from the request and from what
 * earlier calls stored: a passcode login makes a user for the contact with a token valid for 30 days; favorites,
 * watched videos, shares, follows, weather subscriptions, keywords, playlists, orders and addresses are kept in
 * memory and listed back. Catalog content (videos, channels, playlists, trailers, apps, products) is made from the
 * ids, pages and keywords asked for: channels 1 to 5 are TV stations, 6 to 30 belong to the platform's users
 * user<n>@example.org, who each shared three videos of their channel; the box comes with seven of the platform's own
 * apps (com.evsarix.ott.*) installed. The payment host is billing: it answers unpaid. The passcode a real backend
 * would send is printed and returned by passcode(contact). Announcements are posted with announce(). It also
 * stands in for the remote app's push server (base/push/sendToken), which keeps the device tokens it was sent.
 * Use: Backend backend = Backend.start(); backend.pointLibrary(); backend.pointRemote(); ... backend.stop().
 * on(route, answer) adds paths.
 */
public class Backend {

    /** One request: its path after the base, its parameters (query, form or multipart) and a JSON body. */
    public static final class Call {
        public final String method;
        /** The path after the base with numeric segments as "*", e.g. "shop/api/orders/*"; they are in ids. */
        public final String route;
        public final List<String> ids = new ArrayList<>();
        public final Map<String, List<String>> params = new LinkedHashMap<>();
        public JSONObject json = new JSONObject();
        public int status = 200;

        Call(HttpExchange exchange) throws IOException, JSONException {
            method = exchange.getRequestMethod();
            Matcher number = Pattern.compile("(?<=/)\\d+(?=/|\\.json$|$)").matcher(exchange.getRequestURI().getPath().replaceAll("/+", "/").substring(1));
            StringBuffer route = new StringBuffer();
            while (number.find()) {
                ids.add(number.group());
                number.appendReplacement(route, "*");
            }
            this.route = number.appendTail(route).toString();
            form(exchange.getRequestURI().getRawQuery());
            byte[] body = exchange.getRequestBody().readAllBytes();
            String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
            if (type.startsWith("multipart/")) {
                for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote("--" + type.replaceAll(".*boundary=", "")))) {
                    int headerEnd = part.indexOf("\r\n\r\n");
                    Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
                    if (headerEnd > 0 && name.find() && name.start() < headerEnd) {
                        add(name.group(1), new String(part.substring(headerEnd + 4).replaceAll("\r\n$", "").getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                    }
                }
            } else if (type.contains("json")) {
                json = new JSONObject(new String(body, StandardCharsets.UTF_8));
            } else {
                form(new String(body, StandardCharsets.UTF_8));
            }
        }

        private void form(String encoded) {
            if (encoded != null && !encoded.isEmpty()) {
                for (String pair : encoded.split("&")) {
                    String[] kv = pair.split("=", 2);
                    add(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
                }
            }
        }

        private void add(String name, String value) {
            params.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
        }

        /** The first value of a parameter, or "". */
        public String get(String name) {
            List<String> values = params.get(name);
            return values == null ? "" : values.get(0);
        }

        public int num(String name, int otherwise) {
            try {
                return Integer.parseInt(get(name));
            } catch (NumberFormatException e) {
                return otherwise;
            }
        }

        /** Every value sent under name, name[] or name[i]. */
        public List<String> all(String name) {
            List<String> values = new ArrayList<>();
            params.forEach((key, v) -> {
                if (key.equals(name) || key.matches(Pattern.quote(name) + "\\[\\d*\\]")) {
                    values.addAll(v);
                }
            });
            return values;
        }
    }

    /** Answers one route with a JSONObject or JSONArray (or null for "no such path"). */
    public interface Answer {
        Object answer(Call call) throws Exception;
    }

    /** Ends a call with a refusal: HTTP status and message. */
    static final class Refusal extends RuntimeException {
        final int status;

        Refusal(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /** An account, with what its calls stored. */
    static final class User {
        final String contact;
        final String channelId;
        String name;
        String thumb = "";
        String fbUserId = "";
        int type;
        long expire;
        final Map<String, Map<String, Object>> lists = new HashMap<>();

        User(String contact, String channelId) {
            this.contact = contact;
            this.channelId = channelId;
            this.name = contact.replaceAll("@.*", "");
        }

        /** A stored list by name, in insertion order. */
        Map<String, Object> list(String name) {
            return lists.computeIfAbsent(name, k -> new LinkedHashMap<>());
        }
    }

    static final long DAY = 24 * 60 * 60;
    static final String CREATED = "2024-01-01 00:00:00";
    static final String APP = "com.evsarix.store.app";
    /** The platform's own apps, catalog apps 31 to 38; the box comes with the first seven installed. */
    static final List<String> PLATFORM_APPS = List.of("launcher", "alarmclock", "weather", "sensor", "agtv", "setting", "calendar", "trailer");
    static final List<String> GENRES = List.of("Action", "Comedy", "Drama", "Animation");

    private final HttpServer server;
    private final Map<String, Answer> routes = new HashMap<>();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, User> tokens = new HashMap<>();
    private final Map<String, String> passcodes = new HashMap<>();
    private final Map<String, User> cubeCodes = new HashMap<>();
    private final Map<String, String> mqttClients = new HashMap<>();
    private final Map<String, String> sourceIds = new LinkedHashMap<>();
    private final Map<String, JSONObject> madePlaylists = new HashMap<>();
    private final Map<String, Integer> downloads = new LinkedHashMap<>();
    private final Map<String, Integer> keywordCounts = new HashMap<>();
    /** The announcements posted on the platform, oldest first; announce() adds one. */
    public final List<JSONObject> announcements = new ArrayList<>();
    /** The devices registered for pushes, as "deviceType:deviceToken". */
    public final Set<String> deviceTokens = Collections.synchronizedSet(new LinkedHashSet<>());
    private final Random random = new Random();
    int serial;

    private Backend() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        accounts();
        videos();
        channelsAndPlaylists();
        layoutsAndSearch();
        trailersAndStore();
        pushServer();
        Shop.routes(this);
        for (int n = 6; n <= 30; n++) {
            User user = account("user" + n + "@example.org", String.valueOf(n));
            for (int i = 1; i <= 3; i++) {
                user.list("shared").put(String.valueOf(n * 100 + i), "post-" + i);
            }
        }
        PLATFORM_APPS.subList(0, 7).forEach(name -> downloads.put("com.evsarix.ott." + name, 1));
    }

    public static Backend start() throws IOException {
        Backend backend = new Backend();
        backend.server.start();
        return backend;
    }

    public void stop() {
        server.stop(0);
    }

    /** http://127.0.0.1:port/ */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /**
     * Points the library at this stand-in through its own settings: the test mode, the three base-URL setters, then
     * the public URL fields of the hosts that have no setter (each setter rebuilds every field, so these come last).
     * The fields are read at request time, so this works after the managers exist.
     */
    public void pointLibrary() {
        String base = baseUrl();
        EvsarixConstant.setTestMode(true);
        EvsarixConstant.setEvsarixTestServiceBaseURL(base + "service/");
        EvsarixConstant.setEvsarixTestTrailerServiceURL(base + "trailer/");
        EvsarixConstant.setEvsarixTestAppStoreServiceURL(base + "appstore/");
        EvsarixConstant.searchKeywordURL = base + "search/search";
        EvsarixConstant.historyTopKeywordURL = base + "search/history/top_word";
        EvsarixConstant.historyMyKeywordURL = base + "search/history/mine";
        EvsarixConstant.createOrderURL = base + "allpay/Mobile/CreateServerOrder";
        EvsarixConstant.verifyOtpCodeURL = base + "allpay/Mobile/VerifyOtpCode";
        String shop = base + "shop/";
        EvsarixConstant.cityListUrl = shop + "api/tw/address/cities";
        EvsarixConstant.roadListUrl = shop + "api/tw/address/streets";
        EvsarixConstant.taxonomyListUrl = shop + "api/taxonomies";
        EvsarixConstant.orderListUrl = shop + "api/orders/mine";
        EvsarixConstant.orderDetailUrl = shop + "api/orders/%s";
        EvsarixConstant.addOrderItemUrl = shop + "api/orders/%s/line_items";
        EvsarixConstant.deleteOrderItemUrl = shop + "api/orders/%s/line_items/%s?token=%s";
        EvsarixConstant.cancelOrderUrl = shop + "api/orders/%s/cancel";
        EvsarixConstant.productUrl = shop + "api/products";
        EvsarixConstant.productTaxonsUrl = shop + "/api/taxons/products"; // with the library's double slash
        EvsarixConstant.orderUrl = shop + "api/orders";
        EvsarixConstant.checkoutUrl = shop + "api/checkouts";
        EvsarixConstant.userProfileUrl = shop + "api/users";
        EvsarixConstant.userLoginUrl = shop + "api/user_token";
        EvsarixConstant.userAddressUrl = shop + "api/taiwan_address";
        EvsarixConstant.bannerListUrl = shop + "api/banners";
    }

    /** Serves a route: "service/video" for any method, or "GET shop/api/orders/*" for one method. */
    public synchronized Backend on(String route, Answer answer) {
        routes.put(route, answer);
        return this;
    }

    /** The passcode that user/contact/login/require would have sent to the contact, or null. */
    public synchronized String passcode(String contact) {
        return passcodes.get(contact);
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status;
        Object reply;
        try {
            Call call = new Call(exchange);
            synchronized (this) {
                Answer answer = routes.getOrDefault(call.method + " " + call.route, routes.get(call.route));
                reply = answer == null ? null : answer.answer(call);
                status = reply == null ? 404 : call.status;
                if (reply == null) {
                    reply = obj("success", false, "errMsg", "no such path: " + call.route);
                }
            }
        } catch (Refusal refusal) {
            status = refusal.status;
            reply = obj("success", false, "errMsg", refusal.getMessage(), "error", refusal.getMessage());
        } catch (Exception e) {
            status = 500;
            reply = obj("success", false, "errMsg", String.valueOf(e), "error", String.valueOf(e));
        }
        byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    // ---- shapes

    static JSONObject obj(Object... keysAndValues) {
        JSONObject object = new JSONObject();
        try {
            for (int i = 0; i < keysAndValues.length; i += 2) {
                object.put((String) keysAndValues[i], keysAndValues[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return object;
    }

    /** Copies the keys of more into object, replacing any there. */
    static JSONObject merge(JSONObject object, JSONObject more) {
        try {
            for (Iterator<String> keys = more.keys(); keys.hasNext(); ) {
                String key = keys.next();
                object.put(key, more.get(key));
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return object;
    }

    static JSONArray arr(Collection<?> items) {
        return new JSONArray(items);
    }

    /** The service's reply: success, errMsg and the payload. */
    static JSONObject ok(Object... payload) {
        return merge(obj("success", true, "errMsg", ""), obj(payload));
    }

    static JSONObject fail(String message) {
        return obj("success", false, "errMsg", message);
    }

    /** One page of items under key, with the paging the library reads (page and perPage or per_page). */
    static JSONObject paged(Call call, String key, List<?> all) {
        int per = Math.max(1, call.num("perPage", call.num("per_page", 10)));
        int page = Math.max(1, call.num("page", 1));
        List<?> slice = all.subList(Math.min(all.size(), (page - 1) * per), Math.min(all.size(), page * per));
        return ok(key, arr(slice), "paging", obj("totalPages", (all.size() + per - 1) / per, "currentPage", page, "perPage", per, "totalCount", all.size()));
    }

    static List<JSONObject> make(int count, IntFunction<JSONObject> item) {
        List<JSONObject> items = new ArrayList<>();
        for (int i = 1; i <= count; i++) {
            items.add(item.apply(i));
        }
        return items;
    }

    static long now() {
        return System.currentTimeMillis() / 1000L;
    }

    static String time(String pattern, long secondsFromNow) {
        return new SimpleDateFormat(pattern).format(new Date((now() + secondsFromNow) * 1000L));
    }

    static int number(String id) {
        try {
            return Integer.parseInt(id);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    String image(String kind, Object id) {
        return baseUrl() + "img/" + kind + "/" + id + ".png";
    }

    /** The id given to a source id (a YouTube video, channel or playlist id), the same each time. */
    String idFor(String sourceId) {
        return sourceIds.computeIfAbsent(sourceId, s -> String.valueOf(1000 + sourceIds.size()));
    }

    String sourceOf(String id) {
        for (Map.Entry<String, String> entry : sourceIds.entrySet()) {
            if (entry.getValue().equals(id)) {
                return entry.getKey();
            }
        }
        return "yt" + id;
    }

    JSONObject video(String id, User user) {
        int n = number(id);
        Object watchedAt = user == null ? null : user.list("watched").get(id);
        return obj("id", id, "title", "Video " + id, "description", "About video " + id, "source_id", sourceOf(id), "duration", "180",
                "uploader", "Uploader " + id, "thumbnail_url", image("video", id), "vendor_type", 0, "channel_id", String.valueOf(Math.max(1, n / 100)),
                "definition", "hd", "created_at", CREATED, "updated_at", CREATED, "is_favorited", user != null && user.list("favorites").containsKey(id) ? 1 : 0,
                "live_streaming", 0, "sequence", "1", "custom_thumbnail_url", "", "watched_at", watchedAt == null ? 0 : watchedAt,
                "watched_count", String.valueOf(users.values().stream().filter(u -> u.list("watched").containsKey(id)).count()),
                "playlists_count", "0", "recorded_at", time("yyyyMMddHHmmss", 0), "favorited_at", "");
    }

    List<JSONObject> videos(Collection<String> ids, User user) {
        List<JSONObject> videos = new ArrayList<>();
        ids.forEach(id -> videos.add(video(id, user)));
        return videos;
    }

    /** The stored ids of a list, newest first. */
    static List<String> newest(User user, String list) {
        List<String> ids = new ArrayList<>(user.list(list).keySet());
        Collections.reverse(ids);
        return ids;
    }

    User owner(String channelId) {
        for (User user : users.values()) {
            if (user.channelId.equals(channelId)) {
                return user;
            }
        }
        return null;
    }

    JSONObject channel(String id, User user) {
        User owner = owner(id);
        return obj("id", id, "title", owner == null ? "Channel " + id : owner.name, "description", "tag" + (number(id) % 5 + 1), "source_id", "UC" + id,
                "vendor_type", 0, "num", number(id), "channel_type", 0, "owner_type", owner == null ? 0 : 1, "thumbnail_url", image("channel", id),
                "banner_url", image("banner", id), "playlists_count", "3", "is_follow", user != null && user.list("follows").containsKey(id) ? 1 : 0,
                "created_at", CREATED, "updated_at", CREATED);
    }

    List<JSONObject> channels(Collection<String> ids, User user) {
        List<JSONObject> channels = new ArrayList<>();
        ids.forEach(id -> channels.add(channel(id, user)));
        return channels;
    }

    /** The 30 catalog channels, each under one of five tags (its description). */
    List<JSONObject> catalogChannels(User user) {
        return make(30, i -> channel(String.valueOf(i), user));
    }

    JSONObject playlist(String id, User user) {
        JSONObject made = madePlaylists.get(id);
        int n = number(id);
        return obj("id", id, "title", made == null ? "Playlist " + id : made.optString("title"), "source_id", made == null ? "PL" + id : made.optString("source_id"),
                "vendor_type", 0, "description", "About playlist " + id, "channel_id", made == null ? String.valueOf(Math.max(1, n / 10)) : made.optString("channel_id"),
                "thumbnail_url", image("playlist", id), "created_at", CREATED, "updated_at", CREATED, "videos_count", "12",
                "videos", arr(make(3, i -> video(String.valueOf(n * 100 + i), user)))); // the first three of twelve
    }

    List<JSONObject> playlists(Collection<String> ids, User user) {
        List<JSONObject> playlists = new ArrayList<>();
        ids.forEach(id -> playlists.add(playlist(id, user)));
        return playlists;
    }

    JSONObject userJson(User user, String token) {
        return obj("access_token", token, "expire_time", user.expire, "name", user.name, "thumbnail_url", user.thumb, "user_type", user.type,
                "fb_user_id", user.fbUserId, "channel_id", user.channelId, "email", user.contact);
    }

    /** The YouTube-shaped snippet the library reads, plus extra keys. */
    JSONObject snippet(String title, String channelId, Object... more) {
        return merge(obj(more), obj("title", title, "description", "About " + title, "channelId", channelId, "publishedAt", "2024-01-01T00:00:00.000Z",
                "liveBroadcastContent", "none", "thumbnails", obj("medium", obj("url", image("youtube", title.replace(' ', '-'))))));
    }

    /** A YouTube-shaped page of count items from the nextPageToken offset ("p<offset>"). */
    static JSONObject youtubePage(Call call, int total, IntFunction<JSONObject> item) {
        int from = call.get("nextPageToken").startsWith("p") ? number(call.get("nextPageToken").substring(1)) : 0;
        int to = Math.min(total, from + Math.max(1, call.num("maxResults", 5)));
        JSONObject page = obj("items", arr(make(to - from, i -> item.apply(from + i))), "pageInfo", obj("totalResults", total, "resultsPerPage", to - from));
        return to < total ? merge(page, obj("nextPageToken", "p" + to)) : page;
    }

    // ---- accounts

    User user(Call call) {
        String token = call.get("accessToken").isEmpty() ? call.get("token") : call.get("accessToken");
        User user = tokens.get(token.isEmpty() ? call.json.optString("token") : token);
        return user != null && user.expire > now() ? user : null;
    }

    /** The caller's account; a missing, unknown or expired token is refused (success false on the service). */
    User need(Call call) {
        User user = user(call);
        if (user == null) {
            throw new Refusal(call.route.startsWith("service/") ? 200 : 401, "invalid or expired access token");
        }
        return user;
    }

    private String issue(User user) {
        String token = "token-" + (++serial) + "-" + Integer.toHexString(random.nextInt());
        tokens.put(token, user);
        user.expire = now() + 30 * DAY;
        return token;
    }

    private User account(String contact) {
        return account(contact, String.valueOf(5001 + users.size()));
    }

    private User account(String contact, String channelId) {
        return users.computeIfAbsent(contact, c -> new User(c, channelId));
    }

    private void accounts() {
        on("service/user/contact/login/require", c -> {
            if (c.get("contactInfo").isEmpty()) {
                return fail("contactInfo is required");
            }
            passcodes.put(c.get("contactInfo"), String.format("%04d", random.nextInt(10000)));
            System.out.println("backend: passcode for " + c.get("contactInfo") + " is " + passcodes.get(c.get("contactInfo")));
            return ok();
        });
        on("service/user/contact/login", c -> {
            String contact = c.get("contactInfo");
            if (!c.get("passCode").equals(passcodes.get(contact))) {
                return fail("wrong passcode");
            }
            passcodes.remove(contact);
            User user = account(contact);
            return ok("user", userJson(user, issue(user)));
        });
        on("service/user/social/login", c -> {
            User user = account("social" + c.get("socialVendor") + ":" + c.get("socialToken"));
            user.fbUserId = "1".equals(c.get("socialVendor")) ? c.get("socialToken") : user.fbUserId;
            return ok("user", userJson(user, issue(user)));
        });
        on("service/user/social/bind", c -> {
            User user = need(c);
            user.list("social").put(c.get("socialVendor"), c.get("socialToken"));
            user.fbUserId = "1".equals(c.get("socialVendor")) ? c.get("socialToken") : user.fbUserId;
            return ok("user", userJson(user, c.get("accessToken")));
        });
        on("service/user/social/unbind", c -> {
            User user = need(c);
            user.list("social").remove(c.get("socialVendor"));
            user.fbUserId = "1".equals(c.get("socialVendor")) ? "" : user.fbUserId;
            return ok("user", userJson(user, c.get("accessToken")));
        });
        on("service/user/cube/login/require", c -> {
            cubeCodes.put(c.get("requireCode"), need(c));
            return ok();
        });
        on("service/user/cube/login", c -> {
            User user = cubeCodes.remove(c.get("requireCode"));
            return user == null ? fail("unknown requireCode") : ok("user", userJson(user, issue(user)));
        });
        on("service/user/logout", c -> {
            need(c);
            tokens.remove(c.get("accessToken"));
            return ok();
        });
        on("service/user/token/check", c -> {
            need(c);
            return ok();
        });
        on("service/user/token/refresh", c -> {
            User user = tokens.remove(c.get("accessToken"));
            return user == null ? fail("unknown access token") : ok("user", userJson(user, issue(user)));
        });
        on("service/user/token/refresh/confirm", c -> {
            need(c);
            return ok();
        });
        on("service/user/profile/update", c -> {
            User user = need(c);
            user.name = c.get("name").isEmpty() ? user.name : c.get("name");
            user.thumb = c.params.containsKey("thumbnailFile") ? image("user", user.channelId) : user.thumb;
            return ok("user", userJson(user, c.get("accessToken")));
        });
        on("service/mqclient/register", c -> {
            User user = need(c);
            String clientId = c.get("clientId").isEmpty() ? "client-" + (++serial) : c.get("clientId");
            mqttClients.putIfAbsent(clientId, Integer.toHexString(random.nextInt()));
            return ok("clientInfo", obj("clientId", clientId, "username", user.contact, "passcode", mqttClients.get(clientId)));
        });
        on("service/applist", c -> {
            List<JSONObject> installed = new ArrayList<>();
            downloads.keySet().forEach(packageName -> installed.add(app(packageName)));
            return ok("appList", arr(installed));
        });
        on("service/user/weather/subscribe", c -> {
            need(c).list("weather").put(c.get("locationId"), obj("country", c.get("country"), "city", c.get("city"), "locationId", c.get("locationId"), "imgUrl", c.get("imgUrl")));
            return ok();
        });
        on("service/user/weather/unsubscribe", c -> ok("success", need(c).list("weather").remove(c.get("locationId")) != null, "errMsg", ""));
        on("service/user/weather/subscribedlist", c -> ok("weatherSubscribedList", arr(need(c).list("weather").values())));
        on("service/user/weather/location/defaultimg", c -> {
            JSONObject location = (JSONObject) need(c).list("weather").get(c.get("locationId"));
            return location == null ? fail("not subscribed: " + c.get("locationId")) : ok("success", location.put("imgUrl", c.get("imgUrl")) != null, "errMsg", "");
        });
        on("service/user/weather/videolist", c -> ok("weatherVideoList", arr(make(2, i -> merge(video(String.valueOf(9000 + i), user(c)),
                obj("title", "Weather " + c.get("locationId") + " " + c.get("date") + " #" + i))))));
    }

    // ---- videos, favorites, watched, shares

    private void videos() {
        on("service/video", c -> ok("video", video(c.get("videoId"), user(c))));
        on("service/video/new", c -> {
            User user = need(c);
            String videoId = idFor(c.get("videoSourceId"));
            return ok("channelId", idFor(c.get("channelSourceId")), "videoId", videoId, "isFavorited", user.list("favorites").containsKey(videoId));
        });
        on("service/video/new/favorite", c -> {
            String videoId = idFor(c.get("sourceId"));
            need(c).list("favorites").put(videoId, now());
            return ok("videoId", videoId);
        });
        on("service/video/new/share", c -> {
            String videoId = idFor(c.get("sourceId"));
            need(c).list("shared").put(videoId, c.get("socialPostId"));
            return ok("videoId", videoId);
        });
        on("service/report/video/deprecated", c -> ok("success", !c.get("videoId").isEmpty(), "errMsg", ""));
        on("service/video/favorite", c -> {
            need(c).list("favorites").put(c.get("videoId"), now());
            return ok();
        });
        on("service/video/unfavorite", c -> ok("success", need(c).list("favorites").remove(c.get("videoId")) != null, "errMsg", ""));
        on("service/video/favorited/list", c -> paged(c, "videoList", videos(newest(need(c), "favorites"), user(c))));
        on("service/video/watch", c -> {
            User user = need(c);
            user.list("watched").remove(c.get("videoId"));
            user.list("watched").put(c.get("videoId"), c.num("watchedAt", 0));
            return ok();
        });
        on("service/video/watched/list", c -> paged(c, "videoList", videos(newest(need(c), "watched"), user(c))));
        on("service/video/share", c -> {
            need(c).list("shared").put(c.get("videoId"), c.get("socialPostId"));
            return ok();
        });
        on("service/video/shared/list", c -> {
            User owner = c.get("channelId").isEmpty() ? need(c) : owner(c.get("channelId"));
            return paged(c, "videoList", owner == null ? List.of() : videos(newest(owner, "shared"), user(c)));
        });
        on("service/video/recommend/list", c -> paged(c, "videoList", make(20, i -> video(String.valueOf(i), user(c)))));
        on("service/video/live/tagged/list", c -> {
            String tag = String.join(",", c.all("tags"));
            return paged(c, "liveVideoList", make(5, i -> merge(video(String.valueOf(8000 + i), null),
                    obj("title", tag + " live " + i, "live_streaming", 1, "num", i, "stream_link", baseUrl() + "live/" + tag + "/" + i + ".m3u8"))));
        });
        on("service/user/channel/favorite", c -> {
            need(c).list("favoriteChannels").put(c.get("channelId"), now());
            return ok();
        });
        on("service/user/channel/unfavorite", c -> ok("success", need(c).list("favoriteChannels").remove(c.get("channelId")) != null, "errMsg", ""));
        on("service/user/channel/favoritedlist", c -> ok("channelFavoritedList", arr(channels(newest(need(c), "favoriteChannels"), user(c)))));
    }

    // ---- channels and playlists

    private void channelsAndPlaylists() {
        on("service/channel", c -> ok("channel", channel(c.get("channelId"), user(c))));
        on("service/channel/tag/list", c -> {
            need(c);
            return paged(c, "tagList", List.of("tag1", "tag2", "tag3", "tag4", "tag5"));
        });
        on("service/channel/tagged/list", c -> {
            List<JSONObject> tagged = new ArrayList<>(catalogChannels(user(c)));
            tagged.removeIf(channel -> !c.all("tags").contains(channel.optString("description")));
            return paged(c, "channelList", tagged);
        });
        on("service/channel/recommend/list", c -> paged(c, "channelList", catalogChannels(user(c)).subList(0, 10)));
        on("service/channel/playlist/list", c -> paged(c, "playlistList", make(3, i -> playlist(String.valueOf(number(c.get("channelId")) * 10 + i), user(c)))));
        on("service/channel/video/list", c -> paged(c, "videoList", make(20, i -> video(String.valueOf(number(c.get("channelId")) * 100 + i), user(c)))));
        on("service/channel/follow", c -> {
            need(c).list("follows").put(c.get("channelId"), now());
            return ok();
        });
        on("service/channel/unfollow", c -> ok("success", need(c).list("follows").remove(c.get("channelId")) != null, "errMsg", ""));
        on("service/channel/follow/list", c -> {
            User owner = owner(c.get("channelId"));
            return paged(c, "channelList", owner == null ? List.of() : channels(newest(owner, "follows"), user(c)));
        });
        on("service/channel/follow/latest/list", c -> paged(c, "videoList", latest(need(c))));
        on("service/playlist", c -> ok("playlist", playlist(c.get("playlistId"), user(c))));
        on("service/playlist/video/list", c -> paged(c, "videoList", make(12, i -> video(String.valueOf(number(c.get("playlistId")) * 100 + i), user(c)))));
        on("service/playlist/new", c -> ok("channelId", need(c).channelId, "playlistId", makePlaylist(c, "own")));
        on("service/playlist/new/follow", c -> ok("playlistId", makePlaylist(c, "followedPlaylists")));
        on("service/playlist/follow", c -> {
            need(c).list("followedPlaylists").put(c.get("playlistId"), now());
            return ok();
        });
        on("service/playlist/unfollow", c -> ok("success", need(c).list("followedPlaylists").remove(c.get("playlistId")) != null, "errMsg", ""));
        on("service/playlist/follow/check", c -> {
            String playlistId = sourceIds.getOrDefault(c.get("sourceId"), "");
            return ok("check", need(c).list("followedPlaylists").containsKey(playlistId) ? 1 : 0, "playlistId", playlistId);
        });
        on("service/playlist/follow/list", c -> paged(c, "playlistList", playlists(newest(need(c), "followedPlaylists"), user(c))));
        on("service/user/playlist/list", c -> paged(c, "playlistList", playlists(newest(need(c), "own"), user(c))));
        on("service/youtube/playlist", c -> obj("items", arr(List.of(obj("id", c.get("sid"), "contentDetails", obj("itemCount", 12),
                "snippet", snippet("Playlist " + c.get("sid"), "UC" + c.get("sid")))))));
        on("service/youtube/playlist/playlist_item/list", c -> youtubePage(c, 12, i -> obj("snippet", snippet(c.get("sid") + " item " + i, "UC" + c.get("sid"),
                "playlistId", c.get("sid"), "resourceId", obj("videoId", c.get("sid") + "-" + i)))));
        on("service/youtube/channel/playlists", c -> youtubePage(c, 6, i -> obj("id", c.get("sid") + "-PL" + i, "snippet", snippet(c.get("sid") + " playlist " + i, c.get("sid")))));
        on("service/youtube/channel/videos", c -> youtubePage(c, 12, i -> obj("id", obj("videoId", c.get("sid") + "-v" + i), "snippet", snippet(c.get("sid") + " video " + i, c.get("sid")))));
    }

    private String makePlaylist(Call call, String list) {
        User user = need(call);
        String id = idFor(call.get("sourceId"));
        madePlaylists.putIfAbsent(id, obj("title", "Playlist " + call.get("sourceId"), "source_id", call.get("sourceId"), "channel_id", user.channelId));
        user.list(list).put(id, now());
        return id;
    }

    /** The latest video of each channel the user follows. */
    List<JSONObject> latest(User user) {
        List<String> ids = new ArrayList<>();
        newest(user, "follows").forEach(channel -> ids.add(String.valueOf(number(channel) * 100 + 1)));
        return videos(ids, user);
    }

    // ---- layouts and search

    private void layoutsAndSearch() {
        on("service/layout/home", c -> ok("recommendVideoList", arr(make(5, i -> video(String.valueOf(i), need(c)))),
                "recommendChannelList", arr(catalogChannels(user(c)).subList(0, 3)), "followVideoList", arr(latest(need(c)))));
        on("service/layout/follow", c -> {
            User user = need(c);
            List<JSONObject> tv = channels(newest(user, "follows"), user);
            List<JSONObject> people = new ArrayList<>(tv);
            tv.removeIf(channel -> channel.optInt("owner_type") != 0);
            people.removeAll(tv);
            return ok("videoList", arr(latest(user)), "tvChannelList", arr(tv), "userChannelList", arr(people), "followPlaylistList", arr(playlists(newest(user, "followedPlaylists"), user)));
        });
        on("service/layout/myluke", c -> {
            User user = need(c);
            return ok("watchedVideoList", arr(videos(newest(user, "watched"), user)), "favoritedVideoList", arr(videos(newest(user, "favorites"), user)),
                    "sharedVideoList", arr(videos(newest(user, "shared"), user)), "playlistList", arr(playlists(newest(user, "own"), user)));
        });
        on("service/layout/channel", c -> {
            User owner = owner(c.get("channelId"));
            return ok("channel", channel(c.get("channelId"), user(c)), "videoList", arr(make(5, i -> video(String.valueOf(number(c.get("channelId")) * 100 + i), user(c)))),
                    "playlistList", arr(make(3, i -> playlist(String.valueOf(number(c.get("channelId")) * 10 + i), user(c)))),
                    "channelList", arr(owner == null ? catalogChannels(user(c)).subList(0, 3) : channels(newest(owner, "follows"), user(c))));
        });
        on("service/layout/luker", c -> {
            List<JSONObject> hot = new ArrayList<>();
            for (User user : users.values()) {
                hot.add(merge(channel(user.channelId, null), obj("videos_count", String.valueOf(user.list("shared").size()),
                        "follows_count", String.valueOf(users.values().stream().filter(u -> u.list("follows").containsKey(user.channelId)).count()),
                        "shares_count", String.valueOf(user.list("shared").size()), "videoList", arr(videos(newest(user, "shared"), null)))));
            }
            hot.sort((a, b) -> Integer.parseInt(b.optString("follows_count")) - Integer.parseInt(a.optString("follows_count"))); // most followed first
            return ok("channelList", arr(hot));
        });
        on("service/layout/tvstation", c -> ok("tagChannelsList", arr(make(5, n -> obj("tag", "tag" + (n % 5 + 1),
                "channelList", arr(List.of(channel(String.valueOf(n), null))))))));
        on("service/search/channel", c -> {
            String keyword = remember(c, "channelKeywords", c.get("q[title_cont]"));
            List<JSONObject> found = new ArrayList<>(catalogChannels(user(c)));
            found.removeIf(channel -> !channel.optString("title").toLowerCase().contains(keyword.toLowerCase()));
            return paged(c, "channelList", found);
        });
        on("service/search/user", c -> {
            String keyword = remember(c, "userKeywords", c.get("q[name_or_email_cont]")).toLowerCase();
            List<JSONObject> found = new ArrayList<>();
            users.values().stream().filter(u -> u.name.toLowerCase().contains(keyword) || u.contact.toLowerCase().contains(keyword))
                    .forEach(u -> found.add(userJson(u, "")));
            return paged(c, "userList", found);
        });
        on("service/history/search", c -> ok("keyList", arr(newest(need(c), "channel".equals(c.get("target")) ? "channelKeywords" : "userKeywords"))));
        on("service/search/youtube", c -> {
            String keyword = URLDecoder.decode(c.get("q"), StandardCharsets.UTF_8);
            return youtubePage(c, 20, i -> "playlist".equals(c.get("type"))
                    ? obj("id", obj("playlistId", "PL-" + keyword + "-" + i), "snippet", snippet(keyword + " playlist " + i, "UC-" + keyword))
                    : obj("id", obj("videoId", keyword + "-" + i), "snippet", snippet(keyword + " video " + i, "UC-" + keyword)));
        });
        on("search/search", c -> {
            String keyword = remember(c, "keywords", c.get("q"));
            keywordCounts.merge(keyword, 1, Integer::sum);
            int start = Math.max(1, c.num("start", 1));
            return ok("items", arr(make(10, i -> obj("kind", "customsearch#result", "title", keyword + " " + (start + i - 1), "htmlTitle", "<b>" + keyword + "</b> " + (start + i - 1),
                    "link", "http://" + c.get("domain") + "/" + keyword + "/" + (start + i - 1), "displayLink", c.get("domain"), "snippet", keyword + " on " + c.get("domain") + " " + c.get("date"),
                    "htmlSnippet", keyword, "cacheId", "cache" + i, "pagemap", obj("videoobject", arr(List.of(obj("thumbnailurl", image("search", i)))),
                            "cse_image", arr(List.of(obj("src", image("search", i)))))))));
        });
        on("search/history/top_word", c -> {
            need(c);
            List<JSONObject> top = new ArrayList<>();
            keywordCounts.forEach((keyword, count) -> top.add(obj("q", keyword, "count", count)));
            top.sort((a, b) -> b.optInt("count") - a.optInt("count"));
            return ok("items", arr(top));
        });
        on("search/history/mine", c -> ok("items", arr(newest(need(c), "keywords"))));
    }

    /** Stores a searched keyword in the caller's list (when logged in) and gives it back. */
    private String remember(Call call, String list, String keyword) {
        User user = user(call);
        if (user != null) {
            user.list(list).remove(keyword);
            user.list(list).put(keyword, now());
        }
        return keyword;
    }

    // ---- trailers, app store and announcements

    private void trailersAndStore() {
        on("trailer/category/month/list", c -> ok("monthList", arr(List.of(time("yyyyMM", 0), time("yyyyMM", 31 * DAY), time("yyyyMM", 62 * DAY)))));
        on("trailer/category/genre/list", c -> ok("genreList", arr(GENRES)));
        on("trailer/movie/month/list", c -> ok("movieList", arr(make(3, i -> movie(number(c.get("when")) % 10000 * 10 + i, GENRES.get(i), c.get("when") + "0" + i)))));
        on("trailer/movie/genre/list", c -> ok("movieList", arr(make(GENRES.contains(c.get("genre")) ? 3 : 0,
                i -> movie((GENRES.indexOf(c.get("genre")) + 1) * 10 + i, c.get("genre"), time("yyyyMM", 0) + "0" + i)))));
        on("appstore/applist", c -> paged(c, "appList", make(38, this::app)));
        on("appstore/appinfo", c -> appVersion(c));
        on("appstore/adminappinfo", c -> appVersion(c));
        on("appstore/appdetail", c -> app(c) == null ? fail("no such app") : ok("appInfo", app(c)));
        on("appstore/appsearch", c -> {
            List<JSONObject> found = new ArrayList<>(make(38, this::app));
            found.removeIf(app -> !app.optString("name").toLowerCase().contains(c.get("q").toLowerCase()));
            return ok("appList", arr(found));
        });
        on("appstore/recommend", c -> ok("appList", arr(make(5, this::app)), "appBannerList", arr(make(2, this::app))));
        on("appstore/systemapk", c -> ok("system_apk", obj("url", baseUrl() + "appstore/apk/system.apk", "version_code", "3",
                "description", "System update 3", "size", "1048576")));
        on("appstore/install_app", c -> app(c) == null ? fail("no such app") : ok("download_count", downloads.merge(c.get("packageName"), 1, Integer::sum)));
        on("appstore/categories", c -> ok("categoryList", arr(make(3, i -> obj("id", i, "name", "Category " + i, "iconUrl", image("category", i))))));
        on("appstore/category_app", c -> {
            List<JSONObject> apps = new ArrayList<>(make(38, this::app));
            apps.removeIf(app -> app.optInt("categoryId") != c.num("category_id", 0));
            return ok("appList", arr(apps));
        });
        for (int id = 1; id <= 3; id++) {
            announce("Announcement " + id, -DAY * id);
        }
        on("appstore/announcement/list", c -> {
            List<JSONObject> newer = new ArrayList<>(announcements);
            newer.removeIf(item -> item.optInt("id") <= c.num("announcementId", 0));
            return ok("announcementList", arr(newer));
        });
    }

    /** Posts an announcement that starts the given seconds from now (negative: already started); returns its id. */
    public synchronized int announce(String title, long startsIn) {
        int id = announcements.size() + 1;
        announcements.add(obj("id", id, "title", title, "content_url", baseUrl() + "appstore/announcement/" + id + ".html",
                "post_url", image("announcement", id), "app_post_url", image("announcement-app", id),
                "start_at", Integer.parseInt(time("yyyyMMddHH", startsIn)), "expire_at", Integer.parseInt(time("yyyyMMddHH", 30 * DAY))));
        return id;
    }

    // ---- the remote app's push server

    /** Points the remote app's push server at this stand-in through its own setting (Config's test server). */
    public void pointRemote() {
        Config.testServer = baseUrl() + "push/";
        Config.setTestMode(true);
    }

    private void pushServer() {
        on("push/sendToken", c -> {
            boolean known = !c.get("deviceToken").isEmpty();
            if (known) {
                deviceTokens.add(c.get("deviceType") + ":" + c.get("deviceToken"));
            }
            return ok("success", known, "errMsg", known ? "" : "no device token");
        });
    }

    JSONObject movie(int id, String genre, String releaseAt) {
        JSONObject person = obj("id", id, "name", "Person " + id, "en_name", "Person " + id, "description", "", "nationality", "TW", "representative_works", "", "awards", "");
        return obj("id", id, "title", "Movie " + id, "en_name", "Movie " + id, "description", genre + " movie " + id,
                "latest_trailer", video(String.valueOf(7000 + id % 1000), null), "motion_picture_producer", "Studio",
                "poster_url", image("poster", id), "genre_list", arr(List.of(genre)), "actors", arr(List.of(person)), "director", person, "writer", "Writer",
                "created_at", CREATED, "updated_at", CREATED, "release_at", releaseAt);
    }

    /** Catalog app i: package com.evsarix.store.app<i>, or com.evsarix.ott.<name> for a platform app, in category i % 3 + 1. */
    JSONObject app(int i) {
        String packageName = i > 30 ? "com.evsarix.ott." + PLATFORM_APPS.get(i - 31) : APP + i;
        return obj("id", i, "bundle_name", packageName, "name", "App " + i, "downloadUrl", baseUrl() + "appstore/apk/" + packageName + ".apk", "iconUrl", image("app", i),
                "packageName", packageName, "description", "About app " + i, "versionCode", i, "versionName", "1." + i, "update_at", CREATED,
                "company", "Evsarix", "notifyPermission", 1, "bannerUrl", image("app-banner", i), "downloadCount", downloads.getOrDefault(packageName, 0),
                "imageList", arr(List.of(image("app-screen", i))), "categoryId", i % 3 + 1);
    }

    /** The catalog app of a package, or null. */
    private JSONObject app(String packageName) {
        for (int i = 1; i <= 38; i++) {
            if (app(i).optString("packageName").equals(packageName)) {
                return app(i);
            }
        }
        return null;
    }

    private JSONObject app(Call call) {
        return app(call.get("packageName"));
    }

    private JSONObject appVersion(Call call) {
        JSONObject app = app(call);
        return app == null ? fail("no such app") : ok("versionCode", app.optInt("versionCode"), "downloadUrl", app.optString("downloadUrl"));
    }
}
