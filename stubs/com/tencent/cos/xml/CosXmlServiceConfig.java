// Stand-in for the Tencent Cloud COS SDK (com.tencent.cos / com.tencent.qcloud), not served: see CosXmlService.
package com.tencent.cos.xml;

/**
 * Keeps only a region, an HTTPS flag and two timeouts (15000 and 30000 ms unless set), far fewer
 * settings than the SDK's own config.
 */
public class CosXmlServiceConfig {
    final int connectionTimeout, socketTimeout;
    final String region;
    final boolean https;

    private CosXmlServiceConfig(Builder b) {
        connectionTimeout = b.connectionTimeout;
        socketTimeout = b.socketTimeout;
        region = b.region;
        https = b.https;
    }

    public static class Builder {
        private int connectionTimeout = 15000, socketTimeout = 30000;
        private String region;
        private boolean https = true;

        public Builder setConnectionTimeout(int millis) {
            connectionTimeout = millis;
            return this;
        }

        public Builder setSocketTimeout(int millis) {
            socketTimeout = millis;
            return this;
        }

        public Builder setRegion(String region) {
            this.region = region;
            return this;
        }

        public Builder isHttps(boolean https) {
            this.https = https;
            return this;
        }

        public CosXmlServiceConfig builder() {
            return new CosXmlServiceConfig(this);
        }
    }
}
