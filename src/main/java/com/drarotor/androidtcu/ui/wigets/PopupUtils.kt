/*
 * Extension functions on Context that build and show XPopup dialogs for prices, warnings, OCPP
 * display messages, BMS data, language, version and confirmation. Every helper uses the same
 * builder settings: no navigation bar, destroy on dismiss, view mode, no animation, horizontal
 * centering and a maximum width from getPopupWidth. All except the OCPP message list close
 * themselves after 30000 ms through delayDismiss. The OCPP message list stays open until it is
 * dismissed, and reports that through an optional callback.
 */
package com.drarotor.androidtcu.ui.wigets

import android.content.Context
import android.content.res.Configuration
import android.widget.Toast

import com.drarotor.androidtcu.andserver.model.BMSInfo
import com.drarotor.androidtcu.bean.db.PriceInfo
import com.drarotor.androidtcu.ocpp2.event.DisplayMessageReadyEvent
import com.drarotor.androidtcu.utils.HardwarePlatformUtils
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.enums.PopupAnimation
import com.lxj.xpopup.interfaces.SimpleCallback

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * The popup is created and shown with an empty list, and the prices are passed in about 100 ms
 * later from a coroutine on the main thread. This way updateData runs only after show() has been
 * issued.
 */
fun Context.showPriceInfo(priceInfoList: MutableList<PriceInfo>) {
    val popupView = PricePopup(this,ArrayList())
    XPopup.Builder(this)
        .hasNavigationBar(false)
        .isDestroyOnDismiss(true)
        .isViewMode(true)
        .popupAnimation(PopupAnimation.NoAnimation)
        .maxWidth(getPopupWidth(this))
        .isCenterHorizontal(true)
        .asCustom(popupView)
        .show()
    // This scope is not tied to any lifecycle, so the delayed update still runs if the Context
    // goes away within the 100 ms.
    val mainScope = CoroutineScope(Dispatchers.Main + SupervisorJob())
    mainScope.launch {
        delay(100)
        // Cancelling only marks the scope as cancelled. updateData below still runs, because
        // nothing after this line suspends, and nothing else is left in the scope afterwards.
        mainScope.cancel()
        popupView.updateData(priceInfoList)
    }
    // The 30-second auto-dismiss timer starts at once, independently of the 100 ms data update.
    popupView.delayDismiss(30000)
}

fun Context.showWarning() {
    val popupView = WarningPopup(this)
    XPopup.Builder(this)
        .hasNavigationBar(false)
        .isDestroyOnDismiss(true)
        .isViewMode(true)
        .popupAnimation(PopupAnimation.NoAnimation)
        .maxWidth(getPopupWidth(this))
        .isCenterHorizontal(true)
        .asCustom(popupView)
        .show()
        .delayDismiss(30000)
}

/**
 * Unlike the other helpers, this one has no auto-dismiss timer. When onDismiss is given, it is
 * invoked from XPopup's dismiss callback whenever the popup closes.
 */
fun Context.showOCPPDisplayMessageWithList(messages: List<DisplayMessageReadyEvent>, onDismiss: (()-> Unit)? = null) {
    // An empty list shows a short toast and returns before any popup is built, so onDismiss is
    // never called in that case.
    if (messages.isEmpty()) {
        Toast.makeText(this, "No messages to display", Toast.LENGTH_SHORT).show()
        return
    }
    val popupView = OCPPDisplayMessagePopup(this,messages)
    XPopup.Builder(this)
        .hasNavigationBar(false)
        .isDestroyOnDismiss(true)
        .isViewMode(true)
        .popupAnimation(PopupAnimation.NoAnimation)
        .maxWidth(getPopupWidth(this))
        .isCenterHorizontal(true)
        .setPopupCallback(object : SimpleCallback() {
            override fun onDismiss(popupView: BasePopupView?) {
                onDismiss?.invoke()
            }
        })
        .asCustom(popupView)
        .show()
}

fun Context.showBMSInfo(bmsInfo: BMSInfo){
    val popupView = BMSPopup(this,bmsInfo)
    XPopup.Builder(this)
        .hasNavigationBar(false)
        .isDestroyOnDismiss(true)
        .isViewMode(true)
        .popupAnimation(PopupAnimation.NoAnimation)
        .maxWidth(getPopupWidth(this))
        .isCenterHorizontal(true)
        .asCustom(popupView)
        .show()
        .delayDismiss(30000)
}

fun Context.showLanguageSetting(){
    val popupView = LanguagePopup(this)
    XPopup.Builder(this)
        .hasNavigationBar(false)
        .isDestroyOnDismiss(true)
        .isViewMode(true)
        .popupAnimation(PopupAnimation.NoAnimation)
        .maxWidth(getPopupWidth(this))
        .isCenterHorizontal(true)
        .asCustom(popupView)
        .show()
        .delayDismiss(30000)
}

fun Context.showVersionInfo() {
    val popupView = VersionPopup(this)
    XPopup.Builder(this)
        .hasNavigationBar(false)
        .isDestroyOnDismiss(true)
        .isViewMode(true)
        .popupAnimation(PopupAnimation.NoAnimation)
        .maxWidth(getPopupWidth(this))
        .isCenterHorizontal(true)
        .asCustom(popupView)
        .show()
        .delayDismiss(30000)
}


/**
 * The confirm and cancel listeners are attached to ConfirmPopup before it is shown. Outside
 * touches are disabled with dismissOnTouchOutside(false), so only the popup itself or the
 * 30-second timer can close it.
 */
fun Context.showConfirm(title:String,confirmListener:()-> Unit,cancelListener:()-> Unit){
    val popupView = ConfirmPopup(this,title).apply {
        setOnConfirmListener {
            confirmListener()
        }
        setOnCancelListener {
            cancelListener()
        }
    }
    XPopup.Builder(this)
        .hasNavigationBar(false)
        .isDestroyOnDismiss(true)
        .isViewMode(true)
        .dismissOnTouchOutside(false)
        .popupAnimation(PopupAnimation.NoAnimation)
        .maxWidth(getPopupWidth(this))
        .isCenterHorizontal(true)
        .asCustom(popupView)
        .show()
        .delayDismiss(30000)
}

/**
 * Picks the maximum width from the orientation: 650 in portrait and 1000 otherwise. These become
 * 200 and 400 when HardwarePlatformUtils.isPlatform3562() is true, so a landscape screen on that
 * platform gets 400. Any orientation other than portrait, including an undefined one, takes the
 * landscape value.
 */
fun getPopupWidth(context: Context):Int{
    var width = if (context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) 650 else 1000
    if (HardwarePlatformUtils.isPlatform3562()){
        width = if (context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) 200 else 400
    }
    return width
}
