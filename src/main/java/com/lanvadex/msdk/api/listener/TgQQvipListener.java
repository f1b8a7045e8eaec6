package com.lanvadex.msdk.api.listener;

/**
 * Listener of the QQ member query, which no platform here answers.
 */
public interface TgQQvipListener {
}
