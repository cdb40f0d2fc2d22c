// Stand-in for the Tencent Cloud COS SDK (com.tencent.cos / com.tencent.qcloud), not served: see com.tencent.cos.xml.CosXmlService.
package com.tencent.qcloud.core.auth;

public class SessionQCloudCredentials implements QCloudLifecycleCredentials {
    private final String secretId, token;
    private final long expiredTime;

    /** expiredTime in seconds since the epoch; it must lie after now. The key is not needed: requests carry no signature. */
    public SessionQCloudCredentials(String secretId, String secretKey, String token, long expiredTime) {
        if (System.currentTimeMillis() / 1000 >= expiredTime) {
            throw new IllegalArgumentException("expired time must be later than now");
        }
        this.secretId = secretId;
        this.token = token;
        this.expiredTime = expiredTime;
    }

    public String getSecretId() {
        return secretId;
    }

    public String getToken() {
        return token;
    }

    public boolean isValid() {
        return System.currentTimeMillis() / 1000 < expiredTime;
    }
}
