/*
 * Encrypts and decrypts password strings with DES in CBC mode and PKCS5 padding, using
 * KeyMaterial.get() as both the key and the IV.
 */
@file:Keep
@file:JvmName("PwdEncrypt")

package com.valmelor.gamesdk.internal

import android.support.annotation.Keep
import com.valmelor.gamesdk.util.EncryptUtils

fun encryptPwd(pwd: String): String {
    val enc = EncryptUtils.encrypt(
        pwd.toByteArray(),
        KeyMaterial.get(),
        "DES/CBC/PKCS5Padding",
        KeyMaterial.get()
    )
    return String(enc)
}

/**
 * Mirrors encryptPwd, using the same transformation, key and IV.
 */
fun decryptPwd(source: String): String {
    val dec = EncryptUtils.decrypt(
        source.toByteArray(),
        KeyMaterial.get(),
        "DES/CBC/PKCS5Padding",
        KeyMaterial.get()
    )
    return String(dec)
}
