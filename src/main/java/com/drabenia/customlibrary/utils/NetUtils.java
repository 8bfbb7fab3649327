package com.drabenia.customlibrary.utils;

/**
 * Network helpers of the custom library; the app uses the connection types.
 */
public class NetUtils {

    public enum NetType {
        WIFI, CMNET, CMWAP, NONE
    }
}
