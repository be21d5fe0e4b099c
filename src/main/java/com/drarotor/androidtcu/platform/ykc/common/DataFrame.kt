/*
 * Abstract frame that carries a sequence number, encryption flag, type, body and CRC; subclasses
 * compute the length and serialize.
 */
package com.drarotor.androidtcu.platform.ykc.common

abstract class DataFrame(
    open val sequenceNumber: Int,
    open val encryptionFlag: Byte,
    open val frameType: Enum<*>,
    open val messageBody: ByteArray,
    open val crc: Int
) {
    abstract fun calculateDataLength(): Byte
    abstract fun toByteArray(): ByteArray
}
