/*
 * A plain holder that ZSwanCore.init fills and that the platform and RequestManager read for every
 * request.
 */
package com.lanvadex.msdk.api;

/**
 * The init settings: the game's app key and, from ZSmultil, the platform, the SDK server's address
 * and whether the game shows an exit dialog.
 */
public class InitBeanmayi {
    public String appKey;
    public String platform;
    public String serverUrl;
    public boolean exitGame;
}
