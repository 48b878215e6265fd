/*
 * Holds the app's JPush message permission name as a constant.
 */
package com.sy.gznewszhaopin;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.sy.gznewszhaopin.permission.JPUSH_MESSAGE";
    }
}
