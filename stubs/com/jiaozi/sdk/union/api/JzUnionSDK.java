// Stand-in for the channel's sign-in and billing SDK, which no registry serves. It signs in at
// once with a new user id and token, answers every pay unpaid unless setPaid(true) was called,
// confirms exit at once, and logs each report and lifecycle call under the tag "JzUnionSDK".
package com.jiaozi.sdk.union.api;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.util.UUID;

public class JzUnionSDK {

    private static final String TAG = "JzUnionSDK";
    private static OnLogoutListener sLogoutListener;
    private static boolean sPaid;
    private static int sLoginCount;

    public static void onApplicationCreate(Application app) {
        Log.i(TAG, "onApplicationCreate " + app.getPackageName());
    }

    public static void setOnSdkLogoutListener(OnLogoutListener listener) {
        sLogoutListener = listener;
    }

    /** Plays the channel's account switch: the user logs out on the channel's side. */
    public static void switchAccount() {
        if (sLogoutListener != null) {
            sLogoutListener.onLogout(new Bundle());
        }
    }

    public static void login(Activity activity, OnLoginListener listener) {
        Bundle bundle = new Bundle();
        bundle.putString("key_user_id", "jz" + (++sLoginCount));
        bundle.putString("key_token", UUID.randomUUID().toString());
        listener.onLoginSuccess(bundle);
    }

    /** Only a test's own call makes pay succeed. */
    public static void setPaid(boolean paid) {
        sPaid = paid;
    }

    public static void pay(Activity activity, PayInfo info, OnPayListener listener) {
        Log.i(TAG, "pay " + info);
        if (sPaid) {
            listener.onPaySuccess(new Bundle());
        } else {
            listener.onPayFailed("unpaid");
        }
    }

    public static void exitSdk(Activity activity, RoleInfo info, OnExitListener listener) {
        Log.i(TAG, "exitSdk " + info);
        listener.onSdkExit();
    }

    public static void reportRoleInfo(RoleInfo info) {
        Log.i(TAG, "reportRoleInfo " + info);
    }

    public static void onCreate(Activity activity) {
        Log.i(TAG, "onCreate");
    }

    public static void onStart(Activity activity) {
        Log.i(TAG, "onStart");
    }

    public static void onResume(Activity activity) {
        Log.i(TAG, "onResume");
    }

    public static void onRestart(Activity activity) {
        Log.i(TAG, "onRestart");
    }

    public static void onBackPressed(Activity activity) {
        Log.i(TAG, "onBackPressed");
    }

    public static void onNewIntent(Activity activity, Intent intent) {
        Log.i(TAG, "onNewIntent " + intent.getAction());
    }

    public static void onPause(Activity activity) {
        Log.i(TAG, "onPause");
    }

    public static void onStop(Activity activity) {
        Log.i(TAG, "onStop");
    }

    public static void onDestroy(Activity activity) {
        Log.i(TAG, "onDestroy");
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResult " + requestCode + " " + resultCode);
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        Log.i(TAG, "onRequestPermissionsResult " + requestCode);
    }
}
