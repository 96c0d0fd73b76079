package com.obnotro.pure.core;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Desc 路由解析
 */

public class Router {
    public static String getProtocol(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        int index = url.indexOf(":");
        if (index == -1) {
            return "";
        }
        return url.substring(0, index);
    }

    public static String getHost(String url) {
        String protocol = getProtocol(url);
        if (TextUtils.isEmpty(protocol)) {
            return "";
        }
        int start = protocol.length() + 3;
        int end = url.length();
        for (int i = start; i < url.length(); i++) {
            if (url.charAt(i) == '/' || url.charAt(i) == '?') {
                end = i;
                break;
            }
        }
        if (start < end) {
            return url.substring(start, end);
        }
        return "";
    }

    public static String getPath(String url) {
        String protocol = getProtocol(url);
        String host = getHost(url);
        if (TextUtils.isEmpty(protocol)) {
            return "";
        }
        int start = protocol.length() + host.length() + 3;
        int end = url.indexOf("?") == -1 ? url.length() : url.indexOf("?");
        if (start < end) {
            return url.substring(start, end);
        }
        return "";
    }

    public static Map<String, String> getQueryParam(String url) {
        String protocol = getProtocol(url);
        Map<String, String> map = new HashMap<>();
        if (TextUtils.isEmpty(protocol)) {
            return map;
        }
        int index = url.indexOf("?");
        String temp = url.substring(index + 1);
        String[] arr = temp.split("&");
        for (String s : arr) {
            String[] each = s.split("=", 2);
            if (each.length == 2) {
                map.put(each[0], each[1]);
            }
        }
        return map;
    }
}
