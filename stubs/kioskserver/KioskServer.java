/*
 * A stand-in for the kiosk server the KioskMasjid app talks to, used by the tests and the start command.
 * It answers POST /donation/<action> (form-encoded UTF-8 in, JSON out) from stubs/kioskserver/kiosk-data.json,
 * where "{base}" stands for this server's baseUrl(), and keeps what the kiosk sends (log pings, check-ins,
 * donations, error reports) in memory. GET serves /placeholder.png and tiny /forms and /polls pages.
 */
package kioskserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.time.*;
import java.util.*;
import java.util.concurrent.*;
import java.util.concurrent.atomic.AtomicInteger;
import org.json.*;

public class KioskServer {
    private static final String DIR = "stubs/kioskserver/";

    private final HttpServer http;
    private final JSONObject data;
    private final byte[] placeholder;
    private final Map<String, List<Map<String, String>>> posts = new ConcurrentHashMap<>();
    private final Map<String, Instant> kioskLastSeen = new ConcurrentHashMap<>();
    private final Map<String, Boolean> checkedIn = new ConcurrentHashMap<>();
    private final List<JSONObject> donations = Collections.synchronizedList(new ArrayList<>());
    private final List<Map<String, String>> reports = Collections.synchronizedList(new ArrayList<>());
    private final AtomicInteger transactions = new AtomicInteger(1000);

    private KioskServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        String text = new String(Files.readAllBytes(Paths.get(DIR + "kiosk-data.json")), StandardCharsets.UTF_8);
        try {
            data = new JSONObject(text.replace("{base}", baseUrl()));
        } catch (JSONException e) {
            throw new IOException("Bad " + DIR + "kiosk-data.json", e);
        }
        placeholder = Files.readAllBytes(Paths.get(DIR + "placeholder.png"));
        http.createContext("/", this::handle);
    }

    public static KioskServer start() throws IOException {
        KioskServer server = new KioskServer();
        server.http.start();
        return server;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** Form parameters of each POST received for the action, in order. */
    public List<Map<String, String>> posts(String action) {
        return posts.computeIfAbsent(action, a -> Collections.synchronizedList(new ArrayList<>()));
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if ("GET".equals(ex.getRequestMethod())) {
                String page = path.equals("/forms") ? "Forms" : path.equals("/polls") ? "Polls" : null;
                if (path.equals("/placeholder.png")) send(ex, 200, "image/png", placeholder);
                else if (page != null) send(ex, 200, "text/html; charset=utf-8", utf8("<html><body><h1>" + page + "</h1></body></html>"));
                else send(ex, 404, "text/plain", utf8("Not found"));
                return;
            }
            String action = path.replaceFirst("^/donation/", "");
            Scanner body = new Scanner(ex.getRequestBody(), "UTF-8").useDelimiter("\\A");
            Map<String, String> form = parseForm(body.hasNext() ? body.next() : "");
            JSONObject out = path.startsWith("/donation/") ? answer(action, form) : null;
            if (out == null) {
                send(ex, 404, "text/plain", utf8("Unknown action: " + action));
                return;
            }
            posts(action).add(Collections.unmodifiableMap(form));
            send(ex, 200, "application/json; charset=utf-8", utf8(out.toString()));
        } catch (Exception e) {
            send(ex, 500, "text/plain", utf8("Server error: " + e));
        } finally {
            ex.close();
        }
    }

    private JSONObject answer(String action, Map<String, String> p) throws Exception {
        switch (action) {
            case "KioskSetup": return kioskSetup(p);
            case "prayerTimings":
                JSONObject m = masjid(p);
                if (m == null) return reply(false, "Invalid Masjid Id");
                return reply(true, "Prayer timings").put("prayers_time", new JSONArray().put(m.getJSONObject("prayers_time")))
                        .put("friday_prayer", new JSONArray().put(new JSONObject().put("salat_time", m.getString("friday_prayer"))));
            case "getKioskeBanners":
                JSONArray banners = masjid(p) == null ? null : masjid(p).optJSONArray("banners");
                if (banners == null || banners.length() == 0) return reply(false, "No banners found");
                return reply(true, "Banners").put("result", banners);
            case "AppUpdate": return appUpdate(p);
            case "saveKioskLog":
                if (get(p, "kiosk_id").isEmpty()) return reply(false, "kiosk_id is required");
                kioskLastSeen.put(get(p, "kiosk_id"), Instant.now());
                return reply(true, "Kiosk log saved");
            case "checkinEmployee": return checkinEmployee(p);
            case "getCard": return getCard(p);
            case "sendKioskErrorToAdmin":
                reports.add(p);
                return reply(true, "Your report has been sent to the admin.");
            default: return null;
        }
    }

    private JSONObject kioskSetup(Map<String, String> p) throws Exception {
        JSONObject m = masjid(p);
        if (m == null) return reply(false, "Invalid Masjid Id");
        JSONArray kiosks = m.getJSONArray("kiosks");
        int k = 0;
        while (k < kiosks.length() && !kiosks.getString(k).equals(p.get("kiosk_key"))) k++;
        if (k == kiosks.length()) return reply(false, "Invalid Kiosk Id");
        JSONObject d = new JSONObject().put("masjid_name", m.getString("name"));
        for (String key : new String[] {"currency_code", "short_desc", "polls", "forms", "admin_password",
                "is_recurring", "is_email", "is_cvv", "reasons"}) {
            d.put(key, m.get(key));
        }
        d.put("payment_terms", data.getJSONArray("payment_terms"));
        d.put("buttons", new JSONArray().put(m.getJSONObject("buttons")));
        return reply(true, "Kiosk details").put("data", d);
    }

    private JSONObject appUpdate(Map<String, String> p) throws Exception {
        JSONObject newest = data.getJSONObject("app_version");
        if (compareVersions(newest.getString("version"), get(p, "app_version")) <= 0) {
            return reply(false, "App is up to date");
        }
        return reply(true, "New version available").put("data", new JSONObject()
                .put("save_version", newest.getString("version")).put("app_path", newest.getString("app_path")));
    }

    private JSONObject checkinEmployee(Map<String, String> p) throws Exception {
        // Typed: "1001"; badge swipe: "id name company designation".
        String id = get(p, "employee_id").split("\\s+")[0];
        JSONObject e = find(data.getJSONArray("employees"), "id", id);
        if (e == null) return reply(false, "Employee not found");
        boolean in = checkedIn.merge(id, true, (was, ignored) -> !was);
        return reply(true, e.getString("name") + (in ? " checked in" : " checked out"));
    }

    private JSONObject getCard(Map<String, String> p) throws Exception {
        String amount = get(p, "amount"), card = get(p, "card_number").replaceAll("[ -]", "");
        if (amount.isEmpty()) return reply(false, "Please enter an amount");
        if (card.isEmpty()) return reply(false, "Please enter a card number");
        if (!amount.matches("\\d*\\.?\\d+") || Double.parseDouble(amount) <= 0) return reply(false, "Invalid amount");
        String transactionId = "TXN" + transactions.incrementAndGet();
        String problem = !luhn(card) ? "invalid card number" : expiryProblem(get(p, "exp_date"));
        if (problem != null) return reply(false, "Card declined: " + problem).put("payment_error", true).put("transaction_id", transactionId);
        JSONObject donation = new JSONObject().put("transaction_id", transactionId);
        for (String key : new String[] {"masjid_id", "kiosk_id", "reason_id", "amount", "interval", "interval_duration", "email"}) {
            donation.put(key, get(p, key));
        }
        donations.add(donation);
        return reply(true, "Thank you! Your donation of " + amount + " has been received.").put("transaction_id", transactionId);
    }

    /** exp_date is the month then the two-digit year, joined as typed: "1227", "0427" or "427". */
    private static String expiryProblem(String exp) {
        if (!exp.matches("\\d{3,4}")) return "invalid expiry date";
        int cut = exp.length() - 2, month = Integer.parseInt(exp.substring(0, cut)), year = 2000 + Integer.parseInt(exp.substring(cut));
        if (month < 1 || month > 12) return "invalid expiry date";
        return YearMonth.of(year, month).atEndOfMonth().isBefore(LocalDate.now()) ? "card expired" : null;
    }

    private static boolean luhn(String number) {
        if (!number.matches("\\d{12,19}")) return false;
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int d = (number.charAt(number.length() - 1 - i) - '0') << (i % 2);
            sum += d > 9 ? d - 9 : d;
        }
        return sum % 10 == 0;
    }

    /** Compares dotted version numbers numerically: 1.0.25 > 1.0.24, 1.1 > 1.0.9. */
    static int compareVersions(String a, String b) {
        String[] x = a.trim().split("\\."), y = b.trim().split("\\.");
        for (int i = 0, c; i < Math.max(x.length, y.length); i++) {
            if ((c = Long.compare(part(x, i), part(y, i))) != 0) return c;
        }
        return 0;
    }

    private static long part(String[] parts, int i) {
        String digits = i < parts.length ? parts[i].replaceAll("\\D.*", "") : "";
        return digits.isEmpty() ? 0 : Long.parseLong(digits);
    }

    private JSONObject masjid(Map<String, String> p) throws Exception {
        return find(data.getJSONArray("masjids"), "id", p.get("masjid_id"));
    }

    private static JSONObject find(JSONArray items, String key, String value) throws Exception {
        for (int i = 0; i < items.length(); i++) {
            if (items.getJSONObject(i).getString(key).equals(value)) return items.getJSONObject(i);
        }
        return null;
    }

    private static String get(Map<String, String> p, String key) {
        String value = p.get(key);
        return value == null ? "" : value.trim();
    }

    private static JSONObject reply(boolean status, String message) throws Exception {
        return new JSONObject().put("status", status).put("message", message);
    }

    private static Map<String, String> parseForm(String body) throws IOException {
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            if (!pair.isEmpty()) form.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length < 2 ? "" : URLDecoder.decode(kv[1], "UTF-8"));
        }
        return form;
    }

    private static byte[] utf8(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        ex.getResponseBody().write(body);
    }
}
