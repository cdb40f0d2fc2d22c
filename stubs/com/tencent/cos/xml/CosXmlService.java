/*
 * Stand-in for the Tencent Cloud COS SDK (com.tencent.cos / com.tencent.qcloud), which no Maven registry serves; its
 * storage is a cloud server. Written from this app's callers. putObjectAsync sends the object's bytes by HTTP PUT to
 *   <endpoint>/<bucket>/<cosPath>
 * with the temporary credentials in the headers "x-cos-security-token" (token) and "Authorization" ("q-ak=<secretId>"),
 * on a worker thread, and answers the listener there (onSuccess on a 2xx status, else onFail). <endpoint> is
 * <system property app.server.baseUrl>cos : the object store of the app server stand-in (which sets that property and
 * serves the object back by GET at the same URL); without the property, the bucket's COS host
 * http(s)://<bucket>.cos.<region>.myqcloud.com (no bucket segment in the path).
 */
package com.tencent.cos.xml;

import android.content.Context;

import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.cos.xml.model.object.PutObjectRequest;
import com.tencent.qcloud.core.auth.QCloudCredentialProvider;
import com.tencent.qcloud.core.auth.QCloudLifecycleCredentials;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class CosXmlService {
    private final CosXmlServiceConfig config;
    private final QCloudCredentialProvider credentialProvider;

    public CosXmlService(Context context, CosXmlServiceConfig config, QCloudCredentialProvider credentialProvider) {
        this.config = config;
        this.credentialProvider = credentialProvider;
    }

    public void putObjectAsync(PutObjectRequest request, CosXmlResultListener listener) {
        new Thread(() -> {
            String url = objectUrl(request);
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(config.connectionTimeout);
                connection.setReadTimeout(config.socketTimeout);
                connection.setRequestMethod("PUT");
                connection.setDoOutput(true);
                connection.setFixedLengthStreamingMode(request.data.length);
                if (credentialProvider != null) {
                    QCloudLifecycleCredentials credentials = credentialProvider.getCredentials();
                    connection.setRequestProperty("x-cos-security-token", credentials.getToken());
                    // Only the secret id is sent, unsigned. The SDK signs each request with the
                    // secret key.
                    connection.setRequestProperty("Authorization", "q-ak=" + credentials.getSecretId());
                }
                try (OutputStream out = connection.getOutputStream()) {
                    for (int done = 0; done < request.data.length; ) {
                        int n = Math.min(8192, request.data.length - done);
                        out.write(request.data, done, n);
                        done += n;
                        if (request.progressListener != null) request.progressListener.onProgress(done, request.data.length);
                    }
                }
                int code = connection.getResponseCode();
                if (code / 100 == 2) listener.onSuccess(request, new CosXmlResult(code, url));
                else listener.onFail(request, null, new CosXmlServiceException(code, connection.getResponseMessage()));
            } catch (Exception e) {
                listener.onFail(request, new CosXmlClientException(e.toString(), e), null);
            } finally {
                if (connection != null) connection.disconnect();
            }
        }, "cos-upload").start();
    }

    private String objectUrl(PutObjectRequest request) {
        String key = request.cosPath.startsWith("/") ? request.cosPath.substring(1) : request.cosPath;
        String server = System.getProperty("app.server.baseUrl");
        if (server != null && !server.isEmpty()) return server + "cos/" + request.bucket + "/" + key;
        return (config.https ? "https://" : "http://") + request.bucket + ".cos." + config.region + ".myqcloud.com/" + key;
    }
}
