/*
 * Stand-in for the MSA device identifier SDK (a device service): what the listener is handed.
 */
package com.bun.miitmdid.supplier;

public interface IdSupplier {
    boolean isSupported();

    String getOAID();

    void shutDown();
}
