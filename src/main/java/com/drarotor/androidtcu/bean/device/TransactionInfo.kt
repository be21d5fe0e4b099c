/*
 * Groups four transaction strings, each with a default, so the class can be built without
 * arguments.
 */
package com.drarotor.androidtcu.bean.device

data class TransactionInfo(
    var transactionAmount: String = "",
    var registerReferenceNumber: String = "",
    var originalHostReferenceNumber: String = "",
    var hostData: String = ""
)
