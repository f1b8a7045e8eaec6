/*
 * Static fields shared by the whole process; loginGetCallBack writes them, and RequestManager adds
 * the uid to requests.
 */
package com.lanvadex.msdk.api;

/**
 * The SDK account of the signed-in player, filled when the SDK server accepts a login.
 */
public class LoginInfomayi {
    public static String zhognshangUid = "";
    public static String zhognshangToken = "";
    public static String zhognshangAccount = "";
}
