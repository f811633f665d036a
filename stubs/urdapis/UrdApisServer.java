/*
 * Stand-in for the app's REST backend "urd-apis", which is not part of this project: a small
 * in-memory server on the JDK's HttpServer that serves every path of the app's api/*.java and does
 * the work behind them. SMS codes are printed on the console instead of being sent (an SMS gateway
 * stand-in). Categories, articles and settings are seeded from stubs/seed.json. It is compiled with
 * the tests; the README gives the command that starts it alone.
 */
package urdapis;

import com.dordevan.jiale.urd.request.InvitationCode;
import com.dordevan.jiale.urd.request.LoginAndRegister;
import com.dordevan.jiale.urd.request.UCoinExchangeRequest;
import com.dordevan.jiale.urd.request.UserAccountRequest;
import com.dordevan.jiale.urd.request.WithdrawalApplyRequest;
import com.dordevan.jiale.urd.request.WithdrawalRequest;
import com.dordevan.jiale.urd.response.Article;
import com.dordevan.jiale.urd.response.ArticleCategory;
import com.dordevan.jiale.urd.response.EarningRankResult;
import com.dordevan.jiale.urd.response.InviteCountResult;
import com.dordevan.jiale.urd.response.InviteRecordResult;
import com.dordevan.jiale.urd.response.LoginResult;
import com.dordevan.jiale.urd.response.RankResult;
import com.dordevan.jiale.urd.response.SignedSetting;
import com.dordevan.jiale.urd.response.Tips;
import com.dordevan.jiale.urd.response.UserAccount;
import com.dordevan.jiale.urd.response.UserResult;
import com.dordevan.jiale.urd.response.WithdrawCountResult;
import com.dordevan.jiale.urd.response.WithdrawRecordResult;
import com.dordevan.jiale.urd.response.WithdrawStatus;
import com.dordevan.jiale.urd.response.WithdrawWay;
import com.dordevan.jiale.urd.utils.VerifyUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.function.Function;
import java.util.function.ToIntFunction;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UrdApisServer {

    private static final String PREFIX = "/urd-apis/";
    private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /** Settings from the seed file; money in fen. */
    static class Settings {
        int ucoinRate;
        int percentage;
        int singleWithdrawMax;
        int rewardMoney;
        String inviteRule;
        int[] signIn;
    }

    static class SeedCategory {
        long id;
        String name;
        List<Article> articles;
    }

    static class Seed {
        Settings settings;
        List<SeedCategory> categories;
    }

    /** A user with what the backend keeps beside the fields it returns. */
    static class Member {
        UserResult user;
        Long inviterId;
        int presentAmount;
        Date boundAt;
        int reads;
        int readCoins;
        int shareCoins;
        LocalDate lastSign;
        int signDay;
    }

    interface Handler {
        Object handle(Matcher path, HttpExchange exchange) throws IOException;
    }

    static class Refused extends RuntimeException {
        Refused(String message) {
            super(message);
        }
    }

    private final Gson gson = new GsonBuilder().serializeNulls().setDateFormat(DATE_FORMAT).create();
    private final Random random = new Random();
    private final Settings settings;
    private final List<ArticleCategory> categories = new ArrayList<>();
    private final Map<Long, Article> articles = new LinkedHashMap<>();
    private final Map<Long, Long> articleCategory = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<Long, Member> members = new LinkedHashMap<>();
    private final Set<String> rewarded = new HashSet<>();
    private final Map<Long, UserAccount> accounts = new LinkedHashMap<>();
    private final List<WithdrawRecordResult> withdrawals = new ArrayList<>();
    private final Map<String, Map<Pattern, Handler>> routes = new HashMap<>();
    private long nextId = 1;
    private HttpServer server;

    public UrdApisServer(String seedFile) throws IOException {
        Seed seed;
        try (Reader reader = Files.newBufferedReader(Paths.get(seedFile), StandardCharsets.UTF_8)) {
            seed = gson.fromJson(reader, Seed.class);
        }
        settings = seed.settings;
        int rankNo = 1;
        for (SeedCategory seedCategory : seed.categories) {
            ArticleCategory category = new ArticleCategory();
            category.setId(seedCategory.id);
            category.setName(seedCategory.name);
            category.setRankNo(rankNo++);
            category.setCreateAt(new Date());
            categories.add(category);
            for (Article article : seedCategory.articles) {
                articles.put(article.getId(), article);
                articleCategory.put(article.getId(), seedCategory.id);
            }
        }
        routes();
    }

    /** Starts serving on 127.0.0.1 at the port, 0 for a free one, and returns the port. */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(PREFIX, this::dispatch);
        server.start();
        return server.getAddress().getPort();
    }

    /** The last code sent to the phone, as its owner reads it from the SMS. */
    public synchronized String lastCode(String phone) {
        return codes.get(phone);
    }

    public static void main(String[] args) throws IOException {
        int port = new UrdApisServer("stubs/seed.json").start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("urd-apis stand-in on http://127.0.0.1:" + port + "/ (run the app with -Durd.api.url=http://127.0.0.1:" + port + "/)");
    }

    private void route(String method, String path, Handler handler) {
        routes.computeIfAbsent(method, k -> new LinkedHashMap<>()).put(Pattern.compile(path), handler);
    }

    private synchronized void dispatch(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(PREFIX.length());
        int status = 404;
        Object result = error(404, "没有这个接口");
        try {
            for (Map.Entry<Pattern, Handler> route : routes.getOrDefault(exchange.getRequestMethod(), new HashMap<>()).entrySet()) {
                Matcher matcher = route.getKey().matcher(path);
                if (matcher.matches()) {
                    result = route.getValue().handle(matcher, exchange);
                    status = 200;
                    break;
                }
            }
        } catch (Refused refused) {
            status = 400;
            result = error(400, refused.getMessage());
        }
        byte[] bytes = gson.toJson(result).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, Object> error(int code, String message) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("code", code);
        body.put("message", message);
        return body;
    }

    private <T> T body(HttpExchange exchange, Class<T> type) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
        }
        T value = gson.fromJson(bytes.toString("UTF-8"), type);
        if (value == null) {
            throw new Refused("请求内容为空");
        }
        return value;
    }

    private static String query(HttpExchange exchange, String name) throws IOException {
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] parts = pair.split("=", 2);
                if (parts[0].equals(name) && parts.length == 2) {
                    return URLDecoder.decode(parts[1], "UTF-8");
                }
            }
        }
        return null;
    }

    private static long id(Matcher path, int group) {
        return Long.parseLong(path.group(group));
    }

    private Member member(Long id) {
        Member member = id == null ? null : members.get(id);
        if (member == null) {
            throw new Refused("用户不存在");
        }
        return member;
    }

    private static String now() {
        return new SimpleDateFormat(DATE_FORMAT).format(new Date());
    }

    private UserResult userResult(Member member) {
        member.user.setUcoinRate(settings.ucoinRate);
        return member.user;
    }

    private void routes() {
        // SMS: a random 6-digit code for the phone, kept for its login and printed.
        route("POST", "sms-captcha/([^/]+)", (path, exchange) -> {
            String phone = query(exchange, "phone");
            if (!VerifyUtil.isPhone(phone)) {
                throw new Refused("手机号格式错误");
            }
            String code = String.format("%06d", random.nextInt(1000000));
            codes.put(phone, code);
            System.out.println("[sms " + path.group(1) + "] " + phone + ": " + code);
            return error(200, "验证码已发送");
        });
        route("POST", "user/login", (path, exchange) -> login(body(exchange, LoginAndRegister.class)));
        route("GET", "user/earning/rank", (path, exchange) -> ranks());
        route("POST", "user/ucoin/converting", (path, exchange) -> convert(body(exchange, UCoinExchangeRequest.class)));
        route("PUT", "user/bind/invite", (path, exchange) -> bind(body(exchange, InvitationCode.class)));
        route("POST", "user/account", (path, exchange) -> {
            UserAccountRequest request = body(exchange, UserAccountRequest.class);
            member(request.getUserId());
            if (request.getHolder() == null || request.getHolder().isEmpty() || request.getAccount() == null || request.getAccount().isEmpty()) {
                throw new Refused("请填写姓名和账号");
            }
            UserAccount account = new UserAccount();
            account.setId(nextId++);
            account.setUserId(request.getUserId());
            account.setBankSource(request.getBankSource());
            account.setWithDrawWay(way(request.getBankSource()));
            account.setHolder(request.getHolder());
            account.setAccount(request.getAccount());
            account.setPhone(request.getPhone());
            accounts.put(account.getId(), account);
            return account;
        });
        route("GET", "user/account/(\\d+)", (path, exchange) -> {
            List<UserAccount> list = new ArrayList<>();
            for (UserAccount account : accounts.values()) {
                if (account.getUserId() == id(path, 1)) {
                    list.add(account);
                }
            }
            return list;
        });
        route("DELETE", "user/account/(\\d+)", (path, exchange) -> {
            if (accounts.remove(id(path, 1)) == null) {
                throw new Refused("账户不存在");
            }
            return error(200, "账户已删除");
        });
        route("GET", "user/(\\d+)/invite/count", (path, exchange) -> inviteCount(member(id(path, 1))));
        route("GET", "user/(\\d+)/invite/record", (path, exchange) -> {
            List<InviteRecordResult> records = new ArrayList<>();
            for (Member invitee : members.values()) {
                if (Long.valueOf(id(path, 1)).equals(invitee.inviterId)) {
                    InviteRecordResult record = new InviteRecordResult();
                    record.setNickname(invitee.user.getNickname());
                    record.setPresentAmount(invitee.presentAmount);
                    record.setCreateAt(new SimpleDateFormat(DATE_FORMAT).format(invitee.boundAt));
                    records.add(record);
                }
            }
            return records;
        });
        route("GET", "user/(\\d+)/sign-in", (path, exchange) -> signSetting(member(id(path, 1))));
        route("POST", "user/(\\d+)/sign-in", (path, exchange) -> sign(member(id(path, 1))));
        route("POST", "user/(\\d+)/withdraw", (path, exchange) -> withdraw(member(id(path, 1)), body(exchange, WithdrawalApplyRequest.class)));
        route("POST", "user/withdraw/record", (path, exchange) -> {
            WithdrawalRequest request = body(exchange, WithdrawalRequest.class);
            boolean underway = "UNDERWAY".equals(request.getQueryStatus());
            if (!underway && !"COMPLETE".equals(request.getQueryStatus())) {
                throw new Refused("查询状态错误");
            }
            List<WithdrawRecordResult> records = new ArrayList<>();
            for (WithdrawRecordResult record : withdrawals) {
                if (record.getUserId().equals(request.getUserId()) && underway == (record.getWithdrawStatus() == WithdrawStatus.AUDIT)) {
                    records.add(0, record);
                }
            }
            return records;
        });
        route("GET", "user/(\\d+)/withdraw/record/count", (path, exchange) -> {
            Member member = member(id(path, 1));
            WithdrawCountResult count = new WithdrawCountResult();
            count.setBalance(member.user.getBalance());
            for (WithdrawRecordResult record : withdrawals) {
                if (record.getUserId().equals(member.user.getId())) {
                    if (record.getWithdrawStatus() == WithdrawStatus.AUDIT) {
                        count.setUnderwayNum(count.getUnderwayNum() + 1);
                    } else {
                        count.setCompleteNum(count.getCompleteNum() + 1);
                    }
                }
            }
            return count;
        });
        route("GET", "user/(\\d+)", (path, exchange) -> userResult(member(id(path, 1))));
        route("PUT", "user/(\\d+)", (path, exchange) -> {
            Member member = member(id(path, 1));
            String nickname = query(exchange, "nickname");
            if (nickname == null || nickname.trim().isEmpty()) {
                throw new Refused("昵称不能为空");
            }
            member.user.setNickname(nickname);
            return error(200, "昵称已修改");
        });
        route("GET", "withdraw/record/ten", (path, exchange) -> {
            List<WithdrawRecordResult> latest = new ArrayList<>();
            for (int i = withdrawals.size() - 1; i >= 0 && latest.size() < 10; i--) {
                WithdrawRecordResult record = withdrawals.get(i);
                record.setNickname(members.get(record.getUserId()).user.getNickname());
                latest.add(record);
            }
            return latest;
        });
        route("GET", "article/category", (path, exchange) -> categories);
        route("GET", "article/category/(\\d+)", (path, exchange) -> {
            List<Article> list = new ArrayList<>();
            for (Article article : articles.values()) {
                if (articleCategory.get(article.getId()) == id(path, 1)) {
                    list.add(article);
                }
            }
            return list;
        });
        route("GET", "article/(\\d+)", (path, exchange) -> {
            Article article = article(id(path, 1));
            article.setReadingNum(article.getReadingNum() + 1);
            return article;
        });
        route("POST", "article/(\\d+)/reward/user/(\\d+)", (path, exchange) -> reward(article(id(path, 1)), member(id(path, 2))));
    }

    private Article article(long id) {
        Article article = articles.get(id);
        if (article == null) {
            throw new Refused("文章不存在");
        }
        return article;
    }

    private static WithdrawWay way(String bankSource) {
        try {
            return WithdrawWay.valueOf(bankSource);
        } catch (RuntimeException e) {
            throw new Refused("提现方式错误");
        }
    }

    /** The phone's last code must match; a new phone is registered. The code is used up. */
    private LoginResult login(LoginAndRegister request) {
        String code = codes.get(request.getPhone());
        if (code == null || !code.equals(request.getVerificationCode())) {
            throw new Refused("验证码错误");
        }
        codes.remove(request.getPhone());
        LoginResult result = new LoginResult();
        result.setType("LOGIN");
        Member member = null;
        for (Member candidate : members.values()) {
            if (candidate.user.getPhone().equals(request.getPhone())) {
                member = candidate;
            }
        }
        if (member == null) {
            member = register(request.getPhone());
            result.setType("REGISTER");
        }
        result.setUserId(member.user.getId());
        return result;
    }

    private Member register(String phone) {
        UserResult user = new UserResult();
        user.setId(nextId++);
        user.setPhone(phone);
        user.setNickname(phone.substring(0, 3) + "****" + phone.substring(7));
        user.setBalance(0);
        user.setUcoin(0);
        user.setVirtualUser(false);
        user.setCreateAt(new Date());
        String code;
        do {
            code = Integer.toString(100000 + random.nextInt(900000), 36).toUpperCase();
        } while (byInvitationCode(code) != null);
        user.setInvitationCode(code);
        Member member = new Member();
        member.user = user;
        members.put(user.getId(), member);
        return member;
    }

    private Member byInvitationCode(String code) {
        for (Member member : members.values()) {
            if (member.user.getInvitationCode().equals(code)) {
                return member;
            }
        }
        return null;
    }

    /** The inviter gets the settings' reward money, which is the invitee's present amount. */
    private Object bind(InvitationCode request) {
        Member invitee = member(request.getUserId());
        Member inviter = byInvitationCode(request.getInvitationCode());
        if (inviter == null) {
            throw new Refused("邀请码不存在");
        }
        if (inviter == invitee) {
            throw new Refused("不能填写自己的邀请码");
        }
        if (invitee.inviterId != null) {
            throw new Refused("已绑定过邀请码");
        }
        invitee.inviterId = inviter.user.getId();
        invitee.presentAmount = settings.rewardMoney;
        invitee.boundAt = new Date();
        inviter.user.setBalance(inviter.user.getBalance() + settings.rewardMoney);
        return error(200, "绑定成功");
    }

    private InviteCountResult inviteCount(Member inviter) {
        InviteCountResult result = new InviteCountResult();
        int count = 0;
        int coins = 0;
        int money = 0;
        for (Member invitee : members.values()) {
            if (inviter.user.getId().equals(invitee.inviterId)) {
                count++;
                coins += invitee.shareCoins;
                money += invitee.presentAmount;
            }
        }
        result.setInviteCount(count);
        result.setUcoinCount(coins);
        result.setMoneyCount(money);
        result.setRule(settings.inviteRule);
        return result;
    }

    /** The first claim of a user on an article adds its earning amount; the inviter gets a share. */
    private Tips reward(Article article, Member member) {
        if (!rewarded.add(article.getId() + ":" + member.user.getId())) {
            throw new Refused("已领取过这篇文章的奖励");
        }
        int coins = article.getEarningAmount();
        member.user.setUcoin(member.user.getUcoin() + coins);
        member.reads++;
        member.readCoins += coins;
        if (member.inviterId != null) {
            int share = coins * settings.percentage / 100;
            Member inviter = member(member.inviterId);
            inviter.user.setUcoin(inviter.user.getUcoin() + share);
            member.shareCoins += share;
        }
        Tips tips = new Tips();
        tips.setCode("200");
        tips.setData(coins);
        tips.setMessage("领取成功");
        return tips;
    }

    private EarningRankResult ranks() {
        EarningRankResult result = new EarningRankResult();
        result.setInviteRank(rank(member -> inviteCount(member).getInviteCount(), member -> inviteCount(member).getMoneyCount()));
        result.setReadingRank(rank(member -> member.reads, member -> member.readCoins));
        return result;
    }

    /** The top ten by count, rank from 1, users with a count of 0 left out. */
    private List<RankResult> rank(ToIntFunction<Member> count, Function<Member, Integer> amount) {
        List<Member> ranked = new ArrayList<>();
        for (Member member : members.values()) {
            if (count.applyAsInt(member) > 0) {
                ranked.add(member);
            }
        }
        ranked.sort(Comparator.comparingInt(count).reversed());
        List<RankResult> results = new ArrayList<>();
        for (Member member : ranked.subList(0, Math.min(10, ranked.size()))) {
            RankResult result = new RankResult();
            result.setNickname(member.user.getNickname());
            result.setCount(count.applyAsInt(member));
            result.setAmount(amount.apply(member));
            result.setRank(results.size() + 1);
            results.add(result);
        }
        return results;
    }

    /** Today's place in a 7-day streak: the day after yesterday's sign-in, else 1. */
    private SignedSetting signSetting(Member member) {
        LocalDate today = LocalDate.now();
        SignedSetting setting = new SignedSetting();
        int[] days = settings.signIn;
        setting.setFirst(days[0]);
        setting.setSecond(days[1]);
        setting.setThird(days[2]);
        setting.setFourth(days[3]);
        setting.setFifth(days[4]);
        setting.setSixth(days[5]);
        setting.setSeventh(days[6]);
        setting.setSignFlag(today.equals(member.lastSign));
        if (today.equals(member.lastSign)) {
            setting.setNowDay(member.signDay);
        } else if (today.minusDays(1).equals(member.lastSign)) {
            setting.setNowDay(member.signDay % 7 + 1);
        } else {
            setting.setNowDay(1);
        }
        return setting;
    }

    private UserResult sign(Member member) {
        SignedSetting setting = signSetting(member);
        if (setting.getSignFlag()) {
            throw new Refused("今天已签到");
        }
        member.signDay = setting.getNowDay();
        member.lastSign = LocalDate.now();
        member.user.setUcoin(member.user.getUcoin() + settings.signIn[member.signDay - 1]);
        return userResult(member);
    }

    /** Coins × 100 / rate fen move into the balance. */
    private UserResult convert(UCoinExchangeRequest request) {
        Member member = member(request.getUserId());
        Integer count = request.getConvertCount();
        if (count == null || count < 1 || count > member.user.getUcoin()) {
            throw new Refused("兑换数量超出拥有的U币");
        }
        member.user.setUcoin(member.user.getUcoin() - count);
        member.user.setBalance(member.user.getBalance() + count * 100 / settings.ucoinRate);
        return userResult(member);
    }

    private UserResult withdraw(Member member, WithdrawalApplyRequest request) {
        UserAccount account = request.getAccountId() == null ? null : accounts.get(request.getAccountId());
        if (account == null || !account.getUserId().equals(member.user.getId())) {
            throw new Refused("提现账户不存在");
        }
        Integer money = request.getMoney();
        if (money == null || money < 1 || money > member.user.getBalance()) {
            throw new Refused("提现金额超出余额");
        }
        if (money > settings.singleWithdrawMax) {
            throw new Refused("单次提现不能超过" + settings.singleWithdrawMax / 100 + "元");
        }
        member.user.setBalance(member.user.getBalance() - money);
        WithdrawRecordResult record = new WithdrawRecordResult();
        record.setId(nextId++);
        record.setUserId(member.user.getId());
        record.setMoney(money);
        record.setWithdrawWay(account.getWithDrawWay());
        record.setWithdrawStatus(WithdrawStatus.AUDIT);
        record.setWithdrawAccount(account.getAccount());
        record.setHolder(account.getHolder());
        record.setPhone(member.user.getPhone());
        record.setCreateAt(now());
        withdrawals.add(record);
        return userResult(member);
    }
}
