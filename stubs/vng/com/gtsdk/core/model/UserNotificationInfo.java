/*
 * Stand-in for the publisher SDK's UserNotificationInfo (not rebuilt): the role a notification
 * page is shown for.
 */
package vng.com.gtsdk.core.model;

public class UserNotificationInfo {
    private String roleName;
    private String level;
    private String guild;
    private String serverId;
    private String roleId;

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setGuild(String guild) {
        this.guild = guild;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleId() {
        return roleId;
    }

    @Override
    public String toString() {
        return "role=" + roleName + " level=" + level + " guild=" + guild + " server=" + serverId + " roleId=" + roleId;
    }
}
