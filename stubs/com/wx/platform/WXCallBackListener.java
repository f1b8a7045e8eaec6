// Stand-in for the channel SDK's listener interface (com.wx.platform can't be had here): the
// callbacks that Play800 implements.
package com.wx.platform;

public interface WXCallBackListener {
    void OnInitializeListener(int status, String msg);

    void OnLoginListener(int status, String acctype, String extra, String userInfo,
            String rolesnum, String svrname);

    void OnSubmitUserInfoListener(int status, String msg);

    void OnPayProcessListener(int status, String money, String points, String extra,
            String paytype, String message);

    void OnLogoutListener(int status, String msg);

    void OnSwitchingaccountListener(int status, String msg);

    void OnNoExitViewListener();

    void OnExitListener(int status, String extra);

    void OnOnKeyBackListener(int status, String msg);

    void OnShowDashboardListener(int status, String msg);
}
