/*
 * Checks a text against a limit, returning a boolean and taking a StringCallback named stop.
 */
package com.base.common;

public interface TextInterceptor {
    boolean intercept(String text, int limit, StringCallback stop);
}
