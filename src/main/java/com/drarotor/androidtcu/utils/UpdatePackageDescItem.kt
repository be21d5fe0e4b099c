/*
 * Holds one package update entry: its target, target ID and file name.
 */
package com.drarotor.androidtcu.utils

data class UpdatePackageDescItem(
    var target: Int,
    var targetID: Int,
    var fileName: String
)
