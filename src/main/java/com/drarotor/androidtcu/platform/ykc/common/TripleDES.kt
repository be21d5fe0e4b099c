package com.drarotor.androidtcu.platform.ykc.common

import java.security.KeyFactory
import java.security.PublicKey
import java.security.SecureRandom
import java.security.spec.X509EncodedKeySpec
import java.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

/**
 * YKC 2 frame crypto. Despite the name, bodies are encrypted with a random AES session key; the
 * login sends that key wrapped with the platform's RSA public key (Base64, 88 bytes for RSA-512).
 * The public key (Base64 X.509) comes with the login answer or a key update.
 */
object TripleDES {
    @JvmField
    var base64PublicKey: String = ""

    @JvmField
    var privateAESKey: ByteArray = ByteArray(16)

    private const val AES = "AES/ECB/PKCS5Padding"
    private const val RSA = "RSA/ECB/PKCS1Padding"

    /** Installs a new platform key; throws when it is not a valid RSA public key. */
    fun setBase64PublicKey(key: String) {
        publicKey(key)
        base64PublicKey = key
    }

    private fun publicKey(key: String): PublicKey =
        KeyFactory.getInstance("RSA").generatePublic(X509EncodedKeySpec(Base64.getDecoder().decode(key.trim())))

    /** Makes a new AES session key and returns it encrypted with the platform key as Base64 text; empty while no key is known. */
    fun encryptAESKeyWithRSA(): ByteArray {
        privateAESKey = ByteArray(16).also { SecureRandom().nextBytes(it) }
        if (base64PublicKey.isEmpty()) return ByteArray(0)
        val cipher = Cipher.getInstance(RSA)
        cipher.init(Cipher.ENCRYPT_MODE, publicKey(base64PublicKey))
        return Base64.getEncoder().encode(cipher.doFinal(privateAESKey))
    }

    fun encrypt(data: ByteArray): ByteArray {
        val cipher = Cipher.getInstance(AES)
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(privateAESKey, "AES"))
        return cipher.doFinal(data)
    }

    fun decrypt(data: ByteArray, key: ByteArray): ByteArray {
        val cipher = Cipher.getInstance(AES)
        cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(key, "AES"))
        return cipher.doFinal(data)
    }
}
