/*
 * Stand-in for the lecturer app's HTTP server (the API of net/HttpService, base path
 * /hdcServer/app/): answers every path with the envelope {status, msg, data}, status "1" on
 * success and "0" with a message on failure, computed from what is sent and kept in a Store.
 * Nations, schools, categories and the fixed texts come from stubs/stubserver/data.json.
 * Uploaded files are stored and served back at the path handed out for them (GET /upload/<name>).
 * It is also a plain stand-in of WeChat's sign-in server (GET /sns/oauth2/access_token and
 * /sns/userinfo, which wxapi/WXEntryActivity calls at hdcLecturer.wxApiUrl): one WeChat user per
 * app id, whose profile is made from its openid.
 * Start: java -cp <classes> stubserver.ApiServer [port]  (port 0 or none = a free port)
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class ApiServer {
    private static final String BASE = "/hdcServer/app/";
    private static final Gson gson = new Gson();

    /** Replace it to start from an empty state (tests do, per test). */
    public volatile Store store = new Store();
    public final File uploadDir;
    private final JsonObject data;
    private final HttpServer http;
    private final Random random = new Random();

    private ApiServer(int port) throws IOException {
        try (Reader r = Files.newBufferedReader(Paths.get(System.getProperty("stubserver.data",
                "stubs/stubserver/data.json")), StandardCharsets.UTF_8)) {
            data = gson.fromJson(r, JsonObject.class);
        }
        uploadDir = Files.createTempDirectory("stubserver").toFile();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
    }

    public static ApiServer start(int port) throws IOException {
        ApiServer server = new ApiServer(port);
        server.http.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        ApiServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(server.baseUrl());
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The base URL the app's HttpRepository takes. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + BASE;
    }

    public void stop() {
        http.stop(0);
    }

    /** The file an upload path ("/upload/...") returned by the server refers to. */
    public File file(String path) {
        return new File(uploadDir, path.substring(path.lastIndexOf('/') + 1));
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if ("GET".equals(ex.getRequestMethod()) && path.startsWith("/upload/")) {
            sendFile(ex, file(path));
            return;
        }
        if ("GET".equals(ex.getRequestMethod()) && path.startsWith("/sns/")) {
            String query = String.valueOf(ex.getRequestURI().getRawQuery());
            send(ex, 200, weChat(path, Body.parse(null,
                    new ByteArrayInputStream(query.getBytes(StandardCharsets.UTF_8)), uploadDir)));
            return;
        }
        String contentType = ex.getRequestHeaders().getFirst("Content-Type");
        JsonObject reply = new JsonObject();
        int code = 200;
        try {
            Map<String, String> p = Body.parse(contentType, ex.getRequestBody(), uploadDir);
            String host = ex.getRequestHeaders().getFirst("Host");
            Object result;
            synchronized (store) {
                result = handle(path.startsWith(BASE) ? path.substring(BASE.length()) : path, p,
                        contentType != null && contentType.startsWith("multipart/"), host);
            }
            reply.addProperty("status", "1");
            reply.addProperty("msg", "成功");
            reply.add("data", gson.toJsonTree(result));
        } catch (Fail f) {
            reply.addProperty("status", f.status);
            reply.addProperty("msg", f.getMessage());
            reply.add("data", gson.toJsonTree(f.data));
            code = f.status == null ? 404 : 200;
        } catch (RuntimeException e) {
            reply.addProperty("status", "0");
            reply.addProperty("msg", String.valueOf(e));
        }
        send(ex, code, reply);
    }

    private static void send(HttpExchange ex, int code, JsonObject reply) throws IOException {
        byte[] bytes = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        ex.sendResponseHeaders(code, bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }

    /**
     * WeChat's sign-in: a code for an app id gives that app's one user (unionid) and a token for it;
     * the user's profile is given for that token only, as WeChat answers with errcode otherwise.
     */
    private static JsonObject weChat(String path, Map<String, String> q) {
        JsonObject r = new JsonObject();
        String openid = q.get("openid");
        // Only appid and code are checked here. WeChat also needs secret and
        // grant_type=authorization_code, and accepts each code it issued only once. Here any
        // non-empty code for an appid yields the same user, any number of times.
        if ("/sns/oauth2/access_token".equals(path) && !empty(q.get("appid")) && !empty(q.get("code"))) {
            // WeChat gives a user a separate openid for each app and one unionid shared across a
            // developer's apps. Here both are the same digest of the appid, so the openid and
            // unionid below are equal and each appid has exactly one user.
            String unionid = digest("unionid:" + q.get("appid"));
            // The token is a fixed digest of the unionid, so it never expires, and /sns/userinfo
            // checks it by recomputing that digest. Unlike WeChat's reply, this one has no
            // expires_in, refresh_token or scope fields.
            r.addProperty("access_token", digest("access_token:" + unionid));
            r.addProperty("openid", unionid);
            r.addProperty("unionid", unionid);
        } else if ("/sns/userinfo".equals(path) && !empty(openid)
                && digest("access_token:" + openid).equals(q.get("access_token"))) {
            // WeChat's userinfo reply also carries unionid, province, city, country and privilege,
            // which are left out here. Nickname, sex and picture are built from the openid instead
            // of a real profile: an openid starting with '3' (char code 51) gives sex 51 % 2 + 1 =
            // 2.
            r.addProperty("openid", openid);
            r.addProperty("nickname", "微信用户" + openid.substring(0, 6));
            r.addProperty("sex", openid.charAt(0) % 2 + 1);
            r.addProperty("headimgurl", "http://images.example/upload/wx-" + openid + ".png");
        } else {
            // WeChat uses errcode 40001 for an invalid access token, but this stub answers every
            // failure with it, including a missing appid or code.
            r.addProperty("errcode", 40001);
            r.addProperty("errmsg", "invalid credential");
        }
        return r;
    }

    private static String digest(String s) {
        return UUID.nameUUIDFromBytes(s.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
    }

    /** An uploaded file's bytes, whatever host the request names (the app's picture hosts); 404 when there is none. */
    private static void sendFile(HttpExchange ex, File file) throws IOException {
        if (file.isFile()) {
            ex.sendResponseHeaders(200, file.length());
            Files.copy(file.toPath(), ex.getResponseBody());
        } else {
            ex.sendResponseHeaders(404, -1);
        }
        ex.close();
    }

    private Object handle(String path, Map<String, String> p, boolean multipart, String host) {
        Store s = store;
        switch (path) {
            case "common/login":
                return login(p);
            case "common/register": {
                String phone = p.get("phoneNo"), email = p.get("email");
                if (s.account(phone) != null || s.account(email) != null) {
                    throw fail("该账号已注册");
                }
                checkCode(account(p), p, "0");
                return pick(s.addUser(phone, email, p.get("password")), "userId");
            }
            case "common/getVerifyCode": {
                String account = account(p);
                if (empty(account)) {
                    throw fail("请输入手机号或邮箱");
                }
                if ("0".equals(p.get("flag")) && s.account(account) != null) {
                    throw fail("该账号已注册");
                }
                if ("1".equals(p.get("flag")) && s.account(account) == null) {
                    throw fail("账号不存在");
                }
                String code = String.format("%06d", random.nextInt(1000000));
                s.codes.put(account, code);
                s.codeFlags.put(account, p.get("flag"));
                System.out.println("verify code for " + account + ": " + code); // no SMS or mail here
                return null; // the request that uses the code sends it back
            }
            case "common/getThirdPartyBindFlag":
                return map("bindFlag", boundUser(p) != null ? "1" : "0");
            case "common/supplyUserInfo":
                return multipart ? apply(p) : bindAccount(p);
            case "common/getUserInfo":
                return pick(user(p), "userId", "userName", "nickName", "phoneNo", "email", "image", "birthday", "sex",
                        "city", "lecturerIdentity", "certificate", "lecturerLevel", "lecturerIncome");
            case "common/modifyUserInfo": {
                Map<String, Object> u = user(p);
                copy(p, u, "userName", "nickName", "birthday", "sex", "city", "lecturerIdentity", "certificate", "image");
                return null;
            }
            case "common/modifyPassword":
                checkCode(account(p), p, "1");
                found(s.account(account(p)), "账号不存在").put("password", p.get("password"));
                return null;
            case "common/getMessageList":
                return page(s.all(s.notices, "userId", uid(p)), p, "title", "content", "pushTime");
            case "common/getVersion":
                return s.versions.containsKey(p.get("clientType")) ? s.versions.get(p.get("clientType"))
                        : data.getAsJsonObject("versions").get(String.valueOf(p.get("clientType")));
            case "common/getLaunchPage": {
                JsonElement image = data.getAsJsonObject("launchPages").get(String.valueOf(p.get("clientType")));
                return image == null ? null : map("image", image.getAsString());
            }
            case "common/getUserProtocol":
                return data.get("protocol");
            case "common/instruction":
                return data.get("instruction");
            case "common/commonQuestion":
                return data.get("commonQuestion");
            case "common/aboutUs":
                return data.get("aboutUs");
            case "common/getAllTypeList":
                return data.get("types");
            case "app/getCampCityInfo":
                return map("info", data.get("campCities"));
            case "common/getNationList": {
                Map<String, Object> all = new LinkedHashMap<>();
                all.put("list", data.get("nations"));
                all.put("isLastPage", true);
                return all;
            }
            case "common/getSchoolList": {
                List<Map<String, Object>> schools = new ArrayList<>();
                for (JsonElement e : data.getAsJsonArray("schools")) {
                    JsonObject o = e.getAsJsonObject();
                    if ((empty(p.get("nationId")) || p.get("nationId").equals(o.get("nationId").getAsString()))
                            && (empty(p.get("type")) || p.get("type").equals(o.get("type").getAsString()))) {
                        schools.add(school(o.get("schoolId").getAsString()));
                    }
                }
                return page(schools, p, "schoolId", "schoolName", "nationName", "image");
            }
            case "lecturer/saveCase":
                return saveCase(p);
            case "lecturer/getCaseList":
                return page(s.all(s.cases, "userId", uid(p)), p,
                        "caseId", "title", "summary", "publishTime", "rejectReason", "coverImage", "verifyStatus");
            case "lecturer/getCaseDetail":
                return pick(found(s.find(s.cases, "caseId", p.get("caseId")), "案例不存在"), "title", "summary",
                        "publishTime", "verifyStatus", "rejectReason", "nationName", "schoolName", "schoolId", "typeId",
                        "specialityName", "coverImage", "detail", "caseImageList");
            case "lecturer/deleteCase":
                s.cases.remove(owned(s.cases, "caseId", p, "案例不存在"));
                return null;
            case "lecturer/saveLivePlan":
                return savePlan(p);
            case "lecturer/getLivePlanList":
                return page(s.all(s.plans, "userId", uid(p)), p, PLAN_ITEM);
            case "lecturer/getMyLiveList": {
                List<Map<String, Object>> lives = new ArrayList<>();
                for (Map<String, Object> plan : s.all(s.plans, "userId", uid(p))) {
                    if (plan.get("startTime") != null) {
                        lives.add(plan);
                    }
                }
                return page(lives, p, PLAN_ITEM);
            }
            case "lecturer/getLivePlanDetail": {
                Map<String, Object> plan = found(s.find(s.plans, "liveId", p.get("liveId")), "直播计划不存在");
                Map<String, Object> detail = pick(plan, "title", "summary", "planTime", "verifyStatus",
                        "rejectReason", "nationName", "schoolName", "schoolId", "typeId", "specialityName",
                        "belongTypeName", "cover", "videoUrl");
                detail.put("enrollCount", String.valueOf(s.all(s.enrolls, "liveId", p.get("liveId")).size()));
                return detail;
            }
            case "lecturer/startLive": {
                Map<String, Object> plan = owned(s.plans, "liveId", p, "直播计划不存在");
                if (!"1".equals(plan.get("verifyStatus"))) {
                    throw fail("直播计划未通过审核");
                }
                plan.put("canMessage", p.get("canMessage"));
                plan.put("startTime", Store.now());
                plan.put("videoUrl", "record/" + plan.get("liveId") + ".mp4");
                String h = host == null ? "127.0.0.1" : host.replaceAll(":\\d+$", "");
                return map("publishUrl", "rtmp://" + h + "/live/" + plan.get("liveId"));
            }
            case "lecturer/getLiveEnrollList":
                return page(s.all(s.enrolls, "liveId", p.get("liveId")), p,
                        "nickName", "sex", "age", "school", "enrollTime", "image");
            case "lecturer/getLiveConsultList":
                return page(s.all(s.consults, "liveId", p.get("liveId")), p,
                        "nickName", "sex", "age", "question", "consultTime", "image");
            case "lecturer/getLiveMessageList":
                return page(s.all(s.liveMessages, "liveId", p.get("liveId")), p,
                        "nickName", "sex", "age", "content", "messageTime", "image");
            case "user/getLiveViewerInfo": {
                Map<String, Object> plan = found(s.find(s.plans, "liveId", p.get("liveId")), "直播不存在");
                List<Map<String, Object>> viewers = s.all(s.viewers, "liveId", p.get("liveId"));
                if (viewers.isEmpty()) {
                    return null;
                }
                Map<String, Object> lecturer = s.user((String) plan.get("userId"));
                Map<String, Object> teacher = map("teacherName", lecturer.get("nickName"));
                teacher.put("teacherImage", lecturer.get("image"));
                Map<String, Object> info = map("teacherInfo", teacher);
                info.put("viewerCount", String.valueOf(viewers.size()));
                List<Map<String, Object>> list = new ArrayList<>();
                for (Map<String, Object> viewer : viewers) {
                    list.add(pick(viewer, "image"));
                }
                info.put("viewerList", list);
                return info;
            }
            case "lecturer/saveBindCard": {
                Map<String, Object> u = user(p);
                checkCode(String.valueOf(empty((String) u.get("phoneNo")) ? u.get("email") : u.get("phoneNo")), p, "2");
                Map<String, Object> card = s.find(s.cards, "userId", uid(p));
                card = card != null ? card : s.add(s.cards, "bindingId", "userId", uid(p));
                copy(p, card, "alipayId", "idCardNo");
                return null;
            }
            case "lecturer/getBindCard": {
                Map<String, Object> card = s.find(s.cards, "userId", uid(p));
                return card == null ? null : pick(card, "bindingId");
            }
            case "lecturer/updateCashPassword":
                user(p).put("cashPassword", p.get("cashPassword"));
                return null;
            case "lecturer/reqCach":
                return withdraw(p);
            case "lecturer/getCashList":
                return page(s.all(s.cash, "userId", uid(p)), p,
                        "requestTime", "recieveTime", "status", "amount");
            default:
                throw new Fail(null, "no such path: " + path, null);
        }
    }

    private static final String[] PLAN_ITEM = {"liveId", "title", "summary", "planTime", "rejectReason", "cover", "verifyStatus"};

    private Object login(Map<String, String> p) {
        Map<String, Object> u = boundUser(p);
        if (u == null) {
            if (empty(p.get("phoneNo"))) {
                throw fail(empty(p.get("openId2")) && empty(p.get("unionId")) ? "请输入账号" : "该账号未绑定");
            }
            u = store.account(p.get("phoneNo"));
            if (u == null) {
                throw fail("账号不存在");
            }
            if (p.get("password") == null || !p.get("password").equals(u.get("password"))) {
                throw fail("密码错误");
            }
        }
        Map<String, Object> data = pick(u, "userId", "phoneNo", "email");
        Object state = u.get("verifyStatus");
        if (state == null) {
            throw new Fail("-1", "您还不是讲师", data);
        }
        if ("0".equals(state)) {
            throw new Fail("0", "讲师申请正在审核中", data);
        }
        if ("2".equals(state)) {
            throw new Fail("0", "讲师申请未通过：" + u.get("rejectReason"), data);
        }
        return data;
    }

    private Map<String, Object> boundUser(Map<String, String> p) {
        Map<String, Object> u = store.find(store.users, "openId2", p.get("openId2"));
        return u != null ? u : store.find(store.users, "unionId", p.get("unionId"));
    }

    /** The lecturer application (multipart supplyUserInfo). */
    private Object apply(Map<String, String> p) {
        Map<String, Object> u = user(p);
        copy(p, u, "lecturerIdentity", "nickName", "sex", "city", "openId2", "unionId", "applicationField",
                "certificate", "image");
        if (!empty(p.get("phoneNo"))) {
            u.put("phoneNo", p.get("phoneNo"));
        }
        u.put("verifyStatus", store.autoApprove ? "1" : "0");
        String msg = store.autoApprove ? "讲师申请已通过" : "提交成功，请等待审核";
        store.notice((String) u.get("userId"), "讲师申请", msg);
        return map("msg", msg);
    }

    /** Binding a phone or email after a third-party sign-in (form supplyUserInfo). */
    private Object bindAccount(Map<String, String> p) {
        checkCode(account(p), p, "2");
        Map<String, Object> u = store.account(account(p));
        if (u == null) {
            u = store.addUser(p.get("phoneNo"), empty(p.get("phoneNo")) ? p.get("email") : null, null);
        }
        return pick(u, "userId");
    }

    private Object saveCase(Map<String, String> p) {
        Map<String, Object> c = item(store.cases, "caseId", p, "案例不存在");
        copy(p, c, "title", "summary", "coverImage");
        placeAndType(p, c);
        List<Map<String, Object>> images = new ArrayList<>();
        StringBuilder detail = new StringBuilder("<p>").append(p.get("summary")).append("</p>");
        for (int i = 1; i <= 9; i++) {
            if (p.get("image" + i) != null) {
                images.add(map("imageUrl", p.get("image" + i)));
                detail.append("<p><img src=\"").append(p.get("image" + i)).append("\"/></p>");
            }
        }
        c.put("caseImageList", images);
        c.put("detail", detail.toString());
        c.put("publishTime", Store.now());
        c.put("verifyStatus", store.autoApprove ? "1" : "0");
        c.put("rejectReason", "");
        return c.get("caseId");
    }

    private Object savePlan(Map<String, String> p) {
        Map<String, Object> plan = item(store.plans, "liveId", p, "直播计划不存在");
        copy(p, plan, "title", "summary", "planTime", "cover");
        placeAndType(p, plan);
        plan.put("verifyStatus", store.autoApprove ? "1" : "0");
        plan.put("rejectReason", "");
        return plan.get("liveId");
    }

    /** The user's record named by idKey in p (edit), or a new one of theirs. */
    private Map<String, Object> item(List<Map<String, Object>> list, String idKey, Map<String, String> p, String missing) {
        Map<String, Object> u = user(p);
        return empty(p.get(idKey)) ? store.add(list, idKey, "userId", u.get("userId")) : owned(list, idKey, p, missing);
    }

    /** School (with its nation) and category names for the ids sent. */
    private void placeAndType(Map<String, String> p, Map<String, Object> r) {
        if (!empty(p.get("schoolId"))) {
            r.putAll(school(p.get("schoolId")));
            r.remove("image");
        }
        for (JsonElement category : data.getAsJsonArray("types")) {
            for (JsonElement type : category.getAsJsonObject().getAsJsonArray("typeList")) {
                if (type.getAsJsonObject().get("typeId").getAsString().equals(p.get("typeId"))) {
                    r.put("typeId", p.get("typeId"));
                    r.put("specialityName", type.getAsJsonObject().get("name").getAsString());
                    r.put("belongTypeName", category.getAsJsonObject().get("codeValue").getAsString());
                }
            }
        }
    }

    private Map<String, Object> school(String schoolId) {
        for (JsonElement e : data.getAsJsonArray("schools")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("schoolId").getAsString().equals(schoolId)) {
                Map<String, Object> school = map("schoolId", schoolId);
                school.put("schoolName", o.get("schoolName").getAsString());
                school.put("image", o.get("image").getAsString());
                for (JsonElement n : data.getAsJsonArray("nations")) {
                    if (n.getAsJsonObject().get("nationId").equals(o.get("nationId"))) {
                        school.put("nationName", n.getAsJsonObject().get("name").getAsString());
                    }
                }
                return school;
            }
        }
        throw fail("学校不存在");
    }

    private Object withdraw(Map<String, String> p) {
        Map<String, Object> u = user(p);
        if (u.get("cashPassword") == null) {
            throw fail("请先设置提现密码");
        }
        if (!u.get("cashPassword").equals(p.get("cashPassword"))) {
            throw fail("提现密码错误");
        }
        Map<String, Object> card = store.find(store.cards, "userId", uid(p));
        if (card == null || !empty(p.get("bindingId")) && !p.get("bindingId").equals(card.get("bindingId"))) {
            throw fail("请先绑定支付宝账号");
        }
        BigDecimal amount, income = new BigDecimal(String.valueOf(u.get("lecturerIncome")));
        try {
            amount = new BigDecimal(p.get("amount"));
        } catch (RuntimeException e) {
            throw fail("请输入正确的提现金额");
        }
        if (amount.signum() <= 0) {
            throw fail("请输入正确的提现金额");
        }
        if (amount.compareTo(income) > 0) {
            throw fail("可提现金额不足");
        }
        u.put("lecturerIncome", income.subtract(amount).toPlainString());
        store.add(store.cash, "cashId", "userId", u.get("userId"), "bindingId", card.get("bindingId"),
                "requestTime", Store.now(), "recieveTime", "", "status", "0", "amount", amount.toPlainString());
        store.notice((String) u.get("userId"), "提现申请", "您申请提现" + amount.toPlainString() + "元，正在处理");
        return null;
    }

    /** The verifyCode sent must be the last code issued to the account, for the same flag (purpose). */
    private void checkCode(String account, Map<String, String> p, String flag) {
        if (!flag.equals(store.codeFlags.get(account)) || !store.codes.get(account).equals(p.get("verifyCode"))) {
            throw fail("验证码不正确");
        }
    }

    /** The phone number sent, else the email. */
    private static String account(Map<String, String> p) {
        return empty(p.get("phoneNo")) ? p.get("email") : p.get("phoneNo");
    }

    private String uid(Map<String, String> p) {
        return (String) user(p).get("userId");
    }

    private Map<String, Object> user(Map<String, String> p) {
        return found(store.user(p.get("userId")), "用户不存在");
    }

    private Map<String, Object> owned(List<Map<String, Object>> list, String idKey, Map<String, String> p, String missing) {
        Map<String, Object> r = store.find(list, idKey, p.get(idKey));
        if (r == null || !r.get("userId").equals(p.get("userId"))) {
            throw fail(missing);
        }
        return r;
    }

    /** One page ("current" from 1, "pagesize" default 10) of the rows, with only the keys given. */
    private static Map<String, Object> page(List<Map<String, Object>> rows, Map<String, String> p, String... keys) {
        int current = empty(p.get("current")) ? 1 : Integer.parseInt(p.get("current"));
        int size = empty(p.get("pagesize")) ? 10 : Integer.parseInt(p.get("pagesize"));
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = (current - 1) * size; i < Math.min(rows.size(), current * size); i++) {
            list.add(pick(rows.get(i), keys));
        }
        Map<String, Object> result = map("list", list);
        result.put("isLastPage", current * size >= rows.size());
        return result;
    }

    private static Map<String, Object> pick(Map<String, Object> from, String... keys) {
        Map<String, Object> r = new LinkedHashMap<>();
        for (String k : keys) {
            r.put(k, from.get(k));
        }
        return r;
    }

    private static void copy(Map<String, String> p, Map<String, Object> to, String... keys) {
        for (String k : keys) {
            if (p.containsKey(k)) {
                to.put(k, p.get(k));
            }
        }
    }

    private static Map<String, Object> map(String key, Object value) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put(key, value);
        return r;
    }

    private static <T> T found(T r, String missing) {
        if (r == null) {
            throw fail(missing);
        }
        return r;
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static Fail fail(String msg) {
        return new Fail("0", msg, null);
    }

    private static class Fail extends RuntimeException {
        final String status;
        final Object data;

        Fail(String status, String msg, Object data) {
            super(msg);
            this.status = status;
            this.data = data;
        }
    }
}
