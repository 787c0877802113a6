/*
 * Turns a game payment request into a channel SDK PayRequest and relays the channel's outcome back
 * to the host framework's pay notifier. pay stores sdkOrderId and orderInfo on the singleton
 * before launching. The success, failure and cancel methods, which SdkAdapter's event receiver
 * calls later, read those fields, so only one order is tracked at a time and a new pay call
 * replaces it. Errors while building or launching go to the exception collector and become a
 * failure callback.
 */
package com.quicksdk.apiadapter.xinkuaigame;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.IPayAdapter;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.ex.ExCollector;
import com.quicksdk.ex.ExNode;
import com.quicksdk.utility.AppConfig;
import com.valmelor.gamesdk.PayRequest;
import com.valmelor.gamesdk.XKGameSdk;

/**
 *  支付功能接口实现
 */
public class PayAdapter implements IPayAdapter {

    private String logTag = ActivityAdapter.logTag;
    private String sdkOrderId;
    private OrderInfo orderInfo;

    public static PayAdapter getInstance() {
        return AdapterHolder.instance;
    }

    /**
     * @return 返回支付参数字符串，没有可返回空
     */
    @Override
    public String getPayParams() {
        // Returns null, so no extra pay parameters are supplied.
        return null;
    }

    @Override
    public void charge(Activity activity, OrderInfo orderInfo, GameRoleInfo gameRoleInfo) {


    }

    @Override
    public void pay(final Activity activity, final String sdkOrderId, String payParams,
                    final OrderInfo orderInfo, GameRoleInfo gameRoleInfo) {
        Log.d(logTag, "pay");
        // check pay info
        if (orderInfo == null) {
            Log.e(logTag, "pay orderInfo is null error, return");
            payFailed("没有订单信息");
            return;
        }
        // check done
        this.sdkOrderId = sdkOrderId;
        this.orderInfo = orderInfo;

        // Integer.parseInt on role level, VIP level and balance throws for empty or non-numeric
        // text such as "" or "12.5", and a null gameRoleInfo throws when its fields are read. Both
        // cases land in the catch below.
        try {
            CheckGameRoleInfo.setGameRoleInfo(gameRoleInfo);

            // Amount becomes whole cents, rounded, e.g. 6.0 gives 600 and 19.99 gives 1999.
            PayRequest payRequest = new PayRequest.Builder((int) Math.round(orderInfo.getAmount() * 100))
                    .setOrderId(getOrderId())
                    .setProductId(orderInfo.getGoodsID())
                    .setProductName(orderInfo.getGoodsName())
                    .setProductDesc(orderInfo.getGoodsDesc())
                    .setBuyNum(1)
                    .setServerId(gameRoleInfo.getServerID())
                    .setServerName(gameRoleInfo.getServerName())
                    .setRoleId(gameRoleInfo.getGameRoleID())
                    .setRoleName(gameRoleInfo.getGameRoleName())
                    .setRoleGrade(Integer.parseInt(gameRoleInfo.getGameRoleLevel()))
                    .setVipGrade(Integer.parseInt(gameRoleInfo.getVipLevel()))
                    .setCoinNum(Integer.parseInt(gameRoleInfo.getGameBalance()))
                    .setNotifyUrl(getCallbackURL())
                    .setPayload(getOrderId())
                    .build();

            Log.d(logTag, "orderInfo.getGoodsDesc()========"+orderInfo.getGoodsDesc());
            Log.d(logTag, "roleInfo.getGameRoleLevel()========"+gameRoleInfo.getGameRoleLevel());

            Log.d(logTag, "payRequest.getProductDesc()========"+payRequest.getProductDesc());
            Log.d(logTag, "payRequest.getRoleGrade()========"+payRequest.getRoleGrade());
            Log.d(logTag, "payRequest.getVipGrade()========"+payRequest.getVipGrade());
            Log.d(logTag, "payRequest.getCoinNum()========"+payRequest.getCoinNum());
            Log.d(logTag, "payRequest.getNotifyUrl()========"+payRequest.getNotifyUrl());

            // Only starts the channel's pay flow; the result arrives later through SdkAdapter's
            // event receiver.
            XKGameSdk.launchPay(payRequest);

        } catch (Exception e) {
            ExCollector.reportError(e, ExNode.PAY);
            payFailed(e);
        }

    }

    /**
     * 支付失败回调
     */
    public void payFailed(Throwable t) {
        // Logs the stack trace and passes the exception message as the failure reason, with the
        // stored order's cpOrderID.
        Log.e(logTag, "pay failed");
        SdkAdapter.printThrowableInfo(t);
        if (QuickSDK.getInstance().getPayNotifier() != null) {
            QuickSDK.getInstance().getPayNotifier()
                    .onFailed(orderInfo.getCpOrderID(), t.getMessage(), "");
        }
    }

    /**
     * 支付失败回调
     */
    public void payFailed(String errorInfo){
        Log.e(logTag, "pay failed: " + errorInfo);
        if (QuickSDK.getInstance().getPayNotifier() != null) {
            QuickSDK.getInstance().getPayNotifier()
                    .onFailed(orderInfo == null ? "" : orderInfo.getCpOrderID(), errorInfo==null ? "": errorInfo, "");
        }
    }

    /**
     * 支付成功回调
     */
    public void paySuccessed() {
        // Reports the channel order id saved by pay together with the game's order id and extras.
        Log.d(logTag, "pay success");
        if (QuickSDK.getInstance().getPayNotifier() != null) {
            QuickSDK.getInstance().getPayNotifier()
                    .onSuccess(sdkOrderId, orderInfo.getCpOrderID(), orderInfo.getExtrasParams());
        }
    }

    /**
     * 支付取消回调
     */
    public void payCanceled(){
        Log.d(logTag, "pay canceled");
        if (QuickSDK.getInstance().getPayNotifier() != null) {
            QuickSDK.getInstance().getPayNotifier().onCancel(orderInfo.getCpOrderID());
        }
    }

    /**
     * sdkOrderId为空时使用游戏订单号
     * @return orderId
     */
    public String getOrderId() {
        // Uses sdkOrderId when it is non-empty, otherwise the game's cpOrderID: sdkOrderId "" and
        // cpOrderID "A1" give "A1". The same value is sent as both the order id and the payload.
        return TextUtils.isEmpty(sdkOrderId) ? orderInfo.getCpOrderID() : sdkOrderId;
    }


    /**
     * 获取QuickSDK的充值回调地址，
     * 规则是 http://callback.sdk.quicksdk.net/callback/ + 渠道类型 + "/" + 项目号
     * @return 回调地址
     */
    public String getCallbackURL() {
        // Builds the notify address from a fixed callback prefix, then the channel type, "/" and
        // the product code from AppConfig. For example, channel type 12 and product code 345 give
        // the prefix plus "12/345".
        StringBuilder builder = new StringBuilder();
        builder.append("http://callback.sdk.quicksdk.net/callback/");
        builder.append(AppConfig.getInstance().getChannelType()).append("/")
                .append(AppConfig.getInstance().getProductCode());
        return builder.toString();

    }

    public String getGoodsDes() {
        // Puts the count before the goods name unless the count is 1: count 3 and "Gem" give
        // "3Gem", while count 1 gives "Gem".
        int goodsCount = orderInfo.getCount();
        String sGoodsCount = goodsCount == 1 ? "" : goodsCount + "";
        return sGoodsCount + orderInfo.getGoodsName();
    }

    private static class AdapterHolder {
        static PayAdapter instance = new PayAdapter();
    }

}
