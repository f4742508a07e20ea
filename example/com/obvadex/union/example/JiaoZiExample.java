/*
 * Runs the game's whole flow once in a Robolectric test: it starts a local union server loaded
 * with notices, points Config.apiUrl at it, creates the plug-ins and one GameActivity, then logs
 * in, fetches notices, reports the role, orders and pays, and exits. Login reports back through a
 * listener, so a latch holds the flow until that call arrives; the user id it stores is the one
 * the pay order is placed for. Each step prints its outcome, and the server is stopped at the end.
 */
package com.obvadex.union.example;

import android.app.Application;

import com.obvadex.union.api.OnExitListener;
import com.obvadex.union.api.OnLoginListener;
import com.obvadex.union.api.OnPayListener;
import com.obvadex.union.api.PayInfo;
import com.obvadex.union.api.RoleInfo;
import com.obvadex.union.api.UserInfo;
import com.obvadex.union.data.Config;
import com.obvadex.union.impl.EGameJiaoZiSDKPlugin;
import com.obvadex.union.impl.EGameJiaoZiSplashPlugin;
import com.obvadex.union.link.AbsSdkPlugin;
import com.obvadex.union.net.NoticeRequest;
import com.obvadex.union.net.PayRequest;
import com.obvadex.union.server.UnionServer;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The game's part, on Robolectric with the stand-ins from stubs/: run it with
 * mvn -q test -Dtest=JiaoZiExample
 */
@RunWith(RobolectricTestRunner.class)
public class JiaoZiExample {

    /**
     * One text notice (type 1) and one forced update (type 3); fetchNotices below reads them back
     * as textMsg and forceMsg.
     */
    private static final String NOTICES = "["
            + "{\"msgtype\":\"1\",\"msgid\":\"n1\",\"time\":1765843200,\"showtype\":1,\"title\":\"Welcome\","
            + "\"content\":\"Double gold this weekend.\"},"
            + "{\"msgtype\":\"3\",\"msgid\":\"n2\",\"time\":1765843200,\"showtype\":1,\"title\":\"Update\","
            + "\"content\":\"Version 1.1 is required.\",\"isforce\":1,\"filesize\":52428800,\"filehash\":\"ab12\","
            + "\"versioncode\":\"11\",\"versionname\":\"1.1\",\"packagename\":\"com.example.game\","
            + "\"downloadurl\":\"http://localhost/game-1.1.apk\",\"icon\":\"\",\"acttype\":1}]";

    private UserInfo mUser;

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        UnionServer server = new UnionServer(new JSONArray(NOTICES));
        // Set before any plug-in call, because every request is posted to this address.
        Config.apiUrl = server.getUrl();
        System.out.println("union server stand-in at " + Config.apiUrl);

        Application app = RuntimeEnvironment.getApplication();
        EGameJiaoZiSDKPlugin plugin = new EGameJiaoZiSDKPlugin(app);
        // Created for the same application before onApplicationCreate, and not referenced again.
        new EGameJiaoZiSplashPlugin(app);
        plugin.onApplicationCreate(app);
        // Must come before buildActivity, since GameActivity forwards onCreate to sPlugin during
        // setup.
        GameActivity.sPlugin = plugin;
        GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();

        // Both listener methods count it down, so the wait below ends on failure too, and after
        // ten seconds at most.
        final CountDownLatch loggedIn = new CountDownLatch(1);
        plugin.setOnLoginListener(new OnLoginListener() {
            @Override
            public void onLoginSuccess(UserInfo userInfo) {
                mUser = userInfo;
                System.out.println("login: user " + userInfo.getUserId() + ", token " + userInfo.getToken());
                loggedIn.countDown();
            }

            @Override
            public void onLoginFailed(String msg) {
                System.out.println("login failed: " + msg);
                loggedIn.countDown();
            }
        });
        plugin.setOnPayListener(new OnPayListener() {
            @Override
            public void onPaySuccess() {
                System.out.println("pay: success");
            }

            @Override
            public void onPayFailed(String msg) {
                System.out.println("pay failed: " + msg);
            }

            @Override
            public void onPayCancel() {
                System.out.println("pay cancelled");
            }
        });
        plugin.login(activity);
        loggedIn.await(10, TimeUnit.SECONDS);

        NoticeRequest.NoticeResponse notices = new NoticeRequest().fetchNotices();
        System.out.println("notice: " + notices.textMsg.title + " - " + notices.textMsg.content);
        System.out.println("forced update: " + notices.forceMsg.versionName + " from " + notices.forceMsg.downloadUrl);

        RoleInfo role = new RoleInfo();
        role.setServerId("7");
        role.setServerName("Seven");
        role.setRoleId("r1");
        role.setRoleName("Hero");
        role.setRoleLevel("30");
        plugin.onEnterGame(role);

        // Asks the union server for an order of 650 in CNY for the logged-in user; the pay data in
        // its answer is what the plug-in's pay receives next.
        AbsSdkPlugin.PayResponse order = new PayRequest().requestPay(mUser.getUserId(), 1L, 650, "CNY", "game-order-1",
                "7", "r1", "Hero", "gift", "{}", 0, 0, 0, 0);
        System.out.println("pay order: " + order.getOrderId() + ", pay data " + order.getPayData());
        PayInfo payInfo = new PayInfo();
        payInfo.setServerPayData(order.getPayData());
        plugin.pay(activity, payInfo);

        // Finishes the plug-in's activities and ends the process; under Robolectric the kill is
        // only recorded, so the lines below still run.
        plugin.exit(activity, role, new OnExitListener() {
        });
        System.out.println("exit: activity finishing " + activity.isFinishing());
        server.stop();
    }
}
