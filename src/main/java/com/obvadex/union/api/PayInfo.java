/*
 * Single-field holder the game fills with its server's pay data before calling the plug-in's pay.
 */
package com.obvadex.union.api;

/**
 * What the game hands to pay: the pay data its server gave for the order.
 */
public class PayInfo {

    private String mServerPayData;

    public String getServerPayData() {
        return mServerPayData;
    }

    public void setServerPayData(String serverPayData) {
        mServerPayData = serverPayData;
    }
}
