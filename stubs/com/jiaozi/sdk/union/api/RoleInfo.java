// Stand-in for the channel SDK's role report (the SDK is not served by any registry).
package com.jiaozi.sdk.union.api;

public class RoleInfo {

    private String mRoleId;
    private String mRoleName;
    private String mRoleLevel;
    private String mServerId;
    private String mServerName;
    private int mType;

    public void setRoleId(String roleId) {
        mRoleId = roleId;
    }

    public void setRoleName(String roleName) {
        mRoleName = roleName;
    }

    public void setRoleLevel(String roleLevel) {
        mRoleLevel = roleLevel;
    }

    public void setServerId(String serverId) {
        mServerId = serverId;
    }

    public void setServerName(String serverName) {
        mServerName = serverName;
    }

    public void setType(int type) {
        mType = type;
    }

    String describeRole() {
        return "serverId=" + mServerId + " serverName=" + mServerName + " roleId=" + mRoleId
                + " roleName=" + mRoleName + " roleLevel=" + mRoleLevel;
    }

    @Override
    public String toString() {
        return "type=" + mType + " " + describeRole();
    }
}
