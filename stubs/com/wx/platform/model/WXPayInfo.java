// Stand-in for the channel SDK's pay info (com.wx.platform can't be had here): keeps what it is set.
package com.wx.platform.model;

import java.util.LinkedHashMap;
import java.util.Map;

public class WXPayInfo {
    private final Map<String, Object> fields = new LinkedHashMap<String, Object>();

    public void setDesc(String desc) { fields.put("desc", desc); }

    public void setExchangeRatio(int exchangeRatio) { fields.put("exchangeRatio", exchangeRatio); }

    public void setExtraInfo(String extraInfo) { fields.put("extraInfo", extraInfo); }

    public void setOrderId(String orderId) { fields.put("orderId", orderId); }

    public void setRoleId(String roleId) { fields.put("roleId", roleId); }

    public void setRoleName(String roleName) { fields.put("roleName", roleName); }

    public void setGrade(String grade) { fields.put("grade", grade); }

    public void setSubject(String subject) { fields.put("subject", subject); }

    public void setServerId(String serverId) { fields.put("serverId", serverId); }

    public void setProductName(String productName) { fields.put("productName", productName); }

    public void setProductDesc(String productDesc) { fields.put("productDesc", productDesc); }

    public void setServerName(String serverName) { fields.put("serverName", serverName); }

    public void setGoodsCount(int goodsCount) { fields.put("goodsCount", goodsCount); }

    public void setProductId(String productId) { fields.put("productId", productId); }

    public String getExtraInfo() { return (String) fields.get("extraInfo"); }

    @Override
    public String toString() { return fields.toString(); }
}
