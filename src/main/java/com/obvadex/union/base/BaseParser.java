/*
 * setData stores the raw body; a later handleResponse passes it, with the response, to the
 * subclass's parse.
 */
package com.obvadex.union.base;

/**
 * Keeps the received body until handleResponse hands it to parse with the response to fill.
 */
public abstract class BaseParser<T extends BaseResponse> implements ResponseHandler {

    private String mData;

    @Override
    public void setData(String data) {
        mData = data;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void handleResponse(BaseResponse response) {
        // The cast is unchecked, so callers must pass a T.
        parse((T) response, mData);
    }

    protected abstract void parse(T response, String data);
}
