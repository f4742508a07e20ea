// Stand-in for the channel SDK's exit callback (the SDK is not served by any registry).
package com.jiaozi.sdk.union.api;

public interface OnExitListener {

    void onSdkExit();
}
