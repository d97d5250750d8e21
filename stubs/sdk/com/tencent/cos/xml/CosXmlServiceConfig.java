// Stand-in for the Tencent COS SDK, which can't be had here: where uploads go (region, scheme, optional host).
package com.tencent.cos.xml;

public class CosXmlServiceConfig {
    private final String region;
    private final boolean https;
    private final String host;
    private final boolean debuggable;

    private CosXmlServiceConfig(Builder b) {
        this.region = b.region;
        this.https = b.https;
        this.host = b.host;
        this.debuggable = b.debuggable;
    }

    public String getRegion() {
        return region;
    }

    public boolean isHttps() {
        return https;
    }

    /** Host overriding `<bucket>.cos.<region>.myqcloud.com`, or null. */
    public String getHost() {
        return host;
    }

    public boolean isDebuggable() {
        return debuggable;
    }

    public String getScheme() {
        return https ? "https" : "http";
    }

    public static class Builder {
        private String region;
        private boolean https = true;
        private String host;
        private boolean debuggable;

        public Builder setRegion(String region) {
            this.region = region;
            return this;
        }

        public Builder isHttps(boolean https) {
            this.https = https;
            return this;
        }

        public Builder setHost(String host) {
            this.host = host;
            return this;
        }

        public Builder setDebuggable(boolean debuggable) {
            this.debuggable = debuggable;
            return this;
        }

        public CosXmlServiceConfig builder() {
            return new CosXmlServiceConfig(this);
        }
    }
}
