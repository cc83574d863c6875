/*
 * Holds one shared public static string whose value is "users".
 */
package com.base.common.constant;

public class UserConstants {

    public static String USERS = "users";
}
