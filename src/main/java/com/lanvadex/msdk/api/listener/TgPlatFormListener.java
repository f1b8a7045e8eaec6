/*
 * ZSwanCore and ZsPlatform pass a fresh Bundle each time. It is empty on failures, and after a
 * successful login it carries uid and token.
 */
package com.lanvadex.msdk.api.listener;

import android.os.Bundle;

/**
 * The platform's answers to the game. result 1 is success and 2 failure.
 */
public interface TgPlatFormListener {
    void InitCallback(int result, Bundle bundle);

    void LoginCallback(int result, Bundle bundle);

    void ChangeAccountCallback(int result, Bundle bundle);

    void payCallback(int result, Bundle bundle);

    void ExitCallback(int result, Bundle bundle);

    void LoginOutCallback(int result, Bundle bundle);
}
