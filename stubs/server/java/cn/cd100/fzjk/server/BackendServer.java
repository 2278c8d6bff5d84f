/*
 * Each request runs on a daemon pool thread through serve. serve sends /h5/, /img/ and the apk
 * path to page, image and apk; any other path has a matching prefix cut off, and the rest goes
 * with the parsed Req to answer. answer holds the object lock, turns away login-only endpoints
 * whose secret is not in sessions, and wraps whatever call's switch returns. Handlers report any
 * other outcome by throwing Fail: answer turns it into the error envelope, or into null for code
 * 404, which serve answers as a 404. Other runtime exceptions become a 500. load needs baseUrl, so
 * start sets baseUrl before loading the seed.
 */
package cn.cd100.fzjk.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import cn.cd100.fzjk.server.ServerData.Address;
import cn.cd100.fzjk.server.ServerData.CommissionAccount;
import cn.cd100.fzjk.server.ServerData.Company;
import cn.cd100.fzjk.server.ServerData.Headline;
import cn.cd100.fzjk.server.ServerData.Merchant;
import cn.cd100.fzjk.server.ServerData.Order;
import cn.cd100.fzjk.server.ServerData.Staff;
import cn.cd100.fzjk.server.ServerData.User;

/**
 * Stand-in for the app's backend (Constants.BASE_URL..BASE_URL4, not reachable): a small HTTP
 * server on 127.0.0.1 with its state in memory, seeded from /server-data.json ("${server}" in it
 * becomes baseUrl()). Every ServiceApi endpoint is answered under each of the four base paths
 * (/basecamp_server/, /wb/api/mkt/, /pow/, /mbk/) in the HttpResult envelope
 * {resultCode, message, errorMsg, result}: 1 ok, -1 error (errorMsg says why), -3 login lost,
 * -5 no data. It also serves /h5/*.html pages, /img/*.png images (uploads under /img/upload/)
 * and /download/app.apk.
 *
 * Contract: start(port) (0 = any free port), baseUrl(), lastSmsCode(phone), reset(), stop(), main(args).
 * Read accessors for tests: balance(phone), staff(companyNo), advisable(accountId),
 * clicks(sysAccount), follows(phone), user(phone), addresses(phone), withdrawals(); and
 * dropSessions(phone), which makes that user's secrets unknown (the next request that needs a
 * login answers -3).
 *
 * Rules: SMS codes are 6 random digits, printed as "SMS <phone> <code>", valid 10 minutes and
 * used up by a successful check. The endpoints under api/, compileUser, the address endpoints
 * and getOrderList need a login: the "secret" header must be one that login handed out.
 * Headlines past the last page answer -5 (none at all: page 1 is an empty list); order pages
 * past the end answer an empty list.
 * statisticsShoppingClickNum counts the click and, with a logged-in secret, makes that user
 * follow the merchant. A company is the member with that phone; its balance is the member's.
 */
public class BackendServer {

    private static final String[] PREFIXES = {"/basecamp_server/", "/wb/api/mkt/", "/pow/", "/mbk/"};
    private static final long CODE_LIFE = 10 * 60 * 1000L;

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Random random = new SecureRandom();
    private final Map<String, String> sessions = new HashMap<>();     // secret -> mobile
    private final Map<String, String[]> codes = new HashMap<>();      // phone -> {code, time sent}
    private final Map<String, String> lastCodes = new HashMap<>();
    private final Map<String, Long> verified = new HashMap<>();       // phone -> time its code was checked
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final Map<String, byte[]> images = new HashMap<>();
    private final List<Map<String, Object>> withdrawals = new ArrayList<>();
    private HttpServer http;
    private ExecutorService executor;
    private String baseUrl;
    private ServerData data;
    private int seq = 1000;

    public static BackendServer start(int port) {
        final BackendServer s = new BackendServer();
        try {
            s.http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
            s.baseUrl = "http://127.0.0.1:" + s.http.getAddress().getPort();
            s.data = s.load();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        s.http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                s.serve(exchange);
            }
        });
        s.executor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "backend-server");
                t.setDaemon(true);
                return t;
            }
        });
        s.http.setExecutor(s.executor);
        s.http.start();
        return s;
    }

    public static void main(String[] args) throws InterruptedException {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
        System.out.println("BackendServer " + s.baseUrl());
        Thread.currentThread().join();
    }

    public String baseUrl() {
        return baseUrl;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** Back to the seed data, with no sessions, codes or uploads (tests call it between cases). */
    public synchronized void reset() {
        try {
            data = load();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        sessions.clear();
        codes.clear();
        lastCodes.clear();
        verified.clear();
        uploads.clear();
        withdrawals.clear();
    }

    public synchronized String lastSmsCode(String phone) {
        return lastCodes.get(phone);
    }

    public synchronized double balance(String phone) {
        return member(phone).balance;
    }

    /** The company's authorized users: userNo, userName, balance, totalQuota, bindDt. */
    public synchronized List<Map<String, Object>> staff(String companyNo) {
        return copy(company(companyNo, false).staff);
    }

    public synchronized double advisable(String accountId) {
        for (CommissionAccount a : data.commissionAccounts) {
            if (a.accountId.equals(accountId)) return a.advisable;
        }
        throw new IllegalArgumentException("no account " + accountId);
    }

    public synchronized int clicks(String sysAccount) {
        return merchant(sysAccount).clicks;
    }

    public synchronized List<String> follows(String phone) {
        return new ArrayList<>(member(phone).follows);
    }

    /** All fields of a member (password, profile, flags, bank card, ...), or null. */
    public synchronized Map<String, Object> user(String phone) {
        User u = find(phone);
        return u == null ? null : copy(u);
    }

    public synchronized List<Map<String, Object>> addresses(String phone) {
        return copy(member(phone).addresses);
    }

    public synchronized List<Map<String, Object>> withdrawals() {
        return copy(withdrawals);
    }

    public synchronized void dropSessions(String phone) {
        sessions.values().removeAll(Collections.singleton(member(phone).mobile));
    }

    // ---------------------------------------------------------------- HTTP

    private ServerData load() throws IOException {
        InputStream in = BackendServer.class.getResourceAsStream("/server-data.json");
        if (in == null) throw new IOException("server-data.json not on the class path");
        String text = new String(readAll(in), StandardCharsets.UTF_8).replace("${server}", baseUrl);
        return gson.fromJson(text, ServerData.class);
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> query = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), query);
            if (path.startsWith("/h5/")) {
                send(ex, 200, "text/html; charset=utf-8", page(path.substring(4), query).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/img/")) {
                byte[] img = image(path.substring(5));
                if (img == null) send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, nz(URLConnection.guessContentTypeFromName(path), "image/png"), img);
            } else if (path.equals("/download/app.apk")) {
                send(ex, 200, "application/vnd.android.package-archive", apk());
            } else {
                String ep = null;
                for (String p : PREFIXES) {
                    if (path.startsWith(p)) ep = path.substring(p.length());
                }
                String answer = ep == null ? null : answer(ep, read(ex, query));
                if (answer == null) send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, "application/json; charset=utf-8", answer.getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    /** The envelope (JSON) for one call, or null for an unknown endpoint. */
    private synchronized String answer(String ep, Req r) {
        try {
            boolean needsLogin = ep.startsWith("api/") || ep.equals("userMessage/compileUser")
                    || ep.startsWith("userMessage/getUserAddress") || ep.equals("userMessage/compileUserAddress")
                    || ep.equals("statistics/getOrderList");
            if (needsLogin && !sessions.containsKey(r.secret)) throw new Fail(-3, "登录已失效，请重新登录");
            return gson.toJson(map("resultCode", 1, "message", "操作成功", "errorMsg", "", "result", call(ep, r)));
        } catch (Fail f) {
            if (f.code == 404) return null;
            return gson.toJson(map("resultCode", f.code, "message", f.getMessage(), "errorMsg", f.getMessage()));
        }
    }

    private Object call(String ep, Req r) {
        switch (ep) {
            case "userMessage/getCode":
                return sendSms(r.p("mobile"), r.p("type"));
            case "userMessage/userLogin":
            case "userMessage/userLoginNew":
                return login(r.p("userNo"), r.p("code"), r.p("type"));
            case "userMessage/userRegister":
                return register(r.p("userName"), r.p("mobile"), r.p("password"), r.p("code"));
            case "userMessage/findPassword":
                return findPassword(r.p("mobile"), r.p("code"), r.p("password"));
            case "userMessage/getUserBasicInfo":
            case "userMessage/getUserBasicInfoNew":
                return basicInfo(r.p("mobile"));
            case "userMessage/compileUser":
                return compileUser(r);
            case "userMessage/getUserAddress":
                return member(r.p("mobile")).addresses;
            case "userMessage/compileUserAddress":
                return compileAddress(r);
            case "userMessage/getESUserMessager":
                return newMembers();
            case "userMessage/getVersion":
                if (data.version == null || !data.version.systemName.equals(r.p("appName"))) throw new Fail(-5, "空数据");
                return data.version;
            case "JGManager/userRegisterNew":
                return profile(member(r.p("userNo")));
            case "platformMessage/getAllBusiness":
            case "platformMessage/getAllBusinessNew":
                return directory();
            case "platformMessage/searchTheBusinessman":
            case "platformMessage/searchTheBusinessmanNew":
                return search(r.p("keyword"));
            case "platformMessage/getShopping":
                if (!data.platform.platformNo.equals(r.p("platformNo"))) throw fail("平台不存在");
                return data.platform.shopUrl + "&tel=" + r.p("mobile") + "#/index";
            case "statistics/getOrderList":
                return orders(member(r.p("userNo")), r.num("pageNum", 1), r.num("pageSize", 10), r.p("trdState"));
            case "statistics/getFindByplatformNo":
                return headlines(r.num("pageNum", 1), r.num("pageSize", 10));
            case "statistics/statisticsShoppingClickNum":
                return click(r.p("sysAccount"), r.secret);
            case "getSecKillBySysAccounts":
                return seckill(r.p("sysAccountArrayJson"));
            case "api/pntUser/getPntUserInfo":
                return withdrawState(member(r.p("mobile")));
            case "api/pntUser/getUserQuotaInfo":
                return quotaInfo(r.p("userNo"));
            case "api/pntUser/getUserCommi":
                return commission(member(r.p("userNo")));
            case "api/pntUser/getCommiRule":
                if (merchant(r.p("sysAccount")).rules == null) throw new Fail(-5, "空数据");
                return merchant(r.p("sysAccount")).rules;
            case "api/pntUser/getCompGrantHome":
                return grantHome(r.p("companyNo"));
            case "api/pntUser/setCompUserQuota":
                return grant(r.p("companyNo"), r.p("userInfos"), r.p("quota"));
            case "api/pntUser/editCompUserQuota":
                return editGrant(r.p("companyNo"), r.p("userNo"), r.p("userName"), r.p("oldUserNo"), r.p("quota"));
            case "api/pntUser/unBindCompUser":
                return unbind(r.p("companyNo"), r.p("userNos"));
            case "api/asset/withDrawApply":
                return withdraw(r.p("data"));
            case "api/sysAct/applyBindBankCard":
                return bindCard(member(r.p("userNo")), r.p("cardNo"), r.p("phone"), r.p("identityNo"),
                        r.p("name"), r.p("verificationCode"));
            case "api/sysAct/getAuthBankInfo":
                return cardInfo(member(r.p("sysAccount")));
            case "api/sysAct/signContract":
                return sign(r.p("mobile").isEmpty() ? member(sessions.get(r.secret)) : member(r.p("mobile")), r.p("jumpUrl"));
            case "api/system/getIdentifyCode":
            case "api/system/sendIdentifyCode":
                return sms(phone(r.p("mobile")));
            case "api/system/identifyCodeCheck":
                checkCode(phone(r.p("mobile")), r.p("identifyCode"));
                verified.put(r.p("mobile"), System.currentTimeMillis());
                return "验证成功";
            case "api/system/tlBindPhone":
                return bindPhone(member(sessions.get(r.secret)), phone(r.p("mobile")), r.p("identifyCode"));
            default:
                throw new Fail(404, "404接口错误");
        }
    }

    // ---------------------------------------------------------------- login, SMS, profile

    private String sendSms(String mobile, String type) {
        phone(mobile);
        if ("0".equals(type) && find(mobile) != null) throw fail("该手机号已注册");
        if ("1".equals(type) && find(mobile) == null) throw fail("该手机号未注册");
        return sms(mobile);
    }

    private String sms(String phone) {
        String code = String.format(Locale.US, "%06d", random.nextInt(1000000));
        codes.put(phone, new String[]{code, String.valueOf(System.currentTimeMillis())});
        lastCodes.put(phone, code);
        System.out.println("SMS " + phone + " " + code);
        return "发送成功";
    }

    private void checkCode(String phone, String code) {
        if (code.isEmpty()) throw fail("请输入验证码");
        String[] sent = codes.get(phone);
        if (sent == null) throw fail("请先获取验证码");
        if (System.currentTimeMillis() - Long.parseLong(sent[1]) > CODE_LIFE) {
            codes.remove(phone);
            throw fail("验证码已过期，请重新获取");
        }
        if (!sent[0].equals(code)) throw fail("验证码错误");
        codes.remove(phone);
    }

    private Object login(String mobile, String key, String type) {
        phone(mobile);
        User u = find(mobile);
        if ("1".equals(type)) {
            if (u == null) throw fail("该手机号未注册");
            checkCode(mobile, key);
        } else if ("2".equals(type)) {
            if (u == null || !u.password.equals(key)) throw fail("账号或密码错误");
        } else {
            throw fail("登录方式不正确");
        }
        String secret = UUID.randomUUID().toString().replace("-", "");
        sessions.put(secret, u.mobile);
        return map("obj", map("mobile", u.mobile, "secret", secret, "userNo", u.userNo, "userName", u.userName),
                "objectMap", followed(u));
    }

    private String register(String userName, String mobile, String password, String code) {
        phone(mobile);
        if (find(mobile) != null) throw fail("该手机号已注册");
        if (userName.isEmpty()) throw fail("请输入用户名");
        if (password.length() < 6) throw fail("密码不能少于6位");
        checkCode(mobile, code);
        User u = new User();
        u.mobile = mobile;
        u.password = password;
        u.userName = userName;
        int max = 10000000;
        for (User o : data.users) {
            if (o.userNo.matches("FZ\\d+")) max = Math.max(max, Integer.parseInt(o.userNo.substring(2)));
        }
        u.userNo = "FZ" + (max + 1);
        u.pic = u.sex = u.birthdate = u.constellation = u.city = u.remark = "";
        data.users.add(u);
        return "注册成功";
    }

    private String findPassword(String mobile, String code, String password) {
        User u = find(phone(mobile));
        if (u == null) throw fail("该手机号未注册");
        if (password.length() < 6) throw fail("密码不能少于6位");
        checkCode(mobile, code);
        u.password = password;
        return "修改成功";
    }

    private Object basicInfo(String mobile) {
        if (mobile.isEmpty()) throw fail("用户信息不能为空");
        User u = member(mobile);
        return map("pntUser", profile(u), "objectMap", followed(u));
    }

    private Map<String, Object> profile(User u) {
        return map("pic", nz(u.pic), "userName", nz(u.userName), "userNo", u.userNo, "remark", nz(u.remark),
                "sex", nz(u.sex), "birthdate", nz(u.birthdate), "constellation", nz(u.constellation), "city", nz(u.city));
    }

    /** The followed merchants as ObjectMap entries. */
    private List<Object> followed(User u) {
        List<Object> list = new ArrayList<>();
        for (String sa : u.follows) {
            Merchant m = merchant(sa);
            list.add(map("CON_ID", u.userNo + "-" + sa, "ACCOUNT_NO", sa, "COMP_ABB", m.compAbb, "PICTURE", m.logo,
                    "SYNOPSIS", m.synopsis, "SUPERIOR_MEMBER", nz(m.superiorMember), "URL", m.mallUrl));
        }
        return list;
    }

    /** Multipart form: mobile, then userName, compile (signature), sex, birthDate, constellation, city and file; empty ones stay. */
    private Object compileUser(Req r) {
        User u = member(r.p("mobile"));
        if (!r.p("sex").isEmpty() && !r.p("sex").matches("[01]")) throw fail("性别不正确");
        if (!r.p("userName").isEmpty()) u.userName = r.p("userName");
        if (!r.p("compile").isEmpty()) u.remark = r.p("compile");
        if (!r.p("sex").isEmpty()) u.sex = r.p("sex");
        if (!r.p("birthDate").isEmpty()) u.birthdate = r.p("birthDate");
        if (!r.p("constellation").isEmpty()) u.constellation = r.p("constellation");
        if (!r.p("city").isEmpty()) u.city = r.p("city");
        byte[] file = r.files.get("file");
        if (file != null) {
            String name = r.fileNames.get("file");
            String ext = name.contains(".") ? name.substring(name.lastIndexOf('.')) : "";
            String key = u.userNo + "-" + (++seq) + ext;
            uploads.put(key, file);
            u.pic = baseUrl + "/img/upload/" + key;
        }
        return profile(u);
    }

    private Object compileAddress(Req r) {
        User u = member(r.p("mobile"));
        if (r.p("userName").isEmpty()) throw fail("请输入收货人");
        if (!r.p("smobile").matches("1\\d{10}")) throw fail("收货人手机号格式不正确");
        if (r.p("address").isEmpty()) throw fail("请输入详细地址");
        Address a = null;
        for (Address o : u.addresses) {
            if (o.id.equals(r.p("addressId"))) a = o;
        }
        if (a == null && !r.p("addressId").isEmpty()) throw fail("地址不存在");
        if (a == null) {
            a = new Address();
            a.id = "A" + (++seq);
            u.addresses.add(a);
        }
        a.recipients = r.p("userName");
        a.relationMobile = r.p("smobile");
        a.address = r.p("address");
        a.province = r.p("province");
        a.city = r.p("city");
        a.isDefault = "1".equals(r.p("isDefault")) ? 1 : 0;
        if (a.isDefault == 1) {
            for (Address o : u.addresses) {
                if (o != a) o.isDefault = 0;
            }
        }
        return a;
    }

    /** The marquee of BaseCampFra: the newest members first. */
    private Object newMembers() {
        List<Object> list = new ArrayList<>();
        for (int i = data.users.size() - 1; i >= 0 && list.size() < 10; i--) list.add(profile(data.users.get(i)));
        return map("json", list);
    }

    // ---------------------------------------------------------------- merchants, headlines, orders

    /** Group 0 holds the banners, then rows of up to three merchants (type = cells in the row). */
    private Object directory() {
        List<List<Object>> groups = new ArrayList<>();
        List<Object> banners = new ArrayList<>();
        for (Merchant m : data.merchants) {
            if (m.bannerImg != null) banners.add(map("imgUrl", m.bannerImg, "mallUrl", m.mallUrl, "accountNo", m.sysAccount, "type", 0));
        }
        groups.add(banners);
        for (int i = 0; i < data.merchants.size(); i += 3) {
            List<Object> row = new ArrayList<>();
            int n = Math.min(3, data.merchants.size() - i);
            for (Merchant m : data.merchants.subList(i, i + n)) {
                row.add(map("imgUrl", m.introPic, "mallUrl", m.mallUrl, "accountNo", m.sysAccount, "type", n));
            }
            groups.add(row);
        }
        return map("obj", groups);
    }

    /** Merchants whose name, company or synopsis contains the keyword (all for an empty one). */
    private Object search(String keyword) {
        List<Object> list = new ArrayList<>();
        String k = keyword.toLowerCase(Locale.ROOT);
        for (Merchant m : data.merchants) {
            if ((m.compAbb + "\n" + m.company + "\n" + m.synopsis).toLowerCase(Locale.ROOT).contains(k)) {
                int fans = 0;
                for (User u : data.users) {
                    if (u.follows.contains(m.sysAccount)) fans++;
                }
                list.add(map("accountNo", m.sysAccount, "compAbb", m.compAbb, "company", m.company, "introPicUrl", m.introPic,
                        "synopsis", m.synopsis, "url", m.mallUrl, "superiorMember", nz(m.superiorMember), "num", fans,
                        "picture", m.logo));
            }
        }
        return list;
    }

    private Object click(String sysAccount, String secret) {
        Merchant m = merchant(sysAccount);
        m.clicks++;
        User u = find(sessions.get(secret));
        if (u != null && !u.follows.contains(m.sysAccount)) u.follows.add(m.sysAccount);
        return m.clicks;
    }

    /** accountNo -> 1 while the merchant runs a seckill, else 0. */
    private Object seckill(String json) {
        List<String> accounts = gson.fromJson(json, new TypeToken<List<String>>() {}.getType());
        if (accounts == null) throw fail("商家不能为空");
        Map<String, Object> marks = new LinkedHashMap<>();
        for (String sa : accounts) {
            for (Merchant m : data.merchants) {
                if (m.sysAccount.equals(sa)) marks.put(sa, m.seckill ? 1 : 0);
            }
        }
        return marks;
    }

    private Object headlines(int page, int size) {
        List<Headline> all = new ArrayList<>(data.headlines);
        Collections.sort(all, new Comparator<Headline>() {
            @Override
            public int compare(Headline a, Headline b) {
                return b.createTime.compareTo(a.createTime);
            }
        });
        List<Object> list = new ArrayList<>();
        for (Headline h : slice(all, page, size)) {
            list.add(map("id", h.id, "theme", h.theme, "createTime", h.createTime, "createBy", h.createBy,
                    "imgUrl", nz(h.imgUrl), "detailList", Collections.singletonList(map("url", baseUrl + "/h5/article.html?id=" + h.id))));
        }
        if (list.isEmpty() && page > 1) throw new Fail(-5, "空数据");
        return list;
    }

    private Object orders(User u, int page, int size, String trdState) {
        List<Order> mine = new ArrayList<>();
        for (Order o : data.orders) {
            if (o.userNo.equals(u.mobile) && (trdState.isEmpty() || trdState.equals(String.valueOf(o.trdState)))) mine.add(o);
        }
        Collections.sort(mine, new Comparator<Order>() {
            @Override
            public int compare(Order a, Order b) {
                return b.tradeDate.compareTo(a.tradeDate);
            }
        });
        List<Object> list = new ArrayList<>();
        String[] states = {"", "交易中", "已完成", "已取消"};
        for (Order o : slice(mine, page, size)) {
            list.add(map("tradeNo", o.tradeNo, "tradeDate", o.tradeDate, "compAbb", merchant(o.sysAccount).compAbb,
                    "state", states[o.trdState], "trdState", o.trdState, "detailList", o.detailList));
        }
        return list;
    }

    // ---------------------------------------------------------------- bank card, commission, withdrawal

    private Object withdrawState(User u) {
        return map("tlWithdrawAuthFlag", u.tlWithdrawAuthFlag, "tlSignFlag", u.tlSignFlag, "tlBindPhone", u.tlBindPhone,
                "bankRealName", nz(u.bankRealName), "bankNo", nz(u.bankNo), "idCard", nz(u.idCard), "bankPhone", nz(u.bankPhone));
    }

    private Object bindCard(User u, String cardNo, String phone, String idCard, String name, String code) {
        if (!cardNo.matches("\\d{12,19}")) throw fail("银行卡号不正确");
        if (!idCard.matches("\\d{17}[\\dXx]")) throw fail("身份证号不正确");
        if (name.isEmpty()) throw fail("请输入姓名");
        checkCode(phone(phone), code);
        u.bankNo = cardNo;
        u.idCard = idCard.toUpperCase(Locale.ROOT);
        u.bankRealName = name;
        u.bankPhone = phone;
        u.tlWithdrawAuthFlag = 1;
        return map("tlSignFlag", u.tlSignFlag);
    }

    private Object cardInfo(User u) {
        if (u.tlWithdrawAuthFlag != 1) throw new Fail(-5, "空数据");
        return map("withdrawBankCard", u.bankNo, "withdrawIdcard", u.idCard, "withdrawName", u.bankRealName,
                "withdrawMobile", u.bankPhone);
    }

    /** Signs the withdrawal contract and answers the page that confirms it. */
    private Object sign(User u, String jumpUrl) {
        if (u.tlWithdrawAuthFlag != 1) throw fail("请先绑定银行卡");
        u.tlSignFlag = 1;
        return baseUrl + "/h5/sign.html?mobile=" + u.mobile + (jumpUrl.isEmpty() ? "" : "&jumpUrl=" + encode(jumpUrl));
    }

    private Object bindPhone(User u, String mobile, String code) {
        checkCode(mobile, code);
        u.tlBindPhone = 1;
        u.tlPhone = mobile;
        return "绑定成功";
    }

    private Object commission(User u) {
        List<Object> list = new ArrayList<>();
        double total = 0;
        for (CommissionAccount a : data.commissionAccounts) {
            if (a.mobile.equals(u.mobile)) {
                Merchant m = merchant(a.sysAccount);
                total += a.advisable;
                list.add(map("sysAccount", a.sysAccount, "sysAccountName", m.compAbb, "advisable", money(a.advisable),
                        "accountId", a.accountId, "logo", m.logo));
            }
        }
        return map("totalCommi", money(total), "list", list);
    }

    /** data = WithDrawBean JSON; needs a bound card, a signed contract and the bank phone's code checked. */
    private Object withdraw(String json) {
        Map<String, Object> w = json.isEmpty() ? null : gson.fromJson(json, new TypeToken<Map<String, Object>>() {}.getType());
        if (w == null) throw fail("提现数据不能为空");
        User u = member(text(w, "mobile"));
        if (u.tlWithdrawAuthFlag != 1) throw fail("请先绑定银行卡");
        if (u.tlSignFlag != 1) throw fail("请先完成签约");
        Long checked = verified.get(u.bankPhone);
        if (checked == null || System.currentTimeMillis() - checked > CODE_LIFE) throw fail("请先完成短信验证");
        CommissionAccount account = null;
        for (CommissionAccount a : data.commissionAccounts) {
            if (a.accountId.equals(text(w, "conId")) && a.mobile.equals(u.mobile)
                    && (text(w, "sysAccount").isEmpty() || a.sysAccount.equals(text(w, "sysAccount")))) account = a;
        }
        if (account == null) throw fail("提现账户不存在");
        double amount = amount(text(w, "amount"), "提现金额不正确");
        if (amount > account.advisable + 0.001) throw fail("可提现金额不足");
        Merchant m = merchant(account.sysAccount);
        if (m.rules != null && m.rules.withdrawAmt.matches("\\d+(\\.\\d+)?") && amount > Double.parseDouble(m.rules.withdrawAmt)) {
            throw fail("单次提现不能超过" + m.rules.withdrawAmt + "元");
        }
        verified.remove(u.bankPhone);
        account.advisable = round(account.advisable - amount);
        Map<String, Object> record = map("withdrawId", "W" + (++seq), "accountId", account.accountId, "sysAccount", account.sysAccount,
                "mobile", u.mobile, "amount", money(amount), "bankCardNo", u.bankNo, "time", now("yyyy-MM-dd HH:mm:ss"));
        withdrawals.add(record);
        return record;
    }

    // ---------------------------------------------------------------- authorization (company quota)

    private Object quotaInfo(String userNo) {
        if (userNo.isEmpty()) throw fail("用户信息不能为空");
        User u = find(userNo);
        String phone = u == null ? userNo : u.mobile;
        double quota = 0, total = 0;
        String bindDt = "";
        for (Company c : data.companies) {
            Staff s = staffOf(c, phone);
            if (s != null) {
                quota += s.balance;
                total += s.totalQuota;
                if (bindDt.isEmpty() || s.bindDt.compareTo(bindDt) < 0) bindDt = s.bindDt;
            }
        }
        return map("balance", u == null ? 0 : u.balance, "totalRecharge", u == null ? 0 : u.totalRecharge,
                "balanceQuota", round(quota), "totalQuota", round(total), "bindDt", bindDt);
    }

    private Object grantHome(String companyNo) {
        User owner = member(companyNo);
        Company c = company(owner.mobile, false);
        double granted = 0;
        for (Staff s : c.staff) granted += s.totalQuota;
        return map("balance", owner.balance, "totalRecharge", owner.totalRecharge, "totalGrantQuota", round(granted),
                "totalGrantUser", c.staff.size(), "list", c.staff);
    }

    /** Gives quota to each of userInfos ([{userNo, userName}]), taken from the company's balance. */
    private Object grant(String companyNo, String userInfos, String quota) {
        User owner = member(companyNo);
        double q = amount(quota, "充值金额不正确");
        List<Map<String, String>> infos = userInfos.isEmpty() ? null
                : gson.<List<Map<String, String>>>fromJson(userInfos, new TypeToken<List<Map<String, String>>>() {}.getType());
        if (infos == null || infos.isEmpty()) throw fail("请选择授权用户");
        for (Map<String, String> i : infos) {
            if (phone(nz(i.get("userNo"))).equals(owner.mobile)) throw fail("不能给自己授权");
        }
        if (q * infos.size() > owner.balance + 0.001) throw fail("企业余额不足");
        Company c = company(owner.mobile, true);
        for (Map<String, String> i : infos) {
            Staff s = staffOf(c, i.get("userNo"));
            if (s == null) {
                s = new Staff();
                s.userNo = i.get("userNo");
                s.bindDt = now("yyyy-MM-dd");
                c.staff.add(s);
            }
            if (!nz(i.get("userName")).trim().isEmpty() || s.userName == null) s.userName = nz(i.get("userName")).trim();
            s.balance = round(s.balance + q);
            s.totalQuota = round(s.totalQuota + q);
        }
        owner.balance = round(owner.balance - q * infos.size());
        return map("count", infos.size(), "balance", owner.balance);
    }

    /** Sets the quota of the user oldUserNo (or userNo) to quota, renaming it and changing its phone. */
    private Object editGrant(String companyNo, String userNo, String userName, String oldUserNo, String quota) {
        User owner = member(companyNo);
        Company c = company(owner.mobile, false);
        Staff s = staffOf(c, oldUserNo.isEmpty() ? userNo : oldUserNo);
        if (s == null) throw fail("该授权用户不存在");
        if (phone(userNo).equals(owner.mobile)) throw fail("不能给自己授权");
        if (!oldUserNo.isEmpty() && staffOf(c, userNo) != null) throw fail("该手机号已授权");
        if (userName.isEmpty()) throw fail("姓名不能为空");
        double q = amount(quota, "授权金额不正确");
        double more = q - s.balance;
        if (more > owner.balance + 0.001) throw fail("企业余额不足");
        owner.balance = round(owner.balance - more);
        if (more > 0) s.totalQuota = round(s.totalQuota + more);
        s.balance = q;
        s.userNo = userNo;
        s.userName = userName;
        return s;
    }

    /** Removes the users (comma separated); what they still hold goes back to the company. */
    private Object unbind(String companyNo, String userNos) {
        User owner = member(companyNo);
        Company c = company(owner.mobile, false);
        List<Staff> gone = new ArrayList<>();
        for (String no : userNos.split(",")) {
            Staff s = staffOf(c, no.trim());
            if (s == null) throw fail("该授权用户不存在");
            gone.add(s);
        }
        for (Staff s : gone) {
            owner.balance = round(owner.balance + s.balance);
            c.staff.remove(s);
        }
        return map("count", gone.size(), "balance", owner.balance);
    }

    // ---------------------------------------------------------------- pages, images, download

    private synchronized String page(String name, Map<String, String> q) {
        String title = name.replace(".html", ""), body = "";
        if (name.equals("article.html")) {
            for (Headline h : data.headlines) {
                if (h.id.equals(q.get("id"))) {
                    title = h.theme;
                    body = "<p>" + esc(h.body) + "</p>" + (nz(h.imgUrl).isEmpty() ? "" : "<img src=\"" + h.imgUrl + "\" width=\"96\">");
                }
            }
        } else if (name.equals("mall.html") && find(data.merchants, q.get("sysAccount")) != null) {
            Merchant m = find(data.merchants, q.get("sysAccount"));
            title = m.compAbb;
            body = "<img src=\"" + m.logo + "\" width=\"48\"><p>" + esc(m.synopsis) + "</p>";
        } else if (name.equals("shop.html")) {
            title = data.platform.name + "商城";
        } else if (name.equals("sign.html")) {
            title = "签约成功";
            body = q.get("jumpUrl") == null ? "" : "<a href=\"" + esc(q.get("jumpUrl")) + "\">返回</a>";
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title><script>"
                + "function initNative(p){window.nativePlatform=p;}"
                + "function nativePayCB(s){document.getElementById('pay').innerText='支付结果：'+s;}"
                + "</script></head><body><h3>" + esc(title) + "</h3>" + body + "<p id=\"pay\"></p></body></html>";
    }

    private synchronized byte[] image(String name) throws IOException {
        if (name.startsWith("upload/")) return uploads.get(name.substring(7));
        if (!name.endsWith(".png")) return null;
        byte[] png = images.get(name);
        if (png == null) {
            int h = name.hashCode();
            int bg = ((0x40 + (h & 0x7f)) << 16) | ((0x40 + ((h >> 8) & 0x7f)) << 8) | (0x40 + ((h >> 16) & 0x7f));
            BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < 48; y++) {
                for (int x = 0; x < 48; x++) img.setRGB(x, y, x >= 12 && x < 36 && y >= 12 && y < 36 ? 0xffffff : bg);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            png = out.toByteArray();
            images.put(name, png);
        }
        return png;
    }

    /** A small zip standing for the new version's package; the same bytes while the version data is the same. */
    private byte[] apk() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(out);
        ZipEntry entry = new ZipEntry("assets/version.txt");
        entry.setTime(data.version.updatetime);
        zip.putNextEntry(entry);
        byte[] filler = new byte[64 * 1024];
        new Random(1).nextBytes(filler);
        zip.write(("versionNo=" + data.version.versionNo + "\n").getBytes(StandardCharsets.UTF_8));
        zip.write(filler);
        zip.closeEntry();
        zip.close();
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- helpers

    /** A member by phone or userNo, or null. */
    private User find(String key) {
        if (key == null) return null;
        for (User u : data.users) {
            if (key.equals(u.mobile) || key.equals(u.userNo)) return u;
        }
        return null;
    }

    private User member(String key) {
        User u = find(key);
        if (u == null) throw fail(key == null || key.isEmpty() ? "用户信息不能为空" : "该用户不存在");
        return u;
    }

    private static Merchant find(List<Merchant> merchants, String sysAccount) {
        for (Merchant m : merchants) {
            if (m.sysAccount.equals(sysAccount)) return m;
        }
        return null;
    }

    private Merchant merchant(String sysAccount) {
        Merchant m = find(data.merchants, sysAccount);
        if (m == null) throw fail("商家不存在");
        return m;
    }

    private Company company(String companyNo, boolean create) {
        for (Company c : data.companies) {
            if (c.companyNo.equals(companyNo)) return c;
        }
        Company c = new Company();
        c.companyNo = companyNo;
        if (create) data.companies.add(c);
        return c;
    }

    private static Staff staffOf(Company c, String userNo) {
        for (Staff s : c.staff) {
            if (s.userNo.equals(userNo)) return s;
        }
        return null;
    }

    private static String phone(String p) {
        if (!p.matches("1\\d{10}")) throw fail("手机号格式不正确");
        return p;
    }

    private static double amount(String s, String message) {
        if (!s.matches("\\d+(\\.\\d{1,2})?") || Double.parseDouble(s) <= 0) throw fail(message);
        return round(Double.parseDouble(s));
    }

    private static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    private static String money(double v) {
        return String.format(Locale.US, "%.2f", v);
    }

    private static String now(String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date());
    }

    private static <T> List<T> slice(List<T> all, int page, int size) {
        int from = (Math.max(page, 1) - 1) * Math.max(size, 1);
        return from >= all.size() ? new ArrayList<T>() : all.subList(from, Math.min(all.size(), from + Math.max(size, 1)));
    }

    private static String text(Map<String, Object> m, String key) {
        return m.get(key) == null ? "" : String.valueOf(m.get(key)).trim();
    }

    private static String nz(String s) {
        return nz(s, "");
    }

    private static String nz(String s, String otherwise) {
        return s == null ? otherwise : s;
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    @SuppressWarnings("unchecked")
    private <T> T copy(Object o) {
        return (T) gson.fromJson(gson.toJson(o), o instanceof List ? List.class : Map.class);
    }

    private static Fail fail(String message) {
        return new Fail(-1, message);
    }

    /** An answer other than ok: code -1, -3, -5 (or 404 for an unknown endpoint). */
    private static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** One request: query and form fields, multipart files, the "secret" header. */
    private static class Req {
        final Map<String, String> fields = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();
        final Map<String, String> fileNames = new HashMap<>();
        String secret;

        String p(String key) {
            return fields.get(key) == null ? "" : fields.get(key).trim();
        }

        int num(String key, int otherwise) {
            return p(key).matches("\\d{1,9}") ? Integer.parseInt(p(key)) : otherwise;
        }
    }

    private static Req read(HttpExchange ex, Map<String, String> query) throws IOException {
        Req r = new Req();
        r.fields.putAll(query);
        r.secret = nz(ex.getRequestHeaders().getFirst("secret"));
        byte[] body = readAll(ex.getRequestBody());
        String type = nz(ex.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(body, StandardCharsets.UTF_8), r.fields);
        } else if (type.startsWith("multipart/form-data")) {
            Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
            if (b.find()) parseMultipart(body, b.group(1), r);
        }
        return r;
    }

    private static void parseForm(String raw, Map<String, String> into) throws IOException {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Req r) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length + 2;
            int next = indexOf(body, delimiter, start);
            int headEnd = indexOf(body, blank, start);
            if (next < 0 || headEnd < 0 || headEnd > next) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headEnd + 4, next - 2);
            Matcher name = Pattern.compile("[;\\s]name=\"([^\"]*)\"").matcher(head);
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            if (name.find()) {
                if (file.find()) {
                    r.files.put(name.group(1), content);
                    r.fileNames.put(name.group(1), file.group(1));
                } else {
                    r.fields.put(name.group(1), new String(content, StandardCharsets.UTF_8));
                }
            }
            at = next;
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        in.close();
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
    }
}
