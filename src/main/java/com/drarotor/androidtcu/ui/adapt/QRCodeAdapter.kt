/*
 * Shows a list of integer items as cards, each with a hint label and an icon for one way of
 * starting a charge: QR scan, VIN, card swipe, POS or password. For the QR card, a coroutine on
 * the IO dispatcher builds a code string from the stored ID rule, the device number, the gun
 * number and the saved QR records. It encodes that string as a bitmap and posts it on the main
 * thread. The Job is kept in the image view's tag so that rebinding or recycling cancels it. When
 * not in portrait, each new card's height is set to half the parent's height after the parent lays
 * out, and every bound card scales down while pressed.
 */
package com.drarotor.androidtcu.ui.adapt

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.appcompat.content.res.AppCompatResources
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.drarotor.androidtcu.R
import com.drarotor.androidtcu.bean.db.DbManager
import com.drarotor.androidtcu.bean.db.QRCodeDao
import com.drarotor.androidtcu.platform.ProtocolType
import com.drarotor.androidtcu.utils.MmkvUtils
import com.drarotor.androidtcu.utils.QRCodeEncoder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * mContext supplies strings, drawables and the QR size. gunNo is the gun passed to initQRCode.
 * isPort set to true skips the half-height sizing in onCreateDefViewHolder.
 */
class QRCodeAdapter(
    private var mContext: Context,
    val gunNo: Int,
    private var isPort: Boolean = false
) :
    BaseQuickAdapter<Int, BaseViewHolder>(R.layout.item_qr) {
    /**
     * Queried only inside initQRCode, which initQRImg runs on the IO dispatcher rather than the
     * main thread.
     */
    private val qrCodeDao: QRCodeDao = DbManager.db.qrCodeDao()

    /**
     * In convert, each item is compared with these constants, so list values 0 to 4 pick a card.
     * Any other value only refreshes the touch animation and leaves the reused view's earlier text
     * and image in place.
     */
    private var VIEW_TYPE_QRCODE = 0
    private val VIEW_TYPE_VIN = 1
    private val VIEW_TYPE_CARD = 2
    private val VIEW_TYPE_POS = 3
    private val VIEW_TYPE_PASSWORD = 4

    override fun convert(holder: BaseViewHolder, item: Int) {
        // setOnTouchListener replaces the earlier listener, so binding the same view again does
        // not stack animations.
        playAnimation(holder.getView<CardView>(R.id.cvView))
        (holder.getView<View>(R.id.ivHint).tag as? Job)?.cancel()
        // The previous QR Job is cancelled just above. Without that, a reused view that now holds
        // another card type could still receive a late bitmap.
        when (item) {
            VIEW_TYPE_QRCODE -> {
                holder.itemId
                holder.setText(R.id.tvHint, mContext.getString(R.string.text_scan_code))
                // Only the QR card sets this background. The other branches pass 0 to clear it,
                // because holders are reused across item types.
                holder.setBackgroundResource(R.id.ivHint, R.drawable.bg_content_r5)
                initQRImg(holder,gunNo)

            }

            VIEW_TYPE_VIN -> {
                holder.setText(R.id.tvHint, mContext.getString(R.string.text_vin_code))
                holder.setBackgroundResource(R.id.ivHint, 0)
                holder.setImageDrawable(R.id.ivHint, AppCompatResources.getDrawable(mContext,R.drawable.shape_vin))
            }
            VIEW_TYPE_CARD -> {
                holder.setText(R.id.tvHint, mContext.getString(R.string.text_card_swipe))
                holder.setBackgroundResource(R.id.ivHint, 0)
                holder.setImageDrawable(R.id.ivHint, AppCompatResources.getDrawable(mContext,R.drawable.shape_rfid))
            }
            VIEW_TYPE_POS -> {
                holder.setText(R.id.tvHint, "POS")
                holder.setBackgroundResource(R.id.ivHint, 0)
                holder.setImageDrawable(R.id.ivHint, AppCompatResources.getDrawable(mContext,R.drawable.shape_pos))
            }
            VIEW_TYPE_PASSWORD -> {
                holder.setText(R.id.tvHint, mContext.getString(R.string.text_password))
                holder.setBackgroundResource(R.id.ivHint, 0)
                holder.setImageDrawable(R.id.ivHint, AppCompatResources.getDrawable(mContext,R.drawable.shape_password))
            }
        }
    }

    override fun onViewRecycled(holder: BaseViewHolder) {
        super.onViewRecycled(holder)
        (holder.getView<View>(R.id.ivHint).tag as? Job)?.cancel()
        holder.setImageDrawable(R.id.ivHint,null)
    }

    fun initQRImg(holder:BaseViewHolder,gunNo:Int){
        // This Job is only cancelled in convert and onViewRecycled, through the tag stored here.
        holder.getView<View>(R.id.ivHint).tag = CoroutineScope(Dispatchers.IO).launch {
            var qrStr = initQRCode(gunNo)
            // The bitmap is square, sized by the normal_200dp dimension in pixels, and drawn in
            // dark gray.
            val bitmap = QRCodeEncoder.syncEncodeQRCode(qrStr,mContext.resources.getDimensionPixelSize(R.dimen.normal_200dp), Color.parseColor("#333333"))
            withContext(Dispatchers.Main){
                // isActive is checked on the main thread, so a job cancelled while encoding does
                // not overwrite a holder that now shows another item.
                if (isActive) holder.setImageBitmap(R.id.ivHint,bitmap)
            }
        }
    }

    /**
     * Worked example with device number "123", gun 2 and first saved QR "P". Rule 0 gives
     * "P1232001", rules 1 and 4 give "P12302", rule 3 gives "P123" and rule 5 gives "P". With an
     * empty list, rule 5 falls back to "12302".
     */
    fun initQRCode(gunNo:Int):String{
        var qrStr = ""
        ///调协议使用的编码方式
        //0：桩号+枪号+3位枪流水编码    枪流水表示一桩多枪 多个枪对应的三位流水编码。默认为 001
        //1：桩号+0+枪号
        //2：枪流水编码
        //3： 桩号，不需要枪号
        //4：桩号+0+枪号
        //5：第一个二维码，没有则为 桩号+0+枪号

        qrStr = when (MmkvUtils.getIDRule()) {
            0 -> {
                //桩号+枪号+3位枪流水编码
                var id = MmkvUtils.getDeviceNumber() + gunNo + "001"
                // For rules 0, 1, 3 and 4, only the first saved record is used, as a prefix. When
                // nothing is saved, the bare ID is kept.
                val qrCodeList = qrCodeDao.getAllQRCode()
                if (qrCodeList.isNotEmpty()) {
                    id = qrCodeList[0]!!.qrcode + id
                }
                id
            }

            1 -> {
                //1：桩号+0+枪号
                var id = MmkvUtils.getDeviceNumber() + "0" + gunNo
                val qrCodeList = qrCodeDao.getAllQRCode()
                if (qrCodeList.isNotEmpty()) {
                    id = qrCodeList[0]!!.qrcode + id
                }
                id
            }

            2 -> {
                //2：枪流水编码，没有则为桩号

                var id = MmkvUtils.getDeviceNumber()
                val qrCodeList = qrCodeDao.getAllQRCode()
                id = if (qrCodeList.isNotEmpty()) {
                    // gunNo is 1-based here. A list with fewer than gunNo entries falls back to
                    // the device number.
                    qrCodeList.getOrNull(gunNo - 1)?.qrcode ?: id
                } else {
                    id
                }
                id
            }

            3 -> {
                //3： 桩号，不需要枪号
                var id = MmkvUtils.getDeviceNumber()
                val qrCodeList = qrCodeDao.getAllQRCode()
                if (qrCodeList.isNotEmpty()) {
                    id = qrCodeList[0]!!.qrcode + id
                }
                id
            }

            4 -> {
                //4：桩号+0+枪号
                var id = MmkvUtils.getDeviceNumber() + "0" + gunNo
                val qrCodeList = qrCodeDao.getAllQRCode()
                if (qrCodeList.isNotEmpty()) {
                    id = qrCodeList[0]!!.qrcode + id
                }
                id
            }

            5 -> {
                //5：第一个二维码，没有则为 桩号+0+枪号
                var id = MmkvUtils.getDeviceNumber() + "0" + gunNo
                val qrCodeList = qrCodeDao.getAllQRCode()
                if (qrCodeList.isNotEmpty()) {
                    id = qrCodeList[0]!!.qrcode
                }
                id
            }
            else -> {
                //协议2：桩号+0+枪号，其他协议：桩号+枪号+001，没有二维码时为空

                var s = ""
                // For unknown rules, the YKC protocol uses "0" plus the gun number, while every
                // other protocol uses the gun number plus "001".
                s = if (MmkvUtils.getProtocol() == ProtocolType.PROTOCOL_YKC.type) {
                    "0$gunNo"
                } else {
                    gunNo.toString() + "001"
                }
                var id = MmkvUtils.getDeviceNumber() + s
                val qrCodeList = qrCodeDao.getAllQRCode()
                // Here, unlike rules 0 to 5, an empty list yields an empty string, and that empty
                // string is still passed to the encoder.
                if (qrCodeList.isEmpty()) {
                    id = ""
                } else {
                    id = qrCodeList[0]!!.qrcode + id
                }
                id
            }
        }
        return qrStr
    }

    // 动画效果
    @SuppressLint("ClickableViewAccessibility")
    fun playAnimation(view: View) {
        //点按钮，触摸动画，放大缩小
        val animScaleUp1: ObjectAnimator = ObjectAnimator.ofFloat(view, "scaleX", 1f, 0.95f)
            .setDuration(100)
        // New animators are built on every call, so each bind attaches a fresh set to the view.
        val animScaleUp2: ObjectAnimator = ObjectAnimator.ofFloat(view, "scaleY", 1f, 0.95f)
            .setDuration(100)
        val animScaleDown1: ObjectAnimator = ObjectAnimator.ofFloat(view, "scaleX", 0.95f, 1f)
            .setDuration(100)
        val animScaleDown2: ObjectAnimator = ObjectAnimator.ofFloat(view, "scaleY", 0.95f, 1f)
            .setDuration(100)
        view.setOnTouchListener { _, p1 ->
            val action = p1.action
            when (action) {
                MotionEvent.ACTION_DOWN -> {
                    animScaleUp1.start()
                    animScaleUp2.start()
                }

                // CANCEL also restores full size, so a drag off the card or a parent taking the
                // gesture does not leave it shrunk.
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    animScaleDown1.start()
                    animScaleDown2.start()

                }

                else -> {}
            }
            // Returning false leaves the event unconsumed, so the view's own click handling still
            // receives the touch.
            return@setOnTouchListener false
        }
    }

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val baseViewHolder = createBaseViewHolder(parent, R.layout.item_qr)

        if (!isPort) {
            // The listener is removed in its first callback, so the sizing runs once for each
            // created holder, after the parent has a real height.
            parent.viewTreeObserver.addOnGlobalLayoutListener(object :
                ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    parent.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    // Example: a parent 500 px tall gives 480, and each card's layout becomes 240
                    // px, so two rows fill the list.
                    val parentHeight = parent.height-20
                    val v: ConstraintLayout = baseViewHolder.itemView.findViewById(R.id.item_qr_cl)
                    val lp = v.layoutParams
                    lp.height=parentHeight/2
                    // Changing layout params alone does not trigger a new measure, so a layout is
                    // requested on the item view.
                    baseViewHolder.itemView.requestLayout()
                }
            })
        }
        return baseViewHolder
    }

}
