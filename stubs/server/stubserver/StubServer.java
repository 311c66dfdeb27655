// stubserver: stand-in for the app's own JSON server (every /api/... path the app calls), data in memory per instance, seeded from stubs/server/seed.json.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

/**
 * Every answer but UploadFile and DownloadFile is the envelope {"Code":1|2,"Message":...,"Data":...}: Code 1 is success,
 * 2 a refusal whose Message the app shows. A logged-in request carries its token as the raw "Authorization" header.
 */
public class StubServer {
    private static final int PAGE = 20;
    private static final long EXPIRES_IN = 7 * 24 * 3600;
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    static class User {
        String UserId, UserName, MobilePhone, Password, Gender, Signature, Province, City, District, AvatarPath, HxPassword;
        Double LocLat, LocLong;
    }

    static class Goods {
        String GoodsId, OwnerId, GoodsName, GoodsDetails, GoodsType, GoodsLocation, Valuation, Target, Province, City, District;
        String ExchangeStatus = "Y";
        Double LocLat, LocLng;
        List<String> FileIds;
        long MinutesAgo, time;
    }

    static class Show {
        String ShowId, OwnerId, ShowContent, Province, City, District, Location;
        boolean IsDisplayAddress;
        List<String> FileIds;
        long MinutesAgo, time;
        final Set<String> upvoters = new HashSet<>();
        final List<String[]> comments = new ArrayList<>(); // {user id, text}
    }

    static class StoredFile {
        String FileID, Path, Base64;
        byte[] data;
    }

    /** A notice for UserId: ObjUserId followed them, or upvoted or commented on their show ShowId. */
    record Notice(String NoticeId, String UserId, String ObjUserId, String NoticeType, String EventContent, String ShowId, long time) {
    }

    record Follow(String ConId, String UserId, String ToUserId) {
    }

    record Session(String userId, long end) {
    }

    static class Seed {
        JsonArray GoodsTypes, HomeAdvertisements, ShowAdvertisements, Cities;
        List<String> TopGoodsTypes;
        Map<String, Integer> HotKeywords;
        JsonObject SystemVersion;
        List<User> Users;
        List<Goods> Goods;
        List<Show> Shows;
        List<String[]> Follows, Collections, Upvotes, Comments;
        List<StoredFile> Files;
    }

    private final HttpServer http;
    private final SecureRandom random = new SecureRandom();
    /** TimeStamp of the seed lists: a client that sends it back gets null in place of a list it already holds. */
    private final long listTime = System.currentTimeMillis();
    private long seq = 1000;
    private final Seed seed;
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, String[]> pins = new HashMap<>(); // phone -> {PIN, type}
    private final Map<String, StoredFile> files = new HashMap<>();
    private final Map<String, StoredFile> paths = new HashMap<>();
    private final Map<String, Map<String, String>> devices = new HashMap<>();
    private final List<Goods> goods = new ArrayList<>(); // newest first, as are the lists below
    private final List<Show> shows = new ArrayList<>();
    private final List<Follow> follows = new ArrayList<>();
    private final List<Notice> notices = new ArrayList<>();
    private final List<String[]> collections = new ArrayList<>(); // {user id, goods id}
    private final Map<String, String> nextBodies = new HashMap<>(); // path name -> body of its next answer

    private StubServer(int port) throws IOException {
        try (Reader in = Files.newBufferedReader(Paths.get("stubs/server/seed.json"))) {
            seed = GSON.fromJson(in, Seed.class);
        }
        for (StoredFile f : seed.Files) {
            store(f.FileID, f.Path, Base64.getDecoder().decode(f.Base64));
        }
        long now = System.currentTimeMillis();
        for (User u : seed.Users) {
            addUser(u);
        }
        for (Goods g : seed.Goods) {
            g.time = now - g.MinutesAgo * 60000;
            goods.add(g);
        }
        for (Show s : seed.Shows) {
            s.time = now - s.MinutesAgo * 60000;
            shows.add(s);
        }
        goods.sort(Comparator.comparingLong((Goods g) -> g.time).reversed());
        shows.sort(Comparator.comparingLong((Show s) -> s.time).reversed());
        for (String[] f : seed.Follows) {
            follow(users.get(f[0]), users.get(f[1]));
        }
        collections.addAll(seed.Collections);
        for (String[] u : seed.Upvotes) {
            upvote(users.get(u[0]), show(u[1]), true);
        }
        for (String[] c : seed.Comments) {
            comment(users.get(c[0]), show(c[1]), c[2]);
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/api/", this::handle);
        http.start();
    }

    /** Starts a server with its own data on the loopback port given (0: a free port). */
    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The PIN last sent to this phone (also printed as "stubserver SMS to PHONE: PIN ..."), or null. */
    public synchronized String lastPin(String phone) {
        String[] pin = pins.get(phone);
        return pin == null ? null : pin[0];
    }

    /** The device info last sent (DeviceInfoGet) with this push ClientId, or null. */
    public synchronized Map<String, String> device(String clientId) {
        return devices.values().stream().filter(d -> Objects.equals(clientId, d.get("ClientId"))).findFirst().orElse(null);
    }

    /** The next request to /api/NAME gets this body as it is (a refusal or a broken reply, as a real server may send). */
    public synchronized void answerNextWith(String name, String body) {
        nextBodies.put(name, body);
    }

    public static void main(String[] args) throws InterruptedException {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8000);
        System.out.println("stubserver listening on http://127.0.0.1:" + server.port());
        Thread.currentThread().join();
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            Req r = new Req(ex);
            String body = nextBodies.remove(r.name);
            if (body != null) {
                send(ex, 200, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (r.name.equals("DownloadFile")) {
                StoredFile f = paths.get(r.get("path"));
                if (f == null) {
                    send(ex, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
                } else {
                    String type = URLConnection.guessContentTypeFromName(f.Path);
                    send(ex, 200, type == null ? "application/octet-stream" : type, f.data);
                }
                return;
            }
            JsonObject answer = r.name.equals("UploadFile") ? upload(r) : answer(r);
            int status = answer == null ? 404 : 200;
            if (answer == null) {
                answer = fail("没有这个接口：" + r.name);
            }
            send(ex, status, "application/json; charset=utf-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "application/json; charset=utf-8", GSON.toJson(fail("服务器错误：" + e)).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        ex.getResponseBody().write(body);
    }

    /** The answer to a path, or null for a path this server does not have. */
    private JsonObject answer(Req r) {
        User me = tokenUser(r);
        switch (r.name) {
            case "UserPhonePinGet": return pinGet(r);
            case "UserRegister": return register(r);
            case "UserLogin": return login(r);
            case "UserPasswordRecover": return recover(r);
            case "UserQRCodeGet": return qrCode(users.get(r.get("UserId")));
            case "UserCenterGet": return center(users.get(r.get("TargetId")), null);
            case "HerGoodsGet": return userGoods(r, users.get(r.get("UserId")));
            case "HerShowGet": return userShows(r, users.get(r.get("HerId")), users.get(r.get("UserId")));
            case "HerFollowingGet": return followList(r, users.get(r.get("HerId")), users.get(r.get("UserId")), true);
            case "HerFollowersGet": return followList(r, users.get(r.get("HerId")), users.get(r.get("UserId")), false);
            case "HomeAdvertisementGet": return seedList(r, "AdvertisementList", links(r, seed.HomeAdvertisements));
            case "ShowAdvertisementGet": return seedList(r, "AdvertisementList", links(r, seed.ShowAdvertisements));
            case "GoodsTypeListGet": return seedList(r, "GoodsTypeList", seed.GoodsTypes);
            case "HomeCityInfoGet": return seedList(r, "CityInfoList", seed.Cities);
            case "HomeTopGoodsTypeGet": return seedList(r, "TopGoodsTypeList", topTypes());
            case "HomeNearbyGoodsGet": return homeNearbyGoods(r);
            case "HomeNearbyUserGet": return homeNearbyUsers(r);
            case "HotKeywordsListGet": return hotKeywords(r);
            case "GoodsSearch": return search(r, me);
            case "GoodsDetailsGet": return goodsDetails(r, me);
            case "FaceShowListGet": return showFeed(r, me);
            case "ShowDetailGet": return showDetail(r, me);
            case "SystemVersionGet": return version(r);
            case "DeviceInfoGet": return deviceInfo(r, me);
            default: break;
        }
        Supplier<JsonObject> withLogin = switch (r.name) {
            case "PasswordValidity" -> () -> passwordValidity(r, me);
            case "UserPasswordModify" -> () -> passwordModify(r, me);
            case "UserInfoSet" -> () -> infoSet(r, me);
            case "UserAvatarSet" -> () -> avatarSet(r, me);
            case "UserMyCenterGet" -> () -> center(me, me);
            case "UserCenterWithTokenGet" -> () -> center(users.get(r.get("TargetId")), me);
            case "UserGoodsGet" -> () -> userGoods(r, me);
            case "UserShowGet" -> () -> userShows(r, me, me);
            case "UserFollowingGet" -> () -> followList(r, me, me, true);
            case "UserFollowersGet" -> () -> followList(r, me, me, false);
            case "UserFollowingSet" -> () -> followSet(r, me);
            case "UserUnFollowingSet" -> () -> unfollowSet(r, me);
            case "UserFriendSearch" -> () -> friendSearch(r, me);
            case "UserNearbyUserGet" -> () -> nearbyUsers(r, me);
            case "UserShakeGet" -> () -> shake(r, me);
            case "UserCollectionGet" -> () -> collection(r, me);
            case "MessageAddressBookGet" -> () -> addressBook(r, me);
            case "GoodsRelease" -> () -> goodsRelease(r, me);
            case "GoodsInfoModify" -> () -> goodsModify(r, me);
            case "ShowRelease" -> () -> showRelease(r, me);
            case "ShowDelete" -> () -> showDelete(r, me);
            case "ShowUpvoteSet" -> () -> showUpvote(r, me);
            case "ShowCommentAdd" -> () -> showComment(r, me);
            case "ShowNoticeGet" -> () -> noticeList(r, me);
            default -> null;
        };
        if (withLogin == null) {
            return null;
        }
        return me == null ? fail("登录已失效，请重新登录") : withLogin.get();
    }

    // ---- envelope, ids, tokens, files

    private static JsonObject ok(String message, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("Code", 1);
        o.addProperty("Message", message);
        o.add("Data", data == null ? JsonNull.INSTANCE : data);
        return o;
    }

    private static JsonObject fail(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("Code", 2);
        o.addProperty("Message", message);
        o.add("Data", JsonNull.INSTANCE);
        return o;
    }

    private String nextId() {
        return String.valueOf(++seq);
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return HexFormat.of().formatHex(b);
    }

    private User tokenUser(Req r) {
        Session s = r.token == null ? null : sessions.get(r.token);
        return s == null || s.end() < System.currentTimeMillis() ? null : users.get(s.userId());
    }

    private String newToken(User u) {
        String token = hex(16);
        sessions.put(token, new Session(u.UserId, System.currentTimeMillis() + EXPIRES_IN * 1000));
        return token;
    }

    private StoredFile store(String id, String path, byte[] data) {
        StoredFile f = new StoredFile();
        f.FileID = id;
        f.Path = path;
        f.data = data;
        files.put(id, f);
        paths.put(path, f);
        return f;
    }

    /** Answers {"original file name": "file id", ...}; DownloadFile serves each at MODULE/ID.EXT. */
    private JsonObject upload(Req r) {
        JsonObject ids = new JsonObject();
        String module = r.get("Module").isEmpty() ? "file" : r.get("Module");
        for (int i = 0; i < r.fileNames.size(); i++) {
            String name = r.fileNames.get(i);
            String id = nextId();
            int dot = name.lastIndexOf('.');
            store(id, module + "/" + id + (dot < 0 ? "" : name.substring(dot)), r.fileData.get(i));
            ids.addProperty(name, id);
        }
        return ids;
    }

    private JsonArray fileList(List<String> ids) {
        JsonArray a = new JsonArray();
        for (String id : ids) {
            StoredFile f = files.get(id);
            if (f != null) {
                JsonObject o = new JsonObject();
                o.addProperty("FileID", id);
                o.addProperty("FileLink", f.Path);
                a.add(o);
            }
        }
        return a;
    }

    private static List<String> ids(String commaList) {
        return Arrays.stream(commaList.split(",")).map(String::trim).filter(s -> !s.isEmpty()).collect(Collectors.toList());
    }

    private static String time(long t) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(t));
    }

    /** The items after the one whose id is last ("" for the first page), at most size of them. */
    private static <T> List<T> after(List<T> list, Function<T, String> id, String last, int size) {
        int from = 0;
        if (!last.isEmpty()) {
            from = list.size();
            for (int i = 0; i < list.size(); i++) {
                if (id.apply(list.get(i)).equals(last)) {
                    from = i + 1;
                    break;
                }
            }
        }
        return list.subList(from, Math.min(list.size(), from + size));
    }

    /** A copy of the advertisements with each Path as the address DownloadFile serves it at (the banner loads it as is). */
    private static JsonArray links(Req r, JsonArray ads) {
        JsonArray a = ads.deepCopy();
        for (JsonElement e : a) {
            JsonObject o = e.getAsJsonObject();
            o.addProperty("Path", "http://" + r.host + "/api/DownloadFile/?path=" + o.get("Path").getAsString());
        }
        return a;
    }

    private static <T> JsonArray array(List<T> items, Function<T, JsonElement> item) {
        JsonArray a = new JsonArray();
        items.forEach(x -> a.add(item.apply(x)));
        return a;
    }

    /** Kilometres between two points; infinite when one is unknown. */
    private static double km(Double lat1, Double lon1, Double lat2, Double lon2) {
        if (lat1 == null || lon1 == null || lat2 == null || lon2 == null) {
            return Double.POSITIVE_INFINITY;
        }
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(a));
    }

    /** Kilometres from the LocLat/LocLong the request sent. */
    private static double km(Req r, Double lat, Double lon) {
        return km(r.num("LocLat"), r.num("LocLong"), lat, lon);
    }

    private static JsonElement range(double km) {
        return Double.isInfinite(km) ? JsonNull.INSTANCE : new JsonPrimitive(Math.round(km * 100) / 100.0);
    }

    private static double number(String s) {
        try {
            return Double.parseDouble(s);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    // ---- accounts

    private void addUser(User u) {
        u.HxPassword = hex(8);
        users.put(u.UserId, u);
    }

    private User userByPhone(String phone) {
        return users.values().stream().filter(u -> u.MobilePhone.equals(phone)).findFirst().orElse(null);
    }

    private static void setLocation(User u, Req r) {
        if (r.num("LocLat") != null && r.num("LocLong") != null) {
            u.LocLat = r.num("LocLat");
            u.LocLong = r.num("LocLong");
        }
    }

    /** A PIN is good once, for the phone and purpose (type) it was asked for. */
    private boolean usePin(String phone, String pin, String type) {
        String[] sent = pins.get(phone);
        if (sent == null || !sent[0].equals(pin) || !sent[1].equals(type)) {
            return false;
        }
        pins.remove(phone);
        return true;
    }

    /** type 0: register, 2: recover the password (1: bind the phone). */
    private JsonObject pinGet(Req r) {
        String phone = r.get("PhoneNo");
        String type = r.get("type");
        if (!phone.matches("\\d{11}")) {
            return fail("手机号码格式不正确");
        }
        if (type.equals("0") && userByPhone(phone) != null) {
            return fail("该手机号已注册");
        }
        if (type.equals("2") && userByPhone(phone) == null) {
            return fail("该手机号未注册");
        }
        String pin = String.format("%06d", random.nextInt(1000000));
        pins.put(phone, new String[]{pin, type});
        System.out.println("stubserver SMS to " + phone + ": PIN " + pin + " (type " + type + ")");
        return ok("验证码已发送", null);
    }

    private JsonArray loginData(User u) {
        JsonObject o = new JsonObject();
        o.addProperty("UserId", u.UserId);
        o.addProperty("UserName", u.UserName);
        o.addProperty("MobilePhone", u.MobilePhone);
        o.addProperty("AvatarPath", u.AvatarPath);
        o.addProperty("Token", newToken(u));
        o.addProperty("ExpiresIn", String.valueOf(EXPIRES_IN));
        o.addProperty("RefreshToken", hex(16));
        o.addProperty("HxName", "hx" + u.UserId);
        o.addProperty("HxPassword", u.HxPassword);
        JsonArray a = new JsonArray();
        a.add(o);
        return a;
    }

    private JsonObject register(Req r) {
        String phone = r.get("MobilePhone");
        if (userByPhone(phone) != null) {
            return fail("该手机号已注册");
        }
        if (r.get("Password").isEmpty()) {
            return fail("密码不能为空");
        }
        if (!usePin(phone, r.get("Pin"), "0")) {
            return fail("验证码错误");
        }
        User u = new User();
        u.UserId = nextId();
        u.MobilePhone = phone;
        u.Password = r.get("Password");
        u.UserName = "换友" + phone.substring(Math.max(0, phone.length() - 4));
        u.Gender = u.Signature = u.Province = u.City = u.District = "";
        addUser(u);
        setLocation(u, r);
        return ok("注册成功", loginData(u));
    }

    /** UserName is the phone number (or the user name); Password is the MD5 the client made, compared with the stored one. */
    private JsonObject login(Req r) {
        String name = r.get("UserName");
        User u = userByPhone(name);
        if (u == null) {
            u = users.values().stream().filter(x -> x.UserName.equals(name)).findFirst().orElse(null);
        }
        if (u == null || !u.Password.equalsIgnoreCase(r.get("Password"))) {
            return fail("用户名或密码错误");
        }
        setLocation(u, r);
        return ok("登录成功", loginData(u));
    }

    private JsonObject recover(Req r) {
        User u = userByPhone(r.get("MobilePhone"));
        if (u == null) {
            return fail("该手机号未注册");
        }
        if (r.get("Password").isEmpty()) {
            return fail("密码不能为空");
        }
        if (!usePin(u.MobilePhone, r.get("Pin"), "2")) {
            return fail("验证码错误");
        }
        u.Password = r.get("Password");
        return ok("密码已重置", null);
    }

    private JsonObject passwordValidity(Req r, User me) {
        if (me.MobilePhone.equals(r.get("UserName")) && me.Password.equalsIgnoreCase(r.get("Password"))) {
            return ok("密码验证通过", null);
        }
        return fail("密码错误");
    }

    /** Data: the new token; the user's other tokens end. */
    private JsonObject passwordModify(Req r, User me) {
        if (!me.MobilePhone.equals(r.get("UserName"))) {
            return fail("用户名不符");
        }
        if (r.get("NewPassword").isEmpty()) {
            return fail("密码不能为空");
        }
        me.Password = r.get("NewPassword");
        sessions.values().removeIf(s -> s.userId().equals(me.UserId));
        return ok("密码修改成功", new JsonPrimitive(newToken(me)));
    }

    private JsonObject infoSet(Req r, User me) {
        if (r.has("UserId") && !r.get("UserId").equals(me.UserId)) {
            return fail("不能修改他人的资料");
        }
        if (r.has("Name")) {
            if (r.get("Name").isEmpty()) {
                return fail("昵称不能为空");
            }
            me.UserName = r.get("Name");
        }
        if (r.has("Signature")) {
            me.Signature = r.get("Signature");
        }
        if (r.has("Gender")) {
            me.Gender = r.get("Gender");
        }
        if (r.has("Province")) {
            me.Province = r.get("Province");
            me.City = r.get("City");
            me.District = r.get("District");
        }
        return ok("修改成功", null);
    }

    private JsonObject avatarSet(Req r, User me) {
        if (r.has("UserId") && !r.get("UserId").equals(me.UserId)) {
            return fail("不能修改他人的头像");
        }
        StoredFile f = files.get(r.get("FilesId"));
        if (f == null) {
            return fail("文件不存在");
        }
        me.AvatarPath = f.Path;
        JsonObject link = new JsonObject();
        link.addProperty("FileLink", f.Path);
        JsonArray a = new JsonArray();
        a.add(link);
        return ok("头像设置成功", a);
    }

    /** QRCodeLink: a picture, made once per user, of the bits of the user's ID, which the scanner looks up (a plain stand-in, not a standard QR code). */
    private JsonObject qrCode(User u) {
        if (u == null) {
            return fail("用户不存在");
        }
        String path = "qrcode/" + u.UserId + ".png";
        if (!paths.containsKey(path)) {
            store(nextId(), path, codePicture(u.UserId));
        }
        JsonObject o = new JsonObject();
        o.addProperty("QRCodeLink", path);
        o.addProperty("UserIdName", u.UserId);
        return ok("操作成功", o);
    }

    private static byte[] codePicture(String text) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        int bits = bytes.length * 8;
        int side = (int) Math.ceil(Math.sqrt(bits));
        BufferedImage img = new BufferedImage((side + 2) * 8, (side + 2) * 8, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        g.setColor(Color.BLACK);
        for (int i = 0; i < bits; i++) {
            if ((bytes[i / 8] >> (7 - i % 8) & 1) == 1) {
                g.fillRect((1 + i % side) * 8, (1 + i / side) * 8, 8, 8);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    // ---- users, follows, notices

    private boolean follows(User a, User b) {
        return a != null && follows.stream().anyMatch(f -> f.UserId().equals(a.UserId) && f.ToUserId().equals(b.UserId));
    }

    private void follow(User me, User to) {
        if (!follows(me, to)) {
            follows.add(0, new Follow(nextId(), me.UserId, to.UserId));
            notice(to, me, "Concern", "关注了你", null);
        }
    }

    private void notice(User to, User from, String type, String event, Show show) {
        notices.add(0, new Notice(nextId(), to.UserId, from.UserId, type, event, show == null ? null : show.ShowId,
                System.currentTimeMillis()));
    }

    private JsonObject center(User u, User viewer) {
        if (u == null) {
            return fail("用户不存在");
        }
        JsonObject o = new JsonObject();
        o.addProperty("UserId", u.UserId);
        o.addProperty("UserName", u.UserName);
        o.addProperty("AvatarPath", u.AvatarPath);
        o.addProperty("Gender", u.Gender);
        o.addProperty("Province", u.Province);
        o.addProperty("City", u.City);
        o.addProperty("District", u.District);
        o.addProperty("Signature", u.Signature);
        o.addProperty("GoodsCount", String.valueOf(goods.stream().filter(g -> g.OwnerId.equals(u.UserId)).count()));
        o.addProperty("ShowCount", String.valueOf(shows.stream().filter(s -> s.OwnerId.equals(u.UserId)).count()));
        o.addProperty("FollowingCount", String.valueOf(follows.stream().filter(f -> f.UserId().equals(u.UserId)).count()));
        o.addProperty("FollowersCount", String.valueOf(follows.stream().filter(f -> f.ToUserId().equals(u.UserId)).count()));
        o.addProperty("HxUserId", "hx" + u.UserId);
        o.addProperty("IsFollowing", follows(viewer, u));
        return ok("操作成功", o);
    }

    private JsonObject followList(Req r, User owner, User viewer, boolean following) {
        if (owner == null) {
            return fail("用户不存在");
        }
        List<Follow> list = follows.stream()
                .filter(f -> (following ? f.UserId() : f.ToUserId()).equals(owner.UserId)).collect(Collectors.toList());
        List<Follow> page = after(list, Follow::ConId, r.get("LastconId"), PAGE);
        JsonObject o = new JsonObject();
        o.addProperty("LastconId", page.isEmpty() ? null : page.get(page.size() - 1).ConId());
        o.add(following ? "UserFollowingList" : "UserFollowersList", array(page, f -> {
            User x = users.get(following ? f.ToUserId() : f.UserId());
            JsonObject j = new JsonObject();
            j.addProperty("UserID", x.UserId);
            j.addProperty("UserName", x.UserName);
            j.addProperty("Signature", x.Signature);
            j.addProperty("AvatarPath", x.AvatarPath);
            j.addProperty("IsMyFollowing", follows(viewer, x));
            return j;
        }));
        return ok("操作成功", o);
    }

    private JsonObject followSet(Req r, User me) {
        User to = users.get(r.get("ToUserId"));
        if (to == null) {
            return fail("用户不存在");
        }
        if (to == me) {
            return fail("不能关注自己");
        }
        follow(me, to);
        return ok("关注成功", null);
    }

    private JsonObject unfollowSet(Req r, User me) {
        User to = users.get(r.get("ToUserId"));
        if (to == null) {
            return fail("用户不存在");
        }
        follows.removeIf(f -> f.UserId().equals(me.UserId) && f.ToUserId().equals(to.UserId));
        return ok("已取消关注", null);
    }

    /** By name (part of it), whole phone number or the ID shown on the user's QR code card. */
    private JsonObject friendSearch(Req r, User me) {
        String key = r.get("UserKey");
        List<User> found = key.isEmpty() ? List.of() : users.values().stream()
                .filter(u -> u != me && (u.UserName.contains(key) || u.MobilePhone.equals(key) || u.UserId.equals(key)))
                .collect(Collectors.toList());
        JsonObject o = new JsonObject();
        o.add("FriendList", array(after(found, u -> u.UserId, r.get("LastUserId"), PAGE), u -> {
            JsonObject j = new JsonObject();
            j.addProperty("UserId", u.UserId);
            j.addProperty("UserName", u.UserName);
            j.addProperty("ImageLink", u.AvatarPath);
            return j;
        }));
        return ok("操作成功", o);
    }

    /** AddressBookType Friend (both follow), Following, Followers or Recommend (not followed yet, most followed first). */
    private JsonObject addressBook(Req r, User me) {
        List<User> following = follows.stream().filter(f -> f.UserId().equals(me.UserId)).map(f -> users.get(f.ToUserId()))
                .collect(Collectors.toList());
        List<User> list = switch (r.get("AddressBookType")) {
            case "Following" -> following;
            case "Friend" -> following.stream().filter(u -> follows(u, me)).collect(Collectors.toList());
            case "Followers" -> follows.stream().filter(f -> f.ToUserId().equals(me.UserId)).map(f -> users.get(f.UserId()))
                    .collect(Collectors.toList());
            default -> users.values().stream().filter(u -> u != me && !follows(me, u))
                    .sorted(Comparator.comparingLong((User u) -> follows.stream().filter(f -> f.ToUserId().equals(u.UserId)).count()).reversed())
                    .collect(Collectors.toList());
        };
        return ok("操作成功", array(after(list, u -> u.UserId, r.get("LastUserId"), PAGE), u -> {
            JsonObject j = new JsonObject();
            j.addProperty("UserID", u.UserId);
            j.addProperty("UserName", u.UserName);
            j.addProperty("AvatarPath", u.AvatarPath);
            j.addProperty("Signature", u.Signature);
            j.addProperty("UserHXId", "hx" + u.UserId);
            j.addProperty("IsFollowing", follows(me, u));
            return j;
        }));
    }

    private static String genderCode(User u) {
        return "男".equals(u.Gender) ? "1" : "女".equals(u.Gender) ? "0" : "";
    }

    private List<User> nearest(Req r, User me) {
        return users.values().stream().filter(u -> u != me && u.LocLat != null)
                .sorted(Comparator.comparingDouble((User u) -> km(r, u.LocLat, u.LocLong))).collect(Collectors.toList());
    }

    /** Gender "1" men, "0" women, "" all; RowID: how many the client already has. */
    private JsonObject nearbyUsers(Req r, User me) {
        setLocation(me, r);
        String gender = r.get("Gender");
        List<User> list = nearest(r, me).stream().filter(u -> gender.isEmpty() || gender.equals(genderCode(u)))
                .collect(Collectors.toList());
        int from = Math.min(list.size(), (int) number(r.get("RowID")));
        JsonObject o = new JsonObject();
        o.add("UserNearbyUserList", array(list.subList(from, Math.min(list.size(), from + PAGE)), u -> {
            JsonObject j = new JsonObject();
            j.addProperty("UserId", u.UserId);
            j.addProperty("UserName", u.UserName);
            j.addProperty("ImageLink", u.AvatarPath);
            j.add("Range", range(km(r, u.LocLat, u.LocLong)));
            j.addProperty("Signature", u.Signature);
            return j;
        }));
        return ok("操作成功", o);
    }

    /** The nearest other user; Range as "1.2km" or "350m". */
    private JsonObject shake(Req r, User me) {
        if (r.num("LocLat") == null || r.num("LocLong") == null) {
            return fail("无法获取您的位置");
        }
        setLocation(me, r);
        List<User> list = nearest(r, me);
        if (list.isEmpty()) {
            return fail("附近暂时没有人");
        }
        User u = list.get(0);
        double km = km(r, u.LocLat, u.LocLong);
        JsonObject o = new JsonObject();
        o.addProperty("UserId", u.UserId);
        o.addProperty("UserName", u.UserName);
        o.addProperty("Range", km >= 1 ? String.format("%.1fkm", km) : Math.round(km * 1000) + "m");
        o.addProperty("ImageLink", u.AvatarPath);
        o.addProperty("ImageId", "hx" + u.UserId);
        return ok("操作成功", o);
    }

    private JsonObject homeNearbyUsers(Req r) {
        JsonObject o = new JsonObject();
        o.addProperty("TimeStamp", System.currentTimeMillis());
        o.add("NearbyUserList", array(nearest(r, null).stream().limit(6).collect(Collectors.toList()), u -> {
            JsonObject j = new JsonObject();
            j.addProperty("UserId", u.UserId);
            j.addProperty("UserName", u.UserName);
            j.add("Range", range(km(r, u.LocLat, u.LocLong)));
            j.addProperty("Path", u.AvatarPath);
            return j;
        }));
        return ok("操作成功", o);
    }

    // ---- seed lists, version, device

    private JsonObject seedList(Req r, String key, JsonElement list) {
        Double since = r.num("timestamp");
        JsonObject o = new JsonObject();
        o.addProperty("TimeStamp", listTime);
        o.add(key, since != null && since >= listTime ? JsonNull.INSTANCE : list);
        return ok("操作成功", o);
    }

    private JsonArray topTypes() {
        JsonArray a = new JsonArray();
        for (String id : seed.TopGoodsTypes) {
            seed.GoodsTypes.forEach(t -> {
                if (t.getAsJsonObject().get("GoodsTypeID").getAsString().equals(id)) {
                    a.add(t);
                }
            });
        }
        return a;
    }

    /** The type's Code, or null for no such type; a type's code begins with its parent's. */
    private String typeCode(String typeId) {
        for (JsonElement t : seed.GoodsTypes) {
            if (t.getAsJsonObject().get("GoodsTypeID").getAsString().equals(typeId)) {
                return t.getAsJsonObject().get("Code").getAsString();
            }
        }
        return null;
    }

    /** Keywords that contain the text typed, most searched first (GoodsSearch counts each search). */
    private JsonObject hotKeywords(Req r) {
        String key = r.get("Keywords").toLowerCase();
        List<String> words = seed.HotKeywords.entrySet().stream().filter(e -> e.getKey().toLowerCase().contains(key))
                .sorted(Map.Entry.<String, Integer>comparingByValue().reversed()).limit(10).map(Map.Entry::getKey)
                .collect(Collectors.toList());
        return ok("操作成功", array(words, w -> {
            JsonObject j = new JsonObject();
            j.addProperty("Content", w);
            return j;
        }));
    }

    private JsonObject version(Req r) {
        JsonObject v = seed.SystemVersion;
        String latest = v.get("VersionNo").getAsString();
        JsonObject o = new JsonObject();
        o.addProperty("IsUpdate", compareVersions(latest, r.get("VersionNo")) > 0);
        o.addProperty("VersionNo", latest);
        o.addProperty("VersionDescription", v.get("VersionDescription").getAsString());
        o.addProperty("DownloadURL", "http://" + r.host + "/api/DownloadFile/?path=" + v.get("DownloadPath").getAsString());
        return ok("操作成功", o);
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int c = Double.compare(i < x.length ? number(x[i]) : 0, i < y.length ? number(y[i]) : 0);
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    /** Kept by IMEI with the user it was sent for (ClientId is where a push would go). */
    private JsonObject deviceInfo(Req r, User me) {
        Map<String, String> info = new TreeMap<>(r.params);
        if (me != null) {
            info.put("UserId", me.UserId);
        }
        devices.put(r.get("IMEI"), info);
        return ok("操作成功", null);
    }

    // ---- goods

    private Goods goods(String id) {
        return goods.stream().filter(g -> g.GoodsId.equals(id)).findFirst().orElse(null);
    }

    private String firstLink(List<String> ids) {
        return ids.isEmpty() || !files.containsKey(ids.get(0)) ? null : files.get(ids.get(0)).Path;
    }

    /** As entities.GoodsDetailEntity. */
    private JsonObject goodsDetail(Goods g, Req r, User viewer) {
        User owner = users.get(g.OwnerId);
        JsonObject j = new JsonObject();
        j.addProperty("GoodsId", g.GoodsId);
        j.addProperty("GoodsName", g.GoodsName);
        j.addProperty("GoodsType", g.GoodsType);
        j.addProperty("GoodsLocation", g.GoodsLocation);
        j.addProperty("Valuation", g.Valuation);
        j.addProperty("GoodsDetails", g.GoodsDetails);
        j.addProperty("LocLng", g.LocLng);
        j.addProperty("LocLat", g.LocLat);
        j.add("FileList", fileList(g.FileIds));
        j.addProperty("IssueTime", time(g.time));
        j.addProperty("Target", g.Target);
        j.add("Range", range(km(r, g.LocLat, g.LocLng)));
        j.addProperty("ExchangeStatus", g.ExchangeStatus);
        j.addProperty("UserPhone", owner.MobilePhone);
        j.addProperty("UserHXId", "hx" + owner.UserId);
        j.addProperty("Owner", owner.UserName);
        j.addProperty("OwnerId", owner.UserId);
        j.addProperty("OwnerLink", owner.AvatarPath);
        j.addProperty("province", g.Province);
        j.addProperty("city", g.City);
        j.addProperty("district", g.District);
        j.addProperty("isFavorite", viewer != null && collections.stream()
                .anyMatch(c -> c[0].equals(viewer.UserId) && c[1].equals(g.GoodsId)));
        return j;
    }

    private static String cityName(String city) {
        return city == null ? "" : city.replaceFirst("市$", "");
    }

    /**
     * Content: words in the name or details; GoodsType: a type Code (its sub-types included); CityInfo: the city;
     * SortColumn CreateTime / Range (from LocLat/LocLong) / Valuation, SortType ASC / DESC (no column: newest first).
     */
    private JsonObject search(Req r, User me) {
        String content = r.get("Content").toLowerCase();
        String code = r.get("GoodsType");
        String city = cityName(r.get("CityInfo"));
        if (!content.isEmpty()) {
            seed.HotKeywords.merge(r.get("Content"), 1, Integer::sum);
        }
        String column = r.get("SortColumn");
        Comparator<Goods> order = column.equals("Range") ? Comparator.comparingDouble((Goods g) -> km(r, g.LocLat, g.LocLng))
                : column.equals("Valuation") ? Comparator.comparingDouble((Goods g) -> number(g.Valuation))
                : Comparator.comparingLong((Goods g) -> g.time);
        if (column.isEmpty() || "DESC".equalsIgnoreCase(r.get("SortType"))) {
            order = order.reversed();
        }
        List<Goods> list = goods.stream()
                .filter(g -> content.isEmpty() || (g.GoodsName + " " + g.GoodsDetails).toLowerCase().contains(content))
                .filter(g -> code.isEmpty() || Objects.requireNonNullElse(typeCode(g.GoodsType), "").startsWith(code))
                .filter(g -> city.isEmpty() || cityName(g.City).equals(city))
                .sorted(order).collect(Collectors.toList());
        return ok("操作成功", array(after(list, g -> g.GoodsId, r.get("LastGoodsId"), PAGE), g -> goodsDetail(g, r, me)));
    }

    /** One goods by GoodsId; isFavorite for the caller's token. */
    private JsonObject goodsDetails(Req r, User me) {
        Goods g = goods(r.get("GoodsId"));
        return g == null ? fail("物品不存在") : ok("操作成功", goodsDetail(g, r, me));
    }

    private JsonObject homeNearbyGoods(Req r) {
        List<Goods> list = goods.stream().sorted(Comparator.comparingDouble((Goods g) -> km(r, g.LocLat, g.LocLng)))
                .limit(10).collect(Collectors.toList());
        JsonObject o = new JsonObject();
        o.addProperty("TimeStamp", System.currentTimeMillis());
        o.add("NearbyGoodsList", array(list, g -> {
            JsonObject j = new JsonObject();
            j.addProperty("GoodsId", g.GoodsId);
            j.addProperty("GoodsName", g.GoodsName);
            j.addProperty("Path", firstLink(g.FileIds));
            return j;
        }));
        return ok("操作成功", o);
    }

    private JsonObject userGoods(Req r, User owner) {
        if (owner == null) {
            return fail("用户不存在");
        }
        List<Goods> mine = goods.stream().filter(g -> g.OwnerId.equals(owner.UserId)).collect(Collectors.toList());
        List<Goods> page = after(mine, g -> g.GoodsId, r.get("LastGoodsId"), PAGE);
        JsonObject o = new JsonObject();
        o.addProperty("LastGoodsId", page.isEmpty() ? null : page.get(page.size() - 1).GoodsId);
        o.add("UserGoodsList", array(page, g -> {
            JsonObject j = new JsonObject();
            j.addProperty("GoodsID", g.GoodsId);
            j.addProperty("GoodsName", g.GoodsName);
            j.addProperty("GoodsDetails", g.GoodsDetails);
            j.addProperty("Valuation", g.Valuation);
            j.addProperty("Province", g.Province);
            j.addProperty("City", g.City);
            j.addProperty("IssueTime", time(g.time));
            j.add("Range", range(km(r, g.LocLat, g.LocLng)));
            j.add("FileList", fileList(g.FileIds));
            j.addProperty("ExchangeStatus", g.ExchangeStatus);
            return j;
        }));
        return ok("操作成功", o);
    }

    private JsonObject collection(Req r, User me) {
        List<Goods> mine = collections.stream().filter(c -> c[0].equals(me.UserId)).map(c -> goods(c[1]))
                .filter(g -> g != null).collect(Collectors.toList());
        JsonObject o = new JsonObject();
        o.add("UserCollectionsList", array(after(mine, g -> g.GoodsId, r.get("LastGoodId"), PAGE), g -> goodsDetail(g, r, me)));
        return ok("操作成功", o);
    }

    /** Why the goods in the request can't be kept, or null. */
    private String goodsProblem(Req r) {
        if (r.get("GoodsName").isEmpty()) {
            return "物品名称不能为空";
        }
        if (typeCode(r.get("GoodsType")) == null) {
            return "物品分类不存在";
        }
        return files.keySet().containsAll(ids(r.get("FileList"))) ? null : "图片不存在";
    }

    private static void fillGoods(Goods g, Req r) {
        g.GoodsName = r.get("GoodsName");
        g.GoodsDetails = r.get("GoodsContent");
        g.GoodsType = r.get("GoodsType");
        g.GoodsLocation = r.get("GoodsLocation");
        g.Valuation = r.get("Valuation");
        g.Target = r.get("Target");
        g.Province = r.get("Province");
        g.City = r.get("City");
        g.District = r.get("District");
        g.LocLat = r.num("LocLat");
        g.LocLng = r.num("LocLong");
        g.FileIds = ids(r.get("FileList"));
    }

    private JsonObject goodsRelease(Req r, User me) {
        String problem = goodsProblem(r);
        if (problem != null) {
            return fail(problem);
        }
        Goods g = new Goods();
        g.GoodsId = nextId();
        g.OwnerId = me.UserId;
        g.time = System.currentTimeMillis();
        fillGoods(g, r);
        goods.add(0, g);
        return ok("发布成功", null);
    }

    private JsonObject goodsModify(Req r, User me) {
        Goods g = goods(r.get("GoodsID"));
        if (g == null) {
            return fail("物品不存在");
        }
        if (!g.OwnerId.equals(me.UserId)) {
            return fail("只能修改自己的物品");
        }
        String problem = goodsProblem(r);
        if (problem != null) {
            return fail(problem);
        }
        fillGoods(g, r);
        return ok("修改成功", null);
    }

    // ---- shows

    private Show show(String id) {
        return shows.stream().filter(s -> s.ShowId.equals(id)).findFirst().orElse(null);
    }

    private void upvote(User u, Show s, boolean on) {
        if (!on) {
            s.upvoters.remove(u.UserId);
        } else if (s.upvoters.add(u.UserId) && !u.UserId.equals(s.OwnerId)) {
            notice(users.get(s.OwnerId), u, "FaceshowThumpUp", "赞了你的畅聊", s);
        }
    }

    private void comment(User u, Show s, String text) {
        s.comments.add(new String[]{u.UserId, text});
        if (!u.UserId.equals(s.OwnerId)) {
            notice(users.get(s.OwnerId), u, "FaceshowComment", "评论了你的畅聊：" + text, s);
        }
    }

    /** As entities.FaceShowEntity. */
    private JsonObject feedItem(Show s, User viewer) {
        User owner = users.get(s.OwnerId);
        JsonObject j = new JsonObject();
        j.addProperty("FaceshowId", s.ShowId);
        j.addProperty("FaceshowContent", s.ShowContent);
        j.addProperty("OwnerId", owner.UserId);
        j.addProperty("Owner", owner.UserName);
        j.addProperty("AvatarPath", owner.AvatarPath);
        j.addProperty("OwnerHxId", "hx" + owner.UserId);
        j.addProperty("Province", s.Province);
        j.addProperty("City", s.City);
        j.addProperty("District", s.District);
        j.addProperty("Location", s.Location);
        j.addProperty("CommentCount", String.valueOf(s.comments.size()));
        j.addProperty("UpvoteCount", String.valueOf(s.upvoters.size()));
        j.addProperty("UserShowCount", String.valueOf(shows.stream().filter(x -> x.OwnerId.equals(s.OwnerId)).count()));
        j.addProperty("IsDisplayAddress", s.IsDisplayAddress);
        j.addProperty("IsUpvote", viewer != null && s.upvoters.contains(viewer.UserId));
        j.addProperty("CreateTime", time(s.time));
        j.add("FileList", fileList(s.FileIds));
        return j;
    }

    /** Newest first, after LastFaceshowId; OwenId: one owner's only. */
    private JsonObject showFeed(Req r, User me) {
        String owner = r.get("OwenId");
        List<Show> list = shows.stream().filter(s -> owner.isEmpty() || s.OwnerId.equals(owner)).collect(Collectors.toList());
        return ok("操作成功", array(after(list, s -> s.ShowId, r.get("LastFaceshowId"), PAGE), s -> feedItem(s, me)));
    }

    /** One show as entities.FaceShowDetailEntity; IsUpvote for the caller's token. */
    private JsonObject showDetail(Req r, User viewer) {
        Show s = show(r.get("ShowId"));
        if (s == null) {
            return fail("畅聊不存在");
        }
        User owner = users.get(s.OwnerId);
        JsonObject j = new JsonObject();
        j.addProperty("ShowId", s.ShowId);
        j.addProperty("ShowContent", s.ShowContent);
        j.addProperty("OwnerId", owner.UserId);
        j.addProperty("Owner", owner.UserName);
        j.addProperty("AvatarPath", owner.AvatarPath);
        j.addProperty("UserHxId", "hx" + owner.UserId);
        j.addProperty("province", s.Province);
        j.addProperty("city", s.City);
        j.addProperty("district", s.District);
        j.addProperty("Location", s.Location);
        j.addProperty("CommentCount", String.valueOf(s.comments.size()));
        j.addProperty("UpvoteCount", String.valueOf(s.upvoters.size()));
        j.addProperty("IsDisplayAddress", s.IsDisplayAddress);
        j.addProperty("IsUpvote", viewer != null && s.upvoters.contains(viewer.UserId));
        j.addProperty("CreatTime", time(s.time));
        j.add("FileList", fileList(s.FileIds));
        return ok("操作成功", j);
    }

    private JsonObject userShows(Req r, User owner, User viewer) {
        if (owner == null) {
            return fail("用户不存在");
        }
        List<Show> mine = shows.stream().filter(s -> s.OwnerId.equals(owner.UserId)).collect(Collectors.toList());
        List<Show> page = after(mine, s -> s.ShowId, r.get("LastShowId"), PAGE);
        JsonObject o = new JsonObject();
        o.addProperty("LastShowId", page.isEmpty() ? null : page.get(page.size() - 1).ShowId);
        o.add("UserShowList", array(page, s -> {
            JsonObject j = new JsonObject();
            j.addProperty("ShowID", s.ShowId);
            j.addProperty("UserName", owner.UserName);
            j.addProperty("AvatarLink", owner.AvatarPath);
            j.addProperty("Content", s.ShowContent);
            j.addProperty("IssueTime", time(s.time));
            j.addProperty("City", s.City);
            j.addProperty("IsDisplayAddress", s.IsDisplayAddress);
            j.add("FileList", fileList(s.FileIds));
            j.addProperty("CommentCount", String.valueOf(s.comments.size()));
            j.addProperty("UpvoteCount", String.valueOf(s.upvoters.size()));
            j.addProperty("IsUpvoteCount", viewer != null && s.upvoters.contains(viewer.UserId));
            return j;
        }));
        return ok("操作成功", o);
    }

    private JsonObject showRelease(Req r, User me) {
        List<String> ids = ids(r.get("FileList"));
        if (r.get("ShowContent").isEmpty() && ids.isEmpty()) {
            return fail("内容不能为空");
        }
        if (!files.keySet().containsAll(ids)) {
            return fail("文件不存在");
        }
        Show s = new Show();
        s.ShowId = nextId();
        s.OwnerId = me.UserId;
        s.ShowContent = r.get("ShowContent");
        s.Province = r.get("Province");
        s.City = r.get("City");
        s.District = r.get("District");
        s.Location = r.get("Location");
        s.IsDisplayAddress = r.get("IsDisplayAddress").equals("1") || r.get("IsDisplayAddress").equalsIgnoreCase("true");
        s.FileIds = ids;
        s.time = System.currentTimeMillis();
        shows.add(0, s);
        return ok("发布成功", null);
    }

    private JsonObject showDelete(Req r, User me) {
        Show s = show(r.get("ShowId"));
        if (s == null) {
            return fail("畅聊不存在");
        }
        if (!s.OwnerId.equals(me.UserId)) {
            return fail("只能删除自己的畅聊");
        }
        shows.remove(s);
        notices.removeIf(n -> s.ShowId.equals(n.ShowId()));
        return ok("删除成功", null);
    }

    /** IsUpvote "1" upvotes, "0" takes it back. */
    private JsonObject showUpvote(Req r, User me) {
        Show s = show(r.get("ShowId"));
        if (s == null) {
            return fail("畅聊不存在");
        }
        upvote(me, s, r.get("IsUpvote").equals("1"));
        return ok("操作成功", null);
    }

    private JsonObject showComment(Req r, User me) {
        Show s = show(r.get("ShowId"));
        if (s == null) {
            return fail("畅聊不存在");
        }
        if (r.get("Content").isEmpty()) {
            return fail("评论内容不能为空");
        }
        comment(me, s, r.get("Content"));
        return ok("评论成功", null);
    }

    /** As entities.NotificationEntity, newest first after lastNoticeId. */
    private JsonObject noticeList(Req r, User me) {
        List<Notice> mine = notices.stream().filter(n -> n.UserId().equals(me.UserId)).collect(Collectors.toList());
        return ok("操作成功", array(after(mine, Notice::NoticeId, r.get("lastNoticeId"), PAGE), n -> {
            User from = users.get(n.ObjUserId());
            Show s = n.ShowId() == null ? null : show(n.ShowId());
            JsonObject j = new JsonObject();
            j.addProperty("NoticeId", n.NoticeId());
            j.addProperty("NoticeType", n.NoticeType());
            j.addProperty("ObjUserId", from.UserId);
            j.addProperty("ObjUserName", from.UserName);
            j.addProperty("ObjAvatarPath", from.AvatarPath);
            j.addProperty("EventContent", n.EventContent());
            j.addProperty("EventTime", time(n.time()));
            j.addProperty("FaceshowId", n.ShowId());
            j.addProperty("Content", s == null ? null : s.ShowContent);
            j.add("FileList", s == null ? JsonNull.INSTANCE : fileList(s.FileIds));
            return j;
        }));
    }
}
