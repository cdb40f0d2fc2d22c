/* Stand-in for the MSA OAID SDK's listener (see MdidSdkHelper): the SDK hands it the device's ids. */
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void onSupport(IdSupplier supplier);
}
