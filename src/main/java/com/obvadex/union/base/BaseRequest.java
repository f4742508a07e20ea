/*
 * Subclasses supply the address; RequestSender.send iterates the params, so they must be set
 * first, and each table becomes one posted JSON object.
 */
package com.obvadex.union.base;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * One call to the union server: the objects to post and the address to post them to.
 */
public abstract class BaseRequest {

    protected String requestUrl;
    private ArrayList<Hashtable<String, Object>> mParams;

    public void setParams(ArrayList<Hashtable<String, Object>> params) {
        mParams = params;
    }

    public ArrayList<Hashtable<String, Object>> getParams() {
        return mParams;
    }

    public abstract String getRequestUrl();
}
