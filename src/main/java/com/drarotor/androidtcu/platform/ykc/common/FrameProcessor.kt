/*
 * Abstract handler: processFrame accepts raw, possibly null bytes, and parserFrameBody maps a
 * frame's body onto a requested class.
 */
package com.drarotor.androidtcu.platform.ykc.common

abstract class FrameProcessor {
    abstract fun processFrame(msg: ByteArray?)
    abstract fun <T> parserFrameBody(frame: DataFrame, clazz: Class<T>): T
}
