/*
 * Connects the plugin layer to JzUnionSDK. Lifecycle calls go to the base class first and then to
 * the SDK. An SDK login is confirmed through tokenVerify on a background thread before success is
 * reported, and payments combine JSON order data with cached role details. onSubmitGameInfo,
 * reached from onEnterGame and onRoleInfoChange, is the only method that writes the cached zone,
 * server and role fields that pay and exit read, so until a role is reported those calls send the
 * defaults. An SDK logout restarts the app.
 */
package com.obvadex.union.impl;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.obvadex.union.api.OnExitListener;
import com.obvadex.union.api.PayInfo;
import com.obvadex.union.api.RoleInfo;
import com.obvadex.union.api.UserInfo;
import com.obvadex.union.link.AbsSdkPlugin;
import com.jiaozi.sdk.union.api.JzUnionSDK;
import com.jiaozi.sdk.union.api.OnLoginListener;
import com.jiaozi.sdk.union.api.OnLogoutListener;
import com.jiaozi.sdk.union.api.OnPayListener;

import java.util.Hashtable;

import org.json.JSONObject;

public class EGameJiaoZiSDKPlugin extends AbsSdkPlugin {

    /**
     * Cached role context; zoneId starts at "1" and the role fields start empty.
     */
    private String zoneId = "1";
    private String serverName = "1服";
    private String roleId = "";
    private String roleName = "";
    private String roleLevel = "";

    public EGameJiaoZiSDKPlugin(Context context) {
        super(context);
    }

    @Override
    public void onApplicationCreate(Application app) {
        // The logout listener is registered once, here at application creation; a logout from the
        // SDK restarts the app with mContext.
        JzUnionSDK.onApplicationCreate(app);
        JzUnionSDK.setOnSdkLogoutListener(new OnLogoutListener() {
            @Override
            public void onLogout(Bundle bundle) {
                restartApp(mContext);
            }
        });
    }

    @Override
    public void onCreate(Activity context) {
        super.onCreate(context);
        JzUnionSDK.onCreate(context);
    }

    /**
     * A successful SDK login is not passed on directly: the user id and token go to tokenCheck,
     * and the game hears of the login only after the server check. A failure message from the SDK
     * is forwarded unchanged.
     */
    private final OnLoginListener mOnLoginListener = new OnLoginListener() {
        @Override
        public void onLoginSuccess(Bundle bundle) {
            String userId = bundle.getString("key_user_id");
            String token = bundle.getString("key_token");
            Log.d("egsdk", "登录成功. " + "userId->" + userId);
            tokenCheck(userId, token);
        }

        @Override
        public void onLoginFailed(String msg) {
            notifyLoginFailed(msg);
        }
    };

    /**
     * Runs on a new thread so the SDK callback returns at once, and every outcome is reported from
     * that thread. A successful response becomes the current user and a login success. A rejected
     * one is shown and reported with its message. A null response or any exception reports the
     * fixed failure text.
     */
    private void tokenCheck(final String uid, final String token) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Hashtable<String, Object> infos = new Hashtable<String, Object>();
                    infos.put("token", token);
                    infos.put("userid", uid);
                    TokenVerifyResponse response = tokenVerify(getCurrentActivity(), uid, infos);
                    if (response != null) {
                        if (response.isSuccess()) {
                            UserInfo userInfo = createUsdkUserInfo(response);
                            setCurrentUser(userInfo);
                            notifyLoginSuccess(userInfo);
                        } else {
                            showMsg(response.getRespMsg());
                            notifyLoginFailed(response.getRespMsg());
                        }
                    } else {
                        notifyLoginFailed("登录失败.");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    notifyLoginFailed("登录失败.");
                }
            }
        }).start();
    }

    @Override
    public void login(Activity context) {
        JzUnionSDK.login(context, mOnLoginListener);
    }

    private final OnPayListener mOnPayListener = new OnPayListener() {
        @Override
        public void onPaySuccess(Bundle bundle) {
            notifyPaySuccess();
        }

        @Override
        public void onPayFailed(String msg) {
            notifyPayFailed(msg);
        }

        @Override
        public void onPayCancel() {
            notifyPayCancel();
        }
    };

    @Override
    public void pay(Activity context, PayInfo payInfo) {
        // Null or empty serverPayData does nothing: there is no SDK call and no pay callback.
        String serverPayData = payInfo.getServerPayData();
        if (!TextUtils.isEmpty(serverPayData)) {
            try {
                JSONObject jsonObject = new JSONObject(serverPayData);
                // Money and OrderId must be present, or the exception is only logged, again with
                // no pay callback; Ext defaults to an empty string.
                int money = jsonObject.getInt("Money");
                String extra = jsonObject.optString("Ext", "");
                String orderId = jsonObject.getString("OrderId");

                com.jiaozi.sdk.union.api.PayInfo info = new com.jiaozi.sdk.union.api.PayInfo();
                // Integer division by 100: a Money of 650 is sent as 6, and anything under 100 is
                // sent as 0.
                info.setMoney(money / 100);
                info.setOrderId(orderId);
                // Server and role fields come from the onSubmitGameInfo cache, not from payInfo.
                info.setServerId(zoneId);
                info.setServerName(serverName);
                info.setRoleId(roleId);
                info.setRoleName(roleName);
                info.setRoleLevel(roleLevel);
                info.setExt(extra);
                JzUnionSDK.pay(context, info, mOnPayListener);
            } catch (Exception e) {
                e.printStackTrace();
                Log.i("egsdk", "" + e.getMessage());
            }
        }
    }

    @Override
    public void exit(Activity context, RoleInfo roleInfo, OnExitListener l) {
        // Exit reports the cached role with type 5; when the SDK confirms, finishAllActivitys and
        // then killProcess run.
        com.jiaozi.sdk.union.api.RoleInfo info = new com.jiaozi.sdk.union.api.RoleInfo();
        info.setRoleId(roleId);
        info.setRoleName(roleName);
        info.setRoleLevel(roleLevel);
        info.setServerId(zoneId);
        info.setServerName(serverName);
        info.setType(5);
        JzUnionSDK.exitSdk(context, info, new com.jiaozi.sdk.union.api.OnExitListener() {
            @Override
            public void onSdkExit() {
                finishAllActivitys();
                killProcess();
            }
        });
    }

    @Override
    public void onEnterGame(RoleInfo roleInfo) {
        onSubmitGameInfo(roleInfo, 2);
    }

    @Override
    public void onRoleInfoChange(RoleInfo roleInfo) {
        onSubmitGameInfo(roleInfo, 3);
    }

    /**
     * Updates the cached role fields with fallbacks, then reports them to the SDK with the given
     * type (2 from onEnterGame, 3 from onRoleInfoChange). Example: with zoneId already "7" and
     * serverId, roleName, roleLevel and serverName all "", the result is zone "7", a name equal to
     * roleId, level "1" and server name "7".
     */
    public void onSubmitGameInfo(RoleInfo roleInfo, int type) {
        // zoneId is set first because serverName falls back to it below; for the same reason
        // roleId is set before roleName.
        zoneId = TextUtils.isEmpty(roleInfo.getServerId()) ? zoneId : roleInfo.getServerId();
        try {
            // If getRoleId throws, the previous roleId is kept; a null it returns is stored as is.
            roleId = roleInfo.getRoleId();
        } catch (Exception e) {
            // keep the previous role id
        }
        roleName = TextUtils.isEmpty(roleInfo.getRoleName()) ? roleId : roleInfo.getRoleName();
        roleLevel = TextUtils.isEmpty(roleInfo.getRoleLevel()) ? "1" : roleInfo.getRoleLevel();
        serverName = TextUtils.isEmpty(roleInfo.getServerName()) ? zoneId : roleInfo.getServerName();

        com.jiaozi.sdk.union.api.RoleInfo info = new com.jiaozi.sdk.union.api.RoleInfo();
        info.setRoleId(roleId);
        info.setRoleName(roleName);
        info.setRoleLevel(roleLevel);
        info.setServerId(zoneId);
        info.setServerName(serverName);
        info.setType(type);
        JzUnionSDK.reportRoleInfo(info);
    }

    /**
     * Each lifecycle hook from here on calls the base class first and then passes the same
     * arguments to JzUnionSDK.
     */
    @Override
    public void onStart(Activity context) {
        super.onStart(context);
        JzUnionSDK.onStart(context);
    }

    @Override
    public void onResume(Activity context) {
        super.onResume(context);
        JzUnionSDK.onResume(context);
    }

    @Override
    public void onRestart(Activity context) {
        super.onRestart(context);
        JzUnionSDK.onRestart(context);
    }

    @Override
    public void onBackPressed(Activity context) {
        super.onBackPressed(context);
        JzUnionSDK.onBackPressed(context);
    }

    @Override
    public void onNewIntent(Activity context, Intent intent) {
        super.onNewIntent(context, intent);
        JzUnionSDK.onNewIntent(context, intent);
    }

    @Override
    public void onPause(Activity context) {
        super.onPause(context);
        JzUnionSDK.onPause(context);
    }

    @Override
    public void onStop(Activity context) {
        super.onStop(context);
        JzUnionSDK.onStop(context);
    }

    @Override
    public void onDestroy(Activity context) {
        super.onDestroy(context);
        JzUnionSDK.onDestroy(context);
    }

    @Override
    public void onActivityResult(Activity context, int requestCode, int resultCode, Intent data) {
        // The base class gets the result before the SDK, and both get it whatever the requestCode.
        super.onActivityResult(context, requestCode, resultCode, data);
        JzUnionSDK.onActivityResult(context, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        JzUnionSDK.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }
}
