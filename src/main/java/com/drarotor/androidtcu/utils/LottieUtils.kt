/*
 * Keeps two LottieDialog instances in a singleton, one built with a looping low-power warning
 * animation and one with a looping battery-charging animation. Each show method posts the dialog's
 * construction to a main-looper Handler, so the dialog is created on the main thread whichever
 * thread makes the call. A show call returns early while the stored dialog reports that it is
 * showing. Each dismiss method dismisses the stored dialog and clears its field, so the next show
 * call builds a new instance.
 */
package com.drarotor.androidtcu.utils

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.os.Handler
import android.os.Looper
import android.widget.Button
import androidx.core.content.ContextCompat
import com.airbnb.lottie.LottieDrawable
import com.amrdeveloper.lottiedialog.LottieDialog
import com.drarotor.androidtcu.R

object LottieUtils {
    /**
     * Held in a static object, so the field keeps the dialog and the Context it was built with
     * until a dismiss method sets it back to null.
     */
    @SuppressLint("StaticFieldLeak")
    var lottieDialog: LottieDialog? = null

    @SuppressLint("StaticFieldLeak")
    var lottieChargingDialog: LottieDialog? = null
    /**
     * Both show methods post to this handler, so a second call waits until the first has assigned
     * its dialog, and then its isShowing check sees that dialog.
     */
    private val dialogHandler = Handler(Looper.getMainLooper())


    fun showLowPowerDialog(context: Context){
        dialogHandler.post {
            // The check runs inside the posted block rather than before posting, so it reads the
            // field on the same thread that writes it.
            if (lottieDialog != null && (lottieDialog?.isShowing == true)) {
                return@post
            }

            val button = Button(context)
            button.setText("Ok")
            button.setTextColor(ContextCompat.getColor(context, R.color.white))
            button.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(context, R.color.color_e84538))
            // The dialog takes 60% of the width and 50% of the height, repeats its animation
            // indefinitely and can be cancelled by touching outside it. Cancelling it does not
            // clear lottieDialog; only dismissLowPowerDialog does.
            lottieDialog = LottieDialog(context).apply {
                setTitle(context.getString(R.string.text_tip_warn))
                setTitleColor(ContextCompat.getColor(context, R.color.color_e84538))
                setTitleTextSize(60f)
                setAnimation(R.raw.low_power_tip)
                setAnimationRepeatCount(LottieDrawable.INFINITE)
                setDialogWidthPercentage(0.6f)
                setDialogHeightPercentage(0.5f)
                setAutoPlayAnimation(true)
                setCanceledOnTouchOutside(true)
                setDialogBackground(ContextCompat.getColor(context, R.color.teal_200))
                setMessage(context.getString(R.string.text_tip_low_power))
                setMessageTextSize(40f)
                setMessageColor(ContextCompat.getColor(context, R.color.color_e84538))
            }
        }
    }
    fun dismissLowPowerDialog(){
        // Runs on the caller's thread, unlike the show methods. When the field is already null,
        // the call does nothing beyond the assignment.
        lottieDialog?.dismiss();
        lottieDialog = null
    }

    fun showChargingDialog(context: Context){
        dialogHandler.post {
            if (lottieChargingDialog != null && (lottieChargingDialog?.isShowing == true)) {
                return@post
            }
            // Same layout as the low-power dialog, with green text on a light background, and held
            // in its own field so both dialogs can exist at once.
            lottieChargingDialog = LottieDialog(context).apply {
                setTitle(context.getString(R.string.text_tip_info))
                setTitleColor(ContextCompat.getColor(context, R.color.color_07c160))
                setTitleTextSize(60f)
                setAnimation(R.raw.battery_charger)
                setAnimationRepeatCount(LottieDrawable.INFINITE)
                setDialogWidthPercentage(0.6f)
                setDialogHeightPercentage(0.5f)
                setAutoPlayAnimation(true)
                setCanceledOnTouchOutside(true)
                setDialogBackground(ContextCompat.getColor(context, R.color.color_dcffff))
                setMessage(context.getString(R.string.text_tip_battery_charging))
                setMessageTextSize(40f)
                setMessageColor(ContextCompat.getColor(context, R.color.color_07c160))
            }
        }

    }
    fun dismissChargingDialog(){
        // Runs directly on the caller's thread, not through dialogHandler, and clears the field so
        // the isShowing guard in showChargingDialog no longer blocks a rebuild.
        lottieChargingDialog?.dismiss();
        lottieChargingDialog = null
    }
}
