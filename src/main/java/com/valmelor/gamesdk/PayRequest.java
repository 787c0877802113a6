/*
 * Immutable payment request built through the nested Builder. The amount is fixed in the Builder
 * constructor, and the product, role, server, callback and payload fields are filled in with
 * chained setters. build copies every value into final fields of a new PayRequest, which the
 * getters and toString then expose. Strings that are never set stay null. The ints default to
 * buyNum 1, coinNum 0, roleGrade 1 and vipGrade 0.
 */
package com.valmelor.gamesdk;

import android.support.annotation.Keep;

@PluginApi
@Keep
public final class PayRequest {

    private final int amount;
    private final String productId;
    private final String productName;
    private final String productDesc;
    private final int buyNum;
    private final int coinNum;
    private final String serverId;
    private final String serverName;
    private final String roleId;
    private final String roleName;
    private final int roleGrade;
    private final int vipGrade;
    private final String notifyUrl;
    private final String orderId;
    private final String payload;

    /**
     * Copies each builder field once and keeps no reference to the builder, so setter calls after
     * build don't change a request that was already built.
     */
    private PayRequest(Builder builder) {
        this.amount = builder.amount;
        this.orderId = builder.orderId;
        this.productId = builder.productId;
        this.productName = builder.productName;
        this.productDesc = builder.productDesc;
        this.buyNum = builder.buyNum;
        this.coinNum = builder.coinNum;
        this.serverId = builder.serverId;
        this.serverName = builder.serverName;
        this.roleId = builder.roleId;
        this.roleName = builder.roleName;
        this.roleGrade = builder.roleGrade;
        this.vipGrade = builder.vipGrade;
        this.notifyUrl = builder.notifyUrl;
        this.payload = builder.payload;
    }

    /**
     * Returns the amount exactly as passed to the Builder constructor; nothing in this class
     * checks its sign or range.
     */
    public int getAmount() {
        return amount;
    }

    public int getBuyNum() {
        return buyNum;
    }

    public int getCoinNum() {
        return coinNum;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPayload() {
        return payload;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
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

    public int getVipGrade() {
        return vipGrade;
    }

    @Override
    public String toString() {
        // roleGrade is printed inside quotes, unlike the other ints, and notifyUrl appears under
        // the label payNotifyUrl.
        return "PayRequest{" +
                "amount=" + amount +
                ", orderId='" + orderId + '\'' +
                ", productId='" + productId + '\'' +
                ", productName='" + productName + '\'' +
                ", productDesc='" + productDesc + '\'' +
                ", buyNum=" + buyNum +
                ", coinNum=" + coinNum +
                ", serverId='" + serverId + '\'' +
                ", serverName='" + serverName + '\'' +
                ", roleId='" + roleId + '\'' +
                ", roleName='" + roleName + '\'' +
                ", roleGrade='" + roleGrade + '\'' +
                ", vipGrade=" + vipGrade +
                ", payNotifyUrl='" + notifyUrl + '\'' +
                ", payload='" + payload + '\'' +
                '}';
    }

    @Keep
    public static class Builder {

        private final int amount;
        private String orderId;
        private String productId;
        private String productName;
        private String productDesc;
        /**
         * Defaults used when a setter is skipped: one unit bought, no coins, role grade 1, VIP
         * grade 0.
         */
        private int buyNum = 1;
        private int coinNum = 0;
        private String serverId;
        private String serverName;
        private String roleId;
        private String roleName;
        private int roleGrade = 1;
        private int vipGrade = 0;
        private String notifyUrl;
        private String payload;

        /**
         * amount is the only required value; the field is final, so it can't change after the
         * builder is created.
         */
        public Builder(int amount) {
            this.amount = amount;
        }

        public PayRequest build() {
            return new PayRequest(this);
        }

        /**
         * Deprecated, but still stores the value, and a request built after this call carries it.
         */
        @Deprecated
        public Builder setBuyNum(int buyNum) {
            this.buyNum = buyNum;
            return this;
        }

        public Builder setCoinNum(int coinNum) {
            this.coinNum = coinNum;
            return this;
        }

        public Builder setNotifyUrl(String notifyUrl) {
            this.notifyUrl = notifyUrl;
            return this;
        }

        public Builder setOrderId(String orderId) {
            this.orderId = orderId;
            return this;
        }

        public Builder setPayload(String payload) {
            this.payload = payload;
            return this;
        }

        public Builder setProductDesc(String productDesc) {
            this.productDesc = productDesc;
            return this;
        }

        public Builder setProductId(String productId) {
            this.productId = productId;
            return this;
        }

        public Builder setProductName(String productName) {
            this.productName = productName;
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

        public Builder setVipGrade(int vipGrade) {
            this.vipGrade = vipGrade;
            return this;
        }
    }
}
