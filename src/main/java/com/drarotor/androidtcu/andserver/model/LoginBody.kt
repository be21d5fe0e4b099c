/*
 * Gson-mapped username and password pair whose JSON keys match the property names.
 */
package com.drarotor.androidtcu.andserver.model

import com.google.gson.annotations.SerializedName

data class LoginBody(
    @SerializedName("username")
    var username: String,
    @SerializedName("password")
    var password: String
)
