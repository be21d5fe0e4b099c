/*
 * Session attribute keys; the login check treats LOGIN set to Boolean true as logged in.
 */
package com.drarotor.androidtcu.andserver.common;

public class Attribute {
    public static final String LOGIN  = "USER.LOGIN.SIGN";
    public static final String USER_DETAILS = "USER.DETAILS";
    public static final String Language = "Language";
}
