// Stand-in for the Tencent Cloud core SDK, which can't be had here: temporary (session) credentials: secret id/key, session token, validity in epoch seconds.
package com.tencent.qcloud.core.auth;

public class SessionQCloudCredentials implements QCloudCredentials {
    private final String secretId;
    private final String secretKey;
    private final String token;
    private final long startTime;
    private final long expiredTime;

    public SessionQCloudCredentials(String secretId, String secretKey, String token,
                                    long startTime, long expiredTime) {
        this.secretId = secretId;
        this.secretKey = secretKey;
        this.token = token;
        this.startTime = startTime;
        this.expiredTime = expiredTime;
    }

    @Override
    public String getSecretId() {
        return secretId;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public String getToken() {
        return token;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getExpiredTime() {
        return expiredTime;
    }

    /** True while now (epoch seconds) is inside [startTime, expiredTime]. */
    public boolean isValid() {
        long now = System.currentTimeMillis() / 1000L;
        return now >= startTime && now <= expiredTime;
    }
}
