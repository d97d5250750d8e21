// Stand-in for the Tencent Cloud core SDK, which can't be had here: a credential used to sign COS requests.
package com.tencent.qcloud.core.auth;

public interface QCloudCredentials {
    String getSecretId();
}
