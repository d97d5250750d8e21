// Part of the backend stand-in (stubs/server): business codes of its replies.
package com.fendavia.stubserver;

/**
 * Codes the stand-in answers with. The app checks only a few by value (marked "app checks");
 * the others just need to be non-zero and not 401, which TokenInterceptor reads as a stale token.
 */
public final class Codes {
    private Codes() {}

    public static final int SUCCESS = 0;
    public static final int UNAUTHORIZED = 401;
    public static final int BAD_REQUEST = 400;
    public static final int NOT_FOUND = 404;

    // system / auth
    public static final int MAIL_INVALID = 1001000001;
    public static final int MAIL_TOO_FREQUENT = 1001000002;
    public static final int MAIL_CODE_WRONG = 1001000003;
    public static final int LOGIN_FAILED = 1001000004;
    public static final int GOOGLE_CREDENTIAL_INVALID = 1001000005;
    public static final int ACCOUNT_DISABLED = 1001000006;
    public static final int PASSWORD_INVALID = 1001000007;
    public static final int MAIL_NOT_BOUND = 1001000008;
    public static final int CONFIG_NOT_FOUND = 1001000009;

    // user
    public static final int USER_NOT_FOUND = 1004000001;
    public static final int PROFILE_INVALID = 1004000002;
    public static final int TEXT_REJECTED = 1004000003;
    public static final int INVITE_INVALID = 1004000004;
    public static final int INVITE_ALREADY_BOUND = 1004000005;
    public static final int SECURITY_CODE_INVALID = 1004000006;
    public static final int SECURITY_TOKEN_INVALID = 1004000007;
    public static final int FACE_INVALID = 1004000008;

    // codes the app checks by value (for the areas still to come)
    /** app checks: RoomViewModel.CODE_BANNED_ENTER_ROOM */
    public static final int BANNED_ENTER_ROOM = 1002000003;
    /** app checks: RoomViewModel.CODE_KICKED_OUT_OF_ROOM */
    public static final int KICKED_OUT_OF_ROOM = 1002000005;
    /** app checks: RoomViewModel.CODE_WRONG_PASSWORD */
    public static final int ROOM_WRONG_PASSWORD = 434;
    /** app checks: GiftDialog.CODE_INSUFFICIENT_BALANCE */
    public static final int INSUFFICIENT_BALANCE = 1003002000;
}
