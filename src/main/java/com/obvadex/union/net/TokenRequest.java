/*
 * Sends a request table built by the caller to the API server and returns the raw reply body as a
 * token. Both request methods wrap the table as the only entry, send it with a TokenParser, then
 * let that parser fill a fresh TokenResponse. TokenUrlSupplier reads the url field, which
 * requestWithUrl sets and which otherwise defaults to Config.apiUrl.
 */
package com.obvadex.union.net;

import android.text.TextUtils;

import com.obvadex.union.base.BaseParser;
import com.obvadex.union.base.BaseRequest;
import com.obvadex.union.base.BaseResponse;
import com.obvadex.union.base.RequestSender;
import com.obvadex.union.base.ResponseHandler;
import com.obvadex.union.data.Config;

import java.util.ArrayList;
import java.util.Hashtable;

public class TokenRequest {

    /**
     * Shared with TokenUrlSupplier; once set, either by requestWithUrl or by the default, it is
     * kept for every later request on this object.
     */
    private String url;
    private boolean enabled;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public static class TokenResponse extends BaseResponse {
        private String token;

        public String getToken() {
            return token;
        }
    }

    /**
     * A null table gives null without sending; a send failure is printed and also gives null.
     */
    public TokenResponse request(Hashtable<String, Object> table) {
        TokenResponse response = null;
        if (table != null) {
            ArrayList<Hashtable<String, Object>> infos = new ArrayList<>();
            infos.add(table);
            TokenUrlSupplier supplier = new TokenUrlSupplier();
            ResponseHandler parser = new TokenParser();
            supplier.setParams(infos);

            try {
                RequestSender.send(supplier, parser);

                TokenResponse tokenResponse = new TokenResponse();
                parser.handleResponse(tokenResponse);
                response = tokenResponse;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return response;
    }

    /**
     * Stores url before sending, so later calls to request on this object go to the same address.
     * A null url or table, or any failure, gives null without printing.
     */
    public TokenResponse requestWithUrl(String url, Hashtable<String, Object> table) {
        TokenResponse response = null;
        if (url != null && table != null) {
            this.url = url;
            ArrayList<Hashtable<String, Object>> infos = new ArrayList<>();
            infos.add(table);
            TokenUrlSupplier supplier = new TokenUrlSupplier();
            ResponseHandler parser = new TokenParser();
            supplier.setParams(infos);

            try {
                RequestSender.send(supplier, parser);

                TokenResponse tokenResponse = new TokenResponse();
                parser.handleResponse(tokenResponse);
                response = tokenResponse;
            } catch (Exception e) {
                response = null;
            }
        }
        return response;
    }

    class TokenParser extends BaseParser<TokenResponse> {

        @Override
        protected void parse(TokenResponse response, String data) {
            // The whole reply body becomes the token without being parsed, and success is always
            // set.
            response.token = data;
            response.setSuccess(true);
        }
    }

    class TokenUrlSupplier extends BaseRequest {

        // Uses the custom address if one was given, otherwise the default one (which is then remembered).
        @Override
        public String getRequestUrl() {
            if (TextUtils.isEmpty(url)) {
                url = Config.apiUrl;
            }
            // requestUrl is reassigned on every call, so a url given later through requestWithUrl
            // replaces the one used before.
            requestUrl = url;
            return requestUrl;
        }
    }
}
