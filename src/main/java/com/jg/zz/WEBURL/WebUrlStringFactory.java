/*
 * Declares the single method that turns a WebUrl into a request URL string.
 */
package com.jg.zz.WEBURL;

public abstract class WebUrlStringFactory {
    public abstract String createWebUrlStringFromFactory(WebUrl weburl);
}
