/*
 * Helpers for Netty buffers that copy bytes, read fixed-size arrays and write UTF-8 strings,
 * optionally padded to a fixed width.
 */
package com.drarotor.androidtcu.utils.nettyutils

import io.netty.buffer.ByteBuf

/**
 * Copies the readable bytes without moving readerIndex.
 */
fun ByteBuf.toByteArraySafe(): ByteArray {
    val byteArray = ByteArray(this.readableBytes())
    this.getBytes(this.readerIndex(), byteArray)
    return byteArray
}

/**
 * Moves readerIndex to the end and returns those bytes as a new buffer.
 */
fun ByteBuf.readAllBytes(): ByteBuf {
    return this.readBytes(this.readableBytes())
}
fun ByteBuf.readByteArray(length: Int): ByteArray {
    val byteArray = ByteArray(length)
    this.readBytes(byteArray)
    return byteArray
}

fun ByteBuf.writeString(str: String) {
    val data = str.toByteArray()
    this.writeBytes(data)
}

/**
 * Example: "AB" with length 4 writes 41 42 00 00, and longer text is cut off at length bytes.
 */
fun ByteBuf.writeString(str: String, length: Int) {
    val data = str.toByteArray()
    if (data.size >= length) {
        this.writeBytes(data, 0, length)
    } else {
        this.writeBytes(data)
        this.writeZero(length - data.size)
    }
}
