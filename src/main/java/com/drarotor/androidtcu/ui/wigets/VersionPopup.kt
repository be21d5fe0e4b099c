/*
 * Shows a centred popup that lists the app version and then the software and hardware versions of
 * each connector's CCU, one string per row in a RecyclerView. onCreate builds the list, hands it
 * to the adapter, and decides whether to show the device QR code. The QR code appears only under
 * the EVS protocol with a non-empty device name. It is encoded on an IO coroutine and set on the
 * main thread. The popup's size limits depend on whether the screen is portrait or landscape.
 */
package com.drarotor.androidtcu.ui.wigets

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drarotor.androidtcu.R
import com.drarotor.androidtcu.ccu.ConnectorService
import com.drarotor.androidtcu.platform.ProtocolType
import com.drarotor.androidtcu.platform.evs.common.CertificateInfoUtils
import com.drarotor.androidtcu.ui.adapt.BaseStringAdapter
import com.drarotor.androidtcu.utils.MmkvUtils
import com.drarotor.androidtcu.utils.QRCodeEncoder
import com.lxj.xpopup.core.CenterPopupView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@SuppressLint("SetTextI18n")
class VersionPopup(context: Context) : CenterPopupView(context) {
    private val versionAdapter by lazy {
        BaseStringAdapter()
    }

    /**
     * Filled only in onCreate: the app version line first, then one line per connector.
     */
    val versionList = mutableListOf<String>()

    override fun onCreate() {
        super.onCreate()

        versionList.add(
            context.getString(
                R.string.text_app_version,
                MmkvUtils.getAppVersion()
            )
        )

        // With a count of 0 the list holds only the app version line.
        val count = ConnectorService.getConnectorCount()
        for (i in 0 until count) {
            val info = ConnectorService.getConnector(i)
            // Connectors are numbered from 1 for display, so index 0 shows as "1". Null versions
            // are shown as empty text.
            versionList.add(
                context.getString(
                    R.string.text_ccu_version,
                    "${i + 1}",
                    info.ccuSoftVersion ?: "",
                    info.ccuHwVersion ?: ""
                )
            )
        }

        val rvVersion = findViewById<RecyclerView>(R.id.rvVersion)
        rvVersion.layoutManager = LinearLayoutManager(context)
        rvVersion.adapter = versionAdapter
        versionAdapter.setNewInstance(versionList)

        // The device QR code is only shown for EVS when a device name is known
        val ivDevCode = findViewById<ImageView>(R.id.iv_dev_code)
        val isShowDevCode = ProtocolType.protocolIsEVS()
                && CertificateInfoUtils.DEVICENAME.isNotEmpty()
        // GONE hides the whole QR block so it takes no space when there is no code.
        findViewById<LinearLayout>(R.id.lin_dev_code).visibility =
            if (isShowDevCode) View.VISIBLE else View.GONE
        if (isShowDevCode)
            initQRImg(ivDevCode)
    }

    /**
     * Encoding runs on the IO dispatcher so the UI thread is not blocked. The bitmap is set back
     * on Main because views may only be touched there.
     */
    fun initQRImg(ivDevCode: ImageView) {
        val size = context.resources.getDimensionPixelSize(R.dimen.dp_500)
        CoroutineScope(Dispatchers.IO).launch {
            val bitmap = QRCodeEncoder.syncEncodeQRCode(
                CertificateInfoUtils.DEVICENAME,
                size,
                Color.parseColor("#333333")
            )
            withContext(Dispatchers.Main) {
                ivDevCode.setImageBitmap(bitmap)
            }
        }
    }

    /**
     * In portrait (height greater than width) the limit is 70% of the height, otherwise 98%. For
     * example, a height of 1920 gives 1344, and a landscape height of 1080 gives 1058. A square
     * screen counts as landscape.
     */
    override fun getMaxHeight(): Int {
        return if (context.resources!!.displayMetrics.heightPixels > context.resources!!.displayMetrics.widthPixels) {
            (context.resources!!.displayMetrics.heightPixels * 0.7).toInt()
        } else (context.resources!!.displayMetrics.heightPixels * 0.98).toInt()
    }

    /**
     * Portrait allows 80% of the width and landscape 60%. For example, a width of 1080 gives 864,
     * and a width of 1920 gives 1152.
     */
    override fun getMaxWidth(): Int {

        return if (context.resources!!.displayMetrics.heightPixels > context.resources!!.displayMetrics.widthPixels) {
            (context.resources!!.displayMetrics.widthPixels * 0.8).toInt()
        } else (context.resources!!.displayMetrics.widthPixels * 0.6).toInt()

    }


    /**
     * This layout must contain rvVersion, iv_dev_code and lin_dev_code, since onCreate looks them
     * up.
     */
    override fun getImplLayoutId(): Int {
        return R.layout.layout_popup_version
    }


}
