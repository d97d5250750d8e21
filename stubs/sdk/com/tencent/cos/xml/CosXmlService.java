// Stand-in for the Tencent COS SDK, which can't be had here: uploads a file's bytes with an HTTP PUT (a working replacement of the object-storage client).
package com.tencent.cos.xml;

import android.content.Context;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.model.object.PutObjectRequest;
import com.tencent.cos.xml.model.object.PutObjectResult;
import com.tencent.qcloud.core.auth.QCloudCredentials;
import com.tencent.qcloud.core.auth.SessionQCloudCredentials;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * putObject sends the file by HTTP PUT to {@code <base>/<key>}, synchronously (call it off the main
 * thread). The base is the system property {@code cos.endpoint} when set (e.g.
 * {@code http://127.0.0.1:8080/cos}), else {@code <scheme>://<config host>}, else
 * {@code <scheme>://<bucket>.cos.<region>.myqcloud.com}. Headers: {@code x-cos-bucket},
 * {@code x-cos-region}, the session token as {@code x-cos-security-token}, and an
 * {@code Authorization} naming the secret id and validity (no signature is computed).
 * A status >= 300 throws CosXmlServiceException (Code/Message/RequestId read from an XML body);
 * a bad request, missing file or I/O failure throws CosXmlClientException.
 */
public class CosXmlService {
    public static final String ENDPOINT_PROPERTY = "cos.endpoint";
    private static final int CONNECT_TIMEOUT_MS = 15_000;
    private static final int READ_TIMEOUT_MS = 60_000;

    private final CosXmlServiceConfig config;

    public CosXmlService(Context context, CosXmlServiceConfig config) {
        this.config = config;
    }

    public CosXmlServiceConfig getConfig() {
        return config;
    }

    public PutObjectResult putObject(PutObjectRequest request)
            throws CosXmlClientException, CosXmlServiceException {
        if (request == null) throw new CosXmlClientException(CosXmlClientException.INVALID_ARGUMENT, "request is null");
        String key = request.getCosPath();
        if (key == null || key.isEmpty()) {
            throw new CosXmlClientException(CosXmlClientException.INVALID_ARGUMENT, "cosPath is empty");
        }
        String bucket = request.getBucket();
        if (bucket == null || bucket.isEmpty()) {
            throw new CosXmlClientException(CosXmlClientException.INVALID_ARGUMENT, "bucket is empty");
        }
        // Only a local file path is uploaded here. The COS SDK's request can also carry a byte
        // array or a stream, which this stub never reads.
        File file = request.getSrcPath() == null ? null : new File(request.getSrcPath());
        if (file == null || !file.isFile()) {
            throw new CosXmlClientException(CosXmlClientException.INVALID_ARGUMENT,
                    "source file not found: " + request.getSrcPath());
        }
        QCloudCredentials credential = request.getCredential();
        if (credential == null) {
            throw new CosXmlClientException(CosXmlClientException.INVALID_CREDENTIALS, "no credentials");
        }
        String url = baseUrl(bucket) + "/" + encodeKey(key);
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(CONNECT_TIMEOUT_MS);
            conn.setReadTimeout(READ_TIMEOUT_MS);
            conn.setRequestMethod("PUT");
            conn.setDoOutput(true);
            conn.setFixedLengthStreamingMode(file.length());
            String type = URLConnection.guessContentTypeFromName(file.getName());
            conn.setRequestProperty("Content-Type", type != null ? type : "application/octet-stream");
            conn.setRequestProperty("x-cos-bucket", bucket);
            if (config != null && config.getRegion() != null) conn.setRequestProperty("x-cos-region", config.getRegion());
            // The header names only the secret id and the time range. The COS SDK also computes an
            // HMAC-SHA1 q-signature over the request with the secret key; this stub neither
            // computes it nor reads the key.
            StringBuilder auth = new StringBuilder("q-sign-algorithm=sha1&q-ak=")
                    .append(String.valueOf(credential.getSecretId()));
            if (credential instanceof SessionQCloudCredentials) {
                SessionQCloudCredentials s = (SessionQCloudCredentials) credential;
                auth.append("&q-sign-time=").append(s.getStartTime()).append(';').append(s.getExpiredTime());
                if (s.getToken() != null) conn.setRequestProperty("x-cos-security-token", s.getToken());
            }
            conn.setRequestProperty("Authorization", auth.toString());
            try (OutputStream out = conn.getOutputStream(); InputStream in = new FileInputStream(file)) {
                byte[] buf = new byte[16 * 1024];
                int n;
                while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
            }
            int status = conn.getResponseCode();
            if (status >= 300) {
                String body = readQuietly(conn.getErrorStream());
                String requestId = conn.getHeaderField("x-cos-request-id");
                if (requestId == null) requestId = xmlTag(body, "RequestId");
                String message = xmlTag(body, "Message");
                if (message == null && body != null && !body.trim().isEmpty() && !body.trim().startsWith("<")) {
                    message = body.trim();
                }
                throw new CosXmlServiceException(status, xmlTag(body, "Code"),
                        message != null ? message : conn.getResponseMessage(), requestId);
            }
            readQuietly(conn.getInputStream());
            return new PutObjectResult(status, conn.getResponseMessage(), conn.getHeaderField("ETag"), url);
        } catch (IOException e) {
            throw new CosXmlClientException(CosXmlClientException.IO_ERROR,
                    "upload to " + url + " failed: " + e.getMessage(), e);
        } finally {
            if (conn != null) conn.disconnect();
        }
    }

    private String baseUrl(String bucket) {
        // The cos.endpoint system property is an override found only in this stub, and it points
        // uploads at any base URL, such as a local test server. The COS SDK takes its host only
        // from the service config.
        String endpoint = System.getProperty(ENDPOINT_PROPERTY);
        if (endpoint != null && !endpoint.trim().isEmpty()) return trimSlash(endpoint.trim());
        String scheme = config != null ? config.getScheme() : "https";
        if (config != null && config.getHost() != null && !config.getHost().isEmpty()) {
            return scheme + "://" + trimSlash(config.getHost());
        }
        String region = config != null ? config.getRegion() : null;
        return scheme + "://" + bucket + ".cos." + region + ".myqcloud.com";
    }

    private static String trimSlash(String s) {
        while (s.endsWith("/")) s = s.substring(0, s.length() - 1);
        return s;
    }

    /** Percent-encodes each path segment, keeping the slashes. */
    private static String encodeKey(String key) {
        while (key.startsWith("/")) key = key.substring(1);
        StringBuilder sb = new StringBuilder();
        String[] parts = key.split("/", -1);
        for (int i = 0; i < parts.length; i++) {
            if (i > 0) sb.append('/');
            try {
                sb.append(URLEncoder.encode(parts[i], "UTF-8").replace("+", "%20"));
            } catch (java.io.UnsupportedEncodingException e) {
                sb.append(parts[i]);
            }
        }
        return sb.toString();
    }

    private static String readQuietly(InputStream in) {
        if (in == null) return null;
        try (InputStream s = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = s.read(buf)) > 0) out.write(buf, 0, n);
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    private static String xmlTag(String body, String tag) {
        if (body == null) return null;
        Matcher m = Pattern.compile("<" + tag + ">(.*?)</" + tag + ">", Pattern.DOTALL).matcher(body);
        return m.find() ? m.group(1).trim() : null;
    }
}
