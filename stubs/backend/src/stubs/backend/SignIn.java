// Stand-in for the B2C-like sign-in service the app can't reach here (stubs/backend): an
// authorize page, a token endpoint (authorization_code with optional PKCE, refresh_token) and
// logout. Not the real service; tokens are random strings kept in memory.
package stubs.backend;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

final class SignIn {

    private record Code(String clientId, String redirectUri, String challenge, String method, long expiresAt) {}

    private final SecureRandom random = new SecureRandom();
    private final Map<String, Code> codes = new HashMap<>();
    private final Map<String, Long> accessTokens = new HashMap<>(); // token -> expiry (ms)
    private final Map<String, Boolean> refreshTokens = new HashMap<>(); // token -> still valid
    final String email;
    final String password;
    final String name;
    long accessLifetimeSeconds = 3600;

    SignIn(String email, String password, String name) {
        this.email = email;
        this.password = password;
        this.name = name;
    }

    String random(String prefix) {
        byte[] b = new byte[24];
        random.nextBytes(b);
        return prefix + Base64.getUrlEncoder().withoutPadding().encodeToString(b);
    }

    boolean validAccess(String token) {
        Long exp = token == null ? null : accessTokens.get(token);
        return exp != null && exp > System.currentTimeMillis();
    }

    void expireAccessTokens() {
        accessTokens.replaceAll((k, v) -> 0L);
    }

    void revokeRefreshTokens() {
        refreshTokens.replaceAll((k, v) -> false);
    }

    void revokeAll() {
        expireAccessTokens();
        revokeRefreshTokens();
    }

    /** Issues a one-time code, as the authorize page or a magic link would. */
    String issueCode(String clientId, String redirectUri, String challenge, String method) {
        String code = random("code-");
        codes.put(code, new Code(clientId, redirectUri, blankToNull(challenge), method, System.currentTimeMillis() + 600_000));
        return code;
    }

    boolean checkPassword(String user, String pass) {
        return email.equalsIgnoreCase(user == null ? "" : user.trim()) && password.equals(pass);
    }

    /** The authorize page: a plain form that posts back here. */
    String authorizePage(Map<String, String> q, String action, String error) {
        StringBuilder hidden = new StringBuilder();
        for (String k : new String[] {"p", "client_id", "redirect_uri", "state", "scope", "response_type",
                "response_mode", "code_challenge", "code_challenge_method", "platform", "deviceId"}) {
            if (q.get(k) != null) hidden.append("<input type=\"hidden\" name=\"").append(k).append("\" value=\"")
                    .append(Pages.esc(q.get(k))).append("\">\n");
        }
        String cancel = Pages.esc(withParams(q.getOrDefault("redirect_uri", ""), "error", "access_denied",
                "error_description", "AADB2C90091: The user has cancelled entering self-asserted information.",
                "state", q.get("state")));
        return Pages.html("Sign in",
                "<h1>Sign in</h1>\n"
                        + (error == null ? "" : "<p id=\"error\" class=\"error\" role=\"alert\">" + Pages.esc(error) + "</p>\n")
                        + "<form id=\"signin\" method=\"post\" action=\"" + Pages.esc(action) + "\">\n" + hidden
                        + "<label>Email address<input id=\"email\" name=\"email\" type=\"email\" value=\""
                        + Pages.esc(q.getOrDefault("email", "")) + "\"></label>\n"
                        + "<label>Password<input id=\"password\" name=\"password\" type=\"password\"></label>\n"
                        + "<button id=\"next\" type=\"submit\">Sign in</button>\n</form>\n"
                        + "<p><a id=\"cancel\" href=\"" + cancel + "\">Cancel</a></p>");
    }

    /** POST token. Returns [status, json]. */
    Object[] token(Map<String, String> p) {
        String grant = p.getOrDefault("grant_type", "");
        if (grant.equals("authorization_code")) {
            Code c = codes.remove(p.getOrDefault("code", ""));
            if (c == null || c.expiresAt < System.currentTimeMillis())
                return fail("invalid_grant", "AADB2C90080: The provided grant has expired. Please re-authenticate and try again.");
            if (p.get("client_id") != null && c.clientId != null && !c.clientId.equals(p.get("client_id")))
                return fail("invalid_client", "AADB2C90081: The specified client_id does not match the one the code was issued to.");
            if (p.get("redirect_uri") != null && c.redirectUri != null && !c.redirectUri.equals(p.get("redirect_uri")))
                return fail("invalid_request", "AADB2C90006: The redirect URI provided in the request does not match the one the code was issued to.");
            String verifier = blankToNull(p.get("code_verifier"));
            if (c.challenge != null) {
                if (verifier == null || !c.challenge.equals(challengeOf(verifier, c.method)))
                    return fail("invalid_grant", "AADB2C90183: The supplied code_verifier is invalid.");
            }
            return new Object[] {200, tokens()};
        }
        if (grant.equals("refresh_token")) {
            String rt = p.getOrDefault("refresh_token", "");
            if (!Boolean.TRUE.equals(refreshTokens.get(rt)))
                return fail("invalid_grant", "AADB2C90129: The provided grant has been revoked. Please reauthenticate and try again.");
            return new Object[] {200, tokens()};
        }
        return fail("unsupported_grant_type", "AADB2C90086: The supplied grant_type is not supported.");
    }

    private JsonObject tokens() {
        String at = random("at-"), rt = random("rt-");
        accessTokens.put(at, System.currentTimeMillis() + accessLifetimeSeconds * 1000);
        refreshTokens.put(rt, true);
        JsonObject o = new JsonObject();
        o.addProperty("access_token", at);
        o.addProperty("token_type", "Bearer");
        o.addProperty("expires_in", (int) accessLifetimeSeconds);
        o.addProperty("refresh_token", rt);
        return o;
    }

    private static Object[] fail(String error, String description) {
        JsonObject o = new JsonObject();
        o.addProperty("error", error);
        o.addProperty("error_description", description);
        return new Object[] {400, o};
    }

    static String challengeOf(String verifier, String method) {
        // A missing or unrecognised method is hashed as S256 here, whereas RFC 7636 treats an
        // absent code_challenge_method as plain.
        if ("plain".equalsIgnoreCase(method)) return verifier;
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest(verifier.getBytes(StandardCharsets.US_ASCII));
            return Base64.getUrlEncoder().withoutPadding().encodeToString(d);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String withParams(String base, String... kv) {
        StringBuilder sb = new StringBuilder(base);
        char sep = base.contains("?") ? '&' : '?';
        for (int i = 0; i + 1 < kv.length; i += 2) {
            if (kv[i + 1] == null) continue;
            sb.append(sep).append(kv[i]).append('=').append(java.net.URLEncoder.encode(kv[i + 1], StandardCharsets.UTF_8));
            sep = '&';
        }
        return sb.toString();
    }

    private static String blankToNull(String s) {
        return s == null || s.isBlank() ? null : s;
    }
}
