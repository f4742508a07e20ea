/*
 * setData must come before handleResponse; the two calls share the stored body.
 */
package com.obvadex.union.base;

/**
 * Takes the body that RequestSender received and later fills a response from it.
 */
public interface ResponseHandler {

    void setData(String data);

    void handleResponse(BaseResponse response);
}
