// Part of the backend stand-in (stubs/server): one user account and its profile.
package com.fendavia.stubserver;

/**
 * Plain mutable record of one account; guarded by the {@link State} lock. Field names follow the
 * app's {@code UserInfoResp} where they are shown, so seed users ({@code seed/users.json}) read
 * straight into it.
 */
public class Account {
    public long id;
    public String mail;
    /** Login password, kept in memory as typed (this is a local stand-in, not a real service). */
    public String password;
    public String googleSub;

    public String nickname;
    public String avatar;
    public String avatarBig;
    /** 1 = male, 0 = female (the app's GenderValues), null until chosen. */
    public Integer gender;
    /** yyyy-MM-dd, as the app's BirthdayRules.formatApi sends it. */
    public String birthday;
    /** Country code, e.g. "US". */
    public String country;
    public String sign;
    public String photoAlbum;

    /** True once nickname, gender, birthday and country were submitted; until then login says firstLogin. */
    public boolean profileCompleted;
    public long createdAt;
    public String inviteCode;
    public Long invitedBy;
    /** The agent (agency owner) this user joined through agent/manage/join; null for none. */
    public Long agentId;

    /** VIP level, 0 for none (UserInfoResp's vip / vipLevel). */
    public int vipLevel;

    public long balance;
    public long experienceBalance;
    public long userExp;
    public long anchorExp;
    /** App-review account flag: the login reply's {@code content}. */
    public boolean inReview;
    public boolean disabled;

    /** 6-digit security password (user/pwd/*), null while unset. */
    public String securityCode;
    public int securityErrorCount;
    public long securityFrozenUntil;

    public String faceUrl;
    public boolean faceChecked;
    public long faceCheckCount;
    public long livepersonCount;
    public String faceBusinessId;
}
