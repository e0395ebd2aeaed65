/*
 * Holds the fixed strings of API log lines: the media video format name and the names of its
 * logged actions.
 */
package com.anythink.core.common.c;

/**
 * Strings of the API log.
 */
public class i {
    public static class o {
        public static final String u = "MediaVideo";
        public static final String y = "load";
        public static final String o = "start";
        public static final String A = "show";
        public static final String B = "isAdReady";
        public static final String C = "checkAdStatus";
    }
}
