/*
 * Exposes the custom push-message permission name as a string constant.
 */
package com.briletro.news;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.briletro.news.permission.JPUSH_MESSAGE";
    }
}
