// Stand-in for the Tencent Cloud COS SDK (com.tencent.cos / com.tencent.qcloud), not served: see com.tencent.cos.xml.CosXmlService.
package com.tencent.cos.xml.model;

public abstract class CosXmlRequest {
}
