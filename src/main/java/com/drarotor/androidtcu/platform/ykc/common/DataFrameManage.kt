/*
 * Abstract codec contract. parseFrame turns raw bytes into a DataFrame and declares the JCA cipher
 * exceptions that decryption can raise. buildFrame produces the wire bytes from a sequence number,
 * frame type and BaseMagic payload.
 */
package com.drarotor.androidtcu.platform.ykc.common

import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import javax.crypto.BadPaddingException
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException

abstract class DataFrameManage {
    @Throws(
        InvalidAlgorithmParameterException::class,
        InvalidKeyException::class,
        NoSuchAlgorithmException::class,
        BadPaddingException::class,
        IllegalBlockSizeException::class,
        NoSuchPaddingException::class
    )
    abstract fun parseFrame(bytes: ByteArray): DataFrame
    /**
     * encrypt defaults to false and key to null, so a plain call asks for an unencrypted frame.
     */
    abstract fun buildFrame(sequenceNumber: Int, frameType: Enum<*>, magic: BaseMagic, encrypt: Boolean = false, key: ByteArray? = null): ByteArray
}
