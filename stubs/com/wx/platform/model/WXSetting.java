// Stand-in for the channel SDK's init settings (com.wx.platform can't be had here).
package com.wx.platform.model;

public class WXSetting {
}
