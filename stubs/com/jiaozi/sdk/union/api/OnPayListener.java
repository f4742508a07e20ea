// Stand-in for the channel SDK's pay callback (the SDK is not served by any registry).
package com.jiaozi.sdk.union.api;

import android.os.Bundle;

public interface OnPayListener {

    void onPaySuccess(Bundle bundle);

    void onPayFailed(String msg);

    void onPayCancel();
}
