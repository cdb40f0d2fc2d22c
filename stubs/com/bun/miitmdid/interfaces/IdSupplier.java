/* Stand-in for the MSA OAID SDK's id supplier (see MdidSdkHelper): whether the device gives ids, and its OAID. */
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    boolean isSupported();

    String getOAID();
}
