/*
 * Stand-in for the MSA OAID SDK's MdidSdkHelper (the device's OAID service, reached through an SDK that no Maven
 * registry serves). This machine's device has no OAID service, so the SDK reports the device unsupported: InitSdk
 * answers INIT_ERROR_DEVICE_NOSUPPORT and, as the SDK does for that code, never calls the listener.
 */
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;

public class MdidSdkHelper {
    /** Takes the app's certificate (the PEM text); false when there is none. */
    public static boolean InitCert(Context context, String cert) {
        return cert != null && !cert.isEmpty();
    }

    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        return InfoCode.INIT_ERROR_DEVICE_NOSUPPORT;
    }
}
