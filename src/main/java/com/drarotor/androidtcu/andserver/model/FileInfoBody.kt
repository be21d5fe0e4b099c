/*
 * Gson-mapped description of one file or folder entry, with its name, size, modification time and
 * whether it has children.
 */
package com.drarotor.androidtcu.andserver.model

import com.google.gson.annotations.SerializedName

data class FileInfoBody(
    @SerializedName("folder")
    var folder: Boolean,
    @SerializedName("modifyTime")
    var modifyTime: String,
    @SerializedName("name")
    var name: String,
    @SerializedName("size")
    var size: Int,
    @SerializedName("hasChild")
    var hasChild: Boolean
)
