/*
 * Binds each string item to a keypad cell's tv_num text view and gives that view a press effect.
 * The view shrinks to 90% on touch down and scales back on release or cancel. A click is raised
 * only from the release animation's end action, so a click listener on tv_num runs after the view
 * has regrown.
 */
package com.drarotor.androidtcu.ui.adapt

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.drarotor.androidtcu.R

class KeyboardAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_keyboard) {
    override fun convert(holder: BaseViewHolder, item: String) {
        holder.setText(R.id.tv_num, item)
        // setOnTouchListener replaces any earlier listener, so rebinding a recycled holder still
        // leaves one listener on the view.
        playAnimation(holder.getView(R.id.tv_num))
    }

    @SuppressLint("ClickableViewAccessibility")
    fun playAnimation(view: View?) {
        view?.setOnTouchListener { view, motionEvent ->
            when (motionEvent.action) {
                MotionEvent.ACTION_DOWN -> {
                    view.animate()
                        .scaleX(0.9f)
                        .scaleY(0.9f)
                        .setDuration(100)
                        .start()
                    // Consuming DOWN keeps the rest of the gesture routed to this view, so UP or
                    // CANCEL reaches this listener.
                    return@setOnTouchListener true
                }

                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    val isUp = motionEvent.action == MotionEvent.ACTION_UP
                    view.animate()
                        .scaleX(1f)
                        .scaleY(1f)
                        .setDuration(100)
                        .withEndAction {
                            // The click fires only after the 100 ms release animation ends, and
                            // only for ACTION_UP.
                            if (isUp) view.performClick()
                        }
                        .start()
                }
            }
            // UP, CANCEL and all other actions are passed on to the view's own onTouchEvent.
            false
        }
    }
}
