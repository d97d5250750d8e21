// Part of the backend stand-in (stubs/server): login, session refresh, mail codes, login password.
package com.fendavia.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.regex.Pattern;

/**
 * LoginApi: {@code system/auth/login/{password,mail,google}}, {@code system/auth/refresh},
 * {@code system/mail/send/{mail}}, {@code system/bind/password/update}. Every login answers the
 * app's {@code LoginResponse}. (The app declares no logout endpoint; it just drops its session.)
 */
public final class AuthApi {
    private AuthApi() {}

    static final Pattern MAIL = Pattern.compile("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$");
    /** AppConfig.PASSWORD_MIN_LENGTH..PASSWORD_MAX_LENGTH */
    static final int PASSWORD_MIN = 8;
    static final int PASSWORD_MAX = 16;

    public static void register(Router r, State s) {
        r.get("system/mail/send/{mail}", req -> {
            String mail = req.pathVar("mail").trim();
            if (!MAIL.matcher(mail).matches()) {
                throw new ApiError(Codes.MAIL_INVALID, "Please enter a valid email address");
            }
            s.issueMailCode(mail);
            return null;
        });

        r.post("system/auth/login/mail", req -> {
            JsonObject b = req.bodyObject();
            String mail = Json.requireStr(b, "mail").trim();
            String code = Json.requireStr(b, "code");
            if (!MAIL.matcher(mail).matches()) {
                throw new ApiError(Codes.MAIL_INVALID, "Please enter a valid email address");
            }
            Account a;
            synchronized (s) {
                s.consumeMailCode(mail, code);
                a = s.accountByMail(mail);
                if (a == null) a = s.createAccount(mail);   // sign-up on first mail login
            }
            return login(s, req, a);
        });

        r.post("system/auth/login/password", req -> {
            JsonObject b = req.bodyObject();
            Long userId = Json.lng(b, "userId");
            String password = Json.str(b, "password");
            Account a = userId == null ? null : s.account(userId);
            synchronized (s) {
                if (a == null || a.password == null || password == null || !a.password.equals(password)) {
                    throw new ApiError(Codes.LOGIN_FAILED, "Incorrect account ID or password");
                }
            }
            return login(s, req, a);
        });

        r.get("system/auth/login/google", req -> {
            JsonObject claims = googleClaims(req.requireQuery("credential"));
            String sub = Json.str(claims, "sub");
            String email = Json.str(claims, "email");
            String name = Json.str(claims, "name");
            if (sub == null || sub.isBlank()) {
                throw new ApiError(Codes.GOOGLE_CREDENTIAL_INVALID, "Google sign-in failed: no account id");
            }
            Account a;
            synchronized (s) {
                a = s.accountByGoogleSub(sub);
                if (a == null && email != null) {
                    a = s.accountByMail(email);   // same mail: link Google to that account
                }
                if (a == null) {
                    a = s.createAccount(email);
                    if (name != null && !name.isBlank()) a.nickname = name.trim();
                }
                a.googleSub = sub;
            }
            return login(s, req, a);
        });

        r.get("system/auth/refresh", req -> {
            String token = req.token();
            if (token == null) throw ApiError.unauthorized();
            State.Session session = s.refreshSession(token);
            return loginResponse(s, session, s.requireAccount(session.userId));
        });

        r.post("system/bind/password/update", req -> {
            JsonObject b = req.bodyObject();
            String mail = Json.requireStr(b, "mail").trim();
            String code = Json.requireStr(b, "code");
            String password = Json.requireStr(b, "password");
            if (password.length() < PASSWORD_MIN || password.length() > PASSWORD_MAX) {
                throw new ApiError(Codes.PASSWORD_INVALID,
                        "The password must be " + PASSWORD_MIN + "-" + PASSWORD_MAX + " characters");
            }
            Long caller = req.optionalUserId();
            synchronized (s) {
                Account a = s.accountByMail(mail);
                if (a == null || (caller != null && caller != a.id)) {
                    throw new ApiError(Codes.MAIL_NOT_BOUND, "This email is not linked to your account");
                }
                s.consumeMailCode(mail, code);
                a.password = password;
            }
            return null;
        });
    }

    /** Opens a session for the account (from the request's device headers) and answers LoginResponse. */
    static JsonObject login(State s, Request req, Account a) {
        if (a.disabled) throw new ApiError(Codes.ACCOUNT_DISABLED, "This account has been disabled");
        String deviceId = blankToNull(req.header("deviceId"));
        String ydDeviceId = blankToNull(req.header("ydDeviceId"));
        if (ydDeviceId == null) {
            String ydToken = blankToNull(req.header("ydDeviceToken"));
            String basis = ydToken != null ? ydToken : deviceId;
            if (basis != null) ydDeviceId = s.derivedId("yd", basis);
        }
        State.Session session = s.openSession(a.id, deviceId, ydDeviceId, req.language());
        return loginResponse(s, session, a);
    }

    /** The app's LoginResponse for the session. */
    static JsonObject loginResponse(State s, State.Session session, Account a) {
        boolean firstLogin;
        boolean inReview;
        synchronized (s) {
            // The app sends a user with firstLogin=true to complete the profile; it stays true
            // until user/info/submit has completed it.
            firstLogin = !a.profileCompleted;
            inReview = a.inReview;
        }
        return Json.obj(
                "userId", a.id,
                "accessToken", session.token,
                "expiresTime", String.valueOf(session.expiresAt),
                "firstLogin", firstLogin,
                "txImSig", s.imSig(a.id),
                "agoraToken", s.agoraToken(a.id),
                "deviceBusinessId", session.deviceId == null ? null : s.derivedId("biz", session.deviceId),
                "ydDeviceId", session.ydDeviceId,
                // null would be stored as "in review" by the app, so it is always sent
                "content", inReview,
                "sdkLogs", new JsonArray());
    }

    /**
     * Claims of a Google ID-token credential (a JWT). Only the payload is decoded: the signature
     * is NOT checked, since the only Google here is the app's sign-in stand-in.
     */
    static JsonObject googleClaims(String credential) {
        String[] parts = credential.trim().split("\\.");
        if (parts.length < 2) {
            throw new ApiError(Codes.GOOGLE_CREDENTIAL_INVALID, "Google sign-in failed: the credential is not a JWT");
        }
        try {
            // Only the payload is read, so a token's expiry, issuer and audience claims are never
            // checked either, unlike Google's own ID-token verification, which rejects expired
            // tokens and tokens issued for another client.
            byte[] payload = Base64.getUrlDecoder().decode(parts[1].replace('+', '-').replace('/', '_').replace("=", ""));
            return JsonParser.parseString(new String(payload, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new ApiError(Codes.GOOGLE_CREDENTIAL_INVALID, "Google sign-in failed: unreadable credential");
        }
    }

    static String blankToNull(String s) {
        return s == null || s.isBlank() ? null : s.trim();
    }
}
