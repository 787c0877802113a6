/*
 * Turns a File into a Uri that other apps can open, and picks how to build it by platform version.
 */
package com.valmelor.gamesdk.util

import android.content.Context
import android.net.Uri
import android.os.Build
import android.support.annotation.Keep
import android.support.v4.content.FileProvider
import java.io.File

private fun getFileProviderAuthority(context: Context): String {
    return context.packageName + ".XKGameSdk.FileProvider"
}

@Keep
fun getUriForFile(ctx: Context, file: File): Uri {
    // From N on, the Uri comes from the FileProvider whose authority is the package name plus a
    // fixed suffix; older platforms get a plain file Uri.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        FileProvider.getUriForFile(ctx, getFileProviderAuthority(ctx), file)
    } else {
        Uri.fromFile(file)
    }
}
