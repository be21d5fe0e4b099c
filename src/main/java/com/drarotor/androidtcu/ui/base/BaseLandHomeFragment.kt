package com.drarotor.androidtcu.ui.base

import androidx.viewbinding.ViewBinding

/** Base of the home screen; [mainActivity] is the hosting MainActivity. */
abstract class BaseLandHomeFragment<VB : ViewBinding> : BaseLandFragment<VB>() {
    val mainActivity: BaseActivity<*>
        get() = mActivity
}
