package com.valmelor.gamesdk.util

import android.util.Base64
import java.security.MessageDigest
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * Base64 is NO_WRAP both ways, so encrypt gives no line breaks and decrypt takes its output
 * unchanged. MD5 hex is upper-case; the server's sign is compared lower-cased.
 */
object EncryptUtils {

    /**
     * MD5 of the string's UTF-8 bytes, as upper-case hex.
     */
    @JvmStatic
    fun encryptMD5ToString(data: String): String =
        MessageDigest.getInstance("MD5").digest(data.toByteArray()).joinToString("") { "%02X".format(it) }

    /**
     * Encrypts with the given transformation, e.g. "DES/CBC/PKCS5Padding", and returns the Base64 of
     * the cipher text.
     */
    @JvmStatic
    fun encrypt(data: ByteArray, key: ByteArray, transformation: String, iv: ByteArray): ByteArray =
        Base64.encode(cipher(Cipher.ENCRYPT_MODE, key, transformation, iv).doFinal(data), Base64.NO_WRAP)

    /**
     * Takes the Base64 that [encrypt] gives back to the plain bytes.
     */
    @JvmStatic
    fun decrypt(data: ByteArray, key: ByteArray, transformation: String, iv: ByteArray): ByteArray =
        cipher(Cipher.DECRYPT_MODE, key, transformation, iv).doFinal(Base64.decode(data, Base64.NO_WRAP))

    private fun cipher(mode: Int, key: ByteArray, transformation: String, iv: ByteArray): Cipher =
        Cipher.getInstance(transformation).apply {
            // The key algorithm is the part before the first '/', e.g. "DES" from
            // "DES/CBC/PKCS5Padding".
            init(mode, SecretKeySpec(key, transformation.substringBefore('/')), IvParameterSpec(iv))
        }
}
