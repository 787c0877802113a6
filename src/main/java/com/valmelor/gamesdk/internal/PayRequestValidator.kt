/*
 * Checks that a PayRequest has all eight required text fields before payment, and returns a pair
 * of a pass flag and a message. The first field found null or empty decides the message, so only
 * one problem is reported per call.
 */
package com.valmelor.gamesdk.internal

import com.valmelor.gamesdk.PayRequest

internal object PayRequestValidator {

    fun validate(payRequest: PayRequest): Pair<Boolean, String> {
        // The branch order decides which message wins: with orderId empty and roleName null, the
        // result is (false, "orderId is null.").
        return when {
            payRequest.orderId.isNullOrEmpty() -> {
                Pair(false, "orderId is null.")
            }
            payRequest.productId.isNullOrEmpty() -> {
                Pair(false, "productId is null.")
            }
            payRequest.productName.isNullOrEmpty() -> {
                Pair(false, "productName is null.")
            }
            payRequest.productDesc.isNullOrEmpty() -> {
                Pair(false, "productDesc is null.")
            }
            payRequest.serverId.isNullOrEmpty() -> {
                Pair(false, "serverId is null.")
            }
            payRequest.serverName.isNullOrEmpty() -> {
                Pair(false, "serverName is null.")
            }
            payRequest.roleId.isNullOrEmpty() -> {
                Pair(false, "roleId is null.")
            }
            payRequest.roleName.isNullOrEmpty() -> {
                Pair(false, "roleName is null.")
            }
            else -> {
                Pair(true, "pass")
            }
        }
    }
}
