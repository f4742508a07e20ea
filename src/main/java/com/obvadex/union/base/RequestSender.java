/*
 * Performs the HTTP side of a union-server call on the caller's thread and blocks until it ends:
 * it only stores the body in the handler, and filling a response is left to a later handleResponse
 * call.
 */
package com.obvadex.union.base;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

public class RequestSender {

    /**
     * Posts the request's params as a JSON array of objects and hands the body to the handler;
     * a connection error or an HTTP error status throws.
     */
    public static void send(BaseRequest request, ResponseHandler handler) throws Exception {
        JSONArray params = new JSONArray();
        // Each table becomes one object, so an empty list posts "[]".
        for (Hashtable<String, Object> param : request.getParams()) {
            params.put(new JSONObject(param));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(request.getRequestUrl()).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = connection.getOutputStream();
            out.write(params.toString().getBytes("UTF-8"));
            out.close();
            // getInputStream throws on an HTTP error status.
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            // Reads 4 KB chunks until end of stream; the bytes are decoded as UTF-8 only after all
            // have arrived, so a multi-byte character split across two chunks stays intact.
            while ((read = in.read(buffer)) != -1) {
                body.write(buffer, 0, read);
            }
            in.close();
            handler.setData(body.toString("UTF-8"));
        } finally {
            connection.disconnect();
        }
    }
}
