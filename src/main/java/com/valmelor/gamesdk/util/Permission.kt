/*
 * Checks runtime permission grants: below M every permission counts as granted, and otherwise each
 * one must pass a check whose API depends on the app's target SDK.
 */
package com.valmelor.gamesdk.util

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Build.VERSION.SDK_INT
import android.support.annotation.Keep
import android.support.v4.content.ContextCompat
import android.support.v4.content.PermissionChecker

private fun checkPermission(ctx: Context, perm: String): Boolean {
    // Apps that target below M keep install-time grants, so PermissionChecker is used for them
    // because it also reflects app-op revocations.
    return if (getTargetSdkVersion(ctx) >= Build.VERSION_CODES.M) {
        ContextCompat.checkSelfPermission(ctx, perm) == PackageManager.PERMISSION_GRANTED
    } else {
        PermissionChecker.checkSelfPermission(ctx, perm) == PermissionChecker.PERMISSION_GRANTED
    }
}

/**
 * Checks all given permissions have been granted.
 */
@Keep
fun hasPermissions(ctx: Context, vararg perms: String): Boolean {
    // Above LOLLIPOP_MR1 means M or later; an empty perms list also returns true.
    if (SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
        for (perm in perms) {
            if (!checkPermission(ctx, perm)) {
                return false
            }
        }
    }

    return true
}

@Keep
fun hasRWExternalStoragePermission(ctx: Context): Boolean {
    return hasPermissions(
        ctx,
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    )
}
