// Stand-in for the Tencent Cloud COS SDK (com.tencent.cos / com.tencent.qcloud), not served: see com.tencent.cos.xml.CosXmlService.
package com.tencent.cos.xml.model.object;

import com.tencent.cos.xml.listener.CosXmlProgressListener;
import com.tencent.cos.xml.model.CosXmlRequest;

/** Stores data as the object cosPath of bucket. */
public class PutObjectRequest extends CosXmlRequest {
    public final String bucket;
    public final String cosPath;
    public final byte[] data;
    public CosXmlProgressListener progressListener;

    public PutObjectRequest(String bucket, String cosPath, byte[] data) {
        this.bucket = bucket;
        this.cosPath = cosPath;
        this.data = data;
    }

    public void setProgressListener(CosXmlProgressListener listener) {
        progressListener = listener;
    }
}
