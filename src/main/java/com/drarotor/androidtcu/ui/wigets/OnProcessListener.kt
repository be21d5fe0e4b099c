/*
 * Callbacks for an asynchronous task's start, success, failure and completion.
 */
package com.drarotor.androidtcu.ui.wigets

/**
 * 自定义异步回调
 */
interface OnProcessListener<T> {
    fun onSuccess()
    fun onFailure(extra: T?, msg: String?)
    fun onStart()
    fun onComplete()
}
