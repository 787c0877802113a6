/*
 * Immutable role report passed to XKGameSdk.reportRoleInfo. The nested Builder takes the behavior
 * code in its constructor and collects account, role, server, VIP, union and coin fields through
 * chained setters. build copies them into final fields. UserAdapter.setGameRoleInfo builds one per
 * report, with behavior 4, 1 or 2.
 */
package com.valmelor.gamesdk;

import android.support.annotation.Keep;
import android.support.annotation.NonNull;

@Keep
public final class RoleInfo {

    private final int behavior;
    private final String cpUid;
    private final String roleId;
    private final String roleName;
    private final int roleGrade;
    private final String serverId;
    private final String serverName;
    private final int vipGrade;
    private final String union;
    private final int coinNum;

    /**
     * Snapshot copy: the builder isn't kept, so later Builder changes don't reach this instance.
     */
    private RoleInfo(Builder builder) {
        behavior = builder.behavior;
        cpUid = builder.cpUid;
        roleId = builder.roleId;
        roleName = builder.roleName;
        roleGrade = builder.roleGrade;
        serverId = builder.serverId;
        serverName = builder.serverName;
        vipGrade = builder.vipGrade;
        union = builder.union;
        coinNum = builder.coinNum;
    }

    /**
     * Returns the code fixed in the Builder constructor, for example 1 for the first non-create
     * report after a login in UserAdapter.
     */
    public int getBehavior() {
        return behavior;
    }

    public int getCoinNum() {
        return coinNum;
    }

    public String getCpUid() {
        return cpUid;
    }

    public int getRoleGrade() {
        return roleGrade;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public String getUnion() {
        return union;
    }

    public int getVipGrade() {
        return vipGrade;
    }

    @NonNull
    @Override
    public String toString() {
        return "RoleInfo{" +
                "behavior=" + behavior +
                ", cpUid='" + cpUid + '\'' +
                ", roleId='" + roleId + '\'' +
                ", roleName='" + roleName + '\'' +
                ", roleGrade=" + roleGrade +
                ", serverId='" + serverId + '\'' +
                ", serverName='" + serverName + '\'' +
                ", vipGrade=" + vipGrade +
                ", union='" + union + '\'' +
                ", coinNum=" + coinNum +
                '}';
    }

    @Keep
    public static class Builder {

        private final int behavior;
        private String cpUid;
        private String roleId;
        private String roleName;
        private int roleGrade = 1;
        private String serverId;
        private String serverName;
        private int vipGrade = 0;
        private String union;
        private int coinNum = 0;

        /**
         * behavior is the only constructor argument and is final, so a builder's behavior code
         * can't be changed later.
         */
        public Builder(int behavior) {
            this.behavior = behavior;
        }

        public RoleInfo build() {
            return new RoleInfo(this);
        }

        /**
         * The setter is spelled CPUid, while the field and getter use cpUid.
         */
        public Builder setCPUid(String cpUid) {
            this.cpUid = cpUid;
            return this;
        }

        public Builder setCoinNum(int coinNum) {
            this.coinNum = coinNum;
            return this;
        }

        public Builder setRoleGrade(int roleGrade) {
            this.roleGrade = roleGrade;
            return this;
        }

        public Builder setRoleId(String roleId) {
            this.roleId = roleId;
            return this;
        }

        public Builder setRoleName(String roleName) {
            this.roleName = roleName;
            return this;
        }

        public Builder setServerId(String serverId) {
            this.serverId = serverId;
            return this;
        }

        public Builder setServerName(String serverName) {
            this.serverName = serverName;
            return this;
        }

        public Builder setUnion(String union) {
            this.union = union;
            return this;
        }

        public Builder setVipGrade(int vipGrade) {
            this.vipGrade = vipGrade;
            return this;
        }
    }
}
