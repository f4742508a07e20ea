/*
 * Plain public fields filled from one notice's JSON; a field missing from that JSON keeps its
 * default, so a text notice's isForce reads 0.
 */
package com.obvadex.union.data;

/**
 * One notice from the union server: a text notice (type 1), an update (type 2) or a forced
 * update (type 3).
 */
public class NoticeInfo {

    public String msgType;
    public String msgId;
    public long time;
    public int showType;
    public String title;
    public String content;
    public int isForce;
    public String name;
    public long fileSize;
    public String fileHash;
    public String versionCode;
    public String versionName;
    public String packageName;
    public String downloadUrl;
    public String icon;
    public int actType;
}
