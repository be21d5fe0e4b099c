/*
 * Each call reads its keys afresh from QsCertificateInfoUtils, so certificate data must be loaded
 * first. The stored strings are used as keys in their raw UTF-8 bytes.
 */
package com.drarotor.androidtcu.platform.qs.common

import android.util.Base64
import javax.crypto.Cipher
import javax.crypto.Mac
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * 清算平台数据加密与签名：Data 为 AES-CBC(PKCS5) 加密后的 Base64（DataSecret / DataSecretIv），
 * Sig 为 HMAC-MD5（SigSecret）的大写十六进制
 */
object AesUtils {

    fun encrypt(text: String): String {
        val info = QsCertificateInfoUtils.getCertificateInfoData()
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        // AES needs a key of 16, 24 or 32 bytes and a 16-byte IV, otherwise init throws.
        cipher.init(
            Cipher.ENCRYPT_MODE,
            SecretKeySpec((info?.dataSecret ?: "").toByteArray(Charsets.UTF_8), "AES"),
            IvParameterSpec((info?.dataSecretIv ?: "").toByteArray(Charsets.UTF_8))
        )
        // NO_WRAP keeps the Base64 text on a single line.
        return Base64.encodeToString(cipher.doFinal(text.toByteArray(Charsets.UTF_8)), Base64.NO_WRAP)
    }

    fun hmacMd5(text: String): String {
        val key = QsCertificateInfoUtils.getCertificateInfoData()?.sigSecret ?: ""
        val mac = Mac.getInstance("HmacMD5")
        mac.init(SecretKeySpec(key.toByteArray(Charsets.UTF_8), "HmacMD5"))
        // Each byte becomes two uppercase hex digits, so the 16-byte MD5 MAC yields 32 characters.
        return mac.doFinal(text.toByteArray(Charsets.UTF_8)).joinToString("") { "%02X".format(it) }
    }
}
