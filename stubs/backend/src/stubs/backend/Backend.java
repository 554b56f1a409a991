// Stand-in for the app's backend, which can't be reached here (stubs/backend). One JDK HttpServer
// on 127.0.0.1 serves, under distinct prefixes of one root URL:
//   /api/     the app's Retrofit backend (every path of shared/api.md), from JSON data it keeps
//   /b2c/     the sign-in service (authorize page, token, logout)
//   /nzpost/  the address service (suggest)
//   /pxpay/   the Payment Express card page
//   /img/     images named in the data
// Data comes from stubs/backend/data/*.json and lives in memory per instance; what the app posts
// changes it, so a later read shows it. Not the real service.
package stubs.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Each request passes through handle, which parses it and, holding the instance lock, logs it and
 * dispatches it by path prefix. API calls are checked against the system status and the access
 * token, then answered from JSON routes chosen by the selected account, and what the app posts is
 * written back into those routes. Payments on the card page pass or fail only by local rules, and
 * an approved one changes the stored bills, saved card or automatic payment settings.
 */
public final class Backend {

    static final String[] DATA_FILES = {"startup", "dashboard", "bills", "payments", "usage", "profile", "lpg", "homemove"};
    static final ZoneId NZ = ZoneId.of("Pacific/Auckland");
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private final HttpServer server;
    private final ExecutorService executor;
    private final Path dataDir;
    private final Data data;
    private final SignIn signIn;
    private final Map<String, List<String>> received = new LinkedHashMap<>();
    private final List<String> requests = new ArrayList<>();
    private final Map<String, Payment> payments = new HashMap<>();
    private final Map<String, JsonObject> failures = new HashMap<>();
    private final java.util.Set<String> addressTokens = new java.util.HashSet<>();
    private JsonObject systemStatus = new JsonObject();
    private String paymentReturnUrl;
    private int counter = 30419;

    private static final class Payment {
        String ref, purpose, accountId, status = "pending", last4, cardType, holder, expiry;
        double amount;
        boolean savedCard;
    }

    private Backend(int port, Path dataDir) throws IOException {
        this.dataDir = dataDir;
        this.data = Data.load(dataDir);
        JsonObject login = data.extra.getAsJsonObject("login");
        this.signIn = new SignIn(login.get("email").getAsString(), login.get("password").getAsString(), login.get("name").getAsString());
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "stub-backend"); t.setDaemon(true); return t; });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    // ------------------------------------------------------------------ start, stop, URLs

    /** Starts on 127.0.0.1 (port 0 = any free port) with the data in stubs/backend/data. */
    public static Backend start(int port) {
        return start(port, null);
    }

    /** Starts with the data files from {@code dataDir} (null = class path, then ./stubs/backend/data). */
    public static Backend start(int port, Path dataDir) {
        try {
            return new Backend(port, dataDir);
        } catch (IOException e) {
            throw new IllegalStateException("stub backend failed to start", e);
        }
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** Root URL, "http://127.0.0.1:PORT/". */
    public String url() { return "http://127.0.0.1:" + server.getAddress().getPort() + "/"; }
    /** Base URL for the app's Retrofit API (both AndroidLabelPair entries). */
    public String apiUrl() { return url() + "api/"; }
    /** Base of the sign-in service: authorize, token and logout are relative to it. */
    public String signInUrl() { return url() + "b2c/"; }
    /** Base of the NZ Post address service (suggest). */
    public String addressUrl() { return url() + "nzpost/"; }
    /** Base URL under which bill PDFs are served: {@code billPdfUrl() + invoiceDownloadId}. */
    public String billPdfUrl() { return apiUrl() + "bill/download/"; }
    /** Prefix of the return URLs the payment page redirects to ("…success?…" or "…failed?…"). */
    public synchronized String paymentReturnUrl() { return paymentReturnUrl != null ? paymentReturnUrl : url() + "pxpay/return/"; }

    public String loginEmail() { return signIn.email; }
    public String loginPassword() { return signIn.password; }

    // ------------------------------------------------------------------ test-facing controls

    /** Bodies received (as JSON text; form fields and, without a body, query parameters as a JSON object) at a path, e.g. "meterRead", "events/userVisit", "b2c/token", "pxpay/pay". */
    public synchronized List<String> received(String path) {
        String p = path.startsWith("/") ? path.substring(1) : path;
        if (p.startsWith("api/")) p = p.substring(4);
        return new ArrayList<>(received.getOrDefault(p, Collections.emptyList()));
    }

    /** Every request so far, as "VERB /path?query". */
    public synchronized List<String> requests() { return new ArrayList<>(requests); }

    /** The response now stored for a route, e.g. "GET meterRead/site-meters" (current account's variant first). */
    public synchronized String read(String route) {
        JsonElement e = data.resolve(route, null);
        return e == null ? null : GSON.toJson(data.present(e)).replace("{base}", url());
    }

    public synchronized void expireAccessTokens() { signIn.expireAccessTokens(); }
    public synchronized void revokeRefreshTokens() { signIn.revokeRefreshTokens(); }
    public synchronized void setAccessTokenLifetime(long seconds) { signIn.accessLifetimeSeconds = seconds; }

    /** SystemStatusModel JSON ({"outage":{…}} or {"mandatoryUpdate":{…}}); null or "{}" = all normal. */
    public synchronized void setSystemStatus(String json) {
        systemStatus = json == null || json.isBlank() ? new JsonObject() : JsonParser.parseString(json).getAsJsonObject();
    }

    /** Sets one of the examples in startup.json "systemStatusExamples": "outage" or "mandatoryUpdate". */
    public synchronized void setSystemStatusExample(String name) {
        systemStatus = data.extra.getAsJsonObject("systemStatusExamples").getAsJsonObject(name).deepCopy();
    }

    public synchronized void setPaymentReturnUrl(String prefix) { paymentReturnUrl = prefix; }

    /** Puts back the routes of data/{name}.json as loaded, so what was posted to them since is gone (e.g. "lpg"). */
    public synchronized void reset(String name) {
        try {
            JsonParser.parseString(Data.read(dataDir, name + ".json")).getAsJsonObject().getAsJsonObject("routes")
                    .entrySet().forEach(e -> data.routes.put(e.getKey(), e.getValue()));
        } catch (IOException e) {
            throw new IllegalStateException("stub backend data failed to load", e);
        }
    }

    /** Announces a feature (WhatsNew JSON) in notifications/newFeatures until the app marks the features seen. */
    public synchronized void addNewFeature(String json) {
        data.resolve("GET notifications/newFeatures", null).getAsJsonObject().getAsJsonArray("newFeatures").add(JsonParser.parseString(json));
    }

    /** The next call to "VERB path" answers with this status and an error body the app parses. */
    public synchronized void failNext(String route, int status, String type, String title) {
        failures.put(route, error(status, type, title));
    }

    /** A magic-link URL as the e-mail would carry: {@code scheme://oauth?code=…&state=…}. The state holds the verifier; the code is bound to it (PKCE S256) when one is given. */
    public synchronized String magicLink(String scheme, String verifier) {
        String code = signIn.issueCode(null, null, verifier == null ? null : SignIn.challengeOf(verifier, "S256"), "S256");
        JsonObject state = new JsonObject();
        state.addProperty("policy", "B2C_1A_signin_magiclink");
        if (verifier != null) state.addProperty("verifier", verifier);
        state.addProperty("impersonation", false);
        String st = Base64.getEncoder().encodeToString(GSON.toJson(state).getBytes(StandardCharsets.UTF_8));
        return SignIn.withParams(scheme + "://oauth", "code", code, "state", st);
    }

    /** Signs in without the web page (for tests that start signed in): returns TokenData JSON. */
    public synchronized String signInDirectly() {
        String code = signIn.issueCode(null, null, null, null);
        Map<String, String> p = new HashMap<>();
        p.put("grant_type", "authorization_code");
        p.put("code", code);
        return GSON.toJson(signIn.token(p)[1]);
    }

    // ------------------------------------------------------------------ HTTP plumbing

    private static final class Req {
        String method, path, body = "";
        Map<String, String> query = new TreeMap<>(), form = new LinkedHashMap<>();
        HttpExchange ex;
        JsonObject json() {
            try {
                JsonElement e = body.isBlank() ? null : JsonParser.parseString(body);
                if (e != null && e.isJsonObject()) return e.getAsJsonObject();
            } catch (RuntimeException ignored) { }
            JsonObject o = new JsonObject();
            form.forEach(o::addProperty);
            return o;
        }
        String param(String k) { return form.getOrDefault(k, query.get(k)); }
    }

    record Resp(int status, String type, byte[] body, Map<String, String> headers) {
        static Resp json(int status, JsonElement e) { return new Resp(status, "application/json; charset=utf-8", GSON.toJson(e).getBytes(StandardCharsets.UTF_8), new HashMap<>()); }
        static Resp html(int status, String s) { return new Resp(status, "text/html; charset=utf-8", s.getBytes(StandardCharsets.UTF_8), new HashMap<>()); }
        static Resp empty(int status) { return new Resp(status, null, new byte[0], new HashMap<>()); }
        static Resp redirect(String to) { Resp r = empty(302); r.headers.put("Location", to); return r; }
    }

    private void handle(HttpExchange ex) throws IOException {
        Resp resp;
        try {
            Req r = new Req();
            r.ex = ex;
            r.method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
            r.path = ex.getRequestURI().getRawPath().replaceFirst("^/+", "");
            r.path = URLDecoder.decode(r.path, StandardCharsets.UTF_8);
            parse(ex.getRequestURI().getRawQuery(), r.query);
            try (InputStream in = ex.getRequestBody()) { r.body = new String(in.readAllBytes(), StandardCharsets.UTF_8); }
            String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (ct.contains("x-www-form-urlencoded") || ct.contains("x-www-url-form-urlencoded")) parse(r.body, r.form);
            synchronized (this) {
                requests.add(r.method + " /" + r.path + (ex.getRequestURI().getRawQuery() == null ? "" : "?" + ex.getRequestURI().getRawQuery()));
                resp = route(r);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            resp = Resp.json(500, error(500, "/error/unknown_error", "Something went wrong on our side."));
        }
        resp.headers.forEach((k, v) -> ex.getResponseHeaders().add(k, v));
        if (resp.type != null) ex.getResponseHeaders().add("Content-Type", resp.type);
        byte[] body = resp.body;
        if (resp.type != null && resp.type.startsWith("application/json") || resp.type != null && resp.type.startsWith("text/html"))
            body = new String(body, StandardCharsets.UTF_8).replace("{base}", url()).getBytes(StandardCharsets.UTF_8);
        boolean noBody = body.length == 0 || "HEAD".equals(ex.getRequestMethod()) || resp.status == 204;
        ex.sendResponseHeaders(resp.status, noBody ? -1 : body.length);
        if (!noBody) try (OutputStream out = ex.getResponseBody()) { out.write(body); }
        ex.close();
    }

    private static void parse(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String kv : raw.split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8);
            into.put(k, i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
    }

    static JsonObject error(int status, String type, String title) {
        JsonObject e = new JsonObject();
        e.addProperty("type", type);
        e.addProperty("title", title);
        e.addProperty("status", status);
        JsonObject o = new JsonObject();
        o.add("error", e);
        return o;
    }

    private void record(String path, Req r) {
        JsonObject o = r.json();
        if (o.size() == 0 && r.body.isBlank()) r.query.forEach(o::addProperty);
        String text = !r.body.isBlank() && r.form.isEmpty() && !r.body.trim().startsWith("{") ? r.body : GSON.toJson(o);
        received.computeIfAbsent(path, k -> new ArrayList<>()).add(text);
    }

    private Resp route(Req r) {
        String p = r.path;
        if (p.startsWith("api/")) return api(r, p.substring(4));
        if (p.startsWith("b2c/")) return b2c(r, p.substring(4));
        if (p.startsWith("nzpost/")) {
            if (!addressTokens.contains(bearer(r))) return Resp.json(401, error(401, "/error/unauthorized", "Address service token missing or unknown."));
            if (p.equals("nzpost/suggest")) return Resp.json(200, suggest(r.query.getOrDefault("q", "")));
            return Resp.json(404, error(404, "/error/not_found", "No such address service path."));
        }
        if (p.startsWith("pxpay/")) return pxpay(r, p.substring(6));
        if (p.startsWith("img/")) return new Resp(200, "image/png", Pages.png(p), new HashMap<>());
        if (p.isEmpty()) return Resp.html(200, Pages.html("Stand-in backend", "<p>Stand-in backend. API at <code>" + apiUrl() + "</code>, sign-in at <code>" + signInUrl() + "</code>.</p>"));
        return Resp.json(404, error(404, "/error/not_found", "Not found: " + p));
    }

    private static String bearer(Req r) {
        String h = r.ex.getRequestHeaders().getFirst("Authorization");
        return h != null && h.regionMatches(true, 0, "Bearer ", 0, 7) ? h.substring(7).trim() : null;
    }

    // ------------------------------------------------------------------ sign-in (/b2c/)

    private Resp b2c(Req r, String p) {
        switch (p) {
            case "authorize": {
                if (r.method.equals("GET")) return Resp.html(200, signIn.authorizePage(r.query, signInUrl() + "authorize", null));
                Map<String, String> all = new HashMap<>(r.query);
                all.putAll(r.form);
                record("b2c/authorize", maskPassword(r));
                if (!signIn.checkPassword(all.get("email"), all.get("password"))) {
                    String msg = signIn.email.equalsIgnoreCase(String.valueOf(all.get("email")).trim())
                            ? "Your password is incorrect." : "We can't seem to find your account.";
                    return Resp.html(200, signIn.authorizePage(all, signInUrl() + "authorize", msg));
                }
                String code = signIn.issueCode(all.get("client_id"), all.get("redirect_uri"), all.get("code_challenge"), all.get("code_challenge_method"));
                return Resp.redirect(SignIn.withParams(all.getOrDefault("redirect_uri", url()), "code", code, "state", all.get("state")));
            }
            case "token": {
                Map<String, String> all = new HashMap<>(r.query);
                all.putAll(r.form);
                record("b2c/token", r);
                Object[] res = signIn.token(all);
                return Resp.json((Integer) res[0], (JsonElement) res[1]);
            }
            case "logout": {
                record("b2c/logout", r);
                signIn.revokeAll(); // one customer: signing out ends every session
                return Resp.html(200, Pages.html("Signed out", "<p id=\"signedOut\">You have signed out.</p>"));
            }
            default:
                return Resp.json(404, error(404, "/error/not_found", "Not found: b2c/" + p));
        }
    }

    private static Req maskPassword(Req r) {
        Req c = new Req();
        c.body = "";
        c.query = r.query;
        c.form = new LinkedHashMap<>(r.form);
        if (c.form.containsKey("password")) c.form.put("password", "***");
        return c;
    }

    // ------------------------------------------------------------------ the API (/api/)

    private Resp api(Req r, String p) {
        String route = r.method + " " + p;
        if (p.equals("systemStatus")) return Resp.json(200, systemStatus);
        if (systemStatus.has("outage") && !systemStatus.get("outage").isJsonNull()) {
            Resp o = Resp.json(503, systemStatus);
            o.headers.put("X-System-Status", "outage");
            return o;
        }
        if (!signIn.validAccess(bearer(r))) {
            Resp u = Resp.json(401, error(401, "/error/unauthorized", "Your session has expired. Please sign in again."));
            u.headers.put("WWW-Authenticate", "Bearer error=\"invalid_token\"");
            return u;
        }
        if (!r.method.equals("GET")) record(p, r);
        JsonObject fail = failures.remove(route);
        if (fail != null) return Resp.json(fail.getAsJsonObject("error").get("status").getAsInt(), fail);
        Resp resp = apiCall(r, p, route);
        if (systemStatus.has("mandatoryUpdate") && !systemStatus.get("mandatoryUpdate").isJsonNull())
            resp.headers.put("X-System-Status", "mandatoryUpdate");
        return resp;
    }

    private Resp apiCall(Req r, String p, String route) {
        JsonObject b = r.json();
        String acct = data.selected;
        switch (route) {
            case "POST drd/user/site":
                data.select(str(b, "billingAccountId"), str(b, "siteId"));
                return Resp.empty(204);
            case "DELETE drd/user/site":
                data.select(data.extra.get("defaultBillingAccountId").getAsString(), null);
                return Resp.empty(204);
            case "POST profile":
                data.select(str(b, "selectedBillingAccountId"), str(b, "selectedSiteId"));
                return Resp.empty(204);
            case "POST drd/allPlatforms/updateFlag": {
                JsonObject init = data.resolve("GET drd/initialize", null).getAsJsonObject();
                String flag = str(b, "flagName");
                if (flag == null) return Resp.json(400, error(400, "/error/update_flag/missing_flag", "flagName is required."));
                init.addProperty(flag, true);
                return Resp.empty(204);
            }
            case "POST profile/newFeaturesSeen":
                data.resolve("GET notifications/newFeatures", null).getAsJsonObject().add("newFeatures", new JsonArray());
                return Resp.empty(204);
            case "POST usage/changeMetric":
                data.metric = str(b, "selectedMetric");
                return Resp.empty(204);
            case "GET nzPost/token": {
                JsonObject t = data.resolve(route, null).getAsJsonObject().deepCopy();
                String tok = signIn.random("nzp-");
                addressTokens.add(tok);
                t.addProperty("access_token", tok);
                return Resp.json(200, t);
            }
            case "GET suggest":
                return Resp.json(200, suggest(r.query.getOrDefault("q", "")));
            case "POST offer/alraVo":
                return Resp.json(200, offers(b));
            case "GET supplyPoint/registrySupplyPoints":
                return Resp.json(200, registry(r.query.getOrDefault("dpId", "")));
            case "POST meterRead":
                return Changes.meterRead(data, b);
            case "GET lpg/deliveryHistory":
                return Resp.json(200, Changes.history(data, r.query));
            case "POST lpg/placeOrder":
                return Changes.placeOrder(data, b, () -> "LPG-ORD-" + (counter++));
            case "POST profile/userPreferences/updateCommunicationEmails":
                return Changes.email(data, b);
            case "POST profile/userPreferences/updateEmailPermissions":
                return Changes.permissions(data, b);
            case "POST profile/updatePostalAddress":
                return Changes.postal(data, b);
            case "POST profile/user":
            case "PUT profile/user":
                return Changes.editEntry(data, b);
            case "DELETE profile/login":
                signIn.revokeAll();
                return Resp.empty(204);
            case "POST feedback": {
                if (str(b, "message") == null || str(b, "message").isBlank())
                    return Resp.json(400, error(400, "/error/feedback/empty_message", "Please enter your feedback."));
                return Resp.json(200, data.resolve(route, null));
            }
            case "POST alraVo/request": {
                JsonObject res = data.resolve(route, null).getAsJsonObject().deepCopy();
                res.addProperty("referenceId", "MH-" + (counter++));
                for (String k : new String[] {"movingOutAddress", "movingOutDate", "movingInAddress", "movingInDate", "addressId"})
                    if (b.has(k)) res.add(k, b.get(k));
                return Resp.json(200, res);
            }
            case "POST refund/create":
            case "POST refund/createDirectDebit":
                return Changes.refund(data, b, route.endsWith("create"));
            case "POST calreTra/requestExtension": {
                JsonObject bill = data.resolve("GET bill/summary", null).getAsJsonObject();
                JsonObject prompt = bill.getAsJsonObject("calreTraPrompt");
                if (prompt == null || !prompt.get("isAvailable").getAsBoolean())
                    return Resp.json(400, error(400, "/error/calretra/not_available", "A payment extension isn't available for this bill."));
                prompt.addProperty("isAvailable", false);
                JsonElement npa = data.resolve("GET bill/commonSummary", null);
                if (npa != null && npa.getAsJsonObject().has("calreTraPrompt")) npa.getAsJsonObject().getAsJsonObject("calreTraPrompt").addProperty("isAvailable", false);
                return Resp.json(200, data.resolve(route, null));
            }
            case "POST payment/feeRate":
                return Resp.json(200, Changes.fee(data, decimal(b)));
            case "POST payment/requestPaymentUrl":
            case "POST payment/recurring/credit-card": {
                boolean bill = route.contains("requestPaymentUrl");
                double amt = bill ? amount(b) : 0;
                if (bill && (amt < 1 || amt > 10000))
                    return Resp.json(400, error(400, "/error/payment/invalid_amount", "Enter an amount between $1.00 and $10,000.00."));
                Payment pay = new Payment();
                pay.ref = "PXP" + (counter++) + signIn.random("").substring(0, 6).replaceAll("[^A-Za-z0-9]", "x");
                pay.purpose = bill ? "bill" : "autopay";
                pay.accountId = acct;
                pay.amount = amt;
                pay.savedCard = bill && b.has("payWithSavedCard") && b.get("payWithSavedCard").getAsBoolean() && Changes.savedCard(data) != null;
                payments.put(pay.ref, pay);
                JsonObject o = new JsonObject();
                o.addProperty("url", url() + "pxpay/pay?ref=" + pay.ref);
                o.addProperty("reference", pay.ref);
                return Resp.json(200, o);
            }
            case "PUT payment/recurring/credit-card":
                if (Changes.savedCard(data) == null)
                    return Resp.json(400, error(400, "/error/unknown_error", "Save a card first."));
                Changes.setRecurring(data, "creditDebitCard", "Your saved card is charged on each due date.");
                return Resp.empty(204);
            case "POST savedCard": {
                Payment pay = payments.get(str(b, "paymentReferenceId"));
                if (pay == null || !pay.status.equals("approved") || pay.last4 == null)
                    return Resp.json(400, error(400, "/error/saved_card/unknown_payment", "We couldn't find that payment."));
                Changes.saveCard(data, pay.last4, pay.cardType, pay.holder, pay.expiry);
                return Resp.empty(200);
            }
            case "GET savedCard/cardSetup": {
                if (Changes.savedCard(data) == null)
                    return Resp.json(404, error(404, "/error/saved_card/not_found", "You have no saved card."));
                // The card is replaced on the Payment Express page: each setup read starts a card check there.
                Payment pay = new Payment();
                pay.ref = "PXP" + (counter++) + signIn.random("").substring(0, 6).replaceAll("[^A-Za-z0-9]", "x");
                pay.purpose = "card";
                pay.accountId = acct;
                payments.put(pay.ref, pay);
                JsonObject setup = data.resolve(route, null).getAsJsonObject().deepCopy();
                setup.addProperty("paymentUrl", url() + "pxpay/pay?ref=" + pay.ref);
                setup.addProperty("paymentReferenceId", pay.ref);
                return Resp.json(200, data.present(setup));
            }
            case "DELETE savedCard/delete":
                Changes.saveCard(data, null, null, null, null);
                return Resp.json(200, data.resolve(route, null));
            case "POST payment/recurring/direct-debit":
                return Changes.directDebit(data, b);
            case "DELETE payment/recurring":
                Changes.setRecurring(data, null, "You don't have automatic payments set up.");
                return Resp.json(200, data.resolve(route, null));
            default:
        }
        if (route.startsWith("GET bill/download/")) {
            String id = p.substring("bill/download/".length());
            JsonElement text = data.extra.getAsJsonObject("invoices").get(id);
            if (text == null) return Resp.json(404, error(404, "/error/bill/not_found", "We couldn't find that bill."));
            List<String> lines = new ArrayList<>(List.of(text.getAsString().split("\\s*\\|\\s*")));
            byte[] pdf = Pages.pdf("Tax invoice " + id, lines);
            Resp res = new Resp(200, "application/pdf", pdf, new HashMap<>());
            res.headers.put("Content-Disposition", "attachment; filename=\"" + id + ".pdf\"");
            return res;
        }
        JsonElement e = data.resolve(route, r.query);
        if (e != null) return Resp.json(200, data.present(e));
        if (!r.method.equals("GET")) return Resp.empty(204); // events and other calls that only need recording
        return Resp.json(404, error(404, "/error/not_found", "No data for " + route));
    }

    private static String str(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : null;
    }

    private static double amount(JsonObject b) {
        return decimal(b).doubleValue();
    }

    /** The amount sent, with the digits after the point as sent ("2" stays 2, "23.40" stays 23.40). */
    private static java.math.BigDecimal decimal(JsonObject b) {
        try {
            return new java.math.BigDecimal(String.valueOf(str(b, "amount")).replace("$", "").replace(",", "").trim());
        } catch (NumberFormatException e) {
            return java.math.BigDecimal.ZERO;
        }
    }

    /**
     * Unlike a real address service, results come only from the addressBook entries in the loaded
     * data. An entry is kept when its lowercased FullAddress contains every word of the query,
     * split on spaces and commas, and a blank query returns an empty list.
     */
    private JsonObject suggest(String q) {
        JsonArray out = new JsonArray();
        String[] words = q.toLowerCase(Locale.ROOT).trim().split("[\\s,]+");
        for (JsonElement a : data.extra.getAsJsonArray("addressBook")) {
            String full = a.getAsJsonObject().get("FullAddress").getAsString().toLowerCase(Locale.ROOT);
            boolean all = !q.isBlank();
            for (String w : words) all &= full.contains(w);
            if (all) out.add(a.deepCopy());
        }
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        o.add("addresses", out);
        return o;
    }

    /**
     * Registry lookups search the same addressBook data rather than a real supply point registry,
     * keeping the entries whose DPID equals dpId exactly. An unknown or empty dpId returns an
     * empty foundAddresses list.
     */
    private JsonObject registry(String dpId) {
        JsonArray found = new JsonArray();
        for (JsonElement a : data.extra.getAsJsonArray("addressBook")) {
            JsonObject ad = a.getAsJsonObject();
            if (!ad.get("DPID").getAsString().equals(dpId)) continue;
            JsonObject f = new JsonObject();
            f.add("address", ad.get("FullAddress"));
            f.add("addressId", ad.get("DPID"));
            f.add("energyTypesSelected", ad.get("energyTypesSelected"));
            f.add("energyTypesAvailable", ad.get("energyTypesAvailable"));
            found.add(f);
        }
        JsonObject o = new JsonObject();
        o.add("foundAddresses", found);
        return o;
    }

    /** The move offers whose energy types the request names: electricity and gas by their ICP, LPG always. */
    private JsonObject offers(JsonObject b) {
        java.util.Set<String> named = new java.util.HashSet<>();
        if (b.has("energyTypes"))
            for (JsonElement e : b.getAsJsonArray("energyTypes")) {
                String type = str(e.getAsJsonObject(), "type"), icp = str(e.getAsJsonObject(), "ICPIdentifier");
                if ("LPG".equals(type) || icp != null && !icp.isBlank()) named.add(type);
            }
        JsonObject o = data.resolve("POST offer/alraVo", null).getAsJsonObject().deepCopy();
        JsonArray kept = new JsonArray();
        for (JsonElement offer : o.getAsJsonArray("alraVoOffers")) {
            boolean all = true;
            for (JsonElement t : offer.getAsJsonObject().getAsJsonArray("energyType")) all &= named.contains(t.getAsString());
            if (all) kept.add(offer);
        }
        o.add("alraVoOffers", kept);
        return o;
    }

    // ------------------------------------------------------------------ Payment Express (/pxpay/)

    private Resp pxpay(Req r, String p) {
        if (p.startsWith("return/"))
            return Resp.html(200, Pages.html("Payment", "<p id=\"result\">" + (p.contains("failed") ? "Payment failed." : "Payment complete.") + "</p>"));
        if (!p.equals("pay")) return Resp.json(404, error(404, "/error/not_found", "Not found: pxpay/" + p));
        Payment pay = payments.get(r.param("ref"));
        if (pay == null) return Resp.html(404, Pages.html("Payment", "<p class=\"error\">This payment link is not valid.</p>"));
        String amountText = pay.purpose.equals("bill") ? String.format("$%.2f", pay.amount) : pay.purpose.equals("card") ? "$0.00 (card check)" : "$0.00 (card check for automatic payments)";
        JsonObject saved = Changes.savedCard(data);
        String savedText = pay.savedCard && saved != null ? Pages.cardName(saved.get("issuerType").getAsString()) + " ending " + saved.get("number").getAsString().replaceAll(".*(\\d{4})$", "$1") : null;
        // A payment link can be submitted only once. After the first POST moves the status away
        // from pending, any later request just shows the page with an "already processed" message
        // and changes nothing.
        if (r.method.equals("GET") || !pay.status.equals("pending"))
            return Resp.html(200, Pages.paymentPage(url() + "pxpay/pay", pay.ref, amountText, savedText,
                    pay.status.equals("pending") ? null : "This payment has already been processed."));
        Req masked = maskCard(r);
        record("pxpay/pay", masked);
        String ret = paymentReturnUrl();
        if ("cancel".equals(r.param("action"))) {
            pay.status = "cancelled";
            return Resp.redirect(SignIn.withParams(ret + "failed", "ref", pay.ref, "reason", "cancelled"));
        }
        if (savedText == null) {
            String card = String.valueOf(r.param("cardNumber")).replaceAll("[\\s-]", "");
            String expiry = String.valueOf(r.param("expiry")).trim();
            String err = null;
            // No card is charged, unlike a real gateway, which asks the card's issuer. A card
            // passes if its number passes the Luhn check, its CVC has three or four digits and its
            // number is not listed in declinedCardNumbers. The MM/YY expiry is also accepted until
            // the first day of the following month in New Zealand time; for example, 05/24 is
            // refused from 2 June 2024.
            if (!Pages.luhn(card)) err = "Check your card number.";
            else if (!expiry.matches("(0[1-9]|1[0-2])/\\d{2}") || LocalDate.of(2000 + Integer.parseInt(expiry.substring(3)), Integer.parseInt(expiry.substring(0, 2)), 1)
                    .plusMonths(1).isBefore(LocalDate.now(NZ))) err = "Check the expiry date (MM/YY).";
            else if (!String.valueOf(r.param("cvc")).matches("\\d{3,4}")) err = "Check the CVC.";
            if (err != null) return Resp.html(200, Pages.paymentPage(url() + "pxpay/pay", pay.ref, amountText, null, err));
            boolean declined = false;
            for (JsonElement d : data.extra.getAsJsonArray("declinedCardNumbers")) declined |= d.getAsString().equals(card);
            if (declined) {
                pay.status = "declined";
                return Resp.redirect(SignIn.withParams(ret + "failed", "ref", pay.ref, "reason", "declined"));
            }
            pay.last4 = card.substring(card.length() - 4);
            pay.cardType = Pages.cardType(card);
            pay.holder = r.param("cardHolder");
            pay.expiry = expiry;
        }
        pay.status = "approved";
        // Approval only changes the data held in memory. A bill payment is added to the stored
        // payments, a card check replaces the saved card, and an AutoPay check switches the
        // recurring payment to credit card.
        if (pay.purpose.equals("bill")) Changes.recordPayment(data, pay.accountId, pay.amount, savedText != null ? savedText : Pages.cardName(pay.cardType) + " ending " + pay.last4);
        // A card checked from the saved card's update replaces the saved card.
        else if (pay.purpose.equals("card")) Changes.saveCard(data, pay.last4, pay.cardType, pay.holder, pay.expiry);
        // The gateway tells the retailer of an approved AutoPay card, which is then charged on each due date.
        else Changes.setRecurring(data, "creditDebitCard", "Your " + Pages.cardName(pay.cardType) + " ending " + pay.last4 + " is charged on each due date.");
        return Resp.redirect(SignIn.withParams(ret + "success", "ref", pay.ref, "result", "approved"));
    }

    private static Req maskCard(Req r) {
        Req c = new Req();
        c.body = "";
        c.query = r.query;
        c.form = new LinkedHashMap<>(r.form);
        String card = c.form.get("cardNumber");
        if (card != null) c.form.put("cardNumber", card.replaceAll("[\\s-]", "").replaceAll("\\d(?=\\d{4})", "*"));
        if (c.form.containsKey("cvc")) c.form.put("cvc", "***");
        return c;
    }

    static String nextWorkingDay(int days) {
        LocalDate d = LocalDate.now(NZ);
        while (days > 0) {
            d = d.plusDays(1);
            if (d.getDayOfWeek() != DayOfWeek.SATURDAY && d.getDayOfWeek() != DayOfWeek.SUNDAY) days--;
        }
        return d.toString();
    }

    // ------------------------------------------------------------------ data kept in memory

    /** Routes and extra data loaded from the JSON files, plus the selected account. */
    static final class Data {
        final Map<String, JsonElement> routes = new LinkedHashMap<>();
        final JsonObject extra = new JsonObject();
        final Map<String, String> siteToAccount = new LinkedHashMap<>();
        String selected;
        String metric;

        static Data load(Path dir) throws IOException {
            Data d = new Data();
            for (String name : DATA_FILES) {
                String text = read(dir, name + ".json");
                JsonObject o = JsonParser.parseString(text).getAsJsonObject();
                o.getAsJsonObject("routes").entrySet().forEach(e -> d.routes.put(e.getKey(), e.getValue()));
                o.entrySet().forEach(e -> { if (!e.getKey().equals("routes") && !e.getKey().equals("_about")) d.extra.add(e.getKey(), e.getValue()); });
            }
            for (JsonElement a : d.extra.getAsJsonArray("accounts"))
                d.siteToAccount.put(a.getAsJsonObject().get("siteId").getAsString(), a.getAsJsonObject().get("billingAccountId").getAsString());
            d.selected = d.extra.get("defaultBillingAccountId").getAsString();
            return d;
        }

        private static String read(Path dir, String file) throws IOException {
            if (dir != null) return Files.readString(dir.resolve(file));
            String prop = System.getProperty("stubs.backend.data");
            if (prop != null) return Files.readString(Path.of(prop, file));
            for (String res : new String[] {"stubs/backend/data/" + file, "data/" + file}) {
                InputStream in = Backend.class.getClassLoader().getResourceAsStream(res);
                if (in != null) try (in) { return new String(in.readAllBytes(), StandardCharsets.UTF_8); }
            }
            for (Path p : new Path[] {Path.of("stubs/backend/data", file), Path.of("data", file), Path.of("../data", file)})
                if (Files.exists(p)) return Files.readString(p);
            throw new IOException("stub backend data file not found: " + file + " (pass a directory or set -Dstubs.backend.data)");
        }

        /** A known site selects its own account (a property picked from another account's list); else the account named. */
        void select(String account, String site) {
            if (site != null && siteToAccount.containsKey(site)) selected = siteToAccount.get(site);
            else if (account != null && siteToAccount.containsValue(account)) selected = account;
        }

        String selectedSite() {
            for (Map.Entry<String, String> e : siteToAccount.entrySet()) if (e.getValue().equals(selected)) return e.getKey();
            return null;
        }

        /** The stored element for "VERB path": exact query, then the selected account's variant, then the plain route, then {param} templates. */
        JsonElement resolve(String route, Map<String, String> query) {
            return resolve(route, query, selected);
        }

        JsonElement resolve(String route, Map<String, String> query, String account) {
            List<String> keys = new ArrayList<>();
            if (query != null && !query.isEmpty()) {
                StringBuilder q = new StringBuilder();
                new TreeMap<>(query).forEach((k, v) -> q.append(q.length() == 0 ? "?" : "&").append(k).append('=').append(v));
                keys.add(route + q + "@" + account);
                keys.add(route + q);
            }
            keys.add(route + "@" + account);
            keys.add(route);
            for (String k : keys) if (routes.containsKey(k)) return routes.get(k);
            for (Map.Entry<String, JsonElement> e : routes.entrySet()) {
                if (!e.getKey().contains("{") || e.getKey().contains("@")) continue;
                String regex = java.util.regex.Pattern.quote(e.getKey()).replaceAll("\\{[^}]+}", "\\\\E[^/?]+\\\\Q");
                if (route.matches(regex)) return e.getValue();
            }
            return null;
        }

        /** A copy for the wire: isSelected follows the selected account/site; selectedMetric follows usage/changeMetric. */
        JsonElement present(JsonElement e) {
            JsonElement c = e.deepCopy();
            walk(c, selectedSite());
            return c;
        }

        private void walk(JsonElement e, String site) {
            if (e.isJsonArray()) { for (JsonElement x : e.getAsJsonArray()) walk(x, site); return; }
            if (!e.isJsonObject()) return;
            JsonObject o = e.getAsJsonObject();
            if (o.has("isSelected")) {
                for (String k : new String[] {"id", "siteId", "billingAccountId"}) {
                    JsonElement v = o.get(k);
                    if (v == null || !v.isJsonPrimitive()) continue;
                    String id = v.getAsString();
                    if (siteToAccount.containsValue(id)) { o.addProperty("isSelected", id.equals(selected)); break; }
                    if (siteToAccount.containsKey(id)) { o.addProperty("isSelected", id.equals(site)); break; }
                }
            }
            if (metric != null && o.has("selectedMetric")) o.addProperty("selectedMetric", metric);
            for (Map.Entry<String, JsonElement> en : o.entrySet()) walk(en.getValue(), site);
        }

        /** Every stored variant (all accounts) of a route, for edits that apply to the customer as a whole. */
        List<JsonObject> all(String route) {
            List<JsonObject> out = new ArrayList<>();
            for (Map.Entry<String, JsonElement> e : routes.entrySet())
                if ((e.getKey().equals(route) || e.getKey().startsWith(route + "@")) && e.getValue().isJsonObject()) out.add(e.getValue().getAsJsonObject());
            return out;
        }
    }

    // ------------------------------------------------------------------ command line

    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Backend b = args.length > 1 ? start(port, Path.of(args[1])) : start(port);
        System.out.println("Stand-in backend at " + b.url() + " (API " + b.apiUrl() + ", sign-in " + b.signInUrl()
                + "). Sign in as " + b.loginEmail() + " / " + b.loginPassword());
        Thread.currentThread().join();
    }

    static Resp ok(JsonElement e) { return Resp.json(200, e); }
    static Resp bad(String type, String title) { return Resp.json(400, error(400, type, title)); }
    static Resp none() { return Resp.empty(204); }
    static Gson gson() { return GSON; }
}
