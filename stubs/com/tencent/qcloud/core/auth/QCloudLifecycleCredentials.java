// Stand-in for the Tencent Cloud COS SDK (com.tencent.cos / com.tencent.qcloud), not served: see com.tencent.cos.xml.CosXmlService.
package com.tencent.qcloud.core.auth;

/** Temporary keys valid until an expiry time (seconds since the epoch). */
public interface QCloudLifecycleCredentials {
    String getSecretId();

    String getToken();

    boolean isValid();
}
