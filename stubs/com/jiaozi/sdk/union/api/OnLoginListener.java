// Stand-in for the channel SDK's login callback (the SDK is not served by any registry).
package com.jiaozi.sdk.union.api;

import android.os.Bundle;

public interface OnLoginListener {

    void onLoginSuccess(Bundle bundle);

    void onLoginFailed(String msg);
}
