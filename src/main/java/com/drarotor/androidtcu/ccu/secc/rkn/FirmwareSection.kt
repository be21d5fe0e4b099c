/*
 * Groups an address, size, crc value and byte data.
 */
package com.drarotor.androidtcu.ccu.secc.rkn

data class FirmwareSection(val addr: Long, val size: Long, val crc: Long, val data: ByteArray);
