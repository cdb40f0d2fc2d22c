/* Stand-in for the MSA OAID SDK's InitSdk result codes (see MdidSdkHelper): the ones the app and the stand-in use. */
package com.bun.miitmdid.core;

public class InfoCode {
    public static final int INIT_INFO_RESULT_OK = 1008610;
    public static final int INIT_ERROR_DEVICE_NOSUPPORT = 1008612;
    public static final int INIT_INFO_RESULT_DELAY = 1008614;
}
