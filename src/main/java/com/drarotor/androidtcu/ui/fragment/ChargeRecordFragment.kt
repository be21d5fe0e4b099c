/*
 * Shows stored charge records newest first, nine per page, with first, previous, next and last
 * buttons and a page counter. init loads every record once from the DAO into an in-memory list and
 * works out the page count. updatePage then slices that list into the adapter and sets
 * currentPage, which the buttons read. A 60-second coroutine timer restarts on each touch of the
 * root or the list, and when it runs out it pops back to the home screen for the stored protocol.
 */
package com.drarotor.androidtcu.ui.fragment

import android.annotation.SuppressLint
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.drarotor.androidtcu.R
import com.drarotor.androidtcu.bean.db.ChargeRecordInfo
import com.drarotor.androidtcu.bean.db.DbManager
import com.drarotor.androidtcu.databinding.FragmentChargeRecordBinding
import com.drarotor.androidtcu.platform.ProtocolType
import com.drarotor.androidtcu.ui.adapt.ChargeRecordAdapter
import com.drarotor.androidtcu.ui.base.BaseLandFragment
import com.drarotor.androidtcu.ui.fragment.ocpp.OCPPHomeFragment
import com.drarotor.androidtcu.utils.MmkvUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ChargeRecordFragment : BaseLandFragment<FragmentChargeRecordBinding>() {

    private var chargeRecordInfoDao = DbManager.db.chargeRecordInfoDao()

    private var chargeRecordList: MutableList<ChargeRecordInfo> = mutableListOf()
    /**
     * Zero-based index of the page shown, kept in step by updatePage.
     */
    private var currentPage = 0

    private val pageSize = 9

    private var totalPage = 0

    private var timeoutJob: Job? = null
    private val timeoutDuration = 60000L

    private val chargeRecordAdapter by lazy {
        ChargeRecordAdapter(
            mActivity,
            R.layout.item_charge_record,
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initBack(binding.tvBack)
        init()
        setupTouchListener()
        onClick()
    }

    private fun init() {
        if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            binding.rvChargeRecord.layoutManager = LinearLayoutManager(requireActivity())
        } else {
            binding.rvChargeRecord.layoutManager = LinearLayoutManager(requireActivity(), LinearLayoutManager.VERTICAL, false)

        }
        binding.rvChargeRecord.setHasFixedSize(true)
        binding.rvChargeRecord.setItemViewCacheSize(10)

        // asReversed flips the DAO order, so the record returned last is shown first.
        chargeRecordList = chargeRecordInfoDao.getAllChargeRecordInfo().asReversed().toMutableList()

        // Ceiling division: 19 records give (19+8)/9 = 3 pages, 18 give 2, and 0 give 0.
        totalPage = (chargeRecordList.size + pageSize - 1) / pageSize

        // With no records updatePage is skipped, so the page label is left unset.
        if (chargeRecordList.isEmpty()) {
            showMsg(getString(R.string.text_no_charge_record))
        } else {
            updatePage(0)
        }

        binding.rvChargeRecord.adapter = chargeRecordAdapter
        startTimeoutCountdown()
    }

    // 处理触摸事件
    @SuppressLint("ClickableViewAccessibility")
    private fun setupTouchListener() {
        // Returning false lets the touch carry on to scrolling and child views, so the listener
        // only restarts the timer.
        binding.root.setOnTouchListener { _, _ ->
            resetTimeout()
            false
        }

        binding.rvChargeRecord.setOnTouchListener { _, _ ->
            resetTimeout()
            false
        }
    }

    private fun onClick() {
        binding.btFirst.setOnClickListener {
            updatePage(0)
        }

        binding.btBefore.setOnClickListener {
            if (currentPage > 0) {
                currentPage--
                updatePage(currentPage)
            } else {
                showMsg(getString(R.string.text_page_first_notice))
            }
        }

        binding.btAfter.setOnClickListener {
            // With no records totalPage is 0, so 0 < -1 fails and the last-page notice shows.
            if (currentPage < totalPage - 1) {
                currentPage++
                updatePage(currentPage)
            } else {
                showMsg(getString(R.string.text_page_last_notice))
            }
        }

        binding.btEnd.setOnClickListener {
            // maxOf keeps the index at 0 rather than -1 when there are no records, and subList(0,
            // 0) then yields an empty page.
            updatePage(maxOf(totalPage - 1, 0))
        }
    }

    private fun startTimeoutCountdown() {
        timeoutJob?.cancel()
        // lifecycleScope also cancels this job when the fragment's lifecycle ends.
        timeoutJob = lifecycleScope.launch {
            delay(timeoutDuration)
            withContext(Dispatchers.Main) {
                // The home screen is chosen from the protocol saved in MMKV.
                if (MmkvUtils.getProtocol() == ProtocolType.PROTOCOL_OCPP.type) {
                    popTo(OCPPHomeFragment::class.java, false)
                } else {
                    popTo(HomeFragment::class.java, false)
                }
            }
        }
    }

    private fun resetTimeout() {
        // Each touch pushes the timeout to 60 seconds after the latest touch.
        timeoutJob?.cancel()
        startTimeoutCountdown()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // 清理资源
        timeoutJob?.cancel()
    }

    private fun updatePage(page: Int) {
        currentPage = page
        // For example, page 2 with 20 records gives start 18 and end min(27, 20) = 20, so two
        // items are shown.
        val start = page * pageSize
        val end = minOf(start + pageSize, chargeRecordList.size)
        // toMutableList copies the slice, so the adapter gets its own list rather than a view
        // backed by chargeRecordList.
        val currentPageData = chargeRecordList.subList(start, end).toMutableList()
        chargeRecordAdapter.setNewInstance(currentPageData)
        // The label is one-based, so currentPage 0 shows as "1 / totalPage".
        binding.tvPageInfo.text = getString(R.string.text_page_current) + " ${currentPage + 1} / $totalPage"
    }

    companion object {
        fun newInstance(): ChargeRecordFragment {
            return ChargeRecordFragment()
        }
    }
}
