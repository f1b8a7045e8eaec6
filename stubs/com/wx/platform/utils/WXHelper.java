// Stand-in for the channel SDK's helper (com.wx.platform can't be had here): gives its init settings.
package com.wx.platform.utils;

import android.content.Context;

import com.wx.platform.model.WXSetting;

public class WXHelper {
    private static WXHelper instance;

    public static WXHelper getInstance(Context context) {
        if (instance == null) {
            instance = new WXHelper();
        }
        return instance;
    }

    public WXSetting getInitParam() {
        return new WXSetting();
    }
}
