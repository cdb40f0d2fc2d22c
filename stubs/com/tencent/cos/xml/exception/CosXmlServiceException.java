// Stand-in for the Tencent Cloud COS SDK (com.tencent.cos / com.tencent.qcloud), not served: see com.tencent.cos.xml.CosXmlService.
package com.tencent.cos.xml.exception;

/** The storage server refused the request; statusCode is its HTTP status. */
public class CosXmlServiceException extends Exception {
    public final int statusCode;

    public CosXmlServiceException(int statusCode, String message) {
        super(statusCode + " " + message);
        this.statusCode = statusCode;
    }
}
