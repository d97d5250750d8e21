// Stand-in for the Tencent COS SDK, which can't be had here: the answer to a successful upload.
package com.tencent.cos.xml.model.object;

public class PutObjectResult {
    public final int httpCode;
    public final String httpMessage;
    public final String eTag;
    public final String accessUrl;

    public PutObjectResult(int httpCode, String httpMessage, String eTag, String accessUrl) {
        this.httpCode = httpCode;
        this.httpMessage = httpMessage;
        this.eTag = eTag;
        this.accessUrl = accessUrl;
    }
}
