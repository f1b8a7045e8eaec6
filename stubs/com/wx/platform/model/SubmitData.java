// Stand-in for the channel SDK's role data (com.wx.platform can't be had here): keeps what it is set.
package com.wx.platform.model;

import java.util.LinkedHashMap;
import java.util.Map;

public class SubmitData {
    private final Map<String, Object> fields = new LinkedHashMap<String, Object>();

    public void setRoleId(String roleId) { fields.put("roleId", roleId); }

    public void setRoleName(String roleName) { fields.put("roleName", roleName); }

    public void setRoleLevel(String roleLevel) { fields.put("roleLevel", roleLevel); }

    public void setZoneId(String zoneId) { fields.put("zoneId", zoneId); }

    public void setZoneName(String zoneName) { fields.put("zoneName", zoneName); }

    public void setVip(String vip) { fields.put("vip", vip); }

    public void setPartyName(String partyName) { fields.put("partyName", partyName); }

    public void setCreateRoleTime(String createRoleTime) { fields.put("createRoleTime", createRoleTime); }

    public void setTypeId(int typeId) { fields.put("typeId", typeId); }

    public String getRoleName() { return (String) fields.get("roleName"); }

    @Override
    public String toString() { return fields.toString(); }
}
