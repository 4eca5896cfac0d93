/*
 * Stand-in for the app's backend server, which cannot be had: a small HTTP server on 127.0.0.1
 * that keeps its data in memory and really does each top.tstp.* action the app calls.
 * Requests: GET <base>/<action>/<version>?k=v&...&user_token=<tk>; answers {"rt","msg","rd"}.
 * Run: java standin.SeedServer <port> [<versioncode> <apk file>]   (admin / 123456)
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class SeedServer {
    public static final String ADMIN = "admin";
    public static final String ADMIN_PASSWORD = "123456";
    /**
     * saveBatch picks unit_name as UNITS[unit % 4]. For example, unit 5 gives index 1; a negative
     * unit gives a negative index and throws.
     */
    static final String[] UNITS = {"克", "千克", "粒", "株"};
    /**
     * Menu ids given to new accounts. The seeded admin and type-2 accounts of a company whose
     * company_type is 1 get all nine. Other companies' accounts and every sub-company admin get
     * only 5, 6 and 7.
     */
    static final List<Integer> PRODUCER_MENUS = Arrays.asList(1, 2, 3, 4, 5, 6, 7, 8, 9);
    static final List<Integer> DEALER_MENUS = Arrays.asList(5, 6, 7);

    private final Gson gson = new Gson();
    private final ServerSocket socket;
    private final Thread accept;
    /**
     * One counter shared by every kind of record, so an id never repeats across users, companies,
     * categories, batches, ops and the rest. It is changed only in the constructor, in
     * setUpgrade's caller thread, or inside the synchronized dispatch, so ids are never handed out
     * twice.
     */
    private int nextId = 1;

    // records are maps of the JSON fields the app reads; internal keys start with "_"
    final Map<Integer, Map<String, Object>> companies = new LinkedHashMap<>();
    final Map<Integer, Map<String, Object>> users = new LinkedHashMap<>();
    /**
     * Token to user id. Every login adds a new token and none is ever dropped, except those of a
     * deleted account. Once a user is gone, dispatch refuses any token still pointing at it.
     */
    final Map<String, Integer> tokens = new HashMap<>();
    final Map<Integer, Map<String, Object>> categories = new LinkedHashMap<>();
    /**
     * At most one instruction record per category, keyed by category_id rather than by ins_id, so
     * saveIns can find and overwrite it.
     */
    final Map<Integer, Map<String, Object>> instructions = new HashMap<>();   // by category_id
    final Map<Integer, Map<String, Object>> batches = new LinkedHashMap<>();
    final Map<Integer, Map<String, Object>> inspections = new HashMap<>();    // by batch_id
    final Map<Integer, Build> builds = new LinkedHashMap<>();
    final Map<Integer, Relation> relations = new LinkedHashMap<>();
    final Map<Integer, PackOp> packOps = new LinkedHashMap<>();
    /**
     * A bag's code and each of its packets' codes all point at the same PackOp. This lets the same
     * lookup tell whether a code is a bag (op.bag equals it) or a packet inside one.
     */
    final Map<String, PackOp> packedBy = new HashMap<>();                    // packet or bag code -> op
    /**
     * Keys are codes without the "_back" mark. A bag put in is one entry under the bag code, and
     * its packets are listed inside it, not keyed separately.
     */
    final Map<String, Unit> units = new HashMap<>();                         // codes put in, by code
    final Map<Integer, StockOp> stockOps = new LinkedHashMap<>();            // put-in, put-out, return ops
    final Map<Integer, Map<String, Object>> rejects = new LinkedHashMap<>();  // returned codes
    final Map<Integer, Abolish> abolishes = new LinkedHashMap<>();
    /**
     * Every code of every Abolish record, kept in step with abolishes: saveAbolish adds a group's
     * codes and delAbolish removes them. Packing, putting in and abolishing again all consult this
     * set.
     */
    final Set<String> abolished = new HashSet<>();
    /**
     * Null until setUpgrade is called. In that state the upgrade action always answers
     * need_upgrade 0.
     */
    private Map<String, Object> upgrade;
    private byte[] apk;

    /**
     * Starts on 127.0.0.1:port (0 = any free port). A plain socket server reading the raw request
     * line.
     */
    public SeedServer(int port) throws IOException {
        // The backlog is 50 and the socket is bound to the loopback address only, so only clients
        // on the same machine can reach it.
        socket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        // Each accepted connection is answered on its own new thread. When stop closes the socket,
        // accept throws, the exception is swallowed, isClosed is then true and the loop ends.
        accept = new Thread(() -> {
            while (!socket.isClosed()) {
                try {
                    Socket client = socket.accept();
                    new Thread(() -> serve(client)).start();
                } catch (IOException e) {
                    // closed
                }
            }
        }, "stand-in server");
        // As a daemon, the accept thread does not keep the JVM alive. main therefore blocks itself
        // to stay up.
        accept.setDaemon(true);
        accept.start();
        // nextId starts at 1, so the seeded company gets id 1 and the admin user id 2.
        // company_type 1 is the producer kind that addAccount maps to PRODUCER_MENUS. _parent 0
        // matches no company, so the seed is nobody's sub-company.
        Map<String, Object> company = record("company_id", nextId++, "company_type", 1, "company_name", "示例种业有限公司",
                "area_id", 320506, "addr", "", "phone", "", "linkman", "", "credit", "", "license_code", "", "company_info", "",
                "_parent", 0);
        companies.put(id(company, "company_id"), company);
        // The password is stored as its uppercase MD5 hex. login compares the sent value against
        // that text, so clients must send the hash, not the plain password.
        addUser(ADMIN, md5(ADMIN_PASSWORD), "13800000000", 1, id(company, "company_id"), PRODUCER_MENUS);
    }

    public int port() {
        return socket.getLocalPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port();
    }

    /** Returns once the port refuses connections (the JDK closes a socket blocked in accept only when that returns). */
    public void stop() throws IOException, InterruptedException {
        socket.close();
        accept.join();
    }

    /** Offers a newer version: its APK is served at /download/tstp.apk. */
    public synchronized void setUpgrade(int versioncode, String versionname, String info, byte[] apkBytes, int isMust) {
        // upgradefile is built from url(), so it carries the port actually bound. This matters
        // when the server was started on port 0.
        apk = apkBytes;
        upgrade = record("versioncode", versioncode, "versionname", versionname, "version_info", info,
                "upgradefile", url() + "/download/tstp.apk", "filesize", apkBytes.length, "is_must", isMust);
    }

    public static void main(String[] args) throws Exception {
        SeedServer server = new SeedServer(Integer.parseInt(args[0]));
        if (args.length >= 3) {
            // args[1] serves as both versioncode and versionname. is_must is 0, so the offered
            // upgrade is optional.
            server.setUpgrade(Integer.parseInt(args[1]), args[1], "新版本", Files.readAllBytes(Paths.get(args[2])), 0);
        }
        System.out.println("stand-in server at " + server.url() + ", account " + ADMIN + "/" + ADMIN_PASSWORD);
        // The thread joins itself, which never returns. This keeps the process, and with it the
        // daemon accept thread, running until killed.
        Thread.currentThread().join();
    }

    // ------------------------------------------------------------------ transport

    static class Fail extends RuntimeException {
        /**
         * The code placed in the answer's rt field: 1 for refused business requests, 401 for a
         * missing or stale token, 404 for an unknown action. handle uses 500 for any other runtime
         * exception.
         */
        final int rt;
        /**
         * Sent as the answer's rd. Failures puts its failure_list here so the client can show
         * which codes were refused and why.
         */
        final Object rd;

        Fail(int rt, String msg, Object rd) {
            super(msg);
            this.rt = rt;
            this.rd = rd;
        }
    }

    static Fail fail(String msg) {
        return new Fail(1, msg, new HashMap<>());
    }

    /** Query parameters of one request, with the caller's user and company once the token is checked. */
    class Req {
        final Map<String, String> p;
        Map<String, Object> user;
        Map<String, Object> company;

        Req(Map<String, String> p) {
            this.p = p;
        }

        String s(String k) {
            return p.get(k);
        }

        boolean has(String k) {
            return p.get(k) != null && !p.get(k).isEmpty();
        }

        /**
         * Parsed through Double, so "3.0" and "3.9" both give 3. A missing or empty value gives
         * def. A non-numeric one throws, which handle turns into rt 500.
         */
        int i(String k, int def) {
            return has(k) ? (int) Double.parseDouble(p.get(k)) : def;
        }

        /**
         * The parameter must be JSON array text. Absent or empty gives an empty array, so loops
         * over it simply do nothing.
         */
        JsonArray arr(String k) {
            return has(k) ? new JsonParser().parse(p.get(k)).getAsJsonArray() : new JsonArray();
        }

        /**
         * Only valid after dispatch has set company. For login and upgrade it is null, and a call
         * would throw.
         */
        int cid() {
            return id(company, "company_id");
        }
    }

    /** Answers one GET (the request line and headers are read, the connection then closed). */
    private void serve(Socket client) {
        try (Socket c = client) {
            BufferedReader in = new BufferedReader(new InputStreamReader(c.getInputStream(), StandardCharsets.ISO_8859_1));
            // The request line is read as ISO-8859-1, so every byte maps to one char and
            // percent-escapes reach decode unchanged. For example, "GET /x?a=1 HTTP/1.1" gives
            // line[1] = "/x?a=1".
            String[] line = in.readLine().split(" ");
            // Headers are read up to the blank line that ends them. A client that closes before
            // sending it makes readLine return null, and the loop throws.
            while (!in.readLine().isEmpty()) {
                // headers are not needed
            }
            String target = line[1];
            int q = target.indexOf('?');
            String path = q < 0 ? target : target.substring(0, q);
            byte[] body = handle(path, q < 0 ? null : target.substring(q + 1));
            String type = path.startsWith("/download/") ? "application/vnd.android.package-archive"
                    : path.startsWith("/trace") ? "text/plain; charset=utf-8" : "application/json; charset=utf-8";
            OutputStream out = c.getOutputStream();
            // The status is always 200. Success or failure of an action is reported only in the
            // JSON rt field. Content-Length is the byte length of the UTF-8 or APK body.
            out.write(("HTTP/1.1 200 OK\r\nContent-Type: " + type + "\r\nContent-Length: " + body.length
                    + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
            out.write(body);
            out.flush();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        }
    }

    private byte[] handle(String path, String rawQuery) {
        byte[] body;
        // When no APK has been set, this path falls through to the action branch. There "download"
        // is taken as the action, and the request is refused for want of a token.
        if (path.equals("/download/tstp.apk") && apk != null) {
            body = apk;
        } else if (path.startsWith("/trace")) {
            // The trace page only echoes the code parameter as text. It runs outside the try
            // below, so a malformed query here ends in serve's catch with no answer written.
            body = ("追溯码 " + query(rawQuery).get("code")).getBytes(StandardCharsets.UTF_8);
        } else {
            String[] parts = path.split("/");
            // The action is the second-to-last path segment, and the last (the API version) is
            // ignored. For example, "/api/top.tstp.login/1.0" splits to ["", "api",
            // "top.tstp.login", "1.0"] and yields "top.tstp.login".
            String action = parts.length >= 2 ? parts[parts.length - 2] : "";
            Map<String, Object> answer = new LinkedHashMap<>();
            try {
                Object rd;
                String msg = "ok";
                // All reads and writes of the maps happen under this lock, so concurrent
                // connection threads see one consistent state and nextId is never handed out
                // twice.
                synchronized (this) {
                    rd = dispatch(action, new Req(query(rawQuery)));
                }
                // Handlers that change data return a message string instead of data. It becomes
                // msg, and rd is sent as an empty object.
                if (rd instanceof String) {
                    msg = (String) rd;
                    rd = new HashMap<>();
                }
                answer.put("rt", 0);
                answer.put("msg", msg);
                answer.put("rd", rd);
            } catch (Fail f) {
                answer.put("rt", f.rt);
                answer.put("msg", f.getMessage());
                answer.put("rd", f.rd);
            } catch (RuntimeException e) {
                e.printStackTrace();
                answer.put("rt", 500);
                answer.put("msg", "参数错误:" + e);
                answer.put("rd", new HashMap<>());
            }
            body = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        }
        return body;
    }

    /** Splits on & and the first =, decodes %xx as UTF-8 and leaves + as it is. */
    static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            // eq > 0 drops pairs with no '=' or an empty name. A repeated name keeps its last
            // value. For example, "a=1&=2&b&a=3" gives {a: "3"}.
            if (eq > 0) {
                map.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
            }
        }
        return map;
    }

    static String decode(String s) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // Escaped bytes are collected first and turned into a String once at the end, so a
            // multi-byte UTF-8 character spread over several %xx escapes decodes as one character.
            // A '%' without two following characters is kept as it is. Non-hex digits throw
            // NumberFormatException.
            if (c == '%' && i + 2 < s.length()) {
                out.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
                i += 2;
            } else {
                byte[] b = String.valueOf(c).getBytes(StandardCharsets.UTF_8);
                out.write(b, 0, b.length);
            }
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private Object dispatch(String action, Req r) {
        // Only login and upgrade work without a token. Every other action first resolves
        // user_token to a live user and that user's company, and answers 401 otherwise.
        if (!action.equals("top.tstp.login") && !action.equals("top.tstp.upgrade")) {
            Integer uid = tokens.get(r.s("user_token"));
            if (uid == null || !users.containsKey(uid)) {
                throw new Fail(401, "请重新登录", new HashMap<>());
            }
            r.user = users.get(uid);
            r.company = companies.get(id(r.user, "company_id"));
        }
        switch (action) {
            case "top.tstp.login": return login(r);
            case "top.tstp.upgrade": return upgrade(r);
            case "top.tstp.user.info.get": return userInfo(r.user);
            case "top.tstp.user.password.modify": return modifyPassword(r);
            // The account list holds only users of the caller's own company, newest first.
            // Sub-company admins are not included even though account() lets the caller edit them.
            case "top.tstp.account.query": return page(r, usersOf(r.cid()), true);
            case "top.tstp.account.add": return addAccount(r);
            case "top.tstp.account.update": return updateAccount(r);
            case "top.tstp.account.del": return delAccount(r);
            case "top.tstp.account.menus.get": return list(account(r).get("_menus"));
            case "top.tstp.account.menu.save": return saveMenus(r);
            // This returns the stored company map itself, so the internal _parent key is sent too.
            case "top.tstp.company.get": return r.company;
            case "top.tstp.company.update": return updateCompany(r.company, r, "修改成功");
            case "top.tstp.subcompany.query": return querySubCompanies(r);
            case "top.tstp.subcompany.add": return addSubCompany(r);
            case "top.tstp.subcompany.update": return updateSubCompany(r);
            case "top.tstp.subcompany.del": return delSubCompany(r);
            case "top.tstp.company.subquery": return subCompanyTargets(r);
            case "top.tstp.category.types": return list(Enums.TYPES);
            case "top.tstp.enum.category.styles": return list(Enums.STYLES);
            case "top.tstp.enum.category.labels": return list(Enums.LABELS);
            case "top.tstp.category.query": return queryCategories(r);
            // A fresh id is taken before saveCategory validates anything. A failed add still uses
            // up a number of the shared counter.
            case "top.tstp.category.add": return saveCategory(r, record("category_id", nextId++, "company_id", r.cid()), "添加成功");
            case "top.tstp.category.update": return saveCategory(r, category(r, r.i("category_id", 0)), "修改成功");
            case "top.tstp.category.detail": return category(r, r.i("category_id", 0));
            case "top.tstp.category.del": return delCategory(r);
            case "top.tstp.category.ins.detail": return insDetail(r);
            case "top.tstp.category.ins.save": return saveIns(r);
            case "top.tstp.batch.query": return queryBatches(r);
            case "top.tstp.batch.add": return saveBatch(r, record("batch_id", nextId++, "company_id", r.cid()), "添加成功");
            case "top.tstp.batch.update": return saveBatch(r, batch(r, r.i("batch_id", 0)), "修改成功");
            case "top.tstp.batch.del": return delBatch(r);
            case "top.tstp.batch.inspect.save": return saveInspect(r);
            case "top.tstp.batch.inspect.detail": return inspectDetail(r);
            case "top.tstp.qrcode.add": return addBuild(r);
            case "top.tstp.qrcode.query": return queryBuilds(r);
            case "top.tstp.qrcode.del": return delBuild(r);
            case "top.tstp.relation.query": return queryRelations(r);
            case "top.tstp.relation.add": return saveRelation(r, null);
            case "top.tstp.relation.update": return saveRelation(r, relation(r, r.i("relation_id", 0)));
            case "top.tstp.relation.del": return delRelation(r);
            case "top.tstp.relation.detail": return relationDetail(r.s("trace_code"));
            case "top.tstp.trace.info.get": return traceInfo(r.s("trace_code"));
            case "top.tstp.packet.bind": return bindPackets(r);
            case "top.tstp.packet.lot.bind": return bindLot(r);
            case "top.tstp.packbag.op.query": return queryPackOps(r);
            case "top.tstp.packet.query": return queryPackets(r);
            case "top.tstp.packbag.op.unbind": return unbind(r);
            case "top.tstp.packbag.op.rebind": return rebind(r);
            case "top.tstp.storage.putin.add": return putIn(r);
            case "top.tstp.storage.putout.add": return putOut(r);
            case "top.tstp.storage.putin.op.query": return queryStockOps(r, StockOp.IN);
            case "top.tstp.storage.putout.op.query": return queryStockOps(r, StockOp.OUT);
            case "top.tstp.storage.putin.query": return queryStockLines(r, StockOp.IN);
            case "top.tstp.storage.putout.query": return queryStockLines(r, StockOp.OUT);
            case "top.tstp.storage.putin.op.del":
            case "top.tstp.storage.putout.op.del": return delStockOps(r);
            case "top.tstp.storage.query": return queryStorage(r);
            case "top.tstp.rejected.op.save": return saveReturn(r);
            case "top.tstp.rejected.op.query": return queryReturnOps(r);
            case "top.tstp.rejected.query": return queryReturns(r);
            case "top.tstp.rejected.op.delete": return delReturnOp(r);
            case "top.tstp.rejected.delete": return delReturn(r);
            case "top.tstp.abolish.save": return saveAbolish(r);
            case "top.tstp.abolish.query": return queryAbolish(r);
            case "top.tstp.abolish.detail": return list(abolish(r).codes);
            case "top.tstp.abolish.delete": return delAbolish(r);
            default: throw new Fail(404, "unknown action", new HashMap<>());
        }
    }

    // ------------------------------------------------------------------ helpers

    static Map<String, Object> record(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        // Arguments are read as key, value pairs in order, and keys must be Strings. An odd count
        // throws ArrayIndexOutOfBoundsException on the last key.
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    static int id(Map<String, Object> m, String key) {
        Object v = m.get(key);
        // Accepts a stored number or a numeric string. For example, "12.7" gives 12. A missing key
        // reads as "null" and throws NumberFormatException.
        return v instanceof Number ? ((Number) v).intValue() : (int) Double.parseDouble(String.valueOf(v));
    }

    static String str(Map<String, Object> m, String key) {
        Object v = m.get(key);
        return v == null ? "" : String.valueOf(v);
    }

    static float num(Map<String, Object> m, String key) {
        Object v = m.get(key);
        // Missing or empty reads as 0. Any other text must parse as a float or the call throws.
        return v == null || String.valueOf(v).isEmpty() ? 0 : Float.parseFloat(String.valueOf(v));
    }

    static String now() {
        // The fixed-width, zero-padded format makes string order match time order. The date
        // filters compare create_time with plain string comparisons and rely on this.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            // %032X pads with leading zeros, so the result is always 32 uppercase hex digits even
            // when the digest starts with zero bytes.
            return String.format("%032X", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A password as the screens send it: already an MD5 (either case) or plain text. */
    static String passwordHash(String sent) {
        // Any 32-character hex string is taken as a hash and stored uppercased. A plain password
        // that happens to be 32 hex digits is therefore stored as itself rather than hashed.
        return sent.matches("[0-9a-fA-F]{32}") ? sent.toUpperCase() : md5(sent);
    }

    /** {datalist, count}: the whole list as one page. */
    static Map<String, Object> list(Object items) {
        // items must be a Collection or null. null gives an empty list with count 0.
        List<?> l = items == null ? new ArrayList<>() : new ArrayList<>((java.util.Collection<?>) items);
        return record("datalist", l, "count", l.size());
    }

    /** One page (1-based pagenum), newest first when newestFirst: {datalist, count, page_index, page_count, total}. */
    static Map<String, Object> page(Req r, List<?> all, boolean newestFirst) {
        // Records live in LinkedHashMaps, so insertion order is creation order. Reversing it gives
        // newest first.
        List<Object> items = new ArrayList<>(all);
        if (newestFirst) {
            Collections.reverse(items);
        }
        int size = Math.max(1, r.i("pagesize", 30));
        int index = Math.max(1, r.i("pagenum", 1));
        // Example: 65 items, pagesize 30, pagenum 3 gives from 60 and items 60 to 64, and
        // page_count (65 + 29) / 30 = 3. A pagenum past the end clamps from to the size and
        // returns an empty page. page_index and page_count are sent as strings, total as a number.
        int from = Math.min(items.size(), (index - 1) * size);
        List<Object> pageItems = items.subList(from, Math.min(items.size(), from + size));
        Map<String, Object> m = list(pageItems);
        m.put("page_index", "" + index);
        m.put("page_count", "" + Math.max(1, (items.size() + size - 1) / size));
        m.put("total", items.size());
        return m;
    }

    private void stamp(Map<String, Object> m, Req r) {
        m.put("create_time", now());
        // This always overwrites create_time. Callers use it only on records they have just made,
        // which is how saveCategory and saveBatch tell a new record from an update.
        m.put("create_user_id", r.user.get("user_id"));
        m.put("create_user_name", r.user.get("user_name"));
    }

    /** Copies the given request fields that are present into the record. */
    private static void copy(Req r, Map<String, Object> m, String... keys) {
        for (String k : keys) {
            // The test is for presence, not emptiness, so sending a field with an empty value
            // clears it. Leaving the field out keeps the old value.
            if (r.s(k) != null) {
                m.put(k, r.s(k));
            }
        }
    }

    // ------------------------------------------------------------------ users and companies

    private Map<String, Object> addUser(String name, String hash, String mobile, int type, int companyId, List<Integer> menus) {
        // User names are unique across all companies, not just within one.
        for (Map<String, Object> u : users.values()) {
            if (u.get("user_name").equals(name)) {
                throw fail("用户名已存在");
            }
        }
        // The menu list is copied, so later changes to one account's menus never affect the shared
        // constants or other accounts.
        Map<String, Object> u = record("user_id", nextId++, "user_name", name, "user_type", type, "company_id", companyId,
                "mobile", mobile == null ? "" : mobile, "create_time", now(), "_password", hash, "_menus", new ArrayList<>(menus));
        users.put(id(u, "user_id"), u);
        return u;
    }

    private Object login(Req r) {
        for (Map<String, Object> u : users.values()) {
            // The sent password is compared with the stored hash text, ignoring case, so the
            // client must send the MD5 hex of the password. A user with no matching name and
            // password gets one generic failure.
            if (u.get("user_name").equals(r.s("user_name")) && r.has("password")
                    && str(u, "_password").equalsIgnoreCase(r.s("password"))) {
                // Each login makes a new random 32-hex-digit token without dropping older ones, so
                // several sessions of one user stay valid together.
                String token = UUID.randomUUID().toString().replace("-", "");
                tokens.put(token, id(u, "user_id"));
                Map<String, Object> company = companies.get(id(u, "company_id"));
                return record("user_token", token, "user_id", u.get("user_id"), "user_type", u.get("user_type"),
                        "company_type", company.get("company_type"), "menus", u.get("_menus"));
            }
        }
        throw fail("用户名或密码错误");
    }

    private Object upgrade(Req r) {
        // An upgrade is offered only when the stored versioncode is strictly greater than the one
        // sent. A missing versioncode counts as 0.
        if (upgrade != null && id(upgrade, "versioncode") > r.i("versioncode", 0)) {
            Map<String, Object> m = new LinkedHashMap<>(upgrade);
            m.put("need_upgrade", 1);
            // The offered versioncode is sent as a string, while the stored record keeps it as a
            // number.
            m.put("versioncode", "" + upgrade.get("versioncode"));
            return m;
        }
        return record("need_upgrade", 0);
    }

    private Map<String, Object> userInfo(Map<String, Object> u) {
        // Works on a copy, so removing the internal _ keys never touches the stored user.
        Map<String, Object> m = new LinkedHashMap<>(u);
        m.remove("_password");
        m.remove("_menus");
        Map<String, Object> c = companies.get(id(u, "company_id"));
        m.put("company_name", c.get("company_name"));
        m.put("company_type", c.get("company_type"));
        return m;
    }

    private List<Object> usersOf(int companyId) {
        List<Object> l = new ArrayList<>();
        for (Map<String, Object> u : users.values()) {
            if (id(u, "company_id") == companyId) {
                l.add(userInfo(u));
            }
        }
        return l;
    }

    private Object modifyPassword(Req r) {
        // Like login, the old password must be sent as the stored hash, ignoring case. The new one
        // goes through passwordHash, so it may be sent either hashed or plain.
        if (!str(r.user, "_password").equalsIgnoreCase(r.s("password"))) {
            throw fail("原密码错误");
        }
        r.user.put("_password", passwordHash(r.s("rp_password")));
        return "修改成功";
    }

    private Object addAccount(Req r) {
        // New accounts are always user_type 2. Only the seeded admin and sub-company admins are
        // type 1, which is what admin() looks for.
        addUser(r.s("user_name"), passwordHash(r.s("password")), r.s("mobile"), 2, r.cid(),
                id(r.company, "company_type") == 1 ? PRODUCER_MENUS : DEALER_MENUS);
        return "添加成功";
    }

    /** A user of the caller's company, or the admin of one of its sub-companies. */
    private Map<String, Object> account(Req r) {
        Map<String, Object> u = users.get(r.i("user_id", 0));
        // The code accepts any user whose company is the caller's or a direct sub-company of it.
        // For example, company 1 may edit a user of a company whose _parent is 1, but not one
        // further down.
        if (u == null || (id(u, "company_id") != r.cid() && id(companies.get(id(u, "company_id")), "_parent") != r.cid())) {
            throw fail("用户不存在");
        }
        return u;
    }

    private Object updateAccount(Req r) {
        Map<String, Object> u = account(r);
        // A new user_name is applied without the uniqueness check that addUser makes.
        if (r.has("user_name")) {
            u.put("user_name", r.s("user_name"));
        }
        if (r.has("password")) {
            u.put("_password", passwordHash(r.s("password")));
        }
        // mobile uses presence, not has(), so an empty value clears the number.
        if (r.s("mobile") != null) {
            u.put("mobile", r.s("mobile"));
        }
        return "修改成功";
    }

    private Object delAccount(Req r) {
        Map<String, Object> u = account(r);
        // Identity comparison suffices, since both maps come from the users map.
        if (u == r.user) {
            throw fail("不能删除自己");
        }
        users.remove(id(u, "user_id"));
        // Dropping the deleted user's tokens ends that user's sessions. Their next request gets
        // 401.
        tokens.values().removeIf(v -> v.equals(u.get("user_id")));
        return "删除成功";
    }

    private Object saveMenus(Req r) {
        // The menu list is replaced whole. A missing menu_ids leaves the account with no menus.
        List<Integer> menus = new ArrayList<>();
        for (JsonElement e : r.arr("menu_ids")) {
            menus.add(e.getAsInt());
        }
        account(r).put("_menus", menus);
        return "保存成功";
    }

    private Object updateCompany(Map<String, Object> c, Req r, String msg) {
        copy(r, c, "company_name", "credit", "license_code", "addr", "company_info", "linkman", "phone");
        // area_id is stored as a number, unlike the text fields that copy stores as sent.
        if (r.has("area_id")) {
            c.put("area_id", r.i("area_id", 0));
        }
        return msg;
    }

    private Map<String, Object> subCompany(Req r) {
        Map<String, Object> c = companies.get(r.i("company_id", 0));
        // Only direct sub-companies (_parent equal to the caller's company) can be read, changed
        // or deleted this way.
        if (c == null || id(c, "_parent") != r.cid()) {
            throw fail("单位不存在");
        }
        return c;
    }

    private Map<String, Object> admin(Map<String, Object> company) {
        for (Map<String, Object> u : users.values()) {
            // The first type-1 user of the company in creation order, or null. A sub-company made
            // with a company_type other than 2 has no account, so it has no admin.
            if (id(u, "company_id") == id(company, "company_id") && id(u, "user_type") == 1) {
                return u;
            }
        }
        return null;
    }

    private List<Map<String, Object>> children(Req r) {
        List<Map<String, Object>> l = new ArrayList<>();
        for (Map<String, Object> c : companies.values()) {
            if (id(c, "_parent") == r.cid()) {
                l.add(c);
            }
        }
        return l;
    }

    private Object querySubCompanies(Req r) {
        List<Object> l = new ArrayList<>();
        for (Map<String, Object> c : children(r)) {
            // The name filter is a substring match. The admin's id, name and mobile are added as
            // manage_* fields only when the sub-company has one.
            if (!r.has("company_name") || str(c, "company_name").contains(r.s("company_name"))) {
                Map<String, Object> m = new LinkedHashMap<>(c);
                Map<String, Object> a = admin(c);
                if (a != null) {
                    m.put("manage_user_id", a.get("user_id"));
                    m.put("manage_user_name", a.get("user_name"));
                    m.put("manage_user_mobile", a.get("mobile"));
                }
                l.add(m);
            }
        }
        return page(r, l, true);
    }

    private Object addSubCompany(Req r) {
        // Company names must be unique across all companies, not only among the caller's
        // sub-companies.
        for (Map<String, Object> c : companies.values()) {
            if (str(c, "company_name").equals(r.s("company_name"))) {
                throw fail("单位名称已存在");
            }
        }
        int type = r.i("company_type", 2);
        // The admin's name is checked before the company is created. Otherwise addUser would
        // refuse only after the company had already been stored, leaving a company with no admin.
        if (type == 2 && users.values().stream().anyMatch(u -> u.get("user_name").equals(r.s("user_name")))) {
            throw fail("用户名已存在");
        }
        Map<String, Object> c = record("company_id", nextId++, "company_type", type, "_parent", r.cid(), "create_time", now());
        updateCompany(c, r, "");
        companies.put(id(c, "company_id"), c);
        // Only company_type 2, the default, gets an admin account, always with DEALER_MENUS.
        if (type == 2) {
            addUser(r.s("user_name"), passwordHash(r.s("password")), r.s("manage_mobile"), 1, id(c, "company_id"), DEALER_MENUS);
        }
        return "添加成功";
    }

    private Object updateSubCompany(Req r) {
        Map<String, Object> c = subCompany(r);
        updateCompany(c, r, "");
        Map<String, Object> a = admin(c);
        // When the sub-company has an admin, the same request can rename it, reset its password or
        // change its mobile. The mobile is read from manage_mobile.
        if (a != null) {
            if (r.has("user_name")) {
                a.put("user_name", r.s("user_name"));
            }
            if (r.has("password")) {
                a.put("_password", passwordHash(r.s("password")));
            }
            if (r.has("manage_mobile")) {
                a.put("mobile", r.s("manage_mobile"));
            }
        }
        return "修改成功";
    }

    private Object delSubCompany(Req r) {
        Map<String, Object> c = subCompany(r);
        companies.remove(id(c, "company_id"));
        // The sub-company's users are removed with it, so their tokens stop working.
        users.values().removeIf(u -> id(u, "company_id") == id(c, "company_id"));
        return "删除成功";
    }

    private Object subCompanyTargets(Req r) {
        List<Object> l = new ArrayList<>();
        for (Map<String, Object> c : children(r)) {
            // These are the destinations putOut accepts as saleto_company_id: only direct
            // sub-companies, listed oldest first.
            l.add(record("sub_company_id", c.get("company_id"), "sub_company_name", c.get("company_name")));
        }
        return page(r, l, false);
    }

    // ------------------------------------------------------------------ categories and batches

    static class Enums {
        static final List<Object> TYPES = new ArrayList<>();
        static final List<Object> STYLES = new ArrayList<>();
        static final List<Object> LABELS = new ArrayList<>();

        static {
            String[][] types = {{"粮食作物", "水稻", "小麦", "玉米"}, {"经济作物", "棉花", "大豆", "油菜"}, {"蔬菜", "白菜", "番茄", "黄瓜"}};
            for (int p = 0; p < types.length; p++) {
                List<Object> kids = new ArrayList<>();
                for (int k = 1; k < types[p].length; k++) {
                    // Child codes are parent * 100 + position. For example, 水稻 gets 101 under
                    // parent 1, and 番茄 gets 302 under parent 3. saveCategory recovers the parent
                    // as code / 100.
                    kids.add(record("category_type", (p + 1) * 100 + k, "category_name", types[p][k]));
                }
                TYPES.add(record("category_type", p + 1, "category_name", types[p][0], "childrens", kids));
            }
            String[] styles = {"常规种", "杂交种", "转基因"};
            for (int i = 0; i < styles.length; i++) {
                STYLES.add(record("category_style", i + 1, "category_style_name", styles[i]));
            }
            String[] labels = {"审定品种", "登记品种", "备案品种", "肥料", "农药", "其他"};
            for (int i = 0; i < labels.length; i++) {
                LABELS.add(record("category_label", i + 1, "category_label_name", labels[i]));
            }
        }

        /**
         * A depth-first search that also walks "childrens" lists. It returns null when no entry
         * has the value, so an unknown code stores a null name.
         */
        static String name(List<Object> table, String key, int value, String nameKey) {
            for (Object o : table) {
                Map<?, ?> m = (Map<?, ?>) o;
                if (((Number) m.get(key)).intValue() == value) {
                    return (String) m.get(nameKey);
                }
                if (m.get("childrens") != null) {
                    String n = name((List<Object>) m.get("childrens"), key, value, nameKey);
                    if (n != null) {
                        return n;
                    }
                }
            }
            return null;
        }
    }

    private Map<String, Object> category(Req r, int id) {
        Map<String, Object> c = categories.get(id);
        // Ids are global, so checking the company also stops one company from reading or changing
        // another's category by guessing ids.
        if (c == null || id(c, "company_id") != r.cid()) {
            throw fail("品种不存在");
        }
        return c;
    }

    private Object queryCategories(Req r) {
        List<Object> l = new ArrayList<>();
        for (Map<String, Object> c : categories.values()) {
            // The time filters compare strings. An end_time holding only a date sorts before every
            // create_time of that same day, because a prefix sorts first, so that day's records
            // are left out.
            if (id(c, "company_id") == r.cid() && (!r.has("category_name") || str(c, "category_name").contains(r.s("category_name")))
                    && (!r.has("start_time") || str(c, "create_time").compareTo(r.s("start_time")) >= 0)
                    && (!r.has("end_time") || str(c, "create_time").compareTo(r.s("end_time")) <= 0)) {
                l.add(c);
            }
        }
        return page(r, l, true);
    }

    private Object saveCategory(Req r, Map<String, Object> c, String msg) {
        copy(r, c, "category_name", "growth_range", "growth_season", "growth_place", "approval_code", "license_code",
                "quar_cert_num", "s1key1", "s2key1", "s3key1", "s4key1", "s4key2", "s4key3", "s4key4",
                "s5key1", "s5key2", "s5key3", "s5key4", "s5key5", "s6key1", "s6key2");
        // Type, style and label are always overwritten, and a field missing from an update resets
        // to 0 with a null name.
        int type = r.i("category_type", 0), style = r.i("category_style", 0), label = r.i("category_label", 0);
        c.put("category_type", type);
        c.put("category_type_name", Enums.name(Enums.TYPES, "category_type", type, "category_name"));
        // Derived from the child code. For example, type 302 gives parent 3 and its name; a parent
        // code itself, such as 3, gives 0.
        c.put("parent_category_type", type / 100);
        c.put("parent_category_type_name", Enums.name(Enums.TYPES, "category_type", type / 100, "category_name"));
        c.put("category_style", style);
        c.put("category_style_name", Enums.name(Enums.STYLES, "category_style", style, "category_style_name"));
        c.put("category_label", label);
        c.put("category_label_name", Enums.name(Enums.LABELS, "category_label", label, "category_label_name"));
        // Without an explicit approval_code, the value comes from the s<label>key1 field. For
        // example, label 2 copies s2key1, and label 0 reads s0key1, which is never set, giving "".
        if (!r.has("approval_code")) {
            c.put("approval_code", str(c, "s" + label + "key1"));
        }
        // Only a new record lacks create_time. It is stamped and stored here, while an update has
        // changed the stored map in place already.
        if (!c.containsKey("create_time")) {
            stamp(c, r);
            categories.put(id(c, "category_id"), c);
        }
        return msg;
    }

    private Object delCategory(Req r) {
        Map<String, Object> c = category(r, r.i("category_id", 0));
        // Deletion is refused while any batch still references the category.
        for (Map<String, Object> b : batches.values()) {
            if (b.get("category_id").equals(c.get("category_id"))) {
                throw fail("该品种下还有批次，不能删除");
            }
        }
        categories.remove(id(c, "category_id"));
        return "删除成功";
    }

    private Object insDetail(Req r) {
        Map<String, Object> ins = instructions.get(id(category(r, r.i("category_id", 0)), "category_id"));
        // A category with no instructions answers an empty object rather than failing.
        return ins == null ? new HashMap<>() : ins;
    }

    private Object saveIns(Req r) {
        int categoryId = id(category(r, r.i("category_id", 0)), "category_id");
        Map<String, Object> ins = instructions.get(categoryId);
        // Made on the first save and reused afterwards, so each category keeps one ins_id.
        if (ins == null) {
            ins = record("ins_id", nextId++, "category_id", categoryId);
            stamp(ins, r);
            instructions.put(categoryId, ins);
        }
        copy(r, ins, "properties", "adaptability", "counseling", "culti_measures", "risk_tip");
        List<Object> extendItems = new ArrayList<>();
        // The extends list is rebuilt from the request on every save, with new extend_ids. Each
        // item needs extend_name, while extend_val may be missing and then becomes "".
        for (JsonElement e : r.arr("ins_extends")) {
            JsonObject o = e.getAsJsonObject();
            extendItems.add(record("extend_id", nextId++, "ins_id", ins.get("ins_id"), "extend_key", "",
                    "extend_name", o.get("extend_name").getAsString(), "extend_val", o.has("extend_val") ? o.get("extend_val").getAsString() : ""));
        }
        ins.put("ins_extends", extendItems);
        return "保存成功";
    }

    private Map<String, Object> batch(Req r, int id) {
        Map<String, Object> b = batches.get(id);
        if (b == null || id(b, "company_id") != r.cid()) {
            throw fail("批次不存在");
        }
        return b;
    }

    private Object queryBatches(Req r) {
        int categoryId = r.i("category_id", 0);
        List<Object> l = new ArrayList<>();
        for (Map<String, Object> b : batches.values()) {
            // A category_id of 0 or below lists every batch of the company.
            if (id(b, "company_id") == r.cid() && (categoryId <= 0 || id(b, "category_id") == categoryId)) {
                l.add(b);
            }
        }
        return page(r, l, true);
    }

    private Object saveBatch(Req r, Map<String, Object> b, String msg) {
        // The category must belong to the caller. Its current name is copied into the batch and
        // not updated later if the category is renamed.
        Map<String, Object> c = category(r, r.i("category_id", 0));
        copy(r, b, "batch_name");
        b.put("category_id", c.get("category_id"));
        b.put("category_name", c.get("category_name"));
        // specs is the number of packets each bag of this batch must hold. pack() refuses bags of
        // any other size.
        b.put("specs", r.i("specs", 1));
        // weight is required and is the weight of one packet. A missing value throws and the
        // request ends as rt 500.
        b.put("weight", Float.parseFloat(r.s("weight")));
        b.put("shelf_life", r.i("shelf_life", 0));
        b.put("unit", r.i("unit", 0));
        b.put("unit_name", UNITS[r.i("unit", 0) % UNITS.length]);
        b.put("pack_type", r.i("pack_type", 0));
        // Same new-record test as saveCategory: only a record without create_time is stamped and
        // stored.
        if (!b.containsKey("create_time")) {
            stamp(b, r);
            batches.put(id(b, "batch_id"), b);
        }
        return msg;
    }

    private Object delBatch(Req r) {
        Map<String, Object> b = batch(r, r.i("batch_id", 0));
        // Refused while any relation ties codes to the batch. A deleted batch also loses its
        // inspection.
        for (Relation rel : relations.values()) {
            if (rel.batchId == id(b, "batch_id")) {
                throw fail("该批次已关联二维码，不能删除");
            }
        }
        batches.remove(id(b, "batch_id"));
        inspections.remove(id(b, "batch_id"));
        return "删除成功";
    }

    private Object saveInspect(Req r) {
        int batchId = id(batch(r, r.i("batch_id", 0)), "batch_id");
        Map<String, Object> in = inspections.get(batchId);
        // One inspection per batch, created on first save and then updated field by field.
        if (in == null) {
            in = record("inspect_id", nextId++, "batch_id", batchId);
            stamp(in, r);
            inspections.put(batchId, in);
        }
        copy(r, in, "water", "purity", "germination", "clarity", "thousand_weight", "inspect_date", "inspect_person");
        return "保存成功";
    }

    private Object inspectDetail(Req r) {
        Map<String, Object> in = inspections.get(id(batch(r, r.i("batch_id", 0)), "batch_id"));
        return in == null ? new HashMap<>() : in;
    }

    // ------------------------------------------------------------------ QR code ranges and relations

    /** A range of serials of one company and year; codes are code_pre + yy + serial. */
    static class Build {
        Map<String, Object> m;
        int id;
        int companyId;
        String prefix;
        /**
         * start and end are serials, both inclusive.
         */
        long start;
        long end;

        boolean holds(String prefix, long serial) {
            return this.prefix.equals(prefix) && serial >= start && serial <= end;
        }
    }

    static class Relation {
        int id;
        int buildId;
        int batchId;
        long start;
        int count;

        /**
         * Unlike Build, the end is exclusive. For example, start 11 and count 5 hold serials 11 to
         * 15.
         */
        boolean holds(long serial) {
            return serial >= start && serial < start + count;
        }
    }

    /** Splits a trace code (a "_back" mark dropped) into its 11-character prefix and serial, or null. */
    static Object[] split(String code) {
        if (code == null) {
            return null;
        }
        // The mark is removed wherever it occurs. Then 12 to 18 digits are required, so the serial
        // after the 11-digit prefix has 1 to 7 digits.
        code = code.replace("_back", "");
        if (!code.matches("\\d{12,18}")) {
            return null;
        }
        // The serial is kept as a number, so "…007" and "…7" fall in the same ranges. code()
        // rebuilds without leading zeros.
        return new Object[]{code.substring(0, 11), Long.parseLong(code.substring(11))};
    }

    static String plain(String code) {
        return code.replace("_back", "");
    }

    static String code(String prefix, long serial) {
        // Serials are written without padding, so codes grow in length: serials up to 9 give 12
        // digits and 10 to 99 give 13.
        return prefix + serial;
    }

    Build buildOf(String code) {
        Object[] s = split(code);
        if (s != null) {
            // A linear search in creation order that returns the first range holding the code.
            // addBuild keeps ranges of one prefix apart, so at most one matches.
            for (Build b : builds.values()) {
                if (b.holds((String) s[0], (Long) s[1])) {
                    return b;
                }
            }
        }
        return null;
    }

    Relation relationOf(String code) {
        Build b = buildOf(code);
        if (b != null) {
            // The build is found first, since relation serials only mean something within their
            // build.
            long serial = (Long) split(code)[1];
            for (Relation rel : relations.values()) {
                if (rel.buildId == b.id && rel.holds(serial)) {
                    return rel;
                }
            }
        }
        return null;
    }

    private Object addBuild(Req r) {
        int count = r.i("count", 0);
        int year = r.i("year", 0);
        // year must be 2016 to 2050 and count positive. For example, company 1 gives code_pre
        // 100000001, and appending the year's last two digits makes the 11-digit prefix that
        // split() expects.
        if (count <= 0 || year < 2016 || year > 2050) {
            throw fail("参数错误");
        }
        long codePre = 100000000L + r.cid();
        String prefix = "" + codePre + year % 100;
        long start = 1;
        // New serials continue after the highest end among existing ranges with the same prefix.
        // For example, with 1 to 100 taken, a count of 50 gives 101 to 150. After deleting the
        // last range, its serials can be given out again.
        for (Build b : builds.values()) {
            if (b.prefix.equals(prefix)) {
                start = Math.max(start, b.end + 1);
            }
        }
        Build b = new Build();
        b.id = nextId++;
        b.companyId = r.cid();
        b.prefix = prefix;
        b.start = start;
        b.end = start + count - 1;
        // url is the base of the trace page. The printed QR content is expected to be url plus a
        // code, which handle answers under /trace.
        b.m = record("build_id", b.id, "code_batch_name", r.s("code_batch_name"), "code_pre", codePre, "build_year", year,
                "build_code_start", b.start, "build_code_end", b.end, "build_count", count, "build_status", 1,
                "url", url() + "/trace?code=", "company_id", r.cid(), "company_name", r.company.get("company_name"));
        stamp(b.m, r);
        builds.put(b.id, b);
        return "生成成功";
    }

    private Map<String, Object> buildInfo(Build b) {
        long related = 0;
        for (Relation rel : relations.values()) {
            if (rel.buildId == b.id) {
                related += rel.count;
            }
        }
        Map<String, Object> m = new LinkedHashMap<>(b.m);
        // Serials not yet tied to a batch. For example, range 1 to 150 with relations of 40 and 60
        // leaves 50.
        m.put("surplus_num", b.end - b.start + 1 - related);
        return m;
    }

    private Object queryBuilds(Req r) {
        String q = r.s("trace_code");
        Object[] s = split(q);
        List<Object> l = new ArrayList<>();
        for (Build b : builds.values()) {
            // trace_code is either a full code, matched by range, or text matched as a substring
            // of code_batch_name. Which one is decided by whether split() accepts it.
            if (b.companyId == r.cid() && (!r.has("trace_code")
                    || (s != null ? b.holds((String) s[0], (Long) s[1]) : str(b.m, "code_batch_name").contains(q)))) {
                l.add(buildInfo(b));
            }
        }
        return page(r, l, true);
    }

    private Build build(Req r, int id) {
        Build b = builds.get(id);
        if (b == null || b.companyId != r.cid()) {
            throw fail("赋码批次不存在");
        }
        return b;
    }

    private Object delBuild(Req r) {
        Build b = build(r, r.i("build_id", 0));
        for (Relation rel : relations.values()) {
            if (rel.buildId == b.id) {
                throw fail("已有关联，不能删除");
            }
        }
        builds.remove(b.id);
        return "删除成功";
    }

    private int packCount(Relation rel) {
        int n = 0;
        Build b = builds.get(rel.buildId);
        // Scans all packed codes, bags and packets alike, so the count covers both. Stored codes
        // passed relationOf when packed, so split never returns null here.
        for (String c : packedBy.keySet()) {
            Object[] s = split(c);
            if (b.holds((String) s[0], (Long) s[1]) && rel.holds((Long) s[1])) {
                n++;
            }
        }
        return n;
    }

    private int putinCount(Relation rel) {
        int n = 0;
        Build b = builds.get(rel.buildId);
        for (Unit u : units.values()) {
            // Counts every code of every unit, a bag's packets included, wherever the unit is now.
            for (String c : u.codes()) {
                Object[] s = split(c);
                if (b.holds((String) s[0], (Long) s[1]) && rel.holds((Long) s[1])) {
                    n++;
                }
            }
        }
        return n;
    }

    private Map<String, Object> relationInfo(Relation rel) {
        Map<String, Object> b = batches.get(rel.batchId);
        return record("relation_id", rel.id, "build_id", rel.buildId, "relation_code_start", rel.start,
                "relation_count", rel.count, "batch_id", rel.batchId, "batch_name", b.get("batch_name"),
                "category_id", b.get("category_id"), "category_name", b.get("category_name"),
                "pack_count", packCount(rel), "putin_count", putinCount(rel));
    }

    private Object queryRelations(Req r) {
        Build b = build(r, r.i("build_id", 0));
        List<Object> l = new ArrayList<>();
        for (Relation rel : relations.values()) {
            if (rel.buildId == b.id) {
                l.add(relationInfo(rel));
            }
        }
        return page(r, l, true);
    }

    private Relation relation(Req r, int id) {
        Relation rel = relations.get(id);
        if (rel == null || builds.get(rel.buildId).companyId != r.cid()) {
            throw fail("关联不存在");
        }
        // Used only for update and delete. Once any code of the relation is packed or put in, its
        // range and batch are frozen.
        if (packCount(rel) > 0 || putinCount(rel) > 0) {
            throw fail("该关联已包装或入库，不能修改");
        }
        return rel;
    }

    private Object saveRelation(Req r, Relation rel) {
        Build b = build(r, r.i("build_id", 0));
        int batchId = id(batch(r, r.i("batch_id", 0)), "batch_id");
        long start = Long.parseLong(r.s("relation_code_start"));
        int count = r.i("count", 0);
        // The range must lie inside the build's inclusive range, and relation_code_start is
        // required (missing throws, giving rt 500).
        if (count <= 0 || start < b.start || start + count - 1 > b.end) {
            throw fail("关联范围超出赋码范围");
        }
        for (Relation o : relations.values()) {
            // Half-open overlap test, skipping the relation being updated. For example, an
            // existing 1 to 10 (start 1, count 10) and a new start 11 count 5 do not overlap (11 <
            // 11 is false), but a new start 10 does.
            if (o != rel && o.buildId == b.id && start < o.start + o.count && o.start < start + count) {
                throw fail("关联范围与已有关联重叠");
            }
        }
        if (rel == null) {
            rel = new Relation();
            rel.id = nextId++;
            relations.put(rel.id, rel);
        }
        // An update may move the relation to another build or batch, subject to the checks above.
        rel.buildId = b.id;
        rel.batchId = batchId;
        rel.start = start;
        rel.count = count;
        return "保存成功";
    }

    private Object delRelation(Req r) {
        relations.remove(relation(r, r.i("relation_id", 0)).id);
        return "删除成功";
    }

    private Map<String, Object> batchOfCode(String code) {
        Relation rel = relationOf(code);
        if (rel == null) {
            throw fail("该码未关联");
        }
        return batches.get(rel.batchId);
    }

    private Object relationDetail(String code) {
        Map<String, Object> b = batchOfCode(code);
        Map<String, Object> c = categories.get(id(b, "category_id"));
        // Batch fields are laid over category fields, so keys both share, such as create_time and
        // company_id, show the batch's values.
        Map<String, Object> m = new LinkedHashMap<>(c);
        m.putAll(b);
        Map<String, Object> in = inspections.get(id(b, "batch_id"));
        m.put("inspect_date", in == null ? "" : in.get("inspect_date"));
        return m;
    }

    private Object traceInfo(String code) {
        Map<String, Object> b = batchOfCode(code);
        Map<String, Object> c = categories.get(id(b, "category_id"));
        Map<String, Object> m = record("batch_id", b.get("batch_id"), "batch_name", b.get("batch_name"),
                "category_id", c.get("category_id"), "category_name", c.get("category_name"), "approval_code", c.get("approval_code"),
                "category_type", c.get("category_type"), "category_type_name", c.get("category_type_name"));
        PackOp op = packedBy.get(plain(code));
        // Only a bag code multiplies the batch's per-packet weight by its packet count. For
        // example, weight 2.5 and a bag of 10 give 25, while a packet or loose code gives 2.5.
        int packets = op == null ? 1 : op.bag.equals(plain(code)) ? op.packets.size() : 1;
        if (op != null) {
            m.put("pack_user_id", op.m.get("create_user_id"));
            m.put("pack_user_name", op.m.get("create_user_name"));
            m.put("pack_time", op.m.get("create_time"));
        }
        m.put("total_weight", num(b, "weight") * packets);
        Map<String, Object> in = inspections.get(id(b, "batch_id"));
        m.put("inspects", in == null ? new ArrayList<>() : Collections.singletonList(in));
        return m;
    }

    // ------------------------------------------------------------------ packing

    /** A bag sealed with its packets. */
    static class PackOp {
        Map<String, Object> m;
        int id;
        int companyId;
        int batchId;
        String bag;
        List<String> packets;
        /**
         * Set when the bag comes back through saveReturn and cleared by rebind or by undoing that
         * return. While set, the bag and its packets are shown with "_back".
         */
        boolean returned;
    }

    /** Codes that were refused, grouped by reason, as the app's failure_list. */
    static class Failures {
        final Map<String, List<String>> byReason = new LinkedHashMap<>();

        void add(String reason, String code) {
            byReason.computeIfAbsent(reason, k -> new ArrayList<>()).add(code);
        }

        /**
         * Reasons keep first-seen order. Throwing before any change means a refused request leaves
         * the state exactly as it was.
         */
        void check(String msg) {
            if (!byReason.isEmpty()) {
                List<Object> l = new ArrayList<>();
                for (Map.Entry<String, List<String>> e : byReason.entrySet()) {
                    l.add(record("msg", e.getKey(), "list", e.getValue()));
                }
                throw new Fail(1, msg, record("failure_list", l));
            }
        }
    }

    /** Why a code cannot be packed into a bag of batchId, or null. */
    private String packProblem(Req r, String code, int batchId, Set<String> seen) {
        Relation rel = relationOf(code);
        // The first matching reason wins, in the order shown. A code not tied to this batch in the
        // caller's own build is refused before anything else is looked at.
        if (rel == null || rel.batchId != batchId || builds.get(rel.buildId).companyId != r.cid()) {
            return "未关联该批次";
        } else if (packedBy.containsKey(code) || !seen.add(code)) {
            return "已包装";
        } else if (abolished.contains(code)) {
            return "已废除";
        } else if (units.containsKey(code)) {
            return "已入库";
        }
        return null;
    }

    private List<PackOp> pack(Req r, int batchId, List<String> bags, List<List<String>> packets) {
        Map<String, Object> b = batch(r, batchId);
        Failures failures = new Failures();
        Set<String> seen = new HashSet<>();
        // Every bag is checked, with its packet count against the batch's specs and each of its
        // packets, before anything is stored. This way all problems are reported together and a
        // refusal packs nothing.
        for (int i = 0; i < bags.size(); i++) {
            String problem = packProblem(r, bags.get(i), batchId, seen);
            if (problem != null) {
                failures.add("大包码" + problem, bags.get(i));
            }
            if (packets.get(i).size() != id(b, "specs")) {
                failures.add("小包数量与包装规格不符", bags.get(i));
            }
            for (String p : packets.get(i)) {
                problem = packProblem(r, p, batchId, seen);
                if (problem != null) {
                    failures.add(problem, p);
                }
            }
        }
        failures.check("包装失败");
        List<PackOp> ops = new ArrayList<>();
        // Bags and packets are parallel lists: bag i holds packets.get(i).
        for (int i = 0; i < bags.size(); i++) {
            PackOp op = new PackOp();
            op.id = nextId++;
            op.companyId = r.cid();
            op.batchId = batchId;
            op.bag = bags.get(i);
            op.packets = packets.get(i);
            op.m = record();
            stamp(op.m, r);
            packOps.put(op.id, op);
            packedBy.put(op.bag, op);
            for (String p : op.packets) {
                packedBy.put(p, op);
            }
            ops.add(op);
        }
        return ops;
    }

    private Object bindPackets(Req r) {
        List<String> packets = new ArrayList<>();
        for (JsonElement e : r.arr("packet_code_arr")) {
            packets.add(e.getAsString());
        }
        // Packs a single bag with the packets listed. A missing bag_code fails in packProblem as
        // not related.
        pack(r, r.i("batch_id", 0), Collections.singletonList(r.s("bag_code")), Collections.singletonList(packets));
        return "包装成功";
    }

    private Object bindLot(Req r) {
        int bagCount = r.i("bag_code_count", 0), specs = r.i("specs", 0);
        Object[] bag = split(r.s("bag_code_start")), first = split(r.s("packet_code_start"));
        if (bag == null || first == null || bagCount <= 0 || specs <= 0) {
            throw new Fail(1, "参数错误", record("failure_list",
                    Collections.singletonList(record("msg", "识别码或数量错误", "list", new ArrayList<>()))));
        }
        List<String> bags = new ArrayList<>();
        List<List<String>> packets = new ArrayList<>();
        for (int i = 0; i < bagCount; i++) {
            bags.add(code((String) bag[0], (Long) bag[1] + i));
            List<String> l = new ArrayList<>();
            for (int k = 0; k < specs; k++) {
                // Bags and packets both run consecutively. For example, bag start serial 100,
                // packet start serial 500, specs 3 and 2 bags give bag 100 with 500 to 502 and bag
                // 101 with 503 to 505. The specs sent must still equal the batch's specs.
                l.add(code((String) first[0], (Long) first[1] + (long) i * specs + k));
            }
            packets.add(l);
        }
        return "包装成功" + pack(r, r.i("batch_id", 0), bags, packets).size() + "包";
    }

    private String bagCode(PackOp op) {
        return op.bag + (op.returned ? "_back" : "");
    }

    private Object queryPackOps(Req r) {
        List<Object> l = new ArrayList<>();
        for (PackOp op : packOps.values()) {
            if (op.companyId == r.cid()) {
                Map<String, Object> b = batches.get(op.batchId);
                Map<String, Object> m = new LinkedHashMap<>(op.m);
                // trace_code_start is the bag code, with "_back" while the bag is marked returned,
                // and count is its number of packets.
                m.putAll(record("op_id", op.id, "trace_code_start", bagCode(op), "count", op.packets.size(),
                        "batch_name", b == null ? "" : b.get("batch_name"), "category_name", b == null ? "" : b.get("category_name")));
                l.add(m);
            }
        }
        return page(r, l, true);
    }

    private PackOp packOp(Req r, int id) {
        PackOp op = packOps.get(id);
        if (op == null || op.companyId != r.cid()) {
            throw fail("包装记录不存在");
        }
        return op;
    }

    private Object queryPackets(Req r) {
        PackOp op = packOp(r, r.i("op_id", 0));
        List<Object> l = new ArrayList<>();
        for (String p : op.packets) {
            l.add(record("trace_code", p + (op.returned ? "_back" : "")));
        }
        return page(r, l, false);
    }

    private Object unbind(Req r) {
        List<PackOp> ops = new ArrayList<>();
        for (JsonElement e : r.arr("op_ids")) {
            PackOp op = packOp(r, e.getAsInt());
            // Every op is checked first, so one refused op leaves all the others packed. An op
            // whose bag has any stock entry, whatever its current state, cannot be removed.
            if (units.containsKey(op.bag)) {
                throw fail("该大包已入库，不能删除");
            }
            ops.add(op);
        }
        for (PackOp op : ops) {
            packOps.remove(op.id);
            // Removes the bag's entry and every packet's entry together, freeing those codes to be
            // packed again.
            packedBy.values().removeIf(o -> o == op);
        }
        return "删除成功";
    }

    private Object rebind(Req r) {
        for (JsonElement e : r.arr("op_ids")) {
            PackOp op = packOp(r, e.getAsInt());
            // Clears the returned mark on the packing and on the stock entry of its bag. Nothing
            // else about the bag changes.
            op.returned = false;
            Unit u = units.get(op.bag);
            if (u != null) {
                u.returned = false;
            }
        }
        return "封包成功";
    }

    // ------------------------------------------------------------------ stock

    /** A bag (with its packets) or a loose code that has been put in, and where it is now. */
    static class Unit implements Cloneable {
        /**
         * Put-in codes are IN at holder. Put-out codes are OUT to a sub-company, SOLD to an
         * individual buyer, or DESTROYED. A return brings OUT or SOLD back to IN.
         */
        static final int IN = 1, OUT = 2, SOLD = 3, DESTROYED = 4;
        String code;
        List<String> packets;      // a bag's packets, or null
        int batchId;
        int holder;                // company whose stock holds it, or that put it out
        int state;
        int outTo;                 // the sub-company it was put out to
        boolean returned;
        /**
         * The id of the stock op that last changed this code. undo refuses to roll back any op
         * that is not the code's latest.
         */
        int lastOp;

        List<String> codes() {
            List<String> l = new ArrayList<>();
            l.add(code);
            if (packets != null) {
                l.addAll(packets);
            }
            return l;
        }

        int packetCount() {
            return packets == null ? 1 : packets.size();
        }

        Unit copy() {
            try {
                // A shallow clone shares the packets list, which is never changed after a unit is
                // made.
                return (Unit) clone();
            } catch (CloneNotSupportedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** A put-in, put-out or return: the codes it touched and their state before it. */
    static class StockOp {
        static final int IN = 1, OUT = 2, RETURN = 3;
        Map<String, Object> m;
        int id;
        int type;
        int companyId;
        int saleto;
        /**
         * Code to a copy of its unit before this op, or null where the op created it. The keys are
         * also the op's list of codes, and undo removes them as they are rolled back.
         */
        final Map<String, Unit> before = new LinkedHashMap<>();
    }

    private List<String> expand(Req r) {
        Object[] s = split(r.s("trace_code_start"));
        if (s == null) {
            throw fail("追溯码格式错误");
        }
        List<String> codes = new ArrayList<>();
        // trace_code_count below 1 still gives one code. The codes are consecutive serials after
        // trace_code_start.
        for (int i = 0; i < Math.max(1, r.i("trace_code_count", 1)); i++) {
            codes.add(code((String) s[0], (Long) s[1] + i));
        }
        return codes;
    }

    private StockOp stockOp(Req r, int type) {
        StockOp op = new StockOp();
        op.id = nextId++;
        op.type = type;
        op.companyId = r.cid();
        op.m = record("op_id", op.id);
        stamp(op.m, r);
        // Stored at once. Callers make the op only after every code has passed their checks, so a
        // refused request never leaves an empty op behind.
        stockOps.put(op.id, op);
        return op;
    }

    private void touch(StockOp op, Unit before, Unit after) {
        // Ties the code to this op, recording its prior state and marking it as latest, which is
        // what undo checks later.
        op.before.put(after.code, before);
        after.lastOp = op.id;
        units.put(after.code, after);
    }

    private Object putIn(Req r) {
        List<Unit> in = new ArrayList<>();
        for (String code : expand(r)) {
            Unit u = units.get(code);
            PackOp bag = packedBy.get(code);
            // The first failing code refuses the whole request before any change. The checks run
            // in order: not related, abolished, accepted as a delivery, already in stock or out,
            // another company's code, a packet sealed in a bag.
            if (relationOf(code) == null) {
                throw fail(code + "未关联");
            } else if (abolished.contains(code)) {
                throw fail(code + "已废除");
            } else if (u != null && u.state == Unit.OUT && u.outTo == r.cid()) {
                in.add(u);
            } else if (u != null) {
                throw fail(code + (u.state == Unit.IN ? "已入库" : "已出库"));
            } else if (builds.get(relationOf(code).buildId).companyId != r.cid()) {
                throw fail(code + "不是本单位的码");
            } else if (bag != null && !bag.bag.equals(code)) {
                throw fail(code + "已装入大包" + bag.bag + "，请扫描大包码");
            } else {
                u = new Unit();
                u.code = code;
                u.batchId = relationOf(code).batchId;
                u.packets = bag == null ? null : new ArrayList<>(bag.packets);
                u.returned = bag != null && bag.returned;
                in.add(u);
            }
        }
        // An existing unit is copied so undo can restore it. A new one records null, so undo
        // removes it from stock again.
        StockOp op = stockOp(r, StockOp.IN);
        for (Unit u : in) {
            Unit before = units.containsKey(u.code) ? u.copy() : null;
            u.holder = r.cid();
            u.state = Unit.IN;
            touch(op, before, u);
        }
        return "入库成功";
    }

    private Object putOut(Req r) {
        int saleto = r.i("saleto_company_id", 0);
        // A positive saleto must be a direct sub-company. 0 sells to an individual buyer and a
        // negative value destroys the goods.
        if (saleto > 0 && children(r).stream().noneMatch(c -> id(c, "company_id") == saleto)) {
            throw fail("出库去向不存在");
        }
        List<Unit> out = new ArrayList<>();
        for (String code : expand(r)) {
            Unit u = units.get(code);
            if (u == null || u.state != Unit.IN || u.holder != r.cid()) {
                throw fail(code + "不在库存中");
            }
            out.add(u);
        }
        StockOp op = stockOp(r, StockOp.OUT);
        op.saleto = saleto;
        op.m.put("putout_type", r.i("putout_type", 0));
        for (Unit u : out) {
            Unit before = u.copy();
            // holder stays the company that put the code out, so saveReturn can find its own
            // outgoing codes and the receiving sub-company's putIn can match outTo.
            u.state = saleto > 0 ? Unit.OUT : saleto == 0 ? Unit.SOLD : Unit.DESTROYED;
            u.outTo = saleto;
            touch(op, before, u);
        }
        return "出库成功";
    }

    private String saletoName(int saleto) {
        // -1 and 0 have fixed names. An unknown company id gives "".
        return saleto == 0 ? "个体户" : saleto == -1 ? "销毁" : str(companies.getOrDefault(saleto, record()), "company_name");
    }

    /** One line of an op: the code (marked when returned) with its batch and weight. */
    private Map<String, Object> line(StockOp op, String code) {
        // The line shows the code as it is now, not as the op left it. For example, a later return
        // adds "_back" to an old put-in line.
        Unit shown = units.get(code);
        Map<String, Object> b = batches.get(shown.batchId);
        Map<String, Object> m = new LinkedHashMap<>(op.m);
        m.putAll(record("trace_code", code + (shown.returned ? "_back" : ""), "batch_id", shown.batchId,
                "batch_name", b.get("batch_name"), "category_name", b.get("category_name"),
                "total_weight", num(b, "weight") * shown.packetCount(), "unit_name", b.get("unit_name"),
                "batch_pack_type_name", shown.packets != null ? "大包" : id(b, "pack_type") == 1 ? "独立包装" : "小包"));
        if (op.type == StockOp.OUT) {
            m.put("saleto_company_id", "" + op.saleto);
            m.put("saleto_company_name", saletoName(op.saleto));
        }
        return m;
    }

    private List<StockOp> opsOf(Req r, int type) {
        List<StockOp> l = new ArrayList<>();
        for (StockOp op : stockOps.values()) {
            // Ops with no codes left are hidden, which includes a return saved with an empty list.
            if (op.companyId == r.cid() && op.type == type && !op.before.isEmpty()) {
                l.add(op);
            }
        }
        return l;
    }

    private Object queryStockOps(Req r, int type) {
        List<Object> l = new ArrayList<>();
        for (StockOp op : opsOf(r, type)) {
            Set<String> cats = new LinkedHashSet<>(), bats = new LinkedHashSet<>();
            int amount = 0;
            // An op matches trace_code if any of its units holds the code, a bag's packets
            // included. It matches batch_id if any unit is of that batch. Without either filter
            // every op matches.
            boolean code = !r.has("trace_code"), batch = r.i("batch_id", 0) <= 0;
            for (String c : op.before.keySet()) {
                Unit u = units.get(c);
                Map<String, Object> b = batches.get(u.batchId);
                cats.add(str(b, "category_name"));
                bats.add(str(b, "batch_name"));
                // total_amount counts packets, so a bag adds its packet count and a loose code
                // adds 1.
                amount += u.packetCount();
                code |= r.has("trace_code") && u.codes().contains(plain(r.s("trace_code")));
                batch |= u.batchId == r.i("batch_id", 0);
            }
            if (code && batch) {
                Map<String, Object> m = new LinkedHashMap<>(op.m);
                m.putAll(record("category_names", String.join(",", cats), "batch_names", String.join(",", bats), "total_amount", amount));
                if (type == StockOp.OUT) {
                    m.put("saleto_company_ids", "" + op.saleto);
                    m.put("saleto_company_names", saletoName(op.saleto));
                }
                l.add(m);
            }
        }
        return page(r, l, true);
    }

    private Object queryStockLines(Req r, int type) {
        List<Object> l = new ArrayList<>();
        for (StockOp op : opsOf(r, type)) {
            if (r.i("op_id", 0) <= 0 || op.id == r.i("op_id", 0)) {
                for (String code : op.before.keySet()) {
                    l.add(line(op, code));
                }
            }
        }
        // Listing one op keeps its codes in scan order. Listing all ops puts newest first.
        return page(r, l, r.i("op_id", 0) <= 0);
    }

    private StockOp ownOp(Req r, int id) {
        StockOp op = stockOps.get(id);
        if (op == null || op.companyId != r.cid()) {
            throw fail("记录不存在");
        }
        return op;
    }

    /** Restores the codes of op to their state before it; refused when a later op has touched them. */
    private void undo(StockOp op, Set<String> codes) {
        for (String code : codes) {
            Unit u = units.get(code);
            // Every code is checked before any is restored, so one refused code leaves the whole
            // op intact.
            if (u == null || u.lastOp != op.id) {
                throw fail(code + "已有后续操作，不能删除");
            }
        }
        for (String code : codes) {
            Unit before = op.before.remove(code);
            if (before == null) {
                units.remove(code);
            } else {
                // The restored copy keeps the earlier op's lastOp, so that op can in turn be
                // undone next.
                units.put(code, before);
            }
        }
        if (op.before.isEmpty()) {
            stockOps.remove(op.id);
        }
    }

    private Object delStockOps(Req r) {
        for (JsonElement e : r.arr("op_ids")) {
            StockOp op = ownOp(r, e.getAsInt());
            // Put-in and put-out ops are undone the same way, whatever their type. Ops are handled
            // one by one, so a refusal on a later id leaves the earlier ids already undone.
            undo(op, new LinkedHashSet<>(op.before.keySet()));
        }
        return "删除成功";
    }

    private Object queryStorage(Req r) {
        Map<Integer, Map<String, Object>> byBatch = new LinkedHashMap<>();
        for (Unit u : units.values()) {
            // Only codes currently IN and held by the caller count. storage_id is simply the batch
            // id, and create_time comes from the op that last touched the first unit met.
            if (u.state != Unit.IN || u.holder != r.cid()) {
                continue;
            }
            Map<String, Object> b = batches.get(u.batchId);
            Map<String, Object> s = byBatch.computeIfAbsent(u.batchId, k -> record("storage_id", k, "company_id", r.cid(),
                    "company_name", r.company.get("company_name"), "batch_id", k, "batch_name", b.get("batch_name"),
                    "category_name", b.get("category_name"), "bag_num", 0, "packet_num", 0, "total_packet_num", 0,
                    "total_weight", 0f, "unit_name", b.get("unit_name"), "create_time", stockOps.get(u.lastOp).m.get("create_time")));
            // Bags and loose codes are counted apart, and total_packet_num and weight cover both.
            // For example, 2 bags of 10 and 3 loose codes at weight 0.5 give bag_num 2, packet_num
            // 3, total_packet_num 23 and total_weight 11.5.
            String key = u.packets != null ? "bag_num" : "packet_num";
            s.put(key, id(s, key) + 1);
            s.put("total_packet_num", id(s, "total_packet_num") + u.packetCount());
            s.put("total_weight", num(s, "total_weight") + num(b, "weight") * u.packetCount());
        }
        return page(r, new ArrayList<>(byBatch.values()), false);
    }

    // ------------------------------------------------------------------ returns

    private Object saveReturn(Req r) {
        Failures failures = new Failures();
        List<Unit> back = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        for (JsonElement e : r.arr("rejected_arr")) {
            String code = plain(e.getAsString());
            Unit u = units.get(code);
            // Codes arrive possibly marked and are matched plain. Only codes the caller itself put
            // out as OUT or SOLD can come back, so destroyed codes and codes received from another
            // company are refused.
            if (u == null || u.holder != r.cid() || (u.state != Unit.OUT && u.state != Unit.SOLD)) {
                failures.add("不是本单位出库的码", code);
            } else if (!seen.add(code)) {
                failures.add("重复的码", code);
            } else {
                back.add(u);
            }
        }
        failures.check("退货失败");
        StockOp op = stockOp(r, StockOp.RETURN);
        op.m.put("trace_code", back.isEmpty() ? "" : back.get(0).code);
        op.m.put("count", back.size());
        for (Unit u : back) {
            Unit before = u.copy();
            // The code returns to the caller's stock, since holder is still the caller, and is
            // marked returned. For a bag, the packing is marked too.
            u.state = Unit.IN;
            u.returned = true;
            PackOp bag = packedBy.get(u.code);
            // Only a bag code marks its packing. A returned loose packet leaves its packing
            // unmarked.
            if (bag != null && bag.bag.equals(u.code)) {
                bag.returned = true;
            }
            touch(op, before, u);
            Map<String, Object> b = batches.get(u.batchId);
            Map<String, Object> entry = record("rejected_id", nextId++, "op_id", op.id, "trace_code", u.code,
                    "batch_name", b.get("batch_name"), "category_name", b.get("category_name"));
            stamp(entry, r);
            rejects.put(id(entry, "rejected_id"), entry);
        }
        return "退货成功";
    }

    private Object queryReturnOps(Req r) {
        List<Object> l = new ArrayList<>();
        for (StockOp op : opsOf(r, StockOp.RETURN)) {
            // The date is the first 10 characters of create_time, compared as text with start_date
            // and end_date, both inclusive.
            String date = str(op.m, "create_time").substring(0, 10);
            // trace_code must be one of the op's own codes. Unlike put-in and put-out queries, a
            // packet inside a returned bag does not match.
            if ((!r.has("trace_code") || op.before.containsKey(plain(r.s("trace_code"))))
                    && (!r.has("start_date") || date.compareTo(r.s("start_date")) >= 0)
                    && (!r.has("end_date") || date.compareTo(r.s("end_date")) <= 0)) {
                Map<String, Object> m = new LinkedHashMap<>(op.m);
                m.put("count", op.before.size());
                l.add(m);
            }
        }
        return page(r, l, true);
    }

    private Object queryReturns(Req r) {
        List<Object> l = new ArrayList<>();
        for (Map<String, Object> e : rejects.values()) {
            StockOp op = stockOps.get(id(e, "op_id"));
            // Lists only entries of the given op_id. Without one, 0 matches no op, since ids start
            // at 1.
            if (op != null && op.companyId == r.cid() && id(e, "op_id") == r.i("op_id", 0)) {
                l.add(e);
            }
        }
        return page(r, l, false);
    }

    private void restoreReturned(StockOp op, Set<String> codes) {
        undo(op, codes);
        for (String code : codes) {
            PackOp bag = packedBy.get(code);
            if (bag != null && bag.bag.equals(code)) {
                // After the undo, the bag's mark follows the restored unit, so a bag that was
                // marked before this return stays marked.
                bag.returned = units.containsKey(code) && units.get(code).returned;
            }
        }
        rejects.values().removeIf(e -> id(e, "op_id") == op.id && codes.contains(str(e, "trace_code")));
    }

    private Object delReturnOp(Req r) {
        StockOp op = ownOp(r, r.i("op_id", 0));
        restoreReturned(op, new LinkedHashSet<>(op.before.keySet()));
        return "删除成功";
    }

    private Object delReturn(Req r) {
        Map<String, Object> e = rejects.get(r.i("rejected_id", 0));
        if (e == null) {
            throw fail("退货记录不存在");
        }
        // Undoes just this one code of its op. The op stays listed while any of its other codes
        // remain.
        restoreReturned(ownOp(r, id(e, "op_id")), Collections.singleton(str(e, "trace_code")));
        return "删除成功";
    }

    // ------------------------------------------------------------------ abolish

    static class Abolish {
        Map<String, Object> m;
        int companyId;
        List<String> codes;
    }

    private Object saveAbolish(Req r) {
        Failures failures = new Failures();
        List<List<String>> groups = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        for (JsonElement e : r.arr("abolish_arr")) {
            JsonObject o = e.getAsJsonObject();
            Object[] s = split(o.get("traceCodeStart").getAsString());
            List<String> codes = new ArrayList<>();
            // Every code of each range is checked and all failures are gathered before anything is
            // saved. A duplicate within the request counts as already abolished.
            for (int i = 0; s != null && i < o.get("count").getAsInt(); i++) {
                String code = code((String) s[0], (Long) s[1] + i);
                Build b = buildOf(code);
                if (b == null || b.companyId != r.cid()) {
                    failures.add("不是本单位的码", code);
                } else if (abolished.contains(code) || !seen.add(code)) {
                    failures.add("已废除", code);
                } else if (packedBy.containsKey(code) || units.containsKey(code)) {
                    failures.add("已使用", code);
                }
                codes.add(code);
            }
            // A start that split rejects yields an empty group. The failure recorded here makes
            // check throw before that group is saved.
            if (s == null) {
                failures.add("追溯码格式错误", o.get("traceCodeStart").getAsString());
            }
            groups.add(codes);
        }
        failures.check("废除失败");
        for (List<String> codes : groups) {
            Abolish a = new Abolish();
            a.companyId = r.cid();
            a.codes = codes;
            a.m = record("abolish_id", nextId++, "trace_code_start", codes.get(0), "trace_code_end", codes.get(codes.size() - 1),
                    "abolish_count", codes.size());
            stamp(a.m, r);
            abolishes.put(id(a.m, "abolish_id"), a);
            abolished.addAll(codes);
        }
        return "废除成功";
    }

    private Object queryAbolish(Req r) {
        List<Object> l = new ArrayList<>();
        for (Abolish a : abolishes.values()) {
            if (a.companyId == r.cid()) {
                l.add(a.m);
            }
        }
        return page(r, l, true);
    }

    private Abolish abolish(Req r) {
        Abolish a = abolishes.get(r.i("abolish_id", 0));
        if (a == null || a.companyId != r.cid()) {
            throw fail("废除记录不存在");
        }
        return a;
    }

    private Object delAbolish(Req r) {
        Abolish a = abolish(r);
        abolishes.remove(id(a.m, "abolish_id"));
        // saveAbolish never lets a code enter two records, so removing this record's codes cannot
        // revive codes another record still holds.
        abolished.removeAll(a.codes);
        return "删除成功";
    }
}
