/*
 * Entry point the host framework queries for this channel's adapters. Each method hands back the
 * process-wide singleton of one adapter type, so every caller shares the same instance and its
 * state, such as the stored order in PayAdapter or the age and real-name flag in ExtendAdapter.
 */
package com.quicksdk.apiadapter.xinkuaigame;

import com.quicksdk.apiadapter.IActivityAdapter;
import com.quicksdk.apiadapter.IAdapterFactory;
import com.quicksdk.apiadapter.IExtendAdapter;
import com.quicksdk.apiadapter.IPayAdapter;
import com.quicksdk.apiadapter.ISdkAdapter;
import com.quicksdk.apiadapter.IUserAdapter;

/**
 *  渠道适配类入口
 */
public class AdapterFactory implements IAdapterFactory {
    @Override
    public IActivityAdapter adtActivity() {
        return ActivityAdapter.getInstance();
    }
    @Override
    public IExtendAdapter adtExtend() {
        return ExtendAdapter.getInstance();
    }
    @Override
    public IPayAdapter adtPay() {
        return PayAdapter.getInstance();
    }
    @Override
    public ISdkAdapter adtSdk() {
        return SdkAdapter.getInstance();
    }
    @Override
    public IUserAdapter adtUser() {
        return UserAdapter.getInstance();
    }
}
