/*
 * Stand-in for the vendor's web API, which can't be had here: a small working replacement on the
 * JDK's HTTP server for every call the app makes. It serves Tools.mailurl (the JSON API, under
 * app/), Tools.mailurl2 (the HTML pages, under html/) and Tools.mailurl3 (the NFC device API, under
 * nfc/), plus the pictures the lists show (under pic/). Its data comes from seed.json beside it;
 * members, their favourites and pictures live in memory.
 */
package vendor;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

public class VendorServer implements HttpHandler {
    static final String SEED = "stubs/server/seed.json";
    static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy/M/d");

    /** A member account, kept in memory. */
    static class Member {
        String email, password, name, midno;
        String kind = "A", area = "", sex = "M", birth = "", mobile = "", url = "", isSMS = "true";
        String authCode = "";
        Set<String> favourites = new LinkedHashSet<>();
    }

    /** A refused call: its code and text make the envelope's message. */
    static class Fail extends Exception {
        final String code;

        Fail(String code, String text) {
            super(text);
            this.code = code;
        }
    }

    // When any of these servers last took or answered a call (System.nanoTime)
    static volatile long lastCall;
    // The server started last
    static volatile VendorServer latest;

    final JsonObject seed;
    final String base;
    final Map<String, Member> members = new LinkedHashMap<>();
    final Map<String, byte[]> avatars = new HashMap<>();
    final Map<String, Integer> hits = new HashMap<>();
    final Map<String, Map<String, String>> devices = new LinkedHashMap<>();
    int pictureVersion = 0;

    VendorServer(JsonObject seed, String base) {
        this.seed = seed;
        this.base = base;
        for (JsonElement news : seed.getAsJsonArray("news")) {
            JsonObject n = news.getAsJsonObject();
            hits.put(n.get("News_no").getAsString(), n.get("HitNums").getAsInt());
        }
    }

    /** Starts a server with fresh data on a free port of 127.0.0.1 and returns its base URL. */
    public static String start() throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        String text = new String(Files.readAllBytes(Paths.get(SEED)), StandardCharsets.UTF_8);
        latest = new VendorServer(JsonParser.parseString(text).getAsJsonObject(), base);
        http.createContext("/", latest);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "vendor-server");
            t.setDaemon(true);
            return t;
        }));
        http.start();
        return base;
    }

    public static void main(String[] args) throws IOException {
        String base = start();
        System.out.println("Tools.mailurl  = " + base + "app/");
        System.out.println("Tools.mailurl2 = " + base + "html/");
        System.out.println("Tools.mailurl3 = " + base + "nfc/");
    }

    /** The devices that reported their push token to the server started last, by token. */
    public static Map<String, Map<String, String>> devices() {
        synchronized (latest) {
            return new LinkedHashMap<>(latest.devices);
        }
    }

    /** Nanoseconds since any of these servers last took or answered a call. */
    public static long sinceLastCall() {
        return System.nanoTime() - lastCall;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        lastCall = System.nanoTime();
        try {
            String path = exchange.getRequestURI().getRawPath();
            byte[] body = readAll(exchange);
            Map<String, String> form = parseForm(exchange.getRequestURI().getRawQuery());
            form.putAll(parseForm(new String(body, StandardCharsets.UTF_8)));
            if (path.startsWith("/app/")) {
                String reply;
                try {
                    reply = api(path.substring(5), form).toString();
                } catch (Fail f) {
                    reply = envelope(false, f.code + ":" + f.getMessage()).toString();
                }
                send(exchange, 200, "application/json; charset=utf-8", reply.getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/nfc/")) {
                send(exchange, 200, "application/json; charset=utf-8", nfc(path.substring(5), form).toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/html/")) {
                String page = page(path.substring(6), form);
                if (page == null) {
                    send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(exchange, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
                }
            } else if (path.startsWith("/pic/")) {
                byte[] picture = picture(path.substring(5));
                if (picture == null) {
                    send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(exchange, 200, "image/png", picture);
                }
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            lastCall = System.nanoTime();
        }
    }

    // ---------------------------------------------------------------- JSON API (Tools.mailurl)

    synchronized JsonArray api(String name, Map<String, String> f) throws Fail {
        String lang = f.getOrDefault("lang", "en");
        JsonObject ok = ok("00:OK");
        switch (name) {
            case "app_sys.asp": {
                JsonObject o = new JsonObject();
                o.addProperty("success", true);
                o.addProperty("AppVersion", seed.get("appVersion").getAsString());
                return wrap(o);
            }
            case "getNewsHomeList.asp": {
                LocalDate from = date(f.get("StartDate")), to = date(f.get("EndDate"));
                String grp = f.getOrDefault("Grp_ID", ""), words = f.getOrDefault("keywords", "").toLowerCase(Locale.ROOT);
                List<JsonObject> rows = new ArrayList<>();
                for (JsonObject n : newsInOrder()) {
                    LocalDate issue = date(n.get("News_Issue").getAsString());
                    if ((grp.isEmpty() || grp.equals(str(n, "Grp_ID")))
                            && (from == null || !issue.isBefore(from)) && (to == null || !issue.isAfter(to))
                            && (words.isEmpty() || (str(n, "News_Topic") + " " + str(n, "ReadNote")).toLowerCase(Locale.ROOT).contains(words))) {
                        rows.add(newsRow(n, lang));
                    }
                }
                ok.add("result", page(rows, f));
                return wrap(ok);
            }
            case "getNewsFkind.asp": {
                JsonArray groups = new JsonArray();
                for (JsonElement g : seed.getAsJsonArray("newsGroups")) {
                    groups.add(localized(g.getAsJsonObject(), lang));
                }
                ok.add("result1", groups);
                return wrap(ok);
            }
            case "getNewsDetail.asp": {
                JsonObject n = news(f.get("News_no"));
                String no = str(n, "News_no");
                hits.merge(no, 1, Integer::sum);
                ok.addProperty("News_Contents", str(n, "News_Contents"));
                ok.addProperty("News_Topic", str(n, "News_Topic"));
                ok.addProperty("ShareURL", base + "html/getNewsDetail_new.asp?lang=" + lang + "&news_no=" + no);
                ok.addProperty("HitNums", String.valueOf(hits.get(no)));
                ok.addProperty("News_Issue", str(n, "News_Issue"));
                // The call names no member, so IsFav can't be theirs: NewsAdd tells a favourite.
                ok.addProperty("IsFav", "0");
                ok.addProperty("ReadNote", str(n, "ReadNote"));
                return wrap(ok);
            }
            case "getNewsReadNext.asp": {
                List<JsonObject> order = newsInOrder();
                int at = order.indexOf(news(f.get("News_no")));
                ok.addProperty("News_no", at + 1 < order.size() ? str(order.get(at + 1), "News_no") : "");
                return wrap(ok);
            }
            case "getNewsRec.asp": {
                JsonObject n = news(f.get("News_no"));
                JsonArray rows = new JsonArray();
                for (JsonObject other : newsInOrder()) {
                    if (rows.size() < 3 && other != n && str(other, "Grp_ID").equals(str(n, "Grp_ID"))) {
                        JsonObject r = new JsonObject();
                        r.addProperty("News_no", str(other, "News_no"));
                        r.addProperty("News_Topic", str(other, "News_Topic"));
                        r.addProperty("pic", url(str(other, "pic")));
                        rows.add(r);
                    }
                }
                ok.add("result", rows);
                return wrap(ok);
            }
            case "NewsAdd.asp": {
                Member m = member(f);
                String no = str(news(f.get("News_no")), "News_no");
                if (!m.favourites.add(no)) {
                    throw new Fail("02", "This news is already in your favourites");
                }
                return wrap(ok("00:Added to your favourites"));
            }
            case "NewsDel.asp": {
                Member m = member(f);
                if (!m.favourites.remove(f.getOrDefault("News_no", ""))) {
                    throw new Fail("03", "This news is not in your favourites");
                }
                return wrap(ok("00:Removed from your favourites"));
            }
            case "getNewsFav.asp": {
                Member m = member(f);
                List<JsonObject> rows = new ArrayList<>();
                for (String no : m.favourites) {
                    rows.add(newsRow(news(no), lang));
                }
                ok.add("result", page(rows, f));
                return wrap(ok);
            }
            case "login.asp": {
                // RA is JSFunction1("wtPROJECT;;<password>;;<authcode>;;<yyyyMMdd>") of assets/test.html,
                // which hands its argument back as it is.
                String[] ra = f.getOrDefault("RA", "").split(";;", -1);
                if (ra.length != 4 || !ra[0].equals("wtPROJECT") || ra[2].isEmpty()) {
                    throw new Fail("09", "The login data could not be read");
                }
                Member m = members.get(f.getOrDefault("u_id", ""));
                if (m == null) {
                    throw new Fail("03", "This e-mail is not registered");
                }
                if (!m.password.equals(ra[1])) {
                    throw new Fail("04", "The password is wrong");
                }
                m.authCode = ra[2];
                JsonObject o = ok("00:Welcome, " + m.name);
                o.addProperty("Area", m.area);
                o.addProperty("Kind", m.kind);
                o.addProperty("Mobile", m.mobile);
                o.addProperty("Email", m.email);
                o.addProperty("Name", m.name);
                o.addProperty("Sex", m.sex);
                o.addProperty("Birth", m.birth);
                o.addProperty("URL", m.url);
                o.addProperty("IsSMS", m.isSMS);
                return wrap(o);
            }
            case "regedit.asp": {
                String email = f.getOrDefault("u_id", "");
                if (email.isEmpty() || f.getOrDefault("u_password", "").isEmpty()) {
                    throw new Fail("06", "E-mail and password are required");
                }
                if (members.containsKey(email)) {
                    throw new Fail("02", "This e-mail is already registered");
                }
                if (!f.get("u_password").equals(f.get("u_RealPassword"))) {
                    throw new Fail("07", "The passwords do not match");
                }
                Member m = new Member();
                m.email = email;
                m.password = f.get("u_password");
                m.name = f.getOrDefault("u_Name", "");
                m.midno = String.format("M%04d", members.size() + 1);
                members.put(email, m);
                JsonObject o = ok("00:Registration complete");
                o.addProperty("Midno", m.midno);
                return wrap(o);
            }
            case "get_password.asp": {
                String email = f.getOrDefault("Email", "");
                if (!members.containsKey(email)) {
                    throw new Fail("03", "This e-mail is not registered");
                }
                return wrap(ok("00:Your password was sent to " + email));
            }
            case "getmemdata.asp": {
                Member m = member(f);
                ok.addProperty("Kind", m.kind);
                ok.addProperty("Area", m.area);
                ok.addProperty("Name", m.name);
                ok.addProperty("Sex", m.sex);
                ok.addProperty("Birth", m.birth);
                ok.addProperty("Mobile", m.mobile);
                ok.addProperty("URL", m.url);
                return wrap(ok);
            }
            case "getCountry.asp": {
                JsonArray countries = new JsonArray();
                for (JsonElement c : seed.getAsJsonArray("countries")) {
                    countries.add(localized(c.getAsJsonObject(), lang));
                }
                return countries;
            }
            case "updata.asp": {
                Member m = member(f);
                m.name = f.getOrDefault("Name", m.name);
                m.sex = f.getOrDefault("Sex", m.sex);
                m.birth = f.getOrDefault("Birth", m.birth);
                m.area = f.getOrDefault("Area", m.area);
                m.mobile = f.getOrDefault("Mobile", m.mobile);
                return wrap(ok("00:Your profile was saved"));
            }
            case "change_pw.asp": {
                Member m = member(f);
                if (!m.password.equals(f.get("orgPw"))) {
                    throw new Fail("04", "The current password is wrong");
                }
                if (f.getOrDefault("u_password", "").isEmpty() || !f.get("u_password").equals(f.get("u_RealPassword"))) {
                    throw new Fail("07", "The new passwords do not match");
                }
                m.password = f.get("u_password");
                return wrap(ok("00:Your password was changed"));
            }
            case "UploadPics.asp": {
                Member m = member(f);
                byte[] png;
                try {
                    png = Base64.getMimeDecoder().decode(f.getOrDefault("base64string", ""));
                } catch (IllegalArgumentException e) {
                    png = new byte[0];
                }
                if (png.length == 0) {
                    throw new Fail("09", "The picture could not be read");
                }
                String picture = "avatar/" + m.midno + "-" + (++pictureVersion) + ".png";
                avatars.put(picture, png);
                m.url = base + "pic/" + picture;
                return wrap(ok("00:Your picture was saved"));
            }
            case "DelPics.asp": {
                Member m = member(f);
                avatars.remove(m.url.replace(base + "pic/", ""));
                m.url = "";
                return wrap(ok("00:Your picture was deleted"));
            }
            case "getSysSet.asp": {
                Member m = member(f);
                // IsSMS carries the app's current value: the switch turns it over.
                m.isSMS = "true".equals(f.get("IsSMS")) ? "false" : "true";
                return wrap(ok("true".equals(m.isSMS) ? "00:Notifications are on" : "00:Notifications are off"));
            }
            case "/check_memberPh.asp": {
                Map<String, String> device = new LinkedHashMap<>(f);
                devices.put(f.getOrDefault("mpDeviceID", ""), device);
                return wrap(ok);
            }
            case "getDLCountry.asp":
                ok.add("result1", select("dealerCountries", lang, o -> true));
                return wrap(ok);
            case "getDLCity.asp":
                ok.add("result1", select("dealerCities", lang, o -> str(o, "cls_id").equals(f.get("cls_id"))));
                return wrap(ok);
            case "getProduct_Line.asp":
                ok.add("result1", select("productLines", lang, o -> true));
                return wrap(ok);
            case "getDLList.asp": {
                List<JsonObject> rows = new ArrayList<>();
                for (JsonElement e : seed.getAsJsonArray("dealers")) {
                    JsonObject d = e.getAsJsonObject();
                    JsonArray lines = d.getAsJsonArray("lines");
                    if (matches(f.get("cls_id"), str(d, "cls_id")) && matches(f.get("clsc_id"), str(d, "clsc_id"))
                            && (f.getOrDefault("pl_id", "").isEmpty() || lines.contains(new JsonPrimitive(f.get("pl_id"))))) {
                        JsonObject r = new JsonObject();
                        for (String key : new String[]{"dl_id", "dl_Name", "dl_Addr", "dl_Tel", "dl_URL", "dl_URLTitle"}) {
                            r.addProperty(key, str(d, key));
                        }
                        r.addProperty("dl_pic", url(str(d, "dl_pic")));
                        JsonArray pdlist = new JsonArray();
                        for (JsonElement line : lines) {
                            pdlist.add(find("productLines", "pls_id", line.getAsString()));
                        }
                        r.add("pdlist", pdlist);
                        rows.add(r);
                    }
                }
                ok.add("result", page(rows, f));
                return wrap(ok);
            }
            case "getPdFkind.asp": {
                JsonArray kinds = new JsonArray();
                for (JsonElement k : seed.getAsJsonArray("productKinds")) {
                    kinds.add(localized(k.getAsJsonObject(), lang));
                }
                ok.add("result1", kinds);
                return wrap(ok);
            }
            case "getPdSeries.asp": {
                JsonArray series = select("productSeries", lang, o -> str(o, "pds_id").equals(f.get("pds_id")));
                for (JsonElement s : series) {
                    JsonObject o = s.getAsJsonObject();
                    o.remove("pds_id");
                    o.addProperty("pdse_pic", url(str(o, "pdse_pic")));
                }
                ok.add("result1", series);
                return wrap(ok);
            }
            case "getPdModel.asp": {
                JsonArray groups = select("modelGroups", lang, o -> str(o, "pdse_id").equals(f.get("pdse_id")));
                for (JsonElement g : groups) {
                    JsonObject o = g.getAsJsonObject();
                    o.remove("pdse_id");
                    JsonArray pdlist = new JsonArray();
                    for (JsonElement m : select("models", lang, x -> str(x, "pdsep_id").equals(str(o, "pdsep_id")))) {
                        JsonObject p = new JsonObject();
                        p.add("pd_id", m.getAsJsonObject().get("pd_id"));
                        p.add("pd_model", m.getAsJsonObject().get("pd_model"));
                        pdlist.add(p);
                    }
                    o.add("pdlist", pdlist);
                }
                ok.add("result1", groups);
                return wrap(ok);
            }
            case "getPdModelDetail.asp":
                ok.add("result1", models(o -> str(o, "pdsep_id").equals(f.get("pdsep_id"))));
                return wrap(ok);
            case "getPdSearch.asp": {
                String model = f.getOrDefault("pd_model", "").trim().toLowerCase(Locale.ROOT);
                JsonArray found = models(o -> str(o, "pd_model").toLowerCase(Locale.ROOT).contains(model));
                if (found.size() == 0) {
                    throw new Fail("04", "No model matches " + f.get("pd_model"));
                }
                ok.add("result1", found);
                return wrap(ok);
            }
            case "GetProductManual.asp":
                ok.add("result", select("manuals", lang, o -> true));
                return wrap(ok);
            default:
                throw new Fail("99", "Unknown call " + name);
        }
    }

    /** The member that Email and AuthCode name: 05 for an unknown one, 08 for a stale code. */
    Member member(Map<String, String> f) throws Fail {
        Member m = members.get(f.getOrDefault("Email", ""));
        String code = f.getOrDefault("AuthCode", "");
        if (m == null || code.isEmpty()) {
            throw new Fail("05", "Your account was not found, please log in again");
        }
        if (!code.equals(m.authCode)) {
            throw new Fail("08", "You logged in on another device, please log in again");
        }
        return m;
    }

    List<JsonObject> newsInOrder() {
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("news")) {
            all.add(e.getAsJsonObject());
        }
        all.sort(Comparator.comparing((JsonObject n) -> date(str(n, "News_Issue"))).reversed()
                .thenComparing(n -> str(n, "News_no")));
        return all;
    }

    JsonObject news(String no) throws Fail {
        return find("news", "News_no", no == null ? "" : no);
    }

    JsonObject newsRow(JsonObject n, String lang) throws Fail {
        JsonObject r = new JsonObject();
        r.addProperty("News_no", str(n, "News_no"));
        r.addProperty("GrpName", text(find("newsGroups", "Grp_ID", str(n, "Grp_ID")).get("GrpName"), lang));
        r.addProperty("News_Topic", str(n, "News_Topic"));
        r.addProperty("pic", url(str(n, "pic")));
        r.addProperty("News_Issue", str(n, "News_Issue"));
        r.addProperty("ReadNote", str(n, "ReadNote"));
        r.addProperty("URL", str(n, "URL"));
        return r;
    }

    JsonArray models(Predicate<JsonObject> which) {
        JsonArray models = select("models", "en", which);
        for (JsonElement m : models) {
            m.getAsJsonObject().remove("pdsep_id");
        }
        return models;
    }

    /** Copies of the seed list's entries that pass which, their texts in lang. */
    JsonArray select(String list, String lang, Predicate<JsonObject> which) {
        JsonArray out = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray(list)) {
            if (which.test(e.getAsJsonObject())) {
                out.add(localized(e.getAsJsonObject(), lang));
            }
        }
        return out;
    }

    JsonObject find(String list, String key, String value) throws Fail {
        for (JsonElement e : seed.getAsJsonArray(list)) {
            if (str(e.getAsJsonObject(), key).equals(value)) {
                return e.getAsJsonObject();
            }
        }
        throw new Fail("04", "No " + key + " " + value);
    }

    /** Page page (1-based) of pagerow rows; a page past the end is empty. */
    static JsonArray page(List<JsonObject> rows, Map<String, String> f) {
        int page = Integer.parseInt(f.getOrDefault("page", "1"));
        int size = Integer.parseInt(f.getOrDefault("pagerow", "10"));
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * size; i >= 0 && i < rows.size() && i < page * size; i++) {
            out.add(rows.get(i));
        }
        return out;
    }

    static boolean matches(String filter, String value) {
        return filter == null || filter.isEmpty() || filter.equals(value);
    }

    static LocalDate date(String text) {
        return text == null || text.isEmpty() ? null : LocalDate.parse(text, DATE);
    }

    /** A seed picture path as a URL of this server; an empty one stays empty. */
    String url(String path) {
        return path.isEmpty() ? "" : base + path;
    }

    static String str(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsString() : "";
    }

    /** A text of the seed: a plain string, or one per lang (en, tw, cn). */
    static String text(JsonElement e, String lang) {
        if (e.isJsonObject()) {
            JsonObject texts = e.getAsJsonObject();
            return (texts.has(lang) ? texts.get(lang) : texts.get("en")).getAsString();
        }
        return e.getAsString();
    }

    static JsonObject localized(JsonObject o, String lang) {
        JsonObject copy = new JsonObject();
        for (Map.Entry<String, JsonElement> e : o.entrySet()) {
            copy.add(e.getKey(), e.getValue().isJsonObject() ? new JsonPrimitive(text(e.getValue(), lang)) : e.getValue().deepCopy());
        }
        return copy;
    }

    static JsonObject ok(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        o.addProperty("message", message);
        return o;
    }

    static JsonArray envelope(boolean success, String message) {
        JsonObject o = ok(message);
        o.addProperty("success", success);
        return wrap(o);
    }

    static JsonArray wrap(JsonObject o) {
        JsonArray a = new JsonArray();
        a.add(o);
        return a;
    }

    // ------------------------------------------------------------ NFC device API (Tools.mailurl3)

    JsonObject nfc(String name, Map<String, String> f) {
        JsonObject o = new JsonObject();
        JsonObject known = null;
        if (name.equals("GetDeviceSet.aspx")) {
            known = seed.getAsJsonObject("deviceSets").getAsJsonObject(f.getOrDefault("TypeNo", ""));
            if (known != null) {
                o = known.deepCopy();
            }
        } else if (name.equals("GetDeviceInformation.aspx")) {
            known = seed.getAsJsonObject("deviceInformation").getAsJsonObject(f.getOrDefault("TypeNo", ""));
            if (known != null) {
                String lng = f.getOrDefault("Lng", "EN");
                o.addProperty("Data", (known.has(lng) ? known.get(lng) : known.get("EN")).getAsString());
            }
        }
        o.addProperty("success", known != null);
        o.addProperty("message", known != null ? "00:OK" : "01:Unknown device " + f.getOrDefault("TypeNo", ""));
        return o;
    }

    // ---------------------------------------------------------------- HTML pages (Tools.mailurl2)

    synchronized String page(String name, Map<String, String> f) {
        String lang = f.getOrDefault("lang", "en");
        switch (name) {
            case "getUserClause.asp":
                return html("Terms of use", "<p>" + text(seed.getAsJsonObject("pages").get("terms"), lang) + "</p>");
            case "getProvision.asp":
                return html("Privacy statement", "<p>" + text(seed.getAsJsonObject("pages").get("privacy"), lang) + "</p>");
            case "getNewsDetail_new.asp": {
                try {
                    JsonObject n = news(f.get("news_no"));
                    return html(str(n, "News_Topic"), "<p>" + str(n, "News_Issue") + "</p>" + str(n, "News_Contents"));
                } catch (Fail e) {
                    return null;
                }
            }
            case "quickSearch_01.asp": {
                StringBuilder form = new StringBuilder("<form action=\"quickSearch_02.asp\" method=\"get\">")
                        .append("<input type=\"hidden\" name=\"lang\" value=\"").append(lang).append("\"><select name=\"kind\">");
                for (JsonElement k : seed.getAsJsonArray("productKinds")) {
                    JsonObject kind = k.getAsJsonObject();
                    form.append("<option value=\"").append(str(kind, "pdf_id")).append("\">").append(str(kind, "pdf_title")).append("</option>");
                }
                return html("Quick search", form.append("</select><input type=\"submit\" value=\"Next\"></form>").toString());
            }
            case "quickSearch_02.asp": {
                StringBuilder links = new StringBuilder("<ul>");
                for (JsonElement k : seed.getAsJsonArray("productKinds")) {
                    JsonObject kind = k.getAsJsonObject();
                    if (str(kind, "pdf_id").equals(f.get("kind"))) {
                        for (JsonElement c : kind.getAsJsonArray("pdlist")) {
                            JsonObject category = c.getAsJsonObject();
                            links.append("<li><a href=\"search.aspx?pds_id=").append(str(category, "pds_id")).append("\">")
                                    .append(str(category, "pds_title")).append("</a></li>");
                        }
                    }
                }
                return html("Quick search", links.append("</ul>").toString());
            }
            case "search.aspx": {
                StringBuilder list = new StringBuilder("<ul>");
                for (JsonElement s : seed.getAsJsonArray("productSeries")) {
                    JsonObject series = s.getAsJsonObject();
                    if (str(series, "pds_id").equals(f.get("pds_id"))) {
                        list.append("<li>").append(str(series, "pdse_Name")).append(" ").append(str(series, "pdse_watt")).append("</li>");
                    }
                }
                return html("Search results", list.append("</ul>").toString());
            }
            default:
                return null;
        }
    }

    static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1>" + body + "</body></html>";
    }

    // ---------------------------------------------------------------------------------- pictures

    /** An uploaded avatar, or pic/RRGGBB.png: a picture in that colour. */
    synchronized byte[] picture(String name) throws IOException {
        if (avatars.containsKey(name)) {
            return avatars.get(name);
        }
        if (!name.matches("[0-9A-Fa-f]{6}\\.png")) {
            return null;
        }
        BufferedImage image = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(Integer.parseInt(name.substring(0, 6), 16)));
        g.fillRect(0, 0, 160, 120);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    // ------------------------------------------------------------------------------------- HTTP

    static Map<String, String> parseForm(String text) throws UnsupportedEncodingException {
        Map<String, String> form = new LinkedHashMap<>();
        if (text == null || text.isEmpty()) {
            return form;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return form;
    }

    static byte[] readAll(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = exchange.getRequestBody().read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
