/*
 * Fetches notices from the API server and parses them into the textMsg, updateMsg and forceMsg
 * slots of a NoticeResponse. fetchNotices packs a single cmd 1001 entry and hands it, with a
 * NoticeParser, to RequestSender.send. It then has that same parser fill a fresh NoticeResponse.
 * NoticeUrlSupplier supplies the address and defaults it to Config.apiUrl.
 */
package com.obvadex.union.net;

import android.text.TextUtils;

import com.obvadex.union.base.BaseParser;
import com.obvadex.union.base.BaseRequest;
import com.obvadex.union.base.BaseResponse;
import com.obvadex.union.base.RequestSender;
import com.obvadex.union.base.ResponseHandler;
import com.obvadex.union.data.Config;
import com.obvadex.union.data.NoticeInfo;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

public class NoticeRequest {



    /**
     * Each slot holds the last item of its msgtype found in the reply, or stays null if none came.
     */
    public static class NoticeResponse extends BaseResponse {
        public NoticeInfo textMsg;
        public NoticeInfo updateMsg;
        public NoticeInfo forceMsg;
    }

    public NoticeResponse fetchNotices() {
        ArrayList<Hashtable<String, Object>> infos = new ArrayList<>();
        Hashtable<String, Object> info = new Hashtable<>();
        // The empty msgtype in infojson is sent literally; from the reply the parser accepts only
        // types "1", "2" and "3" and skips any other.
        info.put("cmd", 1001);
        info.put("infojson", "{\"msgtype\":\"\"}");
        infos.add(info);
        NoticeUrlSupplier supplier = new NoticeUrlSupplier();
        ResponseHandler parser = new NoticeParser();
        supplier.setParams(infos);
        NoticeResponse response = null;

        try {
            // If send or the response handling throws, response stays null, so callers must handle
            // null as well as an unsuccessful response.
            RequestSender.send(supplier, parser);

            NoticeResponse noticeResponse = new NoticeResponse();
            parser.handleResponse(noticeResponse);
            response = noticeResponse;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    class NoticeParser extends BaseParser<NoticeResponse> {

        @Override
        protected void parse(NoticeResponse response, String data) {
            try {
                JSONArray ja = new JSONArray(data);
                int length = ja.length();
                int cmd;
                int code;
                String msg;

                JSONObject dataObj;
                for (int i = 0; i < length; i++) {
                    JSONObject jo = ja.getJSONObject(i);
                    // cmd, code and message are required on every entry, even on entries with
                    // other cmd values, so one malformed entry ends parsing.
                    cmd = jo.getInt("cmd");
                    code = jo.getInt("code");
                    msg = jo.getString("message");
                    if (cmd == 1001) {
                        if (code != 1) {
                            response.setSuccess(false);
                            response.setMsg(msg);
                            break;
                        }
                        JSONArray dataArray = jo.getJSONArray("data");
                        int dataArrayLength = dataArray.length();
                        for (int j = 0; j < dataArrayLength; j++) {
                            dataObj = dataArray.getJSONObject(j);
                            String msgType = dataObj.getString("msgtype");
                            // Type "1" carries the common notice fields only; isforce is optional
                            // and defaults to 0. Example: if data holds two type "1" items, only
                            // the second ends up in textMsg.
                            if ("1".equals(msgType)) {
                                NoticeInfo noticeInfo = new NoticeInfo();
                                noticeInfo.msgType = msgType;
                                noticeInfo.msgId = dataObj.getString("msgid");
                                noticeInfo.time = dataObj.getLong("time");
                                noticeInfo.showType = dataObj.getInt("showtype");
                                noticeInfo.title = dataObj.getString("title");
                                noticeInfo.content = dataObj.getString("content");
                                noticeInfo.isForce = dataObj.optInt("isforce", 0);
                                response.textMsg = noticeInfo;
                                response.setSuccess(true);
                            } else if ("2".equals(msgType)) {
                                NoticeInfo noticeInfo = new NoticeInfo();
                                noticeInfo.msgType = msgType;
                                noticeInfo.msgId = dataObj.getString("msgid");
                                noticeInfo.time = dataObj.getLong("time");
                                noticeInfo.showType = dataObj.getInt("showtype");
                                noticeInfo.title = dataObj.getString("title");
                                noticeInfo.content = dataObj.getString("content");

                                noticeInfo.name = dataObj.getString("name");
                                noticeInfo.fileSize = dataObj.getLong("filesize");
                                noticeInfo.fileHash = dataObj.getString("filehash");
                                noticeInfo.versionCode = dataObj.getString("versioncode");
                                noticeInfo.versionName = dataObj.getString("versionname");
                                noticeInfo.packageName = dataObj.getString("packagename");
                                noticeInfo.downloadUrl = dataObj.getString("downloadurl");
                                noticeInfo.icon = dataObj.getString("icon");

                                noticeInfo.actType = dataObj.getInt("acttype");
                                noticeInfo.isForce = dataObj.optInt("isforce", 0);
                                response.updateMsg = noticeInfo;
                                response.setSuccess(true);
                            } else if ("3".equals(msgType)) {
                                NoticeInfo noticeInfo = new NoticeInfo();
                                noticeInfo.msgType = msgType;
                                noticeInfo.msgId = dataObj.getString("msgid");
                                noticeInfo.time = dataObj.getLong("time");
                                noticeInfo.showType = dataObj.getInt("showtype");
                                noticeInfo.title = dataObj.getString("title");
                                noticeInfo.content = dataObj.getString("content");

                                noticeInfo.isForce = dataObj.getInt("isforce");

                                noticeInfo.fileSize = dataObj.getLong("filesize");
                                noticeInfo.fileHash = dataObj.getString("filehash");
                                noticeInfo.versionCode = dataObj.getString("versioncode");
                                noticeInfo.versionName = dataObj.getString("versionname");
                                noticeInfo.packageName = dataObj.getString("packagename");
                                noticeInfo.downloadUrl = dataObj.getString("downloadurl");
                                noticeInfo.icon = dataObj.getString("icon");

                                noticeInfo.actType = dataObj.getInt("acttype");
                                response.forceMsg = noticeInfo;
                                response.setSuccess(true);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    class NoticeUrlSupplier extends BaseRequest {

        @Override
        public String getRequestUrl() {
            // The address is resolved once: an empty requestUrl is replaced by Config.apiUrl and
            // kept for later calls on this supplier.
            if (TextUtils.isEmpty(requestUrl)) {
                requestUrl = Config.apiUrl;
            }
            return requestUrl;
        }
    }
}
