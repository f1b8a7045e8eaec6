/*
 * RequestManager calls exactly one of these three methods for each request it posts.
 */
package com.lanvadex.core;

/**
 * The answer of a request to the SDK server, called on the main thread.
 */
public interface RequestCallBack {
    void onRequestTimeout(String errorMsg);

    void onRequestSuccess(String content);

    void onRequestError(String errorMsg);
}
