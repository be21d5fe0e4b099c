package com.drarotor.androidtcu.ui.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.drarotor.androidtcu.bean.db.ChargeChartInfo
import com.drarotor.androidtcu.bean.db.DbManager
import com.drarotor.androidtcu.databinding.FragmentChartsBinding
import com.drarotor.androidtcu.ui.base.BaseLandFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The curves of a running charge: SOC, voltage and current of every point ChargeChartDao holds
 * for the order, drawn as an SVG page in the echarts web view (the binding's op).
 */
class ChartsFragment : BaseLandFragment<FragmentChartsBinding>() {
    companion object ChargeChartsFragment {
        fun newInstance(gunIdx: Int, orderNo: String): ChartsFragment {
            val fragment = ChartsFragment()
            fragment.arguments = Bundle().apply {
                putInt("gunIdx", gunIdx)
                putString("orderNo", orderNo)
            }
            return fragment
        }

        private const val W = 900
        private const val H = 400

        private fun polyline(values: List<Double>, max: Double, color: String): String {
            if (values.isEmpty()) return ""
            val top = if (max > 0) max else 1.0
            val step = if (values.size > 1) W.toDouble() / (values.size - 1) else 0.0
            val points = values.mapIndexed { i, v -> "%.1f,%.1f".format(i * step, H - v.coerceIn(0.0, top) / top * H) }
            return "<polyline fill=\"none\" stroke=\"$color\" stroke-width=\"3\" points=\"${points.joinToString(" ")}\"/>"
        }

        /** The chart page of [points]: one line each for SOC (of 100), voltage and current (of their highest value). */
        fun chartPage(points: List<ChargeChartInfo>): String {
            val soc = points.map { it.soc.toDouble() }
            val vol = points.map { it.vol.toDoubleOrNull() ?: 0.0 }
            val cur = points.map { it.cur.toDoubleOrNull() ?: 0.0 }
            val body = polyline(soc, 100.0, "#07C160") +
                    polyline(vol, vol.maxOrNull() ?: 0.0, "#0D4FBD") +
                    polyline(cur, cur.maxOrNull() ?: 0.0, "#E84538")
            val last = points.lastOrNull()
            val legend = if (last == null) "-" else "SOC ${last.soc}% &nbsp; ${last.vol} V &nbsp; ${last.cur} A"
            return "<html><body style=\"margin:0\"><div id=\"legend\">$legend</div>" +
                    "<svg id=\"chart\" viewBox=\"0 0 $W $H\" width=\"100%\" data-points=\"${points.size}\">$body</svg></body></html>"
        }
    }

    var gunIdx = 0
    var orderNo = ""

    @SuppressLint("SetJavaScriptEnabled")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        gunIdx = arguments?.getInt("gunIdx", 0) ?: 0
        orderNo = arguments?.getString("orderNo") ?: ""
        initBack(binding.tvBack)
        viewLifecycleOwner.lifecycleScope.launch {
            val points = withContext(Dispatchers.IO) {
                DbManager.db.chargeChartDao().queryChargeChartByOrder(orderNo).filter { it.gunId == gunIdx + 1 }
            }
            binding.op = chartPage(points)
            binding.executePendingBindings()
        }
    }
}
