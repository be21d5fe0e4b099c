/*
 * Holds the file name, file size, target and targetID for one download.
 */
package com.drarotor.androidtcu.service.deviceserver

class FileDownloader(val fileName: String, val fileSize: Int, val target: Int, val targetID: Int) {
    fun poll() {

    }


}
