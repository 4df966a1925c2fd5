/*
 * Holds the name string of the custom JPush message permission as a constant.
 */
package com.pelsalix.didiketang;

/**
 * @Package com.pelsalix.didiketang
 */
public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.pelsalix.didiketang.permission.JPUSH_MESSAGE";
    }
}
