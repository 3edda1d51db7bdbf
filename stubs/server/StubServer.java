/*
 * Stand-in for the servers the app talks to, for runs and tests on this machine (JDK HttpServer,
 * 127.0.0.1 only, state in memory, every answer computed from what the app sent):
 *  - order backend, network.OrderBackendApi, at /backend/ (R.string.cfg_server);
 *  - commerce API, db.MedCommerceApi, at /commerce/ (R.string.med_commerce_base_url);
 *  - customer portal, portal.CustomerPortalApi, at /portal/ (URL handed out in the user settings);
 *  - Melledor ID sign-in (host R.string.melledor_id_base_url): the authorize page answers with a
 *    redirect to redirect_uri?code=&id_token=&state= (the request's state), the token endpoint issues
 *    tokens (id_token = a JWT with the claims LoginRepositoryImpl decodes) for the code or refresh
 *    token it is given.
 * QR login: the body is the QR-code JSON plus device_uuid/device_name. Read: passed_date (epoch
 * seconds, must lie ahead), device_uuid (required) and, when present, customer_number, device_number,
 * name, email, login, storage_location, app_mode (0 order backend, 1 customer portal), menu_option;
 * what is absent is derived from the rest of the JSON.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StubServer {

    public static final int DEFAULT_PORT = 8765;

    /** The one Melledor ID country: application id (a country code), channel site name, client secret. */
    static final String[] MELLEDOR_COUNTRY = {"DE", "melledor-de", "stub-secret-de"};
    static final String[][] QR_COUNTRIES = {{"AT", "Austria"}, {"CH", "Switzerland"}};

    private final HttpServer http;
    private final String base;
    private final Gson gson = new Gson();
    private final byte[] jwtKey = new byte[32];
    private final Catalogue catalogue = new Catalogue(new Date(1704103200000L)); // 2024-01-01 10:00 UTC
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, Account> backendTokens = new HashMap<>(), portalTokens = new HashMap<>(),
            commerceTokens = new HashMap<>(), refreshTokens = new HashMap<>(), codes = new HashMap<>();
    private final Map<String, JsonObject> backendOrders = new LinkedHashMap<>();
    private final List<JsonObject> qrCodeRequests = new ArrayList<>(), inventories = new ArrayList<>(),
            problemReports = new ArrayList<>(), attachmentMails = new ArrayList<>();
    private int seq;
    /** When set, the version check answers 2 (forced update) for app versions below it, else 1. */
    public volatile String minAppVersion;
    /** The attachment mail relay is down: uploads are answered 503 until it is back. */
    public volatile boolean attachmentRelayDown;
    /** When set, the order backend refuses orders with this message (code 422). */
    public volatile String orderRefusal;
    /** When set, the customer portal answers every order as already placed (422, code 20), as after a lost answer. */
    public volatile boolean portalOrderAlreadyPlaced;
    /** When set, the catalogue stream answers with this error message (code 500) in place of products. */
    public volatile String catalogueError;
    /** When set, commerce orders placed from now on are dated at this time (epoch millis), else now. */
    public volatile Long commerceOrderDate;
    /** When set, the order backend's and the portal's customer data list no addresses (a customer who has none yet). */
    public volatile boolean noAddresses;

    static final class Account {
        String customerNo, deviceNo, name, email, login, password, storage, channel, city, street, houseNo, zip, country;
        int appMode, menuOption;
        long accountId;
        final List<String[]> addresses = new ArrayList<>(); // id, additional, types "b"/"s"
        final Map<String, JsonObject> basket = new LinkedHashMap<>();
        final Map<String, JsonObject> commerceOrders = new LinkedHashMap<>(), portalOrders = new LinkedHashMap<>();
    }

    static final class HttpError extends RuntimeException {
        final int status;
        final JsonElement body;

        HttpError(int status, JsonElement body) {
            super(String.valueOf(body));
            this.status = status;
            this.body = body;
        }
    }

    /** A reply that is not JSON (HTML page, redirect). */
    static final class Raw {
        final int status;
        final String type, body, location;

        Raw(int status, String type, String body, String location) {
            this.status = status;
            this.type = type;
            this.body = body;
            this.location = location;
        }
    }

    static final class Req {
        String method, path, body;
        final Map<String, String> query = new HashMap<>(), form = new HashMap<>();
        HttpExchange ex;

        String header(String name) {
            return ex.getRequestHeaders().getFirst(name);
        }

        JsonObject json() {
            try {
                return JsonParser.parseString(body).getAsJsonObject();
            } catch (RuntimeException e) {
                throw new HttpError(400, err("body", "JSON object expected"));
            }
        }
    }

    private StubServer(int port) throws IOException {
        new SecureRandom().nextBytes(jwtKey);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort();
        http.createContext("/", this::serve);
    }

    /** Starts the stand-in on 127.0.0.1:[port] (0 picks a free port) and returns it. */
    public static StubServer start(int port) throws IOException {
        StubServer s = new StubServer(port);
        s.http.start();
        return s;
    }

    public void stop() {
        http.stop(0);
    }

    /** http://127.0.0.1:PORT */
    public String baseUrl() {
        return base;
    }

    public synchronized List<JsonObject> backendOrders() { return new ArrayList<>(backendOrders.values()); }
    public synchronized List<JsonObject> inventories() { return new ArrayList<>(inventories); }
    public synchronized List<JsonObject> problemReports() { return new ArrayList<>(problemReports); }
    public synchronized List<JsonObject> attachmentMails() { return new ArrayList<>(attachmentMails); }
    public synchronized List<JsonObject> qrCodeRequests() { return new ArrayList<>(qrCodeRequests); }

    /**
     * The sign-in step a browser would do: registers an authorization code for [email] and returns
     * the deep link orderapp://authorize?code=&id_token= the sign-in page redirects to.
     */
    public synchronized String signIn(String clientId, String email, String redirectUri) {
        Account a = melledorAccount(email);
        String code = "code-" + UUID.randomUUID();
        codes.put(code, a);
        return redirectUri + "?code=" + enc(code) + "&id_token=" + enc(jwt(a, clientId));
    }

    // ---------------------------------------------------------------- HTTP plumbing

    private void serve(HttpExchange ex) throws IOException {
        int status = 200;
        String type = "application/json; charset=utf-8", body, location = null;
        try {
            Req r = new Req();
            r.ex = ex;
            r.method = ex.getRequestMethod();
            r.path = ex.getRequestURI().getPath();
            r.body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            parse(ex.getRequestURI().getRawQuery(), r.query);
            String ct = r.header("Content-Type");
            if (ct != null && ct.startsWith("application/x-www-form-urlencoded")) parse(r.body, r.form);
            Object res;
            synchronized (this) {
                res = route(r);
            }
            if (res == null) throw new HttpError(404, err("path", "No endpoint " + r.method + " " + r.path));
            if (res instanceof Raw) {
                Raw raw = (Raw) res;
                status = raw.status;
                type = raw.type;
                body = raw.body;
                location = raw.location;
            } else {
                body = res instanceof JsonElement ? res.toString() : gson.toJson(res);
            }
        } catch (HttpError e) {
            status = e.status;
            body = e.body.toString();
        } catch (Exception e) {
            status = 500;
            body = err("server", String.valueOf(e)).toString();
        }
        byte[] out = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        if (location != null) ex.getResponseHeaders().set("Location", location);
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static void parse(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    /** {"errors": {field: message}}, the order backend's error form (network.PortalErrorParser). */
    static JsonObject err(String field, String message) {
        JsonObject e = new JsonObject(), o = new JsonObject();
        e.addProperty(field, message);
        o.add("errors", e);
        return o;
    }

    private JsonObject o(Object... kv) {
        JsonObject j = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            j.add((String) kv[i], v instanceof JsonElement ? (JsonElement) v : gson.toJsonTree(v));
        }
        return j;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() || !e.isJsonPrimitive() ? null : e.getAsString();
    }

    static String orElse(String v, String fallback) {
        return v == null || v.trim().isEmpty() ? fallback : v;
    }

    private static String[] match(Req r, String method, String regex) {
        if (!r.method.equals(method)) return null;
        Matcher m = Pattern.compile(regex).matcher(r.path);
        if (!m.matches()) return null;
        String[] g = new String[m.groupCount() + 1];
        for (int i = 0; i <= m.groupCount(); i++) g[i] = m.group(i);
        return g;
    }

    private static String fmt(String pattern, long millis) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(millis));
    }

    private static Date day(String yyyyMmDd, String name) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(yyyyMmDd.replace('_', '-'));
        } catch (Exception e) {
            throw new HttpError(400, err(name, "Date yyyy-MM-dd expected: " + yyyyMmDd));
        }
    }

    private Object route(Req r) {
        String p = r.path;
        if (p.startsWith("/backend/")) return backend(r);
        if (p.startsWith("/commerce/")) return commerce(r);
        if (p.startsWith("/portal/")) return portal(r);
        if (p.toLowerCase(Locale.ROOT).endsWith("/oauth/authorize") && r.method.equals("GET")) {
            String redirect = orElse(r.query.get("redirect_uri"), "orderapp://authorize");
            String link = signIn(orElse(r.query.get("client_id"), ""), r.query.get("login_hint"), redirect);
            // the sign-in page hands the request's state back unchanged
            if (r.query.get("state") != null) link += "&state=" + enc(r.query.get("state"));
            return new Raw(302, "text/html", "<a href=\"" + link + "\">continue</a>", link);
        }
        if (p.toLowerCase(Locale.ROOT).endsWith("/oauth2/v2.0/token") && r.method.equals("POST")) return token(r);
        if (p.startsWith("/pages/") && r.method.equals("GET")) {
            return new Raw(200, "text/html; charset=utf-8", "<html><body><h1>" + p.substring(7) + "</h1></body></html>", null);
        }
        return null;
    }

    // ---------------------------------------------------------------- accounts

    private Account qrAccount(JsonObject qr) {
        long passed;
        try {
            passed = qr.get("passed_date").getAsLong();
        } catch (RuntimeException e) {
            throw new HttpError(400, err("passed_date", "QR code without passed_date"));
        }
        if (passed <= System.currentTimeMillis() / 1000) throw new HttpError(401, err("passed_date", "QR code expired"));
        if (orElse(str(qr, "device_uuid"), null) == null) throw new HttpError(400, err("device_uuid", "device_uuid missing"));
        JsonObject id = qr.deepCopy();
        id.remove("device_uuid");
        id.remove("device_name");
        id.remove("passed_date");
        String customerNo = orElse(str(qr, "customer_number"), "C" + (100000 + Math.abs(id.toString().hashCode() % 900000)));
        Account a = accounts.get("qr:" + customerNo);
        if (a == null) {
            accounts.put("qr:" + customerNo, a = new Account());
            a.customerNo = customerNo;
            a.channel = "qr-" + customerNo.toLowerCase(Locale.ROOT);
            a.password = "pw-" + Integer.toHexString(customerNo.hashCode());
            a.menuOption = 2;
        }
        // what the QR code carries wins; the rest keeps what an earlier login gave
        a.deviceNo = orElse(str(qr, "device_number"), orElse(a.deviceNo, "01"));
        a.name = orElse(str(qr, "name"), orElse(a.name, "Clinic " + customerNo));
        a.email = orElse(str(qr, "email"), orElse(a.email, customerNo.toLowerCase(Locale.ROOT) + "@clinic.example"));
        a.login = orElse(str(qr, "login"), orElse(a.login, customerNo.toLowerCase(Locale.ROOT)));
        a.storage = orElse(str(qr, "storage_location"), a.storage);
        if (qr.has("app_mode")) a.appMode = qr.get("app_mode").getAsInt();
        if (qr.has("menu_option")) a.menuOption = qr.get("menu_option").getAsInt();
        fillAddress(a, customerNo.hashCode());
        return a;
    }

    private Account melledorAccount(String email) {
        Account a = accounts.computeIfAbsent("mid:" + orElse(email, "user@clinic.example"), k -> new Account());
        if (a.customerNo != null) return a;
        a.email = orElse(email, "user@clinic.example");
        a.accountId = 100000 + Math.abs(a.email.hashCode() % 900000);
        a.customerNo = "M" + a.accountId;
        a.name = "Clinic " + a.email.substring(0, Math.max(1, a.email.indexOf('@')));
        a.login = a.email;
        a.channel = MELLEDOR_COUNTRY[1];
        fillAddress(a, a.email.hashCode());
        return a;
    }

    private static void fillAddress(Account a, int h) {
        a.street = "Klinikstrasse";
        a.houseNo = String.valueOf(1 + Math.abs(h % 99));
        a.zip = String.valueOf(10000 + Math.abs(h % 89999));
        a.city = "Musterstadt";
        a.country = "DE";
        if (a.addresses.isEmpty()) {
            a.addresses.add(new String[]{a.customerNo + "-B1", "Accounts payable", "b"});
            a.addresses.add(new String[]{a.customerNo + "-S1", "Surgery", "s"});
            a.addresses.add(new String[]{a.customerNo + "-S2", "Ward 2", "s"});
        }
    }

    private String[] address(Account a, String id) {
        for (String[] ad : a.addresses) if (ad[0].equals(id)) return ad;
        return null;
    }

    /** The customer's addresses as the order backend and the portal send them (RemoteCustomerData). */
    private JsonObject customerData(Account a) {
        JsonArray list = new JsonArray();
        for (String[] ad : noAddresses ? List.<String[]>of() : a.addresses) {
            list.add(o("address_id", ad[0], "name", a.name, "additional", ad[1], "street", a.street + " " + a.houseNo,
                    "zip_code", a.zip, "city", a.city, "country_code", a.country, "types", List.of(ad[2])));
        }
        return o("address_list", list, "address_ids", noAddresses ? o() : o("billing_address_id", a.addresses.get(0)[0],
                "delivery_address_id", a.addresses.get(1)[0]));
    }

    private JsonObject recipientGroup(String channel) {
        long id = 1 + Math.abs(channel.hashCode() % 9999);
        return o("id", id, "name", "Recipient group " + channel, "phone", "+49 30 " + (100000 + id),
                "email", "orders-" + id + "@service.example",
                "customer_address", o("name", "Hotline " + channel, "phone", "+49 800 " + (100000 + id)),
                "customer_flag", true,
                "privacy_policy", o("url", base + "/backend/legal/privacy/" + id, "version", "1"),
                "legal_notice", o("url", base + "/backend/legal/notice/" + id, "version", "1"));
    }

    // ---------------------------------------------------------------- order backend

    /** The account of the Authorization token; Melledor ID clients (header token = application id) pass with null. */
    private Account backendAuth(Req r, boolean appIdEnough) {
        Account a = backendTokens.get(orElse(r.header("Authorization"), ""));
        if (a != null) return a;
        if (appIdEnough && MELLEDOR_COUNTRY[0].equals(r.header("token"))) return null;
        throw new HttpError(401, err("token", "Invalid or expired token"));
    }

    private Object backend(Req r) {
        String[] g;
        if (match(r, "GET", "/backend/api/v1/countries") != null) {
            if (orElse(r.query.get("client_pass"), null) == null) throw new HttpError(403, err("client_pass", "client_pass missing"));
            JsonArray qr = new JsonArray();
            for (String[] c : QR_COUNTRIES) qr.add(o("country_code", c[0], "localized_name", null, "name", c[1]));
            return o("melledor_id_countries", List.of(o("state", "enabled", "application_id", MELLEDOR_COUNTRY[0],
                    "channel_site_name", MELLEDOR_COUNTRY[1], "client_secret", MELLEDOR_COUNTRY[2],
                    "shop_base_url", base + "/pages/shop/" + MELLEDOR_COUNTRY[1], "product_avail_enabled", true)), "countries", qr);
        }
        if (match(r, "POST", "/backend/api/v1/auth/login") != null || match(r, "POST", "/backend/api/v1/auth/qr-code") != null) {
            Account a = qrAccount(r.json());
            String token = "bt-" + UUID.randomUUID();
            backendTokens.put(token, a);
            return r.path.endsWith("login") ? o("payload", o("token", token)) : o("data", o("token", token));
        }
        if (match(r, "POST", "/backend/api/v1/qr-code-requests") != null) {
            if (orElse(r.form.get("device_id"), null) == null || orElse(r.form.get("pcc"), null) == null) {
                throw new HttpError(422, err("pcc", "Name and device id are required"));
            }
            JsonObject req = gson.toJsonTree(r.form).getAsJsonObject();
            req.addProperty("id", ++seq);
            qrCodeRequests.add(req);
            return o("id", seq, "status", "received");
        }
        if (match(r, "GET", "/backend/api/v1/recipient-group") != null) {
            backendAuth(r, true);
            String channel = orElse(r.query.get("channel"), null);
            if (channel == null) throw new HttpError(422, err("channel", "channel missing"));
            return recipientGroup(channel);
        }
        if (match(r, "GET", "/backend/api/v1/user-settings") != null) {
            Account a = backendAuth(r, false);
            return o("app_mode", a.appMode, "menu_option", a.menuOption,
                    "customer", o("customer_number", a.customerNo, "device_number", a.deviceNo, "storage_location", a.storage,
                            "address", o("street", a.street, "city", a.city, "zip", a.zip, "country", a.country,
                                    "federal_state", "Berlin", "house_number", a.houseNo, "group", a.name),
                            "additional_recipients", List.of(a.email)),
                    "recipient_group", recipientGroup(a.channel),
                    "portal_credentials", o("url", base + "/portal/", "login", a.login, "password", a.password, "username", a.name));
        }
        if ((g = match(r, "GET", "/backend/legal/(privacy|notice)/(\\d+)")) != null) {
            String title = g[1].equals("privacy") ? "Privacy policy" : "Legal notice";
            return new Raw(200, "text/html; charset=utf-8", "<html><body><h1>" + title + "</h1><p>Recipient group "
                    + g[2] + ", version 1.</p></body></html>", null);
        }
        if (match(r, "GET", "/backend/api/v1/channel-id-map") != null) {
            backendAuth(r, true);
            JsonArray map = new JsonArray();
            map.add(o("channel_id", MELLEDOR_COUNTRY[0], "channel_site_name", MELLEDOR_COUNTRY[1]));
            for (Account a : accounts.values()) map.add(o("channel_id", a.customerNo, "channel_site_name", a.channel));
            return map;
        }
        if (match(r, "GET", "/backend/api/v1/customer-data") != null) return customerData(backendAuth(r, false));
        if (match(r, "GET", "/backend/api/v1/version") != null) {
            String v = orElse(r.query.get("app_version"), null);
            if (v == null) throw new HttpError(422, err("app_version", "app_version missing"));
            String min = minAppVersion;
            return o("version_code", min != null && compareVersions(v, min) < 0 ? 2 : 1);
        }
        if (match(r, "POST", "/backend/api/v1/logout") != null) {
            backendAuth(r, true);
            backendTokens.remove(orElse(r.header("Authorization"), ""));
            return o("status", "logged out");
        }
        if (match(r, "POST", "/backend/api/v1/attachments") != null) {
            backendAuth(r, true);
            if (attachmentRelayDown) throw new HttpError(503, err("attachments", "Mail relay unavailable"));
            JsonObject mail = r.json();
            JsonArray to = mail.getAsJsonArray("recipients"), files = mail.getAsJsonArray("attachments");
            if (to == null || to.size() == 0) throw new HttpError(422, err("recipients", "No recipients"));
            if (files == null || files.size() == 0) throw new HttpError(422, err("attachments", "No attachments"));
            mail.addProperty("id", ++seq);
            attachmentMails.add(mail);
            return o("id", seq, "recipients", to.size(), "attachments", files.size());
        }
        if (match(r, "POST", "/backend/api/v1/orders") != null) {
            Account a = backendAuth(r, false);
            JsonObject req = r.json();
            JsonObject order = req.getAsJsonObject("order");
            String number = str(order, "orderNumber");
            if (number == null) throw new HttpError(422, err("orderNumber", "Order number missing"));
            JsonArray items = order.getAsJsonArray("orderItems");
            if (items == null || items.size() == 0) throw new HttpError(422, err("orderItems", "Order has no items"));
            if (orderRefusal != null) throw new HttpError(422, err("order", orderRefusal));
            req.addProperty("customerNumber", a.customerNo);
            backendOrders.put(number, req); // a resend of the same number replaces the first copy
            return o("orderNumber", number, "items", items.size());
        }
        if (match(r, "POST", "/backend/api/v1/inventories") != null) {
            Account a = backendAuth(r, false);
            JsonObject req = r.json();
            if (!req.has("inventory") || !req.get("inventory").isJsonObject()) throw new HttpError(422, err("inventory", "Inventory missing"));
            req.addProperty("customerNumber", a.customerNo);
            inventories.add(req);
            return o("id", inventories.size());
        }
        if (match(r, "POST", "/backend/api/v1/problem-reports") != null) {
            JsonObject req = r.json();
            if (orElse(str(req, "email"), null) == null) throw new HttpError(422, err("email", "E-mail required"));
            if (orElse(str(req, "problemDescription"), null) == null) throw new HttpError(422, err("problemDescription", "Description required"));
            req.addProperty("id", ++seq);
            problemReports.add(req);
            return o("id", seq);
        }
        return null;
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("[^0-9]+"), y = b.split("[^0-9]+");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length && !x[i].isEmpty() ? Long.parseLong(x[i]) : 0, q = i < y.length && !y[i].isEmpty() ? Long.parseLong(y[i]) : 0;
            if (p != q) return Long.compare(p, q);
        }
        return 0;
    }

    // ---------------------------------------------------------------- sign-in (Melledor ID)

    private Object token(Req r) {
        Map<String, String> f = r.form;
        String clientId = orElse(f.get("client_id"), "");
        if (!clientId.equals(MELLEDOR_COUNTRY[0]) || !MELLEDOR_COUNTRY[2].equals(f.get("client_secret"))) {
            throw new HttpError(401, o("error", "invalid_client", "error_description", "Unknown client or wrong secret"));
        }
        Account a;
        if ("authorization_code".equals(f.get("grant_type")) && orElse(f.get("code"), null) != null) {
            // Unlike an OAuth 2.0 authorization server, which answers invalid_grant to a code it
            // did not issue or that was already redeemed, this stub accepts any code. A code it
            // issued is removed on its first exchange. A second exchange of the same code falls
            // through to the made-up account that the code's hash names, not the account the code
            // was issued for.
            a = codes.remove(f.get("code"));
            // a code not issued here stands for its own account
            if (a == null) a = melledorAccount("user-" + Integer.toHexString(f.get("code").hashCode()) + "@clinic.example");
        } else if ("refresh_token".equals(f.get("grant_type"))) {
            a = refreshTokens.remove(orElse(f.get("refresh_token"), ""));
            if (a == null) throw new HttpError(400, o("error", "invalid_grant", "error_description", "Unknown refresh token"));
        } else {
            throw new HttpError(400, o("error", "unsupported_grant_type", "error_description", "code or refresh_token required"));
        }
        long now = System.currentTimeMillis() / 1000;
        String access = "at-" + UUID.randomUUID(), refresh = "rt-" + UUID.randomUUID(), idToken = jwt(a, clientId);
        commerceTokens.put(access, a);
        commerceTokens.put(idToken, a);
        refreshTokens.put(refresh, a);
        return o("access_token", access, "expires_in", "3600", "expires_on", String.valueOf(now + 3600), "id_token", idToken,
                "id_token_expires_in", "3600", "not_before", String.valueOf(now),
                "profile_info", b64(o("ver", "1.0", "uid", "acc-" + a.accountId).toString().getBytes(StandardCharsets.UTF_8)),
                "refresh_token", refresh, "refresh_token_expires_in", "1209600", "resource", clientId,
                "scope", orElse(f.get("scope"), "openid"), "token_type", "Bearer");
    }

    private static String b64(byte[] b) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(b);
    }

    /** HS256 JWT with the claims MelledorTokenDecoded reads; the MelledorId* claims are JSON strings. */
    private String jwt(Account a, String clientId) {
        long now = System.currentTimeMillis() / 1000;
        String[] first = a.email.split("@")[0].split("[._-]");
        JsonObject claims = o("acr", "b2c_1a_melledoridemailonlysignin", "aud", clientId, "auth_time", now, "exp", now + 3600,
                "getMoreClaims", "false", "iat", now, "iss", base + "/tfp/v2.0/", "nbf", now, "sub", "acc-" + a.accountId, "ver", "1.0",
                "MelledorIdAgreements", "[]",
                "MelledorIdApplication", o("acceptanceOfTermsAndConditionsId", 1, "applicationDomainId", 1, "clientAppId", 1,
                        "directAccess", true, "invitationId", 0, "termsAndConditionsId", 1).toString(),
                "MelledorIdBase", o("accountId", a.accountId, "department", "Surgery", "eMail", a.email, "firstName", first[0],
                        "identityProvider", 0, "lastChange", "2024-01-01T10:00:00Z", "lastName", first[first.length - 1],
                        "salutation", "").toString(),
                "MelledorIdContact", "{}", "MelledorIdCustomFields", "{}",
                "MelledorIdOrganisation", o("city", a.city, "country", a.country, "federalState", "Berlin", "group", false,
                        "houseNumber", a.houseNo, "lastChange", "2024-01-01T10:00:00Z", "name", a.name,
                        "organisationId", a.accountId + 1, "organisationVerification", 1, "parentOrganisationId", null,
                        "street", a.street, "melledorCustomerNo", a.customerNo, "melledorSecondaryReference", null, "zip", a.zip).toString());
        String signed = b64("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8)) + "."
                + b64(claims.toString().getBytes(StandardCharsets.UTF_8));
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(jwtKey, "HmacSHA256"));
            return signed + "." + b64(mac.doFinal(signed.getBytes(StandardCharsets.US_ASCII)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- commerce API

    private Account commerceAuth(Req r) {
        String h = orElse(r.header("Authorization"), "");
        Account a = commerceTokens.get(h.startsWith("Bearer ") ? h.substring(7) : h);
        if (a == null) throw new HttpError(401, o("ErrorCode", 401, "ErrorMessage", "Invalid or expired token"));
        return a;
    }

    private static HttpError commerceError(int status, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("ErrorCode", status);
        o.addProperty("ErrorMessage", message);
        return new HttpError(status, o);
    }

    private Catalogue.Product product(String idOrEan) {
        Catalogue.Product p = catalogue.find(idOrEan);
        if (p == null) throw commerceError(404, "Unknown product " + idOrEan);
        return p;
    }

    /** The line item as sent, with ProductId and EAN completed from the catalogue. */
    private JsonObject lineItem(Req r) {
        JsonObject item = r.json();
        Catalogue.Product p = catalogue.find(orElse(str(item, "ProductId"), str(item, "EAN")));
        if (p == null) throw commerceError(422, "Unknown product " + orElse(str(item, "ProductId"), str(item, "EAN")));
        if (!item.has("Quantity") || item.get("Quantity").getAsInt() < 1) throw commerceError(422, "Quantity must be at least 1");
        item.addProperty("ProductId", p.id);
        item.addProperty("EAN", p.ean);
        return item;
    }

    private JsonObject mdAddress(Account a, String[] ad) {
        return o("AddressId", ad[0], "City", a.city, "Company", a.name, "Company2", ad[1], "CountryCode", a.country, "Fax", "",
                "OrderProcessTypes", new JsonArray(), "Phone", "", "PostalCode", a.zip, "Street", a.street + " " + a.houseNo,
                "UseFor", List.of(ad[2].equals("b") ? "Invoice" : "Delivery"));
    }

    private Object commerce(Req r) {
        String[] g;
        if (match(r, "GET", "/commerce/api/v1/products") != null) {
            commerceAuth(r);
            Date since = day(orElse(r.query.get("modifiedSince"), ""), "modifiedSince");
            if (catalogueError != null) return new Raw(200, "application/json; charset=utf-8", catalogue.error(500, catalogueError, true), null);
            return new Raw(200, "application/json; charset=utf-8", catalogue.stream(since, true), null);
        }
        if ((g = match(r, "GET", "/commerce/api/v1/products/([^/]+)/availability")) != null) {
            commerceAuth(r);
            Catalogue.Product p = product(g[1]);
            int quantity;
            try {
                quantity = Integer.parseInt(r.query.get("quantity"));
            } catch (RuntimeException e) {
                throw commerceError(400, "quantity missing");
            }
            if (orElse(r.query.get("channel"), null) == null) throw commerceError(400, "channel missing");
            // stock 1..8 per product, none for delayed or offline products
            int stock = "delayed".equals(p.attrs.get("AVAILABILITY_CLASS")) || !"online".equals(p.status) ? 0 : 1 + Math.abs(p.id.hashCode() % 8);
            boolean inStock = quantity >= 1 && quantity <= stock;
            java.util.Calendar c = java.util.Calendar.getInstance();
            c.set(java.util.Calendar.HOUR_OF_DAY, 16);
            c.set(java.util.Calendar.MINUTE, 0);
            c.set(java.util.Calendar.SECOND, 0);
            if (c.getTimeInMillis() < System.currentTimeMillis()) c.add(java.util.Calendar.DATE, 1);
            long cutOff = c.getTimeInMillis(), delivery = cutOff + (inStock ? 18 : 18 + 96) * 3600_000L;
            String pattern = "EEE MMM dd HH:mm:ss Z yyyy";
            return o("CutOffTime", fmt(pattern, cutOff), "DeliveryTime", fmt(pattern, delivery), "InStock", inStock);
        }
        if ((g = match(r, "GET", "/commerce/api/v1/products/([^/]+)")) != null) {
            commerceAuth(r);
            if (orElse(r.query.get("channel"), null) == null) throw commerceError(400, "channel missing");
            return catalogue.commerceJson(product(g[1]));
        }
        if (match(r, "GET", "/commerce/api/v1/basket") != null) {
            Account a = commerceAuth(r);
            return o("ConfirmationRecipients", List.of(a.email), "FedExAccount", "", "PurchaseOrderReference", "", "Comment", "",
                    "LineItems", new ArrayList<>(a.basket.values()));
        }
        if (match(r, "POST", "/commerce/api/v1/basket/line-items") != null) {
            Account a = commerceAuth(r);
            JsonObject item = lineItem(r);
            String id = "LI-" + (++seq);
            item.addProperty("LineItemId", id);
            a.basket.put(id, item);
            return o("LineItemId", id);
        }
        if ((g = match(r, "PUT", "/commerce/api/v1/basket/line-items/([^/]+)")) != null) {
            Account a = commerceAuth(r);
            if (!a.basket.containsKey(g[1])) throw commerceError(404, "No line item " + g[1]);
            JsonObject item = lineItem(r);
            item.addProperty("LineItemId", g[1]);
            a.basket.put(g[1], item);
            return o("LineItemId", g[1]);
        }
        if ((g = match(r, "DELETE", "/commerce/api/v1/basket/line-items/([^/]+)")) != null) {
            Account a = commerceAuth(r);
            if (a.basket.remove(g[1]) == null) throw commerceError(404, "No line item " + g[1]);
            return o("LineItemId", g[1]);
        }
        if (match(r, "DELETE", "/commerce/api/v1/basket/line-items") != null) {
            Account a = commerceAuth(r);
            int n = a.basket.size();
            a.basket.clear();
            return o("Deleted", n);
        }
        if (match(r, "POST", "/commerce/api/v1/orders") != null) return commerceOrder(commerceAuth(r), r.json());
        if (match(r, "GET", "/commerce/api/v1/orders") != null) {
            Account a = commerceAuth(r);
            String from = orElse(r.query.get("startDate"), ""), to = orElse(r.query.get("endDate"), "");
            day(from, "startDate");
            day(to, "endDate");
            JsonArray list = new JsonArray();
            for (JsonObject order : a.commerceOrders.values()) {
                String d = str(order, "Date").substring(0, 10);
                if (d.compareTo(from) >= 0 && d.compareTo(to) <= 0) list.add(order);
            }
            return o("Orders", list);
        }
        if ((g = match(r, "GET", "/commerce/api/v1/orders/([^/]+)")) != null) {
            JsonObject order = commerceAuth(r).commerceOrders.get(g[1]);
            if (order == null) throw commerceError(404, "No order " + g[1]);
            return order;
        }
        if (match(r, "GET", "/commerce/api/v1/addresses") != null) {
            Account a = commerceAuth(r);
            JsonArray entries = new JsonArray();
            for (int i = 0; i < a.addresses.size(); i++) {
                String[] ad = a.addresses.get(i);
                entries.add(o("AddressId", ad[0], "Name", a.name, "Additional", ad[1], "Street", a.street + " " + a.houseNo,
                        "ZipCode", a.zip, "City", a.city, "CountryCode", a.country,
                        "Types", List.of(ad[2].equals("b") ? "Invoice" : "Delivery"),
                        "Attributes", List.of(o("Name", "LENS", "IsEnabled", i == 0, "IsPrimary", i == 1))));
            }
            return o("Entries", entries);
        }
        return null;
    }

    /** Orders the shared basket: the line items become the order's, the basket is emptied. */
    private Object commerceOrder(Account a, JsonObject req) {
        if (a.basket.isEmpty()) throw commerceError(422, "The basket is empty");
        String[] invoice = a.addresses.get(0), delivery = a.addresses.get(1);
        String chosen = str(req, "BillingAddressId");
        if (chosen != null) {
            String[] ad = address(a, chosen);
            if (ad == null) throw commerceError(422, "Unknown address " + chosen);
            if (ad[2].equals("b")) invoice = ad; else delivery = ad;
        }
        Long dated = commerceOrderDate;
        long now = dated != null ? dated : System.currentTimeMillis();
        String orderId = "MC" + (100000 + ++seq);
        JsonArray items = new JsonArray();
        int i = 0;
        for (JsonObject li : a.basket.values()) {
            String itemId = orderId + "-" + (++i);
            String date = fmt("dd.MM.yyyy HH:mm", now + 86400_000L);
            items.add(o("item_id", itemId, "Comment", orElse(str(li, "Comment"), ""), "ConsumptionInformation", li.get("ConsumptionInformation"),
                    "DeviceInformation", o("DeviceId", ""), "EAN", str(li, "EAN"), "FinalState", false, "OrderState", "ORDERED",
                    "Packages", List.of(o("DeliveryDate", date, "ExpectedDeliveryDate", date, "TrackingUrl", base + "/pages/tracking/" + itemId)),
                    "ProductId", str(li, "ProductId"), "Quantity", li.get("Quantity").getAsInt(), "SurgeryInformation", li.get("SurgeryInformation")));
        }
        JsonObject order = o("Date", fmt("yyyy-MM-dd'T'HH:mm:ss", now), "DeliveryAddress", mdAddress(a, delivery), "Division", "IOL",
                "FedExAccount", "", "InvoiceAddress", mdAddress(a, invoice), "LineItems", items, "OrderId", orderId,
                "OrderState", "ORDERED", "PurchaseOrderReference", "", "PlacedByCustomerEmails", req.get("PlacedByCustomerEmails"));
        a.commerceOrders.put(orderId, order);
        a.basket.clear();
        return o("Orders", List.of(o("OrderId", orderId, "Status", "ORDERED")));
    }

    // ---------------------------------------------------------------- customer portal

    private static HttpError portalError(int status, int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("message", message);
        o.addProperty("code", code);
        return new HttpError(status, o);
    }

    private Account portalAuth(Req r) {
        Account a = portalTokens.get(orElse(r.header("authentication-token"), ""));
        if (a == null) throw portalError(401, 401, "Invalid or expired token");
        return a;
    }

    private Object portal(Req r) {
        if (match(r, "POST", "/portal/api/v1/login") != null) {
            if (!orElse(r.header("Authorization"), "").startsWith("Basic ")) throw portalError(401, 1, "Basic authorization required");
            for (Account a : accounts.values()) {
                if (a.login != null && a.login.equals(r.form.get("username")) && a.password != null && a.password.equals(r.form.get("password"))) {
                    if (orElse(r.form.get("device_uuid"), null) == null) throw portalError(422, 2, "device_uuid missing");
                    String token = "pt-" + UUID.randomUUID();
                    portalTokens.put(token, a);
                    return o("token", token);
                }
            }
            throw portalError(401, 1, "Wrong user name or password");
        }
        if (match(r, "GET", "/portal/api/v1/products") != null) {
            portalAuth(r);
            Date since = day(orElse(r.query.get("modified_since"), ""), "modified_since");
            if (catalogueError != null) return new Raw(200, "application/json; charset=utf-8", catalogue.error(500, catalogueError, false), null);
            return new Raw(200, "application/json; charset=utf-8", catalogue.stream(since, false), null);
        }
        if (match(r, "GET", "/portal/api/v1/customer/addresses") != null) return customerData(portalAuth(r));
        if (match(r, "POST", "/portal/api/v1/orders") != null) {
            Account a = portalAuth(r);
            JsonObject req = r.json();
            String unique = str(req, "uniqueorderid");
            if (unique == null) throw portalError(422, 10, "uniqueorderid missing");
            JsonArray items = req.getAsJsonArray("items");
            if (items == null || items.size() == 0) throw portalError(422, 11, "Order has no items");
            if (portalOrderAlreadyPlaced) throw portalError(422, 20, "Order " + unique + " already placed");
            for (JsonObject placed : a.portalOrders.values()) {
                if (unique.equals(str(placed, "uniqueorderid"))) throw portalError(422, 20, "Order " + unique + " already placed");
            }
            String number = "P" + (100000 + ++seq), sent = str(req, "date");
            String date = (sent != null && sent.matches("\\d{4}-\\d{2}-\\d{2}") ? sent : fmt("yyyy-MM-dd", System.currentTimeMillis()))
                    + fmt("'T'HH:mm:ss", System.currentTimeMillis());
            req.addProperty("ordernumber", number);
            req.addProperty("orderdate", date);
            a.portalOrders.put(number, req);
            return o("orders", List.of(o("ordernumber", number)));
        }
        if (match(r, "POST", "/portal/api/v1/orders/history") != null) {
            Account a = portalAuth(r);
            JsonObject req = r.json();
            String from = orElse(str(req, "start_date"), "0000-00-00"), to = orElse(str(req, "end_date"), "9999-99-99");
            JsonArray list = new JsonArray();
            for (JsonObject order : a.portalOrders.values()) {
                String d = str(order, "orderdate").substring(0, 10);
                if (d.compareTo(from.substring(0, Math.min(10, from.length()))) >= 0 && d.compareTo(to.substring(0, Math.min(10, to.length()))) <= 0) {
                    list.add(o("date", str(order, "orderdate"), "ordernumber", str(order, "ordernumber"), "state", "ORDERED"));
                }
            }
            return o("orders", list);
        }
        if (match(r, "POST", "/portal/api/v1/orders/details") != null) {
            Account a = portalAuth(r);
            JsonArray wanted = r.json().getAsJsonArray("orders"), list = new JsonArray();
            for (int i = 0; wanted != null && i < wanted.size(); i++) {
                JsonObject w = wanted.get(i).getAsJsonObject();
                String number = orElse(str(w, "ordernumber"), str(w, "referenceNumber"));
                JsonObject order = number == null ? null : a.portalOrders.get(number);
                if (order == null) continue;
                JsonArray items = new JsonArray();
                for (JsonElement e : order.getAsJsonArray("items")) {
                    JsonObject it = e.getAsJsonObject();
                    Catalogue.Product p = catalogue.find(str(it, "sku"));
                    items.add(o("article_number", str(it, "sku"), "name", p == null ? null : p.name, "quantity", orElse(str(it, "quantity"), "1"),
                            "price", "0.00", "type", p == null ? null : p.type));
                }
                list.add(o("id", number, "state", "ORDERED", "level", "order", "items", items, "fulfillments",
                        List.of(o("id", number + "-F1", "state", "pending", "tracking_number", "TRK" + number, "carrier_name", "Stub Parcel")),
                        "id_state_history", 1));
            }
            if (list.size() == 0) throw portalError(404, 404, "Order not found");
            return o("orders", list);
        }
        return null;
    }
}
