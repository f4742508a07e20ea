// Stand-in for the union server (the game union's own server cannot be had): a loopback HTTP
// server on a free port that answers each posted object from what it holds: cmd 1001 with the
// notices it was given, cmd 1201 with a new order, and an object without cmd (a token check)
// with a token made from its userid and token, or HTTP 403 when either is empty.
package com.obvadex.union.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class UnionServer {

    private final HttpServer mServer;
    private final JSONArray mNotices;
    private int mOrderCount;

    public UnionServer(JSONArray notices) throws IOException {
        mNotices = notices;
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mServer.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    answer(exchange, new JSONArray(new String(exchange.getRequestBody().readAllBytes(), "UTF-8")));
                } catch (Exception e) {
                    exchange.sendResponseHeaders(400, -1);
                }
                exchange.close();
            }
        });
        mServer.start();
    }

    /** The address to set as Config.apiUrl. */
    public String getUrl() {
        InetSocketAddress address = mServer.getAddress();
        return "http://" + address.getHostString() + ":" + address.getPort() + "/";
    }

    public void stop() {
        mServer.stop(0);
    }

    private void answer(HttpExchange exchange, JSONArray request) throws Exception {
        JSONObject first = request.getJSONObject(0);
        if (!first.has("cmd")) {
            String userId = first.optString("userid");
            String token = first.optString("token");
            if (userId.isEmpty() || token.isEmpty()) {
                exchange.sendResponseHeaders(403, -1);
                return;
            }
            write(exchange, UUID.nameUUIDFromBytes((userId + ":" + token).getBytes("UTF-8")).toString());
            return;
        }
        JSONArray replies = new JSONArray();
        for (int i = 0; i < request.length(); i++) {
            JSONObject in = request.getJSONObject(i);
            int cmd = in.getInt("cmd");
            JSONObject out = new JSONObject().put("cmd", cmd).put("code", 1).put("message", "ok");
            if (cmd == 1001) {
                out.put("data", mNotices);
            } else if (cmd == 1201 && in.optInt("money") > 0) {
                String orderId = "U" + (++mOrderCount);
                JSONObject payData = new JSONObject().put("Money", in.getInt("money"))
                        .put("OrderId", orderId).put("Ext", in.optString("ext"));
                out.put("data", new JSONObject().put("orderid", orderId)
                        .put("channelorderid", "JZ" + mOrderCount).put("paydata", payData.toString())
                        .put("ext", in.optString("ext")));
            } else {
                out.put("code", 0).put("message", cmd == 1201 ? "money must be positive" : "unknown cmd");
            }
            replies.put(out);
        }
        write(exchange, replies.toString());
    }

    private static void write(HttpExchange exchange, String body) throws IOException {
        byte[] bytes = body.getBytes("UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
