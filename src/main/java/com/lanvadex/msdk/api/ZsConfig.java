/*
 * All the work happens in the constructor. It opens the asset, loads it as properties and calls
 * exactly one listener method before returning, so callers get the result synchronously.
 */
package com.lanvadex.msdk.api;

import android.content.Context;
import android.os.Bundle;

import com.lanvadex.msdk.api.listener.ZSResultListener;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Reads the SDK settings file assets/ZSmultil (Java properties) and hands its values to the
 * listener as strings, or the reason when it can't be read.
 */
public class ZsConfig {
    public static final String FILE = "ZSmultil";

    public ZsConfig(Context context, ZSResultListener listener) {
        Properties properties = new Properties();
        try {
            InputStream in = context.getAssets().open(FILE);
            // The inner finally closes the stream even when load fails; an IOException from open,
            // load or close goes to onFailture.
            try {
                properties.load(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            listener.onFailture(FILE + ": " + e.getMessage());
            return;
        }
        Bundle bundle = new Bundle();
        // Only keys with string values are copied, all as strings, so readers such as ZSwanCore
        // parse booleans themselves.
        for (String key : properties.stringPropertyNames()) {
            bundle.putString(key, properties.getProperty(key));
        }
        listener.onSuccess(bundle);
    }
}
