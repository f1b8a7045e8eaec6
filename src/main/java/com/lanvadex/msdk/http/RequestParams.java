package com.lanvadex.msdk.http;

import java.util.LinkedHashMap;

/**
 * The parameters of a request to the SDK server.
 */
public class RequestParams extends LinkedHashMap<String, String> {
}
