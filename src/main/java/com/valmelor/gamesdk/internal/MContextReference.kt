/*
 * Describes GameSdkProvider's mContext property as a Kotlin property reference. Owner, name and
 * JVM getter signature are fixed, while get and set read and write mContext on the receiver, cast
 * to GameSdkProvider.
 */
package com.valmelor.gamesdk.internal

import android.content.Context
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.reflect.KDeclarationContainer

internal class MContextReference(receiver: GameSdkProvider) : MutablePropertyReference0(receiver) {
    override fun getOwner(): KDeclarationContainer {
        return GameSdkProvider::class
    }

    override val name: String
        get() = "mContext"

    override fun getSignature(): String {
        return "getMContext()Landroid/content/Context;"
    }

    override fun get(): Any? {
        return (receiver as GameSdkProvider).mContext
    }

    override fun set(value: Any?) {
        (receiver as GameSdkProvider).mContext = value as Context?
    }
}
