/*
 * Groups a file location, a URL and a global-import flag, each bound by Gson to its annotated JSON
 * key.
 */
package com.drarotor.androidtcu.andserver.model

import com.google.gson.annotations.SerializedName

data class DataImportBody(
    @SerializedName("fileLocation")
    var fileLocation: String,
    @SerializedName("url")
    var url: String,
    @SerializedName("isGlobalImport")
    var isGlobalImport: Boolean
)
