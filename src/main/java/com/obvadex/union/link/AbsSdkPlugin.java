/*
 * Shared machinery for a channel plug-in: the game's activities forward their lifecycle calls
 * here, and this class keeps the list of living activities and the current one, while subclasses
 * implement login, pay, exit and role reports. Subclasses verify a channel login through
 * tokenVerify, which posts to the union server, and report results with the notify methods, which
 * reach the listeners the game set. On exit or an account change, finishAllActivitys, killProcess
 * and restartApp end the app.
 */
package com.obvadex.union.link;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.widget.Toast;

import com.obvadex.union.api.OnExitListener;
import com.obvadex.union.api.OnLoginListener;
import com.obvadex.union.api.OnPayListener;
import com.obvadex.union.api.PayInfo;
import com.obvadex.union.api.RoleInfo;
import com.obvadex.union.api.UserInfo;
import com.obvadex.union.base.BaseResponse;
import com.obvadex.union.net.TokenRequest;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Base of a channel's plug-in: the game forwards its callbacks and calls here, and hears login
 * and pay results through the listeners it sets.
 */
public abstract class AbsSdkPlugin {

    protected Context mContext;
    /**
     * Set on create and on resume and never cleared, so it names the activity most recently
     * created or resumed.
     */
    private Activity mCurrentActivity;
    /**
     * Activities created and not yet destroyed, in creation order; finishAllActivitys finishes and
     * empties it.
     */
    private final ArrayList<Activity> mActivitys = new ArrayList<Activity>();
    private OnLoginListener mOnLoginListener;
    private OnPayListener mOnPayListener;
    private UserInfo mCurrentUser;

    public AbsSdkPlugin(Context context) {
        mContext = context;
    }

    /**
     * Result of an order request: the order and channel order ids, the pay data the game passes to
     * pay, the echoed ext, and a flag message that is empty when the server sent none.
     */
    public static class PayResponse extends BaseResponse {
        private String mOrderId;
        private String mChannelOrderId;
        private String mPayData;
        private String mExt;
        private String mFlagMsg;

        public String getOrderId() {
            return mOrderId;
        }

        public void setOrderId(String orderId) {
            mOrderId = orderId;
        }

        public String getChannelOrderId() {
            return mChannelOrderId;
        }

        public void setChannelOrderId(String channelOrderId) {
            mChannelOrderId = channelOrderId;
        }

        public String getPayData() {
            return mPayData;
        }

        public void setPayData(String payData) {
            mPayData = payData;
        }

        public String getExt() {
            return mExt;
        }

        public void setExt(String ext) {
            mExt = ext;
        }

        public String getFlagMsg() {
            return mFlagMsg;
        }

        public void setFlagMsg(String flagMsg) {
            mFlagMsg = flagMsg;
        }
    }

    /**
     * What tokenVerify returns: the uid it was given, with the token the union server answered.
     */
    public static class TokenVerifyResponse extends BaseResponse {
        private String mUserId;
        private String mToken;

        public String getUserId() {
            return mUserId;
        }

        public void setUserId(String userId) {
            mUserId = userId;
        }

        public String getToken() {
            return mToken;
        }

        public void setToken(String token) {
            mToken = token;
        }
    }

    public void onApplicationCreate(Application app) {
    }

    /**
     * Every created activity is kept until its onDestroy, so exit can also finish stopped
     * activities and those further back in the stack.
     */
    public void onCreate(Activity context) {
        mCurrentActivity = context;
        mActivitys.add(context);
    }

    public void onStart(Activity context) {
    }

    public void onResume(Activity context) {
        mCurrentActivity = context;
    }

    public void onRestart(Activity context) {
    }

    public void onBackPressed(Activity context) {
    }

    public void onNewIntent(Activity context, Intent intent) {
    }

    public void onPause(Activity context) {
    }

    public void onStop(Activity context) {
    }

    public void onDestroy(Activity context) {
        // A destroyed activity is dropped so it is never finished again; removing one that is not
        // in the list changes nothing.
        mActivitys.remove(context);
    }

    public void onActivityResult(Activity context, int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }

    public abstract void login(Activity context);

    public abstract void pay(Activity context, PayInfo payInfo);

    public abstract void exit(Activity context, RoleInfo roleInfo, OnExitListener l);

    public abstract void onEnterGame(RoleInfo roleInfo);

    public abstract void onRoleInfoChange(RoleInfo roleInfo);

    public void setOnLoginListener(OnLoginListener listener) {
        mOnLoginListener = listener;
    }

    public void setOnPayListener(OnPayListener listener) {
        mOnPayListener = listener;
    }

    /**
     * Each notify method calls its listener directly on the current thread and does nothing when
     * no listener is set.
     */
    protected void notifyLoginSuccess(UserInfo userInfo) {
        if (mOnLoginListener != null) {
            mOnLoginListener.onLoginSuccess(userInfo);
        }
    }

    protected void notifyLoginFailed(String msg) {
        if (mOnLoginListener != null) {
            mOnLoginListener.onLoginFailed(msg);
        }
    }

    protected void notifyPaySuccess() {
        if (mOnPayListener != null) {
            mOnPayListener.onPaySuccess();
        }
    }

    protected void notifyPayFailed(String msg) {
        if (mOnPayListener != null) {
            mOnPayListener.onPayFailed(msg);
        }
    }

    protected void notifyPayCancel() {
        if (mOnPayListener != null) {
            mOnPayListener.onPayCancel();
        }
    }

    public Activity getCurrentActivity() {
        return mCurrentActivity;
    }

    /**
     * Sends the channel's login to the union server; null when the request failed.
     */
    protected TokenVerifyResponse tokenVerify(Activity context, String uid, Hashtable<String, Object> infos) {
        // The request runs on the calling thread and blocks until the union server answers or the
        // call fails.
        TokenRequest.TokenResponse tokenResponse = new TokenRequest().request(infos);
        // A null from request, as for a table without a token or a failed send, comes back as null
        // here rather than as a failed response.
        if (tokenResponse == null) {
            return null;
        }
        TokenVerifyResponse response = new TokenVerifyResponse();
        response.setSuccess(tokenResponse.isSuccess());
        response.setMsg(tokenResponse.getRespMsg());
        // The user id is the uid the caller passed, not one read from the server's reply.
        response.setUserId(uid);
        response.setToken(tokenResponse.getToken());
        return response;
    }

    protected UserInfo createUsdkUserInfo(TokenVerifyResponse response) {
        return new UserInfo(response.getUserId(), response.getToken());
    }

    protected void setCurrentUser(UserInfo userInfo) {
        mCurrentUser = userInfo;
    }

    /**
     * Shows a toast from any thread.
     */
    protected void showMsg(final String msg) {
        // Posting to the main looper lets a worker thread call this; the toast appears after
        // showMsg returns, once the main thread runs the post.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    protected void finishAllActivitys() {
        // finish only asks each activity to close; the list is then cleared, so a second call
        // finishes nothing.
        for (Activity activity : mActivitys) {
            activity.finish();
        }
        mActivitys.clear();
    }

    protected void killProcess() {
        Process.killProcess(Process.myPid());
    }

    /**
     * Starts the app's launch activity as a new task, then ends this process.
     */
    protected void restartApp(Context context) {
        // getLaunchIntentForPackage gives null when the package has no launcher activity; then
        // nothing is started, but the process is still killed.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent != null) {
            // NEW_TASK allows the start from a non-activity context, and CLEAR_TASK drops the old
            // back stack before the launch activity starts.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
        }
        killProcess();
    }
}
