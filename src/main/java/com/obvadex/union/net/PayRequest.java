/*
 * Creates an order on the API server. requestPay packs its arguments into one cmd 1201 entry and
 * sends it through RequestSender with a PayParser. It then has that same parser fill a fresh
 * AbsSdkPlugin.PayResponse. PayUrlSupplier provides the address and defaults it to Config.apiUrl.
 */
package com.obvadex.union.net;

import android.text.TextUtils;

import com.obvadex.union.base.BaseParser;
import com.obvadex.union.base.BaseRequest;
import com.obvadex.union.base.RequestSender;
import com.obvadex.union.base.ResponseHandler;
import com.obvadex.union.data.Config;
import com.obvadex.union.link.AbsSdkPlugin;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

public class PayRequest {


    public AbsSdkPlugin.PayResponse requestPay(
            String userId,
            long appId,
            int money,
            String currency,
            String orderId,
            String serverId,
            String roleId,
            String roleName,
            String ext,
            String infoJson,
            int lpt,
            int additionalInfo,
            int wi,
            int innerState
    ) {
        ArrayList<Hashtable<String, Object>> infos = new ArrayList<>();
        Hashtable<String, Object> info = new Hashtable<>();
        // Some keys differ from the parameter names: orderId goes out as apporderid, roleId as
        // role and additionalInfo as ai.
        info.put("cmd", 1201);
        info.put("userid", userId);
        info.put("appid", appId);
        info.put("money", money);
        info.put("currency", currency);
        info.put("apporderid", orderId);
        info.put("serverid", serverId);
        info.put("role", roleId);
        info.put("rolename", roleName);
        info.put("ext", ext);
        info.put("infojson", infoJson);
        info.put("lpt", lpt);
        info.put("ai", additionalInfo);
        info.put("wi", wi);
        info.put("innerstate", innerState);
        infos.add(info);

        PayUrlSupplier supplier = new PayUrlSupplier();
        ResponseHandler parser = new PayParser();
        supplier.setParams(infos);
        AbsSdkPlugin.PayResponse response = null;
        try {
            // If send or the response handling throws, null is returned instead of a failed
            // response.
            RequestSender.send(supplier, parser);

            AbsSdkPlugin.PayResponse payResponse = new AbsSdkPlugin.PayResponse();
            parser.handleResponse(payResponse);
            response = payResponse;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    class PayParser extends BaseParser<AbsSdkPlugin.PayResponse> {

        @Override
        protected void parse(AbsSdkPlugin.PayResponse response, String data) {
            try {
                JSONArray ja = new JSONArray(data);
                int length = ja.length();
                int cmd;
                int code;
                String msg;
                JSONObject dataObj;
                for (int i = 0; i < length; i++) {
                    JSONObject jo = ja.getJSONObject(i);
                    cmd = jo.getInt("cmd");
                    code = jo.getInt("code");
                    msg = jo.getString("message");
                    if (cmd == 1201) {
                        if (code != 1) {
                            response.setSuccess(false);
                            response.setMsg(msg);
                            break;
                        }
                        dataObj = jo.getJSONObject("data");
                        String orderId = dataObj.getString("orderid");
                        String channelOrderId = dataObj.getString("channelorderid");
                        String payData = dataObj.getString("paydata");
                        String ext = dataObj.optString("ext");
                        String flagMsg = dataObj.optString("flag");

                        response.setOrderId(orderId);
                        response.setChannelOrderId(channelOrderId);
                        response.setPayData(payData);
                        response.setExt(ext);
                        response.setFlagMsg(flagMsg);
                        // Success needs a non-empty flag or orderid: orderid "" with flag "" fails
                        // with "orderid is empty", while orderid "" with flag "x" still succeeds.
                        if (!TextUtils.isEmpty(response.getFlagMsg()) || !TextUtils.isEmpty(orderId)) {
                            response.setSuccess(true);
                        } else {
                            response.setSuccess(false);
                            response.setMsg("orderid is empty");
                        }
                        break;
                    }
                }
            } catch (Exception e) {
                // Any JSON error, including a missing required key, marks the response failed; the
                // message and any fields set before the error are left as they were.
                e.printStackTrace();
                response.setSuccess(false);
            }
        }
    }

    class PayUrlSupplier extends BaseRequest {

        @Override
        public String getRequestUrl() {
            // An empty requestUrl becomes Config.apiUrl and stays set for this supplier.
            if (TextUtils.isEmpty(requestUrl)) {
                requestUrl = Config.apiUrl;
            }
            return requestUrl;
        }
    }
}
