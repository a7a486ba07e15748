// Stand-in for the app's backend (the /xly/webcloud/ paths of CommonApiService): a small in-memory server for this machine.
package stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * The backend, in memory: accounts, login tokens (header "token"; an unknown one on a path that
 * needs a user answers code 900), the config map, device users, SMS codes (kept, not sent),
 * features, friends and friend requests, locations and location requests, products and orders.
 * Every answer is {"code":int,"message":String[,"data":..]}; code 0 is success.
 * <p>
 * The push service is not rebuilt: what the backend would push to a user is queued and read with
 * {@link #takePushes(String)}, each message a JSON object with a "type" (friend_request,
 * friend_reply, location_request, location_reply, sharing_off) and the fields of the app's bean.
 * <p>
 * The geocoder and radio catalogue stand-ins are served by the same server.
 */
public class BackendServer {
    private static final String PREFIX = "/xly/webcloud/";
    private static final int PAGE_SIZE = 20;
    private static final int HISTORY_PAGE_SIZE = 100;
    private static final String PAY_KEY = "stand-in-pay-key";

    private final HttpServer server;
    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();

    private final Map<String, String> accounts = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, String> config = new LinkedHashMap<>();
    private final List<JsonObject> deviceUsers = new ArrayList<>();
    private final Map<String, Map<String, Long>> features = new HashMap<>();
    /** user -> (friend -> the name the user gave the friend) */
    private final Map<String, Map<String, String>> friends = new HashMap<>();
    private final Map<Long, FriendRequest> requests = new LinkedHashMap<>();
    private final Map<String, List<Location>> locations = new HashMap<>();
    private final Map<String, Boolean> sharing = new HashMap<>();
    /** request code -> {asker, asked} */
    private final Map<String, String[]> locationAsks = new HashMap<>();
    private final List<Product> products = new ArrayList<>();
    private final Map<String, Order> orders = new HashMap<>();
    private final Map<String, List<String>> pushes = new HashMap<>();
    private long nextRequestId = 1;
    private long nextAskCode = 1;
    private long nextOrderNo = 1;

    private BackendServer(int port) throws IOException {
        config.put("need_sms_verification_code", "false");
        config.put("system_auto_login", "true");
        config.put("dw_show_addfriend_tip", "false");
        config.put("wxappId", "wx0a1b2c3d4e5f6a7b");
        products.add(new Product(1, "月度会员", 18, 30, 1, "MONTH"));
        products.add(new Product(2, "年度会员", 68, 198, 1, "YEAR"));
        products.add(new Product(3, "永久会员", 98, 298, 0, null));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(PREFIX, this::handle);
        GeocoderHandler.register(server);
        RadioHandler.register(server);
        server.start();
    }

    /** Starts the server on 127.0.0.1; port 0 takes any free port. */
    public static BackendServer start(int port) throws IOException {
        return new BackendServer(port);
    }

    /** "http://127.0.0.1:port", the value for the phonelocation.host setting. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    // ---- a test's own calls ----

    /** The last registration code the backend would have sent by SMS to this phone, or null. */
    public synchronized String lastSmsCode(String phone) {
        return smsCodes.get(phone);
    }

    public synchronized void setConfig(String key, String value) {
        config.put(key, value);
    }

    /** How many deviceuser/newuser requests arrived. */
    public synchronized int deviceUserCount() {
        return deviceUsers.size();
    }

    public synchronized boolean hasAccount(String userName) {
        return accounts.containsKey(userName);
    }

    /** Creates an account directly, as a registration would. */
    public synchronized void addAccount(String userName, String password) {
        accounts.put(userName, password);
    }

    public synchronized void grantFeature(String userName, String feature, long expireTime) {
        features.computeIfAbsent(userName, k -> new LinkedHashMap<>()).put(feature, expireTime);
    }

    /** Records a location of the user at the given time (epoch millis), as add_location would. */
    public synchronized void addLocation(String userName, double latituide, double logituide, String address, long time) {
        locations.computeIfAbsent(userName, k -> new ArrayList<>()).add(new Location(userName, latituide, logituide, address, time));
    }

    /** Marks an order paid, as the billing service would, and grants its product's features. */
    public synchronized void markPaid(String orderNo) {
        Order order = orders.get(orderNo);
        if (order == null || order.paid) {
            return;
        }
        order.paid = true;
        for (Product product : products) {
            if (product.id == order.productId) {
                Map<String, Long> own = features.computeIfAbsent(order.userName, k -> new LinkedHashMap<>());
                Long current = own.get("VIP");
                own.put("VIP", product.expireUntil(Math.max(current == null ? 0 : current, System.currentTimeMillis())));
            }
        }
    }

    /** The messages queued for the user since the last call, oldest first; the queue is emptied. */
    public synchronized List<String> takePushes(String userName) {
        List<String> list = pushes.remove(userName);
        return list == null ? new ArrayList<String>() : list;
    }

    // ---- HTTP ----

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().substring(PREFIX.length());
            JsonObject body = readBody(exchange);
            Map<String, Object> reply;
            synchronized (this) {
                reply = dispatch(path, body, exchange.getRequestHeaders().getFirst("token"));
            }
            if (reply == null) {
                send(exchange, 404, "{\"code\":404,\"message\":\"not found\"}");
            } else {
                send(exchange, 200, gson.toJson(reply));
            }
        } catch (RuntimeException e) {
            send(exchange, 400, "{\"code\":400,\"message\":\"bad request\"}");
        } finally {
            exchange.close();
        }
    }

    private static JsonObject readBody(HttpExchange exchange) {
        JsonElement element = JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8));
        return element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
    }

    private static void send(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The answer for one path, or null for an unknown path. Runs under the server's lock. */
    private Map<String, Object> dispatch(String path, JsonObject body, String token) {
        switch (path) {
            case "user/register":
                return register(str(body, "userName"), str(body, "password"));
            case "user/register_by_sms_code": {
                String phone = str(body, "userName");
                String code = smsCodes.get(phone);
                if (code == null || !code.equals(str(body, "smsCode"))) {
                    return fail(1, "验证码错误");
                }
                Map<String, Object> reply = register(phone, str(body, "password"));
                if (isOk(reply)) {
                    smsCodes.remove(phone);
                }
                return reply;
            }
            case "user/register_login":
                if (!accounts.containsKey(str(body, "userName"))) {
                    Map<String, Object> reply = register(str(body, "userName"), str(body, "password"));
                    if (!isOk(reply)) {
                        return reply;
                    }
                }
                return login(str(body, "userName"), str(body, "password"));
            case "user/login":
                return login(str(body, "userName"), str(body, "password"));
            case "user/send_register_sms_code": {
                String phone = str(body, "phone");
                if (phone.isEmpty()) {
                    return fail(1, "手机号不能为空");
                }
                if (accounts.containsKey(phone)) {
                    return fail(1, "该手机号已注册");
                }
                smsCodes.put(phone, String.format(Locale.US, "%06d", random.nextInt(1000000)));
                return ok("验证码已发送", null);
            }
            case "config/configs":
                return ok("成功", new LinkedHashMap<>(config));
            case "deviceuser/newuser": {
                deviceUsers.add(body);
                return ok("成功", null);
            }
            case "product/list":
                return ok("成功", products);
            default:
                break;
        }
        String user = token == null ? null : tokens.get(token);
        if (user == null || !accounts.containsKey(user)) {
            return fail(900, "登录信息过期，请重新登录");
        }
        return userDispatch(path, body, user);
    }

    /** Paths that need a logged-in user. */
    private Map<String, Object> userDispatch(String path, JsonObject body, String user) {
        switch (path) {
            case "user/delete_user_by_self":
                if (!accounts.get(user).equals(str(body, "password"))) {
                    return fail(1, "密码错误");
                }
                deleteAccount(user);
                return ok("注销成功", null);
            case "user/user_features": {
                List<Map<String, Object>> list = new ArrayList<>();
                Map<String, Long> own = features.get(user);
                if (own != null) {
                    for (Map.Entry<String, Long> e : own.entrySet()) {
                        Map<String, Object> f = new LinkedHashMap<>();
                        f.put("feature", e.getKey());
                        f.put("expireTime", e.getValue());
                        list.add(f);
                    }
                }
                return ok("成功", list);
            }
            case "friend/friend_list": {
                List<Map<String, Object>> list = new ArrayList<>();
                for (Map.Entry<String, String> e : friendsOf(user).entrySet()) {
                    Map<String, Object> vo = new LinkedHashMap<>();
                    vo.put("userName", e.getKey());
                    vo.put("friendRemark", e.getValue());
                    list.add(vo);
                }
                return ok("成功", page(list, integer(body, "page"), PAGE_SIZE));
            }
            case "friend/request_friend": {
                String other = str(body, "otherUserName");
                if (!accounts.containsKey(other)) {
                    return fail(101, "该用户未注册");
                }
                if (other.equals(user)) {
                    return fail(1, "不能添加自己为好友");
                }
                if (friendsOf(user).containsKey(other)) {
                    return fail(1, "对方已是您的好友");
                }
                FriendRequest r = new FriendRequest(nextRequestId++, user, other, str(body, "friendRemark"));
                requests.put(r.id, r);
                push(other, "friend_request", r.toBean());
                return ok("发送请求成功", null);
            }
            case "friend/process_request": {
                FriendRequest r = requests.get(number(body, "requestId").longValue());
                if (r == null || !r.otherUserName.equals(user) || !"WAITING".equals(r.requestStatus)) {
                    return fail(1, "好友请求不存在");
                }
                boolean accept = bool(body, "accept");
                r.requestStatus = accept ? "ACCEPT" : "DENIED";
                if (accept && accounts.containsKey(r.userName)) {
                    friendsOf(r.userName).put(user, r.friendRemark);
                    friendsOf(user).put(r.userName, "");
                }
                push(r.userName, "friend_reply", r.toBean());
                return ok("成功", null);
            }
            case "location/add_location":
                addLocation(user, number(body, "latituide").doubleValue(), number(body, "logituide").doubleValue(),
                        str(body, "address"), System.currentTimeMillis());
                return ok("成功", null);
            case "location/last_location": {
                String other = str(body, "otherUserName");
                Map<String, Object> refused = refuseLocation(user, other);
                if (refused != null) {
                    return refused;
                }
                List<Location> own = locations.get(other);
                return ok("成功", own == null || own.isEmpty() ? null : latest(own));
            }
            case "location/history": {
                String other = str(body, "otherUserName");
                Map<String, Object> refused = refuseLocation(user, other);
                if (refused != null) {
                    return refused;
                }
                long[] day = dayRange(str(body, "day"));
                if (day == null) {
                    return fail(1, "日期格式错误");
                }
                List<Location> list = new ArrayList<>();
                for (Location l : locations.getOrDefault(other, new ArrayList<Location>())) {
                    if (l.locationTime >= day[0] && l.locationTime < day[1]) {
                        list.add(l);
                    }
                }
                list.sort((a, b) -> Long.compare(a.locationTime, b.locationTime));
                return ok("成功", page(list, integer(body, "page"), HISTORY_PAGE_SIZE));
            }
            case "location/is_user_location_shared": {
                String other = str(body, "userName");
                if (!accounts.containsKey(other)) {
                    return fail(101, "该用户未注册");
                }
                return ok("成功", isSharing(other));
            }
            case "location/set_sharing_my_location": {
                boolean share = bool(body, "sharing");
                boolean was = isSharing(user);
                sharing.put(user, share);
                if (was && !share) {
                    for (String friend : friendsOf(user).keySet()) {
                        Map<String, Object> msg = new LinkedHashMap<>();
                        msg.put("userName", user);
                        push(friend, "sharing_off", msg);
                    }
                }
                return ok("成功", null);
            }
            case "location/ask_for_friend_location": {
                String other = str(body, "otherUserName");
                Map<String, Object> refused = refuseLocation(user, other);
                if (refused != null) {
                    return refused;
                }
                String code = String.valueOf(nextAskCode++);
                locationAsks.put(code, new String[]{user, other});
                Map<String, Object> msg = new LinkedHashMap<>();
                msg.put("friendUserName", user);
                msg.put("requestCode", code);
                push(other, "location_request", msg);
                return ok("已发送请求", null);
            }
            case "location/reply_ask_for_friend_location": {
                String asker = str(body, "otherUserName");
                String[] ask = locationAsks.get(str(body, "requestCode"));
                if (ask == null || !ask[0].equals(asker) || !ask[1].equals(user)) {
                    return fail(1, "请求不存在");
                }
                locationAsks.remove(str(body, "requestCode"));
                Map<String, Object> msg = new LinkedHashMap<>();
                msg.put("agreement", bool(body, "agreement"));
                msg.put("friendUserName", user);
                msg.put("friendRemark", friendsOf(asker).get(user));
                push(asker, "location_reply", msg);
                return ok("成功", null);
            }
            case "order/confirm_order":
                return confirmOrder(user, number(body, "productId").longValue());
            case "order/order_status": {
                Order order = orders.get(str(body, "orderNo"));
                if (order == null || !order.userName.equals(user)) {
                    return fail(1, "订单不存在");
                }
                Map<String, Object> vo = new LinkedHashMap<>();
                vo.put("orderNo", order.orderNo);
                vo.put("paid", order.paid);
                return ok("成功", vo);
            }
            default:
                return null;
        }
    }

    private Map<String, Object> register(String userName, String password) {
        if (userName.isEmpty() || password.isEmpty()) {
            return fail(1, "用户名或密码不能为空");
        }
        if (accounts.containsKey(userName)) {
            return fail(1, "该手机号已注册");
        }
        accounts.put(userName, password);
        return ok("注册成功", null);
    }

    private Map<String, Object> login(String userName, String password) {
        String stored = accounts.get(userName);
        if (stored == null || !stored.equals(password)) {
            return fail(1, "用户名或密码错误");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, userName);
        Map<String, Object> vo = new LinkedHashMap<>();
        vo.put("userName", userName);
        vo.put("token", token);
        vo.put("configs", new LinkedHashMap<>(config));
        return ok("登录成功", vo);
    }

    private void deleteAccount(String user) {
        accounts.remove(user);
        tokens.values().removeIf(user::equals);
        for (String friend : friendsOf(user).keySet()) {
            friendsOf(friend).remove(user);
        }
        friends.remove(user);
        requests.values().removeIf(r -> r.userName.equals(user) || r.otherUserName.equals(user));
        locations.remove(user);
        sharing.remove(user);
        features.remove(user);
        pushes.remove(user);
    }

    private Map<String, Object> confirmOrder(String user, long productId) {
        Product product = null;
        for (Product p : products) {
            if (p.id == productId) {
                product = p;
            }
        }
        if (product == null) {
            return fail(1, "商品不存在");
        }
        Order order = new Order(String.format(Locale.US, "NO%08d", nextOrderNo++), user, productId);
        orders.put(order.orderNo, order);
        Map<String, Object> vo = new LinkedHashMap<>();
        vo.put("orderNo", order.orderNo);
        vo.put("appId", config.get("wxappId"));
        vo.put("partnerId", "1900000109");
        // The prepay id is made up here from a random UUID, whereas in the real flow WeChat Pay
        // issues it when the order is placed. The partner id above is also a fixed value, so the
        // order becomes paid only when markPaid is called.
        vo.put("prepayId", "wx" + UUID.randomUUID().toString().replace("-", ""));
        vo.put("packageValue", "Sign=WXPay");
        vo.put("nonceStr", UUID.randomUUID().toString().replace("-", "").substring(0, 16));
        vo.put("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
        // The sign is an uppercase hex MD5 over appid, noncestr, package, partnerid, prepayid and
        // timestamp in that order, with the fixed PAY_KEY appended as the key instead of a
        // merchant's own API key.
        vo.put("sign", md5("appid=" + vo.get("appId") + "&noncestr=" + vo.get("nonceStr") + "&package=" + vo.get("packageValue")
                + "&partnerid=" + vo.get("partnerId") + "&prepayid=" + vo.get("prepayId") + "&timestamp=" + vo.get("timeStamp")
                + "&key=" + PAY_KEY));
        return ok("成功", vo);
    }

    /** Why the user may not see the other's location, or null when they may (self, or a sharing friend). */
    private Map<String, Object> refuseLocation(String user, String other) {
        if (other.equals(user)) {
            return null;
        }
        if (!accounts.containsKey(other)) {
            return fail(101, "该用户未注册");
        }
        if (!friendsOf(user).containsKey(other)) {
            return fail(1, "对方不是您的好友");
        }
        if (!isSharing(other)) {
            return fail(1, "该好友关闭了共享位置");
        }
        return null;
    }

    private boolean isSharing(String user) {
        return sharing.getOrDefault(user, true);
    }

    private Map<String, String> friendsOf(String user) {
        return friends.computeIfAbsent(user, k -> new LinkedHashMap<>());
    }

    private static Location latest(List<Location> list) {
        Location latest = list.get(0);
        for (Location l : list) {
            if (l.locationTime >= latest.locationTime) {
                latest = l;
            }
        }
        return latest;
    }

    /** [start, end) millis of a "yyyy-MM-dd" day in this machine's time zone, or null. */
    private static long[] dayRange(String day) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            format.setLenient(false);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(format.parse(day));
            long start = calendar.getTimeInMillis();
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            return new long[]{start, calendar.getTimeInMillis()};
        } catch (ParseException e) {
            return null;
        }
    }

    private void push(String userName, String type, Map<String, Object> fields) {
        Map<String, Object> msg = new LinkedHashMap<>();
        msg.put("type", type);
        msg.putAll(fields);
        pushes.computeIfAbsent(userName, k -> new ArrayList<>()).add(gson.toJson(msg));
    }

    private static <T> Map<String, Object> page(List<T> all, int page, int size) {
        int from = Math.min(Math.max(page, 0) * size, all.size());
        Map<String, Object> paged = new LinkedHashMap<>();
        paged.put("content", new ArrayList<>(all.subList(from, Math.min(from + size, all.size()))));
        paged.put("totalPages", (all.size() + size - 1) / size);
        return paged;
    }

    private static Map<String, Object> ok(String message, Object data) {
        Map<String, Object> reply = fail(0, message);
        if (data != null) {
            reply.put("data", data);
        }
        return reply;
    }

    private static Map<String, Object> fail(int code, String message) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("code", code);
        reply.put("message", message);
        return reply;
    }

    private static boolean isOk(Map<String, Object> reply) {
        return Integer.valueOf(0).equals(reply.get("code"));
    }

    private static String str(JsonObject body, String key) {
        JsonElement e = body.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString().trim();
    }

    private static Number number(JsonObject body, String key) {
        JsonElement e = body.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsNumber();
    }

    private static int integer(JsonObject body, String key) {
        return number(body, key).intValue();
    }

    private static boolean bool(JsonObject body, String key) {
        JsonElement e = body.get(key);
        return e != null && !e.isJsonNull() && e.getAsBoolean();
    }

    private static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A friend request; toBean gives the app's JPushBean fields. */
    private static class FriendRequest {
        final long id;
        final String userName;
        final String otherUserName;
        final String friendRemark;
        String requestStatus = "WAITING";

        FriendRequest(long id, String userName, String otherUserName, String friendRemark) {
            this.id = id;
            this.userName = userName;
            this.otherUserName = otherUserName;
            this.friendRemark = friendRemark;
        }

        Map<String, Object> toBean() {
            Map<String, Object> bean = new LinkedHashMap<>();
            bean.put("id", id);
            bean.put("userName", userName);
            bean.put("otherUserName", otherUserName);
            bean.put("requestStatus", requestStatus);
            return bean;
        }
    }

    /** Serialized as the app's LocationHistory (locationTime in epoch millis). */
    private static class Location {
        final String userName;
        final double latituide;
        final double logituide;
        final String address;
        final long locationTime;

        Location(String userName, double latituide, double logituide, String address, long locationTime) {
            this.userName = userName;
            this.latituide = latituide;
            this.logituide = logituide;
            this.address = address;
            this.locationTime = locationTime;
        }
    }

    /** Serialized as the app's ProductVO: one "VIP" feature, for expireLength expireUnit or for ever. */
    private static class Product {
        final long id;
        final String name;
        final double price;
        final double oldPrice;
        final List<Map<String, Object>> productFeatures = new ArrayList<>();
        final transient int expireLength;
        final transient String expireUnit;

        Product(long id, String name, double price, double oldPrice, int expireLength, String expireUnit) {
            this.id = id;
            this.name = name;
            this.price = price;
            this.oldPrice = oldPrice;
            this.expireLength = expireLength;
            this.expireUnit = expireUnit;
            Map<String, Object> feature = new LinkedHashMap<>();
            feature.put("feature", "VIP");
            feature.put("limitAmount", false);
            feature.put("amount", 0);
            feature.put("amountDesc", "");
            feature.put("limitExpireTime", expireUnit != null);
            feature.put("expireLength", expireLength);
            feature.put("expireUnit", expireUnit);
            productFeatures.add(feature);
        }

        /** The VIP expiry when bought on top of from. */
        long expireUntil(long from) {
            if (expireUnit == null) {
                return Long.MAX_VALUE;
            }
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(from);
            calendar.add("YEAR".equals(expireUnit) ? Calendar.YEAR : "MONTH".equals(expireUnit) ? Calendar.MONTH : Calendar.DAY_OF_MONTH, expireLength);
            return calendar.getTimeInMillis();
        }
    }

    private static class Order {
        final String orderNo;
        final String userName;
        final long productId;
        boolean paid;

        Order(String orderNo, String userName, long productId) {
            this.orderNo = orderNo;
            this.userName = userName;
            this.productId = productId;
        }
    }
}
