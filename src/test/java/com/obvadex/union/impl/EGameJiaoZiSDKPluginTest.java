/*
 * Drives EGameJiaoZiSDKPlugin through a real GameActivity under Robolectric and checks two kinds
 * of evidence: the messages the JzUnionSDK class logs under its tag, one per call it receives, and
 * what the game's listeners hear. setUp wires the plug-in into GameActivity before building the
 * activity; tests that need the network start a local UnionServer and point Config.apiUrl at it.
 * The API address and the SDK's paid flag are static, so both are reset after each test.
 */
package com.obvadex.union.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Process;

import com.jiaozi.sdk.union.api.JzUnionSDK;
import com.obvadex.union.api.OnLoginListener;
import com.obvadex.union.api.OnPayListener;
import com.obvadex.union.api.PayInfo;
import com.obvadex.union.api.RoleInfo;
import com.obvadex.union.api.UserInfo;
import com.obvadex.union.data.Config;
import com.obvadex.union.example.GameActivity;
import com.obvadex.union.server.UnionServer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class EGameJiaoZiSDKPluginTest {

    /**
     * Role line the SDK logs for the role entered in several tests; pay and exit append it even
     * when they are given no role, so the plug-in reuses the role from onEnterGame.
     */
    private static final String ROLE = "serverId=7 serverName=Seven roleId=r1 roleName=Hero roleLevel=30";

    private Application mApp;
    private EGameJiaoZiSDKPlugin mPlugin;
    private ActivityController<GameActivity> mController;
    private GameActivity mActivity;
    /**
     * Listener events in arrival order; a login success is kept in mUser instead, so an empty list
     * after login means no failure.
     */
    private final List<String> mHeard = new ArrayList<String>();
    /**
     * Released by either login outcome, so awaiting it bounds how long a test waits for login to
     * report.
     */
    private final CountDownLatch mLoginDone = new CountDownLatch(1);
    private UserInfo mUser;

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        mPlugin = new EGameJiaoZiSDKPlugin(mApp);
        mPlugin.onApplicationCreate(mApp);
        // Assigned before building the activity, since setup() runs onCreate, which forwards to
        // sPlugin.
        GameActivity.sPlugin = mPlugin;
        mController = Robolectric.buildActivity(GameActivity.class).setup();
        mActivity = mController.get();
        mPlugin.setOnLoginListener(new OnLoginListener() {
            @Override
            public void onLoginSuccess(UserInfo userInfo) {
                mUser = userInfo;
                mLoginDone.countDown();
            }

            @Override
            public void onLoginFailed(String msg) {
                mHeard.add("login failed " + msg);
                mLoginDone.countDown();
            }
        });
        mPlugin.setOnPayListener(new OnPayListener() {
            @Override
            public void onPaySuccess() {
                mHeard.add("paid");
            }

            @Override
            public void onPayFailed(String msg) {
                mHeard.add("pay failed " + msg);
            }

            @Override
            public void onPayCancel() {
                mHeard.add("pay cancelled");
            }
        });
    }

    @After
    public void tearDown() {
        // Leaving either value set would change the behaviour of later tests.
        Config.apiUrl = null;
        JzUnionSDK.setPaid(false);
    }

    /** What the channel SDK stand-in logged, one message a call. */
    private static List<String> sdkLog() {
        List<String> messages = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("JzUnionSDK")) {
            messages.add(item.msg);
        }
        return messages;
    }

    private static RoleInfo role(String serverId, String serverName, String roleId, String roleName, String level) {
        RoleInfo role = new RoleInfo();
        role.setServerId(serverId);
        role.setServerName(serverName);
        role.setRoleId(roleId);
        role.setRoleName(roleName);
        role.setRoleLevel(level);
        return role;
    }

    private void pay(String serverPayData) {
        PayInfo payInfo = new PayInfo();
        payInfo.setServerPayData(serverPayData);
        mPlugin.pay(mActivity, payInfo);
    }

    @Test
    public void startSetsUpTheSdkAndTracksTheActivity() {
        assertTrue(sdkLog().contains("onApplicationCreate " + mApp.getPackageName()));
        assertTrue(sdkLog().contains("onCreate"));
        assertSame(mActivity, mPlugin.getCurrentActivity());
    }

    @Test
    public void loginChecksTheChannelTokenWithTheUnionServer() throws Exception {
        UnionServer server = new UnionServer(new JSONArray());
        Config.apiUrl = server.getUrl();
        try {
            mPlugin.login(mActivity);
            assertTrue(mLoginDone.await(10, TimeUnit.SECONDS));
        } finally {
            server.stop();
        }

        assertTrue(mHeard.isEmpty());
        // The plug-in's channel user id starts with "jz"; the token is the union server's answer.
        assertTrue(mUser.getUserId().startsWith("jz"));
        assertFalse(mUser.getToken().isEmpty());
    }

    @Test
    public void loginFailsWhenTheUnionServerIsUnreachable() throws Exception {
        UnionServer server = new UnionServer(new JSONArray());
        Config.apiUrl = server.getUrl();
        // Stopping the server before login makes the address unreachable, so the token request
        // fails and login must report failure.
        server.stop();

        mPlugin.login(mActivity);

        assertTrue(mLoginDone.await(10, TimeUnit.SECONDS));
        // The plug-in's failure message is compared exactly, and no success may arrive.
        assertEquals("[login failed 登录失败.]", mHeard.toString());
    }

    @Test
    public void payHandsTheOrderAndCachedRoleToTheSdk() {
        mPlugin.onEnterGame(role("7", "Seven", "r1", "Hero", "30"));

        // Before setPaid(true) the SDK answers as unpaid, giving one failure; the second pay
        // succeeds, so mHeard ends with one of each, in that order.
        pay("{\"Money\":650,\"OrderId\":\"o-1\",\"Ext\":\"x\"}");
        JzUnionSDK.setPaid(true);
        pay("{\"Money\":100,\"OrderId\":\"o-2\"}");

        // The SDK log shows money 650 as 6 and 100 as 1, and a missing Ext as an empty "ext=".
        assertTrue(sdkLog().contains("pay money=6 orderId=o-1 ext=x " + ROLE));
        assertTrue(sdkLog().contains("pay money=1 orderId=o-2 ext= " + ROLE));
        assertEquals("[pay failed unpaid, paid]", mHeard.toString());
    }

    @Test
    public void emptyPayDataCallsNothing() {
        // Empty pay data must stop pay before it reaches the SDK or any listener.
        pay("");

        assertTrue(mHeard.isEmpty());
        for (String message : sdkLog()) {
            assertFalse(message.startsWith("pay "));
        }
    }

    @Test
    public void roleReportsFallBackOnEmptyFields() {
        mPlugin.onEnterGame(role("7", "Seven", "r1", "Hero", "30"));
        mPlugin.onRoleInfoChange(role("", "", "r2", "", ""));

        assertTrue(sdkLog().contains("reportRoleInfo type=2 " + ROLE));
        // With empty fields the log shows server id 7 from the entered role, server name falling
        // back to the server id, role name to the role id, and level 1; entering logs type 2, a
        // change type 3.
        assertTrue(sdkLog().contains("reportRoleInfo type=3 serverId=7 serverName=7 roleId=r2 roleName=r2 roleLevel=1"));
    }

    @Test
    public void exitFinishesTheActivitiesAndKillsTheProcess() {
        mPlugin.onEnterGame(role("7", "Seven", "r1", "Hero", "30"));

        // With a null role and listener, exit still logs type 5 with the role from onEnterGame,
        // finishes the tracked activity and asks for the process kill that ShadowProcess records.
        mPlugin.exit(mActivity, null, null);

        assertTrue(sdkLog().contains("exitSdk type=5 " + ROLE));
        assertTrue(mActivity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void channelLogoutRestartsTheApp() {
        // GameActivity is registered as the launcher so that getLaunchIntentForPackage returns an
        // intent for it.
        ComponentName launcher = new ComponentName(mApp, GameActivity.class);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(mApp.getPackageManager()).addActivityIfNotPresent(launcher);
        shadowOf(mApp.getPackageManager()).addIntentFilterForActivity(launcher, filter);

        // Simulates the channel switching account; the plug-in must launch the app again and kill
        // the process.
        JzUnionSDK.switchAccount();

        Intent started = shadowOf(mApp).getNextStartedActivity();
        assertEquals(launcher, started.getComponent());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void lifecycleReachesTheBaseClassAndTheSdk() {
        // The second activity becomes current when created; resuming the first again must make it
        // current once more.
        ActivityController<GameActivity> second = Robolectric.buildActivity(GameActivity.class).setup();
        mController.newIntent(new Intent("next")).pause().stop().restart().start().resume();
        assertSame(mActivity, mPlugin.getCurrentActivity());
        // Destroying the second removes it from the plug-in's list, so the exit below must leave
        // it unfinished.
        second.pause().stop().destroy();
        Intent request = new Intent("pick");
        mActivity.startActivityForResult(request, 5);
        shadowOf(mActivity).receiveResult(request, 0, new Intent());
        mActivity.onRequestPermissionsResult(9, new String[0], new int[0]);
        mActivity.onBackPressed();

        // Each forwarded callback must reach the SDK; the expected strings include the arguments
        // it logs.
        for (String call : new String[] {"onStart", "onResume", "onRestart", "onBackPressed", "onNewIntent next", "onPause",
                "onStop", "onDestroy", "onActivityResult 5 0", "onRequestPermissionsResult 9"}) {
            assertTrue(call, sdkLog().contains(call));
        }
        mPlugin.exit(mActivity, null, null);
        assertFalse(second.get().isFinishing());
    }
}
