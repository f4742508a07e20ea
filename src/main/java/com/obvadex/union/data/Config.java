package com.obvadex.union.data;

/**
 * Settings the host sets before the first server call.
 */
public class Config {

    /** The union server's address; there is none built in. */
    public static String apiUrl;
}
