// Stand-in for the channel SDK's logout callback (the SDK is not served by any registry).
package com.jiaozi.sdk.union.api;

import android.os.Bundle;

public interface OnLogoutListener {

    void onLogout(Bundle bundle);
}
