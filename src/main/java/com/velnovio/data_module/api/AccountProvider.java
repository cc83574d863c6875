/*
 * Supplies a token, a user name and a user id as a boxed Integer.
 */
package com.velnovio.data_module.api;

public interface AccountProvider {
    String getToken();

    String getUserName();

    Integer getUserId();
}
