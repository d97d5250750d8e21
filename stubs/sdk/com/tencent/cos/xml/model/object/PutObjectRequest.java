// Stand-in for the Tencent COS SDK, which can't be had here: a request to upload a local file to bucket/key.
package com.tencent.cos.xml.model.object;

import com.tencent.qcloud.core.auth.QCloudCredentials;

public class PutObjectRequest {
    private final String bucket;
    private final String cosPath;
    private final String srcPath;
    private QCloudCredentials credential;

    public PutObjectRequest(String bucket, String cosPath, String srcPath) {
        this.bucket = bucket;
        this.cosPath = cosPath;
        this.srcPath = srcPath;
    }

    public String getBucket() {
        return bucket;
    }

    public String getCosPath() {
        return cosPath;
    }

    public String getSrcPath() {
        return srcPath;
    }

    /** Credentials for this request only (overrides none on the service: the stand-in has no provider). */
    public void setCredential(QCloudCredentials credential) {
        this.credential = credential;
    }

    public QCloudCredentials getCredential() {
        return credential;
    }
}
