/*
 * Relays each lifecycle, back, intent, result and permission callback of one game activity to the
 * shared plug-in in sPlugin, always after the Activity superclass has handled it, so the plug-in
 * sees each activity's creation, resumption and destruction in order.
 */
package com.obvadex.union.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.obvadex.union.link.AbsSdkPlugin;

/**
 * The game's activity: it forwards each of its callbacks to the plug-in.
 */
public class GameActivity extends Activity {

    /**
     * Shared by every instance and read on each callback; it must be assigned before the first
     * activity is created, since onCreate already calls through it.
     */
    public static AbsSdkPlugin sPlugin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The plug-in records this activity as current and as one of those it finishes on exit.
        sPlugin.onCreate(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        sPlugin.onStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        sPlugin.onResume(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        sPlugin.onRestart(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        sPlugin.onBackPressed(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        sPlugin.onNewIntent(this, intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        sPlugin.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        sPlugin.onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        sPlugin.onDestroy(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        sPlugin.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        sPlugin.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
}
