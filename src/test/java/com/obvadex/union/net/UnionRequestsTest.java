/*
 * Checks the union-server requests against two kinds of loopback HTTP server: UnionServer, loaded
 * with three notices, for normal answers, and serve, which returns one fixed body to every post so
 * a test can set an exact reply. Each test points Config.apiUrl at the server it needs, and
 * tearDown stops every server started and clears the address.
 */
package com.obvadex.union.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.obvadex.union.data.Config;
import com.obvadex.union.link.AbsSdkPlugin;
import com.obvadex.union.server.UnionServer;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UnionRequestsTest {

    /**
     * One notice each of types 1, 2 and 3; fetchNotices is expected to put them in textMsg,
     * updateMsg and forceMsg.
     */
    private static final String NOTICES = "["
            + "{\"msgtype\":\"1\",\"msgid\":\"n1\",\"time\":100,\"showtype\":1,\"title\":\"Hello\",\"content\":\"Welcome\"},"
            + "{\"msgtype\":\"2\",\"msgid\":\"n2\",\"time\":200,\"showtype\":2,\"title\":\"Update\",\"content\":\"New\","
            + "\"name\":\"game.apk\",\"filesize\":1024,\"filehash\":\"h2\",\"versioncode\":\"2\",\"versionname\":\"1.1\","
            + "\"packagename\":\"com.game\",\"downloadurl\":\"http://dl/2\",\"icon\":\"i2\",\"acttype\":1},"
            + "{\"msgtype\":\"3\",\"msgid\":\"n3\",\"time\":300,\"showtype\":3,\"title\":\"Force\",\"content\":\"Must\","
            + "\"isforce\":1,\"filesize\":2048,\"filehash\":\"h3\",\"versioncode\":\"3\",\"versionname\":\"2.0\","
            + "\"packagename\":\"com.game\",\"downloadurl\":\"http://dl/3\",\"icon\":\"i3\",\"acttype\":2}]";

    /**
     * Every server serve started, so tearDown can stop them all even when a test fails.
     */
    private final List<HttpServer> mServers = new ArrayList<HttpServer>();
    private UnionServer mUnionServer;

    @After
    public void tearDown() {
        for (HttpServer server : mServers) {
            server.stop(0);
        }
        if (mUnionServer != null) {
            mUnionServer.stop();
        }
        Config.apiUrl = null;
    }

    /** A loopback server that answers every post with the same body; returns its address. */
    private String serve(final String body) throws IOException {
        // Port 0 lets the system pick a free port, which is read back below to build the returned
        // address.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // The request body is drained and ignored: every post gets the same answer.
                exchange.getRequestBody().readAllBytes();
                byte[] bytes = body.getBytes("UTF-8");
                // The length sent is the byte count of the UTF-8 body, not its character count, so
                // non-ASCII bodies are framed correctly.
                exchange.sendResponseHeaders(200, bytes.length);
                exchange.getResponseBody().write(bytes);
                exchange.close();
            }
        });
        server.start();
        mServers.add(server);
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/";
    }

    private void startUnionServer() throws Exception {
        mUnionServer = new UnionServer(new JSONArray(NOTICES));
        Config.apiUrl = mUnionServer.getUrl();
    }

    private AbsSdkPlugin.PayResponse requestPay(int money) {
        // All order fields are fixed except the money, and "ext-1" is the value expected back as
        // ext.
        return new PayRequest().requestPay("u1", 7L, money, "CNY", "app-1", "s1", "r1", "Hero", "ext-1", "{}", 0, 0, 0, 0);
    }

    private static Hashtable<String, Object> tokenTable() {
        Hashtable<String, Object> table = new Hashtable<String, Object>();
        table.put("userid", "u1");
        table.put("token", "t1");
        return table;
    }

    @Test
    public void fetchNoticesFillsEachType() throws Exception {
        startUnionServer();

        NoticeRequest.NoticeResponse response = new NoticeRequest().fetchNotices();

        assertTrue(response.isSuccess());
        assertEquals("Welcome", response.textMsg.content);
        // The text notice has no isforce key, so its field stays 0.
        assertEquals(0, response.textMsg.isForce);
        assertEquals("game.apk", response.updateMsg.name);
        assertEquals(1024L, response.updateMsg.fileSize);
        assertEquals(1, response.forceMsg.isForce);
        assertEquals("http://dl/3", response.forceMsg.downloadUrl);
    }

    @Test
    public void fetchNoticesWithFailingCodeGivesItsMessage() throws Exception {
        // Reply shape: an array of objects with cmd, code, message and data; code 5 here makes the
        // call fail with that message and leaves the notices unfilled.
        Config.apiUrl = serve("[{\"cmd\":1001,\"code\":5,\"message\":\"closed\"}]");

        NoticeRequest.NoticeResponse response = new NoticeRequest().fetchNotices();

        assertFalse(response.isSuccess());
        assertEquals("closed", response.getRespMsg());
        assertNull(response.textMsg);
    }

    @Test
    public void requestPayReturnsTheOrder() throws Exception {
        startUnionServer();

        AbsSdkPlugin.PayResponse response = requestPay(650);

        assertTrue(response.isSuccess());
        assertFalse(response.getOrderId().isEmpty());
        assertFalse(response.getChannelOrderId().isEmpty());
        assertEquals("ext-1", response.getExt());
        assertEquals("", response.getFlagMsg());
        JSONObject payData = new JSONObject(response.getPayData());
        assertEquals(650, payData.getInt("Money"));
        assertEquals(response.getOrderId(), payData.getString("OrderId"));
    }

    @Test
    public void requestPayFailures() throws Exception {
        startUnionServer();
        // UnionServer refuses zero money with its own message.
        AbsSdkPlugin.PayResponse refused = requestPay(0);
        assertFalse(refused.isSuccess());
        assertEquals("money must be positive", refused.getRespMsg());

        // An empty orderid without a flag counts as a failure.
        Config.apiUrl = serve("[{\"cmd\":1201,\"code\":1,\"message\":\"ok\","
                + "\"data\":{\"orderid\":\"\",\"channelorderid\":\"c\",\"paydata\":\"{}\"}}]");
        AbsSdkPlugin.PayResponse empty = requestPay(650);
        assertFalse(empty.isSuccess());
        assertEquals("orderid is empty", empty.getRespMsg());

        // The same empty orderid with a flag is accepted, and the flag text comes back as the flag
        // message.
        Config.apiUrl = serve("[{\"cmd\":1201,\"code\":1,\"message\":\"ok\","
                + "\"data\":{\"orderid\":\"\",\"channelorderid\":\"c\",\"paydata\":\"{}\",\"flag\":\"later\"}}]");
        AbsSdkPlugin.PayResponse flagged = requestPay(650);
        assertTrue(flagged.isSuccess());
        assertEquals("later", flagged.getFlagMsg());
    }

    @Test
    public void tokenRequestReturnsTheWholeBody() throws Exception {
        Config.apiUrl = serve("token-a\nline 2");
        String other = serve("token-b");
        TokenRequest request = new TokenRequest();

        // The token is the whole reply body, newline included, not a parsed field.
        assertEquals("token-a\nline 2", request.request(tokenTable()).getToken());
        assertEquals("token-b", request.requestWithUrl(other, tokenTable()).getToken());
        // After requestWithUrl, a plain request also goes to the other address, so the address
        // given there stays with the instance.
        assertEquals("token-b", request.request(tokenTable()).getToken());
    }

    @Test
    public void tokenRequestGivesNullWithoutTableOrWhenSendFails() throws Exception {
        startUnionServer();
        Hashtable<String, Object> noToken = new Hashtable<String, Object>();
        noToken.put("userid", "u1");

        // A null table and a table without a token both give null; the last call shows this holds
        // even with a working server address.
        assertNull(new TokenRequest().request(null));
        assertNull(new TokenRequest().request(noToken));
        assertNull(new TokenRequest().requestWithUrl(mUnionServer.getUrl(), noToken));
    }
}
